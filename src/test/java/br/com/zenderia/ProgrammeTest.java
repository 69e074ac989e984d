/*
 * Tests the lecture programme reached from HomeActivity menu item 2 and the lecture detail screen.
 * openProgramme opens the item and waits until the programme ListView has children; row reads one
 * laid-out row as a CellProgramacaoLayout, and days returns the container of day buttons. The
 * tests check the day buttons and their indicator, the rows of two days, and the grid button's
 * intent and WebView URL. They also check the language each screen sends and shows under the
 * default, Brazilian Portuguese and Spanish qualifiers, and a lecture id the server does not know.
 * A final case presses the grid button before the feed arrives, then delivers the feed reply after
 * the activity is destroyed; it must end without an exception and without starting an activity.
 */
package br.com.zenderia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.zenderia.activity.DetailProgramacaoActivity;
import br.com.zenderia.activity.HomeActivity;
import br.com.zenderia.activity.ProgramacaoGradeActivity;
import br.com.zenderia.classes.CellProgramacaoLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Programme by day, lecture details, the language both send. */
@RunWith(RobolectricTestRunner.class)
public class ProgrammeTest {

	@Before
	public void setUp() {
		Host.startServers();
	}

	/** HomeActivity, menu item 2 (Programação), server answered. */
	static HomeActivity openProgramme(int item) {
		HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView menu = (ListView) a.findViewById(R.id.listViewMenu);
		// Position and id are both the item index, and the clicked row view is built fresh from
		// the adapter.
		menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
		Host.waitFor(() -> {
			ListView l = (ListView) a.findViewById(R.id.lvprogramacao);
			// Waiting on the child count rather than the adapter count means rows have been laid
			// out, which row() needs because it reads them with getChildAt.
			return l != null && l.getChildCount() > 0;
		});
		return a;
	}

	static CellProgramacaoLayout row(HomeActivity a, int i) {
		Host.waitFor(() -> true);
		// getChildAt indexes laid-out children, not adapter positions, so i must be a row
		// currently on screen. The cast assumes each row is a CellProgramacaoLayout.
		return (CellProgramacaoLayout) ((ListView) a.findViewById(R.id.lvprogramacao)).getChildAt(i);
	}

	static ViewGroup days(HomeActivity a) {
		return (ViewGroup) a.findViewById(R.id.layout_programacao_dias);
	}

	private static boolean indicatorOn(ViewGroup days, int i) {
		return days.getChildAt(i).findViewById(R.id.iv_arrorw_indicator_day).getVisibility() == View.VISIBLE;
	}

	@Test
	public void programmeShowsDaysLecturesAndGrid() {
		HomeActivity a = openProgramme(2);
		ViewGroup days = days(a);
		// There are three day buttons, and the first starts selected, as its arrow indicator
		// shows.
		assertEquals(3, days.getChildCount());
		assertEquals("04.09", ((TextView) days.getChildAt(0).findViewById(R.id.bt_day)).getText().toString());
		assertTrue(indicatorOn(days, 0));
		assertEquals(4, ((ListView) a.findViewById(R.id.lvprogramacao)).getAdapter().getCount());
		CellProgramacaoLayout r = row(a, 0);
		assertEquals("9h", r.mHour.getText().toString());
		assertEquals("Opening: the future of cataract surgery", r.mTitle.getText().toString());
		assertEquals("Ana Paula Ferreira", r.mName.getText().toString());

		// Selecting the second day moves the indicator and reloads the rows, and row 2 of that day
		// is checked.
		days.getChildAt(1).findViewById(R.id.bt_day).performClick();
		assertTrue(indicatorOn(days, 1));
		assertTrue(!indicatorOn(days, 0));
		r = row(a, 2);
		assertEquals("11h30", r.mHour.getText().toString());
		assertEquals("Open-angle glaucoma", r.mTitle.getText().toString());

		// The grid button sends the image URL of the selected day, so after choosing the second
		// day it carries that day's date.
		a.findViewById(R.id.bt_ver_grade).performClick();
		Intent grid = shadowOf(a).getNextStartedActivity();
		assertEquals(ProgramacaoGradeActivity.class.getName(), grid.getComponent().getClassName());
		assertEquals("http://localhost/images/grade_05.09.png", grid.getStringExtra("url_feed"));
		ProgramacaoGradeActivity g = Robolectric.buildActivity(ProgramacaoGradeActivity.class, grid).setup().get();
		assertEquals("http://localhost/images/grade_05.09.png",
				shadowOf((WebView) g.findViewById(R.id.wv_details)).getLastLoadedUrl());
	}

	/** The grid button before the feed is in does nothing; a reply after leaving is dropped. */
	@Test
	public void gridBeforeTheFeedAndAReplyAfterLeaving() {
		List<Runnable> requests = new ArrayList<Runnable>();
		// Background tasks are queued instead of run, so the feed request stays pending while the
		// grid button is pressed with no data.
		ShadowPausedAsyncTask.overrideExecutor(requests::add);
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity a = c.get();
		ListView menu = (ListView) a.findViewById(R.id.listViewMenu);
		menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
		Host.waitFor(() -> a.findViewById(R.id.bt_ver_grade) != null);
		a.findViewById(R.id.bt_ver_grade).performClick();
		// No activity starts while the feed is missing.
		assertNull(shadowOf(a).getNextStartedActivity());

		// The activity is destroyed before the queued requests run. Their replies therefore arrive
		// with no live activity, and the test passes only if handling them throws nothing.
		c.pause().stop().destroy();
		for (Runnable request : requests) {
			request.run();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The row's detail button, then the details screen in the device's language (English here). */
	@Test
	public void detailButtonOpensLectureDescription() {
		HomeActivity a = openProgramme(2);
		// Row 1 is the second lecture of the first day. Its detail button sends that lecture's
		// server id and the language name.
		row(a, 1).mBtLoadDetail.performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailProgramacaoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("102", intent.getStringExtra("id_lecture"));
		assertEquals("English", intent.getStringExtra("idioma"));
		assertEquals("Large-scale screening strategies.", detailText(intent));
	}

	private static String detailText(Intent intent) {
		DetailProgramacaoActivity d = Robolectric.buildActivity(DetailProgramacaoActivity.class, intent).setup().get();
		TextView text = (TextView) d.findViewById(R.id.tv_detail_programacao);
		// The detail text becomes VISIBLE once loaded, and by then the spinner must be GONE.
		Host.waitFor(() -> text.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, d.findViewById(R.id.pb_details_programacao).getVisibility());
		return text.getText().toString();
	}

	@Test
	@Config(qualifiers = "pt-rBR")
	public void portugueseProgrammeAndDetails() {
		// Under the pt-rBR qualifier the same first row and its details come back in Portuguese.
		HomeActivity a = openProgramme(2);
		assertEquals("Abertura: o futuro da cirurgia de catarata", row(a, 0).mTitle.getText().toString());
		row(a, 0).mBtLoadDetail.performClick();
		assertEquals("Sessão de abertura do congresso.\nPanorama das técnicas de facoemulsificação.",
				detailText(shadowOf(a).getNextStartedActivity()));
	}

	@Test
	@Config(qualifiers = "es")
	public void spanishProgrammeAndDetails() {
		HomeActivity a = openProgramme(2);
		assertEquals("Retinopatía diabética: cribado", row(a, 1).mTitle.getText().toString());
		row(a, 1).mBtLoadDetail.performClick();
		assertEquals("Estrategias de cribado a gran escala.", detailText(shadowOf(a).getNextStartedActivity()));
	}

	@Test
	public void unknownLectureShowsErrorToast() {
		// Id 999 matches no lecture, so the load ends with the error toast and the text stays
		// INVISIBLE.
		Intent intent = new Intent().putExtra("id_lecture", "999").putExtra("idioma", "English");
		DetailProgramacaoActivity d = Robolectric.buildActivity(DetailProgramacaoActivity.class, intent).setup().get();
		Host.waitFor(() -> d.findViewById(R.id.pb_details_programacao).getVisibility() == View.GONE);
		assertEquals("Ocorreu um erro ao buscar informações. Tente novamente", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, d.findViewById(R.id.tv_detail_programacao).getVisibility());
	}
}
