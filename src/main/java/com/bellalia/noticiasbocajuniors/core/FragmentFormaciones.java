/*
 * Shows both teams' line-ups for the match picked by the idPartido argument. On resume ShowPartido
 * draws the stored match detail, then SyncPartidoTask syncs that match in the background,
 * refreshes alarms and draws it again on success. ShowPartido fills in team names and crests. It
 * then shows either a no-data item when a line-up is missing, or each player sorted into starters,
 * substitutes or coach on each side. The root view is made visible only once a match is found.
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

import com.bellalia.common.Entities.Jugador;
import com.bellalia.common.Entities.Partido;
import com.bellalia.common.Entities.Partidos;
import com.bellalia.common.Utilities.UtilityFunctions;
import com.bellalia.noticiasbocajuniors.Utilities.PartidosAlarmManager;

public class FragmentFormaciones extends BaseFragment {
    
    public static final String TITULO = "titulo";
    public static final String DATA_KEY = "dataKey";
    public static final String URL_DATA_FILE = "urlDataFile";
    public static final String ID_PARTIDO = "idPartido";
    ListView mainListView;
	View view;
    int index = 0;
    /**
     * The match whose detail is shown and synced. onCreateView replaces it with the argument, or
     * with 0 if the argument is absent.
     */
    private int idPartido = 1;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		Bundle args = this.getArguments();
		idPartido = args.getInt(ID_PARTIDO);

		view = inflater.inflate(R.layout.fragment_formaciones, container, false);
		setFragmentView(view);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void ShowPartido() {

        // Empty strings are passed for the data key and file URL, and the detail is looked up by
        // idPartido.
        final Partidos partidos = new Partidos(getActivity(), "com.bellalia.noticiasbocajuniors.datos", "", "");
        final Partido partido = partidos.getDetallePartido(idPartido);

        // With no stored detail nothing is drawn, and the view keeps its earlier visibility.
        if(partido!=null) {

            ImageView escudo1 = (ImageView) view.findViewById(R.id.escudoEquipo1);
            ImageView escudo2 = (ImageView) view.findViewById(R.id.escudoEquipo2);
            TextView equipo1 = (TextView) view.findViewById(R.id.equipo1);
            TextView equipo2 = (TextView) view.findViewById(R.id.equipo2);
            equipo1.setText(partido.getEquipo1());
            equipo2.setText(partido.getEquipo2());


            // If the crest lookup throws, for example for a crest name with no local entry, the
            // undefined-team crest is shown. The image is then downloaded by that name into the
            // same ImageView.
            try {
                escudo1.setImageResource(ConstValues.getEscudo.get(partido.getEscudoEquipo1()));
            } catch (Exception e) {
                escudo1.setImageResource(ConstValues.getEscudo.get("equiponodefinido"));

                UtilityFunctions.downloadImageFromServer(partido.getEscudoEquipo1(), escudo1, getActivity());
            }

            try {
                escudo2.setImageResource(ConstValues.getEscudo.get(partido.getEscudoEquipo2()));
            } catch (Exception e) {
                escudo2.setImageResource(ConstValues.getEscudo.get("equiponodefinido"));

                UtilityFunctions.downloadImageFromServer(partido.getEscudoEquipo2(), escudo2, getActivity());
            }

            // If either side's line-up is null, both are replaced by a single no-data item. An
            // empty list is not null, so it gives empty sections instead.
            if (partido.getFormacionLocal() == null || partido.getFormacionVisitante() == null) {

                // The container is cleared before adding so repeated calls do not stack no-data
                // items.
                View sinDatos = View.inflate(getActivity(),R.layout.item_sin_datos, null);
                ( (LinearLayout)view.findViewById(R.id.containerFormaciones)).removeAllViews();
                ((LinearLayout) view.findViewById(R.id.containerFormaciones)).addView(sinDatos);
                ( (LinearLayout)view.findViewById(R.id.containerFormaciones)).setVisibility(View.VISIBLE);

            } else {

                ( (LinearLayout)view.findViewById(R.id.containerFormaciones)).setVisibility(View.VISIBLE);

                LinearLayout titularesLocal = (LinearLayout) view.findViewById(R.id.titulareslocal);
                // Each section is cleared first because ShowPartido runs on resume and again after
                // each successful sync.
                titularesLocal.removeAllViews();
                LinearLayout suplentesLocal = (LinearLayout) view.findViewById(R.id.suplenteslocal);
                suplentesLocal.removeAllViews();
                LinearLayout tecnicoLocal = (LinearLayout) view.findViewById(R.id.tecnicolocal);
                tecnicoLocal.removeAllViews();
                for (Jugador jugador : partido.getFormacionLocal()) {

                    View item = View.inflate(getActivity(),R.layout.item_formacion, null);
                    TextView numero = (TextView) item.findViewById(R.id.numero);
                    TextView nombre = (TextView) item.findViewById(R.id.nombre);
                    TextView posicion = (TextView) item.findViewById(R.id.posicion);

                    numero.setText(jugador.getNumeroFpt());
                    nombre.setText(jugador.getNombreCompleto());
                    posicion.setText(jugador.getPosicion());

                    // Players are grouped by the TITULARES or SUPLENTES label, ignoring case. Any
                    // other label goes to the coach section. A null label throws a
                    // NullPointerException out of ShowPartido.
                    if (jugador.getTitularSuplenteDT().equalsIgnoreCase("TITULARES")) {
                        titularesLocal.addView(item);
                    } else if (jugador.getTitularSuplenteDT().equalsIgnoreCase("SUPLENTES")) {
                        suplentesLocal.addView(item);
                    } else {
                        tecnicoLocal.addView(item);
                    }
                }

                LinearLayout titularesVisitante = (LinearLayout) view.findViewById(R.id.titularesvisitante);
                titularesVisitante.removeAllViews();
                LinearLayout suplentesVisitante = (LinearLayout) view.findViewById(R.id.suplentesvisitante);
                suplentesVisitante.removeAllViews();
                LinearLayout tecnicoVisitante = (LinearLayout) view.findViewById(R.id.tecnicovisitante);
                tecnicoVisitante.removeAllViews();
                // The away side uses the same grouping into three cleared sections as the home
                // side.
                for (Jugador jugador : partido.getFormacionVisitante()) {

                    View item = View.inflate(getActivity(),R.layout.item_formacion, null);
                    TextView numero = (TextView) item.findViewById(R.id.numero);
                    TextView nombre = (TextView) item.findViewById(R.id.nombre);
                    TextView posicion = (TextView) item.findViewById(R.id.posicion);

                    numero.setText(jugador.getNumeroFpt());
                    nombre.setText(jugador.getNombreCompleto());
                    posicion.setText(jugador.getPosicion());

                    if (jugador.getTitularSuplenteDT().equalsIgnoreCase("TITULARES")) {
                        titularesVisitante.addView(item);
                    } else if (jugador.getTitularSuplenteDT().equalsIgnoreCase("SUPLENTES")) {
                        suplentesVisitante.addView(item);
                    } else {
                        tecnicoVisitante.addView(item);
                    }
                }
            }

            // Reached only when a match was found, so a missing match never reveals the view.
            view.setVisibility(View.VISIBLE);
        }
    }

    private void SyncPartido(){
        getActivity().setProgressBarIndeterminateVisibility(true);
        SyncPartidoTask task = new SyncPartidoTask();
        task.execute(new String[]{""});
    }

    private class SyncPartidoTask extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... data) {
            String result = null;
            try {
                Partidos partidos = new Partidos(getActivity(), "com.bellalia.noticiasbocajuniors.datos", "", "");
                // Only this match's detail is synced. Alarms are refreshed only when that sync
                // reports success.
                if(partidos.syncDetallePartido2(idPartido)){
                    PartidosAlarmManager.RefreshAlarms(getActivity(), partidos);
                    result = "Ok";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onPostExecute(String result) {
            try {
                getActivity().setProgressBarIndeterminateVisibility(false);
                if (result != null) {
                    // onPostExecute already runs on the UI thread, so runOnUiThread runs the
                    // Runnable at once.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShowPartido();
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), R.string.error_descarga_datos, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void update(){
        SyncPartido();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.fragment_update, menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stored detail is drawn first, then the sync redraws it on success.
        ShowPartido();
        SyncPartido();
    }

}
