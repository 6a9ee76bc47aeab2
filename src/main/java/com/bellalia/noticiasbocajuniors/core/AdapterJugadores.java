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

import com.bellalia.common.Entities.Jugador;

import java.util.ArrayList;

public class AdapterJugadores extends BaseAdapter implements OnClickListener{
	 
    /*********** Declare Used Variables *********/
    private Activity activity;
    private ArrayList<?> data;
    private LayoutInflater inflater=null;
    public Resources res;
    Jugador tempValues=null;
    int index = 0;
     
    /*************  Constructor *****************/
    public AdapterJugadores(Activity a, ArrayList<?> d, Resources resLocal) {
         
        /********** Take passed values **********/
        activity = a;
        data=d;
        res = resLocal;
         
        /***********  Layout inflater to call external xml layout () **********************/
        inflater = ( LayoutInflater )activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         
    }
     
    /******** What is the size of Passed Arraylist Size ************/
    public int getCount() {
         
        // With no players the count is one, so getView can show the item_jugador_vacio placeholder
        // instead of calling data.get.
        if(data.size()<=0)
            return 1;
        return data.size();
    }
     
    /**
     * This returns the position, not the Jugador.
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
        public TextView posicion;
        public TextView numero;
        public ImageView escudo;
    }
     
    /****** Depends upon data size called for each row , Create each ListView row *****/
    public View getView(int position, View vi, ViewGroup parent) {
         
        /******** Inflate the row layout *******/
        ViewHolder holder;
        // A recycled row brings its holder in the tag; a missing view, or the untagged placeholder,
        // is inflated and wired anew.
        if(vi==null || vi.getTag()==null)
        {
        	vi = inflater.inflate(R.layout.item_jugador, null);
        	holder = new ViewHolder();
        	holder.jugador = (TextView)vi.findViewById(R.id.jugador);
            holder.equipo = (TextView)vi.findViewById(R.id.equipo);
            holder.posicion = (TextView)vi.findViewById(R.id.posicion);
            holder.numero = (TextView)vi.findViewById(R.id.numero);
            holder.escudo = (ImageView)vi.findViewById(R.id.escudo);
        	vi.setTag(holder);
        }
        else
        {
            holder=(ViewHolder)vi.getTag();
        }        
        
        if(data.size()<=0)
        {
            // The placeholder replaces the recycled view and has no holder tag.
            vi = inflater.inflate(R.layout.item_jugador_vacio, null);
             
        }
        else
        {
            tempValues=null;
            tempValues = ( Jugador ) data.get( position );
            /************  Set Model values in Holder elements ***********/
            holder.jugador.setText(tempValues.getNombreCompleto());
            holder.equipo.setText(tempValues.getEquipo());
            holder.posicion.setText(tempValues.getPosicion());
            // A number of zero or below means there is no shirt number, so the field is hidden. It
            // is set back to VISIBLE otherwise, because a recycled row may have hidden it.
            if (tempValues.getNumero()>0){
            	holder.numero.setText(Integer.toString(tempValues.getNumero()));
            	holder.numero.setVisibility(View.VISIBLE);
            }else{
            	holder.numero.setVisibility(View.GONE);
            }
            try {
            	// Goalkeepers, where the position equals "Arquero" ignoring case, get the arquero
            	// icon and everyone else, a null position included, the shirt.
            	if ("Arquero".equalsIgnoreCase(tempValues.getPosicion())){
            		holder.escudo.setImageResource(R.drawable.arquero);
            	}else{
            		holder.escudo.setImageResource(R.drawable.camiseta);
            	}
            }catch (Exception ex){
            	ex.printStackTrace();
            }
        }
        return vi;
    }
     
    @Override
    public void onClick(View v) {
         
    }
    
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
     * Shows a toast with the captured position.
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
