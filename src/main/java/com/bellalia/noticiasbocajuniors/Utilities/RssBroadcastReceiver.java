/*
 * On any broadcast it receives, makes sure the periodic news check is scheduled, then re-registers
 * every stored match reminder from the saved list.
 */
package com.bellalia.noticiasbocajuniors.Utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RssBroadcastReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        RssWakefulBroadcastReceiver.setAlarm(context);

        //Actualizo las alarmas de los partidos
        PartidosAlarmManager.RefreshAlarms(context);
    }

}
