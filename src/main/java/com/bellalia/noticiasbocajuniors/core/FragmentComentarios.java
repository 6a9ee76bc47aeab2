/*
 * Shows the comments for one match and lets the user post a new one. On resume, the list is first
 * filled from the locally stored Comentarios and then a background sync runs; when the sync
 * succeeds, the list is rebuilt from the store. Posting runs in sendComentarioTask: it
 * form-encodes the text, the nick, the app, the match and the device ID, and POSTs them over a
 * URLConnection. A reply containing "OK" clears the input and starts another sync through
 * update(). The sending and Updating flags, kept on the UI thread, stop a double send and a
 * rebuild that would overlap another.
 */
package com.bellalia.noticiasbocajuniors.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellalia.common.Entities.Comentario;
import com.bellalia.common.Entities.Comentarios;
import com.bellalia.common.Utilities.UtilityFunctions;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.commons.lang.StringEscapeUtils;

public class FragmentComentarios extends BaseFragment {
	public static final String TITULO = "titulo";
	/**
	 * DATA_KEY's argument value gets idPartido appended to form the storage key, so each match
	 * keeps its own comment store. URL_DATA_FILE's value is passed along with it.
	 */
	public static final String DATA_KEY = "dataKey";
	public static final String URL_DATA_FILE = "urlDataFile";
	public static final String ID_PARTIDO = "idPartido";

	ListView mainListView;
    int index = 0;
    EditText editComentario;
    View view;
    /**
     * True only while PopulateListView rebuilds the adapter. A finished sync that sees it set
     * shows an error toast instead of rebuilding.
     */
    private boolean Updating = false;
    /**
     * Replaced in onCreateView by the ID_PARTIDO argument. Bundle.getInt yields 0 if that argument
     * is absent.
     */
    private int idPartido = 1;
    /**
     * Guards against a second POST while one is in flight. Every outcome in
     * sendComentarioTask.onPostExecute sets it back to false.
     */
    private Boolean sending = false;
        
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    	this.idPartido = getArguments().getInt(ID_PARTIDO);
    	
    	view = inflater.inflate(R.layout.fragment_comentarios, container, false);
    	
    	// Hands the inflated layout to the base class; onCreateView then returns whatever the base
    	// class builds, not this view directly.
    	setFragmentView(view); 
    	
    	// Setup the data adapter
        mainListView = (ListView) view.findViewById(R.id.comentariosListView);
    	
    	editComentario = (EditText) view.findViewById(R.id.editComentario);
    	    	
    	// Propiedades de los botones
    	ImageView cmdEnviarComentario = (ImageView) view.findViewById(R.id.cmdEnviar);
    			
    	cmdEnviarComentario.setOnClickListener(new View.OnClickListener()
    	{
    		@Override
    		public void onClick(View view) {
    			// An empty nick, which is also the default when the preference was never set,
    			// blocks posting.
    			String nombreAutor = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("nick_name", "");
    			
    			if(nombreAutor.length() == 0)
    			{
    				// The dialog's OK button opens SettingsActivity so a nick can be set, and
    				// Cancel does nothing. The text is assembled from character codes.
    				UtilityFunctions.Confirm("Atenci" + String.valueOf( (char) 243) +"n", 
    						"Para enviar comentarios ten" + String.valueOf( (char) 233) + 
    						"s que tener un nick. Presion" + String.valueOf( (char) 225) + 
    						" OK y configur" + String.valueOf( (char) 225) +  " uno.", 
    						"Ok", 
    						"Cancelar",
    						getActivity(), 
    						new DialogInterface.OnClickListener() {
    							@Override
    							public void onClick(DialogInterface dialog, int which) {
    								Intent intent = new Intent();
    								intent.setClass(getActivity(), SettingsActivity.class);
    								startActivity(intent);
    							}
    						}, new DialogInterface.OnClickListener() {
    							@Override
    							public void onClick(DialogInterface dialog, int which) {
    								return;
    							}
    						}, 
    						R.drawable.fondo_actionbar,
    						R.drawable.ic_launcher); 		
    			}
    			else if(editComentario.getText().length() > 5 && !sending)
				{
    				// Set before the task starts, so a second tap during the network call is
    				// rejected.
    				sending = true;
    				sendComentario(editComentario.getText().toString(), nombreAutor);
				}	
    			else
    			{
    				Toast.makeText(getActivity(), "Ten" + String.valueOf( (char) 233) + "s que ingresar " + 
    						"m" + String.valueOf( (char) 225) +  "s de 5 caracteres para " +
    						"enviar un comentario.", Toast.LENGTH_SHORT).show();
    			}    			
    		}
    	});
    	
    	final TextView tv = (TextView) view.findViewById(R.id.charCount);	
    	EditText et = (EditText) view.findViewById(R.id.editComentario);
    	et.addTextChangedListener(new TextWatcher() {  	
    	    public void afterTextChanged(Editable s) {  	    	
	    		
    	    }  	
    	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {  	  	
    	  
    	    }  	
    	    public void onTextChanged(CharSequence s, int start, int before, int count) {  	  	
    	    	// Shows the live length against 150, for example "42/150". Nothing here enforces
    	    	// that limit.
    	    	tv.setText(String.valueOf(s.length()) + "/" + "150");  	    	
    	    }		
    	});
		
		setLoadAd(false);
    	
    	return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    private void sendComentario(String comentario, String nombreAutor)
    {
    	// Switched off again in sendComentarioTask.onPostExecute.
    	getActivity().setProgressBarIndeterminateVisibility(true);
    	
        sendComentarioTask comentarioTask = new sendComentarioTask();
        // Argument order matters: doInBackground reads index 0 as the comment and index 1 as the
        // author.
        comentarioTask.execute(new String[] { comentario, nombreAutor });
    }
    
    private String postComentario(String comentario, String nombreAutor) throws UnsupportedEncodingException
    {
    	String stringResult = "";
    	
    	// Construyo el mensaje a enviar
    	String data = URLEncoder.encode("IdApp", "ISO-8859-1") + "=" + 
        		URLEncoder.encode(ConstValues.APP, "ISO-8859-1");
    	
    	data += "&" + URLEncoder.encode("IdPartido", "ISO-8859-1") + "=" + 
        		URLEncoder.encode(Integer.toString(idPartido), "ISO-8859-1");
    	
        data += "&" + URLEncoder.encode("IdDispositivo", "ISO-8859-1") + "=" + 
        		URLEncoder.encode(UtilityFunctions.getHardwareID(getActivity()), "ISO-8859-1");
        
        data += "&" + URLEncoder.encode("Comentario", "ISO-8859-1") + "=" + 
        		URLEncoder.encode(StringEscapeUtils.escapeJava(comentario), "ISO-8859-1");
        
        data += "&" + URLEncoder.encode("NickName", "ISO-8859-1") + "=" + 
        		URLEncoder.encode(nombreAutor, "ISO-8859-1");
       
        // Send data 
        URL url = null; 
        URLConnection conn = null; 
        BufferedReader rd = null;
        
        try
        {
        	url = new URL("http://www.comentarios.example/apps//torneos/insertcomentario.asp"); 
        	conn = url.openConnection();
        	
        	// setDoOutput makes URLConnection send the request as a POST carrying the body written
        	// below.
        	conn.setDoOutput(true);
        	
        	// Set the User Agent header to identify the application
        	conn.setRequestProperty("User-Agent", "Sample Mobile Request Agent;" + "App=" + getString(R.string.app_name));
     
        	OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
        	
        	wr.write(data); 
        	
        	wr.flush();
        	wr.close();
        	
        	// Get the response
        	rd = new BufferedReader(new InputStreamReader(conn.getInputStream())); 
        	
        	StringBuilder sb = new StringBuilder();
        	
        	String line = null;
        	
        	// Reads the whole reply and appends "\n" after each line. The caller only checks
        	// whether the text contains "OK".
        	while ((line = rd.readLine()) != null) 
        	{ 
        		sb.append(line + '\n'); 
        	}
        	
        	stringResult = sb.toString();  
        
        	return stringResult;
        }
        catch(Exception ex)
        {
        	// Any network or I/O failure returns "", which the caller treats as a failed post
        	// rather than null.
        	return "";
        }
        finally
        {
        	try
        	{
        		// rd is still null when the failure happened before the response was opened. The
        		// empty catch absorbs the resulting exception.
        		rd.close();
        	}
        	catch(Exception ex) {}
        }
    }
    
    @Override
    public void update() {
    	// Called from the refresh menu item and after a successful post. It always goes through
    	// the network sync, not only the local store.
    	SyncComentarios();
    }
    
    private void showHideCntComentarios(){
    	LinearLayout cntNuevoComentario = (LinearLayout) view.findViewById(R.id.containerNuevoComentario);
    	if (cntNuevoComentario.getVisibility() == View.GONE) {
    		cntNuevoComentario.setVisibility(View.VISIBLE); 
    	} else {
    		// Toggles the new-comment container between GONE and VISIBLE. A successful post
    		// toggles it again.
    		cntNuevoComentario.setVisibility(View.GONE); ;
    	}
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	// Clears the menu first so that only this fragment's two menus, inflated in this order,
    	// appear.
    	menu.clear();
    	inflater.inflate(R.menu.fragment_comentarios, menu);
    	inflater.inflate(R.menu.fragment_update, menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_comentarios:
            	showHideCntComentarios();
            	return true;
            case R.id.action_refresh: 
        		update();
        		return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
        // Shows the stored comments at once, then refreshes them from the network.
        PopulateListView();
        SyncComentarios();
    } 
    
    private void SyncComentarios()
    {
    	getActivity().setProgressBarIndeterminateVisibility(true);
    	
    	SyncComentariosTask syncComentariosTask = new SyncComentariosTask();
    	// The empty string argument is never read by the task.
    	syncComentariosTask.execute(new String[] { ""});
    }
    
    private void PopulateListView()
    {
    	try
    	{	
    		Updating = true;
    		
    		// Creo una instancia de la Database
        	Comentarios comentarios = new Comentarios(getActivity(),
        			"com.bellalia.noticiasbocajuniors.datos", 
        			getArguments().getString(DATA_KEY) + Integer.toString(idPartido), 
        			getArguments().getString(URL_DATA_FILE));   
        	
        	// These local index and view shadow the fields. They capture the scroll position
        	// before the adapter is replaced so it can be restored.
        	int index = mainListView.getFirstVisiblePosition();
        	View view = mainListView.getChildAt(0);
        	// The offset of the first visible row within the padding; for example, a child top of
        	// 40 with padding 10 gives 30.
        	int top = (view == null) ? 0 : view.getTop() - mainListView.getPaddingTop();
        	
        
        	ArrayList<Comentario> arrayComentarios = comentarios.getComentarios();      
            
            // Create the adapter with the comments list.
            AdapterComentarios listAdapter = new AdapterComentarios(getActivity(), arrayComentarios, this.getResources());
             
            mainListView.setAdapter(listAdapter);
            
            // If the list was at its first item, which is also the case on first load, it jumps to
            // the last item. Otherwise it restores the saved row and offset.
            if(index == 0)
            	mainListView.setSelection(mainListView.getCount() - 1);
            else
            	mainListView.setSelectionFromTop(index, top);
            
            Updating = false;
		}
		catch(Exception ex) 
		{
			// Updating must be cleared on failure too, or every later sync would show only the
			// error toast.
			Updating = false;
			ex.printStackTrace();
		}		
    }
    
    private class sendComentarioTask extends AsyncTask<String, Void, String> { 
        @Override 
        protected String doInBackground (String... arg0) { 
        	try
        	{
        	   // Runs off the UI thread. Any exception becomes null, which onPostExecute reports
        	   // as an error.
        	   return postComentario(arg0[0], arg0[1]);
        	}
    		catch(Exception ex)
    		{
    			ex.printStackTrace();
    			return null;
    		}
        } 

        protected void onPostExecute(String resultado) {
    		try
    		{
    			// Cierro el teclado
    			UtilityFunctions.hideSoftKeyboard(getActivity());
        	
    			getActivity().setProgressBarIndeterminateVisibility(false);
              
    			if (resultado != null)
    			{
    				// Success is a substring test: any reply containing "OK" counts, while "" or
    				// other text counts as failure.
    				if(resultado.contains("OK"))
    				{
        				showHideCntComentarios();
        				editComentario.setText("");
        				Toast.makeText(getActivity(), R.string.success_comentario, Toast.LENGTH_SHORT).show();
        				// Starts a sync so the new comment appears. sending is cleared after the
        				// UI has been reset.
        				update();
        				sending = false;
    				}
      				else
      				{
      					sending = false;
    					Toast.makeText(getActivity(), R.string.error_comentario, Toast.LENGTH_SHORT).show();
      				}
    			}
    			else
    			{
    				sending = false;
    				Toast.makeText(getActivity(), R.string.error_comentario, Toast.LENGTH_SHORT).show();
    			}
    		} 
    		catch(Exception ex) 
    		{
    			sending = false;
    			ex.printStackTrace();
    		}
       } 
    } 
    
    private class SyncComentariosTask extends AsyncTask<String, Void, String> { 
        @Override 
        protected String doInBackground (String... arg0) {
        	try
        	{
        		// Creo una instancia de la Database
        		Comentarios comentarios = new Comentarios(getActivity(),
        				"com.bellalia.noticiasbocajuniors.datos", 
        				getArguments().getString(DATA_KEY) + Integer.toString(idPartido), 
        				getArguments().getString(URL_DATA_FILE));
        		
        		// Returns "Ok" only when syncComentarios reports true; null leaves the list
        		// untouched without a message.
        		return comentarios.syncComentarios() ? "Ok" : null ;
        	}
    		catch(Exception ex)
    		{
    			ex.printStackTrace();
    			return null;
    		}
        } 

        protected void onPostExecute(String resultado) {
    		try
    		{
    			getActivity().setProgressBarIndeterminateVisibility(false);
              
    			if (resultado != null)
    			{
    				// A rebuild still in progress makes this sync report a download error instead
    				// of rebuilding again.
    				if (!Updating)
    								PopulateListView();
    				else Toast.makeText(getActivity(), 
    			    		R.string.error_descarga_datos, Toast.LENGTH_SHORT).show();
    			}
    		} 
    		catch(Exception ex) 
    		{
    			ex.printStackTrace();
    		}
       } 
    } 
}
