/*
 * Posts an accumulated reward count for the signed-in Google user to a server on a background
 * thread, and keeps any amount not confirmed by the server in shared preferences so it is added to
 * the next attempt. sendReward builds the task, attaches the activity and callback, then executes
 * it. doInBackground runs postReward and sends an analytics event. onPostExecute, on the UI
 * thread, hides the progress indicator, shows a toast when the result is null, and hands the
 * result to the callback.
 */
package com.bellalia.noticiasbocajuniors.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.bellalia.common.Utilities.FirebaseTracker;
import com.bellalia.common.Utilities.UtilityFunctions;
import com.bellalia.noticiasbocajuniors.core.ConstValues;
import com.bellalia.noticiasbocajuniors.core.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class SendReward extends AsyncTask<Integer, Void, String> {

    private OnPostRewardExecute onPostRewardExecute;
    private Activity activity;

    /**
     * The activity must be set before execute, because postReward reads preferences and strings
     * from it as soon as the task starts.
     */
    public static void sendReward(Activity activity, Integer contador, OnPostRewardExecute onPostRewardExecute) {
        SendReward sendReward  = new SendReward();
        sendReward.setActivity(activity);
        sendReward.setOnPostRewardExecute(onPostRewardExecute);
        sendReward.execute(contador);
    }

    public OnPostRewardExecute getOnPostRewardExecute() {
        return onPostRewardExecute;
    }

    public void setOnPostRewardExecute(OnPostRewardExecute onPostRewardExecute) {
        this.onPostRewardExecute = onPostRewardExecute;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Example: with contador 3 and 2 pending, Cantidad is 5; if the reply is not "ok" (compared
     * ignoring case), 5 is stored as pending, otherwise pending is reset to 0.
     */
    private String postReward(Integer contador) {
        HttpClient httpclient;
        HttpResponse response = null;
        Integer rewardsPendientes = 0;

        // The preference file name is the app name with its spaces removed.
        SharedPreferences preferences = activity.getSharedPreferences(activity.getString(R.string.app_name).replace(" ", ""), Context.MODE_PRIVATE);
        rewardsPendientes = preferences.getInt("rewardsNoSincronizadas", 0);
        String responseString = "";

        // With no Google user id, no request is made and the result is "not_logged_in", so the
        // whole count is kept as pending.
        if (!ConstValues.googleUserId.equals("")) {

            httpclient = new DefaultHttpClient();
            // The token is the MD5 of the user id joined with the secure key.
            HttpPost httppost = new HttpPost("https://www.apps-host.example/apps//torneos/UpdInsRecompensas.asp?Token=" + UtilityFunctions
                    .getMd5(ConstValues.googleUserId + ConstValues.fmbSecureKey));
            httppost.setHeader("User-Agent", "Sample Mobile Request Agent;" + "App="
                    + activity.getString(R.string.app_name));

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("IdGoogle", ConstValues.googleUserId));
            nameValuePairs.add(new BasicNameValuePair("Cantidad", String.valueOf(contador + rewardsPendientes)));
            nameValuePairs.add(new BasicNameValuePair("Usuario", ConstValues.googleNickName));
            nameValuePairs.add(new BasicNameValuePair("Email", ConstValues.googleEMail));
            nameValuePairs.add(new BasicNameValuePair("idApp", ConstValues.APP));

            try {
                // Add your data
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // If the request fails, responseString stays empty, and the check below treats that as
            // not ok.
            try {
                // Execute HTTP Post Request
                response = httpclient.execute(httppost);

                // get response

                HttpEntity responseGet = response.getEntity();
                responseString = EntityUtils.toString(responseGet);
                Log.d("Http Post Response:", responseString);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The connection manager is shut down after a success and after either caught
            // exception alike.
            httpclient.getConnectionManager().shutdown();
        } else {
            responseString = "not_logged_in";
        }

        // commit writes synchronously, which is acceptable here because this runs off the UI
        // thread.
        SharedPreferences.Editor editor = preferences.edit();
        if (responseString.equalsIgnoreCase("ok"))
            editor.putInt("rewardsNoSincronizadas", 0);
        else
            editor.putInt("rewardsNoSincronizadas", contador + rewardsPendientes);
        editor.commit();

        return responseString;
    }

    @Override
    protected String doInBackground(Integer... params) {
        // An exception not handled inside postReward, including one from the tracker, makes the
        // result null even if the post itself went through.
        String response = null;
        try {
            response = postReward(params[0]);
            FirebaseTracker.sendEvent("Enviar Reward Planeta River Plate", "Accion", getActivity());
        } catch (Exception e) {
            return null;
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            // The whole body is wrapped in a try block, so an exception from the callback is only
            // printed.
            getActivity().setProgressBarIndeterminateVisibility(false);
            if (result == null)
                Toast.makeText(getActivity(), "No se pudo actualizar su recompensa.", Toast.LENGTH_SHORT).show();

            if (getOnPostRewardExecute() != null) {
                getOnPostRewardExecute().onPostExecute(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The callback receives the server reply, "not_logged_in", or null.
     */
    public interface OnPostRewardExecute {
        void onPostExecute(String result);
    }
}
