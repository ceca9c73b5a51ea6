/*
 * Shows the settings screen: the activity sets up its toolbar through the Utils helpers, then
 * places a preference fragment built from R.xml.settings into the settings container.
 */
package com.galvolio.readquran;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import com.galvolio.readquran.utils.Utils;

/**
 * Edits the default SharedPreferences read by Utils.font() and NotificationAlertActivity:
 * englishfont, arabicfont, notification, timeformat.
 */
public class ActivitySettings extends Utils {

    /**
     * Preferences inflated from R.xml.settings are saved by the framework to the default
     * SharedPreferences, so this fragment needs no save code.
     */
    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        String title = getString(R.string.lbl_settings);
        Analytics(title);
        typeface();
        toolbar = findViewById(R.id.toolbar);
        Actionbar(toolbar);
        toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText(title);
        toolbar_title.setTypeface(tf);

        // On recreation, such as a rotation, the fragment manager restores the fragment itself,
        // and adding another here would stack a second copy over it.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.settings_container, new SettingsFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) item closes the screen; every item still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
