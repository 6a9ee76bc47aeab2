/*
 * Supplies the pages of a view pager for one cup: groups, final phase and bracket. getItem builds
 * a new fragment for each position and configures it only through an arguments bundle holding a
 * title, local data keys and remote addresses, so those key names are the only link to the
 * fragment classes. getCount bounds the positions that getItem and getPageTitle must handle, and
 * all three must list the pages in the same order. FragmentStatePagerAdapter may destroy pages and
 * ask for them again, so each call has to return a fresh instance.
 */
package com.bellalia.noticiasbocajuniors.core;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AdapterPagerCopaLibertadores extends FragmentStatePagerAdapter{

    public AdapterPagerCopaLibertadores(FragmentManager fm) {
        super(fm);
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

        public PlaceholderFragment() {

        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // The section number travels in the arguments bundle so it survives the fragment being
            // recreated by the system.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.item_partido_vacio, container, false);
            return rootView;
        }
    }

    @Override
    public Fragment getItem(int position) {

        // getItem is called to instantiate the fragment for the given page.

        Fragment fragment = null;
        Bundle args = new Bundle();

        // Positions must stay between 0 and 2. For any other value the fragment stays null and the
        // setArguments call below fails with a NullPointerException.
        switch(position)
        {
            case 0:

                fragment = new FragmentGrupo();
                args.putString("titulo", "Grupos");
                // The groups page needs two sources: the group matches and the standings table,
                // each with its own data key and URL.
                args.putString("dataKeyPartidos", "libertadores_partidos_grupo");
                args.putString("dataKeyTablaPosiciones", "libertadores_posiciones_grupo");
                args.putString("urlDataFilePartidos", "http://www.torneos-futbol.example/apps//torneos/GetPartidosCopaLibertadores.asp?IdEquipo=4");
                args.putString("urlDataFileTablaPosiciones", "http://www.torneos-futbol.example/apps//torneos/GetPosicionesCopaLibertadores.asp?IdEquipo=4");

                break;

            case 1:

                fragment = new FragmentFases();
                args.putString("titulo", "Copa Libertadores");
                args.putString("dataKey", "libertadores_fase_final");
                args.putString("urlDataFile", "http://www.torneos-futbol.example/apps//torneos/GetPartidosFaseFinalPorEquipoCopaLibertadores.asp?IdEquipo=4");

                break;

            case 2:

                fragment = new FragmentLlave();
                args.putString("titulo", "Copa Libertadores");
                // The bracket page gets an image address instead of a data key.
                args.putString("urlDataFileLlave", "http://www.torneos-futbol.example/apps//torneos/CopaLibertadores/draw.png");

                break;


        }

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getCount() {
        // Show 3 total pages.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Tab labels follow the getItem order; an unknown position gets no title.
        switch (position) {
            case 0:
                return "Grupos";
            case 1:
                return "Fase Final";
            case 2:
                return "Llave";
        }
        return null;
    }
}
