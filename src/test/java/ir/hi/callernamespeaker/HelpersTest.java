/*
 * Calls the static helpers for connectivity, ringer modes and button tint directly against
 * Robolectric's system services and views.
 */
package ir.hi.callernamespeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.support.v7.widget.AppCompatButton;
import android.widget.Button;

import ir.hi.callernamespeaker.utils.ButtonColorUtils;
import ir.hi.callernamespeaker.utils.ConnectionUtils;
import ir.hi.callernamespeaker.utils.RingtoneModeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The public helpers. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void connectionHelpers() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is turned off first so that the helper's effect can be observed.
        wifi.setWifiEnabled(false);
        ConnectionUtils.turnWifiOn(app);
        assertTrue(wifi.isWifiEnabled());

        // The default active network counts as online. Clearing it makes isOnline false, and a
        // null context also yields false instead of throwing.
        assertTrue(ConnectionUtils.isOnline(app));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(ConnectionUtils.isOnline(app));
        assertFalse(ConnectionUtils.isOnline(null));
    }

    @Test
    public void ringerModeHelpers() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // In vibrate mode the flag alone decides isVibrateModeAllowed, while the normal-mode check
        // stays false even with its flag on, so each check also depends on the current mode.
        RingtoneModeUtils.setVibrateMode(audio);
        assertTrue(RingtoneModeUtils.isVibrateModeAllowed(audio, true));
        assertFalse(RingtoneModeUtils.isVibrateModeAllowed(audio, false));
        assertFalse(RingtoneModeUtils.isNormalModeAllowed(audio, true));
        // Silent mode with its flag set is allowed.
        RingtoneModeUtils.setSilentMode(audio);
        assertTrue(RingtoneModeUtils.isSilentModeAllowed(audio, true));
    }

    @Test
    public void buttonColorTintsBothKindsOfButton() {
        ColorStateList red = ColorStateList.valueOf(Color.RED);
        // The compat button is tinted through its support tint list, and the plain button through
        // the platform background tint list.
        AppCompatButton compat = new AppCompatButton(app);
        ButtonColorUtils.setButtonColor(compat, red);
        assertEquals(red, compat.getSupportBackgroundTintList());
        Button plain = new Button(app);
        ButtonColorUtils.setButtonColor(plain, red);
        assertEquals(red, plain.getBackgroundTintList());
    }
}
