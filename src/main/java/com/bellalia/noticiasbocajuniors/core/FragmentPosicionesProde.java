/*
 * Shows the prediction-game ranking: onResume draws the rows that TablaDePosicionesProde.getData
 * returns, then SyncDataTask fetches fresh data in the background and redraws on success. Each row
 * shows user, app, rank and points; the current user's rank is colored and an icon is chosen from
 * the app name. Title, data key and URL come from the fragment arguments, and the sync URL also
 * carries ConstValues.googleUserId. The Updating flag links the drawing method with onPostExecute
 * on the main thread.
 */
package com.bellalia.noticiasbocajuniors.core;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellalia.common.Entities.ItemTablaDePosicionesProde;
import com.bellalia.common.Entities.TablaDePosicionesProde;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class FragmentPosicionesProde extends BaseFragment {

	public static final String TITULO = "titulo";
	public static final String DATA_KEY = "dataKeyTablaPosicionesProde";
	public static final String URL_DATA_FILE = "urlDataFileTablaPosicionesProde";
	
	/**
	 * True only inside PopulateTablaDePosicionesProde; onPostExecute can observe it true only
	 * after a rebuild threw partway.
	 */
	private boolean Updating = false;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		
		// Kept so PopulateTablaDePosicionesProde can reach the row container via getFragmentView.
		setFragmentView(inflater.inflate(R.layout.fragment_posiciones_prode, container, false));
		
		getActivity().getActionBar().setTitle(getArguments().getString(TITULO));
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows the current rows right away; the background sync redraws them if it succeeds.
		PopulateTablaDePosicionesProde();
		SyncData();
	}
	
	private void SyncData() {
		// Hidden again in onPostExecute for every outcome.
		getActivity().setProgressBarIndeterminateVisibility(true);
		new SyncDataTask().execute("");
	}
	
	private void PopulateTablaDePosicionesProde() {

		Updating = true;
		
		LinearLayout containerTablaDePosicionesProde = (LinearLayout) getFragmentView().findViewById(
				R.id.containerTablaDePosicionesProde);
		
		// Reading uses the plain URL argument, without the device query that the sync adds.
		final ArrayList<ItemTablaDePosicionesProde> itemsTablaDePosicionesProde = new TablaDePosicionesProde(
				getActivity(), 
				"com.bellalia.noticiasbocajuniors.datos", 
				getArguments().getString(DATA_KEY),
				getArguments().getString(URL_DATA_FILE))
				.getData();

		// Each call rebuilds every row from scratch, so no duplicates build up across syncs.
		containerTablaDePosicionesProde.removeAllViews();
		
		if(!itemsTablaDePosicionesProde.isEmpty()) {
			
			LinearLayout itemTablaDePosicionesProde;
			ImageView appimg;
			TextView usuario, app, ranking, puntos;
			ItemTablaDePosicionesProde itemProde;
			
			for(int i=0; i<itemsTablaDePosicionesProde.size(); i++) {
				
				itemProde = itemsTablaDePosicionesProde.get(i);
				
				itemTablaDePosicionesProde = (LinearLayout) View.inflate(getActivity(), R.layout.item_tabla_de_posiciones_prode, null);

				usuario = (TextView) itemTablaDePosicionesProde.findViewById(R.id.usuario);	
				app = (TextView) itemTablaDePosicionesProde.findViewById(R.id.app);		
				ranking = (TextView) itemTablaDePosicionesProde.findViewById(R.id.ranking);
				puntos = (TextView) itemTablaDePosicionesProde.findViewById(R.id.puntos);
				appimg = (ImageView) itemTablaDePosicionesProde.findViewById(R.id.appimg);

				usuario.setText(itemProde.getUsuario());
				app.setText(itemProde.getApp());
				ranking.setText(Integer.toString(itemProde.getRanking()));
				puntos.setText(Integer.toString(itemProde.getPuntos()));

				// The current user's row is found by comparing ConstValues.googleUserId with the
				// entry's trimmed Google id, and only its rank is colored.
				if(ConstValues.googleUserId.equals(itemProde.getIdGoogle().trim())) 
					ranking.setTextColor(getResources().getColor(R.color.equipo));
				
				// Matched case-insensitively against five fixed app names, each with its own
				// drawable; any other name leaves the layout's default image.
				if(itemProde.getApp().equalsIgnoreCase("Planeta River Plate")) 
					appimg.setImageResource(R.drawable.river);
				else if(itemProde.getApp().equalsIgnoreCase("Mundo Independiente")) 
					appimg.setImageResource(R.drawable.independiente);
				else if(itemProde.getApp().equalsIgnoreCase("Mundo Racing Club")) 
					appimg.setImageResource(R.drawable.racing);
				else if(itemProde.getApp().equalsIgnoreCase("Mundo San Lorenzo")) 
					appimg.setImageResource(R.drawable.sanlorenzo);
				else if(itemProde.getApp().equalsIgnoreCase("Mundo Azul y Oro")) 
					appimg.setImageResource(R.drawable.boca);
				
				containerTablaDePosicionesProde.addView(itemTablaDePosicionesProde);
				
			}
			
		}
		
		// Not reached if drawing throws, so Updating then stays true.
		Updating = false;
		
	}
	
	@Override
	public void update() {
		// Refresh only triggers a sync; the redraw happens in onPostExecute.
		SyncData();
	}
	

	private class SyncDataTask extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... paramSync) {
			String result = null;
			try {
				// The sync URL gets "?idDispositivo=" plus googleUserId appended, so the request
				// identifies the user; doInBackground returns "Ok" only when syncData returns
				// true.
				boolean syncResult = new TablaDePosicionesProde(
						getActivity(), 
						"com.bellalia.noticiasbocajuniors.datos", 
						getArguments().getString(DATA_KEY),
						getArguments().getString(URL_DATA_FILE) + "?idDispositivo=" + ConstValues.googleUserId)
						.syncData();
				if (syncResult)
					result = "Ok";
			} 
			catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				getActivity().setProgressBarIndeterminateVisibility(false);
				if (result != null) {
					// Redraws when a result arrived and no rebuild is marked in progress;
					// otherwise shows the download-error toast, while a null result shows nothing.
					if (!Updating) PopulateTablaDePosicionesProde();
					else Toast.makeText(getActivity(), R.string.error_descarga_datos, Toast.LENGTH_SHORT).show();	
				}
			} 
			catch (Exception e) {
				e.printStackTrace();	
			}
		}

	}
	
}
