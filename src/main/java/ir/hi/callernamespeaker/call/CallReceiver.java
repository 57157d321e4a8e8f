/*
 * Reacts to phone-state broadcasts. A ringing call looks up the caller through Person and starts
 * SpeakerService with the result, and an idle or answered call stops the service.
 */
package ir.hi.callernamespeaker.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import ir.hi.callernamespeaker.R;
import ir.hi.callernamespeaker.tts.SpeakerService;

public class CallReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
        // Each branch reads the "state" extra, which must be present. Any state other than the
        // three handled ones does nothing.
        if(intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_RINGING)){
        	
       		String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
       		
        	Person person = new Person();
       		// The Person returned by the second getContactName call is the one handed to the
       		// service.
       		startService(context ,person
       				.getContactName(context, incomingNumber)
       				.getContactName(context, incomingNumber));
        
        }
        
        else if ((intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_IDLE)
        		|| (intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_OFFHOOK)))){
      
        	stopService(context);
        }
    
		
	}
	
	public void startService(Context context, Person person) {
	   
		Intent i = new Intent(context, SpeakerService.class);
		// SpeakerService reads the Person back with this same string-resource key, so both sides
		// must use it.
		i.putExtra(context.getString(R.string.person), person);
		context.startService(i);
	}

	public void stopService(Context context){
		Intent i = new Intent(context, SpeakerService.class);
		context.stopService(i);
	}
}
