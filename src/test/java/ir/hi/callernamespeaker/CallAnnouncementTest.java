/*
 * Follows a call from the phone-state broadcast through the receiver into the speaker service,
 * then reads what the text-to-speech engine was asked to say. ring() registers a contacts provider
 * holding one contact, broadcasts ringing, builds the service from the intent the receiver
 * started, and completes the engine's initialisation by hand. Preferences are committed before
 * ring so that the service sees them when it starts.
 */
package ir.hi.callernamespeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import contacts.ContactsProvider;
import ir.hi.callernamespeaker.call.Person;
import ir.hi.callernamespeaker.exception.CursorIsNullException;
import ir.hi.callernamespeaker.tts.SpeakerService;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

/** A ringing caller is announced, from the phone-state broadcast to the speech. */
@RunWith(RobolectricTestRunner.class)
public class CallAnnouncementTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(app).edit();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    private void phoneState(String state, String number) {
        // The main looper is idled so that the receiver has run before the started service is
        // read.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Rings, runs the service that the receiver starts as Android does, then lets its engine answer. */
    private ServiceController<SpeakerService> ring(String number) {
        // The stored number matches the rung 5550100 under the phone's loose number comparison,
        // while 5559999 does not. Each call registers a new provider instance.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY)
                .addContact("+1 555 0100", "Alice");
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        // startCommand(0, 1) passes flags 0 and start id 1, as a first start delivers them.
        ServiceController<SpeakerService> service = Robolectric.buildService(SpeakerService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Initialisation is completed with SUCCESS, then the looper is idled so that speech queued
        // after it runs.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /**
     * Reads the latest engine, which is the one the newest service created, so each ring starts
     * with an empty list.
     */
    private List<String> spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    @Test
    public void ringingContactIsAnnouncedAndIdleStopsTheService() {
        // Stored voice 6 becomes the music stream volume, and language Hindi maps to the hi-IN
        // locale.
        prefs.putString(app.getString(R.string.key_voice), "6")
                .putString(app.getString(R.string.key_languages), "Hindi").commit();
        ServiceController<SpeakerService> service = ring("5550100");
        assertEquals(List.of("Alice"), spoken());
        assertEquals(new Locale("hi", "IN"), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentLanguage());
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // An idle state stops the service, and destroying the service shuts its engine down.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(SpeakerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
    }

    @Test
    public void repeatsTheNameWithTextsBeforeAndAfter() {
        // With repeat times 2 and both texts on, each round speaks the before text, the name and
        // the after text, which gives six utterances.
        prefs.putBoolean(app.getString(R.string.key_repeat), true)
                .putString(app.getString(R.string.key_repeat_times), "2")
                .putBoolean(app.getString(R.string.key_before_speech), true)
                .putString(app.getString(R.string.key_text_before), "Call from")
                .putBoolean(app.getString(R.string.key_after_speech), true)
                .putString(app.getString(R.string.key_text_after), "is calling").commit();
        ring("5550100");
        assertEquals(List.of("Call from", "Alice", "is calling", "Call from", "Alice", "is calling"), spoken());
    }

    @Test
    public void unknownNumberIsSpokenOnlyWhenAllowed() {
        // The unknown-caller text alone is not spoken. Only once the unknown-number switch is on
        // does a non-matching number produce that text in place of a name.
        prefs.putString(app.getString(R.string.key_unknown_number_text), "Unknown caller").commit();
        ring("5559999");
        assertEquals(List.of(), spoken());

        prefs.putBoolean(app.getString(R.string.key_unknown_number), true).commit();
        ring("5559999");
        assertEquals(List.of("Unknown caller"), spoken());
    }

    @Test
    public void ringerModeSettingsDecideAndTheModeIsRestored() {
        // In vibrate mode the vibrate setting decides whether anything is spoken. After the mode
        // is changed to normal mid-call, destroy sets the ringer back to vibrate, the mode it had
        // when the call rang.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        prefs.putBoolean(app.getString(R.string.key_vibrate), false).commit();
        ring("5550100").destroy();
        assertEquals(List.of(), spoken());

        prefs.putBoolean(app.getString(R.string.key_vibrate), true).commit();
        ServiceController<SpeakerService> service = ring("5550100");
        assertEquals(List.of("Alice"), spoken());
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        service.destroy();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void stickyRestartWithoutIntentSpeaksNothing() {
        // A sticky restart hands onStartCommand a null intent, which must announce nothing.
        Robolectric.buildService(SpeakerService.class).create().get().onStartCommand(null, 0, 1);
        assertEquals(List.of(), spoken());
    }

    @Test(expected = CursorIsNullException.class)
    public void lookupWithoutContactsCursorThrows() {
        // No contacts provider is registered here, so the lookup query yields a null cursor and
        // Person throws.
        new Person().getContactName(app, "5550100");
    }
}
