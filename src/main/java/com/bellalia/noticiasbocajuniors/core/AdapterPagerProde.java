/*
 * Supplies three pager pages for the prediction game: current predictions, the predictions
 * standings and the rules page. getItem gives each fragment a title plus the key and address it
 * works with, while getCount and getPageTitle must list the same three positions in the same
 * order.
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

public class AdapterPagerProde extends FragmentStatePagerAdapter {

    private Context context;
    public AdapterPagerProde(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        Fragment fragment = null;
        Bundle arguments = new Bundle();

        // Each fragment type is given its own argument names: FragmentPartidosProde gets dataKey
        // and urlDataFile, FragmentPosicionesProde gets the TablaPosicionesProde pair, and
        // FragmentBasesProde gets only an address.
        switch (position){
            case 0:
                fragment = new FragmentPartidosProde();
                arguments = new Bundle();
                arguments.putString("titulo", "Pronósticos");
                arguments.putString("dataKey", "prode_actual");
                arguments.putString("urlDataFile", "http://www.datos-torneos.example/apps//torneos/GetProdeActualPorDispositivo.asp");
                break;
            case 1:
                // This case and the next fill the bundle created before the switch, which is still
                // empty here, so the result is the same as with a fresh one.
                fragment = new FragmentPosicionesProde();
                arguments.putString("titulo", "Pronósticos");
                arguments.putString("dataKeyTablaPosicionesProde", "posiciones_prode");
                arguments.putString("urlDataFileTablaPosicionesProde", "http://www.datos-torneos.example/apps//torneos/GetPosicionesProde.asp");
                break;
            case 2:
                fragment = new FragmentBasesProde();
                arguments.putString("titulo", "Pronósticos");
                arguments.putString("urlDataFileBasesProde", "http://www.datos-torneos.example/web/pronosticos/basesPRP.html");
                break;
        }

        // Positions outside 0 to 2 match no case and leave fragment null, so getCount must keep
        // the pager within range.
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public int getCount() {
        // Must equal the number of cases in getItem and getPageTitle.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        switch (position){
            case 0:
                 return "Pronósticos";
            case 1:
                return "Posiciones";
            case 2:
                return "Bases";
        }
        // Positions outside 0 to 2 have no label and yield null.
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
            // The section number is stored in the arguments so it survives recreation;
            // onCreateView does not read it.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Required public no-argument constructor for framework recreation.
         */
        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // attachToRoot is false because the view is attached to the container by the fragment
            // machinery.
            View rootView = inflater.inflate(R.layout.item_partido_vacio, container, false);
            return rootView;
        }
    }
}
