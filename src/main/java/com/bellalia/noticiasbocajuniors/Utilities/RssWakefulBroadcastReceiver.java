/*
 * Runs the periodic news check. An inexact repeating alarm, set up by setAlarm, broadcasts to this
 * receiver. onReceive then hands RssService an intent with the feed list address and the
 * notification settings, queued through RssJobIntentService. The static alarmMgr marks that the
 * alarm was set in this process; cancelAlarm clears it so that setAlarm can set it again.
 */
package com.bellalia.noticiasbocajuniors.Utilities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.bellalia.noticiasbocajuniors.core.R;
import com.bellalia.rssservice_library.RssJobIntentService;
import com.bellalia.rssservice_library.RssService;

public class RssWakefulBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            Intent startServiceIntent = new Intent(context, RssService.class);
            startServiceIntent.putExtra("UrlFeedsList",
                    "http://www.feeds-provider.example/apps//torneos/GetFeedsPorEquipo.asp?IdEquipo=4");
            startServiceIntent.putExtra("ShowNotifications", true);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            Boolean showNotifications = prefs.getBoolean("notifications_new_message", true);
            // Replaces the true put above: the user's notifications_new_message preference
            // decides, and it defaults to on.
            startServiceIntent.putExtra("ShowNotifications",showNotifications);
            startServiceIntent.putExtra("NotificationColor",Color.BLUE);
            startServiceIntent.putExtra("NotificationTitle", context.getResources().getString(R.string.app_name));
            startServiceIntent.putExtra("NotificationText", "Hay noticias nuevas para leer");
            startServiceIntent.putExtra("PackageName","com.bellalia.noticiasbocajuniors.core");
            startServiceIntent.putExtra("ClassName","com.bellalia.noticiasbocajuniors.core.MainActivity");
            startServiceIntent.putExtra("FragmentId","Portada");
            startServiceIntent.putExtra("ActionResp","com.bellalia.intent.action.noticiasbocajuniors.MESSAGE_PROCESSED");
            startServiceIntent.putExtra("datakeyfeeds","feeds");

            RssJobIntentService.enqueueWork(context, startServiceIntent);


        }

        private static AlarmManager alarmMgr;
        private static PendingIntent alarmIntent;

        /**
         * Active la alarma que ejecuta el WakefulBroadcastReceiver
         * @param context Contexto de la aplicacion
         */
        public static void setAlarm(Context context){

            // Only the first call in a process schedules; later calls do nothing until cancelAlarm
            // sets alarmMgr back to null.
            if (alarmMgr==null) {

                alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent(context, RssWakefulBroadcastReceiver.class);
                // Request code 0 and this same intent give the same PendingIntent on every call,
                // so scheduling again replaces the previous alarm instead of adding another.
                alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

                //get user settings
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                // sync_frequency is stored as text in minutes: the default 15 gives 15*60*1000 =
                // 900000 ms. A non-numeric value makes parseInt throw, and a value of 0 or less
                // leaves the alarm unset.
                int frecuencia = Integer.parseInt(sp.getString("sync_frequency", "15"))*(60*1000);
                if (frecuencia>0) {
                    // The first run is due 30 seconds from now on the elapsed-realtime clock,
                    // which keeps counting during sleep, and the device is woken for each run.
                    alarmMgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 30 * 1000,
                            frecuencia, alarmIntent);
                }
            }
        }

        /**
         * Cancela la alarma del WakefulBroadcastReceiver
         * @param context Contexto de la aplicacion
         */
        public static void cancelAlarm(Context context) {
            // If the alarm has been set, cancel it.
            if (alarmMgr!= null) {
                alarmMgr.cancel(alarmIntent);
                alarmMgr=null;
            }
        }
}
