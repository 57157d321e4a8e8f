/*
 * Launcher screen that inflates the main layout and places the home fragment on first creation
 * only. It builds the promotion dialog only when the device is online.
 */
package ir.hi.callernamespeaker.ui;

import android.os.Bundle;

import ir.hi.callernamespeaker.R;
import ir.hi.callernamespeaker.ads.AdDialog;
import ir.hi.callernamespeaker.base.BaseActivity;
import ir.hi.callernamespeaker.utils.ConnectionUtils;

/**
 * Launcher activity: shows the home screen and, when online, the promotion dialog.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, MainFragment.newInstance())
                    .commit();
        }
        if (ConnectionUtils.isOnline(this)) {
            new AdDialog(this);
        }
    }
}
