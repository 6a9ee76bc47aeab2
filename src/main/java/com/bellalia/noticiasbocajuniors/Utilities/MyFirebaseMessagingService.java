/*
 * Turns Firebase data messages about a match into system notifications. For each message,
 * loadConfig first rereads the user's notification preferences into the fields. onMessageReceived
 * then maps the numeric idNotificacion to an icon and to the preference that allows it.
 * sendNotification builds the tap target, the notification and, on Android 8 and later, its
 * channel. The match id from the message is both the PendingIntent request code and the
 * notification id, so a newer notification for a match replaces the older one, including a
 * reminder that Receiver posted under the same id.
 */
package com.bellalia.noticiasbocajuniors.Utilities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.bellalia.noticiasbocajuniors.core.MainActivity;
import com.bellalia.noticiasbocajuniors.core.PartidoDetalle;
import com.bellalia.noticiasbocajuniors.core.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Per-type switches, one for each idNotificacion from 1 to 6; the true defaults only last
     * until loadConfig overwrites them at the start of every message.
     */
    private boolean newGoals=true;
    private boolean newPeriod=true;
    private boolean newStatus=true;
    private boolean newDatetime=true;
    private boolean newLineups=true;
    private boolean newProde=true;

    /**
     * Applied to the notification builder and, when the channel is newly set up, to the channel on
     * Android 8 and later.
     */
    private boolean soundEnabled=true;
    private boolean vibrateEnabled=true;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Stays true for any idNotificacion outside 1 to 6, so such messages are still shown, with
        // the launcher icon set just below.
        boolean showNotification = true;
        int idDrawable = com.bellalia.common.R.drawable.ic_launcher;
        // Passed to sendNotification, which puts it in the intent of lineup messages.
        int TabSelected=0;

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        //Levanto la configuration de preferencias
        loadConfig();

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // The data must carry idNotificacion as a decimal integer; a missing or non-numeric
            // value makes parseInt throw and no notification is posted.
            int idNotificacion=Integer.parseInt(remoteMessage.getData().get("idNotificacion"));

            //Ver cual corresponde al id de notifiacion
            switch (idNotificacion){
                // Each case posts the message only when its preference is on, and then picks the
                // small icon; with the preference off, showNotification turns false and nothing is
                // posted.
                case 1:
                    //Configuro si mostrar o no
                    if (newGoals) {
                        idDrawable = R.drawable.ic_goles;
                    }
                    else {
                        showNotification=false;
                    }
                    break;
                case 2:
                    //Configuro si mostrar o no
                    if (newPeriod) {
                        idDrawable = R.drawable.ic_periodo;
                    }
                    else {
                        showNotification=false;
                    }
                    break;
                case 3:
                    //Configuro si mostrar o no
                    if (newStatus) {
                        idDrawable = R.drawable.ic_estado;
                    }
                    else {
                        showNotification=false;
                    }
                    break;
                case 4:
                    //Configuro si mostrar o no
                    if (newDatetime) {
                        idDrawable = R.drawable.ic_fecha;
                    }
                    else {
                        showNotification=false;
                    }
                    break;
                case 5:
                    //Configuro si mostrar o no
                    if (newLineups) {
                        // Only lineup messages set a tab; for every other type TabSelected stays
                        // 0.
                        TabSelected=3;
                        idDrawable = R.drawable.ic_formaciones;
                    }
                    else {
                        showNotification=false;
                    }
                    break;
                // Prode messages reuse the date icon of case 4 but follow their own preference.
                case 6:
                    //Configuro si mostrar o no
                    if (newProde) {
                        idDrawable = R.drawable.ic_fecha;
                    }
                    else {
                        showNotification=false;
                    }
                    break;
            }

            if (showNotification) {
                // The message also needs titulo, mensaje and a numeric idPartido; idPartido
                // becomes the request code and the notification id further on.
                sendNotification(remoteMessage.getData().get("titulo"),
                        remoteMessage.getData().get("mensaje"),
                        Integer.parseInt(remoteMessage.getData().get("idPartido")),
                        idDrawable,
                        TabSelected,
                        idNotificacion);
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // A notification payload is only logged here; nothing is posted for it.
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Rereads the default shared preferences on every message, so a settings change applies from
     * the next message on; a key that was never stored counts as on.
     */
    private void loadConfig(){
        //get preferences
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        newGoals = sp.getBoolean("notifications_new_goal", true);
        newPeriod = sp.getBoolean("notifications_new_period", true);
        newStatus = sp.getBoolean("notifications_new_status", true);
        newDatetime = sp.getBoolean("notifications_new_datetime", true);
        newLineups = sp.getBoolean("notifications_new_linups", true);
        newProde = sp.getBoolean("notifications_new_prode", true);

        soundEnabled = sp.getBoolean("notifications_sound", true);
        vibrateEnabled = sp.getBoolean("notifications_vibrate", true);

    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageTitle, String messageBody, int idPartido, int iconId, int TabSelected, int idNotification) {

        Intent intent;

        // Prode messages open the main activity on the predictions screen, lineup messages the
        // match on its lineups tab; everything else opens the main activity with no extras.
        if (idNotification==6){
            //Open de app
            intent = new Intent(this, MainActivity.class);
            // The fragment to open is named by the text of the predictions menu entry.
            intent.putExtra(MainActivity.FRAGMENT_ID, getString(R.string.menu_pronosticos));
        }
        else if(idNotification==5){
            intent = new Intent(this, PartidoDetalle.class);
            // The match detail screen gets the match id, the showCalificaciones flag and the tab
            // number.
            intent.putExtra("idPartido", idPartido);
            intent.putExtra("showCalificaciones",true);
            intent.putExtra("",TabSelected);
        }
        else {
            intent = new Intent(this, MainActivity.class);
        }

        // CLEAR_TASK together with NEW_TASK discards the app's existing activity stack, so a tap
        // starts the target screen as the only one in a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The match id is the request code, so FLAG_CANCEL_CURRENT only cancels the previous
        // PendingIntent of the same match, whose notification this one replaces.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, idPartido /* Request code */, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // The same string serves as the channel id and, below, as the channel name, which is how
        // the loop recognises an existing channel.
        String channelId = getString(R.string.default_notification_channel_id);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Sound and vibration set on the builder take effect before Android 8; from then on the
        // channel's settings govern them. The light blinks red, 300 ms on and 300 ms off.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(iconId)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), com.bellalia.common.R.drawable.ic_launcher))
                        .setContentTitle(messageTitle)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(messageTitle).bigText(messageBody))
                        .setContentIntent(pendingIntent)
                        .setLights(Color.RED, 300, 300);
        if (soundEnabled){
            notificationBuilder.setSound(defaultSoundUri);
        }
        if (vibrateEnabled){
            // The pattern waits 1000 ms, then vibrates for 1000 ms.
            notificationBuilder.setVibrate(new long[]{1000, 1000});
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.default_notification_channel_id),
                    importance);

            if (notificationManager != null) {
                // Stays true only when no existing channel carries the channel name; only then
                // does the new channel object get lights, vibration and sound.
                boolean resetChannel=true;
                List<NotificationChannel> channels = notificationManager.getNotificationChannels();
                // A match changes the settings on the fetched channel object and marks the channel
                // as already present.
                for (int i=0;i<channels.size();i++){
                    if (channels.get(i).getName().equals(getString(R.string.default_notification_channel_id))){
                        channels.get(i).enableLights(true);
                        if (vibrateEnabled) {
                            channels.get(i).enableVibration(true);
                            channels.get(i).setVibrationPattern(new long[]{1000, 1000});
                        }
                        if (soundEnabled) {
                            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                    .build();
                            channels.get(i).setSound(defaultSoundUri, audioAttributes);
                        }
                        resetChannel=false;
                    }
                }
                if (resetChannel){
                    channel.enableLights(true);
                    if (vibrateEnabled) {
                        channel.enableVibration(true);
                        channel.setVibrationPattern(new long[]{1000, 1000});
                    }
                    if (soundEnabled) {
                        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build();
                        channel.setSound(defaultSoundUri, audioAttributes);
                    }
                }

                // Called on every message; for an id that already exists the system keeps the
                // behaviour the channel was first created with, so preference changes only reach a
                // channel created after them.
                notificationManager.createNotificationChannel(channel);
            }

        }

        if (notificationManager != null) {
            notificationManager.notify(idPartido, notificationBuilder.build());
        }
    }

    private void sendRegistrationToServer(String token) {
    }

}
