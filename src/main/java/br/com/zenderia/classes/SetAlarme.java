package br.com.zenderia.classes;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import br.com.zenderia.services.AlarmeService;
import br.com.zenderia.utils.Util;

import java.util.Calendar;
import java.util.Date;

/**
 * Responsavel por disparar/remover alarmes. Basta
 * apenas que chame a classe
 * SetAlarme.doSerAlarme(String data, int id, int minutos, context)
 * ou
 * SetAlarme.cancellAlarme(int id, context)
 * ambas sendo estaticas.
 * 
 *
 */
public class SetAlarme{
	
	
	public static void doSerAlarme(String strintDate, int id, int time,Context context) {
		
		Calendar c = Calendar.getInstance();
		Date d = c.getTime();
		Date yourDate = Util.stringToDate(strintDate);
		// The interval is treated as seconds, because time is in minutes and is multiplied by 60
		// before subtracting.
		long timerInterval = Util.getReimanderSeconds(d, yourDate);
		// Example: an event 3600 s away with time 15 gives 3600 - 900 = 2700, so the alarm fires
		// 45 minutes from now.
		long timeSubtraction = timerInterval - (time * 60);
		
		// A negative value means the reminder moment has passed, so no alarm is set.
		if(timeSubtraction >= 0){
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			
			// Tempo que ira setar o alarme
			calendar.add(Calendar.SECOND,(int)timeSubtraction);
	
			Intent intentServiceAlarm = new Intent(context, AlarmeService.class);
			// id is the request code. Reusing an id replaces that alarm's intent, and
			// cancellAlarme needs the same id to find it.
			PendingIntent pendingIntent = PendingIntent.getService(context, id,intentServiceAlarm, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
			
			// Setar o alarme
			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			// RTC_WAKEUP uses wall-clock time and wakes the device when it fires.
			alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		}
	}
	/**
	 * Cancelar o Alarme Setado
	 * 
	 * @param context - Contexto
	 */
	public static void cancellAlarme(int id, Context context){
		Intent intentServiceAlarm = new Intent(context, AlarmeService.class);
		// Builds an intent matching the one in doSerAlarme, so the PendingIntent with this id is
		// the one cancelled.
		PendingIntent pendingIntent = PendingIntent.getService(context,id, intentServiceAlarm,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		// cancelar o Alarme
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}

}
