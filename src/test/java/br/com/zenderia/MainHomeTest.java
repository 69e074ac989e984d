/*
 * Drives MainHomeActivity under Robolectric. Each test starts the servers, builds the activity and
 * takes the first child of its content view as the SlideinMenu. The tests check the menu's open
 * and closed state, which menu items swap the fragment in the home container, the exit dialog on
 * back, and that recreation leaves one view in that container. Item clicks only take effect while
 * the menu is open, so most tests press the toggle button first. The main looper is idled after
 * each click so that fragment transactions commit before the container is read.
 */
package br.com.zenderia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import br.com.zenderia.activity.MainHomeActivity;
import br.com.zenderia.fragments.ClimaFragment;
import br.com.zenderia.fragments.FacebookFeedFragment;
import br.com.zenderia.fragments.FragmentTwitter;
import br.com.zenderia.fragments.HomeFragment;
import br.com.zenderia.fragments.NoticiasFragment;
import br.com.zenderia.fragments.PalestrantesFragment;
import br.com.zenderia.fragments.InformacoesTuristicasFragment;
import br.com.zenderia.slideinmenu.SlideinMenu;
import br.com.zenderia.slideinmenu.SlideinMenu.MenuState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The screen the push notification opens. */
@RunWith(RobolectricTestRunner.class)
public class MainHomeTest {

	private MainHomeActivity activity;
	private SlideinMenu slideinMenu;

	@Before
	public void setUp() {
		Host.startServers();
		activity = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
		// The cast relies on SlideinMenu being the first child of android.R.id.content, which is
		// the view the activity set as its content.
		slideinMenu = (SlideinMenu) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void buttonAndSwipeOpenAndCloseTheMenu() {
		assertEquals(MenuState.CLOSED, slideinMenu.getMenuCurrentState());
		activity.findViewById(R.id.imageButtonOPenCloseMenu).performClick();
		assertEquals(MenuState.OPEN, slideinMenu.getMenuCurrentState());
		activity.findViewById(R.id.imageButtonOPenCloseMenu).performClick();
		assertEquals(MenuState.CLOSED, slideinMenu.getMenuCurrentState());

		// swipe(20, 300) moves 280 pixels to the right, which opens the menu. The reverse gesture,
		// from 300 to 20, closes it.
		swipe(20, 300);
		assertEquals(MenuState.OPEN, slideinMenu.getMenuCurrentState());
		swipe(20, 300); // the same way again does not close it
		assertEquals(MenuState.OPEN, slideinMenu.getMenuCurrentState());
		swipe(300, 20);
		assertEquals(MenuState.CLOSED, slideinMenu.getMenuCurrentState());
	}

	@Test
	public void itemsActOnlyWhileTheMenuIsOpen() {
		ListView menu = (ListView) activity.findViewById(R.id.listViewMenu);
		// The adapter has ten entries, at positions 0 to 9. This test uses position 6, and the
		// next test uses 2, 3, 5, 8 and 9.
		assertEquals(10, menu.getAdapter().getCount());
		TextView title = (TextView) activity.findViewById(R.id.textViewTopBarHome);
		String before = title.getText().toString();

		// With the menu closed the click is ignored, so the container still holds HomeFragment and
		// the top bar title is unchanged.
		menu.performItemClick(null, 6, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(container() instanceof HomeFragment);
		assertEquals(before, title.getText().toString());

		// Opening the menu first lets the same item 6 replace the fragment, set the title and
		// close the menu again.
		activity.findViewById(R.id.imageButtonOPenCloseMenu).performClick();
		menu.performItemClick(null, 6, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(container() instanceof InformacoesTuristicasFragment);
		assertEquals("Turismo", title.getText().toString());
		assertEquals(MenuState.CLOSED, slideinMenu.getMenuCurrentState());
	}

	@Test
	public void openMenuItemsShowTheirScreens() {
		ListView menu = (ListView) activity.findViewById(R.id.listViewMenu);
		// The array is indexed by menu position. A null marks a position this test does not visit,
		// so only the five positions in the loop are looked up.
		Class<?>[] screens = {null, null, PalestrantesFragment.class, NoticiasFragment.class, null, ClimaFragment.class,
				null, null, FragmentTwitter.class, FacebookFeedFragment.class};
		for (int item : new int[] {2, 3, 5, 8, 9}) {
			// Each item click closes the menu, so the toggle is pressed again at the start of
			// every pass.
			activity.findViewById(R.id.imageButtonOPenCloseMenu).performClick();
			menu.performItemClick(null, item, 0);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(screens[item], container().getClass());
		}
	}

	@Test
	public void backAsksToLeaveOtherKeysDoNot() {
		// A non-back key must not raise any dialog, so the latest dialog stays null.
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertNull(ShadowDialog.getLatestDialog());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Tem certeza de que deseja sair?", shadowOf(dialog).getMessage().toString());
		assertFalse(activity.isFinishing());
		// Confirming the dialog finishes the activity with result code 400. Idling the looper lets
		// the work the click posts run before isFinishing is read.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertEquals(400, shadowOf(activity).getResultCode());
	}

	/** Rotation restores the shown fragment; no second home page is laid over it. */
	@Test
	public void recreatingKeepsOneFragment() {
		// The activity is built separately from the one setUp made, so the count reflects only
		// what recreate restores.
		ActivityController<MainHomeActivity> controller = Robolectric.buildActivity(MainHomeActivity.class).setup();
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		// One child means only the restored fragment's view is present. A second home fragment
		// added on create would make the count two.
		assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.fragmentContainerHome)).getChildCount());
	}

	private Fragment container() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerHome);
	}

	private void swipe(float fromX, float toX) {
		// Both events share one down time. The up event is stamped 100 ms later at the same y of
		// 100, which gives a purely horizontal gesture over the given span.
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 100, 0);
		slideinMenu.dispatchTouchEvent(down);
		slideinMenu.dispatchTouchEvent(up);
		// MotionEvent.obtain takes events from a pool, so they are recycled after dispatch.
		down.recycle();
		up.recycle();
	}
}
