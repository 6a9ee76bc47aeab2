/*
 * Drives the front page: a news list read from the NewsList store, an optional block with the next
 * match, and a button that opens the comments screen. News refresh runs as queued background work.
 * A broadcast receiver, registered in onCreateView and removed in onDestroyView, redraws the news
 * when the matching action arrives. The match block is drawn from the cached "hoy" data and
 * refreshed by SyncDataTask, which rewrites that cache and the match alarms. Preferences decide
 * whether the match block and the comments button show, and openWebURL decides per click whether a
 * news link opens at once or after an interstitial ad.
 */
package com.bellalia.noticiasbocajuniors.core;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import com.bellalia.common.Utilities.FirebaseTracker;
import com.bellalia.noticiasbocajuniors.Utilities.PartidosAlarmManager;
import com.bellalia.rssservice_library.NewsList;
import com.bellalia.rssservice_library.RssJobIntentService;
import com.bellalia.rssservice_library.RssService;
import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;

public class FragmentPortada extends BaseFragment {

    public static final String TITULO = "titulo";
    ListView newsListView;
    ListView hoyListView;
    LinearLayout cntHoy;
    LinearLayout cntFacebookCommentsButton;
    private ResponseReceiver receiver;
    NewsList newsList;
    /**
     * True while PopulateHoyListView runs; SyncDataTask's onPostExecute skips its redraw when it
     * is set.
     */
    private boolean Updating=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.getActivity().getActionBar().setTitle(getArguments().getString(TITULO));

        // This action is the same one sent as the ActionResp extra with the news request in
        // RefreshNews.
        IntentFilter filter = new IntentFilter("com.bellalia.intent.action.noticiasbocajuniors.MESSAGE_PROCESSED");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        receiver = new ResponseReceiver();
        // Registered on the application context; onDestroyView unregisters it when the view goes.
        this.getActivity().getApplicationContext().registerReceiver(receiver, filter);

        View view = inflater.inflate(R.layout.fragment_portada, container, false);
        this.setFragmentView(view);
        newsListView = (ListView) view.findViewById(R.id.newsListView);

        hoyListView = (ListView) view.findViewById(R.id.hoyListView);
        hoyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
                // Rows with a positive view id open match details with that id. Ratings are
                // offered only when either team text equals the literal team name, ignoring case.
                if (v.getId() > 0) {
                    Intent intent = new Intent(getActivity(), PartidoDetalle.class);
                    intent.putExtra("idPartido", v.getId());
                    TextView equipo1 = (TextView) v.findViewById(R.id.equipo1);
                    TextView equipo2 = (TextView) v.findViewById(R.id.equipo2);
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
        cntHoy=(LinearLayout) view.findViewById(R.id.cntHoy);
        cntFacebookCommentsButton=(LinearLayout) view.findViewById(R.id.cntFacebookCommentsButton);
        cntFacebookCommentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the general comments screen: match id 0 goes both in the arguments and
                    // in the address query. Replacing content_frame and adding to the back stack
                    // lets Back return to the front page.
                    int idPartido = 0;
                    Fragment fragment = new FragmentComentarios();
                    Bundle args = new Bundle();
                    args.putString("titulo", "Comentarios");
                    args.putInt("idPartido", idPartido);
                    args.putString("dataKey", "comentarios");
                    args.putString("urlDataFile", "http://www.sports-feeds.example/apps//torneos/GetComentarios2.asp?IdApp=2&IdPartido=" + Integer.toString(idPartido));
                    fragment.setArguments(args);

                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
                    ft.replace(R.id.content_frame, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long l)
            {
                try
                {

                    // Each news row carries its link in a TextView; clicking a row with empty link
                    // text does nothing.
                    TextView linkNews=(TextView) v.findViewById(R.id.linkNews);
                    if (linkNews.getText().length()>0)
                    {
                        openWebURL(linkNews.getText().toString());
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // Only the news list is drawn here; the match block and button visibility are set in
        // onResume.
        PopulateNewsListView();
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    /**
     * One link in every "InterstitialFq" opens after an ad; the default is 5. StopCount counts
     * from 1: with a frequency of 5, clicks 1-4 open directly and click 5 tries the ad; a counter
     * past a lowered frequency tries it at once. A frequency under 1 never matches, so no ad is shown.
     */
    public void openWebURL(final String url){
        if (this.isAdded()){
            // Ad settings live in a preference file named after the app name with spaces removed.
            SharedPreferences prefs =getActivity().getSharedPreferences(getString(R.string.app_name).replace(" ",""), Context.MODE_PRIVATE);
            // Any value other than 1 turns ads off, and links then open directly without touching
            // the counter.
            int interstitialOn=prefs.getInt("InterstitialOn", 1);
            if (interstitialOn==1){
                int stopCount=prefs.getInt("StopCount", 1);
                SharedPreferences.Editor editor;
                int interstitialFq=prefs.getInt("InterstitialFq", 5);
                if (interstitialFq>0 && stopCount>=interstitialFq)
                {
                    final MainActivity mainact=(MainActivity) getActivity();
                    // The listener is set before the ad is shown, so the link opens, and a new ad
                    // is loaded, only once the ad is closed.
                    mainact.getFmbmInterstitial().setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            try {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(browserIntent);
                                mainact.reloadInterstitial();
                            } catch (Exception e) {
                                Toast.makeText(getActivity().getBaseContext(), getActivity().getString(R.string.error_msg), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    // When showInterstitial reports false, the link opens now and StopCount is not
                    // reset, so the next click tries the ad again. On true the counter resets to 1
                    // and the link waits for onAdClosed.
                    if(!((MainActivity) getActivity()).showInterstitial())
                    {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    }
                    else{
                        editor= prefs.edit();
                        editor.putInt("StopCount", 1);
                        editor.commit();
                    }
                }
                else
                {
                    // Below the threshold the counter grows by one, a new ad is requested ahead of
                    // time, and the link opens directly.
                    editor= prefs.edit();
                    editor.putInt("StopCount", stopCount+1);
                    editor.commit();
                    ((MainActivity) getActivity()).reloadInterstitial();
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                }
            }
            else
            {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            }
        }
    }

    /**
     * Rebuilds the news adapter while keeping the scroll point: the first visible row and its
     * pixel offset from the list's top padding. Example: row 3 scrolled 20 px up with no padding
     * gives setSelectionFromTop(3, -20), so the same row sits at the same offset after the
     * rebuild.
     */
    private void PopulateNewsListView()
    {
        try
        {
            int index = 0;
            int top = 0;
            index = newsListView.getFirstVisiblePosition();
            View v = newsListView.getChildAt(0);
            top = (v == null) ? 0 : (v.getTop() - newsListView.getPaddingTop());
            newsList = new NewsList(this.getActivity());
            // Runs before getTop50NewsList. onPause separately calls setNewsLeidas.
            newsList.setNewsVista();
            AdapterNews adapterNews = new AdapterNews(this.getActivity(), newsList.getTop50NewsList(), getResources());
            newsListView.setAdapter(adapterNews);
            newsListView.setSelectionFromTop(index, top);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Draws the next match from the cached "hoy" data, the same key and address SyncDataTask
     * writes. With no match the block is hidden. With one, the block is shown only if the
     * front-page match preference (default true) is on; otherwise its visibility is left as it
     * was.
     */
    private void PopulateHoyListView (){
        try
        {
            Updating=true;
            String urlparams="http://www.sports-feeds.example/apps//torneos/GetProximoPartidoPorEquipo.asp?IdEquipo=4";
            Partidos tipoDePartidos= new Partidos(this.getActivity(),"com.bellalia.noticiasbocajuniors.datos","hoy",urlparams);
            ArrayList<Partido> data= tipoDePartidos.getData();
            if (data.isEmpty())
            {
                cntHoy.setVisibility(View.GONE);
            }
            else
            {
                AdapterPartidos adapter = new AdapterPartidos(this.getActivity(), data, getResources());
                hoyListView.setAdapter(adapter);
                SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getActivity());
                Boolean verHoy = Boolean.valueOf(SP.getBoolean("partido_portada", true));
                if (verHoy)
                    cntHoy.setVisibility(View.VISIBLE);

            }
            Updating=false;
        }
        catch (Exception e)
        {
            // Clears the flag on failure too, so later sync results can still redraw.
            Updating=false;
            e.printStackTrace();
        }
    }

    /**
     * The spinner is turned off in SyncDataTask's onPostExecute.
     */
    private void SyncData(){
        this.getActivity().setProgressBarIndeterminateVisibility(true);
        SyncDataTask s= new SyncDataTask();
        s.execute("");
    }

    /**
     * Queues the news download with its settings as intent extras: the feed list address, whether
     * to notify (new-message preference, default true), how the notification looks, which activity
     * it opens, and the action to broadcast back, which ResponseReceiver listens for. The spinner
     * turned on here is turned off by ResponseReceiver.
     */
    private void RefreshNews(){
        try
        {
            this.getActivity().setProgressBarIndeterminateVisibility(true);
            Intent mServiceIntent = new Intent(getActivity(), RssService.class);
            mServiceIntent.putExtra("UrlFeedsList", "http://www.sports-feeds.example/apps//torneos/GetFeedsPorEquipo.asp?IdEquipo=4");
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            Boolean NotificationsOn=(Boolean.valueOf(prefs.getBoolean("notifications_new_message",true)));
            mServiceIntent.putExtra("ShowNotifications", NotificationsOn);
            mServiceIntent.putExtra("NotificationColor", Color.BLUE);
            mServiceIntent.putExtra("NotificationTitle", this.getResources().getString(R.string.app_name));
            mServiceIntent.putExtra("NotificationText", "Hay noticias nuevas para leer");
            mServiceIntent.putExtra("PackageName", "com.bellalia.noticiasbocajuniors.core");
            mServiceIntent.putExtra("ClassName","com.bellalia.noticiasbocajuniors.core.MainActivity");
            mServiceIntent.putExtra("ActionResp", "com.bellalia.intent.action.noticiasbocajuniors.MESSAGE_PROCESSED");
            mServiceIntent.putExtra("datakeyfeeds", "feeds");
            RssJobIntentService.enqueueWork(getActivity(), mServiceIntent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Receiver that waits for the broadcast from the feed service
     * to populate the listview with new data
     */
    public class ResponseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try
            {
                // A receiver registered without a handler runs onReceive on the main thread, so
                // the list is rebuilt directly; the spinner goes off after the redraw.
                PopulateNewsListView();
                getActivity().setProgressBarIndeterminateVisibility(false);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        try
        {
            // Marks the stored news as read when leaving the page, then broadcasts a widget
            // refresh.
            newsList = new NewsList(this.getActivity());
            newsList.setNewsLeidas();
            RefreshWidget();
            super.onPause();
        }
        catch (Exception e) {e.printStackTrace();}
    }

    @Override
    public void update() {
        // The match block is resynced only when its preference is on; the news refresh always
        // runs, and then the base class update.
        SharedPreferences SP= PreferenceManager.getDefaultSharedPreferences(getActivity());
        Boolean verHoy = Boolean.valueOf(SP.getBoolean("partido_portada",true));
        if (verHoy)
            SyncData();
        RefreshNews();
        super.update();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView on the same application context, so the
        // receiver does not stay registered after the view is gone.
        this.getActivity().getApplicationContext().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each visit records a tracking event, then the button and match-block preferences are
        // applied, both defaulting to true. With the block on, the cached match is drawn at once
        // and a sync follows; with it off, the block is hidden and no sync starts.
        FirebaseTracker.sendEvent("Portada Mundo Azul y Oro",
                "Visita", getActivity());
        SharedPreferences SP= PreferenceManager.getDefaultSharedPreferences(getActivity());
        Boolean verHoy = Boolean.valueOf(SP.getBoolean("partido_portada",true));
        Boolean verBotonComentario = Boolean.valueOf(SP.getBoolean("facebook_comments_button",true));
        if (verBotonComentario)
            cntFacebookCommentsButton.setVisibility(View.VISIBLE);
        else
            cntFacebookCommentsButton.setVisibility(View.GONE);

        if (verHoy)
        {
            PopulateHoyListView();
            SyncData();
        }
        else
        {
            cntHoy.setVisibility(View.GONE);
        }
    }

    /**
     * Downloads the next match into the "hoy" cache and refreshes match alarms from it. Returns
     * "Ok" only when syncData succeeds, and null on failure or an exception.
     */
    private class SyncDataTask extends AsyncTask<String, Void, String> {
        /** The system calls this to perform work in a worker thread and
         * delivers it the parameters given to AsyncTask.execute() */
        protected String doInBackground(String... urls) {
            String ok = null;
            try {
                String urlparams="http://www.sports-feeds.example/apps//torneos/GetProximoPartidoPorEquipo.asp?IdEquipo=4";
                Partidos tipoDePartidos= new Partidos(FragmentPortada.this.getActivity(),"com.bellalia.noticiasbocajuniors.datos","hoy",urlparams);
                if (tipoDePartidos.syncData()) {
                    PartidosAlarmManager.RefreshAlarms(getActivity(),tipoDePartidos);
                    ok = "Ok";
                }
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
                    if (!Updating)
                        PopulateHoyListView();
                }
                else
                {
                    // On failure the block stays as drawn from the cache and a toast is shown.
                    Toast.makeText(getActivity(), R.string.error_descarga_datos, Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private void RefreshWidget(){
        // Explicit intent addressed to WidgetPartido with the action "refreshView", sent as a
        // broadcast.
        Intent updateIntent = new Intent(getActivity(), WidgetPartido.class);
        updateIntent.setAction("refreshView");

        // Notify listeners
        getActivity().sendBroadcast(updateIntent);
    }

}
