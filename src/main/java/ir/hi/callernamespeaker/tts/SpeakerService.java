/*
 * A started, non-bound service that speaks the caller's name during a ringing call. onCreate reads
 * the ringer-mode preferences, sets the music stream volume and creates the Speaker.
 * onStartCommand lets the first ringer-mode check that passes trigger speech. onDestroy calls the
 * RingtoneModeUtils setter for the recorded mode and shuts the engine down.
 */
package ir.hi.callernamespeaker.tts;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.support.annotation.Nullable;

import ir.hi.callernamespeaker.R;
import ir.hi.callernamespeaker.call.Person;
import ir.hi.callernamespeaker.utils.PrefUtils;
import ir.hi.callernamespeaker.utils.RingtoneModeUtils;

public class SpeakerService extends Service {
	
	 boolean normal;
     boolean silent;
     boolean vibrate;
     private Speaker speaker;
     private RingtoneModeUtils.Mode mode;
     private int volume;

     private AudioManager audioManager;
     
     @Override
     public void onCreate() {
          super.onCreate();

          audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
   		  getAllSpeakerPreferences();
          // Uses the stored volume preference, and flags 0 shows no volume UI. Speech goes to this
          // stream because Speaker queues on STREAM_MUSIC.
          audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		  // The engine starts asynchronously, so the first onStartCommand usually arrives before
		  // it is ready. Speaker then holds the Person and speaks from onInit.
		  speaker = new Speaker(this);
     }

     private void getAllSpeakerPreferences(){
          normal = PrefUtils.isSpeakingInNormalModeOn(this);
          silent = PrefUtils.isSpeakingInSilentModeOn(this);
          vibrate = PrefUtils.isSpeakingInVibrateModeOn(this);
          volume = Integer.parseInt(PrefUtils.getSpeakerVolume(this));
     }

     @Override
     public int onStartCommand(Intent intent, int flags, int startId)
     {
          // a sticky restart brings no intent and so no caller
          if (intent == null) {
               return super.onStartCommand(intent, flags, startId);
          }
          Person person = intent.getParcelableExtra(getString(R.string.person));
          
           // Checked in order normal, silent, vibrate. Only the first check that passes speaks and
           // records its mode.
           if (RingtoneModeUtils.isNormalModeAllowed(audioManager, normal)){
               speaker.speakWithService(person);
               mode = RingtoneModeUtils.Mode.NORMAL;
          }
          else if (RingtoneModeUtils.isSilentModeAllowed(audioManager, silent)){
               speaker.speakWithService(person);
               mode = RingtoneModeUtils.Mode.SILENT;
          }
          else if (RingtoneModeUtils.isVibrateModeAllowed(audioManager, vibrate)){
               speaker.speakWithService(person);
               mode = RingtoneModeUtils.Mode.VIBRATE;
          }
          
          return super.onStartCommand(intent, flags, startId);
     }
     
     @Override
     public @Nullable IBinder onBind(Intent intent) {
          // Returning null means clients can only start and stop the service, not bind to it.
          return null;
     }

     @Override
     public void onDestroy() {
          super.onDestroy();
          // mode stays unset when no ringer mode allowed speaking
          if (mode != null) {
          // NORMAL falls to the default branch and changes nothing.
          switch(mode)
          {  
               case SILENT:
                    RingtoneModeUtils.setSilentMode(audioManager);
                    break;

               case VIBRATE:
                    RingtoneModeUtils.setVibrateMode(audioManager);
                    break;

	default:
		break;
          }
          }
          speaker.tearDown();
     }
     
}
