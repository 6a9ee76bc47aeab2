/*
 * Backs a list of comments: each row shows date, text, nickname and like and dislike counts, using
 * its own layout when the comment's device id equals this device's hardware id, and a placeholder
 * row when the list is empty. Tapping a like or dislike icon first checks a comma-terminated list
 * of comment ids kept in shared preferences. If the id is absent, a background task sends the
 * device id and comment id to the like or dislike endpoint. When the response contains "1", the
 * task raises the shown count and the matching Comentario, then appends the id to the stored list
 * so that later taps are refused locally.
 */
package com.bellalia.noticiasbocajuniors.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellalia.common.Entities.Comentario;
import com.bellalia.common.Utilities.UtilityFunctions;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import org.apache.commons.lang.StringEscapeUtils;

public class AdapterComentarios extends BaseAdapter implements OnClickListener{
	 
    /*********** Declare Used Variables *********/
    private Activity activity;
    /**
     * Holds Comentario items; getView and the vote task cast each element to Comentario.
     */
    private ArrayList<?> data;
    private LayoutInflater inflater=null;
    public Resources res;
    /**
     * Scratch reference reassigned on every getView call, so it only reflects the row currently
     * being built.
     */
    Comentario tempValues=null;
    int index = 0;
     
    /*************  Constructor *****************/
    public AdapterComentarios(Activity a, ArrayList<?> d, Resources resLocal) {
         
        /********** Take passed values **********/
        activity = a;
        data=d;
        res = resLocal;
         
        /***********  Layout inflater to call external xml layout () **********************/
        inflater = ( LayoutInflater )activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         
    }
     
    /******** What is the size of Passed Arraylist Size ************/
    public int getCount() {
         
        // An empty list still reports one row so getView can show the placeholder; size 0 gives 1,
        // size 5 gives 5.
        if(data.size()<=0)
            return 1;
        return data.size();
    }
     
    /**
     * Returns the position itself, not the Comentario at it.
     */
    public Object getItem(int position) {
        return position;
    }
     
    public long getItemId(int position) {
        return position;
    }
     
    /********* Create a holder Class to contain inflated xml file elements *********/
    public static class ViewHolder{
         
        public TextView comentario;
        public TextView nickName;
        public TextView fechaHora;
        public TextView meGusta;
        public TextView noMeGusta;
        public ImageView actionMeGusta;
        public ImageView actionNoMeGusta;
        public Integer idComentario;
    }
     
    /****** Depends upon data size called for each row , Create each ListView row *****/
    public View getView(int pos, View convertView, ViewGroup parent) {
         
        // Every branch below inflates a fresh row, so a recycled convertView is replaced rather
        // than reused.
        View vi = convertView;
        /******** Inflate the row layout (own comments use a different one) *******/
        if(data.size()<=0)
        {
            vi = inflater.inflate(R.layout.item_comentarios_vacio, null);
             
        }
        else
        {
            tempValues=null;
            tempValues = ( Comentario ) data.get( pos );
            // A compareTo result of 0 means the comment came from this device and selects the
            // own-comment layout.
            if (tempValues.getIdDispositivo().compareTo(UtilityFunctions.getHardwareID(this.activity))==0){
            	vi = inflater.inflate(R.layout.item_comentarios_propio, null);
            }else{
            	vi = inflater.inflate(R.layout.item_comentarios, null);
            }
            
            // A fresh holder per row; the click listeners capture it so the vote task can later
            // update this row's count views.
            final ViewHolder holder = new ViewHolder();
            holder.fechaHora = (TextView)vi.findViewById(R.id.fechaHora);
            holder.comentario = (TextView)vi.findViewById(R.id.comentario);
            holder.nickName = (TextView)vi.findViewById(R.id.nickName);
            holder.meGusta = (TextView)vi.findViewById(R.id.meGusta);
            holder.noMeGusta = (TextView)vi.findViewById(R.id.noMeGusta);
            holder.actionMeGusta = (ImageView)vi.findViewById(R.id.actionMeGusta);
            holder.actionNoMeGusta = (ImageView)vi.findViewById(R.id.actionNoMeGusta);
            
            // Builds weekday, day/month and hours:minutes in the default locale, e.g. "Sat 14/03
            // 18:30"; any exception leaves the field blank.
            try {
            /******** Set Views of the row **********/  
            	holder.fechaHora.setText(new SimpleDateFormat("EE",Locale.getDefault()).format(tempValues.getFechaHora())+" "+new SimpleDateFormat("dd/MM",Locale.getDefault()).format(tempValues.getFechaHora())+" "+new SimpleDateFormat("HH:mm",Locale.getDefault()).format(tempValues.getFechaHora()));
            }catch (Exception ex){
            	holder.fechaHora.setText("");
            }
            // The stored text is Java-escaped, so sequences such as \n or \t are turned back into
            // the real characters.
            holder.comentario.setText(StringEscapeUtils.unescapeJava(tempValues.getComentario()).toString());
            holder.nickName.setText(tempValues.getNickName());
            holder.meGusta.setText(Integer.toString(tempValues.getLikes()));
            holder.noMeGusta.setText(Integer.toString(tempValues.getUnLikes()));
            holder.idComentario = tempValues.getIdComentario();
            // The row view's id is set to the comment id.
            vi.setId(tempValues.getIdComentario());
            // Final copies let the anonymous listeners capture them; "1" marks a like and "0" a
            // dislike.
            final Integer id = holder.idComentario;
            final int pos2 = pos;
            holder.actionMeGusta.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					meGustaNoMeGusta(id, "1",holder,pos2);
				}
			});
            holder.actionNoMeGusta.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
	    			meGustaNoMeGusta(id, "0",holder,pos2);
				}
			});
        }
        return vi;
    }
     
    @Override
    public void onClick(View v) {
        
    }

    
    /**
     * Shows the repeated-vote toast if this device already voted on the comment, otherwise shows
     * the progress indicator and starts the upload task with the row's holder and position.
     */
    private void meGustaNoMeGusta(int mIdComentario,String MeGusta, ViewHolder holder, int pos){
		boolean comentarioValorado = false;
    	SharedPreferences preferences = this.activity.getSharedPreferences("com.bellalia.noticiasbocajuniors.datos", Context.MODE_PRIVATE);
		// For example, stored "12,7," is searched as ",12,7,", so id 7 matches ",7," while id 2
		// finds no ",2," entry.
		String likesGuardados = preferences.getString("comentariosvalorados","");
		// Stored ids are comma-terminated, so match whole entries only
		if ((","+likesGuardados).indexOf(","+String.valueOf(mIdComentario)+",")>-1){
			comentarioValorado=true;
		}
		
    	if (comentarioValorado){
    		Toast.makeText(this.activity, R.string.error_megusta_repetido, Toast.LENGTH_SHORT).show();
    	}else{
    		// Turned off again in the task's onPostExecute.
    		this.activity.setProgressBarIndeterminateVisibility(true);
    		sendMeGustaComentarioTask mSendMeGustaTask = new sendMeGustaComentarioTask();
    		mSendMeGustaTask.holder = holder;
    		mSendMeGustaTask.position = pos;
    		mSendMeGustaTask.execute(String.valueOf(mIdComentario),MeGusta);
    	}
    	
    }
    
	/**
	 * Runs the server call off the UI thread and applies the result on it; params are the comment
	 * id followed by the vote flag.
	 */
	private class sendMeGustaComentarioTask extends AsyncTask<String, Void, String> {
		private String MeGusta,mIdComentario;
		public ViewHolder holder;
		public int position;

		@Override
		protected String doInBackground(String... params) {

			try {
				// Kept in fields so onPostExecute knows which counter to raise and which id to
				// remember.
				MeGusta = params[1];
				mIdComentario = params[0];
				return postMeGustaComentario(params[0],params[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// null reaches onPostExecute and, like any unrecognised response, produces the generic
			// error toast.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try{
				UtilityFunctions.hideSoftKeyboard(activity);
				activity.setProgressBarIndeterminateVisibility(false);
				// Any response containing "1" counts as accepted; one with "0" but no "1" shows
				// the repeated-vote toast; anything else, including the empty string from a failed
				// request, shows the generic error.
				if (result!=null && result.contains("1")){
					if (MeGusta.equals("1")){
						// Parses the shown count and adds one, e.g. "4" becomes "5"; the backing
						// Comentario is raised too so a redraw shows the same number.
						holder.meGusta.setText(String.valueOf(Integer.parseInt(holder.meGusta.getText().toString())+1));
						((Comentario)data.get(position)).setLikes(((Comentario)data.get(position)).getLikes()+1);
					}else{
						holder.noMeGusta.setText(String.valueOf(Integer.parseInt(holder.noMeGusta.getText().toString())+1));
						((Comentario)data.get(position)).setUnLikes(((Comentario)data.get(position)).getUnLikes()+1);
					}
					Toast.makeText(activity, R.string.success_megusta, Toast.LENGTH_SHORT).show();
					SharedPreferences preferences = activity.getSharedPreferences("com.bellalia.noticiasbocajuniors.datos", Context.MODE_PRIVATE);
					// Appends the id with a trailing comma, keeping the comma-terminated format
					// that meGustaNoMeGusta searches.
					String likesGuardados = preferences.getString("comentariosvalorados","") + mIdComentario + ",";
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("comentariosvalorados", likesGuardados).commit();
				}else if (result!=null && result.contains("0")){
					Toast.makeText(activity, R.string.error_megusta_repetido, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(activity, R.string.error_megusta, Toast.LENGTH_SHORT).show();
				}
			}catch (Exception ex){
				ex.printStackTrace();
			}
		}

	}	

    /**
     * Encodes device id and comment id as ISO-8859-1 into a query string, sends it both in the URL
     * and in the request body to the endpoint chosen by the flag, and returns the whole response
     * with a newline after each line, or an empty string when an exception occurs.
     */
    private String postMeGustaComentario(String mIdComentario,String MeGusta) throws UnsupportedEncodingException{
    	String parametrosPOST="";
            parametrosPOST ="?" + URLEncoder.encode("IdDispositivo", "ISO-8859-1") + "="
					+ URLEncoder.encode(UtilityFunctions.getHardwareID(activity), "ISO-8859-1");
            parametrosPOST +="&" + URLEncoder.encode("IdComentario", "ISO-8859-1") + "="
					+ URLEncoder.encode(mIdComentario, "ISO-8859-1");
		
    		OutputStreamWriter wr = null;
    		BufferedReader rd = null;
    		try {
    			URL url;
    			if (MeGusta.equals("1")){
    				url = new URL("http://www.appserver.example/apps//torneos/UpdateMeGusta.asp" + parametrosPOST);
    			}else{
    				url = new URL("http://www.appserver.example/apps//torneos/UpdateNoMeGusta.asp" + parametrosPOST);
    			}
    			URLConnection conn = url.openConnection();
    			conn.setDoOutput(true);
    			conn.setRequestProperty("User-Agent", "Sample Mobile Request Agent;App=" + activity.getString(R.string.app_name));
    			wr = new OutputStreamWriter(conn.getOutputStream()); 
    			wr.write(parametrosPOST);
    			wr.flush();
    			// Get the response
    			rd = new BufferedReader(new InputStreamReader(conn.getInputStream())); 
    			String line;
    			StringBuilder sb = new StringBuilder();
    			while ((line = rd.readLine()) != null) {
    				sb.append(line + "\n");
    			}
    			return sb.toString();

    		} catch (Exception ex) {

    		} finally {
    			// Either stream is still null when the connection failed before it was opened; the
    			// empty catch absorbs that.
    			try{ rd.close(); rd=null; }catch(Exception ex2){}
    			try{ wr.close(); wr=null; }catch(Exception ex2){}
    		}

    	return "";

    }
    
    /**
     * Captures the given row as a bitmap, stores it in the media store under a random name and
     * shares its URI together with the row's link text.
     */
    private class OnShareClickListener implements OnClickListener{
    	
    	private Uri imagenUri;
    	private View itemView;
    	
    	OnShareClickListener(View itemView){
    		this.itemView = itemView;
    	}

		@Override
		public void onClick(View v) {
			Bitmap bitmap = UtilityFunctions.loadBitmapFromView(itemView);
			String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, UUID.randomUUID().toString(), null);
	        imagenUri = Uri.parse (path);
	        UtilityFunctions.share(imagenUri, activity, ((TextView)itemView.findViewById(R.id.linkNews)).getText().toString(), activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.play_store_app));

		}
    	
    }    
}
