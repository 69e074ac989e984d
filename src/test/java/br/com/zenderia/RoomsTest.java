/*
 * Tests the programme by day and room that menu item 1 of MainHomeActivity shows, the favourite
 * star that writes to SQLite, and the agenda that item 4 rebuilds from the saved favourites.
 * Helpers flatten the screen into strings: buttons lists a layout's button texts with * after the
 * selected one, titles lists the hour of every row, and db joins three queries over the days, room
 * and lecture tables through FavouritesTest.rows. The controller field is kept so a test can drive
 * the activity's lifecycle after leaving for the details screen.
 */
package br.com.zenderia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import br.com.zenderia.activity.DetailProgramacaoActivity;
import br.com.zenderia.activity.MainHomeActivity;
import br.com.zenderia.classes.CellProgramacaoLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Programme by rooms from MainHomeActivity (menu items 1 and 4). */
@RunWith(RobolectricTestRunner.class)
public class RoomsTest {

	@Before
	public void setUp() {
		Host.startServers();
	}

	/** Opens the menu by its button, clicks the item, waits for the lectures. */
	private static void item(MainHomeActivity a, int item) {
		// Each item click closes the menu, so the toggle opens it first. The wait ends once the
		// lecture list has rows laid out.
		a.findViewById(R.id.imageButtonOPenCloseMenu).performClick();
		ListView menu = (ListView) a.findViewById(R.id.listViewMenu);
		menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
		Host.waitFor(() -> {
			ListView l = (ListView) a.findViewById(R.id.lvprogramacao);
			return l != null && l.getChildCount() > 0;
		});
	}

	private static CellProgramacaoLayout row(MainHomeActivity a, int i) {
		Host.waitFor(() -> true);
		// Reads the i-th laid-out child, which is adapter position i only while the first row sits
		// at the top of the list.
		return (CellProgramacaoLayout) ((ListView) a.findViewById(R.id.lvprogramacao)).getChildAt(i);
	}

	/** Texts of the buttons (id) of the layout, the selected one (its indicator visible) marked *. */
	private static String buttons(MainHomeActivity a, int layout, int button, int indicator) {
		ViewGroup g = (ViewGroup) a.findViewById(layout);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			// A VISIBLE indicator marks the selected button. For example, with the first of three
			// days selected the result is "04.09* 05.09 06.09".
			b.append(((TextView) v.findViewById(button)).getText())
					.append(v.findViewById(indicator).getVisibility() == View.VISIBLE ? "* " : " ");
		}
		// trim drops the space left after the last entry.
		return b.toString().trim();
	}

	private static String days(MainHomeActivity a) {
		return buttons(a, R.id.layout_programacao_dias, R.id.bt_day, R.id.iv_arrorw_indicator_day);
	}

	private static String rooms(MainHomeActivity a) {
		return buttons(a, R.id.layout_programacao_salas, R.id.bt_room, R.id.iv_circlr_select_room);
	}

	private static String titles(MainHomeActivity a) {
		ListView l = (ListView) a.findViewById(R.id.lvprogramacao);
		Host.waitFor(() -> true);
		StringBuilder b = new StringBuilder();
		// Walks every adapter position through row(), so all rows must be on screen as children.
		// It collects hours, not titles.
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			b.append(row(a, i).mHour.getText()).append(' ');
		}
		return b.toString().trim();
	}

	private static void click(MainHomeActivity a, int layout, int button, int index) {
		((ViewGroup) a.findViewById(layout)).getChildAt(index).findViewById(button).performClick();
	}

	private static String db(MainHomeActivity a) {
		// Each rows call renders its rows in brackets, for example [04.09] for one saved day, and
		// the three results are joined with spaces.
		return FavouritesTest.rows(a, "SELECT day FROM days") + " " + FavouritesTest.rows(a, "SELECT day || ', ' || title FROM room ORDER BY id")
				+ " " + FavouritesTest.rows(a, "SELECT id_lecture || ', ' || title_room FROM lecture ORDER BY id");
	}

	private static void detail(MainHomeActivity a, int row, String id) {
		row(a, row).mBtLoadDetail.performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailProgramacaoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getStringExtra("id_lecture"));
		assertEquals("English", intent.getStringExtra("idioma"));
	}

	private ActivityController<MainHomeActivity> controller;

	private MainHomeActivity programme() {
		controller = Robolectric.buildActivity(MainHomeActivity.class).setup();
		MainHomeActivity a = controller.get();
		item(a, 1);
		return a;
	}

	@Test
	public void programmeByDaysAndRooms() {
		MainHomeActivity a = programme();
		// The first day and the first room start selected, and that room shows two lectures, at 9h
		// and 10h30.
		assertEquals("04.09* 05.09 06.09", days(a));
		assertEquals("Copacabana Room* Ipanema Room", rooms(a));
		assertEquals("9h 10h30", titles(a));
		assertEquals("Opening: the future of cataract surgery", row(a, 0).mTitle.getText().toString());

		// Choosing the second room moves the room indicator and shows that room's lectures.
		click(a, R.id.layout_programacao_salas, R.id.bt_room, 1);
		assertEquals("Copacabana Room Ipanema Room*", rooms(a));
		assertEquals("9h30 14h", titles(a));

		// Changing the day resets the selection to the first room.
		click(a, R.id.layout_programacao_dias, R.id.bt_day, 1);
		assertEquals("04.09 05.09* 06.09", days(a));
		assertEquals("Copacabana Room* Ipanema Room", rooms(a));
		assertEquals("9h 11h30", titles(a));
		// Row 1 of the second day's first room sends lecture id 203.
		detail(a, 1, "203");
	}

	/** Star writes day, room, lecture; the last lecture of a room takes the room, the last room the day. */
	@Test
	public void favouritesCascade() {
		MainHomeActivity a = programme();
		click(a, R.id.layout_programacao_salas, R.id.bt_room, 1);
		// The first star on a day writes the day row, and the first star in a room writes its room
		// row. Here lecture 102 in the second room is starred, then 101 and 103 in the first.
		row(a, 0).mIconeFavorito.performClick();
		click(a, R.id.layout_programacao_salas, R.id.bt_room, 0);
		CellProgramacaoLayout first = row(a, 0);
		first.mIconeFavorito.performClick();
		row(a, 1).mIconeFavorito.performClick();
		assertEquals("[04.09] [04.09, Ipanema Room][04.09, Copacabana Room] [102, Ipanema Room][101, Copacabana Room][103, Copacabana Room]", db(a));

		// Unstarring 103 removes only its lecture row, because 101 still holds the room.
		row(a, 1).mIconeFavorito.performClick();
		assertEquals("[04.09] [04.09, Ipanema Room][04.09, Copacabana Room] [102, Ipanema Room][101, Copacabana Room]", db(a));
		// Unstarring 101, the room's last lecture, removes its room row too. The day stays because
		// the second room still holds 102.
		first.mIconeFavorito.performClick();
		assertEquals("[04.09] [04.09, Ipanema Room] [102, Ipanema Room]", db(a));

		click(a, R.id.layout_programacao_dias, R.id.bt_day, 1);
		row(a, 0).mIconeFavorito.performClick();
		assertEquals("[04.09][05.09] [04.09, Ipanema Room][05.09, Copacabana Room] [102, Ipanema Room][201, Copacabana Room]", db(a));
		// Unstarring 201 removes its lecture, its room and the second day, since it was that day's
		// only favourite.
		row(a, 0).mIconeFavorito.performClick();
		assertEquals("[04.09] [04.09, Ipanema Room] [102, Ipanema Room]", db(a));
	}

	/** Item 4 rebuilds days, rooms and lectures from SQLite; details carry the server's lecture id. */
	@Test
	public void agendaFromSavedFavourites() {
		MainHomeActivity a = programme();
		click(a, R.id.layout_programacao_dias, R.id.bt_day, 1);
		// Three favourites are set: row 1 of the second day's first room, then both rows of the
		// first day's second room.
		row(a, 1).mIconeFavorito.performClick();
		click(a, R.id.layout_programacao_dias, R.id.bt_day, 0);
		click(a, R.id.layout_programacao_salas, R.id.bt_room, 1);
		row(a, 1).mIconeFavorito.performClick();
		row(a, 0).mIconeFavorito.performClick();

		// The agenda lists only days and rooms that hold favourites: the first day has only the
		// second room, and the second day only the first room.
		item(a, 4);
		assertEquals("04.09* 05.09", days(a));
		assertEquals("Ipanema Room*", rooms(a));
		click(a, R.id.layout_programacao_dias, R.id.bt_day, 1);
		assertEquals("Copacabana Room*", rooms(a));
		assertEquals("Open-angle glaucoma", row(a, 0).mTitle.getText().toString());
		// Details opened from the agenda carry the server's lecture id 203, the same as from the
		// full programme.
		detail(a, 0, "203");
		// back from the details: the agenda is read again, once, from its first day
		controller.pause().stop().restart().start().resume();
		assertEquals("04.09* 05.09", days(a));
		assertEquals("Ipanema Room*", rooms(a));
		// The hours are sorted as strings, so only which hours appear is checked, not their row
		// order; "14h" sorts before "9h30".
		String[] hours = titles(a).split(" ");
		java.util.Arrays.sort(hours);
		assertEquals("[14h, 9h30]", java.util.Arrays.toString(hours));
	}
}
