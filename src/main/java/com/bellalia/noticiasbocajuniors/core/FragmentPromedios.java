/*
 * Shows the averages table: onResume draws the rows that TablaDePromedios.getData returns, then
 * SyncDataTask runs syncData in the background and redraws on success. Each row shows crest, team,
 * matches, points and average, with the crest taken from a local lookup or downloaded. Title, data
 * key and URL come from the fragment arguments. Unlike a plain redraw loop, onPostExecute shows an
 * error toast on failure and clears Updating if drawing throws.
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

import com.bellalia.common.Entities.ItemTablaDePromedios;
import com.bellalia.common.Entities.TablaDePromedios;
import com.bellalia.common.Utilities.UtilityFunctions;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class FragmentPromedios extends BaseFragment {

	public static final String TITULO = "titulo";
	public static final String DATA_KEY_TABLA_PROMEDIOS = "dataKeyTablaPromedios";
	public static final String URL_DATA_FILE_TABLA_PROMEDIOS = "urlDataFileTablaPromedios";

	/**
	 * True only during a rebuild; a sync that finishes in that window does not redraw.
	 */
	private boolean Updating = false;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		
		// Stored so PopulateTablaDePromedios can find its container through getFragmentView.
		setFragmentView(inflater.inflate(R.layout.fragment_promedios, container, false));
		
		getActivity().getActionBar().setTitle(getArguments().getString(TITULO));
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();		
		// The table is drawn from current data before the sync starts, so it is not empty while
		// the download runs.
		PopulateTablaDePromedios();
		SyncData();
	}
	
	private void SyncData() {	
		getActivity().setProgressBarIndeterminateVisibility(true);	
		new SyncDataTask().execute("");
	}
	
	private void PopulateTablaDePromedios() {
		
		Updating = true;
		
		// Rows are read before the container is looked up and cleared, so an exception while
		// reading leaves the previous rows on screen.
		ArrayList<ItemTablaDePromedios> itemsTablaDePromedios = new TablaDePromedios(
				getActivity(), 
				"com.bellalia.noticiasbocajuniors.datos", 
				getArguments().getString(DATA_KEY_TABLA_PROMEDIOS),
				getArguments().getString(URL_DATA_FILE_TABLA_PROMEDIOS))
				.getData();

		LinearLayout containerTablaDePromedios = (LinearLayout) getFragmentView().findViewById(
				R.id.containerTablaDePromedios);
		
		// Every call rebuilds the whole list; an empty result leaves the table blank.
		containerTablaDePromedios.removeAllViews();
		
		if(!itemsTablaDePromedios.isEmpty()) {
			
			LinearLayout itemTablaDePromedios;
			TextView equipo, puntos, promedio;
			TextView pj;
			ItemTablaDePromedios itemPromedios;
			ImageView escudoEquipo;
			
			for(int i=0; i<itemsTablaDePromedios.size(); i++) {
				
				itemPromedios = itemsTablaDePromedios.get(i);
				
				itemTablaDePromedios = (LinearLayout) View.inflate(getActivity(), R.layout.item_tabla_de_promedios, null);

				escudoEquipo = (ImageView) itemTablaDePromedios.findViewById(R.id.escudoEquipo);					
				equipo = (TextView) itemTablaDePromedios.findViewById(R.id.equipo);
				pj = (TextView) itemTablaDePromedios.findViewById(R.id.pj);
				puntos = (TextView) itemTablaDePromedios.findViewById(R.id.puntos);
				promedio = (TextView) itemTablaDePromedios.findViewById(R.id.promedio);

				// Any failure of the local crest lookup falls back to downloading the image named
				// by getEscudo into this view.
				try {
					escudoEquipo.setImageResource(ConstValues.getEscudo.get(itemPromedios.getEscudo()));	
				}
				catch(Exception e) {
					UtilityFunctions.downloadImageFromServer(itemPromedios.getEscudo(), escudoEquipo, getActivity());
				}
				equipo.setText(itemPromedios.getEquipo());

				// Only the matching team name, compared ignoring case, is drawn in the azul color.
				if(itemPromedios.getEquipo().equalsIgnoreCase(getResources().getString(R.string.equipo))) 
					equipo.setTextColor(getResources().getColor(R.color.azul));
				
				pj.setText(Integer.toString(itemPromedios.getPj()));
				puntos.setText(Integer.toString(itemPromedios.getPuntos()));
				// The average is shown exactly as the text getPromedio returns, with no number
				// formatting here.
				promedio.setText(itemPromedios.getPromedio());
				
				containerTablaDePromedios.addView(itemTablaDePromedios);
				
			}
			
		}
		
		// Left true if drawing throws; the catch in onPostExecute then resets it.
		Updating = false;
		
	}

	@Override
	public void update() {
		// Only starts a sync; redrawing waits for the task's result.
		SyncData();
	}
	
	/**
	 * Yields "Ok" only when syncData returns true; failures and exceptions give null and show the
	 * download-error toast.
	 */
	private class SyncDataTask extends AsyncTask<String, Void, String> {

		protected String doInBackground(String... paramSync) {
			String result = null;
			try {
				// Builds a new TablaDePromedios from the same arguments as the drawing method, so
				// the sync and the later read use the same key and URL.
				boolean syncResult = new TablaDePromedios(
						getActivity(), 
						"com.bellalia.noticiasbocajuniors.datos", 
						getArguments().getString(DATA_KEY_TABLA_PROMEDIOS),
						getArguments().getString(URL_DATA_FILE_TABLA_PROMEDIOS))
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
					// Redraws only when no rebuild is marked in progress; with Updating true a
					// successful result is dropped silently.
					if (!Updating) PopulateTablaDePromedios();
				}
				else Toast.makeText(getActivity(), R.string.error_descarga_datos, Toast.LENGTH_SHORT).show();	
			}
			catch (Exception e) {
				Updating = false;
				e.printStackTrace();	
			}
		}

	}

}
