/*
 * Builds the tabbed pages of one match's detail view: result, incidents, comments, line-ups,
 * statistics and, when the mostrarCalificaciones flag is set, a ratings page placed before
 * statistics. The match id and flag given to the constructor drive all three pager callbacks, so
 * getCount returns 6 or 5, while getItem picks the fragment and getPageTitle the label from the
 * matching branch. Every page receives its title and idPartido; the comments and ratings pages
 * also get a dataKey and an address built from the match id.
 */
package com.bellalia.noticiasbocajuniors.core;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellalia.common.Utilities.UtilityFunctions;

public class AdapterPagerDetallePartido extends FragmentStatePagerAdapter {

    /**
     * The only constructor overwrites these defaults.
     */
    private int idPartido = 1;
    private Boolean mostrarCalificaciones = false;
    /**
     * Used only to obtain the idDispositivo value for the ratings address.
     */
    private Context mContext;

    /**
     * The flag is fixed at construction and nothing here changes it, so the page count stays
     * consistent with the pages built; a null Boolean would fail when unboxed in getItem, getCount
     * or getPageTitle.
     */
    public AdapterPagerDetallePartido(FragmentManager fm, int idPartido, Boolean mostrarCalificaciones, Context context) {
        super(fm);
        this.idPartido = idPartido;
        this.mostrarCalificaciones = mostrarCalificaciones;
        this.mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        Fragment fragment = null;
        Bundle arguments = new Bundle();

        // With the flag set, Calificaciones sits at position 4 and Estadísticas moves to 5;
        // without it Estadísticas is at 4. For example, position 4 yields FragmentCalificaciones
        // when the flag is true and FragmentEstadisticas when it is false.
        if(mostrarCalificaciones) {
            switch (position) {
                case 0:
                    fragment = new FragmentResultado();
                    arguments = new Bundle();
                    arguments.putString("titulo", "Resultado");
                    arguments.putInt("idPartido", idPartido);
                    break;
                case 1:
                    fragment = new FragmentIncidencias();
                    arguments = new Bundle();
                    arguments.putString("titulo", "Incidencias");
                    arguments.putInt("idPartido", idPartido);
                    break;
                case 2:
                    fragment = new FragmentComentarios();
                    arguments = new Bundle();
                    arguments.putString("titulo", "Comentarios");
                    arguments.putInt("idPartido", idPartido);
                    arguments.putString("dataKey", "comentarios");
                    // The match id ends the comments address, so idPartido 1234 gives a query
                    // ending in IdPartido=1234.
                    arguments.putString("urlDataFile", "http://www.datos-torneos.example/apps//torneos/GetComentarios2.asp?IdApp=2&IdPartido=" + Integer.toString(idPartido));
                    break;
                case 3:
                    fragment = new FragmentFormaciones();
                    arguments = new Bundle();
                    arguments.putString("titulo", "Formaciones");
                    arguments.putInt("idPartido", idPartido);
                    break;
                case 4:
                    fragment = new FragmentCalificaciones();
                    arguments = new Bundle();
                    arguments.putString("titulo", "Calificaciones");
                    arguments.putInt("idPartido", idPartido);
                    arguments.putString("dataKey", "calificaciones");
                    // The ratings address combines a fixed idEquipo, the value of
                    // UtilityFunctions.getHardwareID(mContext) and the match id, and is built each
                    // time this page is created.
                    arguments.putString("urlDataFile", "http://www.datos-torneos.example/apps//torneos/GetCalificacionesJugadoresPorPartido.asp?idEquipo=4&idDispositivo=" + UtilityFunctions.getHardwareID(mContext) + "&IdPartido=" + Integer.toString(idPartido));
                    break;
                case 5:
                    fragment = new FragmentEstadisticas();
                    arguments = new Bundle();
                    arguments.putString("titulo", "Estadísticas");
                    arguments.putInt("idPartido", idPartido);
                    break;
            }
        } else {
            // Positions 0 to 3 build the same pages with the same arguments as in the branch
            // above.
            switch (position) {
                case 0:
                    fragment = new FragmentResultado();
                    arguments = new Bundle();
                    arguments.putString("titulo", "Resultado");
                    arguments.putInt("idPartido", idPartido);
                    break;
                case 1:
                    fragment = new FragmentIncidencias();
                    arguments = new Bundle();
                    arguments.putString("titulo", "Incidencias");
                    arguments.putInt("idPartido", idPartido);
                    break;
                case 2:
                    fragment = new FragmentComentarios();
                    arguments = new Bundle();
                    arguments.putString("titulo", "Comentarios");
                    arguments.putInt("idPartido", idPartido);
                    arguments.putString("dataKey", "comentarios");
                    arguments.putString("urlDataFile", "http://www.datos-torneos.example/apps//torneos/GetComentarios2.asp?IdApp=2&IdPartido=" + Integer.toString(idPartido));
                    break;
                case 3:
                    fragment = new FragmentFormaciones();
                    arguments = new Bundle();
                    arguments.putString("titulo", "Formaciones");
                    arguments.putInt("idPartido", idPartido);
                    break;
                case 4:
                    fragment = new FragmentEstadisticas();
                    arguments = new Bundle();
                    arguments.putString("titulo", "Estadísticas");
                    arguments.putInt("idPartido", idPartido);
                    break;

            }
        }

        // A position beyond the current count matches no case and leaves fragment null, so
        // getCount must bound the pager.
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getCount() {
        // Six pages with ratings, five without, matching the cases in each branch of getItem.
        if (mostrarCalificaciones) {
            return 6;
        } else {
            return 5;

        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Labels mirror the two branches of getItem; an out-of-range position falls through to
        // null.
        if (mostrarCalificaciones) {
            if (position == 0)
                return "Resultado";
            if (position == 1)
                return "Incidencias";
            if (position == 2)
                return "Comentarios";
            if (position == 3)
                return "Formaciones";
            if (position == 4)
                return "Calificaciones";
            if (position == 5)
                return "Estadísticas";
        } else {
            if (position == 0)
                return "Resultado";
            if (position == 1)
                return "Incidencias";
            if (position == 2)
                return "Comentarios";
            if (position == 3)
                return "Formaciones";
            if (position == 4)
                return "Estadísticas";
        }

        return null;

    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // The section number goes into the arguments Bundle so it survives recreation;
            // onCreateView does not read it.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * The framework needs this public no-argument constructor to recreate the fragment.
         */
        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // attachToRoot is false because the fragment machinery attaches the view to the
            // container.
            View rootView = inflater.inflate(R.layout.item_partido_vacio, container, false);
            return rootView;
        }
    }
}
