/*
 * Runs the app's single screen: a navigation drawer whose rows swap fragments into content_frame,
 * with a Google sign-in header above them. onCreate does the startup work in a fixed order. It
 * subscribes to messaging topics, prunes cached images, seeds the feed list from an asset and
 * updates the database. Then it builds the drawer from integer flags in the shared preferences
 * file and opens the first fragment. Last, it creates the ad helpers and starts a background
 * config download. That download rewrites the same flags, rebuilds the drawer and may prompt for
 * an update. Sign-in state is mirrored into ConstValues fields, and an optional OnGoogleLogout
 * listener hears about sign-outs.
 */
package com.bellalia.noticiasbocajuniors.core;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.rssservice_library.DownloadDataHelper;
import com.bellalia.common.Utilities.EasyTracker;
import com.bellalia.common.Utilities.FirebaseTracker;
import com.bellalia.common.Utilities.UtilityFunctions;
import com.bellalia.noticiasbocajuniors.Entities.DrawerItem;
import com.bellalia.noticiasbocajuniors.Utilities.RssWakefulBroadcastReceiver;
import com.bellalia.rssservice_library.DBManager;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Drawer state, the front-page flag and the two competition flags below are shared between
 * addDrawerMenus, SelectItem, onBackPressed and the checkVersion task, all of which run on the
 * main thread.
 */
public class MainActivity extends Activity  {

    /**
     * Replaced with a new adapter every time addDrawerMenus runs.
     */
    AdapterDrawer adapter;

    /**
     * Row labels in display order; SelectItem later matches these labels as plain strings.
     */
    List<DrawerItem> dataList;
    private CharSequence mTitle;

    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;

    private ImageView mCabeceraDrawer;

    private RelativeLayout mCabeceraDrawerContainer;

    private LinearLayout mDrawerView;

    /**
     * Drawer row last clicked; onBackPressed resets it to 0 when it returns to the front page.
     */
    private int currPos = 0;
    /**
     * Cached copies of the show_torneo_transicion and show_copa_superliga_v2 preferences, loaded
     * in addDrawerMenus; SelectItem uses them to decide which fragment the "Copa Liga Profesional"
     * label opens.
     */
    private int showTorneoTransicion = 0;
    private int showCopaSuperligaV2 = 0;
    /**
     * True while the front page is showing; onBackPressed finishes the activity only in that
     * state.
     */
    private boolean Portada = false;

    /**
     * Intent extra key whose value is a drawer label; onCreate passes a non-empty value straight
     * to SelectItem.
     */
    public static String FRAGMENT_ID = "fragment_id";

    /**
     * Created near the end of onCreate; showInterstitial returns false while it is still null.
     */
    private FmbmInterstitial fmbmi;
    private FmbmVideoRewardAd fmbmVideoRewardAd;
    private FirebaseAnalytics mFirebaseAnalytics;


    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this call has to stay above
        // the next line.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        setContentView(R.layout.activity_main);

        // Both topic subscriptions are repeated on every creation of the activity.
        FirebaseMessaging.getInstance().subscribeToTopic("MundoAzulyOro");
        FirebaseMessaging.getInstance().subscribeToTopic("FMBMobileProde");
        // Mobile Ads is initialised here, before FmbmInterstitial and FmbmVideoRewardAd are
        // constructed at the end of onCreate.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // The preferences file name is the app name with spaces removed; addDrawerMenus,
        // checkVersion and checkFeeds open the same file.
        SharedPreferences preferences = getSharedPreferences(getString(R.string.app_name).replace(" ", ""), Context.MODE_PRIVATE);

        // One-time cleanup: deleteOldImages runs only until the flag is stored, and commit writes
        // it synchronously before the rest of onCreate continues.
        if (!preferences.getBoolean("deletedOldImages", false)) {

            deleteOldImages();

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("deletedOldImages", true);
            editor.commit();
        }

        // Runs on every creation and removes only .jpg files older than 15 days.
        deleteOldNewsImages();

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        // Called before any listener is attached, so the header already reflects an account cached
        // from an earlier session.
        refreshButtonsState();

            // Set the dimensions of the sign-in button.
            SignInButton signInButton = (SignInButton) findViewById(R.id.sign_in_button);
            signInButton.setSize(SignInButton.SIZE_WIDE);
            signInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Clicks do nothing while an account is cached; refreshButtonsState also hides
                    // the button in that state.
                    if (!isLoggedIn()){

                        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                        // The outcome returns through onActivityResult under RC_SIGN_IN.
                        startActivityForResult(signInIntent, RC_SIGN_IN);

                    }
                }
            });

        // The avatar letter doubles as the sign-out control; tapping it asks for confirmation
        // first.
        TextView btnLogOut = (TextView) findViewById(R.id.circular_avatar);
        btnLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UtilityFunctions.Confirm(getString(R.string.app_name), getString(R.string.msg_cerrar_sesion), getString(R.string.ask_resp_si), getString(R.string.ask_resp_no), MainActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(MainActivity.this);

                        // Once sign-out completes, the header is refreshed and the registered
                        // OnGoogleLogout listener, if any, is notified; the listener is bound to
                        // this activity.
                        mGoogleSignInClient.signOut()
                                .addOnCompleteListener(MainActivity.this, new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {

                                        refreshButtonsState();

                                        if (onGoogleLogout != null){
                                            onGoogleLogout.onGoogleLogout();
                                        }

                                    }
                                });
                    }
                }, null, -1, R.drawable.ic_launcher);

            }
        });

        // Copies the bundled feed list into preferences only when none is stored yet.
        checkFeeds();

        DBManager manager = new DBManager(this);

        manager.updateDB();

        dataList = new ArrayList<>();
        mTitle = getTitle();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        mDrawerView = (LinearLayout) findViewById(R.id.containerDrawer);
        mCabeceraDrawer = (ImageView) findViewById(R.id.cabeceraDrawer);
        mCabeceraDrawerContainer = (RelativeLayout) findViewById(R.id.cabeceraDrawerContainer);

        // Must run before the SelectItem calls below, because it loads showTorneoTransicion and
        // showCopaSuperligaV2, which SelectItem reads.
        addDrawerMenus();

        // Converts 310 dp to pixels for the current screen density; for example, at density 2.0
        // this gives 620 px.
        float drawerWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 310, getResources().getDisplayMetrics());
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) mDrawerView.getLayoutParams();
        params.width = (int) drawerWidth;
        mDrawerView.setLayoutParams(params);

        // set up the drawer's list view with items and click listener
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        // enable ActionBar app icon to behave as action to toggle nav drawer
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);

        // ActionBarDrawerToggle ties together the proper interactions
        // between the sliding drawer and the action bar app icon
        mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
                mDrawerLayout, /* DrawerLayout object */
                R.drawable.ic_drawer, /* nav drawer image to replace 'Up' caret */
                R.string.drawer_open, /* "open drawer" description for accessibility */
                R.string.drawer_close /* "close drawer" description for accessibility */
        ) {
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu(); // creates call to
                // onPrepareOptionsMenu()
            }

            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu(); // creates call to
                // onPrepareOptionsMenu()
            }
        };
        // Registering the toggle as the drawer listener lets it animate the icon and invalidate
        // the options menu on open and close.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // On first creation, the fragment named by a non-empty FRAGMENT_ID extra is shown; a
        // missing or empty extra falls back to the front page. The refresh alarm is only scheduled
        // here. On recreation, the fragment manager restores the previous fragment, so only a
        // non-empty extra switches it.
        if (savedInstanceState == null) {
            // on first time display view for first nav item
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().getString(FRAGMENT_ID) != null) {
                    if (!getIntent().getExtras().getString(FRAGMENT_ID).equals(""))
                        SelectItem(getIntent().getExtras().getString(FRAGMENT_ID));
                    else
                        SelectItem("Portada");
                } else {
                    SelectItem("Portada");
                }

            } else {
                SelectItem("Portada");
            }
            RssWakefulBroadcastReceiver.setAlarm(this);
        } else {
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().getString(FRAGMENT_ID) != null) {
                    if (!getIntent().getExtras().getString(FRAGMENT_ID).equals(""))
                        SelectItem(getIntent().getExtras().getString(FRAGMENT_ID));
                }
            }
        }

        // The ad helpers and the config download come last; checkVersion's onPostExecute later
        // rebuilds the drawer with the downloaded flags.
        fmbmi = new FmbmInterstitial(MainActivity.this);
        loadVideoRewardAd();
        checkAppVersion();
    }

    /**
     * Request code that pairs startActivityForResult in the sign-in click handler with
     * onActivityResult.
     */
    private static final int RC_SIGN_IN = 1;
    private GoogleSignInClient mGoogleSignInClient;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // The returned task is not read; refreshButtonsState rereads the last signed-in
            // account to decide what to show.
            GoogleSignIn.getSignedInAccountFromIntent(data);
            refreshButtonsState();
        }
    }

    private void loadVideoRewardAd() {
        fmbmVideoRewardAd = new FmbmVideoRewardAd(this);
    }

    public FmbmVideoRewardAd getFmbmVideoRewardAd() {
        return fmbmVideoRewardAd;
    }

    /**
     * Callback that other components can register through setOnGoogleLogout to react after a
     * sign-out completes.
     */
    public interface OnGoogleLogout {

        void onGoogleLogout();
    }

    /**
     * Holds a single listener; each call to setOnGoogleLogout replaces the previous one.
     */
    private OnGoogleLogout onGoogleLogout;

    private void addDrawerMenus() {

        // Detaching the adapter first means the list view never draws dataList while it is being
        // cleared and refilled.
        mDrawerList.setAdapter(null);

        dataList.clear();

            dataList.add(new DrawerItem("Portada", R.drawable.dw_portada));
            dataList.add(new DrawerItem("Calendario", R.drawable.dw_calendario));


            SharedPreferences preferences = getSharedPreferences(getString(R.string.app_name).replace(" ", ""), Context.MODE_PRIVATE);
            int mostrarCopaLibertadores = preferences.getInt("show_copa_libertadores", 0);
            int mostrarCopaSudamericana = preferences.getInt("show_copa_sudamericana", 0);
            int mostrarCopaSuperliga = preferences.getInt("show_copa_superliga", 0);
            // Stored in fields rather than locals because SelectItem consults these two flags
            // later.
            showCopaSuperligaV2 = preferences.getInt("show_copa_superliga_v2", 0);
            int mostrarTorneoLocal = preferences.getInt("show_torneo_local", 0);
            showTorneoTransicion = preferences.getInt("show_torneo_transicion", 0);

                if (mostrarTorneoLocal == 1)
                    dataList.add(new DrawerItem("Torneo Local", R.drawable.dw_copa));

                // This row and the superliga v2 row further down carry the same label. When both
                // flags are 1, two identical rows appear, and SelectItem opens
                // FragmentCopaSuperligaV2 for either of them.
                if (showTorneoTransicion == 1)
                    dataList.add(new DrawerItem("Copa Liga Profesional", R.drawable.dw_copa));

                if (mostrarCopaLibertadores == 1)
                    dataList.add(new DrawerItem("Copa Libertadores", R.drawable.dw_copalibertadores));
                if (mostrarCopaSudamericana == 1)
                    dataList.add(new DrawerItem("Copa Sudamericana", R.drawable.dw_copasudamericana));

                if (mostrarCopaSuperliga == 1)
                    dataList.add(new DrawerItem("Copa de la Superliga", R.drawable.dw_copasudamericana));

                if (showCopaSuperligaV2 == 1)
                    dataList.add(new DrawerItem("Copa Liga Profesional", R.drawable.dw_copasudamericana));

            dataList.add(new DrawerItem("Todos los Resultados", R.drawable.dw_pelota));
            dataList.add(new DrawerItem("Panel de Color", R.drawable.dw_panel));

            // The escaped ó must match the literal SelectItem compares against, or the settings
            // screen cannot be opened.
            dataList.add(new DrawerItem("Configuraci\u00f3n", R.drawable.dw_configuracion));

        // AdapterDrawer stores a DrawerItemHolder in each row's tag; DrawerItemClickListener reads
        // the label back from it.
        adapter = new AdapterDrawer(MainActivity.this, R.layout.item_drawer, dataList);

        mDrawerList.setAdapter(adapter);
    }

    /**
     * Returns whatever FmbmInterstitial.displayInterstitial reports, or false before the helper
     * exists.
     */
    public boolean showInterstitial() {
        if (fmbmi != null)
            return fmbmi.displayInterstitial();
        else
            return false;
    }

    /**
     * Exposes the InterstitialAd held in FmbmInterstitial's interstitial field.
     */
    public InterstitialAd getFmbmInterstitial() {
        return fmbmi.interstitial;
    }

    public void reloadInterstitial() {
        fmbmi.refresh(MainActivity.this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Cancel any notifications when we open the app
        final NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears all of the app's notifications each time the activity becomes visible.
        manager.cancelAll();

        FirebaseTracker.sendEvent("Main Activity Mundo Azul y Oro", "Visita", this);

        // activityStart here and activityStop in onStop use the same tracker id, so they are
        // paired per visible period.
        EasyTracker.getInstance(this, "UA-00000000-0").activityStart(this);

    }

    @Override
    public void onStop() {
        super.onStop();

        EasyTracker.getInstance(this, "UA-00000000-0").activityStop(this);
    }

    /**
     * The click listener for ListView in the navigation drawer
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            currPos = position;

            // Uses the label text rather than the position, so row order can change without
            // breaking navigation.
            AdapterDrawer.DrawerItemHolder holder = (AdapterDrawer.DrawerItemHolder) view.getTag();

            SelectItem(holder.ItemName.getText().toString());
        }

    }

    /**
     * Maps a label to a fragment and fills its arguments: "titulo", and for data screens also
     * "dataKey" and "urlDataFile". Some labels start an activity instead. The checks are
     * independent ifs, so a later match overrides an earlier one. An unknown label creates no
     * fragment, but the drawer still closes.
     */
    public void SelectItem(String op) {
        Fragment fragment = null;

        Bundle args = new Bundle();

        // Set for every label, including ones that only launch an activity. For example, choosing
        // Configuración sets Portada to false, so the next back press returns to the front page
        // instead of finishing.
        if (op.equals("Portada")) {
            Portada = true;
        } else
            Portada = false;

        if (op.equals("Portada")) {
            fragment = new FragmentPortada();
            args.putString("titulo", getResources().getString(R.string.app_name));
        }

        if (op.equals("Calendario")) {
            fragment = new FragmentFases();
            args.putString("titulo", "Calendario");
            args.putString("dataKey", "calendario");
            args.putString("urlDataFile", "http://www.sports-feeds.example/apps//torneos/GetCalendarioPorEquipo.asp?IdEquipo=4");
        }

        if (op.equals("Torneo Local")) {
            fragment = new FragmentTorneoLocal();
            args.putString("titulo", "Torneo Local");
        }

        // Only opens FragmentTorneoTransicion when that flag is 1; the check for the same label
        // further down can then replace it.
        if (op.equals("Copa Liga Profesional")) {
            if (showTorneoTransicion == 1){
                fragment = new FragmentTorneoTransicion();
                args.putString("titulo", "Copa Liga Profesional");
            }
        }

        if (op.equals("Copa Libertadores")) {
            fragment = new FragmentCopaLibertadores();
            args.putString("titulo", "Copa Libertadores");
        }

        if (op.equals("Copa Sudamericana")) {
            fragment = new FragmentCopaSudamericana();
            args.putString("titulo", "Copa Sudamericana");
        }

        if (op.equals("Copa de la Superliga")) {
            fragment = new FragmentCopaSuperliga();
            args.putString("titulo", "Copa de la Superliga");
        }

        // Runs after the earlier check for the same label, so FragmentCopaSuperligaV2 wins
        // whenever its flag is 1.
        if (op.equals("Copa Liga Profesional")) {
            if (showCopaSuperligaV2 == 1) {
                fragment = new FragmentCopaSuperligaV2();
                args.putString("titulo", "Copa Liga Profesional");
            }
        }


        if (op.equals("Todos los Resultados")) {
            fragment = new FragmentFases();
            args.putString("titulo", "Todos los Resultados");
            args.putString("dataKey", "otros_partidos");
            args.putString("urlDataFile", "http://www.sports-feeds.example/apps//torneos/GetPartidosFinalizados.asp?IdEquipo=4");

        }

        // addDrawerMenus adds no row with this label or the two web labels below; they only match
        // when the label arrives another way, such as the FRAGMENT_ID extra.
        if (op.equals("Plantel")) {
            fragment = new FragmentPlantel();
            args.putString("titulo", "Plantel");
            args.putString("dataKey", "plantel");
            args.putString("urlDataFile", "http://www.sports-feeds.example/apps//torneos/GetPlantelPorEquipo.asp?IdEquipo=4");
        }

        if (op.equals("Web Mundo Azul y Oro")) {
            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.team-portal.example"));
            startActivity(in);
        }

        if (op.equals("Mundo Azul y Oro en Facebook")) {
            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleTeamPage"));
            startActivity(in);
        }

        // Uses the same dataKey and URL as Plantel; only the fragment class and title differ.
        if (op.equals("Panel de Color")) {
            fragment = new FragmentPanelColor();
            args.putString("titulo", "Panel de Color");
            args.putString("dataKey", "plantel");
            args.putString("urlDataFile", "http://www.sports-feeds.example/apps//torneos/GetPlantelPorEquipo.asp?IdEquipo=4");
        }

        if (op.equals("Configuraci\u00f3n")) {

            startActivity(new Intent(MainActivity.this, SettingsActivity.class));
        }



        // Matched against a string resource rather than a literal.
        if (op.equals(getString(R.string.menu_pronosticos))) {
            fragment = new FragmentProde();
            args.putString("titulo", "Pron\u00f3sticos");
        }

        // The fragment replaces the current one without being added to the back stack; back
        // navigation is handled entirely by onBackPressed.
        if (fragment != null) {
            fragment.setArguments(args);
            FragmentTransaction fr = getFragmentManager().beginTransaction();
            fr.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
            fr.replace(R.id.content_frame, fragment);
            fr.commit();
        }

        // Closed unconditionally, even when the label matched nothing.
        mDrawerLayout.closeDrawer(mDrawerView);

    }

    /**
     * Navigation is two levels deep: back from any other screen builds a fresh front page and
     * resets the state, and back from the front page finishes the activity.
     */
    @Override
    public void onBackPressed() {
        // Usamos el botón atrás para volver a la portada de la app
        if (Portada)
            finish();
        else {
            Fragment portada = new FragmentPortada();

            Bundle args = new Bundle();
                args.putString("titulo", getResources().getString(R.string.app_name));

            portada.setArguments(args);
            FragmentTransaction fr = getFragmentManager().beginTransaction();
            fr.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim);
            fr.replace(R.id.content_frame, portada);
            fr.commit();
            Portada = true;
            currPos = 0;
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Stores the title and pushes it to the action bar straight away.
        mTitle = title;
        getActionBar().setTitle(mTitle);
    }

    /**
     * When using the ActionBarDrawerToggle, you must call it during
     * onPostCreate() and onConfigurationChanged()...
     */

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        // ActionBarDrawerToggle will take care of this.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // Handle action buttons
        SelectItem(item.getTitle().toString());

        return false;
    }


    private void checkAppVersion() {
        // The team id comes from ConstValues.EQUIPO; the download runs on the AsyncTask's
        // background thread.
        String endPoint = "http://www.sports-feeds.example/Apps/Torneos/GetConfigPorEquipo.asp?IdEquipo=" + ConstValues.EQUIPO;
        try {
            checkVersion check = new checkVersion();
            check.execute(endPoint);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Downloads one comma-separated config line. doInBackground returns null when nothing was
     * read. After cancel(true), AsyncTask calls onCancelled instead of onPostExecute.
     */
    private class checkVersion extends AsyncTask<String, Void, String> {

        StringBuilder response = null;

        DownloadDataHelper ddh = new DownloadDataHelper();

        @Override
        protected String doInBackground(String... params) {
            try {
                response = ddh.downloadData(params[0]);
            } catch (Exception ex) {
                cancel(true);
            }

            if (response == null)
                return null;
            else
                return response.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                PackageInfo pInfo = MainActivity.this.getPackageManager().getPackageInfo(getPackageName(), 0);
                int versionNumber = pInfo.versionCode;
                if (result != null) {
                    // Line breaks are removed before splitting, so the last field still parses.
                    // Fields: [0] latest version code, [1] forced-update flag, [2] interstitial
                    // on, [3] interstitial frequency, [4] to [8] display flags, [9] and [10]
                    // optional flags.
                    result = result.replace("\n", "").replace("\r", "");
                    String[] splt = result.split(",");

                    SharedPreferences preferences = getSharedPreferences(getString(R.string.app_name).replace(" ", ""), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();

                    // A short or non-numeric field throws into the outer catch before commit, so
                    // none of these edits are saved.
                    editor.putInt("InterstitialOn", Integer.parseInt(splt[2]));
                    editor.putInt("InterstitialFq", Integer.parseInt(splt[3]));
                    editor.putInt("show_copa_libertadores", Integer.parseInt(splt[4]));
                    editor.putInt("show_copa_sudamericana", Integer.parseInt(splt[5]));
                    editor.putInt("show_copa_argentina", Integer.parseInt(splt[6]));
                    editor.putInt("show_torneo_local", Integer.parseInt(splt[7]));
                    editor.putInt("show_torneo_transicion", Integer.parseInt(splt[8]));

                    // Older responses with 9 fields store 0 for both superliga flags. For example,
                    // "12,0,1,3,1,0,0,1,0" sets show_torneo_local to 1 and both superliga flags to
                    // 0.
                    if (splt.length > 9)
                        editor.putInt("show_copa_superliga", Integer.parseInt(splt[9]));
                    else
                        editor.putInt("show_copa_superliga", 0);

                    if (splt.length > 10)
                        editor.putInt("show_copa_superliga_v2", Integer.parseInt(splt[10]));
                    else
                        editor.putInt("show_copa_superliga_v2", 0);

                    editor.commit();

                    // Rebuilds the drawer from the new flags; the fragment already on screen is
                    // not reselected.
                    addDrawerMenus();

                    // Example: installed versionCode 10 and splt[0] "12" trigger the message.
                    // splt[1] "1" passes true for a forced update; any other value shows the
                    // optional version.
                    if (versionNumber < Integer.parseInt(splt[0])) {
                        if (splt[1].equalsIgnoreCase("1")) {
                            UtilityFunctions.showUpdateMessage(MainActivity.this.getString(R.string.app_name), "Hay una nueva versi\u00f3n de " + MainActivity.this.getString(R.string.app_name) + " y debes actualizarla para poder seguir utilizando la aplicaci\u00f3n. Ve al Play Store y encuentra la actualizaci\u00f3n", MainActivity.this, true, R.drawable.fondo_actionbar, R.drawable.ic_launcher, getString(R.string.play_store_app));
                        } else {
                            UtilityFunctions.showUpdateMessage(MainActivity.this.getString(R.string.app_name), "Hay una nueva versi\u00f3n de " + MainActivity.this.getString(R.string.app_name) + ". Descargala para disfrutar de todas las nuevas funciones y mejoras.", MainActivity.this, false, R.drawable.fondo_actionbar, R.drawable.ic_launcher, getString(R.string.play_store_app));
                        }
                    }
                }
            } catch (Exception ex) {

            }
        }
    }


    /**
     * Deletes every file in the internal files directory whose name contains ".png", regardless of
     * age.
     */
    private void deleteOldImages(){
        File myDir = getApplication().getApplicationContext().getFilesDir();
        File[] fileList = myDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.contains(".png");
            }
        });

        for (File f : fileList) {
            f.delete();
        }
    }

    private void deleteOldNewsImages(){

        try {
            File myDir = getApplication().getApplicationContext().getFilesDir();
            File[] fileList = myDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.contains(".jpg");
                }
            });

            Calendar limite = Calendar.getInstance();
            // The cutoff is now minus 15 days. For example, a .jpg modified 20 days ago is
            // deleted, and one from 10 days ago is kept.
            limite.add(Calendar.DAY_OF_YEAR, -15);
            for (File f : fileList) {

                Date lastModDate = new Date(f.lastModified());

                if (lastModDate.before(limite.getTime())){
                    f.delete();
                }
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * On first run, when the "feeds" preference is empty, copies the bundled feeds.txt asset as
     * UTF-8 text into that preference; later runs leave it untouched.
     */
    private void checkFeeds(){
        SharedPreferences preferences = getSharedPreferences(getString(R.string.app_name).replace(" ", ""), Context.MODE_PRIVATE);

        String FEEDS = preferences.getString("feeds", "");

        if (FEEDS.equals("")) {
            // Si se está instalando la app por primera vez, cargamos los feeds.
            InputStream is = null;
            StringBuilder sb = null;

            AssetManager assetManager = getAssets();

            try {
                is = assetManager.open("feeds.txt");

                if (is != null) {
                    sb = new StringBuilder();

                    int ch;
                    try {
                        InputStreamReader reader = new InputStreamReader(is, "UTF-8");
                        while (true) {
                            // Reads one character at a time until read() returns -1 at end of
                            // stream.
                            if (!((ch = reader.read()) != -1)) break;
                            sb.append((char) ch);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("feeds", sb.toString());
                editor.commit();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Shows either the sign-in button or the signed-in account's details.
     */
    private void refreshButtonsState() {
        SignInButton signInButton = (SignInButton) findViewById(R.id.sign_in_button);
        TextView fbName = (TextView) findViewById(R.id.fb_name);
        TextView email = (TextView) findViewById(R.id.email);
        TextView avatar = (TextView) findViewById(R.id.circular_avatar);
        ImageView avatarImage = (ImageView) findViewById(R.id.circular_image);

        // Header rows and the sign-in button are shown as mutually exclusive sets.
        if (!isLoggedIn()){
            fbName.setVisibility(View.GONE);
            avatarImage.setVisibility(View.GONE);
            email.setVisibility(View.GONE);
            avatar.setVisibility(View.GONE);
            signInButton.setVisibility(View.VISIBLE);

            // The shared account fields are cleared on sign-out, so other code sees empty strings
            // rather than the previous account.
            ConstValues.googleEMail = "";
            ConstValues.googleNickName = "";
            ConstValues.googleUserId = "";
        }
        else {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
            if (account != null){
                fbName.setText(account.getDisplayName());
                fbName.setVisibility(View.VISIBLE);

                email.setText(account.getEmail());
                email.setVisibility(View.VISIBLE);

                // Shows the uppercase first letter of the display name, so "blue" becomes "B"; a
                // null or empty name leaves the avatar blank.
                avatar.setText(account.getDisplayName() == null || account.getDisplayName().isEmpty() ? "" : account.getDisplayName().substring(0, 1).toUpperCase());
                avatar.setVisibility(View.VISIBLE);

                signInButton.setVisibility(View.GONE);

                // Publishes the account to ConstValues for code outside this activity.
                ConstValues.googleEMail = account.getEmail();
                ConstValues.googleNickName = account.getDisplayName();
                ConstValues.googleUserId = account.getId();
            }
        }
    }

    /**
     * An utility method to find and set the Google sign-in button text.
     * We walk the child views of the Google sign-in button to find the TextView instance to change the text.
     * @param signInButton Google sign-in button instance
     * @param buttonText Text to set on the TextView
     */
    protected void setGoogleSingInButtonText(SignInButton signInButton, String buttonText) {
        // Search all child views to find the TextView and set its text
        for (int i = 0; i < signInButton.getChildCount(); i++) {
            View v = signInButton.getChildAt(i);

            // Only the first TextView child is changed; if the button has none, nothing happens.
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setText(buttonText);
                return;
            }
        }
    }

    public boolean isLoggedIn() {
        // Signed-in state depends only on whether Google Sign-In has a cached last account.
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }

    public OnGoogleLogout getOnGoogleLogout() {
        return onGoogleLogout;
    }

    public void setOnGoogleLogout(OnGoogleLogout onGoogleLogout) {
        this.onGoogleLogout = onGoogleLogout;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Handles the write-storage request. When granted, the user is asked to tap share again.
        // When denied, the explanation appears only if the platform still allows the permission to
        // be requested again.
        if (requestCode == ConstValues.PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                UtilityFunctions.showMessage("Permiso Requerido", "Gracias por otorgar el permiso necesario. Para compartir vuelve a hacer clic en el icono compartir.", MainActivity.this, false, -1, R.drawable.ic_launcher);

            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    UtilityFunctions.showMessage("Permiso Requerido", "Para poder compartir necesitamos que nos brindes permisos para poder escribir en tu tarjeta SD.  No utilizaremos ni recolectaremos ningun dato privado de la misma.  Presiona el bot\u00f3n de compartir nuevamente para poder otorgar el permiso necesario. Gracias!", MainActivity.this, false, -1, R.drawable.ic_launcher);
                }
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
