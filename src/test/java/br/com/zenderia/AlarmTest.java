/*
 * Drives the alarm chain end to end under Robolectric, with the servers started by Host. Starring
 * a lecture schedules a service alarm; fire starts AlarmeService with that alarm's saved intent
 * and returns the activity intent the service schedules for about now; open launches ReceiverAlarm
 * from it so the alert's text can be read. The tests check the message with a starred lecture and
 * with none, that OK dismisses the dialog, stops the vibration and finishes the activity, and that
 * destroying it early releases the vibration and the wake lock.
 */
package br.com.zenderia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;

import br.com.zenderia.activity.HomeActivity;
import br.com.zenderia.activity.ReceiverAlarm;
import br.com.zenderia.services.AlarmeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

/** A favourite's alarm → AlarmeService → ReceiverAlarm's dialog. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	@Before
	public void setUp() {
		Host.startServers();
		// The phone's media framework plays the beep.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	@After
	public void tearDown() throws Exception {
		// Runs even after a failure, so a later test does not inherit a shifted clock.
		Host.setClock(null);
	}

	/** Runs AlarmeService as the fired alarm does; returns the intent its own alarm will open. */
	private static Intent fire(Intent service) {
		Context c = RuntimeEnvironment.getApplication();
		// Creates the service and delivers one start with flags 0 and start id 1, as a first start
		// from the alarm would.
		Robolectric.buildService(AlarmeService.class, service).create().startCommand(0, 1);
		ShadowAlarmManager.ScheduledAlarm next = shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
		// The service's own alarm must be due within five seconds of now, meaning it fires at
		// once.
		assertTrue(Math.abs(next.triggerAtTime - System.currentTimeMillis()) < 5000);
		assertTrue(shadowOf(next.operation).isActivityIntent());
		return shadowOf(next.operation).getSavedIntent();
	}

	private static ReceiverAlarm open(Intent intent) {
		assertEquals(ReceiverAlarm.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ReceiverAlarm.class, intent).setup().get();
	}

	private static String message() {
		// Reads whichever dialog was shown last, so this expects ReceiverAlarm's alert to be the
		// most recent one.
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void favouriteAlarmOpensDialogNamingTheLecture() throws Exception {
		// At 08:00 on the lecture's day the first row's 9h lecture still lies ahead, so starring
		// it schedules an alarm.
		Host.setClock("04/09/2013 08:00:00");
		HomeActivity a = ProgrammeTest.openProgramme(2);
		ProgrammeTest.row(a, 0).mIconeFavorito.performClick();
		PendingIntent op = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().operation;
		assertTrue(shadowOf(op).isServiceIntent());
		Intent receiver = fire(shadowOf(op).getSavedIntent());

		// The clock is moved five seconds past the lecture's start before the receiver opens.
		Host.setClock("04/09/2013 09:00:05");
		open(receiver);
		assertEquals("A palestra Opening: the future of cataract surgery irá começar em instantes.", message());
	}

	@Test
	public void noFavouriteGivesGenericTextAndOkStops() {
		Intent receiver = fire(new Intent(RuntimeEnvironment.getApplication(), AlarmeService.class));
		ReceiverAlarm activity = open(receiver);
		assertEquals("A palestra começará em instantes.", message());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the work queued by the click run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(shadowOf(vibrator).isVibrating());
		assertTrue(activity.isFinishing());
	}

	/** Rotated or closed before OK: the beep, the vibration and the wake lock end with it. */
	@Test
	public void destroyedBeforeOkStopsEverything() {
		Intent receiver = fire(new Intent(RuntimeEnvironment.getApplication(), AlarmeService.class));
		ActivityController<ReceiverAlarm> c = Robolectric.buildActivity(ReceiverAlarm.class, receiver).setup();
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Goes through pause, stop and destroy without OK ever being pressed.
		c.pause().stop().destroy();
		assertFalse(shadowOf(vibrator).isVibrating());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
