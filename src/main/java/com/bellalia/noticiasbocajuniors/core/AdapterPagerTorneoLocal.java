/*
 * Supplies six pager pages for the local league: full fixture, current round, standings, scorers,
 * averages and all rounds. getItem builds each page's fragment with a title and one or two key and
 * address pairs, getPageTitle gives the tab labels in the same order, and getCount fixes the range
 * at 0 to 5.
 */
package com.bellalia.noticiasbocajuniors.core;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AdapterPagerTorneoLocal extends FragmentStatePagerAdapter {

    public AdapterPagerTorneoLocal(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        Fragment fragment = null;
        Bundle arguments = new Bundle();

        // Positions 0 and 1 both use FragmentFases but pass different dataKey and address values,
        // so the same fragment type serves the fixture and current-round tabs.
        switch (position){
            case 0:
                fragment = new FragmentFases();
                arguments = new Bundle();
                arguments.putString("titulo", "Torneo Local");
                arguments.putString("dataKey", "torneo_local_fixture");
                arguments.putString("urlDataFile", "http://www.datos-torneos.example/apps//torneos/GetFixturePorEquipoTorneoLocal.asp?IdEquipo=4");
                break;
            case 1:
                fragment = new FragmentFases();
                arguments = new Bundle();
                arguments.putString("titulo", "Torneo Local");
                arguments.putString("dataKey", "torneo_local_fecha_actual");
                arguments.putString("urlDataFile", "http://www.datos-torneos.example/apps//torneos/GetFixtureFActualTorneoLocal.asp");
                break;
            case 2:
                // Positions 2 to 5 fill the bundle created before the switch, which is still empty
                // here, so the result matches the fresh bundles of positions 0 and 1.
                fragment = new FragmentPosiciones();
                arguments.putString("titulo", "Torneo Local");
                arguments.putString("dataKeyTablaPosiciones", "torneo_local_posiciones");
                arguments.putString("urlDataFileTablaPosiciones", "http://www.datos-torneos.example/apps//torneos/GetPosicionesTorneoLocal.asp");
                break;
            case 3:
                fragment = new FragmentGoleadores();
                arguments.putString("titulo", "Torneo Local");
                arguments.putString("dataKey", "torneo_local_goleadores");
                arguments.putString("urlDataFile", "http://www.datos-torneos.example/apps//torneos/GetGoleadoresTorneoLocal.asp");
                break;
            case 4:
                fragment = new FragmentPromedios();
                arguments.putString("titulo", "Torneo Local");
                // Each fragment type is given its own argument names: standings use the
                // TablaPosiciones pair and averages the TablaPromedios pair, while scorers reuse
                // dataKey and urlDataFile.
                arguments.putString("dataKeyTablaPromedios", "torneo_local_promedios");
                arguments.putString("urlDataFileTablaPromedios", "http://www.datos-torneos.example/apps//torneos/GetPromediosTorneoLocal.asp");
                break;
            case 5:
                // The only page here given two pairs: matches under dataKey and urlDataFile, and
                // the list of rounds under dataKeyFechas and urlDataFileFechas.
                fragment = new FragmentPartidosPorTipo();
                arguments.putString("titulo", "Torneo Local");
                arguments.putString("dataKey", "partidos_por_tipo");
                arguments.putString("urlDataFile", "http://www.datos-torneos.example/apps//torneos/GetPartidosTorneoLocal.asp");
                arguments.putString("dataKeyFechas", "fechas");
                arguments.putString("urlDataFileFechas", "http://www.datos-torneos.example/apps//torneos/GetTiposDePartidoPorTorneoLocal.asp");

                break;
        }

        // A position outside 0 to 5 leaves fragment null, so getCount must keep the pager within
        // range; arguments are set before the base class adds the fragment.
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public int getCount() {
        // Must equal the number of cases in getItem and getPageTitle; adding a page means
        // extending all three.
        return 6;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Labels follow getItem's order; for example position 5 is Todas las Fechas, the
        // FragmentPartidosPorTipo page.
        switch (position){
            case 0:
                 return "Fixture";
            case 1:
                return "Fecha Actual";
            case 2:
                return "Posiciones";
            case 3:
                return "Goleadores";
            case 4:
                return "Promedios";
            case 5:
                return "Todas las Fechas";
        }
        // Positions outside 0 to 5 have no label and yield null.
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
         * Required public no-argument constructor so the framework can recreate the fragment.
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
