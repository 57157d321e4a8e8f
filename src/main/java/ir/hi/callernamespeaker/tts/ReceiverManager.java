/*
 * Switches CallReceiver on or off by changing its enabled state in the PackageManager. The private
 * constructor leaves the nested single-value enum as the only access point. DONT_KILL_APP lets the
 * change apply without stopping the running app.
 */
package ir.hi.callernamespeaker.tts;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import ir.hi.callernamespeaker.call.CallReceiver;

//This enum for turning on and turning off the receiver

public class ReceiverManager {

	private ReceiverManager(){}
	
	public enum Manager {
		
		INSTANCE;

		
		public void turnOnReceiver(PackageManager pm, Activity activity){

		    ComponentName componentName = new ComponentName(activity, CallReceiver.class);

		    // An enabled or disabled setting stays in effect until it is changed again.
		    pm.setComponentEnabledSetting(componentName, 
		            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
		            PackageManager.DONT_KILL_APP);
		}

		public void turnOffReceiver(PackageManager pm, Activity activity){

		    ComponentName componentName = new ComponentName(activity, CallReceiver.class);

		    pm.setComponentEnabledSetting(componentName, 
		            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
		            PackageManager.DONT_KILL_APP);
		}
		}
}
