/*
 * Shows a list of matches for a prediction game, where each row has three checkboxes for a home
 * win, a draw or an away win, and posts the user's picks to a web endpoint. Data is loaded through
 * PartidosProde: ShowPartidos renders it, and AsyncTasks sync it and re-render on success. A row
 * with two boxes checked counts as a "doble". validateProde compares the current count with the
 * count loaded from the data (cantOriginalDobles) and charges Rewards coins only for the new ones.
 * validateProde fills the shared nameValuePair list, and postProde sends it from SendProdeTask's
 * background thread. ShowPartidos also computes puntos and hayFinalizados for finished matches,
 * which refreshPuntos displays.
 */
package com.bellalia.noticiasbocajuniors.core;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellalia.common.Entities.PartidoProde;
import com.bellalia.common.Entities.PartidosProde;
import com.bellalia.common.Utilities.FirebaseTracker;
import com.bellalia.common.Utilities.UtilityFunctions;
import com.bellalia.noticiasbocajuniors.Utilities.PartidosAlarmManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

// PRODE
public class FragmentPartidosProde extends BaseFragment {
	/**
	 * Argument keys. DATA_KEY and URL_DATA_FILE are passed to every PartidosProde built here, and
	 * TITULO becomes the action bar title.
	 */
	public static final String DATA_KEY = "dataKey";
	public static final String URL_DATA_FILE = "urlDataFile";
    public static final String TITULO = "titulo";
	/**
	 * Set true only for the duration of the ShowPartidos call made from
	 * SyncPartidosTask.onPostExecute.
	 */
	private boolean Updating = false;
	
	/**
	 * cantDobles holds the count from the last validateProde run. cantOriginalDobles is counted by
	 * ShowPartidos from the loaded picks. Only the difference between them costs coins.
	 */
	private int cantDobles = 0;
	private int cantOriginalDobles = 0;
	/**
	 * Form fields for the POST. validateProde clears and refills this list, and postProde encodes
	 * it on a worker thread.
	 */
	List<NameValuePair> nameValuePair = null;
	/**
	 * Set when the send button starts a submission. It is reset when validation fails or when
	 * SendProdeTask finishes. While it is true, the send button and the coins area ignore clicks.
	 */
	private boolean sending;
	private boolean isLoggedIn;
	/**
	 * Both are recomputed on every ShowPartidos pass; refreshPuntos shows "-" instead of the
	 * points when no match has finished.
	 */
	private boolean hayFinalizados = false;
	private int puntos;
	/**
	 * Set just before a rewarded video is shown, so that the onResume after the video skips the
	 * network sync. onResume then clears it.
	 */
	private boolean fromVideoReward = false;
	
	ListView mainListView;
	/**
	 * Root layout inflated in onCreateView. Every later findViewById call goes through it, so
	 * those helpers need onCreateView to have run.
	 */
	View view;

	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container,
	      Bundle savedInstanceState) {
	    getActivity().getActionBar().setTitle(getArguments().getString(TITULO));
	    
	    ((MainActivity) getActivity()).setOnGoogleLogout(new MainActivity.OnGoogleLogout() {
			
			@Override
			public void onGoogleLogout() {
				// After a Google logout, the list is synced again and the coin count is reloaded,
				// so both reflect the new session state.
				SyncPartidos();
				refreshRewards();
			}
		});
	    
		//inicio setting view
		view = inflater.inflate(R.layout.fragment_prode, container, false);
		// Hands the inflated layout to BaseFragment before the method returns super.onCreateView's
		// result.
		setFragmentView(view);
		
		ImageView cmdEnviar = (ImageView)view.findViewById(R.id.cmdEnviar);
        cmdEnviar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is raised before sendProde so that a double tap cannot start two
				// submissions.
				if (!sending){
					sending = true;
					sendProde();
				}
			}
		});
        
        // Tapping the coin counter offers a rewarded video, unless a submission is in progress.
        LinearLayout lytMonedas = (LinearLayout)view.findViewById(R.id.lytMonedas);
        lytMonedas.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (!sending){
					UtilityFunctions.Confirm(getActivity().getString(R.string.tit_monedas), getActivity().getString(R.string.ask_ver_video), getActivity().getString(R.string.ask_resp_si), getActivity().getString(R.string.ask_resp_no), getActivity(), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Marked before the ad opens, because returning from the ad triggers
							// onResume.
							fromVideoReward = true;
							((MainActivity) getActivity()).getFmbmVideoRewardAd().showVideoRewardAd();
						}
					}, null, -1, R.drawable.ic_launcher);
				}
			}
        	
        });
		
        // Renders whatever PartidosProde.getData returns right away. The sync started next
        // re-renders the list if the download succeeds.
        ShowPartidos();		
        
		//Sync partidos
		SyncPartidos();		
		
		setLoadAd(false);
        return super.onCreateView(inflater, container, savedInstanceState);
	  }
	
	private void SyncPartidos(){
		// The progress indicator is turned off in the task's onPostExecute.
		getActivity().setProgressBarIndeterminateVisibility(true);
		SyncPartidosTask tsk = new SyncPartidosTask();
		tsk.execute("");
	}

	@Override
	public void onPause(){
		super.onPause();
		isLoggedIn = ((MainActivity) getActivity()).isLoggedIn();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// Coming back from a rewarded video only refreshes the counters, without downloading the
		// matches again.
		if (!fromVideoReward)
			SyncPartidos();
		
		refreshRewards();
		refreshCantDobles();
        refreshPuntos();
		fromVideoReward = false;
	}
		
	@Override
	public void update(){
		// Also called after a successful submission, so the list and the coin, doble and point
		// counters all reload.
		SyncPartidos();
		refreshRewards();
		refreshCantDobles();
        refreshPuntos();
	}		
	
	/**
	 * validateProde returns true only when no extra coins are needed. When it returns false it may
	 * have opened a dialog whose "yes" button starts SendProdeTask by itself. Resetting sending
	 * here lets the button work again in that case.
	 */
	private void sendProde(){
		if (validateProde()){
			getActivity().setProgressBarIndeterminateVisibility(true);
			
			SendProdeTask tsk = new SendProdeTask();
			tsk.execute();			
		}else{
			sending = false;
		}
		
	}
		
	/**
	 * Runs on SendProdeTask's worker thread. It returns the response body, "not_logged_in" when
	 * there is no Google user id, or an empty string when the request throws.
	 */
	public String postProde(){
		// Create a new HttpClient and Post Header
		String data = "";
				
		if (!ConstValues.googleUserId.equals("")){
			HttpClient httpclient = new DefaultHttpClient();
			// The Token query parameter is the result of UtilityFunctions.getSign applied to the
			// user id concatenated with ConstValues.fmbSecureKey.
			HttpPost httppost = new HttpPost("https://www.sports-backend.example/apps//torneos/UpdInsProde.asp?Token=" + UtilityFunctions.getSign(ConstValues.googleUserId + ConstValues.fmbSecureKey));
			
			 httppost.addHeader("User-Agent", "Sample Mobile Request Agent;App=" + getString(R.string.app_name));
		    try {
				try {
					// If encoding fails, the error is only logged and the request is still
					// executed.
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
		        
		        // Execute HTTP Post Request
		        HttpResponse response = httpclient.execute(httppost);	        
		        
		        // The whole body is returned as text, and SendProdeTask looks for "OK" inside it.
		        data = EntityUtils.toString(response.getEntity());
				Log.d("Http Post Response:", data);
		    } catch (ClientProtocolException e) {
		    	e.printStackTrace();
		    } catch (IOException e) {
		    	e.printStackTrace();
		    } finally {
		    	// A new client is created for each post, and its connections are released here
		    	// whether the request succeeded or threw.
		    	httpclient.getConnectionManager().shutdown();
		    }
		}else{
			data = "not_logged_in";
		}
	    
		return data;
	}
	
	/**
	 * Downloads the match data for the current user. The result is "Ok" when syncData returns
	 * true, and null on false or on any exception.
	 */
	private class SyncPartidosTask extends AsyncTask<String, Void, String>{
		@Override
		 protected String doInBackground(String... params) {
			String result = null;
			try{				 
				// The URL gets the Google user id appended as the idDispositivo query parameter.
				// ShowPartidos builds its PartidosProde without this parameter.
				PartidosProde partidos = new PartidosProde(getActivity(), "com.bellalia.noticiasbocajuniors.datos", getArguments().getString(DATA_KEY), getArguments().getString(URL_DATA_FILE) + "?idDispositivo=" + ConstValues.googleUserId);
				
				if (partidos.syncData()){
					result = "Ok";
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		 }
		
		 @Override
		 protected void onPostExecute(final String result) {				
			try{
				// Any failure here, including the fragment having lost its activity, is caught and
				// logged.
				getActivity().setProgressBarIndeterminateVisibility(false);
				
				if (result != null){
					// On success the list is rebuilt. A null result only hides the progress
					// indicator.
					if (!Updating){
						Updating = true;
						ShowPartidos();
						Updating = false;
					}else{
						Toast.makeText(getActivity(), R.string.error_descarga_datos, Toast.LENGTH_SHORT).show();
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		 }
		
	}
	
	/**
	 * Posts the picks on a worker thread, then re-syncs and reports the outcome on the main
	 * thread.
	 */
	private class SendProdeTask extends AsyncTask<String, Void, String>{
		@Override
		 protected String doInBackground(String... params) {			
			try{				 
				Integer cantSincronizadas = 0;
				SharedPreferences preferences;
				// Preferences file named after the app name with its spaces removed. A positive
				// "rewardsNoSincronizadas" count triggers saveRewards(0) on the Rewards singleton
				// before the picks are posted.
				preferences = getActivity().getSharedPreferences(getActivity().getString(R.string.app_name).replace(" ", ""), Activity.MODE_PRIVATE);
				cantSincronizadas = preferences.getInt("rewardsNoSincronizadas", 0);
				if (cantSincronizadas > 0){
					Rewards rewards = Rewards.getInstance(getActivity(), ConstValues.googleUserId);
					rewards.saveRewards(0);
				}
				
				//Enviar Prode
				String result = postProde();
						
				// The analytics event is sent after the post, whatever the server answered.
				FirebaseTracker.sendEvent("Enviar Prode Mundo Azul y Oro", "Accion", getActivity());
				
				return result;
			}catch (Exception e) {
				// onPostExecute, on the main thread, reports the null result as an error.
				e.printStackTrace();
				return null;
			}				
		 }
		
		 @Override
		 protected void onPostExecute(final String result) {				
			try{
				getActivity().setProgressBarIndeterminateVisibility(false);
			
				// A re-sync runs on every outcome, so the rows show the stored picks even after a
				// failed submission.
				SyncPartidos();
				
				// Matching is case sensitive: "OK" anywhere in the body counts as success.
				// "not_logged_in" is checked next, and anything else, including null or an empty
				// body, shows the error toast.
				if (result != null && result.contains("OK")){
					Toast.makeText(getActivity(), R.string.success_prode, Toast.LENGTH_SHORT).show();
					// update calls SyncPartidos as well, so a success starts a second sync
					// alongside the one above.
					update();
					
				}else if("not_logged_in".equals(result)){				
					Toast.makeText(getActivity().getBaseContext(), getActivity().getString(R.string.msg_init_session), Toast.LENGTH_LONG).show();
					
				}else{
					Toast.makeText(getActivity(), R.string.error_prode, Toast.LENGTH_SHORT).show();
				}
				
				// Cleared only after the outcome has been handled, which re-enables the send
				// button.
				sending = false;
			}catch (Exception e) {
				e.printStackTrace();
			}
		 }
	}

	/**
	 * Counts the rows with at least two boxes checked; a row with all three checked counts once.
	 * It also makes containerProde visible.
	 */
	private int getCantDobles(){
		//inicio setting view
    	View v = view.findViewById(R.id.containerProde);
    	v.setVisibility(View.VISIBLE);
        LinearLayout itemProde = (LinearLayout)view.findViewById(R.id.itemProde);
        
        int cantDobles= 0;
        
        for (int i = 0; i < itemProde.getChildCount(); ++i) {
			 
        	CheckBox local = (CheckBox)itemProde.getChildAt(i).findViewById(R.id.local);
        	CheckBox empate = (CheckBox)itemProde.getChildAt(i).findViewById(R.id.empate);
        	CheckBox visitante = (CheckBox)itemProde.getChildAt(i).findViewById(R.id.visitante);
        	
        	// The empty-list placeholder row has no checkboxes, so it is skipped.
        	if (local != null && empate != null && visitante != null){
	        	if ((local.isChecked() && empate.isChecked()) || 
	        		(local.isChecked() && visitante.isChecked()) || 
	        		(visitante.isChecked() && empate.isChecked())){        			
	        		cantDobles++;
	        	}
        	}
        }
        
        return cantDobles;
	}
	
	/**
	 * Rebuilds the POST fields from the rows on screen and decides whether the caller may send
	 * right away. False means the user was either stopped or sent to a dialog.
	 */
	private boolean validateProde(){
		boolean result = false;
		if (nameValuePair!=null){
			nameValuePair.clear();
		}else{
			// Initial capacity only; the list grows as rows add their fields.
			nameValuePair = new ArrayList<NameValuePair>(2);
		}
		
		//inicio setting view
    	View v = view.findViewById(R.id.containerProde);
    	v.setVisibility(View.VISIBLE);
        LinearLayout itemProde = (LinearLayout)view.findViewById(R.id.itemProde);
        
        int cantDobles = 0;
        
        for (int i = 0; i < itemProde.getChildCount(); ++i) {
			 
        	CheckBox local = (CheckBox)itemProde.getChildAt(i).findViewById(R.id.local);
        	CheckBox empate = (CheckBox)itemProde.getChildAt(i).findViewById(R.id.empate);
        	CheckBox visitante = (CheckBox)itemProde.getChildAt(i).findViewById(R.id.visitante);
        	
        	boolean lcl = local.isChecked();
        	boolean emp = empate.isChecked();
        	boolean vis = visitante.isChecked();
        	
        	// Same doble rule as getCantDobles, but this loop has no null check, so it expects
        	// every row to have the three checkboxes.
        	if ((local.isChecked() && empate.isChecked()) || 
            	(local.isChecked() && visitante.isChecked()) || 
            	(visitante.isChecked() && empate.isChecked())){
            	cantDobles++;
            }

        	// Each row appends nine pairs, with the user fields repeated in every row. For
        	// example, three matches give 27 pairs.
        	nameValuePair.add(new BasicNameValuePair("IdGoogle", ConstValues.googleUserId));
        	nameValuePair.add(new BasicNameValuePair("IdApp", ConstValues.APP));
        	nameValuePair.add(new BasicNameValuePair("Usuario", ConstValues.googleNickName));
        	nameValuePair.add(new BasicNameValuePair("Email", ConstValues.googleEMail));
			// IdPartido and IdProde are read back from the row view's id and tag, which
			// ShowPartidos set from the match data.
			nameValuePair.add(new BasicNameValuePair("IdPartido", String.valueOf(itemProde.getChildAt(i).getId())));
			nameValuePair.add(new BasicNameValuePair("IdProde", String.valueOf(itemProde.getChildAt(i).getTag())));
			nameValuePair.add(new BasicNameValuePair("Local", String.valueOf(lcl?1:0)));
			nameValuePair.add(new BasicNameValuePair("Empate", String.valueOf(emp?1:0)));
			nameValuePair.add(new BasicNameValuePair("Visitante", String.valueOf(vis?1:0)));
			
        }
        
		boolean monedasSuficientes = false;
		// Coin balance of the current user, taken from the Rewards singleton.
		int cantRewards = Rewards.getInstance(getActivity(), ConstValues.googleUserId).getCantidad();

        this.cantDobles = cantDobles;
        
        // More than three dobles is rejected with a toast, and nothing is sent.
        if (cantDobles > 3){
        	Toast.makeText(getActivity(), getActivity().getString(R.string.msg_tres_dobles), Toast.LENGTH_SHORT).show();
        }else if (cantDobles > 0 && cantDobles > cantOriginalDobles){
        	int diferencia = cantDobles - cantOriginalDobles;
        	if (diferencia > cantRewards){        			
        		UtilityFunctions.Confirm(getActivity().getString(R.string.tit_monedas_insuficientes),  getActivity().getString(R.string.msg_monedas_insuficientes) + "\r\n" + getActivity().getString(R.string.ask_ver_video), getActivity().getString(R.string.ask_resp_si), getActivity().getString(R.string.ask_resp_no), getActivity(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						fromVideoReward = true;
						((MainActivity) getActivity()).getFmbmVideoRewardAd().showVideoRewardAd();
					}
				}, null, -1, R.drawable.ic_launcher);
            }else{
            	// El envio se hace al confirmar el uso de monedas
            	String ask = getActivity().getResources().getQuantityString(R.plurals.ask_uso_monedas, diferencia, diferencia);
                // The confirmation's "yes" button starts SendProdeTask directly, bypassing
                // sendProde.
                UtilityFunctions.Confirm(getActivity().getString(R.string.tit_monedas_utilizar), ask, getActivity().getString(R.string.ask_resp_si), getActivity().getString(R.string.ask_resp_no), getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	// Runs the same steps sendProde uses after a successful validation.
                    	getActivity().setProgressBarIndeterminateVisibility(true);
                    	SendProdeTask tsk = new SendProdeTask();
            			tsk.execute();	
                    }
                }, null, -1, R.drawable.ic_launcher);
            }
        }else{
        	//Es valido enviarlo
        	monedasSuficientes = true;
        }
        
        // True only when there is no new doble to pay for and the three-doble limit holds.
        if (monedasSuficientes)
        	result = true;

		return result;
	}
		
	/**
	 * Rebuilds every row from PartidosProde.getData. It resets and recomputes cantOriginalDobles,
	 * puntos and hayFinalizados, and then refreshes the coin and point labels. Any exception is
	 * logged, which can leave the list half-built.
	 */
	private void ShowPartidos(){
		try{
			View v;
			boolean hayDatos;
			LinearLayout containerPost = (LinearLayout)view.findViewById(R.id.containerPost);
						
			PartidosProde partidos = new PartidosProde(getActivity(), "com.bellalia.noticiasbocajuniors.datos", getArguments().getString(DATA_KEY), getArguments().getString(URL_DATA_FILE));
			hayDatos = true;
			ArrayList<PartidoProde> arrayOfPartidos = partidos.getData();
			
			// A null or empty list shows a single placeholder row, hides containerPost and returns
			// early, leaving the counters as they were.
			if (arrayOfPartidos == null || arrayOfPartidos.isEmpty()){
				View emptyView = View.inflate(getActivity(), R.layout.item_partido_vacio, null);		
				
				v = view.findViewById(R.id.itemProde);
				((LinearLayout)v).removeAllViews();
				((LinearLayout)v).addView(emptyView);
				((LinearLayout)v).setVisibility(View.VISIBLE);
				containerPost.setVisibility(View.GONE);

				view.setVisibility(View.VISIBLE);
				
				refreshRewards();
				refreshPuntos();
				return;
			}
			
			//inicio setting view
			v = view.findViewById(R.id.containerProde);
			v.setVisibility(View.VISIBLE);
			LinearLayout itemProde = (LinearLayout)view.findViewById(R.id.itemProde);
			// Previous rows are removed because this method runs again after every sync.
			itemProde.removeAllViews();
			
			// Reset before the loop, because each row adds to them.
			cantOriginalDobles = 0;
			puntos = 0;
			hayFinalizados = false;
			
			for (PartidoProde partido : arrayOfPartidos)
			{
				View addView = View.inflate(getActivity(), R.layout.item_partido_prode, null);		
				TextView equipo1 = (TextView)addView.findViewById(R.id.equipo1);
				TextView equipo2 = (TextView)addView.findViewById(R.id.equipo2);
				TextView golesequipo1 = (TextView)addView.findViewById(R.id.golesEquipo1);
				TextView golesequipo2 = (TextView)addView.findViewById(R.id.golesEquipo2);
				
				TextView estado = (TextView)addView.findViewById(R.id.estado);
				TextView fecha = (TextView)addView.findViewById(R.id.fecha);
				TextView diadelasemana = (TextView)addView.findViewById(R.id.diasemana);
				TextView hora = (TextView)addView.findViewById(R.id.hora);
				ImageView escudoEquipo1 = (ImageView)addView.findViewById(R.id.escudoEquipo1);
				ImageView escudoEquipo2 = (ImageView)addView.findViewById(R.id.escudoEquipo2);
				ImageView linkTransmision = (ImageView)addView.findViewById(R.id.linkTransmision);
				ImageView shareIt = (ImageView)addView.findViewById(R.id.shareIt);
				ImageView addAlarm = (ImageView)addView.findViewById(R.id.addAlarm);
				TextView periodo = (TextView)addView.findViewById(R.id.periodo);
				TextView tiempoDeJuego = (TextView)addView.findViewById(R.id.tiempoDeJuego);
				LinearLayout cntTiempoDeJuego = (LinearLayout)addView.findViewById(R.id.cntTiempoDeJuego);
				TextView tipodepartido = (TextView)addView.findViewById(R.id.tipoDePartido);
				TextView torneo = (TextView)addView.findViewById(R.id.torneo);
				
				CheckBox local = (CheckBox)addView.findViewById(R.id.local);
				CheckBox empate = (CheckBox)addView.findViewById(R.id.empate);
				CheckBox visitante = (CheckBox)addView.findViewById(R.id.visitante);
				ImageView prodeGood = (ImageView)addView.findViewById(R.id.prodegood);
				ImageView prodeBad = (ImageView)addView.findViewById(R.id.prodebad);
					
				// validateProde reads the match id and prode id back from these, which is how they
				// reach the server.
				addView.setId(partido.getIdPartido());
				addView.setTag(partido.getIdProde());
				
				equipo1.setText(partido.getEquipo1());
				equipo2.setText(partido.getEquipo2());
				
				//	GOLES
				if (!UtilityFunctions.MostrarGoles(partido.getEstado())){
					golesequipo1.setText("-");				
					golesequipo2.setText("-");
				}else{	
					//Goles Equipo 1
					if (!partido.getPenales()){
						golesequipo1.setText(Integer.toString(partido.getGolesEquipo1()));
					}else{	
						// With penalties, the shootout score follows in parentheses, for example
						// "1 (4)".
						golesequipo1.setText(Integer.toString(partido.getGolesEquipo1()) + " (" + Integer.toString(partido.getPenalesEquipo1()) + ")");
					}

					//Goles Equipo 2
					if (!partido.getPenales()){
						golesequipo2.setText(Integer.toString(partido.getGolesEquipo2()));
					}else{
						golesequipo2.setText(Integer.toString(partido.getGolesEquipo2()) + " (" + Integer.toString(partido.getPenalesEquipo2()) + ")");
					}
				}
					
				estado.setText(partido.getEstado());
				
				if (!UtilityFunctions.MostrarFecha(partido.getEstado())){
					fecha.setText("");
					diadelasemana.setText("");
				}else {
					// Formatted in the default locale: "dd/MM" for the date, "EE" for the short
					// weekday and "HH:mm" for the time.
					fecha.setText(new SimpleDateFormat("dd/MM",Locale.getDefault()).format(partido.getDiaHora())); 
					
					diadelasemana.setText(new SimpleDateFormat("EE",Locale.getDefault()).format(partido.getDiaHora())); 
				}
					
				if (!UtilityFunctions.MostrarHora(partido.getEstado())){
					hora.setText("");
				}else{
					hora.setText(new SimpleDateFormat("HH:mm",Locale.getDefault()).format(partido.getDiaHora())); 
				}
				
				try{
		          	  String image_name = partido.getEscudoEquipo1();
		          	
		          	  // The crest comes from the ConstValues.getEscudo lookup. If that lookup
		          	  // throws, the catch shows the "equiponodefinido" image and starts a download
		          	  // into the same ImageView.
		          	  escudoEquipo1.setImageResource(ConstValues.getEscudo.get(image_name));
		          }catch(Exception e) {
		        	  escudoEquipo1.setImageResource(ConstValues.getEscudo.get("equiponodefinido"));
		        	  UtilityFunctions.downloadImageFromServer(partido.getEscudoEquipo1(), escudoEquipo1, getActivity());
		          }
		          
		          try{
		        	  String image_name = partido.getEscudoEquipo2();
		          	
		        	  escudoEquipo2.setImageResource(ConstValues.getEscudo.get(image_name));
		          }catch(Exception e) {
		        	  escudoEquipo2.setImageResource(ConstValues.getEscudo.get("equiponodefinido"));
		        	  UtilityFunctions.downloadImageFromServer(partido.getEscudoEquipo2(), escudoEquipo2, getActivity());
		          }
		          
		          if (partido.getLinkTransmision().isEmpty() || partido.getLinkTransmision().equals("null")){
		        	   linkTransmision.setVisibility(View.INVISIBLE);
		          }else{
		        	  linkTransmision.setVisibility(View.INVISIBLE);
		          }

		          if (partido.getEstado().equals("Finalizado"))
		          {
		        	  linkTransmision.setImageResource(R.drawable.ic_action_video);
		          }
		          else
		        	  linkTransmision.setImageResource(R.drawable.ic_action_video);
		          		          		          
		          // Each row gets its own listeners, holding that match's link, row view and alarm
		          // data.
		          linkTransmision.setOnClickListener(new OnLinkTransmisionClickListener(partido.getLinkTransmision()));
		          
		          shareIt.setOnClickListener(new OnShareClickListener(addView));
		          
		          if (!PartidosAlarmManager.ShowAlarm(partido.getEstado(), partido.getDiaHora()) && !PartidosAlarmManager.HasAlarm(getActivity(), partido.getIdPartido()))
	        	   		addAlarm.setVisibility(View.INVISIBLE);
		           else
		        	   addAlarm.setVisibility(View.INVISIBLE);
		          
		          // The alarm icon shows whether PartidosAlarmManager already holds an alarm for
		          // this match id.
		          if (PartidosAlarmManager.HasAlarm(getActivity(), partido.getIdPartido()))
		        	  addAlarm.setImageResource(R.drawable.ic_action_alarms);
		          else
		        	  addAlarm.setImageResource(R.drawable.ic_action_add_alarm);
		          
		          addAlarm.setOnClickListener(new OnAddAlarmClickListener(partido.getDiaHora(), partido.getIdPartido(), partido.getEstado(), partido.getEquipo1(), partido.getEquipo2()));
		          
		          tipodepartido.setText(partido.getTipoPartido());
		          torneo.setText(partido.getNombreTorneoCorto());
				
				// Only matches "En Juego" show the live period and minute container.
				if (partido.getEstado().equals("En Juego")){
					cntTiempoDeJuego.setVisibility(View.VISIBLE);
					
					if (!partido.getPeriodo().isEmpty())
					{
						// Period code "P" is shown as "Penales"; any other non-empty code is shown
						// as it is.
						if (partido.getPeriodo().equals("P"))
							periodo.setText("Penales");
						else	
							periodo.setText(partido.getPeriodo());
						
						periodo.setVisibility(View.VISIBLE);
					}else
						periodo.setVisibility(View.GONE);
					
					// The minute counter is skipped for periods "ET" and "P", and when the period
					// start time is missing.
					if (!partido.getPeriodo().equals("ET") && !partido.getPeriodo().equals("P") && partido.getHoraInicioPeriodo() != null){
						tiempoDeJuego.setVisibility(View.VISIBLE);
						
						Time now = new Time(Time.getCurrentTimezone());
						now.setToNow();
						
						// Whole minutes since the period started, truncated. Example: start
						// 10:00:00 and now 10:37:40 gives 37, shown as "37'". A value of 5 is
						// shown as "05'".
						long diferencia = (now.toMillis(false) - partido.getHoraInicioPeriodo().getTime())  / (60 * 1000);
						
						tiempoDeJuego.setText(String.format("%02d", diferencia)+"'");
					}
					else{
						tiempoDeJuego.setVisibility(View.GONE);
					}						
				}else{
					cntTiempoDeJuego.setVisibility(View.GONE);
				}
		          
		        //PRODE	
		        local.setChecked(partido.getLocal());
	        	empate.setChecked(partido.getEmpate());
	        	visitante.setChecked(partido.getVisitante());
	        	
	        	// Dobles already saved in the loaded data. validateProde charges coins only for
	        	// dobles beyond this count.
	        	if ((partido.getLocal() && partido.getEmpate()) || 
	            	(partido.getLocal() && partido.getVisitante()) || 
	            	(partido.getVisitante() && partido.getEmpate())){
	        		cantOriginalDobles++;
	            }
	        	        	
	        	// Each click checks the row. If the check fails, the clicked box is unchecked
	        	// again before the doble counter is refreshed.
	        	local.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    if (!validatePartidoProde(v)){
	                        ((CheckBox) v).setChecked(false);
	                    }
						
						refreshCantDobles();
						    
	                }
	            });
	        	
	        	visitante.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    if (!validatePartidoProde(v)){
	                        ((CheckBox) v).setChecked(false);
	                    }
						
						refreshCantDobles();
						
	                }
	            });

	        	empate.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {						  
	                    if (!validatePartidoProde(v)){
	                        ((CheckBox) v).setChecked(false);
	                    }
						
						refreshCantDobles();						  
	                }
	            });
	        	
	        	//Desde una hora antes del partido desactiva los check box; si ya se jugo muestra el icono de acierto o no
	        	    	    			
				try{
					// Picks lock one hour before kickoff. Example: a 21:00 match disables its
					// boxes from 20:00 on. A failure here, such as a missing date, is logged and
					// leaves the boxes enabled.
					Calendar c = Calendar.getInstance(); 
					c.setTime(partido.getDiaHora()); 
					c.add(Calendar.HOUR_OF_DAY, -1);
					if (c.getTime().before(new Date()))
		        	{
		        	    local.setEnabled(false);
		        	    empate.setEnabled(false);
		        	    visitante.setEnabled(false);
		        	}							
	    		}catch (Exception e) {
	    			e.printStackTrace();
	    		}
			  
	        	// Finished matches are scored from the goals only, so a match level on goals and
	        	// decided on penalties is scored as a draw. A doble that includes the actual
	        	// result still earns one point. Example: 2-1 with home and draw checked shows the
	        	// good icon and adds 1.
	        	if (partido.getEstado().equals("Finalizado")){
	        		
	        		hayFinalizados = true;
	        		
	        		//LOCAL		        		
	        		if (partido.getGolesEquipo1() > partido.getGolesEquipo2()){
	        			if (local.isChecked()){
	        				prodeGood.setVisibility(View.VISIBLE);
	        				//Boton acierto
	        				puntos++;
	        			}else{
	        				prodeBad.setVisibility(View.VISIBLE);
	        			}
	        				        				
	        		//VISITA
	        		}else if (partido.getGolesEquipo1() < partido.getGolesEquipo2()){
	    					if (visitante.isChecked()){
	    						prodeGood.setVisibility(View.VISIBLE);
	        					//Boton acierto
	    						puntos++;
	        				}else{
	        					prodeBad.setVisibility(View.VISIBLE);
	        				} 
	        				        				
	        		//EMPATE
	    			}else{
	    					if (empate.isChecked()){
	    						prodeGood.setVisibility(View.VISIBLE);
	        					//Boton acierto
	        					puntos++;
	        				}else{
	        					prodeBad.setVisibility(View.VISIBLE);
	        				} 
	        		}
	    					        				
	        	}else{
	        		//Si el partido no se jugo, no marca el boton de acierto/noacierto
	        		prodeGood.setVisibility(View.INVISIBLE);
	        		prodeBad.setVisibility(View.INVISIBLE);
	        	}
	        	        	        	
	        	// Rows are added in the order returned by getData. The order of the POST fields
	        	// follows it.
	        	itemProde.addView(addView);
	        				    
			}
			
			//Si el post no tiene datos, lo ocultamos
			if (!hayDatos){
				containerPost.setVisibility(View.GONE);
			}else{
				containerPost.setVisibility(View.VISIBLE);
			}
			
			// Made visible here because the layout may not be shown before the first render.
			view.setVisibility(View.VISIBLE);
			
			refreshRewards();
			refreshPuntos();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * Called after a checkbox's new state is applied. It returns false when all three boxes are
	 * checked, or when the click creates a doble while the coin balance is exactly zero; in the
	 * second case a video offer is shown. A balance of one or more allows any number of dobles
	 * here, and validateProde enforces the totals.
	 */
	private boolean validatePartidoProde(View v){
		boolean result = true;
		
		// The row root is taken as the checkbox's grandparent, so the checkboxes must sit exactly
		// two levels below the row in item_partido_prode.
		View parent = (View)v.getParent().getParent();
		if (parent != null){
			Boolean vis = false;
			Boolean emp = false;
			Boolean lcl = false;
			
			// Booleans are read from this row only; other rows are not considered.
			vis = ((CheckBox)parent.findViewById(R.id.visitante)).isChecked();
			emp = ((CheckBox)parent.findViewById(R.id.empate)).isChecked();
			lcl = ((CheckBox)parent.findViewById(R.id.local)).isChecked();

			if (vis && emp && lcl){
				Toast.makeText(getActivity(), getString(R.string.msg_tres_resultados), Toast.LENGTH_SHORT).show();;
				return false;
			}
			
			if ((lcl && vis) || (lcl && emp) || (vis && emp)){
				
				//Validar MONEDAS
				if (Rewards.getInstance(getActivity(), ConstValues.googleUserId).getCantidad() == 0){
					UtilityFunctions.Confirm(getString(R.string.tit_monedas_insuficientes),  getString(R.string.msg_monedas_insuficientes) + "\r\n" + getString(R.string.ask_ver_video), getString(R.string.ask_resp_si), getString(R.string.ask_resp_no), getActivity(), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							fromVideoReward = true;
							((MainActivity) getActivity()).getFmbmVideoRewardAd().showVideoRewardAd();
						}
					}, null, -1, R.drawable.ic_launcher);
					
					return false;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Shares a picture of one match row. The row is drawn to a bitmap, inserted into MediaStore
	 * under a random UUID title, and the resulting URI is passed to UtilityFunctions.share.
	 */
	private class OnShareClickListener implements View.OnClickListener {
		private View mV;
		private Uri path;
	    OnShareClickListener(View v)
	    {
	        mV = v;
	    }
	       
	    public void onClick(View v) {
	    	
	    	// On Marshmallow and later, a missing storage permission only triggers the request, so
	    	// nothing is shared on that click and the user has to tap again.
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	    	    // Marshmallow+
	    	    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
						PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(getActivity(),
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							ConstValues.PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
				} else {
					
					try{
				    	Bitmap bitmap = UtilityFunctions.loadBitmapFromView(mV);
				    	// insertImage returns the new image's content URI as a string, which is
				    	// parsed for the share call. Any failure along the way shows the generic
				    	// error toast.
				    	String pathofBmp = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),bitmap, UUID.randomUUID().toString(),null);
				    	path = Uri.parse(pathofBmp);
				    	
				    	UtilityFunctions.share(path, getActivity(), "", getActivity().getResources().getString(R.string.app_name), getActivity().getResources().getString(R.string.play_store_app));
				    }catch (Exception e) {
				    	Toast.makeText(getActivity().getBaseContext(), getActivity().getResources().getString(R.string.error_msg), Toast.LENGTH_LONG).show();
					}

				}
	    	} else {
	    	    // Pre-Marshmallow
	    		try{
			    	Bitmap bitmap = UtilityFunctions.loadBitmapFromView(mV);
			    	String pathofBmp = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),bitmap, UUID.randomUUID().toString(),null);
			    	path = Uri.parse(pathofBmp);
			    	
			    	UtilityFunctions.share(path, getActivity(), "", getActivity().getResources().getString(R.string.app_name), getActivity().getResources().getString(R.string.play_store_app));
			    }catch (Exception e) {
			    	Toast.makeText(getActivity().getBaseContext(), getActivity().getResources().getString(R.string.error_msg), Toast.LENGTH_LONG).show();
				}
	    	}
	    }
	}
	
	/**
	 * Opens the match's stream link with an ACTION_VIEW intent. Any failure, such as no app
	 * handling the URI, shows the error toast.
	 */
	private class OnLinkTransmisionClickListener implements View.OnClickListener {
		private String mLinkTransmision;
		
		OnLinkTransmisionClickListener(String linkTransmision)
	    {
	        mLinkTransmision = linkTransmision;
	    }
	       
	    public void onClick(View v) {
	    	try{
		    	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mLinkTransmision));
		    	getActivity().startActivity(i);
		    }catch (Exception e) {
		    	Toast.makeText(getActivity().getBaseContext(), getActivity().getResources().getString(R.string.error_msg), Toast.LENGTH_LONG).show();
			}

	    }
	}
	
	/**
	 * Toggles a reminder for one match and then updates the clicked icon to match the stored
	 * state.
	 */
	private class OnAddAlarmClickListener implements View.OnClickListener {
		private Date mDiaHora;
		private int mIdPartido;
		private String mEstado;
		private String mEquipo1;
		private String mEquipo2;
		
		OnAddAlarmClickListener(Date diaHora, int idPartido, String estado, String equipo1, String equipo2)
	    {
	        mDiaHora = diaHora;
	        mIdPartido = idPartido;
	        mEstado = estado;
	        mEquipo1 = equipo1;
	        mEquipo2 = equipo2;
	    }
	       
	    public void onClick(View v) {
	    	try{
		    	// PartidosAlarmManager.AddRemoveAlarm toggles the alarm, and the state is read
		    	// back right after instead of being assumed.
		    	PartidosAlarmManager.AddRemoveAlarm(getActivity(), mIdPartido, mEquipo1, mEquipo2, mDiaHora);
		    	
		    	// View.findViewById returns the view itself when its id matches, so this is the
		    	// clicked addAlarm icon.
		    	ImageView addAlarm = (ImageView)v.findViewById(R.id.addAlarm);
		    	
		    	if (!PartidosAlarmManager.HasAlarm(getActivity(), mIdPartido)){
		    		addAlarm.setImageResource(R.drawable.ic_action_add_alarm);
		    		// With the alarm removed, the icon stays visible only while
		    		// PartidosAlarmManager.ShowAlarm allows it for this state and date.
		    		if (PartidosAlarmManager.ShowAlarm(mEstado, mDiaHora))
		    			v.setVisibility(View.VISIBLE);
		    		else
		    			v.setVisibility(View.INVISIBLE);
		    		
		    		Toast.makeText(getActivity().getBaseContext(), "Se canceló la notificación para el encuentro seleccionado",Toast.LENGTH_SHORT).show();
		    	}else{
		    		addAlarm.setImageResource(R.drawable.ic_action_alarms);
		    		Toast.makeText(getActivity().getBaseContext(), "Se agregó una notificación para el encuentro seleccionado",Toast.LENGTH_SHORT).show();		    		
		    	}
		    }catch (Exception e) {
		    	Toast.makeText(getActivity().getBaseContext(), getActivity().getResources().getString(R.string.error_msg), Toast.LENGTH_LONG).show();
			}

	    }
	}
	
	/**
	 * Same pattern as SyncPartidos, but it runs SyncProdeTask, which uses the data URL without the
	 * user id.
	 */
	private void SyncCalificaciones(){
		getActivity().setProgressBarIndeterminateVisibility(true);
		SyncProdeTask tsk = new SyncProdeTask();
		tsk.execute("");			
	}
	
	/**
	 * Like SyncPartidosTask, except that a failed sync shows the download error toast, and the
	 * list is rebuilt without the Updating guard.
	 */
	private class SyncProdeTask extends AsyncTask<String, Void, String>{
		@Override
		 protected String doInBackground(String... params) {
			String result = null;
			try{				 
				PartidosProde partidos = new PartidosProde(getActivity(), "com.bellalia.noticiasbocajuniors.datos", getArguments().getString(DATA_KEY), getArguments().getString(URL_DATA_FILE));
				
				if (partidos.syncData()){
					result = "Ok";
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		 }
		
		 @Override
		 protected void onPostExecute(final String result) {				
			try{
				getActivity().setProgressBarIndeterminateVisibility(false);
				
				if (result != null)
					ShowPartidos();
				else
					Toast.makeText(getActivity(), R.string.error_descarga_datos, Toast.LENGTH_SHORT).show();
			}catch (Exception e) {
				e.printStackTrace();
			}
		 }
	}
	
	/**
	 * Registers a callback on the shared Rewards instance, then asks it to refresh. Each call
	 * replaces the earlier callback, and the callback writes the current balance into the coins
	 * label.
	 */
	private void refreshRewards(){
		Rewards rewards = Rewards.getInstance(getActivity(), ConstValues.googleUserId);
		rewards.setOnGetRewardsExecute(new Rewards.OnGetRewardsExecute() {
			@Override
			public void onGetRewards() {
				TextView text = (TextView)view.findViewById(R.id.coins);
				text.setText(String.valueOf(Rewards.getInstance(getActivity(), ConstValues.googleUserId).getCantidad()));
			}
		});
		rewards.refresh();
	}
	
	/**
	 * Shows the number of dobles currently checked on screen. This can differ from the cantDobles
	 * field, which only validateProde updates.
	 */
	private void refreshCantDobles(){
		int cantDobles = getCantDobles();
		
		TextView text = (TextView)view.findViewById(R.id.cantdobles);
		
		text.setText(Integer.toString(cantDobles));		
	}
	
	/**
	 * Points come from the last ShowPartidos pass; "-" is shown until at least one finished match
	 * has been scored.
	 */
	private void refreshPuntos(){
		TextView text = (TextView)view.findViewById(R.id.puntos);
		if (hayFinalizados)
			text.setText(Integer.toString(puntos));
		else
			text.setText("-");
	}
}
