/*
 * Shows a league standings table: onResume first draws the rows that TablaDePosiciones.getData
 * returns, then starts SyncDataTask, which calls syncData off the main thread and on success
 * redraws through PopulateTablaDePosiciones. The title, data key and data URL come from the
 * fragment arguments under the three key constants, so the caller must supply all three. The
 * Updating flag is shared by the drawing method and onPostExecute, and both run on the main
 * thread.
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

import com.bellalia.common.Entities.ItemTablaDePosiciones;
import com.bellalia.common.Entities.TablaDePosiciones;
import com.bellalia.common.Utilities.UtilityFunctions;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class FragmentPosiciones extends BaseFragment {

	public static final String TITULO = "titulo";
	/**
	 * The storage key and URL read under these keys are passed, with the same fixed name, both
	 * when reading rows and when syncing, so both operations address the same data.
	 */
	public static final String DATA_KEY_TABLA_POSICIONES = "dataKeyTablaPosiciones";
	public static final String URL_DATA_FILE_TABLA_POSICIONES = "urlDataFileTablaPosiciones";

	/**
	 * Set only while PopulateTablaDePosiciones runs; since that method and onPostExecute share the
	 * main thread, onPostExecute sees true only if an earlier rebuild threw before resetting it.
	 */
	private boolean Updating = false;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		
		// Stores the inflated layout so PopulateTablaDePosiciones can later find the row container
		// through getFragmentView.
		setFragmentView(inflater.inflate(R.layout.fragment_posiciones, container, false));
		
		getActivity().getActionBar().setTitle(getArguments().getString(TITULO));
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();		
		// Drawing the current rows first fills the table before the network sync finishes; a
		// successful sync then redraws it.
		PopulateTablaDePosiciones();
		SyncData();
	}
	
	private void SyncData() {
		// onPostExecute turns the indicator off again, whether or not the sync succeeded.
		getActivity().setProgressBarIndeterminateVisibility(true);
		// doInBackground ignores the string argument.
		new SyncDataTask().execute("");
	}
	
	private void PopulateTablaDePosiciones() {
		
		Updating = true;
		
		LinearLayout containerTablaDePosiciones = (LinearLayout) getFragmentView().findViewById(R.id.containerTablaDePosiciones);
		
		ArrayList<ItemTablaDePosiciones> itemsTablaDePosiciones = new TablaDePosiciones(
				getActivity(),
				"com.bellalia.noticiasbocajuniors.datos",
				getArguments().getString(DATA_KEY_TABLA_POSICIONES),
				getArguments().getString(URL_DATA_FILE_TABLA_POSICIONES))
				.getData();

		// Clearing first makes each call a full rebuild, so repeated syncs do not append duplicate
		// rows; an empty list leaves an empty table.
		containerTablaDePosiciones.removeAllViews();
		
		if(!itemsTablaDePosiciones.isEmpty()) {
			
			LinearLayout itemTablaDePosiciones;
			TextView equipo;
			TextView pj, pg, pe, pp, gf, gc, puntos;
			ItemTablaDePosiciones itemPosiciones;
			ImageView escudoEquipo;
			
			for(int i=0; i<itemsTablaDePosiciones.size(); i++) {
				
				itemPosiciones = itemsTablaDePosiciones.get(i);
				
				itemTablaDePosiciones = (LinearLayout) View.inflate(getActivity(), R.layout.item_tabla_de_posiciones, null);

				escudoEquipo = (ImageView) itemTablaDePosiciones.findViewById(R.id.escudoEquipo);				
				equipo = (TextView) itemTablaDePosiciones.findViewById(R.id.equipo);					
				pj = (TextView) itemTablaDePosiciones.findViewById(R.id.pj);
				pg = (TextView) itemTablaDePosiciones.findViewById(R.id.pg);
				pe = (TextView) itemTablaDePosiciones.findViewById(R.id.pe);
				pp = (TextView) itemTablaDePosiciones.findViewById(R.id.pp);
				gf = (TextView) itemTablaDePosiciones.findViewById(R.id.gf);
				gc = (TextView) itemTablaDePosiciones.findViewById(R.id.gc);
				puntos = (TextView) itemTablaDePosiciones.findViewById(R.id.puntos);

				// Any exception from the local crest lookup, such as a missing entry, falls back
				// to downloading the image named by getEscudo into the same view.
				try {
					escudoEquipo.setImageResource(ConstValues.getEscudo.get(itemPosiciones.getEscudo()));	
				}
				catch(Exception e) {
					UtilityFunctions.downloadImageFromServer(itemPosiciones.getEscudo(), escudoEquipo, getActivity());
				}
				equipo.setText(itemPosiciones.getEquipo());

				// Only the row whose team name matches the equipo string resource, ignoring case,
				// gets the highlight color.
				if(itemPosiciones.getEquipo().equalsIgnoreCase(getResources().getString(R.string.equipo))) 
					equipo.setTextColor(getResources().getColor(R.color.equipo));
				
				// Counts are shown as plain decimal text, e.g. 38 played becomes "38".
				pj.setText(Integer.toString(itemPosiciones.getPj()));
				pg.setText(Integer.toString(itemPosiciones.getPg()));
				pe.setText(Integer.toString(itemPosiciones.getPe()));
				pp.setText(Integer.toString(itemPosiciones.getPp()));
				gf.setText(Integer.toString(itemPosiciones.getGf()));
				gc.setText(Integer.toString(itemPosiciones.getGc()));
				puntos.setText(Integer.toString(itemPosiciones.getPuntos()));
				
				containerTablaDePosiciones.addView(itemTablaDePosiciones);
				
			}
			
		}
		
		// Skipped if any step above throws, which leaves Updating true.
		Updating = false;
		
	}

	@Override
	public void update() {
		// Only starts a sync; the table is redrawn when the task succeeds.
		SyncData();
	}
	
	/**
	 * Yields "Ok" when syncData returns true and null when it returns false or throws.
	 */
	private class SyncDataTask extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... paramSync) {
			String result = null;
			try {
				boolean syncResult = new TablaDePosiciones(
						getActivity(),
						"com.bellalia.noticiasbocajuniors.datos",
						getArguments().getString(DATA_KEY_TABLA_POSICIONES),
						getArguments().getString(URL_DATA_FILE_TABLA_POSICIONES))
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
					// With a result and Updating false the table is redrawn; if Updating is still
					// true the download-error toast is shown instead; a null result only hides the
					// progress indicator.
					if (!Updating) PopulateTablaDePosiciones();
					else Toast.makeText(getActivity(), R.string.error_descarga_datos, Toast.LENGTH_SHORT).show();					
				}
			} 
			catch (Exception e) {
				// Exceptions here, such as getActivity returning null once the fragment is
				// detached, are printed and dropped.
				e.printStackTrace();	
			}			
		}

	}

}
