/*
 * Supplies a tabbed view pager with twelve pages for one cup competition: a current-round page at
 * position 0, ten group pages at 1 to 10 and a scorers page at 11. FragmentStatePagerAdapter calls
 * getCount to bound the positions, getItem to build a fragment when a page must be shown, and
 * getPageTitle for each tab label, so all three must agree position by position. Each page's
 * fragment gets all its configuration from one Bundle of strings: a title, one or two dataKey
 * names and the address of the data it loads. The nested PlaceholderFragment stores a section
 * number argument and inflates the item_partido_vacio layout.
 */
package com.bellalia.noticiasbocajuniors.core;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds no state of its own; every page is rebuilt from the constant values in getItem, so a page
 * that the base class destroys and later recreates gets identical arguments.
 */
public class AdapterPagerCopaSuperligaV2 extends FragmentStatePagerAdapter {

    /**
     * The manager is passed to the base class, which adds, removes and saves the state of the page
     * fragments through it.
     */
    public AdapterPagerCopaSuperligaV2(FragmentManager fm) {
        super(fm);
    }

    /**
     * Creates a new fragment for positions 0 to 11 each time it is called; the base class keeps
     * live fragments, so this runs only when a page is first shown or is rebuilt after being
     * destroyed.
     */
    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        Fragment fragment = null;
        // Default bundle; the cases for positions 0 to 10 replace it with a fresh one, while
        // position 11 fills this one directly, so either way each fragment gets its own Bundle.
        Bundle arguments = new Bundle();

        // Case order must match getPageTitle: position 3, for example, builds the FragmentGrupo
        // labelled Grupo 3 with keys ending in grupo_3. A position with no case leaves fragment
        // null, and setArguments below then throws NullPointerException, so getCount must keep the
        // pager within 0 to 11.
        switch (position){
            case 0:
                // FragmentFases is given a single dataKey and urlDataFile pair, the same argument
                // names that FragmentGoleadores receives at position 11.
                fragment = new FragmentFases();
                arguments = new Bundle();
                arguments.putString("titulo", "Copa Liga Profesional");
                // Each page is given a different dataKey string, so no two pages share a key.
                arguments.putString("dataKey", "copa_liga_profesional_fecha_actual");
                arguments.putString("urlDataFile", "http://www.datos-torneos.example/apps//torneos/GetFixtureActualPorTorneoCSuperliga.asp");
                break;
            case 1:
                // Group pages get two key and address pairs, one for matches (Partidos) and one
                // for the standings table (TablaPosiciones); both addresses of one page carry the
                // same IdTorneo and IdTipoDePartido query values.
                fragment = new FragmentGrupo();
                arguments = new Bundle();
                arguments.putString("titulo", "Copa Liga Profesional");
                arguments.putString("dataKeyPartidos", "copa_liga_profesional_partidos_grupo_1");
                arguments.putString("urlDataFilePartidos", "http://www.datos-torneos.example/apps//torneos/GetPartidos.asp?IdTorneo=86&IdTipoDePartido=53");
                arguments.putString("dataKeyTablaPosiciones", "copa_liga_profesional_posiciones_grupo_1");
                arguments.putString("urlDataFileTablaPosiciones", "http://www.datos-torneos.example/apps//torneos/GetPosicionesPorTorneoYTipoDePartido.asp?IdTorneo=86&IdTipoDePartido=53");
                break;
            case 2:
                fragment = new FragmentGrupo();
                arguments = new Bundle();
                arguments.putString("titulo", "Copa Liga Profesional");
                arguments.putString("dataKeyPartidos", "copa_liga_profesional_partidos_grupo_2");
                arguments.putString("urlDataFilePartidos", "http://www.datos-torneos.example/apps//torneos/GetPartidos.asp?IdTorneo=86&IdTipoDePartido=48");
                arguments.putString("dataKeyTablaPosiciones", "copa_liga_profesional_posiciones_grupo_2");
                arguments.putString("urlDataFileTablaPosiciones", "http://www.datos-torneos.example/apps//torneos/GetPosicionesPorTorneoYTipoDePartido.asp?IdTorneo=86&IdTipoDePartido=48");
                break;
            case 3:
                fragment = new FragmentGrupo();
                arguments = new Bundle();
                arguments.putString("titulo", "Copa Liga Profesional");
                arguments.putString("dataKeyPartidos", "copa_liga_profesional_partidos_grupo_3");
                arguments.putString("urlDataFilePartidos", "http://www.datos-torneos.example/apps//torneos/GetPartidos.asp?IdTorneo=86&IdTipoDePartido=54");
                arguments.putString("dataKeyTablaPosiciones", "copa_liga_profesional_posiciones_grupo_3");
                arguments.putString("urlDataFileTablaPosiciones", "http://www.datos-torneos.example/apps//torneos/GetPosicionesPorTorneoYTipoDePartido.asp?IdTorneo=86&IdTipoDePartido=54");
                break;
            case 4:
                fragment = new FragmentGrupo();
                arguments = new Bundle();
                arguments.putString("titulo", "Copa Liga Profesional");
                arguments.putString("dataKeyPartidos", "copa_liga_profesional_partidos_grupo_4");
                arguments.putString("urlDataFilePartidos", "http://www.datos-torneos.example/apps//torneos/GetPartidos.asp?IdTorneo=86&IdTipoDePartido=61");
                arguments.putString("dataKeyTablaPosiciones", "copa_liga_profesional_posiciones_grupo_4");
                arguments.putString("urlDataFileTablaPosiciones", "http://www.datos-torneos.example/apps//torneos/GetPosicionesPorTorneoYTipoDePartido.asp?IdTorneo=86&IdTipoDePartido=61");
                break;
            case 5:
                fragment = new FragmentGrupo();
                arguments = new Bundle();
                arguments.putString("titulo", "Copa Liga Profesional");
                arguments.putString("dataKeyPartidos", "copa_liga_profesional_partidos_grupo_5");
                arguments.putString("urlDataFilePartidos", "http://www.datos-torneos.example/apps//torneos/GetPartidos.asp?IdTorneo=86&IdTipoDePartido=50");
                arguments.putString("dataKeyTablaPosiciones", "copa_liga_profesional_posiciones_grupo_5");
                arguments.putString("urlDataFileTablaPosiciones", "http://www.datos-torneos.example/apps//torneos/GetPosicionesPorTorneoYTipoDePartido.asp?IdTorneo=86&IdTipoDePartido=50");
                break;
            case 6:
                fragment = new FragmentGrupo();
                arguments = new Bundle();
                arguments.putString("titulo", "Copa Liga Profesional");
                arguments.putString("dataKeyPartidos", "copa_liga_profesional_partidos_grupo_6");
                arguments.putString("urlDataFilePartidos", "http://www.datos-torneos.example/apps//torneos/GetPartidos.asp?IdTorneo=86&IdTipoDePartido=47");
                arguments.putString("dataKeyTablaPosiciones", "copa_liga_profesional_posiciones_grupo_6");
                arguments.putString("urlDataFileTablaPosiciones", "http://www.datos-torneos.example/apps//torneos/GetPosicionesPorTorneoYTipoDePartido.asp?IdTorneo=86&IdTipoDePartido=47");
                break;
            case 7:
                fragment = new FragmentGrupo();
                arguments = new Bundle();
                arguments.putString("titulo", "Copa Liga Profesional");
                // Positions 7 to 10 use the same FragmentGrupo arguments but a different IdTorneo
                // from positions 1 to 6; positions 7 and 9 share IdTipoDePartido 29 and positions
                // 8 and 10 share 30, differing only in IdTorneo.
                arguments.putString("dataKeyPartidos", "copa_liga_profesional_lib_partidos_grupo_a");
                arguments.putString("urlDataFilePartidos", "http://www.datos-torneos.example/apps//torneos/GetPartidos.asp?IdTorneo=88&IdTipoDePartido=29");
                arguments.putString("dataKeyTablaPosiciones", "copa_liga_profesional_lib_posiciones_grupo_a");
                arguments.putString("urlDataFileTablaPosiciones", "http://www.datos-torneos.example/apps//torneos/GetPosicionesPorTorneoYTipoDePartido.asp?IdTorneo=88&IdTipoDePartido=29");
                break;
            case 8:
                fragment = new FragmentGrupo();
                arguments = new Bundle();
                arguments.putString("titulo", "Copa Liga Profesional");
                arguments.putString("dataKeyPartidos", "copa_liga_profesional_lib_partidos_grupo_b");
                arguments.putString("urlDataFilePartidos", "http://www.datos-torneos.example/apps//torneos/GetPartidos.asp?IdTorneo=88&IdTipoDePartido=30");
                arguments.putString("dataKeyTablaPosiciones", "copa_liga_profesional_lib_posiciones_grupo_b");
                arguments.putString("urlDataFileTablaPosiciones", "http://www.datos-torneos.example/apps//torneos/GetPosicionesPorTorneoYTipoDePartido.asp?IdTorneo=88&IdTipoDePartido=30");
                break;
            case 9:
                fragment = new FragmentGrupo();
                arguments = new Bundle();
                arguments.putString("titulo", "Copa Liga Profesional");
                arguments.putString("dataKeyPartidos", "copa_liga_profesional_sud_partidos_grupo_A");
                arguments.putString("urlDataFilePartidos", "http://www.datos-torneos.example/apps//torneos/GetPartidos.asp?IdTorneo=87&IdTipoDePartido=29");
                arguments.putString("dataKeyTablaPosiciones", "copa_liga_profesional_sud_posiciones_grupo_a");
                arguments.putString("urlDataFileTablaPosiciones", "http://www.datos-torneos.example/apps//torneos/GetPosicionesPorTorneoYTipoDePartido.asp?IdTorneo=87&IdTipoDePartido=29");
                break;
            case 10:
                fragment = new FragmentGrupo();
                arguments = new Bundle();
                arguments.putString("titulo", "Copa Liga Profesional");
                arguments.putString("dataKeyPartidos", "copa_liga_profesional_sud_partidos_grupo_B");
                arguments.putString("urlDataFilePartidos", "http://www.datos-torneos.example/apps//torneos/GetPartidos.asp?IdTorneo=87&IdTipoDePartido=30");
                arguments.putString("dataKeyTablaPosiciones", "copa_liga_profesional_sud_posiciones_grupo_b");
                arguments.putString("urlDataFileTablaPosiciones", "http://www.datos-torneos.example/apps//torneos/GetPosicionesPorTorneoYTipoDePartido.asp?IdTorneo=87&IdTipoDePartido=30");
                break;
            case 11:
                // Unlike the other cases this one keeps the bundle created before the switch,
                // which gives the same result because that bundle is still empty at this point.
                fragment = new FragmentGoleadores();
                arguments.putString("titulo", "Copa Liga Profesional");
                arguments.putString("dataKey", "copa_liga_profesional_goleadores");
                arguments.putString("urlDataFile", "http://www.datos-torneos.example/apps//torneos/GetGoleadoresCopaSuperliga.asp");
                break;
        }

        // Arguments are attached before the fragment is handed to the base class, so they are set
        // before the fragment is added, and the framework keeps them when it recreates the
        // fragment.
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public int getCount() {
        // Must equal the number of cases in getItem and getPageTitle; raising it without adding a
        // case makes getItem reach a null fragment.
        return 12;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Labels follow the order of getItem: 1 to 6 are Grupo 1 to Grupo 6, 7 and 8 are the Lib.
        // groups and 9 and 10 the Sud. groups, matching the lib and sud parts of their dataKey
        // names.
        switch (position){
            case 0:
                 return "Fecha Actual";

            case 1:
                return "Grupo 1";

            case 2:
                return "Grupo 2";

            case 3:
                return "Grupo 3";

            case 4:
                return "Grupo 4";

            case 5:
                return "Grupo 5";

            case 6:
                return "Grupo 6";

            case 7:
                return "Lib. Grupo A";

            case 8:
                return "Lib. Grupo B";

            case 9:
                return "Sud. Grupo A";

            case 10:
                return "Sud. Grupo B";

            case 11:
                return "Goleadores";
        }
        // Positions outside 0 to 11 have no label and yield null.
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
            // The section number goes into the arguments Bundle so it survives fragment
            // recreation; onCreateView below does not read it.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * A public no-argument constructor is required because the framework recreates fragments
         * by reflection.
         */
        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // attachToRoot is false because the fragment machinery attaches the returned view to
            // the container itself.
            View rootView = inflater.inflate(R.layout.item_partido_vacio, container, false);
            return rootView;
        }
    }
}
