/*
 * Checks HomeActivity at start-up under Robolectric: the nine-item menu and the not-connected
 * label, the exit confirmation, the sliding menu toggled by button and by menu key, the tourist
 * page and the venue map, and the alarms set for saved favourite lectures. favourite writes rows
 * through DAO into the days and lecture tables, and alarmsByRequestCode maps each scheduled
 * alarm's request code to its trigger time. time parses the same dd/MM/yyyy HH:mm:ss form that is
 * given to Host.setClock, so expected trigger times are computed in the clock's own terms.
 */
package br.com.zenderia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import br.com.zenderia.activity.HomeActivity;
import br.com.zenderia.activity.LocationActivity;
import br.com.zenderia.database.DAO;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Set only by tests that change the clock, so tearDown leaves the clock alone in the others.
	 */
	private boolean clockSet;

	@Before
	public void setUp() {
		Host.startServers();
	}

	@After
	public void tearDown() throws Exception {
		if (clockSet) {
			Host.setClock(null);
		}
	}

	@Test
	public void launcherShowsHomeMenuAndAsksBeforeLeaving() {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity activity = controller.get();
		ListView menu = (ListView) activity.findViewById(R.id.listViewMenu);
		assertEquals(9, menu.getAdapter().getCount());
		assertEquals("não conectado", ((TextView) activity.findViewById(R.id.tv_name_user)).getText().toString());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Tem certeza de que deseja sair?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs whatever the positive button posted to the main thread before isFinishing and the
		// result code are checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertEquals(400, shadowOf(activity).getResultCode());
	}

	@Test
	public void menuButtonAndMenuKeyToggleTheSlidingMenu() {
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Child 1 of the sliding menu is the content view, and the menu is shown by shifting it.
		// When open, the shift is the menu width minus 100; a 480-pixel menu gives 380.
		View content = activity.getSlidingMenu().getChildAt(1);
		float open = activity.getSlidingMenu().getWidth() - 100;
		// If the layout had not run, the width would be 0, open would be -100, and the checks
		// below would prove nothing.
		assertTrue(open > 0);
		View button = activity.findViewById(R.id.imageButtonOPenCloseMenu);

		button.performClick();
		assertEquals(open, content.getTranslationX(), 0.01);
		button.performClick();
		assertEquals(0, content.getTranslationX(), 0.01);

		KeyEvent menuKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
		// Returning true means the menu key was consumed. A second press closes the menu again,
		// just as the button does.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, menuKey));
		assertEquals(open, content.getTranslationX(), 0.01);
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, menuKey);
		assertEquals(0, content.getTranslationX(), 0.01);
	}

	/** Menu item clicks, tourist text, the venue screen item 7 starts. */
	@Test
	public void menuItemsOpenTouristInfoAndTheVenue() {
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView menu = (ListView) activity.findViewById(R.id.listViewMenu);
		TextView title = (TextView) activity.findViewById(R.id.textViewTopBarHome);

		// A null view is enough for item 6. Idling the main looper lets the page switch finish
		// before the title and the tourist text are read.
		menu.performItemClick(null, 6, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Turismo", title.getText().toString());
		assertEquals(activity.getString(R.string.text_informacoes_turisticas),
				((TextView) activity.findViewById(R.id.tv_informacoes_turisticas)).getText().toString());
		assertTrue(activity.getSlidingMenu().getChildAt(1).getTranslationX() > 0);

		menu.performItemClick(null, 7, 0);
		// Item 7 starts LocationActivity instead of replacing the page, so the title still reads
		// Turismo.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(LocationActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("Turismo", title.getText().toString());

		LocationActivity venue = Robolectric.buildActivity(LocationActivity.class, started).setup().get();
		String address = "Av. Salvador Allende, 6555 - Barra da Tijuca \n Rio de janeiro - RJ - Brasil";
		assertEquals(address, ((TextView) venue.findViewById(R.id.tv_local_evento)).getText().toString());
		Fragment map = venue.getSupportFragmentManager().findFragmentById(R.id.map);
		// The map fragment's view is either the TextView itself or a group whose first child is
		// the TextView. Its text lists the marker, the centre and a zoom of 15.
		View mapView = map.getView() instanceof TextView ? map.getView() : ((ViewGroup) map.getView()).getChildAt(0);
		assertEquals("Marker: " + address + " (-22.978882, -43.41342)\nCentro: -22.978882, -43.41342\nZoom: 15.0",
				((TextView) mapView).getText().toString());
		venue.findViewById(R.id.bt_close_maps).performClick();
		assertTrue(venue.isFinishing());
	}

	@Test
	public void newVersionReschedulesSavedFavouritesOnce() throws Exception {
		// The flag is set before the clock so that tearDown resets it even if setClock throws.
		clockSet = true;
		Host.setClock("01/09/2013 08:00:00");
		Context context = RuntimeEnvironment.getApplication();
		favourite(context, "1", "04.09", "102", "9h30");
		favourite(context, "1", "04.09", "104", "14h");
		// This lecture starts at 8h on 01.09, exactly the clock time, so only the two lectures on
		// 04.09 should get alarms.
		favourite(context, "2", "01.09", "100", "8h"); // already begun: no alarm

		Robolectric.buildActivity(HomeActivity.class).setup();
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Map<Integer, Long> alarms = alarmsByRequestCode(shadowOf(alarmManager).getScheduledAlarms());
		assertEquals(2, alarms.size());
		// Request codes are the lecture ids, and each alarm fires 15 minutes early: 9h30 gives
		// 09:15 and 14h gives 13:45, within 2000 ms.
		assertEquals(time("04/09/2013 09:15:00"), alarms.get(102), 2000);
		assertEquals(time("04/09/2013 13:45:00"), alarms.get(104), 2000);
		// The stored appVersion of 1.0 records that rescheduling has already run for this version.
		assertEquals("1.0", context.getSharedPreferences("version", 0).getString("appVersion", null));

		// A favourite added after the version is stored gets no alarm at the next start, so the
		// set of request codes stays {102, 104}.
		favourite(context, "1", "04.09", "103", "10h30");
		Robolectric.buildActivity(HomeActivity.class).setup();
		assertEquals(alarms.keySet(), alarmsByRequestCode(shadowOf(alarmManager).getScheduledAlarms()).keySet());
	}

	static void favourite(Context context, String idDay, String day, String idLecture, String hour) {
		DAO dao = new DAO(context);
		// The days row is inserted only when that day is missing, so calling this twice for 04.09
		// leaves a single days row.
		if (!dao.isExist("SELECT id FROM days WHERE day = '" + day + "';")) {
			ContentValues days = new ContentValues();
			days.put("day", day);
			dao.insertDataBase("days", days);
		}
		ContentValues lecture = new ContentValues();
		lecture.put("id_day", idDay);
		lecture.put("title", "Palestra " + idLecture);
		lecture.put("id_lecture", idLecture);
		lecture.put("name_panelist", "Ana Paula Ferreira");
		lecture.put("hour", hour);
		lecture.put("day", day);
		dao.insertDataBase("lecture", lecture);
	}

	static Map<Integer, Long> alarmsByRequestCode(List<ScheduledAlarm> scheduled) {
		Map<Integer, Long> alarms = new HashMap<Integer, Long>();
		for (ScheduledAlarm alarm : scheduled) {
			// Alarms that share a request code collapse into one entry, and the last one listed
			// wins.
			alarms.put(shadowOf(alarm.operation).getRequestCode(), alarm.getTriggerAtMs());
		}
		return alarms;
	}

	static long time(String date) throws Exception {
		// The pattern matches the strings given to Host.setClock and uses the default time zone.
		return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(date).getTime();
	}
}
