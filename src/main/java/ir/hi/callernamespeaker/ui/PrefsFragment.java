/*
 * Shows the speech settings screen, writes a summary under each preference from the saved values,
 * and lets the user hear a test phrase. On creation it inflates the preference XML, finds each
 * preference by its key resource, attaches the test handler and fills in the summaries. While the
 * screen is resumed, it listens for preference changes. On any change it reloads every value
 * through PrefUtils and rewrites all ten summaries. Its Speaker is created in onCreate and
 * released in onDetach.
 */
package ir.hi.callernamespeaker.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import ir.hi.callernamespeaker.R;
import ir.hi.callernamespeaker.tts.Speaker;
import ir.hi.callernamespeaker.utils.PrefUtils;

public class PrefsFragment extends PreferenceFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    private ListPreference listLanguages;
    private ListPreference listSpeed;
    private ListPreference listPitch;
    private ListPreference listRepeat;
    private ListPreference listDelay;
    private ListPreference listVolume;
    private EditTextPreference etBefore;
    private EditTextPreference etAfter;
    private EditTextPreference etUnknown;
    private EditTextPreference etTestText;

    /**
     * Cached copies of the saved settings, all refreshed together by getPreferences and read by
     * replaceAllPreferences. Speed and pitch hold the raw stored strings, which getSpeedValue and
     * getPitchValue turn into labels.
     */
    String language;
    String volume;
    String delay;
    String textBefore;
    String textAfter;
    String textUnknown;
    String speed;
    String pitch;
    String repeat;
    String textForTest;

    private AudioManager audioManager;
    private Speaker speaker;
    private Preference testSpeaker;
    private SharedPreferences prefs;

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered here and removed in onPause, so summaries update only while
        // the screen is in the foreground.
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        speaker.tearDown();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findPreference calls below, which look up preferences created from
        // this XML.
        addPreferencesFromResource(R.xml.settings);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        speaker = new Speaker(getActivity());

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        listLanguages = (ListPreference) findPreference(getString(R.string.key_languages));
        listSpeed = (ListPreference) findPreference(getString(R.string.key_voice_speed));
        listPitch = (ListPreference) findPreference(getString(R.string.key_voice_pitch));
        listRepeat = (ListPreference) findPreference(getString(R.string.key_repeat_times));
        listDelay = (ListPreference) findPreference(getString(R.string.key_delay));
        listVolume = (ListPreference) findPreference(getString(R.string.key_voice));
        etBefore = (EditTextPreference) findPreference(getString(R.string.key_text_before));
        etAfter = (EditTextPreference) findPreference(getString(R.string.key_text_after));
        etUnknown = (EditTextPreference) findPreference(getString(R.string.key_unknown_number_text));
        etTestText = (EditTextPreference) findPreference(getString(R.string.key_text_for_test));
        testSpeaker = findPreference(getString(R.string.key_test_speaker));

        testSpeaker.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Speed and pitch are read straight from shared preferences as strings and parsed
                // to floats, with the R.string.one resource as the default when unset. A stored
                // value that is not a number makes parseFloat throw NumberFormatException.
                float speedRate = Float.parseFloat(prefs.getString(getString(R.string.key_voice_speed), getString(R.string.one)));
                float pitchRate = Float.parseFloat(prefs.getString(getString(R.string.key_voice_pitch), getString(R.string.one)));
                language = PrefUtils.getSpeakerLanguage(getActivity());
                volume = PrefUtils.getSpeakerVolume(getActivity());
                textForTest = PrefUtils.getTestText(getActivity());
                speaker.setAllowed(true);
                speaker.setReady(true);
                // The saved volume string is parsed as an integer index for the music stream, and
                // the flags argument is 0, so no system volume UI is shown.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Integer.parseInt(volume), 0);
                speaker.speakTest(textForTest, speedRate, pitchRate, language);
                // Returning true marks the click as handled.
                return true;
            }
        });
        getPreferences();
        replaceAllPreferences();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The changed key is ignored: whichever preference changed, every cached value is reloaded
        // and every summary is rewritten.
        getPreferences();
        replaceAllPreferences();
    }

    private void replaceAllPreferences() {
        replaceStringPrefs(listLanguages, language, getString(R.string.language));
        replaceStringPrefs(listSpeed, getSpeedValue(), getString(R.string.speed));
        replaceStringPrefs(listPitch, getPitchValue(), getString(R.string.pitch));
        replaceStringPrefs(listVolume, volume, getString(R.string.volume));
        replaceStringPrefs(listRepeat, repeat, getString(R.string.repeats));
        // The seconds string is appended to the delay before it enters the template, so a stored
        // delay of 3 shows as 3 followed by that string.
        replaceStringPrefs(listDelay, delay+getString(R.string.seconds), getString(R.string.delay));
        replaceStringPrefs(etAfter, textAfter, getString(R.string.text_after));
        replaceStringPrefs(etBefore, textBefore, getString(R.string.text_before));
        replaceStringPrefs(etUnknown, textUnknown, getString(R.string.unknown_text));
        replaceStringPrefs(etTestText, textForTest, getString(R.string.text));
    }

    private void getPreferences() {
        language = PrefUtils.getSpeakerLanguage(getActivity());
        volume = PrefUtils.getSpeakerVolume(getActivity());
        speed = PrefUtils.getSpeakerSpeed(getActivity());
        pitch = PrefUtils.getSpeakerPitch(getActivity());
        repeat = PrefUtils.getSpeechRepeatTimes(getActivity());
        delay = PrefUtils.getDelayBetweenSpeeches(getActivity());
        textBefore = PrefUtils.getTextBeforeSpeech(getActivity());
        textAfter = PrefUtils.getTextAfterSpeech(getActivity());
        textUnknown = PrefUtils.getTextUnknownNumber(getActivity());
        textForTest = PrefUtils.getTestText(getActivity());
    }

    /**
     * Maps the stored speed to a localized label by exact string match. A value outside the five
     * listed cases, such as "1.0" or "0.75", falls to the default and shows the normal label.
     */
    String getSpeedValue() {
        String  speedValue = null;
        switch (speed) {
            case "0.1":
                speedValue = getString(R.string.very_slow);
                break;
            case "0.5":
                speedValue = getString(R.string.slow);
                break;
            case "1":
                speedValue = getString(R.string.normal);
                break;
            case "1.5":
                speedValue = getString(R.string.fast);
                break;
            case "2":
                speedValue = getString(R.string.very_fast);
                break;
            default:
                speedValue = getString(R.string.normal);
        }
        return speedValue;
    }
    /**
     * Works like getSpeedValue but returns pitch labels; any value that doesn't match also shows
     * the normal label.
     */
    String  getPitchValue() {
        String  pitchValue = null;
        switch (pitch) {
            case "0.1":
                pitchValue = getString(R.string.very_low);
                break;
            case "0.5":
                pitchValue = getString(R.string.low);
                break;
            case "1":
                pitchValue = getString(R.string.normal);
                break;
            case "1.5":
                pitchValue = getString(R.string.high);
                break;
            case "2":
                pitchValue = getString(R.string.very_high);
                break;
            default:
                pitchValue = getString(R.string.normal);
        }
        return pitchValue;
    }
    /**
     * Builds the summary from the current_value template. Every dollar sign is replaced by the
     * value passed as key. Then every occurrence of the R.string.variable text is replaced by the
     * label passed as variable. Because of this order, a value that itself contains the variable
     * text gets replaced too.
     */
    void replaceStringPrefs(Preference preference, String key, String variable) {
        String text = getString(R.string.current_value).replace("$", key)
                .replace(getString(R.string.variable), variable);
        preference.setSummary(text);
    }

}
