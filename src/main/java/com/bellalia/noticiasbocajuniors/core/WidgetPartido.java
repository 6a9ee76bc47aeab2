/*
 * Keeps a home-screen widget showing the first cached match, redrawn by RefreshView and refreshed
 * from the network by SyncPartido through SyncDataTask, which redraws again when it succeeds.
 * onEnabled starts a once-a-minute broadcast alarm and onDisabled cancels it; onReceive sends each
 * action to RefreshView and, for automatic actions, to SyncPartido only when shouldSync allows it.
 * The instance fields automatico and updating are shared between the receiver and its task:
 * automatico silences error toasts on automatic runs, and updating stops a second sync from
 * starting. The time of the last sync attempt is kept in SharedPreferences under "lastSyncInMilis"
 * and is read back by shouldSync.
 */
package com.bellalia.noticiasbocajuniors.core;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.format.Time;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.bellalia.common.Entities.Partido;
import com.bellalia.common.Entities.Partidos;
import com.bellalia.common.Utilities.UtilityFunctions;
import com.bellalia.noticiasbocajuniors.Utilities.PartidosAlarmManager;
import com.bellalia.rssservice_library.NewsList;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Widget that displays the next match.
 */
public class WidgetPartido extends AppWidgetProvider
{
	/**
	 * True for automatic runs (onUpdate or the periodic alarm); SyncDataTask.onPostExecute reads
	 * it so that a failed automatic sync shows no toast.
	 */
	Boolean automatico = false;
	/**
	 * Set by SyncPartido before it starts a task and cleared in the task's finally block; while it
	 * is true, further SyncPartido calls on this instance do nothing.
	 */
	Boolean updating = false;
	/**
	 * REFRESH_VIEW only redraws from stored data, while REFRESH_DATA redraws and then syncs
	 * without checking the time window; the refresh button sends REFRESH_DATA.
	 */
	public final static String REFRESH_VIEW = "refreshView";
    public final static String REFRESH_DATA = "refreshData";
    /**
     * Action of the repeating alarm; a sync is started for it only when shouldSync allows it.
     */
    private static final String AUTO_REFRESH_DATA = "autoRefreshData";
    private static final String ADD_ALARM = "addAlarmClick";
    private static final String SHARE = "shareClick";
    	
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);

		//Al inicializar el widget se crea la tarea cíclica
		Intent intent = new Intent(context, WidgetPartido.class);
		// Cancelling only works if onDisabled builds the same component, action and request code
		// 0, so the PendingIntent there matches this one.
		intent.setAction(AUTO_REFRESH_DATA);
		
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);		
		
		AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(System.currentTimeMillis());
	    time.add(Calendar.SECOND, 10);
	    
	    // First broadcast 10 seconds from now, then every 60000 ms, waking the device
	    // (RTC_WAKEUP); each one reaches onReceive as AUTO_REFRESH_DATA.
	    alarm.setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), 1000*60, pendingIntent);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);

		//Al quitar el último widget se cancela la tarea cíclica creada en onEnabled
		Intent intent = new Intent(context, WidgetPartido.class);
		intent.setAction(AUTO_REFRESH_DATA);
		// An equal intent gives a PendingIntent that matches the alarm registered in onEnabled,
		// which is what cancel needs.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		((AlarmManager)context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
	}
		
    /**
     * Called for all update requests
     */
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {        	
        // RefreshView and SyncPartido work on every widget of this provider on each pass. With two
        // ids the view is drawn twice, and the second SyncPartido is skipped because updating is
        // already true.
        final int N = appWidgetIds.length;
        automatico = true;
        for (int i = 0; i < N; i++)
        {           	            
        	RefreshView(context, appWidgetManager);
        	SyncPartido(context, appWidgetManager);
        }
    }
       
    /**
     * Receiver for our special intent extensions
     */
    public void onReceive(Context context, Intent intent) {

        // Reset on every broadcast before super.onReceive, so that a system update (onUpdate) and
        // the periodic alarm below mark the run as automatic.
        automatico = false;
        super.onReceive(context, intent);
                
        // views stays empty here; it is only pushed as a partial update at the end.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context); 
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_partido); 
        ComponentName theWidget = new ComponentName(context, WidgetPartido.class);

        if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
        	RefreshView(context, appWidgetManager);
            // Unlocking the screen syncs only inside the match window and does not wait for the
            // 5-minute gap that shouldSync applies to alarm runs.
            if (shouldSync(context, Intent.ACTION_USER_PRESENT)){
            	SyncPartido(context, appWidgetManager);
            }
        }
        
        if (REFRESH_VIEW.equals(intent.getAction())) {
        	RefreshView(context, appWidgetManager);
        }
        
        if (AUTO_REFRESH_DATA.equals(intent.getAction())) {
        	// Set after the reset at the top, so a failed sync started by the alarm stays silent.
        	automatico = true;
        	RefreshView(context, appWidgetManager);

        	if (shouldSync(context, AUTO_REFRESH_DATA)){
        		SyncPartido(context, appWidgetManager);
        	}
        }
        
        // The manual refresh always syncs (unless a sync is already running), and automatico stays
        // false, so a failure shows a toast.
        if (REFRESH_DATA.equals(intent.getAction()))
        {

        	RefreshView(context, appWidgetManager);
        	SyncPartido(context, appWidgetManager);
        }   
        
        if (ADD_ALARM.equals(intent.getAction())){
        	
        }
        
        if (SHARE.equals(intent.getAction())){
        	
        }
           
        // Pushes the views built above (no changes) as a partial update, which leaves what
        // RefreshView drew in place.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(theWidget), views);
     
    }
    
    /**
     * 
     * Run a task to refresh the data in the background. 
     *
     */
    private class SyncDataTask extends AsyncTask<String, Void, String> {
 
 
        /**
         * The context and manager are kept so that onPostExecute, which runs on the main thread,
         * can update and redraw the widget.
         */
        private Context mContext;
        private AppWidgetManager mAppWidgetManager;
 
        public SyncDataTask(Context context,
                AppWidgetManager appWidgetManager) {
            mContext = context;
            mAppWidgetManager = appWidgetManager;
        }
       
        @Override
        protected String doInBackground(String... arg0) {
        	
            try {
            	
            	// Built with the same arguments as in RefreshView and shouldSync, so all three
            	// work on the same Partidos source.
            	Partidos partidos = new Partidos(mContext, "com.bellalia.noticiasbocajuniors.datos", "hoy", "http://www.partidos-app.example/apps//torneos/GetProximoPartidoPorEquipo.asp?IdEquipo=4");
	            Boolean exito = partidos.syncData();      	 	  
	            
	            // Only on success are the match alarms refreshed and "Ok" returned. A false result
	            // or an exception gives null, which onPostExecute treats as a failure.
	            if (exito){
		        	PartidosAlarmManager.RefreshAlarms(mContext, partidos);
		        	return "Ok";	 
	           	}
	            
            } catch (Exception e) {
            	return null;
            } 
            return null;
        }
 
        @Override
        protected void onPostExecute(String result) {
 
        	try{

            	// A second partial update undoes the spinner state set by SyncPartido, whatever
            	// the result.
            	RemoteViews views = new RemoteViews(mContext.getPackageName(), R.layout.widget_partido); 
            	// Shows the refresh button again once the task ends.
            	views.setViewVisibility(R.id.refresh, View.VISIBLE);
            	views.setViewVisibility(R.id.progressBar, View.INVISIBLE);
                
                ComponentName componentName = new ComponentName(mContext, WidgetPartido.class);
                mAppWidgetManager.partiallyUpdateAppWidget(mAppWidgetManager.getAppWidgetIds(componentName), views);
                
                // On success the whole widget is redrawn from the newly synced data.
                if (result != null){
                	RefreshView(mContext, mAppWidgetManager);
                }
                else{
                	if (!automatico){
                		Toast.makeText(mContext, R.string.error_descarga_datos, Toast.LENGTH_SHORT).show();
                	}
                }
            	
            } catch (Exception e){
            	e.printStackTrace();
            } finally{
	        	// The finally block runs even if the UI update threw, so updating is cleared and
	        	// lastSyncInMilis is written after every attempt, including failed ones;
	        	// shouldSync uses it to space alarm syncs.
	        	updating = false;	        
	        	Time time = new Time();
                time.setToNow();
                
                // The preferences file is the app name with its spaces removed, the same name
                // shouldSync reads.
                SharedPreferences sharedPreferences =  mContext.getSharedPreferences(mContext.getString(R.string.app_name).replace(" ", ""), Context.MODE_PRIVATE);
    	        SharedPreferences.Editor editUltimaSincro = sharedPreferences.edit();
    	        
    	        editUltimaSincro.putLong("lastSyncInMilis", time.toMillis(true));
    	        editUltimaSincro.commit();
            }
        }
    }
       
    private void SyncPartido(Context context, AppWidgetManager appWidgetManager){    	
    	
    	// Only one SyncDataTask per instance at a time; the flag is reset only in the task's
    	// finally block.
    	if (updating == false ){ 
    		updating = true;
    		
                SyncDataTask task = new SyncDataTask(context, appWidgetManager);
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_partido); 
                // Hides the refresh button while the spinner shows.
                views.setViewVisibility(R.id.refresh, View.INVISIBLE);
                views.setViewVisibility(R.id.progressBar, View.VISIBLE);
                ComponentName theWidget = new ComponentName(context, WidgetPartido.class);
                // A partial update changes just these two visibilities and leaves the rest of the
                // drawn widget as it is.
                appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(theWidget), views);
                // doInBackground ignores the argument.
                task.execute("");

    	} 
    }
    
    private void RefreshView(Context context, AppWidgetManager appWidgetManager){
    	
    	//Se arma el request, se le pasa el preference con los datos casheados.
		Partidos partidos = new Partidos(context, "com.bellalia.noticiasbocajuniors.datos","hoy", "http://www.partidos-app.example/apps//torneos/GetProximoPartidoPorEquipo.asp?IdEquipo=4");
		// Only the first entry is shown. With an empty list nothing is built and updateAppWidget
		// is never called, so the widget keeps its previous content.
		ArrayList<Partido> data = partidos.getData();
		
		if (data.size() > 0){
			
			//Obtiene la referencia al layout del control
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_partido); 

			//Nombres del cada equipo
			views.setTextViewText(R.id.equipo1, data.get(0).getEquipo1().toString());
			views.setTextViewText(R.id.equipo2, data.get(0).getEquipo2().toString());
			
			//Acomoda los goles
			if (!UtilityFunctions.MostrarGoles(data.get(0).getEstado()))
			{
				views.setTextViewText(R.id.golesEquipo1, "-");
				views.setTextViewText(R.id.golesEquipo2, "-");
			} else {
				// With penalties the score reads as goals then shoot-out goals, e.g. "1 (4)".
				if (!data.get(0).getPenales()){
					views.setTextViewText(R.id.golesEquipo1, Integer.toString(data.get(0).getGolesEquipo1()));
				}
				else{
					views.setTextViewText(R.id.golesEquipo1, Integer.toString(data.get(0).getGolesEquipo1()) + " (" + Integer.toString(data.get(0).getPenalesEquipo1()) + ")");
				}				
				if (!data.get(0).getPenales()){
					views.setTextViewText(R.id.golesEquipo2, Integer.toString(data.get(0).getGolesEquipo2()));
				}
				else{
					views.setTextViewText(R.id.golesEquipo2, Integer.toString(data.get(0).getGolesEquipo2()) + " (" + Integer.toString(data.get(0).getPenalesEquipo2()) + ")");
				}								
			}

			//Estado del partido
			views.setTextViewText(R.id.estado, data.get(0).getEstado());

			//Acomoda la fecha
			if (!UtilityFunctions.MostrarFecha(data.get(0).getEstado())){
				views.setTextViewText(R.id.fecha, "");
				views.setTextViewText(R.id.diasemana, "");
			} else {
				views.setTextViewText(R.id.fecha, new SimpleDateFormat("dd/MM", Locale.getDefault()).format(data.get(0).getDiaHora()));						
				views.setTextViewText(R.id.diasemana , new SimpleDateFormat("EE", Locale.getDefault()).format(data.get(0).getDiaHora()));
			}

			//Tiempo del partido
			if (!UtilityFunctions.MostrarHora(data.get(0).getEstado())){
				views.setTextViewText(R.id.hora, "");
			} else {
				views.setTextViewText(R.id.hora, new SimpleDateFormat("HH:mm", Locale.getDefault()).format(data.get(0).getDiaHora()));						
			}	
			
			//Setea los escudos de ambos equipos
			try{
				// If the lookup throws, for example because there is no entry and intValue is
				// called on null, the placeholder crest is set and then replaced by
				// <filesDir>/<crest>.png when that file exists.
				views.setImageViewResource(R.id.escudoEquipo1, ConstValues.getEscudo.get(data.get(0).getEscudoEquipo1()).intValue());
			} catch (Exception e) {
				views.setImageViewResource(R.id.escudoEquipo1, ConstValues.getEscudo.get("equiponodefinido").intValue());		
				
				File imgFile = new  File(context.getFilesDir() + "/" + data.get(0).getEscudoEquipo1() + ".png");
				if(imgFile.exists()){
					Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
		    		views.setImageViewBitmap(R.id.escudoEquipo1, myBitmap);
				}
			}

			try{
				views.setImageViewResource(R.id.escudoEquipo2, ConstValues.getEscudo.get(data.get(0).getEscudoEquipo2()).intValue());
			} catch (Exception e) {
				views.setImageViewResource(R.id.escudoEquipo2, ConstValues.getEscudo.get("equiponodefinido").intValue());		
				
				File imgFile = new  File(context.getFilesDir() + "/" + data.get(0).getEscudoEquipo2() + ".png");
				if(imgFile.exists()){
					Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
		    		views.setImageViewBitmap(R.id.escudoEquipo2, myBitmap);
				}
			}
			
			//Enlace a la transmisión.
			if (data.get(0).getLinkTransmision().isEmpty() || data.get(0).getLinkTransmision().equals("null")){
				views.setViewVisibility(R.id.linkTransmision, View.INVISIBLE);			
			} else {
				views.setViewVisibility(R.id.linkTransmision, View.VISIBLE);	
				//Al clickear sobre el texto de transmisión colgada
				try {
					// Request code 0 is also used at 563 and 577, but the intents differ in action
					// or component, so they stay separate PendingIntents.
					PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 , 
							new Intent(Intent.ACTION_VIEW, Uri.parse(data.get(0).getLinkTransmision())),PendingIntent.FLAG_UPDATE_CURRENT );
					views.setOnClickPendingIntent(R.id.linkTransmision, pendingIntent);
				}
				catch (Exception e) {
					Toast.makeText(context, context.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG).show();
				}
			}

			//Torneos y tipo de partido
			views.setTextViewText(R.id.torneo, data.get(0).getNombreTorneoCorto());
			views.setTextViewText(R.id.tipoDePartido, data.get(0).getTipoPartido());
										
			//Partido en juego
			if (data.get(0).getEstado().equals("En Juego")){				
				views.setViewVisibility(R.id.cntTiempoDeJuego, View.VISIBLE);
				
				//Periodo
				if (!data.get(0).getPeriodo().isEmpty()){
					if (data.get(0).getPeriodo().equals("P"))
						views.setTextViewText(R.id.periodo, "Penales");	
					else
						views.setTextViewText(R.id.periodo, data.get(0).getPeriodo());
					views.setViewVisibility(R.id.periodo, View.VISIBLE);
				} else {
					views.setViewVisibility(R.id.periodo, View.GONE);
				}
				
				//Tiempo de juego
				if (!data.get(0).getPeriodo().equals("ET") && !data.get(0).getPeriodo().equals("P") && data.get(0).getHoraInicioPeriodo() != null){					
					views.setViewVisibility(R.id.tiempoDeJuego, View.VISIBLE);				
					
					Time time = new Time(Time.getCurrentTimezone());
	 	            time.setToNow();
					
	 	            long delta = time.toMillis(false) - data.get(0).getHoraInicioPeriodo().getTime();
	            	// %02d pads single digits, so 5 minutes shows as "05'".
	            	views.setTextViewText(R.id.tiempoDeJuego, String.format("%02d", delta/60000) + "'");					            	
				} else {
					views.setViewVisibility(R.id.tiempoDeJuego, View.GONE);
				}
			} else {
				views.setViewVisibility(R.id.cntTiempoDeJuego, View.GONE);					
			}				
						
			NewsList newsList = new NewsList(context);
			
			//Actualiza el estado de las noticias leídas
	        try {
	            // Read news is marked first, so the count below excludes it; a failure here is
	            // only logged.
	            newsList.setNewsLeidas();                
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        
			int cantNoticias = newsList.getCantNoticiasNuevas();
			
			// The badge is capped: 73 new items show as "50", and 0 hides the badge.
			if (cantNoticias > 50){
				cantNoticias = 50;
			}
			if (cantNoticias > 0){
				views.setTextViewText(R.id.cantNoticias, Integer.toString(cantNoticias));
				views.setViewVisibility( R.id.cantNoticias , View.VISIBLE );
			}
			else{
				views.setViewVisibility( R.id.cantNoticias , View.INVISIBLE );
			}

			//Al clickear sobre el layout de noticias
			Intent configIntent = new Intent(context, MainActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, configIntent, 0);
			views.setOnClickPendingIntent(R.id.noticias, pendingIntent);
			
			//Al clickear sobre el layout del partido se abre la activity de detalle de partido.
			Intent intentPartidoDetalle = new Intent(context, PartidoDetalle.class);
			intentPartidoDetalle.putExtra("fromWidget", true);
			intentPartidoDetalle.putExtra("idPartido", data.get(0).getIdPartido());
			//Si juega el boca muestra las calificaciones
			if (data.get(0).getEquipo1().equalsIgnoreCase("boca juniors") || data.get(0).getEquipo2().equalsIgnoreCase("boca juniors")){
				intentPartidoDetalle.putExtra("showCalificaciones", true);
			} else {
				intentPartidoDetalle.putExtra("showCalificaciones", false);
			}
			
			// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so
			// idPartido and showCalificaciones follow the match now shown.
			pendingIntent = PendingIntent.getActivity(context, 0, intentPartidoDetalle, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.partidoDetalle, pendingIntent);
			
			//Se clickea sobre el ícono de refresco
			intentPartidoDetalle = new Intent(context, WidgetPartido.class);
			// The refresh icon sends REFRESH_DATA back to this provider, which leads to an
			// unconditional sync in onReceive.
			intentPartidoDetalle.setAction(REFRESH_DATA);
			pendingIntent = PendingIntent.getBroadcast(context, 0, intentPartidoDetalle, PendingIntent.FLAG_UPDATE_CURRENT );
			views.setOnClickPendingIntent(R.id.refresh, pendingIntent);

			
			ComponentName theWidget = new ComponentName(context, WidgetPartido.class); 
			// A full update for every instance of the provider replaces the whole view; the
			// partial updates made while syncing change only their own views on top of it.
			appWidgetManager.updateAppWidget(theWidget, views);
		}
	    
    }
    
    private Boolean shouldSync(Context context, String action){
    	Boolean result = false;
    	Partidos partidos = new Partidos(context, "com.bellalia.noticiasbocajuniors.datos", "hoy", "http://www.partidos-app.example/apps//torneos/GetProximoPartidoPorEquipo.asp?IdEquipo=4");
		
		ArrayList<Partido> data = partidos.getData();
		
		if (data.size() > 0){

			Date diaHora = data.get(0).getDiaHora();

			Time now = new Time();
			now.setToNow();

			//Obtiene la última sincronización
    		SharedPreferences sharedPreferences =  context.getSharedPreferences(context.getString(R.string.app_name).replace(" ", ""), Context.MODE_PRIVATE);
    		// With no stored value the default 0 lets the 5-minute check pass, so the first alarm
    		// inside the window syncs.
    		long lastSynchInMilis = sharedPreferences.getLong("lastSyncInMilis", 0);
			
			//La sincro debe estar ENTRE 15 minutos antes de los 3 hs posteriores al partido
			long millisSync = diaHora.getTime() - (15*60000);
			long millisFinSync = diaHora.getTime() + (3*60*60000);				
			
			if (action.equals(Intent.ACTION_USER_PRESENT)){
				
				if (now.toMillis(true) >= millisSync && now.toMillis(true) <= millisFinSync){
					result = true;
				}
				
				
			} else {
				// Alarm runs also need more than 300000 ms since the last attempt. Example: last
				// attempt at 20:50:00, an alarm at 20:55:00 is skipped (exactly 5 minutes) and one
				// at 20:56:00 syncs.
				if (now.toMillis(true) >= millisSync && now.toMillis(true) <= millisFinSync && now.toMillis(true) - lastSynchInMilis > (5*60000)){					
					result = true;					
				}
			}			
		}
			
    	// Returns false when there is no stored data, whatever the action.
    	return result;
    }
    
    /**
     * Toggles a notification for the match through PartidosAlarmManager, then checks HasAlarm to
     * choose the message: no alarm afterwards means it was removed. Any exception shows the
     * generic error toast.
     */
    private void AddRemoveAlarm(Context context, Date horaPartido, int idPartido, String aWayName, String hWayName, String hWayId){    	
       
    	try {
        	
	    	PartidosAlarmManager.AddRemoveAlarm(context, idPartido, hWayName, hWayId, horaPartido);
	    	if (!PartidosAlarmManager.HasAlarm(context, idPartido)){
	    		Toast.makeText(context, "Se canceló la notificación para el encuentro seleccionado" , Toast.LENGTH_SHORT).show();	    		
	    	} else {
	    		Toast.makeText(context, "Se agregó una notificación para el encuentro seleccionado" , Toast.LENGTH_SHORT).show();	    		
	    	}
    	} catch (Exception e1) {
    		Toast.makeText(context, context.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG).show();
    	}
	}
    
    /**
     * Unwraps ContextWrapper layers through getBaseContext until an Activity is found. It returns
     * null when the chain ends in a context that is neither, such as an application context.
     */
    private Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        
        return null;
    }
}
