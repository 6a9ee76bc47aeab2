/*
 * Hosts a three-tab, swipeable screen, with tabs "Grupo", "Fase Final" and "Llave", whose pages
 * come from AdapterPagerCopaLibertadores. The tab row and the ViewPager mirror each other: swiping
 * selects the tab at the same index and scrolls the tab strip, and tapping a tab moves the pager.
 * initialisePage and initialiseTabHost must both run before the adapter is set, because each
 * listener uses the field set by the other.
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
public class FragmentCopaLibertadores extends Fragment {
	
	public static final String TITULO = "titulo";

	 private AdapterPagerCopaLibertadores mSectionsPagerAdapter;

     /**
     * The {@link ViewPager} that will host the section contents.
     */
     private ViewPager mViewPager;
     
     private HorizontalScrollView mScrollView;
     
     private TabHost mTabHost;
     
     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		 Bundle savedInstanceState) {
         
    	 View rootView = inflater.inflate(R.layout.fragment_tabs, container, false);
    	 
    	 getActivity().getActionBar().setTitle(getArguments().getString(FragmentCopaLibertadores.TITULO));
    	 
    	 initialisePage(rootView);
    	 
    	 initialiseTabHost(rootView);
    	 
         // Create the adapter that will return a fragment for each tab.
         mSectionsPagerAdapter = new AdapterPagerCopaLibertadores(getChildFragmentManager());
         
         // Set up the ViewPager with the sections adapter.
         mViewPager.setAdapter(mSectionsPagerAdapter);
         
         setHasOptionsMenu(true);

         return rootView;
     }
     
     private void initialisePage(View rootView) 
     {
		mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		
     	mScrollView = (HorizontalScrollView) rootView.findViewById(R.id.tabscroller);
     	
     	// Only onPageScrolled does work. It fires repeatedly while dragging and keeps the tab at
     	// the pager's current item.
     	mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

             public void onPageScrolled(int arg0, float arg1, int arg2) {
 
         		int selectedPosition = mViewPager.getCurrentItem();
 
         		mTabHost.setCurrentTab(selectedPosition);
                 
                 if(selectedPosition > 0)
                 {
                 	// The strip moves two thirds of its width for each position, using integer
                 	// division. For example, with a width of 900, position 2 scrolls to 600 * 2 =
                 	// 1200.
                 	mScrollView.smoothScrollTo((mScrollView.getWidth() * 2 / 3) * selectedPosition, 0);
                 }
                 else
                 {
                 	mScrollView.smoothScrollTo(0, 0);
                 }
 
             }
 
             public void onPageScrollStateChanged(int arg0) {
             }
 
             public void onPageSelected(int arg0) {
             }
     	});
     }
     
     private void initialiseTabHost(View rootView) 
     {
		mTabHost = (TabHost) rootView.findViewById(android.R.id.tabhost);
     	// setup() must be called before tabs are added when the TabHost comes from an inflated
     	// layout.
     	mTabHost.setup();
         
         // The tab index is used directly as the pager index, so tabs must be added in the same
         // order as the adapter's pages.
         AddTab(getActivity(), mTabHost, mTabHost.newTabSpec("Grupo").setIndicator(getTabIndicator(mTabHost.getContext(), "Grupo")));
         AddTab(getActivity(), mTabHost, mTabHost.newTabSpec("Fase Final").setIndicator(getTabIndicator(mTabHost.getContext(), "Fase Final")));
         AddTab(getActivity(), mTabHost, mTabHost.newTabSpec("Llave").setIndicator(getTabIndicator(mTabHost.getContext(), "Llave")));
         
     	mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

             public void onTabChanged(String tabId) {
                 int selectedPosition = mTabHost.getCurrentTab();

                 // Moving the pager only when it differs breaks the loop in which the page
                 // listener sets the tab and the tab listener sets the page again.
                 if(mViewPager.getCurrentItem() !=  selectedPosition)
                 {                 
                     mViewPager.setCurrentItem(selectedPosition);
                 }            
             }
     	});
     }
     
     private static void AddTab(Activity activity, TabHost tabHost, TabHost.TabSpec tabSpec) {
         // Each tab gets its content from TabFactory, while the visible page content comes from
         // the ViewPager.
         tabSpec.setContent(new TabFactory(activity));
         tabHost.addTab(tabSpec);
     }
     
     private View getTabIndicator(Context context, String title) {
         View view = LayoutInflater.from(context).inflate(R.layout.item_tab, null);
         TextView tv = (TextView) view.findViewById(R.id.tabLabel);
         tv.setText(title);
         
         return view;
     }    
}
