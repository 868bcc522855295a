/*
 * Hosts a preference screen built from autosync_preferences and restarts AutoSyncManager whenever
 * one of its shared preferences changes. The fragment registers itself as a change listener when
 * its preferences are created and unregisters in onDestroy, so it gets callbacks only between
 * those two points.
 */
package clouds.NEXTBlock.NBC.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

import clouds.NEXTBlock.NBC.Controllers.AutoSyncManager;
import clouds.NEXTBlock.NBC.R;

/**
 * The auto-sync switches that AutoSyncManager reads from the default shared preferences.
 */
public class AutoSyncSettings extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment replaces the activity's whole content view; the activity sets no layout of
        // its own.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    public static class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.autosync_preferences, rootKey);
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        /**
         * AutoSyncManager rebuilds its folder list only when started.
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Every key restarts the service; which key changed is not checked.
            getActivity().startService(new Intent(getActivity(), AutoSyncManager.class));
        }

        @Override
        public void onDestroy() {
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onDestroy();
        }
    }
}
