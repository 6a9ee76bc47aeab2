/*
 * Keeps the match reminders the user turns on, both as system alarms and as a list in the shared
 * preferences file com.bellalia.noticiasbocajuniors.datos under the key alarms. Each entry is
 * id;equipo1;equipo2;date, and entries are joined by commas. GetAlarms parses that list and
 * SaveAlarms rewrites it whole, so every public method reads the list, changes it in memory and
 * saves it back. The match id is the alarm's request code, which lets CancelAlarm and Receiver
 * find the same PendingIntent later.
 */
package com.bellalia.noticiasbocajuniors.Utilities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.Time;

import com.bellalia.common.Entities.Partido;
import com.bellalia.common.Entities.Partidos;
import com.bellalia.noticiasbocajuniors.Entities.PartidoAlarm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PartidosAlarmManager {

    /**
     * Schedules a wakeup broadcast to Receiver ten minutes (600000 ms) before kickoff, so a match
     * at 21:00 rings at 20:50. The date is turned into text and parsed back with the same pattern,
     * and if that parse fails no alarm is set. A result of 0 or less is skipped; a time already
     * past is passed to AlarmManager as it is.
     */
    private static void SetAlarm(Context context, int pRequestCode, String pEquipo1, String pEquipo2, Date pDiaHora) {

            Intent i = new Intent(context.getApplicationContext(), Receiver.class);
            i.putExtra("requestCode", pRequestCode);
            i.putExtra("equipo1", pEquipo1);
            i.putExtra("equipo2", pEquipo2);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
        sdf.setTimeZone(TimeZone.getDefault());

            Date date = null;
            try {
                date = sdf.parse(pDiaHora.toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (date!=null) {
                //Le resto 10 minutos
                long longDate = (date.getTime())-(10*60*1000);
                if (longDate > 0) {
                    am.set(AlarmManager.RTC_WAKEUP, longDate, PendingIntent.getBroadcast(context, pRequestCode, i, 0));
                }
            }

    }
    /**
     * Rebuilds an intent equal to the one SetAlarm used, with the same request code; extras are
     * ignored when intents are compared. getBroadcast therefore returns the matching
     * PendingIntent, and cancelling it at AlarmManager and then itself removes the alarm.
     */
    private static void CancelAlarm(Context context, int pRequestCode, String pEquipo1, String pEquipo2, Date pDiaHora){
        Intent i = new Intent(context.getApplicationContext(), Receiver.class);
        i.putExtra("requestCode", pRequestCode);
        i.putExtra("equipo1", pEquipo1);
        i.putExtra("equipo2", pEquipo2);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi =PendingIntent.getBroadcast(context, pRequestCode, i, 0);

        am.cancel(pi);
        // cancel any pending alarm
        pi.cancel();
    }

    /**
     * Rebuilds the list from the stored string; an empty string gives an empty list. Each entry
     * needs four ;-separated fields and a numeric id, otherwise indexing or parseInt throws.
     */
    private static ArrayList<PartidoAlarm> GetAlarms(Context context){

        //get my preferences
        SharedPreferences prefs = context.getSharedPreferences(
                "com.bellalia.noticiasbocajuniors.datos", Context.MODE_PRIVATE);
        String myAlarms = prefs
                .getString("alarms", "");

        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("America/Argentina/Buenos_Aires"));

        ArrayList<PartidoAlarm> catResume = new ArrayList<PartidoAlarm>();

        if (myAlarms.length() > 0){
            String[] items = myAlarms.split(",");

            Date date = null;
            for (int i=0;i<items.length;i++){
                String[] itemsField = items[i].split(";");
                try {
                    date = sdf.parse(itemsField[3]);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                AddAlarmToList(catResume, Integer.parseInt(itemsField[0]), itemsField[1], itemsField[2], date);
            }
        }

        return catResume;
    }

    private static void AddAlarmToList(ArrayList<PartidoAlarm> catResume, int pIdPartido, String pEquipo1, String pEquipo2, Date pFecha){
        PartidoAlarm miAlarma = new PartidoAlarm();
        miAlarma.setIdPartido(pIdPartido);
        miAlarma.setEquipo1(pEquipo1);
        miAlarma.setEquipo2(pEquipo2);
        miAlarma.setDiaHora(pFecha);

        catResume.add(miAlarma);
    }
    /**
     * When the id appears more than once, only the last matching entry is removed, since pos keeps
     * the latest index.
     */
    private static void RemoveAlarmFromList(ArrayList<PartidoAlarm> catResume, int pRequestCode){
        int pos=-1;
        int i=0;
        for(PartidoAlarm pa: catResume){
            if (pa.getIdPartido()==pRequestCode){
                pos=i;
            }
            i++;
        }
        if (pos>=0)
            catResume.remove(pos);
    }

    public static void RemoveAlarm(Context context, int pIdPartido){
        //Traigo las alarmas
        ArrayList<PartidoAlarm> catResume=GetAlarms(context);

        //Busco la alarma
        RemoveAlarmFromList(catResume,pIdPartido);

        SaveAlarms(catResume, context);
    }



    /**
     * Toggles the reminder for a match: with no stored entry it adds one and schedules the alarm,
     * otherwise it drops the entry and cancels the alarm; either way the list is saved.
     */
    public static void AddRemoveAlarm(Context context, int pIdPartido, String pEquipo1, String pEquipo2, Date pFecha){
        //Traigo las alarmas
        ArrayList<PartidoAlarm> catResume=GetAlarms(context);

            if (!HasAlarm(context,pIdPartido)) {
                //La agrego
                AddAlarmToList(catResume,pIdPartido, pEquipo1, pEquipo2, pFecha);
                SetAlarm(context, pIdPartido, pEquipo1, pEquipo2, pFecha);
            }
            else {
                RemoveAlarmFromList(catResume,pIdPartido);
                CancelAlarm(context, pIdPartido, pEquipo1, pEquipo2, pFecha);
            }

        SaveAlarms(catResume, context);
    }
    /**
     * Writes every entry as id;equipo1;equipo2;Date.toString() and drops the trailing comma; an
     * empty list stores an empty string. commit writes synchronously, so a following GetAlarms
     * reads the new list.
     */
    private static void SaveAlarms(ArrayList<PartidoAlarm> catResume, Context context){
        //get my preferences
        SharedPreferences prefs = context.getSharedPreferences(
                "com.bellalia.noticiasbocajuniors.datos", Context.MODE_PRIVATE);
        //set my preference
        SharedPreferences.Editor editor = prefs.edit();

        String resume="";
        if (catResume.size()>0) {
            for (PartidoAlarm pa : catResume) {
                String item = Integer.toString(pa.getIdPartido())+";"+pa.getEquipo1()+";"+pa.getEquipo2()+";"+pa.getDiaHora().toString();
                resume += item+",";
            }
            resume=resume.substring(0,resume.length()-1);
        }
        editor.putString("alarms", resume);
        editor.commit();
    }

    /**
     * True only when kickoff is more than 15 minutes (900000 ms) away and the state is Hora
     * Programada or No Comenzado; a match 20 minutes ahead in No Comenzado shows the option, one
     * 10 minutes ahead does not.
     */
    public static boolean ShowAlarm(String pEstado, Date pFecha){
        Time now = new Time();
        now.setToNow();

        long currentTime = now.toMillis(true);
        //Debe estar a 15 minutos para mostrar la opción
        boolean muestraAlarm=false;

        if (pFecha.getTime() - currentTime > (15*60*1000)){
            muestraAlarm=true;
        }

        if (muestraAlarm && (pEstado.equals("Hora Programada") || pEstado.equals("No Comenzado")))
            return true;
        else
            return false;
    }

    /**
     * Reads the stored list again on each call and reports whether any entry has the id.
     */
    public static boolean HasAlarm(Context context, int pIdPartido){
        //Traigo las alarmas
        ArrayList<PartidoAlarm> catResume=GetAlarms(context);

        boolean find=false;
        for(PartidoAlarm pa: catResume){
            if (pa.getIdPartido()==pIdPartido) {
                find = true;
            }
        }
        return find;
    }

    /**
     * Cancels and reschedules every stored alarm from its saved data; a failure on one entry is
     * printed and the loop goes on with the next.
     */
    public static void RefreshAlarms(Context context){
        //Traigo las alarmas
        ArrayList<PartidoAlarm> catResume=GetAlarms(context);

        for(PartidoAlarm pa: catResume){
            try{
                CancelAlarm(context, pa.getIdPartido(),pa.getEquipo1(), pa.getEquipo2(), pa.getDiaHora() );
                SetAlarm(context, pa.getIdPartido(),pa.getEquipo1(), pa.getEquipo2(), pa.getDiaHora() );
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * For each match in the fresh data that already has a reminder, replaces the alarm and the
     * stored entry with the new teams and time, so a rescheduled match rings at its new time. The
     * replaced entry moves to the end of the list, which is saved after each match.
     */
    public static void RefreshAlarms(Context context, Partidos partidos){
        //Traigo las alarmas guardadas
        ArrayList<PartidoAlarm> catResume=GetAlarms(context);

        for(Partido partido: partidos.getData()){
            //Si hay alarma
            if (HasAlarm(context, partido.getIdPartido())) {
                try {
                    //La cancelo y seteo nuevamente con los datos nuevos
                    CancelAlarm(context, partido.getIdPartido(), partido.getEquipo1(), partido.getEquipo2(), partido.getDiaHora());
                    RemoveAlarmFromList(catResume, partido.getIdPartido());
                    SetAlarm(context, partido.getIdPartido(), partido.getEquipo1(), partido.getEquipo2(), partido.getDiaHora());
                    AddAlarmToList(catResume, partido.getIdPartido(), partido.getEquipo1(), partido.getEquipo2(), partido.getDiaHora());

                    SaveAlarms(catResume, context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
