/*
 * Tests the weather section of HomeActivity: the venue page for Rio de Janeiro, the page that
 * follows the device location, the background and icon names YahooIcones picks from a condition
 * and the clock, and the Portuguese date strings. openWeather opens menu item 5 and waits for a
 * pager with two children. Child 0 follows the device location and child 1 is the venue. Tests
 * then wait for that page's progress bar to go before reading it. tearDown passes null to
 * Host.setClock after every test.
 */
package br.com.zenderia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.zenderia.activity.HomeActivity;
import br.com.zenderia.classes.YahooIcones;
import br.com.zenderia.gps.GeolocationObserver;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Weather: venue page, device-location page, background/icon rules, date strings. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

	/**
	 * Kept so that a test can take the activity through pause, stop and destroy.
	 */
	private ActivityController<HomeActivity> controller;
	private HomeActivity home;

	@Before
	public void setUp() throws Exception {
		Host.startServers();
		// The location singleton outlives a test; a fresh one listens to this test's LocationManager.
		Field f = GeolocationObserver.class.getDeclaredField("mInstance");
		f.setAccessible(true);
		// The field is static, so the target object is null. Clearing it makes the next use build
		// a new instance.
		f.set(null, null);
	}

	@After
	public void tearDown() throws Exception {
		Host.setClock(null);
	}

	/** Opens Clima; returns the pager (child i = page i, pages are added in order). */
	private ViewGroup openWeather() {
		controller = Robolectric.buildActivity(HomeActivity.class).setup();
		home = controller.get();
		ListView menu = (ListView) home.findViewById(R.id.listViewMenu);
		menu.performItemClick(menu.getAdapter().getView(5, null, menu), 5, 5);
		// The pager exists only once the weather screen shows, and its pages arrive later, hence
		// both conditions.
		Host.waitFor(() -> home.findViewById(R.id.viewPagerClima) != null
				&& ((ViewGroup) home.findViewById(R.id.viewPagerClima)).getChildCount() == 2);
		return (ViewGroup) home.findViewById(R.id.viewPagerClima);
	}

	private static void waitGone(View page) {
		// A GONE progress bar marks the end of loading, whether data arrived or not.
		Host.waitFor(() -> page.findViewById(R.id.pb_clima).getVisibility() == View.GONE);
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static int resId(View page, int id) {
		// getCreatedFromResId gives the resource the drawable was built from, so images are
		// compared as R.drawable ids.
		return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void venuePageShowsRioWeatherAndForecast() throws Exception {
		// 10:00 falls inside the 08:00–18:59 daytime window, so the venue gets the sun background.
		Host.setClock("31/12/2013 10:00:00");
		View venue = openWeather().getChildAt(1);
		waitGone(venue);
		assertEquals(View.VISIBLE, venue.findViewById(R.id.tv_current_temp).getVisibility());
		assertEquals("27", text(venue, R.id.tv_current_temp));
		assertEquals("RIO DE JANEIRO", text(venue, R.id.tv_current_city));
		assertEquals("TERÇA-FEIRA, 31 DE DEZEMBRO", text(venue, R.id.tv_current_date));
		assertEquals(R.drawable.bg_sol, resId(venue, R.id.iv_bg_clima));
		assertEquals(R.drawable.icon_sol, resId(venue, R.id.iv_current_icone));
		ViewGroup rows = (ViewGroup) venue.findViewById(R.id.layout_forecasts);
		assertEquals(5, rows.getChildCount());
		assertEquals("29", text(rows.getChildAt(0), R.id.tv_temp_max));
		assertEquals("19", text(rows.getChildAt(0), R.id.tv_temp_min));
		// weekday from the answer's English name in Portuguese; day and month from the device
		assertEquals(true, text(rows.getChildAt(0), R.id.tv_day_forecast)
				.matches("(SEGUNDA|TERÇA|QUARTA|QUINTA|SEXTA)-FEIRA, 31 DE DEZEMBRO|(SÁBADO|DOMINGO), 31 DE DEZEMBRO"));
		// The forecast crosses into the next year: row 0 is 31 December and row 1 is 1 January.
		assertEquals(true, text(rows.getChildAt(1), R.id.tv_day_forecast).endsWith(", 1 DE JANEIRO"));
		assertEquals(R.drawable.icon_sol, resId(rows.getChildAt(0), R.id.iv_icone_forecast));
		// Showers maps to the rain icon and Mostly Sunny to the sun icon.
		assertEquals(R.drawable.icon_chuva, resId(rows.getChildAt(2), R.id.iv_icone_forecast)); // Showers
		assertEquals(R.drawable.icon_sol, resId(rows.getChildAt(3), R.id.iv_icone_forecast)); // Mostly Sunny
	}

	private void giveLocation(double lat, double lng) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(location);
	}

	@Test
	public void currentPageFollowsDeviceLocation() throws Exception {
		Host.setClock("04/09/2013 10:00:00");
		View current = openWeather().getChildAt(0);
		// For this fix the page shows São Paulo, 18 degrees and a cloudy background.
		giveLocation(-23.5505, -46.6333);
		waitGone(current);
		assertEquals("18", text(current, R.id.tv_current_temp));
		assertEquals("SÃO PAULO", text(current, R.id.tv_current_city));
		assertEquals("QUARTA-FEIRA, 4 DE SETEMBRO", text(current, R.id.tv_current_date));
		assertEquals(R.drawable.bg_nublado, resId(current, R.id.iv_bg_clima));
		// Once the city is found, no location listener remains registered.
		assertEquals(0, locationListeners()); // the city is found: no more fixes are asked for
	}

	private int locationListeners() {
		return shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().size();
	}

	@Test
	public void locationWithoutCityShowsNoDataBackground() {
		View current = openWeather().getChildAt(0);
		// A fix with no city gives the no-data background and hides the temperature.
		giveLocation(0.0, -30.0);
		waitGone(current);
		assertEquals(R.drawable.bg_sem_dados, resId(current, R.id.iv_bg_clima));
		assertEquals(View.INVISIBLE, current.findViewById(R.id.tv_current_temp).getVisibility());

		// a discarded page stops the location updates it asked for
		assertEquals(1, locationListeners());
		controller.pause().stop().destroy();
		assertEquals(0, locationListeners());
	}

	@Test
	public void backgroundsGetNightOutsideDaytimeIconsNever() throws Exception {
		// The hour boundaries show that daytime runs from 08:00 through 18:59, so 07:59 and 19:00
		// both give the night background.
		String[][] byHour = {{"07:59", "_noite"}, {"08:00", "_sol"}, {"18:59", "_sol"}, {"19:00", "_noite"}};
		for (String[] c : byHour) {
			Host.setClock("04/09/2013 " + c[0] + ":00");
			assertEquals(c[0], c[1], YahooIcones.geyImagesName("SUNNY", YahooIcones.BGS));
			// Icons ignore the hour: SUNNY gives _sol at every entry.
			assertEquals(c[0], "_sol", YahooIcones.geyImagesName("SUNNY", YahooIcones.ICONS));
		}
		assertEquals("_nublado", YahooIcones.geyImagesName("CLOUDY", YahooIcones.ICONS));
		assertEquals("_sol", YahooIcones.geyImagesName("PARTLY CLOUDY", YahooIcones.ICONS));
		assertEquals("_chuva", YahooIcones.geyImagesName("LIGHT RAIN", YahooIcones.ICONS));
		// An unrecognised condition falls back to the rain icon.
		assertEquals("_chuva", YahooIcones.geyImagesName("SOMETHING NEW", YahooIcones.ICONS));
		assertEquals("_chuva", YahooIcones.geyImagesName("AM THUNDERSTORMS", YahooIcones.ICONS));

		// through the screen: the venue at night gets the night background, the icon stays
		View venue = openWeather().getChildAt(1);
		waitGone(venue);
		assertEquals(R.drawable.bg_noite, resId(venue, R.id.iv_bg_clima));
		assertEquals(R.drawable.icon_sol, resId(venue, R.id.iv_current_icone));
	}
}
