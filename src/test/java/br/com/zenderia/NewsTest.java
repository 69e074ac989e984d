/*
 * Checks the news list and the news detail screen against the data Host's servers return. openNews
 * clicks menu item 4 in HomeActivity and waits until the list spinner is gone. detail builds
 * NoticiasDetailActivity only through create, so a test can act before the content loads; load
 * then finishes the lifecycle and waits for the detail spinner to disappear. The tests cover the
 * list rows, the click that opens details, the connection-error toast, the share button refusing
 * until a news item has loaded, and an unknown id.
 */
package br.com.zenderia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.zenderia.activity.HomeActivity;
import br.com.zenderia.activity.NoticiasDetailActivity;
import br.com.zenderia.activity.ShareActivity;
import br.com.zenderia.fragments.NoticiasFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** News list and details. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	private HomeActivity home;

	@Before
	public void setUp() {
		Host.startServers();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	private Fragment openNews() {
		ListView menu = (ListView) home.findViewById(R.id.listViewMenu);
		// A fresh row view is built from the adapter and passed as the clicked view, with position
		// and id both set to 4.
		menu.performItemClick(menu.getAdapter().getView(4, null, menu), 4, 4);
		// The spinner is looked up again on each check because the fragment's views only exist
		// once the transaction has run. GONE marks the end of the load.
		Host.waitFor(() -> home.findViewById(R.id.progressBar_noticias) != null
				&& home.findViewById(R.id.progressBar_noticias).getVisibility() == View.GONE);
		return home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerHome);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void newsListShowsItemsAndOpensDetail() {
		openNews();
		ListView list = (ListView) home.findViewById(R.id.lvnoticias);
		assertEquals(3, list.getAdapter().getCount());
		// getView with a null convertView inflates a new row, so this works even if the ListView
		// has not laid out its children.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Registration desk open in Barra da Tijuca", text(row, R.id.tvNameNotices));
		assertEquals("02/09/2013", text(row, R.id.tvDateNotices));
		ImageView photo = (ImageView) row.findViewById(R.id.ivPhotoNotices);
		// The row photo loads asynchronously, so the test waits for a drawable instead of checking
		// at once.
		Host.waitFor(() -> photo.getDrawable() != null);

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(NoticiasDetailActivity.class.getName(), started.getComponent().getClassName());
		// The id extra is the clicked item's id as a string, so row 1 carries "2". The locale is
		// English by default.
		assertEquals("2", started.getStringExtra("id"));
		assertEquals("English", started.getStringExtra("locale"));
	}

	@Test
	public void newsListConnectionErrorShowsToastAndHidesSpinner() {
		NoticiasFragment f = (NoticiasFragment) openNews();
		// The spinner is made visible again so that the assertion below shows onErrorConnection
		// itself hides it.
		home.findViewById(R.id.progressBar_noticias).setVisibility(View.VISIBLE);
		f.onErrorConnection("java.net.ConnectException");
		assertEquals("Erro ao connectar com o Facebook. Verifique a conexão com a internet.",
				ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, home.findViewById(R.id.progressBar_noticias).getVisibility());
	}

	private ActivityController<NoticiasDetailActivity> detail(String id) {
		Intent intent = new Intent(home, NoticiasDetailActivity.class).putExtra("id", id).putExtra("locale", "English");
		// Only create runs here. start, resume and visible are left to load, so a test can click
		// before the data arrives.
		return Robolectric.buildActivity(NoticiasDetailActivity.class, intent).create();
	}

	private void load(ActivityController<NoticiasDetailActivity> c) {
		c.start().resume().visible();
		Host.waitFor(() -> c.get().findViewById(R.id.progressBar_details_noticias).getVisibility() == View.GONE);
	}

	@Test
	public void detailShowsNewsAndSharesOnlyAfterLoading() {
		ActivityController<NoticiasDetailActivity> c = detail("1");
		NoticiasDetailActivity d = c.get();
		// Clicked before load, share is refused with a toast and no activity starts.
		d.findViewById(R.id.imbsharednoticias).performClick();
		assertEquals("Aguarde o carregamento da notícia.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(d).getNextStartedActivity());

		load(c);
		assertEquals("Registration desk open in Barra da Tijuca", text(d.getWindow().getDecorView(), R.id.tvtitulonoticiaDetail));
		assertEquals("02/09/2013", text(d.getWindow().getDecorView(), R.id.tvdatanoticiadetail));
		TextView desc = (TextView) d.findViewById(R.id.tvdescriptionnoticias);
		assertEquals(View.VISIBLE, desc.getVisibility());
		Host.waitFor(() -> desc.getText().length() > 0); // its inline image is fetched in the background
		// The description is HTML with an inline image, so only its text is checked, and by
		// prefix, because the image adds its own character after that text.
		assertTrue(desc.getText().toString().startsWith("Congress registration starts on September 3rd, from 2 pm.\nSee the venue map:"));
		Spanned html = (Spanned) desc.getText();
		ImageSpan[] images = html.getSpans(0, html.length(), ImageSpan.class);
		assertEquals(1, images.length);
		// Exactly one image span is expected, and its drawable's bounds must be 64 pixels wide
		// once the image is fetched.
		assertEquals(64, images[0].getDrawable().getBounds().width());
		ImageView photo = (ImageView) d.findViewById(R.id.ivphotonoticiadetail);
		Host.waitFor(() -> photo.getDrawable() != null);

		d.findViewById(R.id.imbsharednoticias).performClick();
		Intent share = shadowOf(d).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		// The share text joins the date and the title with a comma and a space.
		assertEquals("02/09/2013, Registration desk open in Barra da Tijuca", share.getStringExtra("textShare"));
	}

	@Test
	public void unknownNewsKeepsContentHiddenAndRefusesShare() {
		// Id 99 matches no news item. After load, the description and the photo container stay
		// INVISIBLE and share is still refused.
		ActivityController<NoticiasDetailActivity> c = detail("99");
		load(c);
		NoticiasDetailActivity d = c.get();
		assertEquals(View.INVISIBLE, d.findViewById(R.id.tvdescriptionnoticias).getVisibility());
		assertEquals(View.INVISIBLE, d.findViewById(R.id.layout_container_photos).getVisibility());
		d.findViewById(R.id.imbsharednoticias).performClick();
		assertEquals("Aguarde o carregamento da notícia.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(d).getNextStartedActivity());
	}
}
