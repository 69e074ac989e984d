/*
 * Full-screen alarm screen that wakes the device, plays a looping beep with repeating vibration,
 * and shows a non-cancelable dialog about the lecture scheduled for now. The lecture is looked up
 * in the local database with day and hour strings built from the current time. Pressing OK stops
 * the sound and vibration, releases the wake lock and closes the screen, and onDestroy repeats
 * that cleanup while the lock is still held.
 */
package br.com.zenderia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import br.com.zenderia.R;
import br.com.zenderia.database.DAO;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class ReceiverAlarm extends Activity {

	private Vibrator vibtator;
	private PowerManager.WakeLock wl;
	private MediaPlayer mp;
	private DAO mDataBase;

	@SuppressLint({ "Wakelock", "SimpleDateFormat" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Wake the device and show the alarm over the lock screen.
		wl = ((PowerManager) getSystemService(Context.POWER_SERVICE))
				.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Nivea Sun");
		// The lock is held until OK is pressed, or until the activity is destroyed before that.
		wl.acquire();

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		setContentView(R.layout.activity_splash);

		mDataBase = new DAO(this);

		SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM"); 
		Calendar c = Calendar.getInstance(); 

		// Builds the day key; for example 5 March formats as "05/03" and becomes "05.03".
		String d = curFormater.format(c.getTime()).replace("/", ".");
		// The hour key has no zero padding for minutes: 14:30 gives "14h30", 14:05 gives "14h5",
		// and 14:00 stays "14h". Stored lecture hours must use the same form to match.
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY)).concat("h");
		int minute = c.get(Calendar.MINUTE);

		if(minute > 0){
			hour = hour.concat(String.valueOf(minute));
		}

		// Both day and hour must match exactly, so an alarm firing a minute off finds no row and
		// the generic message is shown.
		String query =  "SELECT * FROM lecture WHERE day = \"" + d + "\" and hour = \"" +
				hour + "\" ORDER BY hour ASC" + ";";

		List<Map<String, String>> lectureList = mDataBase.selectPreferences(query);
		Log.e("alarme", lectureList.toString());

		vibtator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		mp = MediaPlayer.create(getApplicationContext(), R.raw.beep);
		mp.setLooping(true);
		mp.start();

		vibratorOn();
		String msg = null;

		if (!lectureList.isEmpty()) {
			// Only the first matching lecture's title is used, even when several rows match.
			msg = "A palestra " + lectureList.get(0).get("title")
					+ " irá começar em instantes.";
		} else {
			msg = "A palestra começará em instantes.";
		}

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Congresso Oftalmologia");		
		alert.setIcon(R.drawable.ic_launcher);
		alert.setMessage(msg)
		.setCancelable(false)
		.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				mp.stop();
				mp.release();
				vibtator.cancel();
				if (wl.isHeld()) {
					wl.release();
				}
				finish();
			}
		});
		alert.show();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroyed before OK (for example on rotation): sound, vibration and lock end here.
		if (wl.isHeld()) {
			mp.release();
			vibtator.cancel();
			wl.release();
		}
	}

	private void vibratorOn() {
		// Starts at once, vibrates 200 ms, pauses 500 ms; repeat index 0 loops the whole pattern
		// until cancel() is called.
		long pattern[] = { 0, 200, 500 };

		vibtator.vibrate(pattern, 0);
	}

}
