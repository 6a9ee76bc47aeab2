package com.bellalia.noticiasbocajuniors.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.bellalia.rssservice_library.DownloadDataHelper;
import com.bellalia.noticiasbocajuniors.utilities.SendReward;

/**
 * Process-wide singleton holding the last known reward count; the pending, unsynced rewards live
 * apart in shared preferences and are only added on read.
 */
public class Rewards {

	private static Rewards rewards = null;
	private String googleId;
	private int Cantidad;
	private Activity activity;
	
	private OnGetRewardsExecute onGetRewardsExecute = null;
	
	private Rewards(Activity activity, String googleId){
		this.activity = activity;
		this.googleId = googleId;
	}
	
	/**
	 * Each call hands in the caller's current activity and Google id, so preferences, refreshes
	 * and toasts use the live activity, not the one of the first call.
	 */
	public static Rewards getInstance(Activity activity, String googleId){
		if (rewards == null) {
			rewards = new Rewards(activity,googleId);
		} else {
			rewards.setGoogleId(googleId);
			if (activity != null) rewards.activity = activity;
		}
		
		return rewards;
	}
	
	public String getGoogleId() {
		return googleId;
	}

	public void setGoogleId(String googleId) {
		this.googleId = googleId;
	}

	public int getCantidad() {
		Integer sinSincronizar = 0;
		// The preferences file name is the app name with spaces removed, the same name the widget
		// uses for its own data.
		SharedPreferences preferences = activity.getSharedPreferences(activity.getString(R.string.app_name).replace(" ", ""), Context.MODE_PRIVATE);
		sinSincronizar = preferences.getInt("rewardsNoSincronizadas", 0);
		// Example: 12 confirmed by the server plus 3 stored in "rewardsNoSincronizadas" returns
		// 15.
		return Cantidad + sinSincronizar;
	}

	public void setCantidad(int cantidad) {
		this.Cantidad = cantidad;
	}
	
	public void refresh(){
		new RefreshRewardsTask().execute();
	}
	
	/**
	 * Task to sync the reward data
	 *
	 */
	private class RefreshRewardsTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... arg0) {
			Integer rewards  = 0;
			try {
				// getRewards catches its own errors and returns -1, so a failed download normally
				// reaches onPostExecute as -1 rather than through this catch.
				rewards = getRewards();
			} catch (Exception e) {
				Toast.makeText(activity, R.string.error_prode, Toast.LENGTH_SHORT).show();
				return null;
			} 
						
			return rewards;
		}

		@Override
		protected void onPostExecute(Integer result) {	
			try {
				
				activity.setProgressBarIndeterminateVisibility(false);
				
				Integer rewards = 0;
				SharedPreferences preferences = activity.getSharedPreferences(activity.getString(R.string.app_name).replace(" ", ""), Context.MODE_PRIVATE);
				// A null result (the catch in doInBackground) makes this comparison throw; the
				// catch below swallows it, and the listener still runs with Cantidad unchanged.
				if (result > -1){
					rewards = result;
					Cantidad = rewards.intValue();
					
					SharedPreferences.Editor Editor = preferences.edit();
		 	   	 	Editor.putInt("rewards", Cantidad);
		 	   	 	Editor.commit();
				}
				else{
					// Server value -1 means the download failed, so the last stored count is used
					// instead.
					rewards = preferences.getInt("rewards", 0);
					Cantidad = rewards.intValue();
				}		
				
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			//En caso de que se haya seteado se le llama al metodo de evento de finaliza tarea.
			if (onGetRewardsExecute != null) {
				// Runs on every outcome, success or failure, so listeners must read getCantidad
				// rather than assume fresh data.
				onGetRewardsExecute.onGetRewards();
			}
		}
	}
	
	private Integer getRewards(){
		Integer rewards = -1;
		
		//Hace la consulta para obtener las recompensas del usuario
		DownloadDataHelper downloadDataHelper = new DownloadDataHelper();
		try {
			// The body must parse as a plain integer; any other text leaves the -1 failure value.
			rewards = Integer.valueOf(downloadDataHelper.downloadData("http://www.partidos-app.example/apps//torneos/GetRecompensas.asp?IdGoogle=" + googleId).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return rewards;
	}
	
	public void saveRewards(Integer cantidad){
		
		//Envía los datos
		SendReward.sendReward(activity, cantidad, new SendReward.OnPostRewardExecute() {
			
			@Override
			public void onPostExecute(String result) {
				// Any reply containing "OK" counts as success; "not_logged_in" gets its own
				// message, and anything else, null included, is shown as is.
				if (result != null && result.contains("OK")){
					Toast.makeText(activity, R.string.success_prode, Toast.LENGTH_SHORT).show();
				} else {
					if ("not_logged_in".equals(result)) {
						Toast.makeText(activity.getBaseContext(),"Debes estar conectado con tu cuenta de Google para poder obtener recompensas. "+
								"Inicia sesión desde el menú lateral.",Toast.LENGTH_LONG).show();				 
					}
					 else {
						Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
						}
				}
			}
		});
		
	}
	
    //Al setear este evento se obtiene el valor cuando termina de consultar las recompensas.
    public OnGetRewardsExecute getOnGetRewardsExecute() {
		return onGetRewardsExecute;
	}

    public void setOnGetRewardsExecute(OnGetRewardsExecute onGetRewardsExecute) {
		this.onGetRewardsExecute = onGetRewardsExecute;
	}

    /**
     * Interface de evento que se ejecuta cuando finaliza la descarga de las recompensas.
     *
     */
    public interface OnGetRewardsExecute {
        void onGetRewards();

    }
	
}
