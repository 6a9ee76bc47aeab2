/*
 * Lets the user rate the players of one match, given by idPartido from the arguments, and shows
 * each player's global score plus the top three. onResume first draws from locally stored data
 * through ShowCalificaciones, then SyncCalificacionesTask refreshes that data in the background
 * and redraws only on success. Each rating row keeps its player-per-match id as the name view's
 * tag and its rating id as the rating bar's tag, and postCalificaciones reads these back from the
 * rows to build the form it posts. The sending flag blocks a second submit until
 * sendCalificacionesTask's onPostExecute clears it. disableCalificaciones makes the ratings
 * read-only 36 hours after kickoff.
 */
package com.bellalia.noticiasbocajuniors.core;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bellalia.common.Entities.Calificacion;
import com.bellalia.common.Entities.Calificaciones;
import com.bellalia.common.Entities.Partido;
import com.bellalia.common.Entities.Partidos;
import com.bellalia.common.Utilities.FirebaseTracker;
import com.bellalia.common.Utilities.UtilityFunctions;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class FragmentCalificaciones  extends BaseFragment {
	public static final String DATA_KEY = "dataKey";
	public static final String TITULO = "titulo";
	public static final String URL_DATA_FILE = "urlDataFile";
	public static final String ID_PARTIDO = "idPartido";
	
	ListView mainListView;
	
	View view;
	
	int index = 0;
	/**
	 * Overwritten in onCreateView from the arguments, where Bundle.getInt yields 0 if the key is
	 * absent.
	 */
	private int idPartido = 1;

	/**
	 * Set on a tap of cmdEnviar and cleared in the send task's onPostExecute; both run on the main
	 * thread.
	 */
	private boolean sending;
	
	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		idPartido = getArguments().getInt(FragmentCalificaciones.ID_PARTIDO); 
		
		
        view = inflater.inflate(R.layout.fragment_calificaciones, container, false);
        
        setFragmentView(view);
        

		ImageView cmdEnviar =  (ImageView)view.findViewById(R.id.cmdEnviar);
		
		cmdEnviar.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  // Taps are ignored while a post is in flight, so one tap sends one request.
				  if(!sending) {
					  sending = true;
					  sendCalificaciones();
				  }
			  }
		});
		
		return super.onCreateView(inflater, container, savedInstanceState);

	}

	/**
	 * Rebuilds the rating rows from stored Calificaciones, keyed by DATA_KEY followed by the match
	 * id (key "x" and match 12 give "x12"), and fills the podium names. With no ratings it shows a
	 * placeholder and hides the send area. Every call ends in disableCalificaciones, so a closed
	 * match stays read-only after each redraw.
	 */
	private void ShowCalificaciones() {

		Calificaciones calificaciones = new Calificaciones(getActivity(), "com.bellalia.noticiasbocajuniors.datos", getArguments().getString(DATA_KEY) + Integer.toString(idPartido), getArguments().getString(URL_DATA_FILE));
		if (calificaciones.getCalificaciones()!=null && !calificaciones.getCalificaciones().isEmpty()) {

			((LinearLayout)view.findViewById(R.id.containerCalificaciones)).setVisibility(View.VISIBLE);
			
			LinearLayout itemCalificaciones = (LinearLayout)view.findViewById(R.id.itemCalificaciones);
			// This runs on every resume and after every successful sync, so old rows are removed
			// first or they would pile up.
			itemCalificaciones.removeAllViews();
			for (Calificacion calificacion : calificaciones.getCalificaciones()) {
				View itemCalificacion = View.inflate(getActivity(), R.layout.item_calificacion, null);
				TextView nombre = (TextView)itemCalificacion.findViewById(R.id.nombre);
				TextView posicion = (TextView)itemCalificacion.findViewById(R.id.posicion);
				RatingBar puntaje = (RatingBar)itemCalificacion.findViewById(R.id.puntaje);
				ProgressBar calificacionGlobal = (ProgressBar)itemCalificacion.findViewById(R.id.calificacionGlobal);
				TextView calificacionGlobalNro = (TextView)itemCalificacion.findViewById(R.id.calificacionGlobalNro);
				
				nombre.setText(calificacion.getNombreCompletoJugador());
				// These tags carry the ids that postCalificaciones reads back when it builds the
				// form.
				nombre.setTag(calificacion.getIdJugadorPorPartido());
				
				posicion.setText(calificacion.getPosicionJugador());

				// Scores arrive as strings and are parsed here; a value that isn't an integer
				// throws NumberFormatException.
				puntaje.setRating(Integer.parseInt(calificacion.getPuntajeUsuario()));
				puntaje.setTag(calificacion.getIdCalificacion());
				
				calificacionGlobal.setProgress(Integer.parseInt(calificacion.getPuntajeGlobal()));

				calificacionGlobalNro.setText(calificacion.getPuntajeGlobal());

				// A global score of 0 leaves the bar empty and hides the number.
				if(Integer.parseInt(calificacion.getPuntajeGlobal())==0) {
					calificacionGlobalNro.setVisibility(View.INVISIBLE);
				}
				itemCalificaciones.addView(itemCalificacion);
			}
			
	        ArrayList<Calificacion> top3Calificaciones = calificaciones.getTop3Calificaciones();
			TextView nombrePrimero = (TextView)getView().findViewById(R.id.nombrePrimero);
			TextView nombreSegundo = (TextView)getView().findViewById(R.id.nombreSegundo);
			TextView nombreTercero = (TextView)getView().findViewById(R.id.nombreTercero);

			// Fills as many podium names as there are entries and blanks the rest; two entries set
			// first and second and clear third.
			if(top3Calificaciones!=null && top3Calificaciones.size()>0) {

				if (top3Calificaciones.size() >= 3) {
					nombrePrimero.setText(top3Calificaciones.get(0).getNombreCompletoJugador());
					nombreSegundo.setText(top3Calificaciones.get(1).getNombreCompletoJugador());
					nombreTercero.setText(top3Calificaciones.get(2).getNombreCompletoJugador());
				} else if (top3Calificaciones.size() == 2) {
					nombrePrimero.setText(top3Calificaciones.get(0).getNombreCompletoJugador());
					nombreSegundo.setText(top3Calificaciones.get(1).getNombreCompletoJugador());
					nombreTercero.setText("");
				} else {
					nombrePrimero.setText(top3Calificaciones.get(0).getNombreCompletoJugador());
					nombreSegundo.setText("");
					nombreTercero.setText("");
				}
			}
			
			// Then any podium entry whose global score is 0 is blanked, so scores 7, 0, 0 leave
			// only the first name.
			if(top3Calificaciones!=null && top3Calificaciones.size()>0 && top3Calificaciones.get(0).getiPuntajeGlobal()==0){
				nombrePrimero.setText("");
			}
			
			if(top3Calificaciones!=null && top3Calificaciones.size()>1 && top3Calificaciones.get(1).getiPuntajeGlobal()==0){
				nombreSegundo.setText("");
			}
			
			if(top3Calificaciones!=null && top3Calificaciones.size()>2 && top3Calificaciones.get(2).getiPuntajeGlobal()==0){				
				nombreTercero.setText("");
			}

		}else{
			// With nothing to rate, the container holds only the placeholder row and the send area
			// is hidden.
			View sinCalificaciones = View.inflate(getActivity(), R.layout.item_sin_calificaciones, null);
			((LinearLayout)view.findViewById(R.id.containerCalificaciones)).removeAllViews();
			((LinearLayout)view.findViewById(R.id.containerCalificaciones)).addView(sinCalificaciones);
			((LinearLayout)view.findViewById(R.id.containerCalificaciones)).setVisibility(View.VISIBLE);
			((LinearLayout)view.findViewById(R.id.containerPost)).setVisibility(View.GONE);
		}
		
		view.setVisibility(View.VISIBLE);
		
		//VER ACA DE CERRAR LAS CALIFICACIONES POR TRSNCURRIDO EL PARTIDO
		disableCalificaciones();
		
	}
	
	/**
	 * Turns the indicator on; SyncCalificacionesTask's onPostExecute turns it off, and
	 * doInBackground ignores the "" argument.
	 */
	private void SyncCalificaciones() {
		getActivity().setProgressBarIndeterminateVisibility(true); 
		new SyncCalificacionesTask().execute("");
	}
	
	@Override
	public void update() {
		SyncCalificaciones();
	}
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	   // The menu is cleared before inflating, so this fragment's update menu replaces any items
	   // already there.
	   menu.clear();
	   inflater.inflate(R.menu.fragment_update, menu);
	}

	@Override
	public void onResume() {
	    super.onResume();
		// Stored data is drawn first so the screen fills at once, then a sync refreshes it and
		// redraws.
		ShowCalificaciones();
		SyncCalificaciones();
	}
	
	

	/**
	 * Runs on a background thread; it only reads the view tree and returns "OK" when the server
	 * answers with status 200, or "" on any other status or an I/O error.
	 */
	public String postCalificaciones() {
	    // Create a new HttpClient and Post Header
	    
		HttpClient httpclient = new DefaultHttpClient();
	    HttpPost httppost = new HttpPost("http://www.noticias-app.example/apps//torneos/UpdInsCalificaciones.asp");
	    httppost.setHeader("User-Agent", "Sample Mobile Request Agent;App="+ getString(R.string.app_name));

        // Add your data
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("IdDispositivo", UtilityFunctions.getHardwareID(getActivity())));
        nameValuePairs.add(new BasicNameValuePair("IdPartido", String.valueOf(idPartido)));
        
	    LinearLayout containerCalificaciones = (LinearLayout)view.findViewById(R.id.containerCalificaciones);
	    containerCalificaciones.setVisibility(View.VISIBLE);

	    LinearLayout itemCalificaciones = (LinearLayout)view.findViewById(R.id.itemCalificaciones);

	    // Each row adds three fields with the same names, so the body repeats keys in row order;
	    // two rows give IdDispositivo, IdPartido, then IdJugadorPorPartido, PuntajeUsuario and
	    // IdCalificacion twice.
	    for (int j = 0; j < itemCalificaciones.getChildCount(); j++) {
	    	View linearLayout = itemCalificaciones.getChildAt(j);
	    	// Each row's views are looked up under its R.id.item child.
	    	linearLayout = linearLayout.findViewById(R.id.item);
	    	RatingBar puntajeView = (RatingBar)linearLayout.findViewById(R.id.puntaje);
	    	TextView nombreView = (TextView)linearLayout.findViewById(R.id.nombre);
	        nameValuePairs.add(new BasicNameValuePair("IdJugadorPorPartido", String.valueOf(nombreView.getTag())));
	        // Math.round turns the float rating into a whole score, so 3.5 becomes 4.
	        nameValuePairs.add(new BasicNameValuePair("PuntajeUsuario", String.valueOf(Math.round(puntajeView.getRating()))));
	        nameValuePairs.add(new BasicNameValuePair("IdCalificacion", String.valueOf(puntajeView.getTag())));
	        
		}
        
	    try {
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	    } catch (UnsupportedEncodingException e) {
	        e.printStackTrace();
	    }
	            
	    try {
	        // Execute HTTP Post Request
	        HttpResponse response = httpclient.execute(httppost);
        
	        Log.d("Http Post Response:", response.toString());
	        
	        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
	        	return "OK";
	        
	    } catch (ClientProtocolException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        // The finally block shuts down the client's connection manager on every path,
	        // including the early "OK" return.
	        httpclient.getConnectionManager().shutdown();
	    }
		// Reached on a status other than 200 or after a caught exception.
		return "";

	}
	
	private void sendCalificaciones() {
		getActivity().setProgressBarIndeterminateVisibility(true); 
		new sendCalificacionesTask().execute();
	}
	
	/**
	 * Posts the ratings off the main thread and reports the outcome on it: "OK", "" or null.
	 */
	private class sendCalificacionesTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... params) {
			try {
				String result = postCalificaciones();
				
				// The event is sent whether or not the post succeeded.
				FirebaseTracker.sendEvent("Enviar Calificación Mundo Azul y Oro", "Accion", getActivity());
				return result;
			} catch (Exception e) {
				// Any exception here makes the task return null, which onPostExecute reports as an
				// error on the main thread.
				e.printStackTrace();
				return null;
			}
		}
	    
	    @Override
		protected void onPostExecute(final String result)
	    {
	    	try{
				getActivity().setProgressBarIndeterminateVisibility(false);
				// A sync starts on every outcome so the list reflects the server; on success
				// update() starts a second one.
				SyncCalificaciones();
				// Only "OK" from postCalificaciones passes; "" and null both show the error toast.
				if(result!=null && result.contains("OK")) { 
						Toast.makeText(getActivity(), R.string.success_calificacion, Toast.LENGTH_SHORT).show();
						update();
				} else { 
					Toast.makeText(getActivity(), R.string.error_calificacion, Toast.LENGTH_SHORT).show();
				}
				sending = false;
	    	}catch (Exception e) {
				e.printStackTrace();
			}
			
	    }
	}
	
	private void disableCalificaciones(){
		Calendar calendar = Calendar.getInstance();
		// If the match isn't found or has no date, the exception from setTime lands in the catch
		// below and nothing is disabled.
		Partido detallePartido = new Partidos(getActivity(),"com.bellalia.noticiasbocajuniors.datos","","").getDetallePartido(idPartido);
		
		try {
			calendar.setTime(detallePartido.getDiaHora());
			// Ratings close 36 hours after the match starts
			calendar.add(Calendar.HOUR_OF_DAY,36);
			Date date = calendar.getTime();
			
			// A match at 20:00 on Sunday closes at 08:00 on Tuesday. Once now is past that, every
			// rating bar becomes indicator-only and the send area is hidden.
			if(date.before(new Date()) ) {
				LinearLayout containerCalificaciones = (LinearLayout)view.findViewById(R.id.containerCalificaciones);
				containerCalificaciones.setVisibility(View.VISIBLE);

				LinearLayout itemCalificaciones = (LinearLayout)view.findViewById(R.id.itemCalificaciones);

				if(itemCalificaciones!=null){

					for (int j = 0; j < itemCalificaciones.getChildCount(); j++) {
						View linearLayout = itemCalificaciones.getChildAt(j);
						linearLayout = linearLayout.findViewById(R.id.item);
						RatingBar puntajeView = (RatingBar)linearLayout.findViewById(R.id.puntaje);
						puntajeView.setIsIndicator(true);
					}
				}
				LinearLayout containerPost = (LinearLayout)view.findViewById(R.id.containerPost);
				containerPost.setVisibility(View.GONE);
			} 
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
    /**
     * Downloads fresh ratings through Calificaciones.syncCalificaciones into local storage. The
     * result is "Ok" when that reports true, and null when it reports false or throws, so
     * onPostExecute redraws only on success.
     */
    private class SyncCalificacionesTask extends AsyncTask<String, Void, String>
    {
	    
	    @Override
		protected String doInBackground(String... params) {
	    	String result = null;
			try {
				if (new Calificaciones(getActivity(), "com.bellalia.noticiasbocajuniors.datos", getArguments().getString(DATA_KEY) + Integer.toString(idPartido), getArguments().getString(URL_DATA_FILE)).syncCalificaciones()) {
					result = "Ok";
				}
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
	    }
	    
	    @Override
		protected void onPostExecute(final String result)
	    {
	    	try{
				getActivity().setProgressBarIndeterminateVisibility(false);
				if(result!=null) {
					ShowCalificaciones();
				}
				else { //Source of the data in the DB isn't available. 
					Toast.makeText(getActivity(), R.string.error_descarga_datos, Toast.LENGTH_SHORT).show();
				}
	    	}catch (Exception e) {
				e.printStackTrace();
			}
			
	    }
    }
	
}
