/*
 * Hosts a two-tab screen, with tabs "Partidos" and "Llave", backed by AdapterPagerCopaSuperliga,
 * and keeps the tab row and ViewPager in step. Swiping sets the matching tab and scrolls the tab
 * strip, and tapping a tab moves the pager. The title is read from the TITULO argument, and both
 * sync listeners are installed before the adapter is attached.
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

public class FragmentCopaSuperliga extends Fragment {

	public static final String TITULO = "titulo";

	private AdapterPagerCopaSuperliga mSectionsPagerAdapter;

	/**
	 * The {@link ViewPager} that will host the section contents.
	 */
	private ViewPager mViewPager;

	private HorizontalScrollView mScrollView;

	private TabHost mTabHost;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_tabs, container,
				false);

		getActivity().getActionBar().setTitle(
				getArguments().getString(FragmentCopaSuperliga.TITULO));

		initialisePage(rootView);

		initialiseTabHost(rootView);

		mSectionsPagerAdapter = new AdapterPagerCopaSuperliga(
				getChildFragmentManager());

		mViewPager.setAdapter(mSectionsPagerAdapter);

		setHasOptionsMenu(true);

		return rootView;
	}

	private void initialisePage(View rootView) {
		mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

		mScrollView = (HorizontalScrollView) rootView
				.findViewById(R.id.tabscroller);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Syncs on each scroll callback, so the tab follows getCurrentItem while a swipe is
			// still moving.
			public void onPageScrolled(int arg0, float arg1, int arg2) {

				int selectedPosition = mViewPager.getCurrentItem();

				mTabHost.setCurrentTab(selectedPosition);

				if (selectedPosition > 0) {
					// The target x is (width * 2 / 3) * position in integer arithmetic. For
					// example, a width of 100 at position 1 gives 66.
					mScrollView.smoothScrollTo(
							(mScrollView.getWidth() * 2 / 3)
									* selectedPosition, 0);
				} else {
					mScrollView.smoothScrollTo(0, 0);
				}

			}

			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageSelected(int arg0) {
			}
		});
	}

	private void initialiseTabHost(View rootView) {
		mTabHost = (TabHost) rootView.findViewById(android.R.id.tabhost);
		mTabHost.setup();

		// The first tab added is index 0, so it maps to the adapter's first page.
		AddTab(getActivity(), mTabHost,
				mTabHost.newTabSpec("Partidos").setIndicator(
						getTabIndicator(mTabHost.getContext(), "Partidos")));
		AddTab(getActivity(), mTabHost,
				mTabHost.newTabSpec("Llave").setIndicator(
						getTabIndicator(mTabHost.getContext(), "Llave")));

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			public void onTabChanged(String tabId) {
				int selectedPosition = mTabHost.getCurrentTab();

				// The equality check keeps a tab change caused by the page listener from pushing
				// the pager again.
				if (mViewPager.getCurrentItem() != selectedPosition) {
					mViewPager.setCurrentItem(selectedPosition);
				}
			}
		});
	}

	private static void AddTab(Activity activity, TabHost tabHost,
			TabHost.TabSpec tabSpec) {
		tabSpec.setContent(new TabFactory(activity));
		tabHost.addTab(tabSpec);
	}

	private View getTabIndicator(Context context, String title) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_tab,
				null);
		TextView tv = (TextView) view.findViewById(R.id.tabLabel);
		tv.setText(title);

		return view;
	}
}
