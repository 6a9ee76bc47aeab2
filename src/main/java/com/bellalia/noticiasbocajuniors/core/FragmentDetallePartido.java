/*
 * Shows one match in tabs: the match id and the Calificaciones flag are read from the arguments,
 * five or six header tabs are built, and the same id, flag and activity go to
 * AdapterPagerDetallePartido for the pages. Swiping and tab picks are kept in sync by index, as in
 * the other tab screens. The header scroll offset divides by the adapter's page count, so the tab
 * count and the page count must stay equal.
 */
package com.bellalia.noticiasbocajuniors.core;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bellalia.noticiasbocajuniors.Utilities.TabFactory;

public class FragmentDetallePartido extends Fragment  {
    public static final String TITULO = "titulo";
    public static final String ID_PARTIDO = "idPartido";
    public static final String SHOW_CALIFICACIONES = "showCalificaciones";
    public static final String ACTIVE_TAB = "";

    /**
     * Both values are overwritten in onCreateView. A missing argument gives 0 or false, the Bundle
     * defaults.
     */
    private int idPartido = 0;
    private Boolean showCalificaciones = false;

    private TabHost mTabHost;
    private AdapterPagerDetallePartido mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private HorizontalScrollView mScrollView;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tabs, container, false);

        idPartido = getArguments().getInt(ID_PARTIDO);
        // The Calificaciones tab and the adapter's page follow the same flag; the two must agree or
        // tab and page indexes drift.
        showCalificaciones = getArguments().getBoolean(SHOW_CALIFICACIONES);
        initialisePage(rootView);
        initialiseTabHost(rootView);

        // The adapter gets the same showCalificaciones value that decided whether the tab was
        // added, so the page indexes match the tab indexes.
        mSectionsPagerAdapter = new AdapterPagerDetallePartido(getFragmentManager(), idPartido, showCalificaciones,getActivity());
        mViewPager.setAdapter(mSectionsPagerAdapter);

        setHasOptionsMenu(true);

        return rootView;
    }

    private void initialisePage(View rootView) {
        mViewPager = ((ViewPager) rootView.findViewById(R.id.viewpager));
        mScrollView = ((HorizontalScrollView) rootView.findViewById(R.id.tabscroller));

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int selectedItem = mViewPager.getCurrentItem();
                mTabHost.setCurrentTab(selectedItem);
                if (selectedItem > 0) {
                    // For example, with a width of 1000, six pages and item 2, 1000*2/6 = 333,
                    // then 333*2 - 150 = 516 px. With five pages the step becomes 400.
                    int selectScroll = ((mScrollView.getWidth() * 2 / mViewPager.getAdapter().getCount()) * selectedItem) - 150;
                    mScrollView.smoothScrollTo(selectScroll, 0);
                } else {
                    mScrollView.smoothScrollTo(0, 0);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initialiseTabHost(View rootView) {
        mTabHost = (TabHost) rootView.findViewById(android.R.id.tabhost);
        mTabHost.setup();

        // The tag "Resultado" differs from its label "Partido". That is harmless because the sync
        // uses indexes, not tags.
        AddTab(getActivity(), this.mTabHost, this.mTabHost.newTabSpec("Resultado").setIndicator(getTabIndicator(mTabHost.getContext(), "Partido")));
        AddTab(getActivity(), this.mTabHost, this.mTabHost.newTabSpec("Incidencias").setIndicator(getTabIndicator(mTabHost.getContext(), "Incidencias")));
        AddTab(getActivity(), this.mTabHost, this.mTabHost.newTabSpec("Comentarios").setIndicator(getTabIndicator(mTabHost.getContext(), "Comentarios")));
        AddTab(getActivity(), this.mTabHost, this.mTabHost.newTabSpec("Formaciones").setIndicator(getTabIndicator(mTabHost.getContext(), "Formaciones")));
        // With the flag false, Estadísticas becomes index 4 instead of 5, and the adapter must
        // drop the same page.
        if(showCalificaciones)
            AddTab(getActivity(), this.mTabHost, this.mTabHost.newTabSpec("Calificaciones").setIndicator(getTabIndicator(mTabHost.getContext(), "Calificaciones")));
        AddTab(getActivity(), this.mTabHost, this.mTabHost.newTabSpec("Estd\u00edsticas").setIndicator(getTabIndicator(mTabHost.getContext(), "Estad\u00edsticas")));


        // The check avoids calling setCurrentItem again when this change came from onPageScrolled.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                int selectedItem = mTabHost.getCurrentTab();
                if (mViewPager.getCurrentItem() != selectedItem) {
                    mViewPager.setCurrentItem(selectedItem);
                }
            }
        });
    }

    private static void AddTab(Activity activity, TabHost tabHost, TabHost.TabSpec tabSpec) {
        // addTab requires content on the spec, which is supplied here per tab.
        tabSpec.setContent(new TabFactory(activity));
        tabHost.addTab(tabSpec);
    }

    private View getTabIndicator(Context context, String title) {
        // The indicator view is not attached to a parent here; TabHost attaches it when the tab is
        // added.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tab, null);
        TextView tv = (TextView) view.findViewById(R.id.tabLabel);
        tv.setText(title);
        return view;
    }


}
