/*
 * Reads the speaker settings from the app's default shared preferences and writes the single flag
 * that records whether the service is running. Each accessor resolves its key from a string
 * resource and falls back to a default when the key is absent, so anything writing these settings
 * must use the same resource keys. Numeric-looking settings such as speed, pitch, volume, repeat
 * count and delay are stored and returned as strings, so callers parse them.
 */
package ir.hi.callernamespeaker.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ir.hi.callernamespeaker.R;

public class PrefUtils {
    /**
     * Falls back to the default_language resource when no language has been stored.
     */
    public static String getSpeakerLanguage(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(context.getString(R.string.key_languages),
                context.getString(R.string.default_language));
    }

    /**
     * Unlike volume, repeat count and delay, the default is the literal "1" rather than a
     * resource; a stored "1.5" comes back as the string "1.5".
     */
    public static String getSpeakerSpeed(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(context.getString(R.string.key_voice_speed), "1");
    }

    /**
     * Also defaults to the literal "1" when nothing is stored.
     */
    public static String getSpeakerPitch(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(context.getString(R.string.key_voice_pitch), "1");
    }

    /**
     * The volume lives under key_voice, not a key named after volume, and defaults to the
     * default_volume resource.
     */
    public static String getSpeakerVolume(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(context.getString(R.string.key_voice),
                context.getString(R.string.default_volume));
    }

    /**
     * Returned as text; a caller needing a count must parse it, for example "3" into 3.
     */
    public static String getSpeechRepeatTimes(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(context.getString(R.string.key_repeat_times),
                context.getString(R.string.default_repeat_times));
    }

    /**
     * Defaults to the default_delay_between resource; no unit is applied here.
     */
    public static String getDelayBetweenSpeeches(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(context.getString(R.string.key_delay),
                context.getString(R.string.default_delay_between));
    }

    /**
     * The stored text is returned whether or not isTextBeforeOn is set; checking the toggle is up
     * to the caller.
     */
    public static String getTextBeforeSpeech(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(context.getString(R.string.key_text_before),
                context.getString(R.string.empty));
    }

    public static String getTextAfterSpeech(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(context.getString(R.string.key_text_after),
                context.getString(R.string.empty));
    }

    /**
     * Falls back to the same empty resource as the before and after texts.
     */
    public static String getTextUnknownNumber(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(context.getString(R.string.key_unknown_number_text),
                context.getString(R.string.empty));
    }

    /**
     * This and the next three toggles default to false, so unknown-number speech, repetition and
     * the before and after texts stay off until the user stores true.
     */
    public static boolean isUnknownNumberSpeech(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(context.getString(R.string.key_unknown_number), false);
    }

    public static boolean isRepeatSpeechOn(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(context.getString(R.string.key_repeat), false);
    }

    public static boolean isTextBeforeOn(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(context.getString(R.string.key_before_speech), false);
    }

    public static boolean isTextAfterOn(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(context.getString(R.string.key_after_speech), false);
    }

    /**
     * This and the three ringer-mode flags below default to true, so until changed the
     * notification is on and speech is allowed in normal, silent and vibrate modes.
     */
    public static boolean isNotificationOn(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(context.getString(R.string.key_notification), true);
    }

    public static boolean isSpeakingInNormalModeOn(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(context.getString(R.string.key_normal), true);
    }

    public static boolean isSpeakingInSilentModeOn(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(context.getString(R.string.key_silent), true);
    }

    public static boolean isSpeakingInVibrateModeOn(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(context.getString(R.string.key_vibrate), true);
    }

    /**
     * Defaults to false, so without a stored value the service is reported as not working.
     */
    public static boolean isServiceWorking(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(context.getString(R.string.key_service_status), false);
    }

    public static void setServiceWorking(Context context, boolean serviceWorking) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // commit() writes to storage synchronously, so the flag is persisted by the time this
        // method returns.
        prefs.edit().putBoolean(context.getString(R.string.key_service_status), serviceWorking).commit();
    }

    /**
     * Falls back to the test_speaker resource when no test text is stored.
     */
    public static String getTestText(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(context.getString(R.string.key_text_for_test), context.getString(R.string.test_speaker));
    }
}
