/*
 * Shows a scorers table from stored data and refreshes it from the network. On resume
 * PopulateListView draws the stored Goleadores data chosen by the DATA_KEY and URL_DATA_FILE
 * arguments. SyncGoleadoresTask then syncs that data in the background and redraws on success,
 * while update starts only the sync.
 */
package com.bellalia.noticiasbocajuniors.core;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.bellalia.common.Entities.Goleadores;

public class FragmentGoleadores extends BaseFragment {
    
    public static final String TITULO = "titulo";
    public static final String DATA_KEY = "dataKey";
    public static final String URL_DATA_FILE = "urlDataFile";
    ListView mainListView;
    /**
     * Set while the adapter is rebuilt. onPostExecute checks it before redrawing.
     */
    private boolean Updating = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle args = this.getArguments();

        // The hosting activity must have an action bar, or getActionBar returns null here.
        getActivity().getActionBar().setTitle(args.getString(TITULO));

		View view = inflater.inflate(R.layout.fragment_goleadores, container, false);
        setFragmentView(view);
        mainListView = (ListView) view.findViewById(R.id.mainListView);

        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    @Override
    public void onResume() {

        super.onResume();
        PopulateListView();
        SyncGoleadores();
    }

    private void SyncGoleadores() {
        
	    // The spinner stays on until onPostExecute hides it, whatever the result.
	    getActivity().setProgressBarIndeterminateVisibility(true);
        SyncGoleadoresTask task = new SyncGoleadoresTask();
	    task.execute(new String[]{""});

	}

    private void PopulateListView() {

        try {
            // No scroll position is saved here, unlike the phases list, so a redraw does not
            // restore the previous spot.
            Updating = true;
            Goleadores goleadores = new Goleadores(getActivity(), "com.bellalia.noticiasbocajuniors.datos",
                    getArguments().getString(DATA_KEY), getArguments().getString(URL_DATA_FILE));
            AdapterGoleadores adapter = new AdapterGoleadores(getActivity(), goleadores.getGoleadores(), getResources());
            mainListView.setAdapter(adapter);
            Updating = false;
        } catch (Exception e) {
            // On any failure the flag is cleared, and the previous adapter stays if it was not yet
            // replaced.
            Updating = false;
            e.printStackTrace();
        }
    }

    @Override
    public void update(){
        SyncGoleadores();
    }

    private class SyncGoleadoresTask extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... data) {
            String result = null;
            try {
                Goleadores goleadores = new Goleadores(getActivity(), "com.bellalia.noticiasbocajuniors.datos",
                        getArguments().getString(DATA_KEY), getArguments().getString(URL_DATA_FILE));
                // Only a sync that reports success leads to a redraw. Failures are logged, and
                // null is returned, which shows the error toast.
                if (goleadores.syncGoleadores()) {
                    result = "Ok";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        
        protected void onPostExecute(String result) {
            try {
                // A detached fragment makes getActivity null. The exception is caught and logged,
                // and no toast appears.
                getActivity().setProgressBarIndeterminateVisibility(false);
                if (result != null) {
                    // While a redraw is in progress, the result is dropped.
                    if (!Updating) {
                        PopulateListView();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.error_descarga_datos, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
