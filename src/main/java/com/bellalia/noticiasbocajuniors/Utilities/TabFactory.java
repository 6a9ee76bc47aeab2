package com.bellalia.noticiasbocajuniors.Utilities;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Gives every tab an empty content view; the page shown under the tabs comes from the ViewPager.
 */
public class TabFactory implements TabHost.TabContentFactory {

    private final Context mContext;

    public TabFactory(Context context) {
        mContext = context;
    }

    public View createTabContent(String tag) {
        // Each tab gets a new empty view with zero minimum size, so the tab content takes no space
        // over the pager.
        View v = new View(mContext);
        v.setMinimumWidth(0);
        v.setMinimumHeight(0);
        return v;
    }
}
