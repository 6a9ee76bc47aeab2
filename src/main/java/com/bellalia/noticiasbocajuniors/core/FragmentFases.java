/*
 * Lists the matches of one phase from stored data and refreshes them from the network. On resume
 * it first draws the stored list, then starts SyncPartidosTask. That task syncs the data in the
 * background, refreshes match alarms and, on success, redraws the list unless a redraw is flagged
 * as running. The DATA_KEY and URL_DATA_FILE arguments pick which data set Partidos reads and
 * syncs. Tapping a row opens the match detail, passing the row view's id as the match id.
 */
package com.bellalia.noticiasbocajuniors.core;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellalia.common.Entities.Partido;
import com.bellalia.common.Entities.Partidos;
import com.bellalia.noticiasbocajuniors.Utilities.PartidosAlarmManager;

import java.util.ArrayList;

public class FragmentFases extends BaseFragment {
    
    public static final String TITULO = "titulo";
    public static final String DATA_KEY = "dataKey";
    public static final String URL_DATA_FILE = "urlDataFile";
    ListView mainListView;
	View view;
    /**
     * True while PopulateListView rebuilds the adapter. onPostExecute reads it to decide whether
     * to redraw.
     */
    private boolean Updating = false;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		Bundle args = this.getArguments();

		// The hosting activity must have an action bar, or getActionBar returns null here.
		getActivity().getActionBar().setTitle(args.getString(TITULO));

		view = inflater.inflate(R.layout.fragment_fases, container, false);
        setFragmentView(view);
        mainListView = (ListView) view.findViewById(R.id.mainListView);

        mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

                // The row view's id is used as the match id. Ids of 0 or less open nothing.
                if(view.getId()>0) {
                    Intent intent = new Intent(getActivity(), PartidoDetalle.class);
                    intent.putExtra("idPartido", view.getId());

                    TextView equipo1 = (TextView) view.findViewById(R.id.equipo1);
                    TextView equipo2 = (TextView) view.findViewById(R.id.equipo2);
                    // Ratings are offered when either team's displayed name equals boca juniors,
                    // ignoring case. The row's text decides this, not the match data.
                    if (equipo1.getText().toString().equalsIgnoreCase("boca juniors") || equipo2.getText().toString().equalsIgnoreCase("boca juniors")) {
                        intent.putExtra("showCalificaciones", true);
                    } else {
                        intent.putExtra("showCalificaciones", false);
                    }

                    startActivity(intent);
                }

			}
  		});

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void SyncPartidos(){
        // The spinner is turned off in onPostExecute on both success and failure.
        getActivity().setProgressBarIndeterminateVisibility(true);
        SyncPartidosTask task = new SyncPartidosTask();
        // doInBackground does not read the string parameter.
        task.execute(new String[]{""});
    }

    private void PopulateListView() {
        try {
            Updating = true;
            // Saves the first visible row and its pixel offset so the new adapter keeps the scroll
            // spot. For example, row 5 scrolled 30 px above the top padding gives index 5 and
            // scrollTo -30.
            int index = mainListView.getFirstVisiblePosition();
            View cellview = mainListView.getChildAt(0);
            int scrollTo = 0;
            if (cellview != null) {
                scrollTo = cellview.getTop() - mainListView.getPaddingTop();
            }
            ArrayList<Partido> partidos = new Partidos(getActivity(), "com.bellalia.noticiasbocajuniors.datos",
                    getArguments().getString(DATA_KEY), getArguments().getString(URL_DATA_FILE)).getData();
            AdapterPartidos adapter = new AdapterPartidos(getActivity(), partidos, getResources());
            mainListView.setAdapter(adapter);
            mainListView.setSelectionFromTop(index, scrollTo);
            Updating = false;
        } catch (Exception e) {
            // A failure before setAdapter leaves the previous list on screen and still clears the
            // flag.
            Updating = false;
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stored data is drawn right away, so the list shows before the sync finishes.
        PopulateListView();
        SyncPartidos();
    }
    
    @Override
    public void update(){
        SyncPartidos();
    }

    private class SyncPartidosTask extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... data) {
            String result = null;
            try {
                Partidos partidos = new Partidos(getActivity(), "com.bellalia.noticiasbocajuniors.datos",
                        getArguments().getString(DATA_KEY), getArguments().getString(URL_DATA_FILE));
                // Alarms are refreshed only when syncData reports success. A false result or any
                // exception returns null.
                if(partidos.syncData()){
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
            	// If the fragment is detached, getActivity is null. The NullPointerException is
            	// caught, so nothing is shown.
            	getActivity().setProgressBarIndeterminateVisibility(false);
                if(result != null) {
                    // If a redraw is already in progress, this refresh is skipped. A failed sync
                    // (null) shows the download-error toast.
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
