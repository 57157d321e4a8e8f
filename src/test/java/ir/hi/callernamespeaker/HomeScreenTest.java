/*
 * Starts the launcher activity from the package manager's launch intent, then checks the announcer
 * switch, the text-to-speech check and the rate button. The promotion and settings tests reuse
 * launch() and start(), and launch() clears the active network first so that no promotion is
 * requested. assertAnnouncer checks in one call that the receiver, the saved flag, the
 * notification, the status image and the button text agree.
 */
package ir.hi.callernamespeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.widget.Button;

import ir.hi.callernamespeaker.call.CallReceiver;
import ir.hi.callernamespeaker.ui.MainActivity;
import ir.hi.callernamespeaker.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The home screen, started as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the app's launcher activity offline, so that no promotion is asked for. */
    static Activity launch(Application app) throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        return start(app);
    }

    /** Starts the app's launcher activity as the launcher does. */
    static Activity start(Application app) throws Exception {
        // The activity class is resolved from the launch intent, so the test follows whichever
        // activity is declared as launcher. setup() runs its lifecycle through resume.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, launcher).setup().get();
    }

    private int receiverState() {
        // The state is read from the package manager because the announcer switches by enabling or
        // disabling the receiver component.
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, CallReceiver.class));
    }

    private int notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    /** Checks the receiver, the saved flag, the notification, the status image and the button's text. */
    private void assertAnnouncer(Activity activity, boolean on) {
        // On means an enabled receiver, the saved flag, exactly one notification, the p_on image
        // and the stop label. Off means the opposite of each.
        assertEquals(on ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, receiverState());
        assertEquals(on, PrefUtils.isServiceWorking(app));
        assertEquals(on ? 1 : 0, notifications());
        assertEquals(on ? R.drawable.p_on : R.drawable.p_off,
                shadowOf(activity.findViewById(R.id.button_status).getBackground()).getCreatedFromResId());
        assertEquals(app.getString(on ? R.string.stop_service : R.string.start_service),
                ((Button) activity.findViewById(R.id.button_service)).getText().toString());
    }

    @Test
    public void startShowsHomeScreenInSavedOnState() throws Exception {
        // The saved flag alone, set before launch, makes the screen open in its on state, so the
        // activity reads the flag when it builds.
        PrefUtils.setServiceWorking(app, true);
        Activity activity = launch(app);
        assertTrue(activity instanceof MainActivity);
        assertNotNull(activity.findViewById(R.id.button_settings));
        assertNotNull(activity.findViewById(R.id.button_rateapp));
        assertAnnouncer(activity, true);
    }

    @Test
    public void serviceButtonSwitchesTheAnnouncer() throws Exception {
        Activity activity = launch(app);
        // Before any click the receiver is disabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, receiverState());
        Button service = activity.findViewById(R.id.button_service);

        service.performClick();
        assertAnnouncer(activity, true);
        // The notification's content intent leads back to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(shadowOf((NotificationManager) app.getSystemService(
                Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0).contentIntent).getSavedIntent()
                .getComponent().getClassName());

        // A second click reverses every part.
        service.performClick();
        assertAnnouncer(activity, false);
    }

    @Test
    public void noNotificationWhenTheSettingIsOff() throws Exception {
        // With the notification setting off, the receiver is still enabled but no notification is
        // posted.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.key_notification), false).commit();
        Activity activity = launch(app);
        activity.findViewById(R.id.button_service).performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, receiverState());
        assertEquals(0, notifications());
    }

    @Test
    public void ttsCheckCreatesSpeakerOrStartsInstaller() throws Exception {
        ShadowActivity passed = shadowOf(launch(app));
        // Launching first starts the TTS data check. A PASS result starts nothing more and creates
        // an engine.
        passed.receiveResult(passed.getNextStartedActivity(), TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        assertNull(passed.getNextStartedActivity());
        assertNotNull(ShadowTextToSpeech.getLastTextToSpeechInstance());

        // A second launch repeats the check, and a FAIL result starts the voice data installer.
        ShadowActivity failed = shadowOf(launch(app));
        Intent check = failed.getNextStartedActivity();
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
        failed.receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, failed.getNextStartedActivity().getAction());
    }

    @Test
    public void rateButtonOpensStorePage() throws Exception {
        Activity activity = launch(app);
        // The rate button opens the store details page for the app's own package, as RateUtils
        // builds it.
        activity.findViewById(R.id.button_rateapp).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=ir.hi.callernamespeaker"), rate.getData());
    }
}
