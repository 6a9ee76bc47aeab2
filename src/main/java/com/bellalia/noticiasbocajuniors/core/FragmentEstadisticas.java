/*
 * Shows one match's team names, crests and statistic rows, and refreshes them in the background.
 * onResume first draws whatever Partidos already holds for the match id, then starts
 * SyncPartidoTask; update() starts the same sync. The task syncs the match and refreshes alarms
 * off the main thread, then redraws on success or shows a toast on failure. The inflated layout is
 * handed to BaseFragment, and the root view is made visible only once a match is found.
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

import com.bellalia.common.Entities.Estadistica;
import com.bellalia.common.Entities.Partido;
import com.bellalia.common.Entities.Partidos;
import com.bellalia.common.Utilities.UtilityFunctions;
import com.bellalia.noticiasbocajuniors.Utilities.PartidosAlarmManager;

public class FragmentEstadisticas extends BaseFragment  {

    //Constantes
    public static final String DATA_KEY = "dataKey";
    public static final String URL_DATA_FILE = "urlDataFile";
    public static final String TITULO = "titulo";
    public static final String ID_PARTIDO = "idPartido";

    //Controles
    ListView mainListView;
    /**
     * Root of the inflated layout; ShowPartido finds every widget through it, so it must be set
     * before onResume.
     */
    View view;

    //Variables
    int index = 0;

    /**
     * Replaced from the ID_PARTIDO argument in onCreateView.
     */
    private int idPartido = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        idPartido=this.getArguments().getInt(ID_PARTIDO);

        view = inflater.inflate(R.layout.fragment_estadisticas, container, false);

        // BaseFragment receives the layout here, and its onCreateView result is what gets
        // returned.
        setFragmentView(view);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /*
        Lee y muestra los datos de un partido existente
     */
    private void ShowPartido()
    {
        // A fresh Partidos is built on each call. If getDetallePartido returns null, nothing on
        // screen changes.
        Partidos partidos=new Partidos(getActivity(),"com.bellalia.noticiasbocajuniors.datos","","");
        final Partido partido=partidos.getDetallePartido(idPartido);

        if(partido!=null)
        {
            ImageView escudoEquipo1,escudoEquipo2;

            escudoEquipo1 = ((ImageView) view.findViewById(R.id.escudoEquipo1));
            escudoEquipo2 = ((ImageView) view.findViewById(R.id.escudoEquipo2));

            TextView equipo1,equipo2;

            equipo1 = ((TextView)view.findViewById(R.id.equipo1));
            equipo2 = ((TextView)view.findViewById(R.id.equipo2));

            equipo1.setText(partido.getEquipo1());
            equipo2.setText(partido.getEquipo2());

            try{
                // Any exception from the crest lookup or from setting the image falls back to the
                // placeholder crest, then downloads the crest into the same ImageView.
                escudoEquipo1.setImageResource(ConstValues.getEscudo.get(partido.getEscudoEquipo1()));
            }catch (Exception ex){
                escudoEquipo1.setImageResource(ConstValues.getEscudo.get("equiponodefinido"));
                UtilityFunctions.downloadImageFromServer(partido.getEscudoEquipo1(), escudoEquipo1,getActivity());
            }

            try{
                escudoEquipo2.setImageResource(ConstValues.getEscudo.get(partido.getEscudoEquipo2()));
            }catch (Exception ex){
                escudoEquipo2.setImageResource(ConstValues.getEscudo.get("equiponodefinido"));
                UtilityFunctions.downloadImageFromServer(partido.getEscudoEquipo2(), escudoEquipo2,getActivity());
            }

            // A null list shows the item_sin_datos row. An empty but non-null list leaves the
            // container visible with no rows.
            if(partido.getEstadisticas()!=null) {
                ((LinearLayout) view.findViewById(R.id.containerEstadisticas)).setVisibility(View.VISIBLE);
                ((LinearLayout)view.findViewById(R.id.containerEstadisticas)).removeAllViews();

                // Each statistic becomes one row: the local value, the statistic type, and the
                // visitor value.
                for (Estadistica estadistica : partido.getEstadisticas()) {
                    View viewestadistica = View.inflate(getActivity(), R.layout.item_estadistica, null);
                    TextView valorlocal = (TextView) viewestadistica.findViewById(R.id.valorlocal);
                    TextView tipodeestadistica = (TextView) viewestadistica.findViewById(R.id.tipodeestadistica);
                    TextView valorvisitante = (TextView) viewestadistica.findViewById(R.id.valorvisitante);
                    valorlocal.setText(estadistica.getValorLocal());
                    tipodeestadistica.setText(estadistica.getTipoDeEstadistica());
                    valorvisitante.setText(estadistica.getValorVisitante());
                    ((LinearLayout)view.findViewById(R.id.containerEstadisticas)).addView(viewestadistica);
                }
            }
            else
            {
                View item = View.inflate(getActivity(), R.layout.item_sin_datos, null);
                ((LinearLayout)view.findViewById(R.id.containerEstadisticas)).removeAllViews();
                ((LinearLayout)view.findViewById(R.id.containerEstadisticas)).addView(item);
                ((LinearLayout)view.findViewById(R.id.containerEstadisticas)).setVisibility(View.VISIBLE);
            }

            view.setVisibility(View.VISIBLE);

        }
    }

    private void SyncPartido()
    {
        // The indicator is switched off again in onPostExecute on both the success and failure
        // paths.
        getActivity().setProgressBarIndeterminateVisibility(true);

        SyncPartidoTask task=new SyncPartidoTask();
        // doInBackground ignores its parameters, so the argument has no effect.
        task.execute("");
    }

    @Override
    public void update() {

        SyncPartido();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing drops any items already in the menu, so only the fragment_update items are
        // shown.
        menu.clear();
        inflater.inflate(R.menu.fragment_update, menu );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cached data is drawn at once and replaced after the sync finishes, so the screen is not
        // empty while the download runs.
        ShowPartido();
        SyncPartido();
    }

    private class SyncPartidoTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Returns "Ok" only when syncDetallePartido2 reports success, and alarms are refreshed
            // only then. A false result or any exception gives null.
            try {
                Partidos partidos=new Partidos(getActivity(),"com.bellalia.noticiasbocajuniors.datos","","");
                if(partidos.syncDetallePartido2(idPartido)) {
                    PartidosAlarmManager.RefreshAlarms(getActivity(),partidos);
                    return "Ok";
                }
                else
                    return null;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            try {
                getActivity().setProgressBarIndeterminateVisibility(false);
                // A null result means the sync failed or threw, and it leads to the error toast
                // instead of a redraw.
                if (result != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            ShowPartido();
                        }
                    });
                }
                else
                    Toast.makeText(getActivity(), R.string.error_descarga_datos, Toast.LENGTH_SHORT).show();
            }catch (Exception eOnPost)
            {
                // Any exception here, including one caused by getActivity() returning null, is
                // printed and swallowed.
                eOnPost.printStackTrace();
            }
        }
    }

}
