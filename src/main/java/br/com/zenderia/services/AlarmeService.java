/*
 * Android service that schedules a wake-up alarm through AlarmManager each time it is started. The
 * alarm opens the ReceiverAlarm activity with a message extra. The alarm time is the current
 * moment, so the activity opens right away. The service does not support binding.
 */
package br.com.zenderia.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import br.com.zenderia.activity.ReceiverAlarm;

import java.util.Calendar;

public class AlarmeService extends Service{
			
		
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Runs on every start, so repeated starts schedule the alarm again.
		starterActivityAlarm();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void starterActivityAlarm() {

		Bundle bundle =  new Bundle();
		bundle.putString("message", "Alarme");
		
		Intent alarmIntent = new Intent(AlarmeService.this, ReceiverAlarm.class);
		alarmIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		alarmIntent.putExtras(bundle);
		// Request code 5 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent and
		// update its extras, so each new set replaces the earlier alarm.
		PendingIntent pIntent = PendingIntent.getActivity(AlarmeService.this, 5, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		// Adding zero seconds leaves the time at the current moment.
		cal.add(Calendar.SECOND, 0);
		
		AlarmManager alarme = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarme.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pIntent);
		
	}
}
