/*
 * Shows the current weather and a forecast list for a place found either by device location or by
 * fixed coordinates. setCurrentLocation starts the shared GeolocationObserver or goes straight to
 * reverse geocoding. A location fix leads to GeocodeReverseAsync, whose city and state feed
 * YahooAsync, whose parsed result fills the views in onRequestFinished. Once a geocode has
 * succeeded or failed, flags stop later fixes from starting another lookup, and detaching from the
 * window unregisters from the location observer. Only the Context-and-day constructor inflates the
 * views that these callbacks use.
 */
package br.com.zenderia.classes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.zenderia.R;
import br.com.zenderia.geoCodeReverse.GeocodeReverseAsync;
import br.com.zenderia.gps.GeolocationObserver;
import br.com.zenderia.listeners.OnGeocodeReverseObserver;
import br.com.zenderia.listeners.OnLocationObserver;
import br.com.zenderia.listeners.OnRequestListener;
import br.com.zenderia.parser.YahooParseJson;
import br.com.zenderia.utils.Util;
import br.com.zenderia.yahoo.YahooAsync;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Campo onde estara a pagina do Clima/Tempo.
 * Nesta classe contem todos o tratamento da selecionar da cidade,
 * tanto tendo a atual localizacao, como tambem, mostrando o tempo paras
 * outras cidades.
 * 
 */
@SuppressLint("DefaultLocale")
public class ClimaLayout extends LinearLayout implements OnLocationObserver, OnGeocodeReverseObserver, OnRequestListener<YahooParseJson>{

	private Context mContext;
	private View mViewMain;
	private LinearLayout mLayoutForecasts;
	private RelativeLayout mLayoutCurrentForecast;
	private TextView mTextCurrentTemp;
	private TextView mTextCurrentCity;
	private TextView mTextCurrentDate;
	private String mAtualCity;
	private String mAtualState;
	private String packageApp;
	private ImageView mIconeCurrentTemp;
	private ImageView mCurrentBG;
	private String mCodeCityYahoo;
	private GeolocationObserver geolocation;
	private GeocodeReverseAsync geocodeReverse;
	private ProgressBar mProgress;
	private String mDay;
	private boolean isLoadPosition = false;
	private boolean isErrorPosition = false;
	
	/**
	 * Inflates nothing and leaves every field null.
	 */
	public ClimaLayout(Context context, AttributeSet atribut) {
		super(context, atribut);
	}

	/**
	 * The day string is shown as the current date, and the current-weather views stay invisible
	 * until the first result arrives.
	 */
	public ClimaLayout(Context context, String day){
		super(context);
		mContext = context;
		mViewMain = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.page_clima_layout, this);
		mProgress = (ProgressBar)mViewMain.findViewById(R.id.pb_clima);
		// Pegar as referencias da Layout
		mLayoutCurrentForecast = (RelativeLayout)mViewMain.findViewById(R.id.layout_current_forecast);
		mLayoutForecasts = (LinearLayout)mViewMain.findViewById(R.id.layout_forecasts);
		mTextCurrentTemp = (TextView)mViewMain.findViewById(R.id.tv_current_temp);
		mTextCurrentCity = (TextView)mViewMain.findViewById(R.id.tv_current_city);
		mTextCurrentDate = (TextView)mViewMain.findViewById(R.id.tv_current_date);
		mIconeCurrentTemp = (ImageView)mViewMain.findViewById(R.id.iv_current_icone);
		mCurrentBG = (ImageView)mViewMain.findViewById(R.id.iv_bg_clima);
		mTextCurrentCity.setTypeface(Util.getTypeface(getResources(), Util.HELVETICA_THCN));
		mTextCurrentDate.setTypeface(Util.getTypeface(getResources(), Util.HELVETICA_LTCN));
		mTextCurrentTemp.setTypeface(Util.getTypeface(getResources(), Util.HELVETICA_BDCN));
		// Nao deve aparecer nad ate a conclusao da requisicao
		mTextCurrentTemp.setVisibility(View.INVISIBLE);
		mLayoutCurrentForecast.setVisibility(View.INVISIBLE);
		// Name do App
		packageApp = mContext.getPackageName(); 
		
		mDay = day;
	}
	
	/**
	 * Obter dados da localizacao o Clima
	 * 
	 * @param isCurrent
	 */
	public void setCurrentLocation(boolean isCurrent){
		// When true, this view registers with the process-wide observer and starts updates; when
		// false, location is skipped entirely.
		if (isCurrent) {
			geolocation  = GeolocationObserver.getInstance(mContext);
			geolocation.addObserver(this);
			geolocation.requestUpdates();
		}else{
			// Localizacao fixa
			double lat =  -22.978881;
			// The fixed coordinates go directly to reverse geocoding, so geolocation stays null
			// and stopLocation does nothing.
			double log = -43.413420;
			setOnGeocodeReverse(lat, log);
		}
	}
	
	/**
	 * Setar o Listener de Geocode Reverse
	 * 
	 * @param lat
	 * @param log
	 */
	private void setOnGeocodeReverse(double lat, double log){
		// Each call creates a new task, which replaces the previous reference and reports back to
		// this view.
		geocodeReverse = new GeocodeReverseAsync(mContext, lat, log);
		geocodeReverse.setOnGeocodeListener(this);
		geocodeReverse.execute();
	}
	
	@Override
	public void onRequestError(int errorCode, String error) {
		// A weather request error only hides the spinner; the current-forecast views stay
		// invisible.
		mProgress.setVisibility(View.GONE);
	}

	
	/**
	 * metodo para pegar o resultado da classe YahooAsync 
	 * 
	 */
	@Override
	@SuppressLint("DefaultLocale")
	public void onRequestFinished(boolean status, YahooParseJson result) {
		// Only the first result is drawn, because mCodeCityYahoo is set from result.identifier at
		// the end, and later results are skipped while it is non-null.
		if (mCodeCityYahoo == null ) {
			// Setar as informacoes
			mTextCurrentTemp.setText(result.currentPreview);
			// The replacement runs before uppercasing, so "Sao Paulo" becomes "SÃO PAULO".
			mTextCurrentCity.setText((result.currentCity.replace("Sao","S\u00e3o")).toUpperCase());
			mTextCurrentDate.setText(mDay);
			// Drawable names come from YahooIcones. The BGS lookup returns "_noite" outside hours
			// 8 to 18, so "SUNNY" at 10h gives "bg_sol" and at 21h gives "bg_noite"; the ICONS
			// lookup ignores the hour. getIdentifier returns 0 when no drawable has that name.
			int idImageBG = getResources().getIdentifier("bg"+YahooIcones.geyImagesName((result.nameCurrentIcon.toUpperCase()), YahooIcones.BGS), "drawable", packageApp);
			int idImageCurrentIcon = getResources().getIdentifier("icon"+YahooIcones.geyImagesName((result.nameCurrentIcon.toUpperCase()), YahooIcones.ICONS), "drawable", packageApp);
			// Setar os background
			mCurrentBG.setImageResource(idImageBG);
			mIconeCurrentTemp.setImageResource(idImageCurrentIcon);
			
			List<Map<String, String>> mListForecast = result.mListForecast;
			
			// pegar a data atual
			Calendar c = Calendar.getInstance();
			// Criar os forecast
			for (int i = 0; i < mListForecast.size(); i++) {
				try {
					if (i > 0) {
						// Row 0 uses today's date and each later row one day more, so the third
						// row shows today plus two days.
						c.add(Calendar.DATE, 1);
					}
					// A fresh row is built for each forecast map, whose "text", "day", "low" and
					// "high" keys drive the icon, the label and the temperatures.
					RelativeLayout r = (RelativeLayout)LayoutInflater.from(mContext).
															inflate(R.layout.field_forecast, null,false).findViewById(R.id.field_forecast);
					// Adds 5 raw pixels above each row; setPadding does not scale by density.
					r.setPadding(0, 5, 0, 0);
					Map<String,String> map = mListForecast.get(i);
					int idIcones = getResources().getIdentifier("icon"+YahooIcones.geyImagesName(map.get("text").toUpperCase(),
							YahooIcones.ICONS), "drawable", packageApp);
					TextView textDay = (TextView)r.findViewById(R.id.tv_day_forecast);
					TextView textMin = (TextView)r.findViewById(R.id.tv_temp_min);
					TextView textMax = (TextView)r.findViewById(R.id.tv_temp_max);
					ImageView ivIcone = (ImageView)r.findViewById(R.id.iv_icone_forecast);
					textDay.setTypeface(Util.getTypeface(getResources(), Util.HELVETICA_LTCN));
					textMin.setTypeface(Util.getTypeface(getResources(), Util.HELVETICA_LTCN));
					textMax.setTypeface(Util.getTypeface(getResources(), Util.HELVETICA_LTCN));
					
					// The label reads as the day name, a comma, the day of month from the advanced
					// calendar, " DE " and the month name for the 0-based Calendar.MONTH.
					textDay.setText(Util.getNameDay(mContext, 0, map.get("day"))+", "+c.get(Calendar.DAY_OF_MONTH)+
									" DE "+Util.getNameMonth(mContext, c.get(Calendar.MONTH)));
					textMin.setText(map.get("low"));
					textMax.setText(map.get("high"));
					ivIcone.setImageResource(idIcones);
					
					mLayoutForecasts.addView(r);
				} catch (Exception e) {
					// An exception in any row ends the rows; those already added stay and the
					// current forecast is still shown.
					break;
				}
			}
			// The current weather is shown even when the loop stopped early.
			mLayoutCurrentForecast.setVisibility(View.VISIBLE);
			mTextCurrentTemp.setVisibility(View.VISIBLE);
			// parar/remover o Bar Progress
			mProgress.setVisibility(View.GONE);
			mCodeCityYahoo = result.identifier;
		}
	}

	@Override
	public void onUpdateGeocodeRevrse(String city, String state) {
		// Setting this flag makes onLocationChanged ignore fixes that are still arriving after a
		// geocode has succeeded.
		isLoadPosition = true;
		stopLocation();
		mAtualCity = city;
		mAtualState = state;
		// Forwards the geocoded city and state to the weather request, which reports back through
		// onRequestFinished or onRequestError.
		YahooAsync yahoo = new YahooAsync(mAtualCity, mAtualState, mContext);
		yahoo.setOnRequestListener(this);
		yahoo.execute();
	}

	@Override
	public void onGeocodeError(String msg) {
		mProgress.setVisibility(View.GONE);
		// After a geocode error, later location fixes no longer start a lookup.
		isErrorPosition = true;
		mCurrentBG.setImageResource(R.drawable.bg_sem_dados);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A discarded page no longer listens to the shared location observer.
		stopLocation();
	}

	private void stopLocation() {
		// geolocation is null when the fixed coordinates were used or when setCurrentLocation was
		// never called.
		if (geolocation != null) {
			geolocation.removeObserver(this);
			geolocation.removeUpdates();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Fixes that arrive before either flag is set each start a reverse geocode; once either
		// flag is set, fixes are dropped.
		if (!isLoadPosition && !isErrorPosition) {
			double lat = location.getLatitude();
			double log = location.getLongitude();
			setOnGeocodeReverse(lat, log);
		}
	}
}
