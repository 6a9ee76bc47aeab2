/*
 * Posts the match-start reminder when a PartidosAlarmManager alarm fires. onReceive copies the
 * match id and team names from the extras into the fields, and showNotification posts a
 * notification that opens MainActivity on Portada. The reminder is then removed from the stored
 * list and its PendingIntent cancelled, so the match no longer counts as having an alarm.
 */
package com.bellalia.noticiasbocajuniors.Utilities;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.bellalia.noticiasbocajuniors.core.MainActivity;
import com.bellalia.noticiasbocajuniors.core.R;

public class Receiver extends BroadcastReceiver {

    private int mIdPartido;
    private String mEquipo1;
    private String mEquipo2;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.mIdPartido = intent.getExtras().getInt("requestCode");
        this.mEquipo1 = intent.getExtras().getString("equipo1");
        this.mEquipo2 = intent.getExtras().getString("equipo2");
        showNotification(context);
        //Elimino la alarma
        PendingIntent pi =PendingIntent.getBroadcast(context, mIdPartido, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        pi.cancel();
    }


    public void showNotification(Context context) {
        try{
            // Prepare intent which is triggered if the
            // notification is selected

            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra(MainActivity.FRAGMENT_ID, "Portada");
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);

            // Build notification
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.cf_reloj_grey)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), com.bellalia.common.R.drawable.ic_launcher))
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setContentText("Est\u00e1 por comenzar "+mEquipo1+" vs. "+mEquipo2);
            builder.setContentIntent(pIntent);
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setAutoCancel(true);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The match id doubles as the notification id, so this reminder and a pushed message
            // about the same match replace each other.
            notificationManager.notify(mIdPartido, builder.build());

            //Remuevo la alarma
            PartidosAlarmManager.RemoveAlarm(context, mIdPartido);
        }
        catch (Exception e){
            e.printStackTrace();
        }
     }
}
