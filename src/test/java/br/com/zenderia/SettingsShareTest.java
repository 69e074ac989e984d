/*
 * Tests the settings screen opened from HomeActivity's top bar, and ShareActivity. setUp clears
 * the active Facebook session and resets User's static mInstance by reflection, so each test
 * starts logged out; tearDown resets Host's clock only when a test set it. The settings tests
 * cover the Facebook connect flow filling the status, name and avatar, and the alarm advance
 * buttons saving to the timer preferences and rescheduling favourites. The share tests cover
 * refusal without a target or a network, a confirmed post, a login failure reported mid-post, and
 * the tweet and e-mail intents, where only the last target picked is used.
 */
package br.com.zenderia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.zenderia.activity.HomeActivity;
import br.com.zenderia.activity.ShareActivity;
import br.com.zenderia.classes.User;

import com.facebook.Session;
import com.facebook.SessionState;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Settings (from HomeActivity's top bar) and Share. */
@RunWith(RobolectricTestRunner.class)
public class SettingsShareTest {

	/**
	 * Sent as the textShare extra, and checked again in the tweet URL and the e-mail body.
	 */
	private static final String TEXT = "Congresso de Oftalmologia 2013";
	/**
	 * Set only by tests that call Host.setClock, so tearDown resets the clock for those alone.
	 */
	private boolean clockSet;

	@Before
	public void setUp() throws Exception {
		Host.startServers();
		com.facebook.Session.setActiveSession(null);
		// mInstance is static, so null is passed as the target object. The reset keeps one test's
		// logged-in user from carrying into the next.
		Field user = User.class.getDeclaredField("mInstance");
		user.setAccessible(true);
		user.set(null, null);
	}

	@After
	public void tearDown() throws Exception {
		if (clockSet) {
			Host.setClock(null);
		}
	}

	@Test
	public void facebookConnectShowsTheUserInSettingsAndMenu() {
		HomeActivity home = settings();
		assertEquals("Configurações", text(home, R.id.textViewTopBarHome));
		ImageView avatar = (ImageView) home.findViewById(R.id.iv_avatar);
		// The drawable from before connecting is kept so the wait below ends only once a different
		// avatar has been set.
		final Drawable before = avatar.getDrawable();

		home.findViewById(R.id.bt_facebook_connect).performClick();
		Host.waitFor(() -> "Conectado: Ana Stand-in".equals(text(home, R.id.tv_status_facebook)));
		assertEquals("Ana Stand-in", text(home, R.id.tv_name_user));
		assertEquals(View.GONE, home.findViewById(R.id.pb_login).getVisibility());
		Host.waitFor(() -> avatar.getDrawable() != before);
	}

	@Test
	public void alarmAdvanceIsSavedAndReschedulesFavourites() throws Exception {
		clockSet = true;
		// Fixes Host's clock so the alarm time checked below can be predicted.
		Host.setClock("01/09/2013 08:00:00");
		HomeActivity home = settings();
		Context context = RuntimeEnvironment.getApplication();

		// With no favourites saved, choosing 45 still stores the value and updates the label, but
		// shows a toast asking the user to build an agenda.
		home.findViewById(R.id.bt_select_alarm_45).performClick();
		assertEquals("Você não possue nenhum programação salva. Crie sua agenda.", ShadowToast.getTextOfLatestToast());
		assertEquals(45, context.getSharedPreferences("timer", 0).getInt("timer", 0));
		assertEquals("45 minutos", text(home, R.id.tv_alarm));

		// Saves one favourite, lecture 102 at 9h30. With a 30-minute advance its alarm is due at
		// 9h00 the same day, under request code 102.
		StartTest.favourite(context, "1", "04.09", "102", "9h30");
		home.findViewById(R.id.bt_select_alarm_30).performClick();
		assertEquals(30, context.getSharedPreferences("timer", 0).getInt("timer", 0));
		assertEquals("30 minutos", text(home, R.id.tv_alarm));
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Map<Integer, Long> alarms = StartTest.alarmsByRequestCode(shadowOf(alarmManager).getScheduledAlarms());
		assertEquals(1, alarms.size());
		// A delta of 2000 ms is allowed between the expected and the scheduled trigger time.
		assertEquals(StartTest.time("04/09/2013 09:00:00"), alarms.get(102), 2000);
	}

	@Test
	public void shareRefusesWithoutATargetOrAConnection() {
		ShareActivity share = share();
		share.findViewById(R.id.bt_go_share).performClick();
		assertEquals("Escolha uma modo para compartilhar o conteúdo.", ShadowToast.getTextOfLatestToast());

		ConnectivityManager cm = (ConnectivityManager) share.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both network types are set to null, so no connection is reported.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		share.findViewById(R.id.bt_share_facebook).performClick();
		share.findViewById(R.id.bt_go_share).performClick();
		// contains is used because the message has other text around "sem conexão". The spinner
		// must not stay visible.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("sem conexão"));
		assertEquals(View.GONE, share.findViewById(R.id.pb_share).getVisibility());
	}

	@Test
	public void facebookPostIsConfirmed() {
		ShareActivity share = share();
		// a Wi-Fi-only device: no mobile network at all
		ConnectivityManager cm = (ConnectivityManager) share.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		share.findViewById(R.id.bt_share_facebook).performClick();
		share.findViewById(R.id.bt_go_share).performClick();
		// The spinner shows while the post is in flight and is hidden once the success toast
		// appears.
		assertEquals(View.VISIBLE, share.findViewById(R.id.pb_share).getVisibility());
		Host.waitFor(() -> "Conteúdo publicado com êxito.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, share.findViewById(R.id.pb_share).getVisibility());
	}

	@Test
	public void facebookLoginFailingWhilePostingIsReported() throws Exception {
		ShareActivity share = share();
		share.findViewById(R.id.bt_share_facebook).performClick();
		share.findViewById(R.id.bt_go_share).performClick();
		// the SDK reports the cancelled or failed login to the callback the post opened with
		Session session = Session.getActiveSession();
		// Reflection reaches the private mCallback, so the failure can be delivered without a real
		// login screen.
		Field callback = Session.class.getDeclaredField("mCallback");
		callback.setAccessible(true);
		((Session.StatusCallback) callback.get(session)).call(session, SessionState.CLOSED_LOGIN_FAILED, new Exception("login failed"));
		assertEquals("Erro", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, share.findViewById(R.id.pb_share).getVisibility());
	}

	@Test
	public void tweetAndEmailGoToOtherAppsAndOnlyTheLastPickCounts() {
		ShareActivity share = share();
		share.findViewById(R.id.bt_share_facebook).performClick();
		// The tweet pick replaces the earlier Facebook pick, so only the last target counts.
		share.findViewById(R.id.bt_share_tweeter).performClick();
		share.findViewById(R.id.bt_go_share).performClick();
		Intent tweet = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tweet.getAction());
		// Spaces in the share text are percent-encoded as %20 in the tweet URL's query.
		assertEquals("https://twitter.com/intent/tweet?text=Congresso%20de%20Oftalmologia%202013", tweet.getDataString());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, share.findViewById(R.id.pb_share).getVisibility());
		// The tweet path hands off to another app without any toast.
		assertNull(ShadowToast.getTextOfLatestToast());

		share.findViewById(R.id.bt_share_email).performClick();
		share.findViewById(R.id.bt_go_share).performClick();
		// E-mail goes through a chooser that wraps an ACTION_SEND intent of type message/rfc822.
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("message/rfc822", email.getType());
		assertEquals(TEXT, email.getStringExtra(Intent.EXTRA_TEXT));
		// Each press of the go button starts exactly one activity, so nothing else is queued.
		assertNull(shadowOf(share).getNextStartedActivity());
	}

	private HomeActivity settings() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Settings open inside HomeActivity, and idling lets the fragment transaction commit
		// before its views are read.
		home.findViewById(R.id.bt_settings).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("não conectado", text(home, R.id.tv_status_facebook));
		return home;
	}

	private ShareActivity share() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("textShare", TEXT);
		// setup runs create, start and resume, so the buttons are live when the test clicks them.
		return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
