/*
 * Shows the matches of one tournament, split into numbered rounds whose ids are read from stored
 * preferences and drawn as a row of buttons above a list. The fragment arguments name the
 * preference keys and download addresses, so one class can serve several tournaments. Each round's
 * list is first drawn from its cached copy, then refreshed by a background sync that rewrites the
 * cache, refreshes match alarms and redraws. onResume loads the cached rounds, starts the round
 * download and shows round one; when that download ends the buttons are rebuilt and update()
 * resyncs round one. idFechas and syncPartidosTask carry the current rounds and the running sync
 * between these steps.
 */
package com.bellalia.noticiasbocajuniors.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellalia.common.Entities.Partido;
import com.bellalia.common.Entities.Partidos;
import com.bellalia.rssservice_library.DownloadDataHelper;
import com.bellalia.noticiasbocajuniors.Utilities.PartidosAlarmManager;

import java.util.ArrayList;

public class FragmentPartidosPorTipo extends BaseFragment {

    /**
     * Argument keys read through getArguments(): the title, the preference keys for match and
     * round data, and the two download addresses. The match key gets the round id appended, and
     * the match address gets it as the IdTipoDePartido query value.
     */
    public static final String TITULO = "titulo";
    public static final String DATA_KEY = "dataKey";
    public static final String DATA_KEY_FECHAS = "dataKeyFechas";
    public static final String URL_DATA_FILE = "urlDataFile";
    public static final String URL_DATA_FILE_FECHAS = "urlDataFileFechas";
    View view;
    ListView mainListView;
    /**
     * List scroll position, recorded on pause and before each rebuild of the adapter, and restored
     * after it.
     */
    int index=0;
    /**
     * Round ids from the last PopulateFechas, in button order; null until it first succeeds, which
     * is why onResume and update() check it.
     */
    String[] idFechas=null;
    /**
     * The latest match sync started. A round click cancels it before starting another; a cancelled
     * AsyncTask does not run onPostExecute, so a slower earlier download cannot redraw the list
     * with the wrong round.
     */
    private SyncPartidosTask syncPartidosTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.getActivity().getActionBar().setTitle(getArguments().getString(TITULO));
        view = inflater.inflate(R.layout.fragment_partidos_por_tipo, container, false);
        this.setFragmentView(view);

        mainListView = (ListView) view.findViewById(R.id.mainListView);
        mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
                // Only rows with a positive view id open details, and that view id is passed on as
                // the match id.
                if (v.getId() > 0) {
                    Intent intent = new Intent(getActivity(), PartidoDetalle.class);
                    intent.putExtra("idPartido", v.getId());
                    TextView equipo1 = (TextView) v.findViewById(R.id.equipo1);
                    TextView equipo2 = (TextView) v.findViewById(R.id.equipo2);
                    // Ratings are offered only when either team text equals the literal team name,
                    // ignoring case.
                    if (equipo1.getText().toString().equalsIgnoreCase("boca juniors") || equipo2.getText().toString().equalsIgnoreCase("boca juniors")){
                        intent.putExtra("showCalificaciones",true);
                    }
                    else{
                        intent.putExtra("showCalificaciones",false);
                    }
                    startActivity(intent);
                }
            }
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    /**
     * Turns the activity spinner on; SyncFechasTask's onPostExecute turns it off whether the
     * download worked or not.
     */
    private void SyncFechas(){
        this.getActivity().setProgressBarIndeterminateVisibility(true);
        SyncFechasTask s= new SyncFechasTask();
        s.execute();

    }
    private void SyncPartidos(String idFecha){
        this.getActivity().setProgressBarIndeterminateVisibility(true);
        syncPartidosTask= new SyncPartidosTask();
        syncPartidosTask.execute(idFecha);
    }


    /**
     * Rebuilds the round buttons from the stored text, one button per line, labelled 1, 2, 3 in
     * stored order rather than with their ids, and highlights the first.
     */
    private void PopulateFechas(){
        try
        {
            LinearLayout cntTipoPartidos= (LinearLayout) view.findViewById(R.id.cntFechas);
            cntTipoPartidos.removeAllViews();

            String response="0";
            SharedPreferences prefs =  this.getActivity().getSharedPreferences("com.bellalia.noticiasbocajuniors.datos", Context.MODE_PRIVATE);
            // A missing key yields the default "0", which gives a single round with id "0".
            response=prefs.getString(getArguments().getString(DATA_KEY_FECHAS), "0");
            if (response!=null)
            {
                String data=response.toString();
                // "\r" is removed before the split, so CRLF line endings give clean ids.
                idFechas=data.replace("\r", "").split("\n");
                // Example: stored text "12\r\n15\r\n" becomes ids "12" and "15" (split drops the
                // trailing empty string), giving buttons labelled "1" and "2".
                for (int i = 0; i <= idFechas.length-1; i++) {
                    View viewTipoDePartido = View.inflate(this.getActivity(), R.layout.item_tipo_de_partido, null);
                    TextView txtTipoDePartido = (TextView) viewTipoDePartido.findViewById(R.id.itemTipoDePartido);
                    if (i==0)
                        txtTipoDePartido.setBackgroundResource(R.drawable.fondo_tipo_partido_selected);
                    txtTipoDePartido.setText(Integer.toString(i + 1));
                    // Captured per button so each listener keeps its own round id.
                    final String idFecha=idFechas[i].replace("\r", "");
                    txtTipoDePartido.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Cached matches show at once; the old sync is cancelled and a new one
                            // replaces the list when its download ends; the clicked TextView gets
                            // the highlight.
                            PopulateListView(idFecha);
                            if (syncPartidosTask!=null) syncPartidosTask.cancel(true);
                            SyncPartidos(idFecha);
                            setSelected(view);
                        }
                    });
                    cntTipoPartidos.addView(viewTipoDePartido);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Resets every button's background, then marks the given one. The casts require each child of
     * the row to be the inflated item layout, a LinearLayout whose first child is the label, as
     * PopulateFechas adds them.
     */
    private void setSelected(View txtSeleccionado){
        LinearLayout cntTipoPartidos= (LinearLayout) view.findViewById(R.id.cntFechas);
        for (int i=0; i<=cntTipoPartidos.getChildCount()-1;i++){
            LinearLayout contenedor=(LinearLayout) cntTipoPartidos.getChildAt(i);
            View txtTipoDePartido=contenedor.getChildAt(0);
            txtTipoDePartido.setBackgroundResource(R.drawable.fondo_tipo_partido);
        }
        txtSeleccionado.setBackgroundResource(R.drawable.fondo_tipo_partido_selected);
    }

    /**
     * Rebuilds the adapter from the cached matches of one round, stored under DATA_KEY plus the id
     * (key "partidos" with id "12" reads "partidos12"). Setting a new adapter resets scrolling, so
     * the position is recorded first and restored after.
     */
    private void PopulateListView (String idTipo){
        try
        {
            index = mainListView.getFirstVisiblePosition();
            Partidos tipoDePartidos= new Partidos(this.getActivity(),"com.bellalia.noticiasbocajuniors.datos",getArguments().getString(DATA_KEY)+idTipo,getArguments().getString(URL_DATA_FILE)+"?IdTipoDePartido="+idTipo);
            ArrayList<Partido> data= tipoDePartidos.getData();
            AdapterPartidos adapter = new AdapterPartidos(this.getActivity(), data, getResources());
            mainListView.setAdapter(adapter);
            mainListView.setSelection(index);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        index = mainListView.getFirstVisiblePosition();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Cached rounds are drawn first so idFechas is set before round one is shown and synced;
        // the round download runs alongside and redraws the buttons when done.
        PopulateFechas();
        SyncFechas();
        if (idFechas!=null)
        {
            PopulateListView(idFechas[0]);
            SyncPartidos(idFechas[0]);
        }
    }

    @Override
    public void update() {
        // Resyncs the first round. SyncFechasTask calls this after redrawing the buttons. Nothing
        // happens before any rounds are loaded.
        if (idFechas!=null) SyncPartidos(idFechas[0]);
    }

    /**
     * Downloads the round list into the preference key named by DATA_KEY_FECHAS. Returns "Ok" when
     * data came back, and null when the download gave nothing or threw.
     */
    private class SyncFechasTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String ok = null;
            try {
                DownloadDataHelper downloadHelper= new DownloadDataHelper();
                StringBuilder builder =downloadHelper.downloadData(getArguments().getString(URL_DATA_FILE_FECHAS));
                if(builder != null){
                    SharedPreferences prefs =  getActivity().getSharedPreferences("com.bellalia.noticiasbocajuniors.datos", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(getArguments().getString(DATA_KEY_FECHAS), builder.toString());
                    // commit writes synchronously, so the text is stored before onPostExecute
                    // reads it through PopulateFechas.
                    editor.commit();
                    ok="Ok";
                }
                return ok;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ok;
        }

        @Override
        protected void onPostExecute(String result) {
            try
            {
                getActivity().setProgressBarIndeterminateVisibility(false);
                if (result!=null){
                    // Redraws the buttons, which moves the highlight back to round one, then syncs
                    // round one. On failure the cached buttons stay and a toast is shown.
                    PopulateFechas();
                    update();
                }
                else
                {
                    Toast.makeText(getActivity(), R.string.error_descarga_datos, Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads one round's matches into the cache read by PopulateListView and refreshes match
     * alarms from them; "Ok" means the list should be redrawn.
     */
    private class SyncPartidosTask extends AsyncTask<String, Void, String> {
        String idFecha;
        @Override
        protected String doInBackground(String... strings) {
            String ok = null;
            try {
                idFecha=strings[0];
                // An empty id skips the download and still reports success, so the list is drawn
                // from the cache stored under the bare DATA_KEY.
                if (!idFecha.equalsIgnoreCase("")){
                    Partidos tipoDePartidos= new Partidos(FragmentPartidosPorTipo.this.getActivity(),"com.bellalia.noticiasbocajuniors.datos", getArguments().getString(DATA_KEY)+idFecha, getArguments().getString(URL_DATA_FILE)+"?IdTipoDePartido="+idFecha);
                    if (tipoDePartidos.syncData()) {
                        PartidosAlarmManager.RefreshAlarms(getActivity(),tipoDePartidos);
                        ok = "Ok";
                    }
                    else
                    {
                        ok = null;
                    }
                }
                else
                    ok="Ok";
                return ok;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ok;
        }

        @Override
        protected void onPostExecute(String result) {
            try
            {
                getActivity().setProgressBarIndeterminateVisibility(false);
                if (result!=null){
                    // idFecha, set in doInBackground, picks which round to redraw.
                    PopulateListView(idFecha);
                }
                else
                {
                    Toast.makeText(getActivity(), R.string.error_descarga_datos, Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
