/*
 * Drives HomeActivity under Robolectric to check the speakers section: the national list with
 * section headers, the international list with photos and flags loaded, switching pages with the
 * highlight moving between buttons, content that follows the locale, and the details screen with
 * its share text. Each test first calls Host.startServers. The home field is filled by
 * openSpeakers or by a direct build of HomeActivity, and page, colour and details all read it, so
 * one of those must run before them. page finds a list by its adapter class, not by its pager
 * index, so the tests do not rely on the order in which pages are added.
 */
package br.com.zenderia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.zenderia.activity.DetailsPalestranteActivity;
import br.com.zenderia.activity.HomeActivity;
import br.com.zenderia.activity.ShareActivity;
import br.com.zenderia.adapters.ListInternationalSpeakersAdapter;
import br.com.zenderia.adapters.ListNationalSpeakersAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Speakers list and speaker details. */
@RunWith(RobolectricTestRunner.class)
public class SpeakersTest {

	/**
	 * Read by page, colour and details; they throw a NullPointerException if no HomeActivity has
	 * been built yet in the current test.
	 */
	private HomeActivity home;

	@Before
	public void setUp() {
		Host.startServers();
	}

	/** Opens Palestrantes from the menu and waits for both pages. */
	private ViewPager openSpeakers() {
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView menu = (ListView) home.findViewById(R.id.listViewMenu);
		// performItemClick needs a row view, so one is built from the menu's own adapter for
		// position 1 and passed with id 1.
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		// The pages are filled only after setup returns, so the helper waits until both adapters
		// can be found; without this wait, page could return null inside the tests.
		Host.waitFor(() -> page(ListInternationalSpeakersAdapter.class) != null
				&& page(ListNationalSpeakersAdapter.class) != null);
		return (ViewPager) home.findViewById(R.id.viewPagerPalestrantes);
	}

	/** The page ListView whose adapter is of the given class, or null. */
	private ListView page(Class<?> adapterClass) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewPagerPalestrantes);
		// Until the speakers screen is shown there is no pager, and returning null lets the
		// waitFor condition keep polling instead of throwing.
		if (pager == null) return null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Every pager child is expected to hold a listViewPalestrante; a child without one
			// would throw a NullPointerException on the next line.
			ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.listViewPalestrante);
			// isInstance is false for a null adapter, so a list whose adapter is not set yet is
			// skipped.
			if (adapterClass.isInstance(list.getAdapter())) return list;
		}
		return null;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private int colour(int id) {
		// The cast to ColorDrawable means this works only while the view's background is a plain
		// colour.
		return ((ColorDrawable) home.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void speakersListsNationalWithSectionsAndInternationalWithImages() {
		ViewPager pager = openSpeakers();
		ListView nat = page(ListNationalSpeakersAdapter.class);
		ListAdapter a = nat.getAdapter();
		// The six rows mix headers and speakers in one adapter: positions 0 and 3 are section
		// headers (CATARACT, RETINA), and position 1 is a speaker row with a name and a state.
		assertEquals(6, a.getCount());
		assertEquals("CATARACT", text(a.getView(0, null, nat), R.id.tv_section_name_pal_nac));
		assertEquals("Ana Paula Ferreira", text(a.getView(1, null, nat), R.id.tv_name_pal_nac));
		assertEquals("RJ", text(a.getView(1, null, nat), R.id.tv_state_pal_nac));
		assertEquals("RETINA", text(a.getView(3, null, nat), R.id.tv_section_name_pal_nac));

		ListView intl = page(ListInternationalSpeakersAdapter.class);
		assertEquals(3, intl.getAdapter().getCount());
		View row = intl.getAdapter().getView(0, null, intl);
		assertEquals("John Mitchell", text(row, R.id.tv_name_pal_int));
		assertEquals("United States", text(row, R.id.tv_country_pal));
		ImageView photo = (ImageView) row.findViewById(R.id.iv_photo_pal_int);
		ImageView flag = (ImageView) row.findViewById(R.id.iv_flag_country_pal);
		// Photo and flag are loaded after the row is built, so the test waits for both drawables
		// before it reads their bitmaps.
		Host.waitFor(() -> photo.getDrawable() != null && flag.getDrawable() != null);
		assertEquals(64, ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight());
		assertEquals(40, ((BitmapDrawable) flag.getDrawable()).getBitmap().getHeight());

		// buttons and page changes switch pages and swap the highlight
		int light = 0xFF005FB1, dark = 0xFF013B84;
		// light marks the button of the page that is showing and dark marks the other. Clicking
		// the international button moves to page 1, which swaps the two colours.
		home.findViewById(R.id.btnPlaInt).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(dark, colour(R.id.btnPalNac));
		assertEquals(light, colour(R.id.btnPlaInt));
		home.findViewById(R.id.btnPalNac).performClick();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(light, colour(R.id.btnPalNac));
		// Setting the page directly, with no button click, must swap the colours too, so the
		// highlight follows page changes and not only clicks.
		pager.setCurrentItem(1);
		assertEquals(dark, colour(R.id.btnPalNac));
		assertEquals(light, colour(R.id.btnPlaInt));
	}

	@Test
	@Config(qualifiers = "pt-rBR")
	public void portugueseDeviceGetsPortugueseFeed() {
		openSpeakers();
		ListView nat = page(ListNationalSpeakersAdapter.class);
		assertEquals("CATARATA", text(nat.getAdapter().getView(0, null, nat), R.id.tv_section_name_pal_nac));
		ListView intl = page(ListInternationalSpeakersAdapter.class);
		assertEquals("Estados Unidos", text(intl.getAdapter().getView(0, null, intl), R.id.tv_country_pal));
	}

	@Test
	public void tappingInternationalSpeakerOpensDetails() {
		openSpeakers();
		ListView intl = page(ListInternationalSpeakersAdapter.class);
		// Row 1 is clicked with id 0, yet the extras carry speaker id 6 and that speaker's image
		// URL. The started Intent is therefore filled from the row's data and not from the click's
		// id, and locale is English under the default configuration.
		intl.performItemClick(intl.getAdapter().getView(1, null, intl), 1, 0);
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(DetailsPalestranteActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("6", started.getStringExtra("id_speakers"));
		assertEquals("http://localhost/images/speaker_6.png", started.getStringExtra("flag"));
		assertEquals("English", started.getStringExtra("locale"));
	}

	private DetailsPalestranteActivity details(String id, String locale) {
		// Builds the same three extras that a list click produces, deriving the flag URL from the
		// id, so the details screen can be opened for any id without going through the list.
		Intent intent = new Intent(home, DetailsPalestranteActivity.class)
				.putExtra("id_speakers", id).putExtra("flag", "http://localhost/images/speaker_" + id + ".png")
				.putExtra("locale", locale);
		DetailsPalestranteActivity activity = Robolectric.buildActivity(DetailsPalestranteActivity.class, intent).setup().get();
		// The progress bar becoming GONE marks the end of loading, whether it succeeds or fails;
		// the unknown-id test relies on it too.
		Host.waitFor(() -> activity.findViewById(R.id.progressBarspeakers_details).getVisibility() == View.GONE);
		return activity;
	}

	@Test
	public void detailsShowSpeakerAndShareText() {
		// Only a context is needed for the Intent, so HomeActivity is built without opening the
		// speakers screen.
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		DetailsPalestranteActivity d = details("5", "English");
		assertEquals("John Mitchell", text(d.getWindow().getDecorView(), R.id.tv_name_speakers_details));
		assertEquals("United States", text(d.getWindow().getDecorView(), R.id.tv_country_speakers_details));
		TextView desc = (TextView) d.findViewById(R.id.tvdescriptionpalestrante);
		assertEquals(View.VISIBLE, desc.getVisibility());
		assertEquals("Professor of ophthalmology in Boston.\nA pioneer of laser refractive surgery.", desc.getText().toString());
		ImageView photo = (ImageView) d.findViewById(R.id.iv_photo_speakers_details);
		Host.waitFor(() -> photo.getDrawable() != null);

		d.findViewById(R.id.bt_share).performClick();
		Intent share = shadowOf(d).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		// The share text joins the name and the country in parentheses with no space between them,
		// then adds a fixed Portuguese sentence.
		assertEquals("John Mitchell(United States) palestrará no Congresso de Oftalmologia 2013.",
				share.getStringExtra("textShare"));
	}

	@Test
	public void detailsLanguageAndUnknownSpeaker() {
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The same speaker 6 gives Spanish or Portuguese descriptions depending only on the locale
		// extra, whatever the device locale is.
		TextView es = (TextView) details("6", "español").findViewById(R.id.tvdescriptionpalestrante);
		assertTrue(es.getText().toString().startsWith("Cirujana de córnea en París."));
		TextView pt = (TextView) details("6", "português").findViewById(R.id.tvdescriptionpalestrante);
		assertTrue(pt.getText().toString().startsWith("Cirurgiã de córnea em Paris."));

		// Id 99 has no speaker: a toast reports the error, the description stays INVISIBLE, and
		// the photo container is not shown.
		DetailsPalestranteActivity d = details("99", "English");
		assertEquals("Erro ao obter dados. Tente novamente mais tarde.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, d.findViewById(R.id.tvdescriptionpalestrante).getVisibility());
		// The check is "not VISIBLE", so either INVISIBLE or GONE passes.
		assertFalse(d.findViewById(R.id.containerPhotoSpeakersDetails).getVisibility() == View.VISIBLE);
	}
}
