/*
 * Opens the feeds from the slide-in menu under Robolectric, with the servers started by Host
 * answering, waits until the feed's spinner is hidden, and checks the list cells. Menu item 8
 * shows the Facebook feed in HomeActivity and Twitter in MainHomeActivity, both in the lv_twitter
 * list. The error tests call the fragment's connection callback directly with bad answers and
 * expect a toast and a hidden spinner.
 */
package br.com.zenderia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.zenderia.activity.FacebookfeedDetailsActivity;
import br.com.zenderia.activity.HomeActivity;
import br.com.zenderia.activity.MainHomeActivity;
import br.com.zenderia.connection.URLConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Facebook feed and Twitter. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

	@Before
	public void setUp() {
		Host.startServers();
	}

	/** Clicks a menu item and waits for the feed's answer; returns the shown fragment. */
	private URLConnection.OnObserverConnection openFeed(Activity a, int item) {
		ListView menu = (ListView) a.findViewById(R.id.listViewMenu);
		menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
		// A spinner that exists and is hidden means the answer was received and handled.
		Host.waitFor(() -> a.findViewById(R.id.progressBar_feed) != null
				&& a.findViewById(R.id.progressBar_feed).getVisibility() == View.GONE);
		// The shown fragment is itself the connection observer, which lets tests feed it answers
		// without the network.
		return (URLConnection.OnObserverConnection) ((android.support.v4.app.FragmentActivity) a)
				.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerHome);
	}

	private static TextView cell(ListView list, int pos, int id) {
		// Builds a fresh cell for the position from the adapter, independent of which rows the
		// ListView has laid out.
		return (TextView) list.getAdapter().getView(pos, null, list).findViewById(id);
	}

	@Test
	public void facebookFeedListsPostsAndOpensPostInWebView() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		openFeed(home, 8);
		ListView list = (ListView) home.findViewById(R.id.lv_twitter);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Faltam dois dias! O congresso começa na quarta-feira na Barra da Tijuca.",
				cell(list, 0, R.id.tv_twitter_text).getText().toString());
		// The post time appears as the raw timestamp inside brackets.
		assertEquals("[2013-09-02T12:30:00+00:00]", cell(list, 0, R.id.tv_twitter_postado).getText().toString());

		// Clicking position 1 opens the second post, whose link travels in the "url_feed" extra.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(FacebookfeedDetailsActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://localhost/facebook/posts/2.html", started.getStringExtra("url_feed"));

		// Building the details screen from the captured intent checks that the extra reaches its
		// WebView.
		FacebookfeedDetailsActivity post = Robolectric.buildActivity(FacebookfeedDetailsActivity.class, started).setup().get();
		WebView web = (WebView) post.findViewById(R.id.wv_details);
		assertEquals("http://localhost/facebook/posts/2.html", shadowOf(web).getLastLoadedUrl());
		post.findViewById(R.id.bt_back_web).performClick();
		assertTrue(post.isFinishing());
	}

	@Test
	public void malformedFacebookAnswerShowsToastAndHidesSpinner() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		URLConnection.OnObserverConnection feed = openFeed(home, 8);
		// Made visible first so the check proves that the error path hides it.
		home.findViewById(R.id.progressBar_feed).setVisibility(View.VISIBLE);
		// Text that is not JSON, given straight to the callback.
		feed.onFinishiConnection("not json");
		assertEquals("Erro ao obter feed do Facebook", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, home.findViewById(R.id.progressBar_feed).getVisibility());
	}

	private MainHomeActivity mainHome() {
		MainHomeActivity main = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
		// The menu is opened on this screen before any item is clicked.
		main.findViewById(R.id.imageButtonOPenCloseMenu).performClick();
		return main;
	}

	@Test
	public void twitterShowsTweetsWithLinksAndScreenNames() {
		MainHomeActivity main = mainHome();
		openFeed(main, 8);
		ListView list = (ListView) main.findViewById(R.id.lv_twitter);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("@congressooftalmo", cell(list, 0, R.id.tv_twitter_name).getText().toString());
		Spanned text = (Spanned) cell(list, 0, R.id.tv_twitter_text).getText();
		assertTrue(text.toString().startsWith("Programação completa do congresso no ar: "));
		URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
		assertEquals(1, links.length);
		// Exactly one link span, made from the URL in the tweet text.
		assertEquals("http://localhost/images/grade_04.09.png", links[0].getURL());
		assertEquals("@oftalmorio", cell(list, 2, R.id.tv_twitter_name).getText().toString());
	}

	@Test
	public void twitterNullOrMalformedAnswerShowsError() {
		MainHomeActivity main = mainHome();
		URLConnection.OnObserverConnection twitter = openFeed(main, 8);
		for (String answer : new String[] {null, "not json"}) {
			// Cleared each round so a toast from the previous answer cannot pass the check.
			ShadowToast.reset();
			main.findViewById(R.id.progressBar_feed).setVisibility(View.VISIBLE);
			twitter.onFinishiConnection(answer);
			// The answer is the assertion message, telling which of the two inputs failed.
			assertEquals(answer, "Erro ao obter dados. Tente novamente mais tarde.", ShadowToast.getTextOfLatestToast());
			assertEquals(View.GONE, main.findViewById(R.id.progressBar_feed).getVisibility());
		}
	}
}
