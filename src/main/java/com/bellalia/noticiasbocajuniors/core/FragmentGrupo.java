/*
 * Shows a group's standings table and its list of matches, both read from data stored locally by
 * TablaDePosiciones and Partidos, with keys and URLs taken from the fragment arguments.
 * onCreateView draws the stored data at once and then starts SyncDataTask in the background. When
 * both syncs succeed, the view is drawn again, unless a draw is already running as recorded in
 * Updating. update() runs the same sync. Tapping a match opens PartidoDetalle with the match id
 * and a flag telling whether Boca Juniors plays in it.
 */
package com.bellalia.noticiasbocajuniors.core;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellalia.common.Entities.ItemTablaDePosiciones;
import com.bellalia.common.Entities.Partidos;
import com.bellalia.common.Entities.TablaDePosiciones;
import com.bellalia.common.Utilities.UtilityFunctions;

import java.util.ArrayList;

public class FragmentGrupo extends BaseFragment {
	public static final String DATA_KEY_TABLA_POSICIONES = "dataKeyTablaPosiciones";
	public static final String URL_DATA_FILE_TABLA_POSICIONES = "urlDataFileTablaPosiciones";
	public static final String TITULO = "titulo";
	public static final String DATA_KEY_PARTIDOS = "dataKeyPartidos";
	public static final String URL_DATA_FILE_PARTIDOS = "urlDataFilePartidos";

	/**
	 * True while PopulateData is drawing; onPostExecute skips its redraw while it is set. It is
	 * reset whether drawing succeeds or throws.
	 */
	private boolean Updating = false;
	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// view must be assigned before PopulateData runs, because both populate methods look up
		// their children in it.
		super.setFragmentView(view = inflater.inflate(R.layout.fragment_grupo, container, false));

		getActivity().getActionBar().setTitle(getArguments().getString(TITULO));
		setHasOptionsMenu(true);
		// Stored data is drawn first so the screen is filled while the download in SyncData is
		// still running.
		PopulateData();
		SyncData();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void PopulateData() {

		Updating = true;

		try {
			PopulateTablaDePosiciones();
			PopulatePartidos();

			Updating = false;
		} catch (Exception e) {
			Updating = false;
		}
	}

	private void PopulateTablaDePosiciones() {

		LinearLayout containerElements = (LinearLayout) view
				.findViewById(R.id.containerTablaDePosiciones);
		ArrayList<ItemTablaDePosiciones> itemTablaDePosiciones = new TablaDePosiciones(
				getActivity(),
				"com.bellalia.noticiasbocajuniors.datos",
				getArguments().getString(DATA_KEY_TABLA_POSICIONES),
				getArguments().getString(URL_DATA_FILE_TABLA_POSICIONES))
				.getData();

		// Rows are cleared first so that a redraw after a sync replaces the table instead of
		// appending a second copy of every team.
		containerElements.removeAllViews();

		// An empty list hides the whole standings section (GONE, so it takes no space) rather than
		// showing only headers.
		if (!itemTablaDePosiciones.isEmpty()) {

			for (final ItemTablaDePosiciones x : itemTablaDePosiciones) {

				LinearLayout tablaDePosiciones = (LinearLayout) View.inflate(
						getActivity(), R.layout.item_tabla_de_posiciones,
						null);

				ImageView escudo = (ImageView) tablaDePosiciones
						.findViewById(R.id.escudoEquipo);
				TextView equipo = (TextView) tablaDePosiciones
						.findViewById(R.id.equipo);
				TextView pj = (TextView) tablaDePosiciones
						.findViewById(R.id.pj);
				TextView pg = (TextView) tablaDePosiciones
						.findViewById(R.id.pg);
				TextView pe = (TextView) tablaDePosiciones
						.findViewById(R.id.pe);
				TextView pp = (TextView) tablaDePosiciones
						.findViewById(R.id.pp);
				TextView gf = (TextView) tablaDePosiciones
						.findViewById(R.id.gf);
				TextView gc = (TextView) tablaDePosiciones
						.findViewById(R.id.gc);
				TextView puntos = (TextView) tablaDePosiciones
						.findViewById(R.id.puntos);

				// If looking up the bundled crest by name throws, the generic crest is shown and
				// the image is fetched from the server under the same name.
				try {
					escudo.setImageResource(ConstValues.getEscudo.get(x
							.getEscudo()));
				} catch (Exception e) {
					escudo.setImageResource(ConstValues.getEscudo
							.get("equiponodefinido"));
					UtilityFunctions.downloadImageFromServer(x.getEscudo(),
							escudo, getActivity());
				}

				equipo.setText(x.getEquipo());
				pj.setText(Integer.toString(x.getPj()));
				pg.setText(Integer.toString(x.getPg()));
				pe.setText(Integer.toString(x.getPe()));
				pp.setText(Integer.toString(x.getPp()));
				gf.setText(Integer.toString(x.getGf()));
				gc.setText(Integer.toString(x.getGc()));
				puntos.setText(Integer.toString(x.getPuntos()));

				containerElements.addView(tablaDePosiciones);
			}

			((LinearLayout) view.findViewById(R.id.tablaDePosiciones))
					.setVisibility(View.VISIBLE);

		} else {

			((LinearLayout) view.findViewById(R.id.tablaDePosiciones))
					.setVisibility(View.GONE);

		}
	}

	private void PopulatePartidos() {
		Partidos Partidos;
		AdapterPartidos adapter;
		ListView listView;

		try {

			Partidos = new Partidos(getActivity(),
					"com.bellalia.noticiasbocajuniors.datos",
					getArguments().getString(DATA_KEY_PARTIDOS),
					getArguments().getString(URL_DATA_FILE_PARTIDOS));

			adapter = new AdapterPartidos(getActivity(), Partidos.getData(),
					getResources());

			listView = (ListView) view.findViewById(R.id.partidosListView);

			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View item,
						int position, long id) {

					// Only rows whose view id is positive open the detail, and that id is passed
					// on as idPartido; rows with id zero or below do nothing.
					if (item.getId() > 0) {
						Intent intent = new Intent(getActivity(),
								PartidoDetalle.class);

						intent.putExtra("idPartido", item.getId());

						TextView equipo1 = (TextView) item
								.findViewById(R.id.equipo1);

						TextView equipo2 = (TextView) item
								.findViewById(R.id.equipo2);

						// The match counts as a Boca Juniors match when either team label equals
						// "boca juniors", ignoring case. For example, "BOCA JUNIORS" against any
						// other team gives showCalificaciones true.
						if ((equipo1.getText().toString().equalsIgnoreCase(
								"boca juniors"))
								|| (equipo2.getText().toString()
										.equalsIgnoreCase("boca juniors"))) {

							intent.putExtra("showCalificaciones", true);

						} else {

							intent.putExtra("showCalificaciones", false);

						}

						startActivity(intent);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void SyncData() {
		getActivity().setProgressBarIndeterminateVisibility(true);

		SyncDataTask syncDataTask = new SyncDataTask();

		// The "" argument is not read by doInBackground.
		syncDataTask.execute("");
	}

	@Override
	public void update() {
		SyncData();
	}

	/**
	 * Downloads fresh standings and match data off the UI thread, then redraws or reports failure
	 * on the UI thread.
	 */
	private class SyncDataTask extends AsyncTask<String, Void, String> {

		public SyncDataTask() {
		}

		@Override
		protected String doInBackground(String... params) {
			try {

				TablaDePosiciones tablaDePosiciones = new TablaDePosiciones(
						getActivity(),
						"com.bellalia.noticiasbocajuniors.datos",
						getArguments().getString(DATA_KEY_TABLA_POSICIONES),
						getArguments().getString(URL_DATA_FILE_TABLA_POSICIONES));

				Partidos partidos = new Partidos(getActivity(),
						"com.bellalia.noticiasbocajuniors.datos",
						getArguments().getString(DATA_KEY_PARTIDOS),
						getArguments().getString(URL_DATA_FILE_PARTIDOS));

				// Because of &&, the matches are not synced when the table sync fails. "Ok" is
				// returned only when both syncs succeed, and null covers failure and exceptions
				// alike.
				if (tablaDePosiciones.syncData() && partidos.syncData()) {
					return "Ok";
				} else
					return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// getActivity() returns null once the fragment is detached, so the resulting
				// exception is caught here instead of crashing.
				getActivity().setProgressBarIndeterminateVisibility(false);

				if (result != null) {
					// If a draw is in progress, this result is not shown until the next sync.
					if (!Updating)
						PopulateData();
				} else {
					Toast.makeText(getActivity(),
							R.string.error_descarga_datos, Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
