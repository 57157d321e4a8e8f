/*
 * Reaches the settings screen as a user does, by clicking the home screen's settings button and
 * starting the activity it requested, then inspects the preference fragment inside. Summaries are
 * checked against stored values and defaults. The speaker-test preference is invoked to check the
 * volume, text, language, rate and pitch handed to the engine, and that the engine shuts down on
 * destroy.
 */
package ir.hi.callernamespeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/** The settings screen, opened from the home screen, and the speaker test. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<? extends Activity> openSettings() throws Exception {
        // The home screen is launched offline, so no promotion dialog opens alongside it.
        Activity home = HomeScreenTest.launch(app);
        home.findViewById(R.id.button_settings).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The class of the started intent is built, not a named one, so the button's actual target
        // is what gets tested.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup();
    }

    private Preference preference(ActivityController<? extends Activity> settings, int key) {
        // SettingsActivity puts the fragment in android.R.id.content through the platform fragment
        // manager, so it is looked up there.
        PreferenceFragment fragment = (PreferenceFragment) settings.get().getFragmentManager()
                .findFragmentById(android.R.id.content);
        return fragment.findPreference(app.getString(key));
    }

    @Test
    public void summariesShowStoredValuesAndFollowChanges() throws Exception {
        // Stored speed 1.5 shows as fast, delay 2 in seconds, and the before text verbatim. Pitch
        // and language have no stored value and show their defaults, normal and English(US).
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.key_voice_speed), "1.5")
                .putString(app.getString(R.string.key_delay), "2")
                .putString(app.getString(R.string.key_text_before), "Call from").commit();
        ActivityController<? extends Activity> settings = openSettings();
        assertEquals("Current speed: fast", preference(settings, R.string.key_voice_speed).getSummary());
        assertEquals("Current delay: 2 seconds", preference(settings, R.string.key_delay).getSummary());
        assertEquals("Current text before: Call from", preference(settings, R.string.key_text_before).getSummary());
        assertEquals("Current pitch: normal", preference(settings, R.string.key_voice_pitch).getSummary());

        ListPreference language = (ListPreference) preference(settings, R.string.key_languages);
        assertEquals("Current language: English(US)", language.getSummary());
        // The summary follows setValue at once, so a change listener updates it.
        language.setValue("French");
        assertEquals("Current language: French", language.getSummary());
    }

    @Test
    public void testSpeakerSpeaksStoredTextWithStoredVoice() throws Exception {
        // These stored strings drive the test speech: voice 6 sets the music volume, and French
        // selects Locale.FRENCH.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.key_voice), "6")
                .putString(app.getString(R.string.key_text_for_test), "Testing")
                .putString(app.getString(R.string.key_voice_speed), "1.5")
                .putString(app.getString(R.string.key_voice_pitch), "0.5")
                .putString(app.getString(R.string.key_languages), "French").commit();
        ActivityController<? extends Activity> settings = openSettings();
        Preference test = preference(settings, R.string.key_test_speaker);
        test.getOnPreferenceClickListener().onPreferenceClick(test);

        assertEquals(6, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
                .getStreamVolume(AudioManager.STREAM_MUSIC));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("Testing", shadowOf(tts).getLastSpokenText());
        assertEquals(Locale.FRENCH, shadowOf(tts).getCurrentLanguage());
        // The engine keeps its parameters in the private mParams bundle, read here by reflection.
        // Rate and pitch are stored as the float times 100, so 1.5 gives 150 and 0.5 gives 50.
        Bundle params = ReflectionHelpers.getField(tts, "mParams");
        assertEquals(150, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        assertEquals(50, params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));

        // Destroying the settings screen shuts the test engine down.
        settings.destroy();
        assertTrue(shadowOf(tts).isShutdown());
    }
}
