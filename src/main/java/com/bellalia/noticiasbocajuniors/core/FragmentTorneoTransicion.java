/*
 * Presents the transition tournament as seven text tabs over a ViewPager filled by
 * AdapterPagerTorneoTransicion through the child fragment manager. Its tabs include two zone
 * standings and a final phase. Tabs and pages are linked only by index, in both directions, so the
 * tab order here must match the adapter's page order. Tab contents are TabFactory placeholders.
 * The horizontal tab strip scrolls so the selected tab stays visible.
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

public class FragmentTorneoTransicion extends Fragment {

	public static final String TITULO = "titulo";

	private TabHost mTabHost;
	private HorizontalScrollView mScrollView;
	private ViewPager mViewPager;
	private AdapterPagerTorneoTransicion mSectionsPagerAdapter;	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_tabs, container, false);

		// The title comes from the TITULO argument, so the fragment must be created with an
		// arguments bundle.
		getActivity().getActionBar().setTitle(getArguments().getString(TITULO));
		
		
		// initialisePage must come before setAdapter below, since it assigns mViewPager. The page
		// listener it installs uses mTabHost, which initialiseTabHost assigns on the next line.
		this.initialisePage(view);
		this.initialiseTabHost(view);
		
		// Create the adapter that will return a fragment for each tab.
		mSectionsPagerAdapter = new AdapterPagerTorneoTransicion(
				getChildFragmentManager());

		// Set up the ViewPager with the sections adapter.
		mViewPager.setAdapter(mSectionsPagerAdapter);

		setHasOptionsMenu(true);		

		return view;
	}

	private void initialisePage(View view) {
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		mScrollView = (HorizontalScrollView) view.findViewById(R.id.tabscroller);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {

				// Uses getCurrentItem rather than the scroll position, so during a swipe the tab
				// follows the page the pager currently counts as selected.
				int selectedItem = mViewPager.getCurrentItem();
				mTabHost.setCurrentTab(selectedItem);

				// Keep the selected tab visible in the tab scroller
				if (selectedItem > 0) {
					// Integer step of a third of the strip width per tab, offset left by 40 px.
					// With a 720 px strip and tab 5: 720*2/6 = 240, and 240*5-40 = 1160;
					// smoothScrollTo then stops at the strip's scroll limit.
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

	private void initialiseTabHost(View view) {
		mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
		mTabHost.setup();

		AddTab(this.getActivity(), this.mTabHost, this.mTabHost.newTabSpec("Fixture")
				.setIndicator(getTabIndicator(mTabHost.getContext(), "Fixture")));

		AddTab(this.getActivity(), this.mTabHost, this.mTabHost.newTabSpec("Fecha Actual")
				.setIndicator(getTabIndicator(mTabHost.getContext(), "Fecha Actual")));

        AddTab(this.getActivity(), this.mTabHost, this.mTabHost.newTabSpec("Posiciones Zona A")
        		.setIndicator(getTabIndicator(mTabHost.getContext(), "Posiciones Zona A")));
        
        AddTab(this.getActivity(), this.mTabHost, this.mTabHost.newTabSpec("Posiciones Zona B")
        		.setIndicator(getTabIndicator(mTabHost.getContext(), "Posiciones Zona B")));

        AddTab(this.getActivity(), this.mTabHost, this.mTabHost.newTabSpec("Fase Final")
        		.setIndicator(getTabIndicator(mTabHost.getContext(), "Fase Final")));
        
        AddTab(this.getActivity(), this.mTabHost, this.mTabHost.newTabSpec("Goleadores")
        		.setIndicator(getTabIndicator(mTabHost.getContext(), "Goleadores")));
		
		AddTab(this.getActivity(), this.mTabHost, this.mTabHost.newTabSpec("Todas las Fechas")
				.setIndicator(getTabIndicator(mTabHost.getContext(), "Todas las Fechas")));

		
		// The guard means a tab change caused by the pager listener does not call setCurrentItem
		// again, which avoids a feedback loop between the two listeners.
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
	 * Each tab gets TabFactory content only to satisfy TabHost; what is displayed lives in the
	 * ViewPager pages.
	 */
	private static void AddTab(Activity activity, TabHost tabHost,
			TabHost.TabSpec tabSpec) {
		tabSpec.setContent(new TabFactory(activity));
		tabHost.addTab(tabSpec);
	}
	
	/**
	 * Inflated with no parent because TabHost.TabSpec.setIndicator takes the view and attaches it
	 * to the tab widget itself.
	 */
	private View getTabIndicator(Context context, String title) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_tab, null);
		TextView tv = (TextView) view.findViewById(R.id.tabLabel);
		tv.setText(title);

		return view;
	}
}
