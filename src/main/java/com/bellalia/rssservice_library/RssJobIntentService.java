/*
 * Runs each enqueued refresh job. It opens the local news database and replaces it when the asset
 * copy has another version, deletes news older than 48 hours, reads its settings from intent
 * extras, and loads the feed list from the server at most once an hour, otherwise from a copy
 * cached in SharedPreferences. Each list row becomes a Feed and then an RssReader, and UpdateNow
 * fetches them in turn. parseReady notifies when a reader reports NewItems. onDestroy closes the
 * database and broadcasts completion. One preferences file holds the first-run flag, the last list
 * download time and the cached list.
 */
package com.bellalia.rssservice_library;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Binder;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;
import android.text.format.Time;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RssJobIntentService extends JobIntentService {
    private DBManager dbmanager;
    /**
     * Becomes true once a notification or the completion broadcast has gone out; parseReady checks
     * it before showing anything.
     */
    public boolean Notificado = false;

    /**
     * Defaults used when the intent omits the matching extra; onHandleWork overwrites them on
     * every job.
     */
    private Boolean showNotifications = true;
    private Boolean useLauncher = false;
    private int notificationColor = Color.CYAN;
    private String notificationTitle = "Noticias";
    private String notificationText = "Hay noticias nuevas para leer";
    private String packageName;
    private String className;
    private String fragmentId;
    private String actionResp;
    private String urlFeedsList;
    private String dataKeyFeeds;
    private static final String CHANNEL_ID = "fmbmobile_channel";
    /**
     * Preferences key for the epoch-millisecond time of the last successful feed list download.
     */
    public final String DATA_KEY_LAST_FEEDS_UPDATE = "lastfeedsupdate";

    /**
     * Extra keys read in onHandleWork, which the caller puts in the intent passed to enqueueWork.
     */
    public static final String URL_FEEDS_LIST = "UrlFeedsList";
    public static final String USE_LAUNCHER = "UseLauncher";
    public static final String SHOW_NOTIFICATIONS = "ShowNotifications";
    public static final String NOTIFICATION_TITLE = "NotificationTitle";
    public static final String NOTIFICATION_TEXT = "NotificationText";
    public static final String NOTIFICATION_COLOR = "NotificationColor";
    public static final String INTENT_PACKAGE_NAME = "PackageName";
    public static final String INTENT_CLASS_NAME = "ClassName";
    public static final String INTENT_FRAGMENT_ID = "FragmentId";
    public static final String INTENT_ACTION_RESP = "ActionResp";
    public static final String DATA_KEY_FEEDS = "datakeyfeeds";

    public static final String ACTION_RESP = "com.bellalia.intent.action.MESSAGE_PROCESSED";

    private ArrayList<RssReader> rssList;

    // Unique job ID for this service.
    static final int JOB_ID = 1000;

    public class ServiceBinder extends Binder {
        public RssJobIntentService getServerInstance() {
            return RssJobIntentService.this;
        }
    }

    /**
     * All work for this class uses job id 1000, because JobIntentService expects one stable id per
     * service class.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, RssJobIntentService.class, JOB_ID, work);
    }

    @Override
    public void onHandleWork(Intent intent) {
        try {
            // Building the DBManager copies the asset database if it is missing and opens it.
            // updateDB replaces the file only when the asset version differs. Both must finish
            // before the delete and the fetches.
            dbmanager = new DBManager(this);
            dbmanager.updateDB();
            deleteOldNews();

            // If getExtras() returns null, this line throws and the outer catch ends the job after
            // the database has been refreshed and pruned.
            urlFeedsList = intent.getExtras().getString(URL_FEEDS_LIST);
            useLauncher = intent.getExtras().getBoolean(USE_LAUNCHER, false);
            showNotifications = intent.getExtras().getBoolean(SHOW_NOTIFICATIONS, true);
            notificationTitle = intent.getExtras().getString(NOTIFICATION_TITLE, notificationTitle);
            notificationText = intent.getExtras().getString(NOTIFICATION_TEXT, notificationText);
            notificationColor = intent.getExtras().getInt(NOTIFICATION_COLOR, notificationColor);
            packageName = intent.getExtras().getString(INTENT_PACKAGE_NAME);
            className = intent.getExtras().getString(INTENT_CLASS_NAME);
            fragmentId = intent.getExtras().getString(INTENT_FRAGMENT_ID);
            actionResp = intent.getExtras().getString(INTENT_ACTION_RESP);
            dataKeyFeeds = intent.getExtras().getString(DATA_KEY_FEEDS);

            //Cargo las feeds de noticias
            //El listado de feeds se levanta desde el servidor indicado en el intent
            String feeds = "";
            String appName = this.getString(R.string.app_name);
            // The file name is the app name with spaces removed, e.g. "My News" becomes "MyNews".
            // isFirstTime, shouldUpdateFeeds and UpdateNow open the same file.
            SharedPreferences sp = this.getSharedPreferences(appName.replace(" ",""), Context.MODE_PRIVATE);

            //Verifico la fecha para obtener nuevos feeds del servidor como mucho una vez por hora
            if (shouldUpdateFeeds()) {
                // A failed download leaves feeds empty, and so does skipping the download when the
                // last one was under an hour ago.
                StringBuilder downloaded = new DownloadDataHelper().downloadData(urlFeedsList);
                if (downloaded != null)
                    feeds = downloaded.toString();
            }

            // The time is stored only after a non-empty download. A failed fetch is therefore
            // retried on the next job, and the cached list is used in the meantime.
            if (feeds.length() == 0) {
                //No pudo obtener feeds. Verifico que tengo guardado el string con feeds obtenido en la ultima llamada
                feeds = sp.getString(dataKeyFeeds, "");
            } else {
                //Se actualizaron los feed. Los almaceno por si no se pueden obtener en la próxima llamada
                SharedPreferences.Editor editor = sp.edit();
                editor.putLong(DATA_KEY_LAST_FEEDS_UPDATE, new Date().getTime());
                editor.putString(dataKeyFeeds, feeds);
                editor.commit();
            }

            Feeds Feeds =  new Feeds();
            String[] categ = null;
            String gmt = null;
            String defaultLink = "";

            if (feeds.length() > 0) {
                //El listado de feeds tiene el siguiente formato:
                //<Nombre>,<URL del feed>,<Categorías para filtrar por separado por ;>,<GMT>,<Link por defecto>
                String[] FeedsRows = feeds.split("\n");

                // Example: the row "A,U,c1;c2,-3,L" gives name A, URL U, categories [c1, c2], GMT
                // "-3" and default link L.
                for(int i = 0; i < FeedsRows.length; i++) {
                    FeedsRows[i] = FeedsRows[i].replace("\n", "");
                    // Removes the carriage return left by CRLF line endings; split has already
                    // removed "\n".
                    FeedsRows[i] = FeedsRows[i].replace("\r", "");

                    // split drops trailing empty fields, so "A,U,," has two fields and takes the
                    // else branch, with no categories, GMT or link.
                    String[] FeedData = FeedsRows[i].split(",");

                    if (FeedData.length > 2) {
                        categ = null;
                        if (!FeedData[2].equals("")) categ = FeedData[2].split(";");
                        gmt = null;
                        if (FeedData.length > 3 && !FeedData[3].equals("")) gmt = FeedData[3];
                        defaultLink = "";
                        if (FeedData.length > 4) defaultLink = FeedData[4];
                    } else {
                        categ = null;
                        gmt = null;
                        defaultLink = "";
                    }

                    // A blank row splits to one empty field and is skipped, as is any row that has
                    // a name but no URL field.
                    if (!FeedData[0].trim().equals("") && FeedData.length > 1) {
                        Feeds.AddFeed(FeedData[0], FeedData[1], categ, gmt, defaultLink);
                    }
                }
            }

            //Creo el nuevo Listado de feeds
            rssList = new ArrayList<RssReader>();

            // Create a reader for each feed
            for(Feed f : Feeds.getFeeds()) {
                // Every reader gets the same first-run flag, read before UpdateNow clears it.
                RssReader rssr = new RssReader(f.getUrl(), this, f.getName(), f.getCategories(), f.getGmt(), f.getDefaultLink(), isFirstTime());
                rssList.add(rssr);
            }

            UpdateNow();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both wrappers lock the service, so two threads never use the shared DBManager at the same
     * time.
     */
    public synchronized void writeToDatabase(String szSql) {
		dbmanager.addLocalData(szSql);
	}
	
    public synchronized Cursor getData(String qry) {
		return dbmanager.getLocalDataByQry(qry);
	}

    /**
     * Fetches the readers one after another on the job's worker thread. FirstTime is cleared only
     * after all of them, so every reader in the first run sees true.
     */
    public void UpdateNow() {
		
		for (int i = 0; rssList.size() > i; i++) {
			rssList.get(i).fetchXML();
		}

        if (isFirstTime()) {
            SharedPreferences appSharedPRefs = this.getSharedPreferences(this.getString(R.string.app_name).replace(" ", ""), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = appSharedPRefs.edit();
            editor.putBoolean("FirstTime", false);
            editor.commit(); // Apply the edits!
        }
	}

    private void deleteOldNews() {
        Time now = new Time();
        now.setToNow();
        // The cutoff is now minus 172800000 ms (48 hours). The product fits in an int, so no long
        // literal is needed.
        String szSql = "DELETE FROM NEWS WHERE DATETIME < " + Long.toString(now.toMillis(true) - 48*60*60*1000);
        writeToDatabase(szSql);
    }

    /**
     * Uses the ActionResp extra as the broadcast action, or the ACTION_RESP value when no extra
     * was given.
     */
    private void Notify() {
        Notificado = true;
        Intent broadcastIntent = new Intent();
        if (actionResp != null)
            broadcastIntent.setAction(actionResp);
        else
            broadcastIntent.setAction("com.bellalia.intent.action.MESSAGE_PROCESSED");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(broadcastIntent);
    }

	private void showNotification(Context ctx) {
		try {			
			if (showNotifications) {
                // A tap opens the activity named by the PackageName and ClassName extras.
                // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 0.
                Intent intent = new Intent().setClassName(packageName, className);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				PendingIntent pendingIntent;
	    		pendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

                NotificationCompat.Builder mBuilder;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    mBuilder = new NotificationCompat.Builder(ctx,CHANNEL_ID)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                            .setContentTitle(notificationTitle)
                            .setContentText(notificationText);
                } else {
                    mBuilder = new NotificationCompat.Builder(ctx)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                            .setContentTitle(notificationTitle)
                            .setContentText(notificationText);
                }
				mBuilder.setContentIntent(pendingIntent);
				// Blinks the light in the configured color, 300 ms on and 300 ms off.
				mBuilder.setLights(notificationColor, 300, 300);
				mBuilder.setAutoCancel(true);

    	        NotificationManager nm = (NotificationManager) ctx.getSystemService(NOTIFICATION_SERVICE);

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // Create the NotificationChannel, but only on API 26+ because
                    // the NotificationChannel class is new and not in the support library
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    // CHANNEL_ID serves as both the channel id and the channel name.
                    NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, importance);
                    channel.enableLights(true);

                    List<NotificationChannel> channels = nm.getNotificationChannels();
                    for (int i = 0; i < channels.size(); i++) {
                        if (channels.get(i).getName().equals(CHANNEL_ID)) {
                            channels.get(i).enableLights(true);
                        }
                    }

                    // Creating a channel whose id already exists adds no second channel, so this
                    // can run on every notification.
                    nm.createNotificationChannel(channel);
                }

				// With the fixed id 1, each new notification replaces the previous one.
				nm.notify(1, mBuilder.build());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Within one call, every reader with NewItems triggers showNotification. The fixed id merges
     * these into a single notification, and after that call Notificado blocks any more.
     */
    public void parseReady() {
        if (!Notificado) {
            for (int i = 0; i < rssList.size(); i++) {
                if (rssList.get(i).NewItems) {
                    showNotification(this);
                    Notificado = true;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // dbmanager is null if onHandleWork never ran. Notify then sends the completion broadcast
        // on every destroy.
        if (dbmanager != null) {
            dbmanager.close();
        }
        Notify();
        super.onDestroy();
    }

    public Boolean isFirstTime() {
        SharedPreferences appSharedPRefs = getSharedPreferences(getString(R.string.app_name).replace(" ",""), Context.MODE_PRIVATE);

        // Returns true until UpdateNow stores false after the first full fetch round.
        return appSharedPRefs.getBoolean("FirstTime", true);
    }

    /**
     * Example: a stored time of 10:00 gives a due time of 11:00, so this returns true only after
     * 11:00. A missing value (0) always returns true.
     */
    public boolean shouldUpdateFeeds() {
        SharedPreferences sp = this.getSharedPreferences(getString(R.string.app_name).replace(" ",""), Context.MODE_PRIVATE);
        Long lastLong = sp.getLong(DATA_KEY_LAST_FEEDS_UPDATE, 0);
        Date lastFeedsUpdate = new Date(lastLong);
        Calendar cal = Calendar.getInstance();
        cal.setTime(lastFeedsUpdate);
        cal.add(Calendar.HOUR_OF_DAY, 1); //Luego de una hora vuelvo a obtener feeds
        Date dueDate = cal.getTime();

        //Debe actualizarse si no se almacenó fecha de última descarga o si ya pasó una hora desde la última descarga
        return ((lastLong == 0) || (new Date().after(dueDate)));
    }
}
