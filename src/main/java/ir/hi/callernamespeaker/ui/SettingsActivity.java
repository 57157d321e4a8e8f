/*
 * Hosts the preference fragment as the whole content view through the platform fragment manager,
 * adding it only on first creation so that recreation keeps the restored one.
 */
package ir.hi.callernamespeaker.ui;

import android.os.Bundle;

import ir.hi.callernamespeaker.base.BaseActivity;

/**
 * Shows the settings screen.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new PrefsFragment())
                    .commit();
        }
    }
}
