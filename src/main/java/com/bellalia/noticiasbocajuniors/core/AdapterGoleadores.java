/*
 * Backs a list of top scorers: each row shows player name, team, goal count and a crest. Rows are
 * recycled through a ViewHolder kept in the view's tag, while an empty list reports one row and
 * returns an untagged placeholder layout. The crest is first set from ConstValues.getEscudo keyed
 * by the scorer's crest value, and is downloaded from the server when that step throws.
 */
package com.bellalia.noticiasbocajuniors.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellalia.common.Entities.Goleador;
import com.bellalia.common.Utilities.UtilityFunctions;

import java.util.ArrayList;

public class AdapterGoleadores extends BaseAdapter implements OnClickListener{
	 
    /*********** Declare Used Variables *********/
    private Activity activity;
    private ArrayList<?> data;
    private LayoutInflater inflater=null;
    public Resources res;
    Goleador tempValues=null;
    int index = 0;
     
    /*************  Constructor *****************/
    public AdapterGoleadores(Activity a, ArrayList<?> d, Resources resLocal) {
         
        /********** Take passed values **********/
        activity = a;
        data=d;
        res = resLocal;
         
        /***********  Layout inflater to call external xml layout () **********************/
        inflater = ( LayoutInflater )activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         
    }
     
    /******** What is the size of Passed Arraylist Size ************/
    public int getCount() {
         
        // Reporting one row for an empty list lets getView return the placeholder layout.
        if(data.size()<=0)
            return 1;
        return data.size();
    }
     
    /**
     * Returns the position, not the Goleador at it.
     */
    public Object getItem(int position) {
        return position;
    }
     
    public long getItemId(int position) {
        return position;
    }
     
    /********* Create a holder Class to contain inflated xml file elements *********/
    public static class ViewHolder{
         
        public TextView jugador;
        public TextView equipo;
        public TextView goles;
        public ImageView escudo;
    }
     
    /****** Depends upon data size called for each row , Create each ListView row *****/
    public View getView(int position, View vi, ViewGroup parent) {
         
        /******** Inflate the row layout *******/
        ViewHolder holder;
        // A recycled row brings its holder in the tag; a null view, or the untagged placeholder,
        // is inflated and wired anew.
        if(vi==null || vi.getTag()==null)
        {
        	vi = inflater.inflate(R.layout.item_goleador, null);
        	holder = new ViewHolder();
        	holder.jugador = (TextView)vi.findViewById(R.id.jugador);
            holder.equipo = (TextView)vi.findViewById(R.id.equipo);
            holder.goles = (TextView)vi.findViewById(R.id.goles);
            holder.escudo = (ImageView)vi.findViewById(R.id.escudo);
        	vi.setTag(holder);
        }
        else
        {
            holder=(ViewHolder)vi.getTag();
        }        
        
        if(data.size()<=0)
        {
            // Replaces the row prepared above; the placeholder carries no tag, so if it comes back
            // as a recycled view the check above rebuilds a proper row.
            vi = inflater.inflate(R.layout.item_goleador_vacio, null);
             
        }
        else
        {
            tempValues=null;
            tempValues = ( Goleador ) data.get( position );
            /************  Set Model values in Holder elements ***********/
            holder.jugador.setText(tempValues.getNombreCompleto());
            holder.equipo.setText(tempValues.getEquipo());
            holder.goles.setText(Integer.toString(tempValues.getGoles()));
            
            try {
            	// Any exception from the local crest lookup or from setImageResource falls back to
            	// downloading the crest into the same view.
            	holder.escudo.setImageResource(ConstValues.getEscudo.get(tempValues.getEscudo()));
            }catch (Exception ex){
            	UtilityFunctions.downloadImageFromServer(tempValues.getEscudo(), holder.escudo, this.activity);
            }
        }
        return vi;
    }
     
    @Override
    public void onClick(View v) {
         
    }
    
    /**
     * Opens the given link with ACTION_VIEW in whichever app handles it.
     */
    private class OnLinkTransmisionClickListener implements OnClickListener{
    	
    	private String mLinkTransmision;
    	
    	OnLinkTransmisionClickListener(String linkTrasmision){
    		this.mLinkTransmision = linkTrasmision;
    	}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.mLinkTransmision));
			activity.startActivity(intent);
		}
    	
    } 
    
    /**
     * Shows a toast naming the position it was created for.
     */
    private class OnEquipo2ClickListener implements OnClickListener{
    	
    	private int mPosition;
    	
    	OnEquipo2ClickListener(int position){
    		this.mPosition = position;
    	}

		@Override
		public void onClick(View v) {
			Toast.makeText(activity,"Equipo2 "+Integer.toString(mPosition), Toast.LENGTH_SHORT).show();
		}
    	
    }
}
