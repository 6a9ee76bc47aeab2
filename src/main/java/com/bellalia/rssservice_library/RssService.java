/*
 * IntentService that refreshes news for a list of feeds. Each intent opens the database, drops
 * rows older than two days, reads settings from the intent extras and gets the feed list text. The
 * text is downloaded at most once an hour, otherwise it comes from a SharedPreferences cache. The
 * text is parsed into Feeds, then UpdateNow runs every RssReader in rssList and clears the
 * FirstTime preference. The service offers synchronized database calls and parseReady, which posts
 * a notification when a reader has NewItems; onDestroy closes the database and broadcasts the
 * response action.
 */
package com.bellalia.rssservice_library;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.format.Time;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RssService extends IntentService {

    public static final String INTENT_CLASS_NAME = "ClassName";
    public static final String INTENT_PACKAGE_NAME = "PackageName";
    public static final String INTENT_ACTION_RESP = "ActionResp";
    public static final String URL_FEEDS_LIST = "UrlFeedsList";
    public static final String SHOW_NOTIFICATIONS = "ShowNotifications";
    public static final String NOTIFICATION_TITLE = "NotificationTitle";
    public static final String NOTIFICATION_TEXT = "NotificationText";
    public static final String NOTIFICATION_COLOR = "NotificationColor";
    public static final String DATA_KEY_FEEDS = "datakeyfeeds";
    /**
     * Instance constant, unlike the other keys; holds the time of the last successful list
     * download in epoch milliseconds.
     */
    public final String DATA_KEY_LAST_FEEDS_UPDATE = "lastfeedsupdate";

    public static final String ACTION_RESP = "com.bellalia.intent.action.MESSAGE_PROCESSED";

    private DBManager dbmanager;
    private ArrayList<RssReader> rssList;
    /**
     * Once true, parseReady shows no further notifications for this service instance.
     */
    public boolean Notificado = false;
    private Boolean showNotifications = true;
    private int notificationColor = Color.CYAN;
    private String notificationTitle = "Noticias";
    private String notificationText = "Hay noticias nuevas para leer";
    private String urlFeedsList;
    private String packageName,className,actionResp,dataKeyFeeds;

    public RssService() {
        super("RssService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            dbmanager = new DBManager(this);
            // The database helper is set up before any query, since deleteOldNews and the readers
            // both go through dbmanager.
            dbmanager.updateDB();

            deleteOldNews();

            urlFeedsList = intent.getExtras().getString(URL_FEEDS_LIST);
            showNotifications = intent.getExtras().getBoolean(SHOW_NOTIFICATIONS,true);
            notificationTitle = intent.getExtras().getString(NOTIFICATION_TITLE, notificationTitle);
            notificationText = intent.getExtras().getString(NOTIFICATION_TEXT, notificationText);
            notificationColor = intent.getExtras().getInt(NOTIFICATION_COLOR, notificationColor);
            packageName = intent.getExtras().getString(INTENT_PACKAGE_NAME);
            className = intent.getExtras().getString(INTENT_CLASS_NAME);
            actionResp = intent.getExtras().getString(INTENT_ACTION_RESP);
            dataKeyFeeds = intent.getExtras().getString(DATA_KEY_FEEDS);
            // The preferences file is named after the app name with spaces removed; isFirstTime,
            // shouldUpdateFeeds and UpdateNow open the same file.
            SharedPreferences prefs = this.getSharedPreferences(getString(R.string.app_name).replace(" ",""), Context.MODE_PRIVATE);

            String fd = "";
            if (shouldUpdateFeeds()){
                DownloadDataHelper dataHelper = new DownloadDataHelper();
                fd = dataHelper.downloadData(this.urlFeedsList).toString();
            }

            // An empty text, whether the download was skipped or returned nothing, falls back to
            // the last cached list.
            if (fd.length() == 0){
                //Intenta adquirir los feeds por el mecanismo anterior
                //no se logró establecer conexión... intento siguiente
                //si lo hay seteo los feeds.
                fd = prefs.getString(dataKeyFeeds, "");
            }else{
                // The timestamp and the cache are written only after a non-empty download, so an
                // empty download leaves the hourly timer unchanged.
                SharedPreferences.Editor editor = prefs.edit();
                //guardo fecha del último update
                editor.putLong(DATA_KEY_LAST_FEEDS_UPDATE, new Date().getTime());
                //guardo para actualización
                editor.putString(dataKeyFeeds, fd);
                editor.commit();
            }

            Feeds list = new Feeds();
            if (fd.length() > 0){
                // Each line is site,url[,categories split by ';'[,tz offset[,default
                // link]]]. Lines with a blank site or without a comma are skipped.
                String[] lines = fd.split("\n");
                for (int k = 0; k < lines.length; k++){
                    // After splitting on "\n" only the "\r" replace changes anything; it strips
                    // CRLF line endings.
                    lines[k] = lines[k].replace("\n","");
                    lines[k] = lines[k].replace("\r","");
                    String feedsline = lines[k];
                    String[] feedtemp = feedsline.split(",");
                    String site = "";
                    String url = "";
                    String[] categories = null;
                    String gmtoffset = null;
                    String linkdefault = "";
                    // An empty category field leaves categories null, which disables filtering for
                    // that feed.
                    if (feedtemp.length > 2){
                        if (!feedtemp[2].equals("")){
                            categories = feedtemp[2].split(";");
                        }
                        if (feedtemp.length > 3){
                            if (!feedtemp[3].equals("")){
                                gmtoffset = feedtemp[3];
                            }
                        }
                        if (feedtemp.length > 4){
                            linkdefault = feedtemp[4];
                        }
                    }

                    site = feedtemp[0];
                    if (!site.trim().equals("") && feedtemp.length > 1){
                        url = feedtemp[1];
                        list.AddFeed(site, url, categories, gmtoffset, linkdefault);
                    }
                }
            }
            this.rssList = new ArrayList<RssReader>();
            // no readers are registered here, so rssList stays empty
            for (Feed feed : list.getFeeds()){
            }
            UpdateNow();
        }catch (Exception ex){ex.printStackTrace();}
    }

    /**
     * Synchronized so database calls on one service instance do not overlap.
     */
    public synchronized void writeToDatabase(String qry){
        dbmanager.addLocalData(qry);
    }

    public synchronized Cursor getData(String qry){
        return dbmanager.getLocalDataByQry(qry);
    }

    public void UpdateNow(){
        // Readers run one after another on the handler thread, each downloading and parsing its
        // feed before the next starts.
        for (int i = 0; this.rssList.size() > i; i++){
            this.rssList.get(i).fetchXML();
        }

        // The FirstTime flag is stored as false once the first full pass is done.
        if (isFirstTime()){
            //Deja de ser primera vez...
            SharedPreferences prefs = this.getSharedPreferences(getString(R.string.app_name).replace(" ",""), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("FirstTime",false);
            editor.commit();
        }
    }

    private void deleteOldNews(){
        Time ahora = new Time();
        ahora.setToNow();
        // Two days in milliseconds is 172,800,000, which fits in an int, so the product does not
        // overflow before the subtraction.
        long fechatope = ahora.toMillis(true) - (24 * 60 * 60 * 1000 * 2);
        writeToDatabase("DELETE FROM NEWS WHERE DATETIME < " + Long.toString(fechatope));
    }

    /**
     * Broadcasts the caller's action when one was supplied in the extras, otherwise ACTION_RESP.
     */
    private void Notify(){
        this.Notificado = true;

        Intent messageIntent = new Intent();
        if (actionResp != null){
            messageIntent.setAction(this.actionResp);
        }else{
            messageIntent.setAction(RssService.ACTION_RESP);
        }
        messageIntent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(messageIntent);
    }

    private void showNotification(Context ctx){
        try{
            if (this.showNotifications) {
                // The target activity comes from the package and class name extras; tapping the
                // notification opens it single-top.
                Intent intent = new Intent().setClassName(packageName,className);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                PendingIntent pendIntent = PendingIntent.getActivity(ctx, 0, intent, 0);

                NotificationCompat.Builder builder = null;

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    String channelId = "fmbmobile_channel";
                    builder = new NotificationCompat.Builder(ctx, channelId)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setContentTitle(notificationTitle)
                            .setContentText(notificationText);
                }else {
                    builder = new NotificationCompat.Builder(ctx)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setContentTitle(notificationTitle)
                            .setContentText(notificationText);
                }
                builder.setContentIntent(pendIntent);
                // The LED blinks in the configured color, 300 ms on and 300 ms off.
                builder.setLights(notificationColor, 300, 300);
                builder.setAutoCancel(true);

                NotificationManager notificationManager =
                        (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String channelId = "fmbmobile_channel";
                    String appLabel = ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString();
                    // From API 26 a notification needs its channel, so the channel is created
                    // before notify is called.
                    NotificationChannel channel = new NotificationChannel(channelId, appLabel, NotificationManager.IMPORTANCE_HIGH);
                    notificationManager.createNotificationChannel(channel);
                }

                // The fixed id 1 makes each new notification replace the previous one.
                notificationManager.notify(1, builder.build());
            }
        }
        catch (Exception esp)
        {
            esp.printStackTrace();
        }
    }

    /**
     * Every reader with NewItems triggers showNotification within the same call, and they share
     * one id, so the last one replaces the rest. Once Notificado is set, later calls do nothing.
     */
    public void parseReady(){

        if (Notificado == false)
            for (int i = 0; i < rssList.size(); i++){
                if (this.rssList.get(i).NewItems){
                    this.showNotification(this);
                    this.Notificado = true;
                }
            }

    }

    @Override
    public void onDestroy(){
        if (dbmanager != null) dbmanager.close();
        // The broadcast is sent every time the service finishes, whether or not new items were
        // found.
        Notify();
        super.onDestroy();
    }

    public Boolean isFirstTime(){
        SharedPreferences prefs = this.getSharedPreferences(getString(R.string.app_name).replace(" ",""), Context.MODE_PRIVATE);
        return prefs.getBoolean("FirstTime",true);
    }

    /**
     * Adds one hour to the stored last-update time: last update at time T gives true once now is
     * after T + 1h. A stored 0 means never downloaded and gives true at once.
     */
    public boolean shouldUpdateFeeds(){
        SharedPreferences prefs = this.getSharedPreferences(getString(R.string.app_name).replace(" ",""), Context.MODE_PRIVATE);

        boolean shouldUpdate = false;

        Long LastFeedsUpdate = prefs.getLong(DATA_KEY_LAST_FEEDS_UPDATE, 0);
        Date dLastUpdate = new Date(LastFeedsUpdate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dLastUpdate);
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        dLastUpdate = calendar.getTime();

        if (LastFeedsUpdate == 0){
            shouldUpdate = true;
        }else{
            Date today = new Date();
            if (today.after(dLastUpdate)){
                shouldUpdate = true;
            }
        }

        return shouldUpdate;
    }

    /**
     * Gives a holder of this Binder direct access to the running service instance.
     */
    public class ServiceBinder extends Binder
    {
        public RssService getServerInstance()
        {
            return RssService.this;
        }
    }
}
