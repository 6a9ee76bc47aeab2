/*
 * Shows one match's detail, picked by the id passed in the fragment arguments, and keeps it
 * current. On each resume it first draws what Partidos already holds for that id and then starts
 * SyncPartidoTask; update() starts the same sync. When the sync succeeds the task redraws through
 * ShowPartido, and when it fails it shows a short error toast. ShowPartido reads the view field
 * set in onCreateView, so that must run first. Each drawable part of the screen (score, date and
 * time, venue lines, crests, broadcast link, live clock, goal rows) is shown or hidden by the
 * match status and by which text fields are empty or hold "null".
 */
package com.bellalia.noticiasbocajuniors.core;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Time;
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

import com.bellalia.common.Entities.Gol;
import com.bellalia.common.Entities.Partido;
import com.bellalia.common.Entities.Partidos;
import com.bellalia.common.Utilities.UtilityFunctions;
import com.bellalia.noticiasbocajuniors.Utilities.PartidosAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class FragmentResultado extends BaseFragment {

	public static final String URL_DATA_FILE = "urlDataFile";
	public static final String DATA_KEY = "dataKey";
	public static final String TITULO = "titulo";
	public static final String ID_PARTIDO = "idPartido";

	View view;
	ListView mainListView;

	int index = 0;

	private int idPartido = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Replaces the default of 1 on every view creation. Bundle.getInt returns 0 when the key
		// is absent, and a fragment created without arguments throws here.
		idPartido = getArguments().getInt(ID_PARTIDO);

		View rootView = inflater.inflate(R.layout.fragment_resultado,
				container, false);

		this.view = rootView;

		// rootView goes to the base class here, and the view returned below comes from the base
		// class's onCreateView rather than rootView directly.
		this.setFragmentView(this.view);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Stored data is drawn before the sync starts, so the screen fills at once and is redrawn
		// only if the sync succeeds.
		ShowPartido();
		
		SyncPartido();
	}

	@Override
	public void update() {
		this.SyncPartido();
	}
	
	private void ShowPartido() {
        // Built with the same arguments as in SyncPartidoTask, so both read and write the same
        // match store.
        Partidos partidos = new Partidos(getActivity(), "com.bellalia.noticiasbocajuniors.datos", "", "");
		Partido partido = partidos.getDetallePartido(idPartido);		
		
		// With no stored match the whole fragment view is made invisible (see the else branch at
		// the end).
		if (partido != null) {
			TextView equipo1View = (TextView) view.findViewById(R.id.equipo1);
			TextView equipo2View = (TextView) view.findViewById(R.id.equipo2);
			TextView golesEquipo1View = (TextView) view
					.findViewById(R.id.golesEquipo1);
			TextView golesEquipo2View = (TextView) view
					.findViewById(R.id.golesEquipo2);
			TextView estadoView = (TextView) view.findViewById(R.id.estado);
			TextView fechaView = (TextView) view.findViewById(R.id.fecha);
			TextView diaSemanaView = (TextView) view
					.findViewById(R.id.diasemana);
			TextView horaView = (TextView) view.findViewById(R.id.hora);
			TextView estadioView = (TextView) view.findViewById(R.id.estadio);
			TextView arbitroView = (TextView) view.findViewById(R.id.arbitro);
			TextView canalView = (TextView) view.findViewById(R.id.canal);
			ImageView escudoEquipo1View = (ImageView) view
					.findViewById(R.id.escudoEquipo1);
			ImageView escudoEquipo2View = (ImageView) view
					.findViewById(R.id.escudoEquipo2);
			ImageView linkTransmisionView = (ImageView) view.findViewById(R.id.linkTransmision);
			TextView periodoView = (TextView) view.findViewById(R.id.periodo);
			TextView tiempoDeJuegoView = (TextView) view.findViewById(R.id.tiempoDeJuego);
			LinearLayout cntTiempoDeJuego = (LinearLayout) view.findViewById(R.id.cntTiempoDeJuego);

			equipo1View.setText(partido.getEquipo1());
			equipo2View.setText(partido.getEquipo2());

			//Estadio
			if (partido.getEstadio().compareTo("null") != 0 && !partido.getEstadio().isEmpty()) {
				estadioView.setVisibility(View.VISIBLE);
				estadioView.setText(getResources().getString(R.string.estadio) + ": "+ partido.getEstadio());
			} else {
				estadioView.setVisibility(View.GONE);
			}

			//Arbitro
			if (partido.getArbitro().compareTo("null") != 0 && !partido.getArbitro().isEmpty()) {
				arbitroView.setVisibility(View.VISIBLE);
				arbitroView.setText(getResources().getString(R.string.arbitro) + ": "+ partido.getArbitro());
			} else {
				arbitroView.setVisibility(View.GONE);
			}

			//Canal
			if (partido.getCanal().compareTo("null") != 0 && !partido.getCanal().isEmpty()) {
				canalView.setVisibility(View.VISIBLE);
				canalView.setText(getResources().getString(R.string.canal) + ": "+ partido.getCanal());
			} else {
				canalView.setVisibility(View.GONE);
			}
			
			// MostrarGoles decides from the status text whether scores apply; if not, both sides
			// show "-". With penalties each side reads goals then shoot-out goals, e.g. 1 and 4
			// give "1 (4)".
			if (!UtilityFunctions.MostrarGoles(partido.getEstado())) {
				golesEquipo1View.setText("-");
				golesEquipo2View.setText("-");
			} else {
				if (!partido.getPenales()) {
					golesEquipo1View.setText(Integer.toString(partido
							.getGolesEquipo1()));	
				} else {
					golesEquipo1View.setText(Integer.toString(partido
							.getGolesEquipo1()) + " (" + Integer.toString(partido
							.getPenalesEquipo1()) + ")");
				}
				if (!partido.getPenales()) {
					golesEquipo2View.setText(Integer.toString(partido
							.getGolesEquipo2()));	
				} else {
					golesEquipo2View.setText(Integer.toString(partido
							.getGolesEquipo2()) + " (" + Integer.toString(partido
									.getPenalesEquipo2()) + ")");	
				}				
			}
			
			estadoView.setText(partido.getEstado());

			// Date and weekday use the device locale, so the "EE" weekday abbreviation changes
			// with language; the time below is 24-hour, e.g. 9:05 pm shows "21:05".
			if (!UtilityFunctions.MostrarFecha(partido.getEstado())) {
				fechaView.setText("");
				diaSemanaView.setText("");
			} else {
				fechaView.setText(new SimpleDateFormat("dd/MM", Locale
						.getDefault()).format(partido.getDiaHora()));
				diaSemanaView.setText(new SimpleDateFormat("EE", Locale
						.getDefault()).format(partido.getDiaHora()));
			}
			
			if (!UtilityFunctions.MostrarHora(partido.getEstado())) {
				horaView.setText("");
			} else {
				horaView.setText(new SimpleDateFormat("HH:mm", Locale.getDefault())
					.format(partido.getDiaHora()));
			}

			// If the local crest lookup or setImageResource throws, the placeholder
			// "equiponodefinido" is shown first and downloadImageFromServer is then asked to load
			// the crest into the same view.
			try {
				escudoEquipo1View.setImageResource(ConstValues.getEscudo
						.get(partido.getEscudoEquipo1()));
			}catch(Exception ex) {
				escudoEquipo1View
						.setImageResource(ConstValues.getEscudo
								.get("equiponodefinido"));
				UtilityFunctions.downloadImageFromServer(partido.getEscudoEquipo1(),
						escudoEquipo1View, getActivity());
				
			}
			try {
				escudoEquipo2View.setImageResource(ConstValues.getEscudo
						.get(partido.getEscudoEquipo2()));
			}catch(Exception ex) {
				escudoEquipo2View
						.setImageResource(ConstValues.getEscudo
								.get("equiponodefinido"));
				UtilityFunctions.downloadImageFromServer(partido.getEscudoEquipo2(),
						escudoEquipo2View, getActivity());
				
			}
			
			// INVISIBLE rather than GONE keeps the icon's space in the layout. The click listener
			// below is attached in both cases.
			if (!partido.getLinkTransmision().isEmpty() && !partido.getLinkTransmision().equals("null")) {				
				linkTransmisionView.setVisibility(View.VISIBLE);
			} else {				
				linkTransmisionView.setVisibility(View.INVISIBLE);
			}
			if (partido.getEstado().equals("Finalizado")) { 
				linkTransmisionView.setImageResource(R.drawable.ic_action_video);
			} else {
				linkTransmisionView.setImageResource(R.drawable.ic_action_video);
			}	
			linkTransmisionView.setOnClickListener(new OnLinkTransmisionClickListener(partido.getLinkTransmision()));
			
			// The period and clock container appears only for the exact status "En Juego"; period
			// code "P" is shown as "Penales".
			if (partido.getEstado().equals("En Juego")) {
				cntTiempoDeJuego.setVisibility(View.VISIBLE);
				if (!partido.getPeriodo().isEmpty()) {
					if (partido.getPeriodo().equals("P")) {
						periodoView.setText("Penales");
					} else {
						periodoView.setText(partido.getPeriodo());
					}
					periodoView.setVisibility(View.VISIBLE);
				} else {
					periodoView.setVisibility(View.GONE);
				}
				
				// No running clock for extra time, penalties, or when the period start time is
				// unknown.
				if (partido.getPeriodo().equals("ET") || partido.getPeriodo().equals("P") || partido.getHoraInicioPeriodo() == null) {
					tiempoDeJuegoView.setVisibility(View.GONE);
				} else {
					tiempoDeJuegoView.setVisibility(View.VISIBLE);						
					// Minutes elapsed since the current period started
					Time tiempoActual = new Time(Time.getCurrentTimezone());
					tiempoActual.setToNow();
					// Whole minutes since the period began, by integer division of milliseconds: 7
					// min 59 s gives 479000 / 60000 = 7, shown as "07'".
					tiempoDeJuegoView.setText(String.format("%02d", ((tiempoActual.toMillis(false) - partido.getHoraInicioPeriodo().getTime()) / 60000)) + "'");
				}
			} else {
				cntTiempoDeJuego.setVisibility(View.GONE);
			}
				

			// Agrego los goles
			LinearLayout containerGoles = (LinearLayout) view
					.findViewById(R.id.containerGoles);
			
			if (partido.getGoles() != null) {
				containerGoles.setVisibility(View.VISIBLE);
				// Old rows are cleared first, because ShowPartido runs on every resume and again
				// after each successful sync; without this, goal rows would be duplicated.
				containerGoles.removeAllViews();
				for (final Gol gol : partido.getGoles()) {
					View item_gol = View.inflate(getActivity(),
							R.layout.item_gol, null);

					TextView minuto = (TextView) item_gol
							.findViewById(R.id.minuto);
					TextView jugador = (TextView) item_gol
							.findViewById(R.id.jugador);
					TextView tipoDeGol = (TextView) item_gol
							.findViewById(R.id.tipoDeGol);
					ImageView escudo = (ImageView) item_gol
							.findViewById(R.id.escudo);

					// Minute 23 in a period P shows as "'23 P".
					minuto.setText("'" + Integer.toString(gol.getMinuto())+" "+ gol.getPeriodo());
					jugador.setText(gol.getJugador());
					// Only type "EC" is written; for any other type the label keeps the text from
					// the item_gol layout.
					if (gol.getTipoDeGol().equals("EC")) {
						tipoDeGol.setText(gol.getTipoDeGol());
					}
					try {
						escudo.setImageResource(ConstValues.getEscudo
								.get(gol.getEscudo()));
					} catch (Exception ex) {
						escudo
								.setImageResource(ConstValues.getEscudo
										.get("equiponodefinido"));
						UtilityFunctions.downloadImageFromServer(gol
								.getEscudo(), escudo, getActivity());
					}
					ImageView imgVerGol = (ImageView) item_gol
							.findViewById(R.id.imgvergol);

					// A link equal to "null" in any letter case hides the play icon; getLink must
					// not return null.
					if (gol.getLink().equalsIgnoreCase("null")) {
						imgVerGol.setVisibility(View.INVISIBLE);
					} else {
						imgVerGol.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								String urlGol = gol.getLink();
								verGol(urlGol ); 
								
							}
						});
					}
					containerGoles.addView(item_gol);					
				}
			} else {
				containerGoles.setVisibility(View.GONE);
			}

			this.view.setVisibility(View.VISIBLE);

		} else {
			this.view.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Opens the URL with whatever app handles ACTION_VIEW; any exception, such as no matching app,
	 * is swallowed and nothing is shown to the user.
	 */
	private void verGol(String url) {
		try	{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)) ; 
			startActivity(intent);
		}catch (Exception ex) {
		}		
	}

	private void SyncPartido() {
		// The indeterminate progress indicator turned on here is turned off in onPostExecute,
		// whether the sync succeeds or fails.
		getActivity().setProgressBarIndeterminateVisibility(true);
		new SyncPartidoTask().execute("");
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first leaves only the fragment_update items in the options menu.
		menu.clear();
		inflater.inflate(R.menu.fragment_update, menu);
	}
	
// ***************************** Async Tasks *****************************
	

	private class SyncPartidoTask extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... s) {
			try {
				Partidos partidos = new Partidos(getActivity(), "com.bellalia.noticiasbocajuniors.datos", "", "");
				
				boolean ok = partidos.syncDetallePartido2(idPartido);				
				if (ok) {
					PartidosAlarmManager.RefreshAlarms(getActivity(), partidos);
					return "Ok";
				} else {
					return null;
				}				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final String result) {
			try {
				// onPostExecute runs on the UI thread. The surrounding catch also absorbs any
				// failure from getActivity() or the redraw.
				getActivity().setProgressBarIndeterminateVisibility(false);
				if (result != null) {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							ShowPartido();
						}
					});				
				} else {
					Toast.makeText(getActivity(), R.string.error_descarga_datos, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Holds the link captured when ShowPartido ran; each redraw attaches a new instance, so a
	 * click always opens the latest link.
	 */
	private class OnLinkTransmisionClickListener implements View.OnClickListener {

		private String mLinkTransmision;
		
		OnLinkTransmisionClickListener(String linkTransmision) {
			mLinkTransmision = linkTransmision;
		}
		@Override
		public void onClick(View v) {			
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mLinkTransmision)) ; 
				startActivity(intent);
			}catch (Exception ex) {
			}
		}
		
	}
}
