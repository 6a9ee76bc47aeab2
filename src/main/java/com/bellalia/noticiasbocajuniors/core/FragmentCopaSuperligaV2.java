/*
 * Builds a tabbed screen in which a row of twelve header tabs, inside a horizontal scroll view, is
 * kept in step with a ViewPager whose pages come from AdapterPagerCopaSuperligaV2. onCreateView
 * sets the action bar title from the "titulo" argument, wires the pager listener, builds the tabs,
 * and only then attaches the adapter. Swiping the pager selects the matching tab and scrolls the
 * header. Picking a tab moves the pager, and a guard stops the two listeners from driving each
 * other forever. The tabs are matched to pages by index only, so tab i must line up with page i of
 * the adapter.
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

/**
 * Fragment que muestra los datos correspondientes a la copa superliga en tabs
 */

public class FragmentCopaSuperligaV2 extends Fragment {

    //Constantes
    public static final String TITULO = "titulo";


    //Controles
    private TabHost mTabHost;
    private AdapterPagerCopaSuperligaV2 mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private HorizontalScrollView mScrollView;

    @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_tabs, container, false);

        // The arguments bundle must carry TITULO; the title goes on the host activity's action
        // bar, not in this layout.
        getActivity().getActionBar().setTitle(getArguments().getString(TITULO));

        // initialisePage must run before the adapter is set at the end, because it is what assigns
        // mViewPager. Its listener reads mTabHost, which initialiseTabHost assigns right after.
        initialisePage(rootView);
        initialiseTabHost(rootView);

        // The child fragment manager makes the pager's pages nested fragments of this fragment.
        mSectionsPagerAdapter = new AdapterPagerCopaSuperligaV2(getChildFragmentManager());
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
                // This reads the pager's current item instead of the position argument, and it
                // runs on every scroll frame, so the tab follows the settled page during a swipe.
                int selectedItem = mViewPager.getCurrentItem();
                mTabHost.setCurrentTab(selectedItem);
                if (selectedItem > 0) {
                    // The multiplication happens before the integer division. For example, with a
                    // width of 900 and item 3 selected, 900*2/9 = 200 and 200*3 = 600 px. The
                    // first tab always scrolls back to 0.
                    int selectScroll = ((mScrollView.getWidth() * 2 / 9) * selectedItem);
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

    /*
    *Método que inicializa cada uno de los tabs
    */
    private void initialiseTabHost(View rootView) {
        mTabHost = (TabHost) rootView.findViewById(android.R.id.tabhost);
        mTabHost.setup();

        // The order of these calls sets the tab indexes, which must match the adapter's page
        // order. Each tag equals its label and only needs to be unique.
        AddTab(getActivity(), this.mTabHost, this.mTabHost.newTabSpec("Fecha Actual").setIndicator(getTabIndicator(mTabHost.getContext(), "Fecha Actual")));

        AddTab(getActivity(), this.mTabHost, this.mTabHost.newTabSpec("Grupo 1").setIndicator(getTabIndicator(mTabHost.getContext(), "Grupo 1")));

        AddTab(getActivity(), this.mTabHost, this.mTabHost.newTabSpec("Grupo 2").setIndicator(getTabIndicator(mTabHost.getContext(), "Grupo 2")));

        AddTab(getActivity(), this.mTabHost, this.mTabHost.newTabSpec("Grupo 3").setIndicator(getTabIndicator(mTabHost.getContext(), "Grupo 3")));

        AddTab(getActivity(), this.mTabHost, this.mTabHost.newTabSpec("Grupo 4").setIndicator(getTabIndicator(mTabHost.getContext(), "Grupo 4")));

        AddTab(getActivity(), this.mTabHost, this.mTabHost.newTabSpec("Grupo 5").setIndicator(getTabIndicator(mTabHost.getContext(), "Grupo 5")));

        AddTab(getActivity(), this.mTabHost, this.mTabHost.newTabSpec("Grupo 6").setIndicator(getTabIndicator(mTabHost.getContext(), "Grupo 6")));

        AddTab(getActivity(), this.mTabHost, this.mTabHost.newTabSpec("Lib. Grupo A").setIndicator(getTabIndicator(mTabHost.getContext(), "Lib. Grupo A")));

        AddTab(getActivity(), this.mTabHost, this.mTabHost.newTabSpec("Lib. Grupo B").setIndicator(getTabIndicator(mTabHost.getContext(), "Lib. Grupo B")));

        AddTab(getActivity(), this.mTabHost, this.mTabHost.newTabSpec("Sud. Grupo A").setIndicator(getTabIndicator(mTabHost.getContext(), "Sud. Grupo A")));

        AddTab(getActivity(), this.mTabHost, this.mTabHost.newTabSpec("Sud. Grupo B").setIndicator(getTabIndicator(mTabHost.getContext(), "Sud. Grupo B")));

        AddTab(getActivity(), this.mTabHost, this.mTabHost.newTabSpec("Goleadores").setIndicator(getTabIndicator(mTabHost.getContext(), "Goleadores")));

        // onTabChanged also fires when onPageScrolled calls setCurrentTab. The inequality check
        // stops the pager from being reset to the page it is already on.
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

    /**
     * TabHost.addTab needs content on the spec, so each spec gets a TabFactory for the activity;
     * the visible page content comes from the ViewPager.
     */
    private static void AddTab(Activity activity, TabHost tabHost, TabHost.TabSpec tabSpec) {
        tabSpec.setContent(new TabFactory(activity));
        tabHost.addTab(tabSpec);
    }

    /*
    * Método que genera un view para el tab header
    */
    private View getTabIndicator(Context context, String title) {
        // The view is inflated with no parent; it is attached when the TabHost adds the spec that
        // holds it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tab, null);
        TextView tv = (TextView) view.findViewById(R.id.tabLabel);
        tv.setText(title);
        return view;
    }
}
