/*
 * Speaks a caller's name, or a configured text for unknown numbers, through the platform
 * TextToSpeech engine. The engine starts asynchronously, and every speak method does nothing until
 * onInit sets ready and allowed. A Person passed in before that point is kept and spoken from
 * onInit. Repeats follow from the completion callback, which replays the last path recorded in
 * state until speech_counter reaches repeat_times.
 */
package ir.hi.callernamespeaker.tts;

import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;

import ir.hi.callernamespeaker.call.Person;
import ir.hi.callernamespeaker.utils.PrefUtils;

import java.util.HashMap;
import java.util.Locale;

public class Speaker implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener
{
     private SpeakingState state;
     private TextToSpeech tts;
     private Context context;
     private Person person;//contact class
     private boolean ready;
     private boolean isWorking;
     /**
      * Counts queued speeches and is compared with repeat_times. It is never reset, so it counts
      * across all calls to this instance.
      */
     private int speech_counter;
     private boolean allowed;//such as user preference
     private boolean normal;
     private boolean text_before;
     private String text_bef;
     private boolean text_after;
     private String text_af;
     private String language;
     float speed;
     float pitch;
     int volume;
     private boolean repeat;
     private boolean unknown_number;
     private String text_unknown;
     private int repeat_times;
     private int delay_between;

    
    /**
     * Every queued item carries this utterance id.
     */
    private static final String ON_COMPLETE_MESSAGE = "ihahahaja";
    
     public Speaker(Context context){
    	 
          this.context = context;
          // Passes this object as the init listener, so onInit runs once the engine has started.
          tts = new TextToSpeech(context, this);
     }

     //main method for speaking with service
     public void speakWithService(Person person)
     {  
          // Stored before any check, so onInit can replay it if the engine is not ready yet.
          this.person = person;
          
          language = PrefUtils.getSpeakerLanguage(context);
          
          speed = Float.parseFloat(PrefUtils.getSpeakerSpeed(context));
          pitch = Float.parseFloat(PrefUtils.getSpeakerPitch(context));
          volume = Integer.parseInt(PrefUtils.getSpeakerVolume(context));
          unknown_number = PrefUtils.isUnknownNumberSpeech(context);
          text_unknown = PrefUtils.getTextUnknownNumber(context);
          repeat = PrefUtils.isRepeatSpeechOn(context);     
          repeat_times = Integer.parseInt(PrefUtils.getSpeechRepeatTimes(context));
          delay_between = Integer.parseInt(PrefUtils.getDelayBetweenSpeeches(context));
          
          text_before = PrefUtils.isTextBeforeOn(context);
          text_bef = PrefUtils.getTextBeforeSpeech(context);
          
          text_after = PrefUtils.isTextAfterOn(context);
          text_af = PrefUtils.getTextAfterSpeech(context);

          // Turning repeat off caps the count at one. For example, repeat on with "3" allows three
          // speeches, and repeat off allows one.
          repeat_times = repeat ? repeat_times : 1;
          
    
          // Unknown numbers are spoken only when that preference is on. A number missing from
          // contacts with it off says nothing.
          if (isUnknownNumberSpeakAllowed()){
        	  speak(text_unknown, speed, pitch, getLocaleFromPrefs(language));
          }
          
          else if (person.isInContactList()){
        	  
        	  // Either the before or the after option selects the custom path. speakWithCustoms
        	  // then checks each flag again on its own.
        	  if (text_after || text_before){
                   speakWithCustoms(text_bef, person.getName(),text_af, getLocaleFromPrefs(language), speed, pitch);
        	  }
        	  
              else {
            	  speak(person.getName(), speed, pitch, getLocaleFromPrefs(language));}
          }
     }
 
    private boolean isUnknownNumberSpeakAllowed(){
   	 return unknown_number && (!(person.isInContactList()));
    }
    
    //main method for speaking by TTS
    public void speak(String text, float speed, float pitch, Locale locale)
    {
         // Each call adds one to the counter, marks the state NORMAL and queues the text with
         // QUEUE_ADD after anything still playing.
         if (ready && allowed)
         {
        	 speech_counter++;
              state = SpeakingState.NORMAL;
              HashMap<String, String> hash = new HashMap<>();
              
              hash.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
              hash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, ON_COMPLETE_MESSAGE);
              
              tts.setPitch(pitch);
              tts.setSpeechRate(speed);
              tts.setLanguage(locale);
              tts.speak(text, TextToSpeech.QUEUE_ADD, hash);
         }
    }
    
    /**
     * Works like speak, but takes a language display name and converts it with getLocaleFromPrefs.
     */
    public void speakTest(String text, float speed, float pitch, String language){
   	 
    	Locale locale = getLocaleFromPrefs(language);
   	 
         if (ready && allowed){
        	 speech_counter++;
              state = SpeakingState.NORMAL;
              HashMap<String, String> hash = new HashMap<>();
              
              hash.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
              hash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, ON_COMPLETE_MESSAGE);
              
              tts.setPitch(pitch);
              tts.setSpeechRate(speed);
              tts.setLanguage(locale);
              tts.speak(text, TextToSpeech.QUEUE_ADD, hash);
         }
    }
     
//	utteranceId – If not null, this will be passed into
//	OnUtteranceCompletedListener.onUtteranceCompleted(String).

    public void speakWithCustoms(String textBefore, String content,
    		String textAfter, Locale locale, float speed, float pitch) {
         if (ready && allowed){
        	 
              state = SpeakingState.CUSTOM;
              
              HashMap<String, String> hash = new HashMap<>();
              
              hash.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
              hash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, ON_COMPLETE_MESSAGE);

              tts.setPitch(pitch);
              tts.setSpeechRate(speed);
              tts.setLanguage(locale);
              
              // From the second speech on, a pause of delay_between seconds comes first. For
              // example, a value of 2 queues 2000 ms of silence.
              if (speech_counter >= 1){
            	  tts.playSilence(delay_between*1000, TextToSpeech.QUEUE_ADD, hash);
              }
              
              // Gated by the text_before field, not by the textBefore argument.
              if (text_before){
                   tts.speak(textBefore, TextToSpeech.QUEUE_ADD, hash);             
              }
              
              // One-second pauses always surround the content, even when no before or after text
              // is spoken.
              tts.playSilence(1000, TextToSpeech.QUEUE_ADD, hash);
              
              tts.speak(content, TextToSpeech.QUEUE_ADD, hash);
              
              tts.playSilence(1000, TextToSpeech.QUEUE_ADD, hash);
              
              if (text_after){
            	  tts.speak(textAfter, TextToSpeech.QUEUE_ADD, hash); 
              }              
              // Counted once after the whole sequence is queued, so one custom sequence is one
              // speech.
              speech_counter++;
         }
    }

    public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public boolean isAllowed() {
		return allowed;
	}

	public void setAllowed(boolean allowed) {
		this.allowed = allowed;
	}

	public boolean isWorking() {
		return isWorking;
	}

	public void setIsWorking(boolean isWorking) {
		this.isWorking = isWorking;
	}

	public void destroy(){
		tts.shutdown();
	}
	
	public void stop(){
		tts.stop();
	}
	
	/**
	 * Stops playback and then shuts the engine down, after which this instance cannot speak again.
	 */
	public void tearDown(){
		stop();
		destroy();
	}
	
	boolean isSpeaking(){
		return tts.isSpeaking();
	}
	

	/**
	 * Maps a preference display name to a Locale. "Default" and any unrecognised name give the
	 * device default. The argument must not be null, because switching on a String dereferences
	 * it.
	 */
	private Locale getLocaleFromPrefs(String locale){
		Locale loc ;
		
		switch (locale){
		case "English(US)":
			loc = Locale.US;
			break;
			
		case "English(UK)":
			loc = Locale.UK;
			break;
			
		case "Polish":
			loc = new Locale("pl", "PL");
			break;
			
		case "Hindi":
			loc = new Locale("hi", "IN");
			break;
			
		// Gives a language-only locale without a country.
		case "Germany":
			loc = Locale.GERMAN;
			break;
			
		case "French":
			loc = Locale.FRENCH;
			break;
			
		case "Italian":
			loc = Locale.ITALIAN;
			break;
			
		case "Default":
			loc = Locale.getDefault();
			break;
			
		default:
			loc = Locale.getDefault();
			break;
		}
		return loc;
	}

	@Override
	public void onInit(int status) {
        // The listener is set even when initialisation fails, but then ready stays false and no
        // speech is ever queued.
        tts.setOnUtteranceCompletedListener(this);
        if (status == TextToSpeech.SUCCESS)
        {
             // A starting language only, since each speak call sets the locale again.
             tts.setLanguage(Locale.US);
             ready = true;
             allowed = true;
             state = SpeakingState.INITIALIZED;
             // a caller handed over before the engine was ready is spoken now
             if (person != null) speakWithService(person);
        }
        else
        {
             ready = false;
        }
	}
	
	

	 //This method allows repeat speech functionality
	@Override
	 public void onUtteranceCompleted(String utteranceId) {
	  
        if (utteranceId.equals(ON_COMPLETE_MESSAGE)){            	
        	//nothing really
        }

        // Compares the count against the limit and, if it is lower, replays the path recorded in
        // state. With repeat_times 3, completions after speeches 1 and 2 queue another, and the
        // one after speech 3 stops.
        if (speech_counter < repeat_times){
        	     switch(state){
        	     
       	         case NORMAL:
       	        	 if (person.isInContactList()){
       	        		 speak(person.getName(), speed, pitch, getLocaleFromPrefs(language));
       	        	 }
       	        	 else{
       	        		speak(text_unknown, speed, pitch, getLocaleFromPrefs(language));
       	        	 }
		         	 break;
       		    case CUSTOM:
       		    	// Reuses the before, after and delay values read by the last speakWithService
       		    	// call.
       		    	speakWithCustoms(text_bef, person.getName(), text_af, getLocaleFromPrefs(language), speed, pitch);
       		    	break;
       		    	default:
       		    		break;
     	  }
        }        
	 }
   }
