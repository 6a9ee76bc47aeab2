/*
 * Hosts the prediction-game screen as three tabs over a ViewPager whose pages come from
 * AdapterPagerProde. Tab index and page index are kept equal in both directions: scrolling the
 * pager selects the matching tab and scrolls the tab strip, and picking a tab moves the pager.
 * initialisePage must run before initialiseTabHost sets its listener, since each listener uses the
 * field the other method assigns. It also asks the host, which must be a MainActivity, to reload
 * its rewarded video ad when none is loaded.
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

@SuppressWarnings("ALL")
public class FragmentProde extends Fragment {

	private TabHost mTabHost;
	private ViewPager mViewPager;
	/**
	 * Horizontally scrolled so the tab for the current page stays in view.
	 */
	private HorizontalScrollView mScrollView;
	private AdapterPagerProde mSectionsPagerAdapter;

	public static final String TITULO = "titulo";

	public FragmentProde() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View rootView = inflater.inflate(R.layout.fragment_tabs, container, false);

		getActivity().getActionBar().setTitle(getArguments().getString(TITULO));

		// Inicializo las pestañas
		initialisePage(rootView);
		// Tabs are added before the change listener is set, so adding them does not move the
		// pager.
		initialiseTabHost(rootView);

		// Create the adapter that will return a fragment for each of the
		// primary sections of the app.
		mSectionsPagerAdapter = new AdapterPagerProde(getChildFragmentManager(), getActivity());

		// Set up the ViewPager with the sections adapter.
		mViewPager.setAdapter(mSectionsPagerAdapter);

		setHasOptionsMenu(true);
		
		// Inicializar el video reward
		if (!((MainActivity) getActivity()).getFmbmVideoRewardAd().isVideoLoaded()) 
			((MainActivity) getActivity()).getFmbmVideoRewardAd().refresh();
		
		return rootView;
	}

	private void initialisePage(View view) {
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		mScrollView = (HorizontalScrollView) view.findViewById(R.id.tabscroller);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Runs on every scroll step, so the selected tab follows the pager's current item
				// while swiping.
				final int currentPage = mViewPager.getCurrentItem();
				mTabHost.setCurrentTab(currentPage);
				if (currentPage > 0) {
					// Integer arithmetic: with a 300-pixel-wide strip, page 1 scrolls to
					// 300*2/2*1-40 = 260 and page 2 to 560.
					mScrollView.smoothScrollTo(mScrollView.getWidth() * 2 / 2 * currentPage - 40, 0);
				} else {
					mScrollView.smoothScrollTo(0, 0);
				}
			}

			public void onPageSelected(int arg0) {
			}
		});
	}

	private void initialiseTabHost(View view) {
		mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
		// setup must precede addTab when the TabHost is taken from an inflated layout.
		mTabHost.setup();

		// Tab order sets the index used as pager position, so it must match the adapter's page
		// order.
		AddTab(getActivity(),
				mTabHost,
				mTabHost.newTabSpec("Pron\u00f3sticos").setIndicator(
						getTabIndicator(mTabHost.getContext(),
								"Pron\u00f3sticos")));

		AddTab(getActivity(),
				mTabHost,
				mTabHost.newTabSpec("Posiciones")
						.setIndicator(
								getTabIndicator(mTabHost.getContext(),
										"Posiciones")));

		AddTab(getActivity(),
				mTabHost,
				mTabHost.newTabSpec("Bases").setIndicator(
						getTabIndicator(mTabHost.getContext(),
								"Bases")));	
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				int pos = mTabHost.getCurrentTab();
				// The check stops a loop: a tab change triggered by the pager finds the pager
				// already on that page.
				if (mViewPager.getCurrentItem() != pos) {
					mViewPager.setCurrentItem(pos);
				}
			}
		});
		
	}

	private static void AddTab(Activity activity, TabHost tabHost, TabHost.TabSpec tabSpec) {
		tabSpec.setContent(new TabFactory(activity));
		tabHost.addTab(tabSpec);
	}

	private View getTabIndicator(Context context, String title) {
		// Inflated without a parent because the TabHost attaches it as the tab indicator.
		View view = LayoutInflater.from(context).inflate(R.layout.item_tab, null);
		TextView tv = (TextView) view.findViewById(R.id.tabLabel);
		tv.setText(title);
		return view;
	}

}
