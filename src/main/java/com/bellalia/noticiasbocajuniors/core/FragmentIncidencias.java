/*
 * Shows one match, its two teams with their crests and its list of events, read from locally
 * stored data by the idPartido argument. onResume draws the stored detail and then starts
 * SyncPartidoTask. That task syncs only this match, refreshes the match alarms and redraws on
 * success, or shows a toast on failure. update() runs the same sync. The options menu is replaced
 * by the fragment_update menu.
 */
package com.bellalia.noticiasbocajuniors.core;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellalia.common.Entities.Incidencia;
import com.bellalia.common.Entities.Partido;
import com.bellalia.common.Entities.Partidos;
import com.bellalia.common.Utilities.UtilityFunctions;
import com.bellalia.noticiasbocajuniors.Utilities.PartidosAlarmManager;

public class FragmentIncidencias extends BaseFragment {

	public static final String ID_PARTIDO = "idPartido";
	public static final String DATA_KEY = "dataKey";
	public static final String URL_DATA_FILE = "urlDataFile";
	public static final String TITULO = "titulo";

	View view;
	int index = 0;
	/**
	 * The value is overwritten in onCreateView. Bundle.getInt gives 0 when the argument is absent.
	 */
	private int idPartido = 1;

	ListView mainListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		idPartido = getArguments().getInt(ID_PARTIDO);

		view = inflater.inflate(R.layout.fragment_incidencias, container,
				false);
		// Nothing is drawn here; the content is filled in onResume, so it is redrawn whenever the
		// fragment comes back.
		super.setFragmentView(view);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void ShowIncidencias() {

		Partidos partidos;
		Partido detallePartido;

		// Built with an empty key and URL; only getDetallePartido is used from this instance.
		partidos = new Partidos(getActivity(),
				"com.bellalia.noticiasbocajuniors.datos", "", "");

		detallePartido = partidos.getDetallePartido(idPartido);

		// With no stored detail for this id, nothing is changed and the view stays as inflated.
		if (detallePartido != null) {
			ImageView escudoEquipo1 = (ImageView) view
					.findViewById(R.id.escudoEquipo1);
			ImageView escudoEquipo2 = (ImageView) view
					.findViewById(R.id.escudoEquipo2);

			TextView equipo1 = (TextView) view.findViewById(R.id.equipo1);
			TextView equipo2 = (TextView) view.findViewById(R.id.equipo2);

			equipo1.setText(detallePartido.getEquipo1());
			equipo2.setText(detallePartido.getEquipo2());

			try {
				escudoEquipo1.setImageResource(ConstValues.getEscudo
						.get(detallePartido.getEscudoEquipo1()));
			} catch (Exception e) {
				escudoEquipo1.setImageResource(ConstValues.getEscudo
						.get("equiponodefinido"));
				UtilityFunctions.downloadImageFromServer(
						detallePartido.getEscudoEquipo1(), escudoEquipo1,
						getActivity());
			}

			try {
				escudoEquipo2.setImageResource(ConstValues.getEscudo
						.get(detallePartido.getEscudoEquipo2()));
			} catch (Exception e) {
				escudoEquipo2.setImageResource(ConstValues.getEscudo
						.get("equiponodefinido"));
				UtilityFunctions.downloadImageFromServer(
						detallePartido.getEscudoEquipo2(), escudoEquipo2,
						getActivity());
			}

			// A null event list shows a single "no data" row. A non-null but empty list leaves the
			// container cleared, visible and empty.
			if (detallePartido.getIncidencias() != null) {

				((LinearLayout) view.findViewById(R.id.containerIncidencias))
						.setVisibility(View.VISIBLE);
				((LinearLayout) view.findViewById(R.id.containerIncidencias))
						.removeAllViews();

				for (Incidencia i : detallePartido.getIncidencias()) {

					View layout;

					// "L" events use the home layout; every other value, "N" included, uses the
					// away layout.
					if (i.getEquipo().equalsIgnoreCase("L")) {
						layout = View.inflate(getActivity(),
								R.layout.item_incidencia_local, null);

					} else {
						layout = View.inflate(getActivity(),
								R.layout.item_incidencia_visitante, null);

					}

					ImageView tipoIncidencia = (ImageView) layout
							.findViewById(R.id.tipoincidencia);

					TextView incidencia = (TextView) layout
							.findViewById(R.id.incidencia);

					TextView minuto = (TextView) layout
							.findViewById(R.id.minuto);

					// Events marked "N" hide the icon with INVISIBLE, which keeps its space so
					// rows stay aligned. Other events look up an icon by type with hyphens
					// removed, so "a-b" is looked up as "ab". On failure they show the whistle
					// icon and download the image under that same name.
					if (!i.getEquipo().equalsIgnoreCase("N")) {
						try {

							tipoIncidencia
									.setImageResource(ConstValues.getEscudo
											.get(i.getTipoDeIncidencia()
													.replace("-", "")));

						} catch (Exception e) {

							tipoIncidencia.setImageResource(ConstValues.getEscudo.get("silbato"));

							UtilityFunctions.downloadImageFromServer(i.getTipoDeIncidencia().replace("-", "")
											, tipoIncidencia, getActivity());
						}
					} else
						tipoIncidencia.setVisibility(View.INVISIBLE);

					minuto.setText(i.getMinuto());

					incidencia.setText(i.getDescripcion());

					((LinearLayout) view
							.findViewById(R.id.containerIncidencias))
							.addView(layout);
				}

			} else {

				View layout = View.inflate(
						getActivity(), R.layout.item_sin_datos, null);

				((LinearLayout) view.findViewById(R.id.containerIncidencias))
						.removeAllViews();

				((LinearLayout) view.findViewById(R.id.containerIncidencias))
						.addView(layout);

				((LinearLayout) view.findViewById(R.id.containerIncidencias))
						.setVisibility(View.VISIBLE);
			}

			// The root is made visible only once a detail was found and drawn.
			view.setVisibility(View.VISIBLE);
		}
	}

	private void SyncPartido() {

		getActivity().setProgressBarIndeterminateVisibility(true);

		SyncPartidoTask syncDataTask = new SyncPartidoTask();

		syncDataTask.execute("");
	}

	@Override
	public void update() {

		SyncPartido();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first drops items other components added, so only the update menu is shown.
		menu.clear();

		inflater.inflate(R.menu.fragment_update, menu);
	}

	@Override
	public void onResume() {
		super.onResume();
		ShowIncidencias();
		// Stored data is shown first, then the download runs to refresh it.
		SyncPartido();
	}

	private class SyncPartidoTask extends AsyncTask<String, Void, String> {

		public SyncPartidoTask() {
		}

		@Override
		protected String doInBackground(String... params) {
			try {

				Partidos partidos = new Partidos(getActivity(),
						"com.bellalia.noticiasbocajuniors.datos", "", "");

				// Alarms are refreshed on the background thread with the same Partidos instance
				// that just synced, and only when the sync succeeded.
				if (partidos.syncDetallePartido2(idPartido)) {

					PartidosAlarmManager.RefreshAlarms(getActivity(), partidos);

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
				// A detached fragment makes getActivity() null; the exception is caught and
				// printed.
				getActivity().setProgressBarIndeterminateVisibility(false);

				if (result != null) {

					// onPostExecute already runs on the UI thread, so runOnUiThread runs the
					// redraw immediately.
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {

							ShowIncidencias();
						}
					});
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
