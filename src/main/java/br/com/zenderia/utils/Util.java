/*
 * Static helpers for the app's screens: loading bundled fonts by a numeric id, showing a toast
 * that replaces the previous one, checking mobile or Wi-Fi connectivity, parsing and subtracting
 * dates, fetching a URL body as text, and turning day and month numbers into localized names. The
 * only shared state is the last toast, kept so the next one can cancel it. The HTTP helper is
 * synchronized, so concurrent callers wait for each other.
 */
package br.com.zenderia.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.widget.Toast;

import br.com.zenderia.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ReadOnlyBufferException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

@SuppressLint("SimpleDateFormat")
public abstract class Util {
	
	/**
	 * These ids are the case labels in getTypeface, so each must stay distinct and match its path
	 * constant below.
	 */
	public static final int HELVETICA_BDCN = 0;
	public static final int HELVETICA_CN = 1;
	public static final int HELVETICA_HVCN = 2;
	public static final int HELVETICA_LTCN = 3;
	public static final int HELVETICA_THCN = 4;
	public static final int PROXIMA_NOVA_SEMIBOLD = 5;
	public static final int PROXIMA_NOVA_REGULAR = 6;
	public static final int PROXIMA_NOVA_BOLD = 7;

	/**
	 * Paths relative to the app's assets folder. The LTCN file name contains a space.
	 */
	private static final String	HELVETICA_BDCN_PATH = "fonts/HelveticaNeueLTStd-BdCn.otf";
	private static final String	HELVETICA_CN_PATH = "fonts/HelveticaNeueLTStd-Cn.otf";
	private static final String	HELVETICA_HVCN_PATH = "fonts/HelveticaNeueLTStd-HvCn.otf";
	private static final String	HELVETICA_LTCN_PATH = "fonts/HelveticaNeueLTStd-LtCn 2.otf";
	private static final String	HELVETICA_THCN_PATH = "fonts/HelveticaNeueLTStd-ThCn.otf";
	private static final String	PROXIMA_NOVA_SEMIBOLD_PATH = "fonts/ProximaNova-Semibold.otf";
	private static final String	PROXIMA_NOVA_REGULAR_PATH = "fonts/ProximaNova-Regular.otf";
	private static final String	PROXIMA_NOVA_BOLD_PATH = "fonts/ProximaNova-Bold.otf";
	
	/**
	 * The most recent toast. It is cancelled before the next one is shown, so rapid messages
	 * replace each other instead of queuing.
	 */
	private static Toast mToast;
	
	/**
	 * Mostra Toast de mensagem na tela
	 * @param context
	 * @param message
	 */
	public static void showToast(Context context, String message) {
		if (mToast != null) mToast.cancel();
		mToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		mToast.show();
	}
	
	/**
	 * Pega uma fonte Helvetica específica
	 * @param resources
	 * @param typefaceId
	 * @return
	 */
	public static Typeface getTypeface(Resources resources, int typefaceId) {
		// A new Typeface is created from the asset on every call; nothing is cached.
		final Typeface typeface;
		
		// Only ids 0 to 7 are valid. Any other id throws.
		switch (typefaceId) {
			
			case HELVETICA_BDCN :
				typeface = Typeface.createFromAsset(resources.getAssets(), HELVETICA_BDCN_PATH);
				break;
			
			case HELVETICA_CN :
				typeface = Typeface.createFromAsset(resources.getAssets(), HELVETICA_CN_PATH);
				break;
				
			case HELVETICA_HVCN :
				typeface = Typeface.createFromAsset(resources.getAssets(), HELVETICA_HVCN_PATH);
				break;

			case HELVETICA_LTCN :
				typeface = Typeface.createFromAsset(resources.getAssets(), HELVETICA_LTCN_PATH);
				break;
	
			case HELVETICA_THCN :
				typeface = Typeface.createFromAsset(resources.getAssets(), HELVETICA_THCN_PATH);
				break;

			case PROXIMA_NOVA_SEMIBOLD :
				typeface = Typeface.createFromAsset(resources.getAssets(), PROXIMA_NOVA_SEMIBOLD_PATH);
				break;

			case PROXIMA_NOVA_REGULAR :
				typeface = Typeface.createFromAsset(resources.getAssets(), PROXIMA_NOVA_REGULAR_PATH);
				break;

			case PROXIMA_NOVA_BOLD :
				typeface = Typeface.createFromAsset(resources.getAssets(), PROXIMA_NOVA_BOLD_PATH);
				break;
				
			default :
		        throw new RuntimeException("** FONT ERROR!");
		}
	
		return typeface;
	}	
	
	/**
	 * Verifica se existe conexão ativa com a internet
	 * @param Context context
	 * @return boolean
	 */
	public static boolean hasConectivity(Context context) {
		try {
			// Both connection branches return directly. The final return false is reached only
			// when an exception is caught, for example a null context.
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			// A device without one of the two networks, such as a Wi-Fi-only tablet, has no network
			// info for it. Any exception while checking returns false.
			NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if((mobile != null && mobile.isConnected()) || (wifi != null && wifi.isConnected()))
				return true;
			else
				return false;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Converte String no formato dd/MM/yyyy HH:mm:ss em Date
	 * @param String dateString
	 * @return Date
	 */
	public static Date stringToDate(String dateString) {
		Date date = null;
		// A new formatter is made on each call, so nothing is shared between threads.
		// SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
		// failing.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		try {
			date = sdf.parse(dateString);
		} catch (ParseException e) {
		} catch (java.text.ParseException e) {
			// On a parse failure, date stays null and null is returned.
			e.printStackTrace();
		}
		return date;
	}
	
	/**
	 * The result is positive when targetDate is later. The conversion truncates toward zero: 1500
	 * ms gives 1 and -1500 ms gives -1. Both dates must be non-null.
	 */
	public static long getReimanderSeconds(Date currentDate, Date targetDate) {	  
		  long diffInMs = targetDate.getTime() - currentDate.getTime(); 
		  long diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffInMs); 
		  return diffInSec;
	}
	
	/**
	 * Retorna json recebido em uma URL
	 * @param String MyURL
	 * @return String JSONResponse
	 * @throws IOException 
	 * @throws URISyntaxException 
	 */
	public static synchronized String doHttpGet(String MyURL) throws URISyntaxException, IOException {
		// Stays null when a connect or socket timeout, protocol error or buffer exception is
		// caught. Other IOExceptions and URISyntaxException reach the caller.
		String JSONResponse = null;

		try {
			HttpParams httpParameters = new BasicHttpParams();
			
			// Both the connect timeout and the read timeout are 15 × 1000 = 15000 ms, and they are
			// applied to this request through its params.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 15 * 1000);
			HttpConnectionParams.setSoTimeout(httpParameters, 15 * 1000);

			// A fresh client is built per call, so no connections are reused between calls.
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet();
			request.setParams(httpParameters);
			request.setURI(new URI(MyURL));

			HttpResponse responseURL = client.execute(request);

			if(responseURL != null) {
				// Read response to string
				BufferedReader br1 = new BufferedReader(new InputStreamReader(responseURL.getEntity().getContent()));
				StringBuilder sb = new StringBuilder();
				String line;

				// readLine strips line terminators and each line gets "\n" back, so "\r\n" endings
				// become "\n" and a non-empty body always ends with "\n". Bytes are decoded with
				// the platform default charset.
				while( (line = br1.readLine()) != null)
					sb.append(line + "\n");

				// The reader is closed only when every line was read; if readLine throws, it is
				// left open.
				br1.close();
				JSONResponse = sb.toString();
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (ReadOnlyBufferException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		}
		return JSONResponse;
	}
	
	/**
	 * Obtém dia da semana por extenso
	 * @param dayNumber
	 * @return
	 */
	public static String getNameDay(Context context, int dayNumber, String DayNumberName){
		// If nothing matches, the name passed in is returned unchanged. Each branch tests
		// dayNumber first, so dayNumber Calendar.MONDAY with name "Sun" gives Monday. Unless the
		// first test matches on dayNumber, equals is called on DayNumberName, so it must not be
		// null.
		String dayString = DayNumberName;
		
		if (dayNumber == Calendar.MONDAY || DayNumberName.equals("Mon")){
			dayString = context.getString(R.string.text_calendar_monday);
		}else if (dayNumber == Calendar.TUESDAY || DayNumberName.equals("Tue")){
			dayString = context.getString(R.string.text_calendar_tuesday);
		}else if (dayNumber == Calendar.WEDNESDAY || DayNumberName.equals("Wed")){
			dayString = context.getString(R.string.text_calendar_wednesday);
		}else if (dayNumber == Calendar.THURSDAY || DayNumberName.equals("Thu")){
			dayString = context.getString(R.string.text_calendar_thursday);
		}else if (dayNumber == Calendar.FRIDAY || DayNumberName.equals("Fri")){
			dayString = context.getString(R.string.text_calendar_friday);
		}else if (dayNumber == Calendar.SATURDAY || DayNumberName.equals("Sat")){
			dayString = context.getString(R.string.text_calendar_saturday);
		}else if (dayNumber == Calendar.SUNDAY || DayNumberName.equals("Sun")){
			dayString = context.getString(R.string.text_calendar_sunday);
		}
		
		return dayString;
	}
	
	public static String getNameMonth(Context context, int month){
		String monthName = "";
		// Calendar months are 0-based: 0 gives January and 11 gives December. Any value outside 0
		// to 11 falls through to the empty string.
		monthName = month == Calendar.JANUARY ? context.getString(R.string.text_calendar_january) : month == Calendar.FEBRUARY ? context.getString(R.string.text_calendar_february) : month == Calendar.MARCH ? context.getString(R.string.text_calendar_march) : month == Calendar.APRIL ? context.getString(R.string.text_calendar_april) : month == Calendar.MAY ? context.getString(R.string.text_calendar_may) : month == Calendar.JUNE ? context.getString(R.string.text_calendar_june) : month == Calendar.JULY ? context.getString(R.string.text_calendar_july) : month == Calendar.AUGUST ? context.getString(R.string.text_calendar_august) : month == Calendar.SEPTEMBER ? context.getString(R.string.text_calendar_september) : month == Calendar.OCTOBER ? context.getString(R.string.text_calendar_october) : month == Calendar.NOVEMBER ? context.getString(R.string.text_calendar_november) : month == Calendar.DECEMBER ? context.getString(R.string.text_calendar_december) : monthName;
		return monthName;
	}
	
}
