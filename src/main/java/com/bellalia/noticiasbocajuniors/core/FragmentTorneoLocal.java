/*
 * Presents the local tournament as a row of six text tabs over a ViewPager whose pages come from
 * AdapterPagerTorneoLocal through the child fragment manager. The tabs carry no content of their
 * own (each gets a TabFactory). Position is synced by index both ways: scrolling the pager selects
 * the tab at the same index, and picking a tab moves the pager. So the tab order here must match
 * the adapter's page order. The tab strip is also scrolled so the selected tab stays in view.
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

public class FragmentTorneoLocal extends Fragment {

	public static final String TITULO = "titulo";

	private TabHost mTabHost;
	private HorizontalScrollView mScrollView;
	private ViewPager mViewPager;
	private AdapterPagerTorneoLocal mSectionsPagerAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_tabs, container,
				false);

		// The action bar title is taken from the TITULO argument; a fragment without arguments
		// throws here.
		getActivity().getActionBar().setTitle(getArguments().getString(TITULO));

		this.initialisePage(rootView);
		this.initialiseTabHost(rootView);

		// Create the adapter that will return a fragment for each tab.
		mSectionsPagerAdapter = new AdapterPagerTorneoLocal(
				getChildFragmentManager());

		// Set up the ViewPager with the sections adapter.
		mViewPager.setAdapter(mSectionsPagerAdapter);

		setHasOptionsMenu(true);

		return rootView;
	}


	private void initialisePage(View rootView) {
		mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		mScrollView = (HorizontalScrollView) rootView.findViewById(R.id.tabscroller);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {

				// Reads the pager's current item, not the scroll position, so the tab changes once
				// the pager settles on a new page. mTabHost is set by initialiseTabHost, which
				// runs right after this method and before any scroll can occur.
				int selectedItem = mViewPager.getCurrentItem();
				mTabHost.setCurrentTab(selectedItem);

				// Keep the selected tab visible in the tab scroller
				if (selectedItem > 0) {
					// Scrolls about a third of the strip width per tab index, minus 40 px: width
					// 600 and tab 3 give 600*2/6*3-40 = 560.
					mScrollView.smoothScrollTo(((mScrollView.getWidth() * 2) / 6)
							* selectedItem - 40, 0);

				} else {
					mScrollView.smoothScrollTo(0, 0);
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int position) {
			}
		});
	}

	private void initialiseTabHost(View rootView) {
		mTabHost = (TabHost) rootView.findViewById(android.R.id.tabhost);
		mTabHost.setup();

		AddTab(this.getActivity(), this.mTabHost, this.mTabHost.newTabSpec("Fixture")
				.setIndicator(getTabIndicator(mTabHost.getContext(), "Fixture")));

		AddTab(this.getActivity(), this.mTabHost, this.mTabHost.newTabSpec("Fecha Actual")
				.setIndicator(getTabIndicator(mTabHost.getContext(), "Fecha Actual")));
        
        AddTab(this.getActivity(), this.mTabHost, this.mTabHost.newTabSpec("Posiciones")
        		.setIndicator(getTabIndicator(mTabHost.getContext(), "Posiciones")));
        
        AddTab(this.getActivity(), this.mTabHost, this.mTabHost.newTabSpec("Goleadores")
        		.setIndicator(getTabIndicator(mTabHost.getContext(), "Goleadores")));

        AddTab(this.getActivity(), this.mTabHost, this.mTabHost.newTabSpec("Promedios")
        		.setIndicator(getTabIndicator(mTabHost.getContext(), "Promedios")));
		
		AddTab(this.getActivity(), this.mTabHost, this.mTabHost.newTabSpec("Todas las Fechas")
				.setIndicator(getTabIndicator(mTabHost.getContext(), "Todas las Fechas")));

		// The equality check stops a loop: setCurrentItem triggers onPageScrolled, which sets the
		// tab again, and the index is then already equal.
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
	 * A TabHost needs content for every tab spec, so each gets a TabFactory; the real page content
	 * comes from the ViewPager.
	 */
	private static void AddTab(Activity activity, TabHost tabHost,
			TabHost.TabSpec tabSpec) {
		tabSpec.setContent(new TabFactory(activity));
		tabHost.addTab(tabSpec);
	}
	
	/**
	 * Builds the custom tab label from item_tab; it is inflated without a parent because TabHost
	 * attaches it itself.
	 */
	private View getTabIndicator(Context context, String title) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_tab, null);
		TextView tv = (TextView) view.findViewById(R.id.tabLabel);
		tv.setText(title);

		return view;
	}
}
