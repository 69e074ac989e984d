/*
 * Checks what starring lectures does under Robolectric with a fixed device clock: rows in the
 * lecture and days tables, alarms keyed by lecture id at start time minus the advance, the agenda
 * built from those rows, and Settings moving every alarm. Helpers read scheduled alarms and raw
 * SQL results, and click rows, days and menu items of HomeActivity through ProgrammeTest.
 */
package br.com.zenderia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import br.com.zenderia.activity.HomeActivity;
import br.com.zenderia.classes.CellProgramacaoLayout;
import br.com.zenderia.database.DAO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** Favourites and their alarms, the agenda, alarm ids when re-scheduling. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	@Before
	public void setUp() throws Exception {
		Host.startServers();
		// The clock starts days before every lecture used here, so each star schedules its alarm.
		Host.setClock("01/09/2013 08:00:00");
	}

	/** Host.setClock, repeated until the JVM's clock really reads that time (null: the real time). */
	@After
	public void tearDown() throws Exception {
		Host.setClock(null);
	}

	/** Scheduled alarms: request code → trigger time to the minute. */
	static Map<Integer, String> alarms(Context c) {
		Map<Integer, String> out = new TreeMap<Integer, String>();
		for (ShadowAlarmManager.ScheduledAlarm s : shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			// Adding 30 s and truncating rounds to the nearest minute: a trigger at 08:44:45
			// becomes 08:45:15 and prints as 08:45.
			long t = (s.triggerAtTime + 30000) / 60000 * 60000;
			// The TreeMap orders entries by request code, so the printed map lists alarms by
			// ascending id.
			out.put(shadowOf(s.operation).getRequestCode(), new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(t)));
		}
		return out;
	}

	/** Rows of a one-column query: "[value]" each. */
	static String rows(Context c, String sql) {
		StringBuilder b = new StringBuilder();
		for (Map<String, String> r : new DAO(c).selectPreferences(sql)) {
			// Rows are joined with nothing between them, so an empty result gives an empty string.
			b.append(r.values().toString());
		}
		return b.toString();
	}

	private static CellProgramacaoLayout star(HomeActivity a, int i) {
		CellProgramacaoLayout r = ProgrammeTest.row(a, i);
		r.mIconeFavorito.performClick();
		return r;
	}

	private static void clickDay(HomeActivity a, int day) {
		ProgrammeTest.days(a).getChildAt(day).findViewById(R.id.bt_day).performClick();
	}

	static void menu(HomeActivity a, int item) {
		ListView menu = (ListView) a.findViewById(R.id.listViewMenu);
		// performItemClick needs a row view, so one is built from the adapter for that position.
		menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
		// An always-true condition just idles the main looper once, letting the click's queued
		// work run.
		Host.waitFor(() -> true);
	}

	private static int listCount(HomeActivity a) {
		return ((ListView) a.findViewById(R.id.lvprogramacao)).getAdapter().getCount();
	}

	@Test
	public void starSavesLectureAndAlarmUnstarRemovesThem() {
		HomeActivity a = ProgrammeTest.openProgramme(2);
		CellProgramacaoLayout r = star(a, 0);
		assertTrue(r.isFavotite);
		assertEquals(R.drawable.icon_star_active, shadowOf(r.mIconeFavorito.getDrawable()).getCreatedFromResId());
		assertEquals("[101, 9h, 04.09]", rows(a, "SELECT id_lecture || ', ' || hour || ', ' || day FROM lecture"));
		assertEquals("[04.09]", rows(a, "SELECT day FROM days"));
		// With no timer saved, the 9h lecture gets an alarm at 08:45, fifteen minutes before,
		// keyed by its lecture id.
		assertEquals("{101=04/09/2013 08:45}", alarms(a).toString());

		r.mIconeFavorito.performClick();
		assertFalse(r.isFavotite);
		// Un-starring the day's only favourite also removes its day row.
		assertEquals("", rows(a, "SELECT * FROM lecture") + rows(a, "SELECT * FROM days"));
		assertTrue(alarms(a).isEmpty());
	}

	/** "9h30" → 9:30, the advance saved in Settings, a lecture already past schedules nothing. */
	@Test
	public void hourFormatTimerAndPastLectures() throws Exception {
		// With a 30-minute advance, lecture 102 at "9h30" gives 09:30 − 0:30 = 09:00.
		a_timer(30);
		HomeActivity a = ProgrammeTest.openProgramme(2);
		star(a, 1);
		assertEquals("{102=04/09/2013 09:00}", alarms(a).toString());

		Host.setClock("04/09/2013 10:00:00");
		star(a, 0);
		assertEquals("[101][102]", rows(a, "SELECT id_lecture FROM lecture ORDER BY id_lecture"));
		// At 10:00 the 9h lecture is still saved but gets no alarm, leaving only 102's.
		assertEquals("{102=04/09/2013 09:00}", alarms(a).toString());
	}

	private static void a_timer(int minutes) {
		// Stores the advance in minutes under key "timer" in the "timer" preferences, before the
		// programme opens.
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("timer", Context.MODE_PRIVATE)
				.edit().putInt("timer", minutes).commit();
	}

	/** Removing one of two favourites of a day keeps the other, its day and its alarm. */
	@Test
	public void removingOneOfTwoFavouritesKeepsTheOther() {
		HomeActivity a = ProgrammeTest.openProgramme(2);
		CellProgramacaoLayout first = star(a, 0);
		star(a, 1);
		first.mIconeFavorito.performClick();
		assertEquals("[04.09]", rows(a, "SELECT day FROM days"));
		// With the default advance, 102 at 9h30 is due at 09:15, and 101's alarm is gone.
		assertEquals("{102=04/09/2013 09:15}", alarms(a).toString());

		// Menu item 3 opens the agenda, which lists only the remaining favourite.
		menu(a, 3);
		assertEquals(1, listCount(a));
		assertEquals("Diabetic retinopathy: screening", ProgrammeTest.row(a, 0).mTitle.getText().toString());
	}

	/** Agenda: only days with favourites, each with its own; no grid button. */
	@Test
	public void agendaShowsFavouritesByDay() {
		HomeActivity a = ProgrammeTest.openProgramme(2);
		// One star on the first day shown, then two on the day at index 2.
		star(a, 3);
		clickDay(a, 2);
		star(a, 0);
		star(a, 2);
		menu(a, 3);
		ViewGroup days = ProgrammeTest.days(a);
		assertEquals(2, days.getChildCount());
		assertEquals("06.09", ((TextView) days.getChildAt(1).findViewById(R.id.bt_day)).getText().toString());
		assertEquals(1, listCount(a));
		assertEquals("14h", ProgrammeTest.row(a, 0).mHour.getText().toString());
		assertTrue(ProgrammeTest.row(a, 0).isFavotite);
		assertEquals(View.GONE, a.findViewById(R.id.bt_ver_grade).getVisibility());
		clickDay(a, 1);
		assertEquals(2, listCount(a));
		// The agenda orders by the hour text, so only the day's content is checked here.
		String titles = ProgrammeTest.row(a, 0).mTitle.getText() + "|" + ProgrammeTest.row(a, 1).mTitle.getText();
		assertTrue(titles, titles.contains("Closing: surgical retina"));
	}

	@Test
	public void emptyAgendaShowsToast() {
		HomeActivity a = org.robolectric.Robolectric.buildActivity(HomeActivity.class).setup().get();
		menu(a, 3);
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Você não nenhuma programação salva.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.pb_programacao).getVisibility());
	}

	/** Settings re-schedules every favourite by lecture id; un-starring then cancels it. */
	@Test
	public void settingsReschedulesAlarmsByLectureId() {
		HomeActivity a = ProgrammeTest.openProgramme(2);
		star(a, 0);
		clickDay(a, 1);
		star(a, 0);
		a.findViewById(R.id.bt_settings).performClick();
		// The settings view appears asynchronously, so the test waits for its 45-minute button.
		Host.waitFor(() -> a.findViewById(R.id.bt_select_alarm_45) != null);
		a.findViewById(R.id.bt_select_alarm_45).performClick();
		// Both 9h lectures, 101 and 201, move to 45 minutes earlier, 08:15, under their own ids.
		assertEquals("{101=04/09/2013 08:15, 201=05/09/2013 08:15}", alarms(a).toString());

		menu(a, 3);
		star(a, 0);
		// Un-starring the agenda's first row cancels 101's re-scheduled alarm, so re-scheduling
		// kept the lecture id as the request code.
		assertEquals("{201=05/09/2013 08:15}", alarms(a).toString());
	}
}
