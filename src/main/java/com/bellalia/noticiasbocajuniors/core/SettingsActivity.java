/*
 * Preference screen whose listener is live only between onResume and onPause; a change to any key
 * other than sync_frequency is ignored.
 */
package com.bellalia.noticiasbocajuniors.core;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.bellalia.noticiasbocajuniors.Utilities.RssWakefulBroadcastReceiver;

/**
 * The settings screen (res/xml/preferences.xml). A new sync_frequency reschedules the news alarm
 * at once.
 */
public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so the shared preferences hold no reference to a
        // paused screen.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("sync_frequency".equals(key)) {
            // Cancel runs before set, so the alarm is rebuilt from the value just saved.
            RssWakefulBroadcastReceiver.cancelAlarm(this);
            RssWakefulBroadcastReceiver.setAlarm(this);
        }
    }
}
