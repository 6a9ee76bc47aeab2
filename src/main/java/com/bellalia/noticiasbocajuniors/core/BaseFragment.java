package com.bellalia.noticiasbocajuniors.core;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's screens. A subclass inflates its layout, hands it over with setFragmentView
 * and ends onCreateView with the super call, which returns that view. Every screen gets the
 * refresh menu, whose action_refresh calls update(). Unless setLoadAd(false) was called first,
 * onCreateView also loads an interstitial when the host is MainActivity and has none ready.
 */
public class BaseFragment extends Fragment {

    private View fragmentView;
    private boolean loadAd = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the menu callbacks below are never called, and the refresh action would not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (loadAd && getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            // An interstitial that is already loaded is kept, so moving between screens does not
            // request a new one each time.
            if (!mainActivity.getFmbmInterstitial().isLoaded())
                mainActivity.reloadInterstitial();
        }
        // Returns whatever setFragmentView stored. If a subclass did not set it first, the
        // fragment gets a null view.
        return fragmentView;
    }

    public View getFragmentView() {
        return fragmentView;
    }

    public void setFragmentView(View fragmentView) {
        this.fragmentView = fragmentView;
    }

    public void setLoadAd(boolean loadAd) {
        this.loadAd = loadAd;
    }

    /**
     * Reloads the screen's data; the refresh menu calls it. Screens with data override it.
     */
    public void update() {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items added by the activity or by other screens, so only the
        // refresh menu shows.
        menu.clear();
        inflater.inflate(R.menu.fragment_update, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            update();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
