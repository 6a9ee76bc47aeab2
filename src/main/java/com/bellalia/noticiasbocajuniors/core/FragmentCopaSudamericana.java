/*
 * Hosts a two-tab screen, with tabs "Partidos" and "Llave", whose pages come from
 * AdapterPagerCopaSudamericana. A ViewPager listener sets the tab matching the current page and
 * scrolls the tab strip, and a tab listener moves the pager back. Both listeners are installed
 * before the adapter is attached, and the title comes from the TITULO argument.
 */
package com.bellalia.noticiasbocajuniors.core;

import android.annotation.SuppressLint;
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

@SuppressLint({ "DefaultLocale", "InflateParams" })
public class FragmentCopaSudamericana extends Fragment {

	public static final String TITULO = "titulo";

	private AdapterPagerCopaSudamericana mSectionsPagerAdapter;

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
				getArguments().getString(FragmentCopaSudamericana.TITULO));

		initialisePage(rootView);

		initialiseTabHost(rootView);

		mSectionsPagerAdapter = new AdapterPagerCopaSudamericana(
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

			// Runs on every scroll frame, keeping the tab on the pager's current item even partway
			// through a drag.
			public void onPageScrolled(int arg0, float arg1, int arg2) {

				int selectedPosition = mViewPager.getCurrentItem();

				mTabHost.setCurrentTab(selectedPosition);

				if (selectedPosition > 0) {
					// Scrolls by two thirds of the strip width per position. For example, a width
					// of 600 at position 1 scrolls to 400.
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

		// Tab order must match the adapter's page order, since indices are shared between the tabs
		// and the pages.
		AddTab(getActivity(), mTabHost,
				mTabHost.newTabSpec("Partidos").setIndicator(
						getTabIndicator(mTabHost.getContext(), "Partidos")));
		AddTab(getActivity(), mTabHost,
				mTabHost.newTabSpec("Llave").setIndicator(
						getTabIndicator(mTabHost.getContext(), "Llave")));

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			public void onTabChanged(String tabId) {
				int selectedPosition = mTabHost.getCurrentTab();

				// Skipping the call when the pager is already on this index stops the two
				// listeners from setting each other endlessly.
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
