/*
 * Shows the squad list: cached players are drawn at once, then a background sync refreshes the
 * store and redraws the list. The arguments give the title, the preference key and the download
 * address. The same values build the Jugadores in both the drawing code and the sync task, so both
 * use one store. update() just starts another sync.
 */
package com.bellalia.noticiasbocajuniors.core;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.bellalia.common.Entities.Jugadores;

public class FragmentPlantel extends BaseFragment {

    public static final String TITULO = "titulo";
    public static final String DATA_KEY = "dataKey";
    public static final String URL_DATA_FILE = "urlDataFile";
    ListView mainListView;
    Jugadores jugadores;
    AdapterJugadores adapterJugadores;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.getActivity().getActionBar().setTitle(getArguments().getString(TITULO));
        View view = inflater.inflate(R.layout.fragment_plantel, container, false);
        this.setFragmentView(view);
        mainListView = (ListView) view.findViewById(R.id.mainListView);
        PopulateListView();
        SyncJugadores();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The spinner goes on here; onPostExecute turns it off whether the sync worked or not.
     */
    private void SyncJugadores(){
        this.getActivity().setProgressBarIndeterminateVisibility(true);
        SyncJugadoresTask s= new SyncJugadoresTask();
        s.execute("");
    }

    /**
     * Builds a fresh Jugadores over the cached data and a new adapter on each call, replacing the
     * list contents. On an exception it only logs, and the previous adapter stays.
     */
    private void PopulateListView (){
        try
        {
                jugadores = new Jugadores(this.getActivity(),"com.bellalia.noticiasbocajuniors.datos",getArguments().getString(DATA_KEY),getArguments().getString(URL_DATA_FILE));
                adapterJugadores = new AdapterJugadores(this.getActivity(), jugadores.getJugadores(), getResources());
                mainListView.setAdapter(adapterJugadores);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void update() {
        SyncJugadores();
    }

    private class SyncJugadoresTask extends AsyncTask<String, Void, String> {
        /** The system calls this to perform work in a worker thread and
         * delivers it the parameters given to AsyncTask.execute() */
        protected String doInBackground(String... urls) {
            // null means failure. Only a successful syncJugadores sets "Ok", and an exception
            // leaves it null, so the toast is shown.
            String ok = null;
            try {
                //descarga
                Jugadores jugadores= new Jugadores(FragmentPlantel.this.getActivity(),"com.bellalia.noticiasbocajuniors.datos",getArguments().getString(DATA_KEY),getArguments().getString(URL_DATA_FILE));
                if (jugadores.syncJugadores())
                    ok="Ok";
                return ok;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ok;
        }

        /** The system calls this to perform work in the UI thread and delivers
         * the result from doInBackground() */
        protected void onPostExecute(String result) {
            try
            {
                getActivity().setProgressBarIndeterminateVisibility(false);
                if (result!=null){
                    // Reloads the list from the store the sync just wrote.
                    PopulateListView();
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
