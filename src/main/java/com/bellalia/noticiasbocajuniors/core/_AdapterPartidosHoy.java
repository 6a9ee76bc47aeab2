package com.bellalia.noticiasbocajuniors.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.common.Entities.Partido;
import com.bellalia.common.Utilities.UtilityFunctions;

import java.util.ArrayList;

/**
 * Adapter for today's matches, showing teams, crests and score. An empty list shows a single
 * placeholder row.
 */
public class _AdapterPartidosHoy extends BaseAdapter implements View.OnClickListener {

    private Activity activity;
    private ArrayList<?> data;
    private LayoutInflater inflater = null;
    public Resources res;
    Partido tempValues = null;
    int i = 0;


    public static class ViewHolder {
        public TextView Equipo1;
        public TextView Equipo2;
        public TextView GolesEquipo1;
        public TextView GolesEquipo2;
        public ImageView EscudoEquipo1;
        public ImageView EscudoEquipo2;

    }


    public _AdapterPartidosHoy(Activity a, ArrayList<?> d, Resources resLocal) {

        activity = a;
        data = d;
        res = resLocal;

        /***********  Layout inflater instancia que se usa para retornar la vista XML,
         * podemos usar cualquier instancia de contexto control XML layout de esta manera ************/
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /****
     * Con la lista vacía se devuelve 1 para mostrar
     * la fila de lista vacía *****/
    @Override
    public int getCount() {

        if(data.size()<=0)
            return 1;
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Partido. Callers must read data themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /********** Se crea una clase ViewHolder para mejorar la performance
     especialmente si la view lista es dificil de crear
     esto evita el llamado al costoso método findViewById******/

    /****** Si no existe un convertView, es decir, que esta vacío
     * vamos a inicializar el ViewHolder y almacenarlo
     * de otra manera lo seteamos con la información ******/

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        ViewHolder holder;

        // The placeholder row carries no holder tag, so an untagged convertView is not reused and
        // a fresh match row is inflated.
        if (convertView == null || convertView.getTag() == null) {

            /****** Inflate item_partido_hoy.xml for each row *******/
            vi = inflater.inflate(R.layout.item_partido_hoy, null);

            /****** View Holder Object to contain item_partido_hoy.xml elements ******/

            holder = new ViewHolder();
            holder.Equipo1 = (TextView) vi.findViewById(R.id.equipo1);
            holder.Equipo2 = (TextView) vi.findViewById(R.id.equipo2);
            holder.GolesEquipo1 = (TextView) vi.findViewById(R.id.golesEquipo1);
            holder.GolesEquipo2 = (TextView) vi.findViewById(R.id.golesEquipo2);
            holder.EscudoEquipo1 = (ImageView) vi.findViewById(R.id.escudoEquipo1);
            holder.EscudoEquipo2 = (ImageView) vi.findViewById(R.id.escudoEquipo2);


            /************  Store holder in the view ************/
            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        // With no data, the prepared row is discarded and the untagged placeholder is returned for
        // position 0.
        if (data.size() <= 0) {
            vi = inflater.inflate(R.layout.item_partido_vacio_sin_fondo,
                    null);
        } else {

            /***** Get each Model object from Arraylist ********/
            tempValues = null;
            // The list must hold Partido objects; any other element type throws ClassCastException
            // here.
            tempValues = (Partido) data.get(position);

            /************  Set Model values in Holder elements ***********/

            vi.setId(tempValues.getIdPartido());

            holder.Equipo1.setText(tempValues.getEquipo1());
            holder.Equipo2.setText(tempValues.getEquipo2());

            // When the match state hides goals, both sides show "-". Both are set every time
            // because recycled rows keep old scores.
            if (!UtilityFunctions.MostrarGoles(tempValues.getEstado())) {
                holder.GolesEquipo1.setText("-");
                holder.GolesEquipo2.setText("-");
            } else {
                // With penalties, the shootout goals follow in parentheses. For example, 1 goal
                // and 4 penalties shows "1 (4)". Without penalties it shows just "1".
                if (!tempValues.getPenales()) {
                    holder.GolesEquipo1.setText(Integer
                            .toString(tempValues.getGolesEquipo1()));
                } else {
                    holder.GolesEquipo1.setText(Integer
                            .toString(tempValues.getGolesEquipo1())
                            + " ("
                            + Integer.toString(tempValues
                            .getPenalesEquipo1()) + ")");
                }

                // Uses the same penalties flag as team 1, so both sides always use the same
                // format.
                if (!tempValues.getPenales()) {
                    holder.GolesEquipo2.setText(Integer
                            .toString(tempValues.getGolesEquipo2()));
                } else {
                    holder.GolesEquipo2.setText(Integer
                            .toString(tempValues.getGolesEquipo2())
                            + " ("
                            + Integer.toString(tempValues
                            .getPenalesEquipo2()) + ")");
                }
            }

            try {

                // If the crest lookup throws, the row falls back to the "equiponodefinido" crest.
                // That fallback must resolve, or its exception leaves getView.
                holder.EscudoEquipo1.setImageResource(ConstValues.getEscudo
                        .get(tempValues.getEscudoEquipo1()));

            } catch (Exception e) {
                holder.EscudoEquipo1.setImageResource(ConstValues.getEscudo.get("equiponodefinido"));
                e.printStackTrace();
            }

            try {

                holder.EscudoEquipo2.setImageResource(ConstValues.getEscudo
                        .get(tempValues.getEscudoEquipo2()));

            } catch (Exception e) {
                holder.EscudoEquipo2.setImageResource(ConstValues.getEscudo.get("equiponodefinido"));
                e.printStackTrace();
            }
        }
        return vi;
    }

    @Override
    public void onClick(View v) {

    }
}
