/*
 * Supplies the two pages of a view pager for this cup: the match list and the bracket image.
 * getItem creates a new fragment for each position and passes its title, data key and remote
 * address only through the arguments bundle. getCount limits the positions, and getPageTitle
 * labels them in the same order as getItem. Because the state pager adapter may destroy pages and
 * request them again, each call must build a new instance.
 */
package com.bellalia.noticiasbocajuniors.core;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AdapterPagerCopaSudamericana extends FragmentStatePagerAdapter {
    public AdapterPagerCopaSudamericana(FragmentManager fm) {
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
            // The section number is kept in the arguments bundle so it is still there after the
            // system recreates the fragment.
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

        // Only positions 0 and 1 create a fragment. Any other value leaves it null, and
        // setArguments below throws a NullPointerException.
        switch(position)
        {
            case 0:

                fragment = new FragmentFases();
                args.putString("titulo", "Copa Sudamericana");
                // The data key names this cup's match data, separate from the other cups' keys.
                args.putString("dataKey", "copa_sudamericana");
                args.putString("urlDataFile", "http://www.torneos-futbol.example/apps//torneos/GetPartidosFaseFinalPorEquipoCopaSudamericana.asp?IdEquipo=4");

                break;

            case 1:

                // The bracket page receives an image address rather than a data key.
                fragment = new FragmentLlave();
                args.putString("titulo", "Copa Sudamericana");
                args.putString("urlDataFileLlave", "http://www.torneos-futbol.example/apps//torneos/CopaSudamericana/draw.png");

                break;
        }

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getCount() {
        // Show 2 total pages.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Labels follow the page order of getItem; other positions return null.
        switch (position) {
            case 0:
                return "Partidos";
            case 1:
                return "Llave";
        }
        return null;
    }
}
