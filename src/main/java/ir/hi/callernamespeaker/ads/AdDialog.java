/*
 * Fetches an XML ad description on a background thread, parses it with AdParser and, unless the
 * advertised package is already installed or the user chose not to be reminded, downloads the ad
 * icon and shows an AlertDialog on the UI thread. The parsed values stay in adParser and are read
 * later by popAdDialog and its button listeners. The icon field is filled by loadDrawable before
 * the dialog is posted. Default shared preferences, keyed by package name and by ad title, decide
 * whether the ad is shown again.
 */
package ir.hi.callernamespeaker.ads;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

import ir.hi.callernamespeaker.R;
import ir.hi.callernamespeaker.base.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

@SuppressWarnings("unused")
public class AdDialog extends BaseActivity {
	
	private SharedPreferences adPrefs;
	private SharedPreferences packagePrefs;
	private final static String DEFAULT = "defValue";
	private String serverUri;
	private Drawable icon = null;
	AdParser adParser = new AdParser();
	
	// address of the ad description, kept in chunks
	String[] adress = new String[] {"ht","tp://","ads",".exa","mple/","dia","log/","dia","log.xml"};
	
	/**
	 * All the work starts here, so each construction starts a new worker thread and a new fetch.
	 */
	public AdDialog(final Context context) {
		
		Thread dialogThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// Joins the address chunks before the URL is opened.
				serverUri = generateHostUri();
				
        		try {
        			
        			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
        			    {
        			        // Thread policies are per thread, so this relaxes only the worker
        			        // thread running this Runnable.
        			        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        			         StrictMode.setThreadPolicy(policy);
        			    }
        			
					URL wwwPage = new URL(serverUri);
	        		
	        		  SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
	        		  SAXParser saxParser = saxParserFactory.newSAXParser();
	        		  XMLReader xmlReader = saxParser.getXMLReader();
	        		  // do not resolve external entities from the downloaded document
	        		  try {
	        			  xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        			  xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        		  } catch (SAXException ignored) {
	        		  }
	        		  // Every element's start overwrites adParser's fields, so after parsing they
	        		  // hold the attributes of the last element.
	        		  xmlReader.setContentHandler(adParser);
	            	  InputStream adStream = wwwPage.openStream();
	            	  // The finally block closes the stream even when parsing throws.
	            	  try {
	            	      xmlReader.parse(new InputSource(adStream));
	            	  } finally {
	            	      adStream.close();
	            	  }
	            		        	  
	            	  // An installed package takes the empty branch, so no dialog is shown.
	            	  if (isPackageAlreadyInstalled(adParser.getPackagename(), context)){
	            		  
	            	  }
	            	  else{
		            	  
		            	  getPrefs(context);
		            	  
		            	  // A package not seen before reads back DEFAULT instead of its own name,
		            	  // so its title flag is reset to false and the ad becomes eligible again.
		            	  if (!packagePrefs.getString(adParser.getPackagename(), DEFAULT).equals(adParser.getPackagename())){
		            		  packagePrefs.edit().putBoolean(adParser.getTitle(), false).apply();
		            	  }
		            	  
		            	  // Records the package, so the reset above runs only the first time a
		            	  // package name appears.
		            	  packagePrefs.edit().putString(adParser.getPackagename(), adParser.getPackagename()).apply();
		            	  
		            	  // True only after the user pressed the "don't remind" button for an ad
		            	  // with this title.
		            	  boolean isAdLoaded = adPrefs.getBoolean(adParser.getTitle(), false);
		            	  
		            	  if (isAdLoaded){
		            		  
		            	  }
		            	  else {
							// Clears any earlier icon, so a failed download leaves the dialog with
							// no icon.
							icon = null;
							// The download blocks, so it runs here on the worker thread before the
							// dialog is posted.
							loadDrawable(context);
							// The dialog is built and shown on the UI thread.
							runOnUiThread(new Runnable() {
								public void run() {
									popAdDialog(context);
								}
							});
		            	  }
	            		  
	            	  }
	            	  
	            	 } catch (SAXException | ParserConfigurationException | IOException e) {

	                     // A network or parse failure is only logged, and no dialog appears.
	                     e.printStackTrace();

	         }

			}
		});
		dialogThread.start();

	
}
	
	
	
	void popAdDialog(final Context context){
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog
		.setIcon(icon)
		.setTitle(adParser.getTitle())
		.setMessage(adParser.getText());
		dialog.setPositiveButton(R.string.try_and_install, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String link = adParser.getLink();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(link));
				context.startActivity(intent);
			}
		})
				.setNeutralButton(R.string.dont_remind, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						adPrefs.edit().putBoolean(adParser.getTitle(), true).apply();
					}

				})
		.setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	String generateHostUri(){
		// Appends the chunks in array order with no separator.
		StringBuilder sbuilder = new StringBuilder();
		
		for (String chunk : adress){
			sbuilder.append(chunk);
		}
		
		return sbuilder.toString();
	}

	void getPrefs(Context c){
		// Both fields refer to the same default store, so the title flag written through
		// packagePrefs is the one read through adPrefs.
		adPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		packagePrefs = PreferenceManager.getDefaultSharedPreferences(c);
	}
	
	/**
	 * Scans the installed applications one by one and stops at the first exact match. A null
	 * pattern never equals a package name, so it gives false.
	 */
	boolean isPackageAlreadyInstalled(String patternPackage, Context context){
		boolean isAlreadyInstalled = false;
		
		PackageManager pkManager = context.getPackageManager();
		List<ApplicationInfo> pkgAppsList = pkManager.getInstalledApplications(0);
		
		for (ApplicationInfo packageInfo : pkgAppsList) 
		{
			    if (packageInfo.packageName.equals(patternPackage)) {
			    	isAlreadyInstalled = true;
			    	break;
			    }
	    }
		
		return isAlreadyInstalled;
	}
	
	void loadDrawable(Context context){
		try{  
		    // The URL comes from the parsed bicon attribute. Any failure here, including a missing
		    // attribute, is caught below and leaves icon unchanged.
		    InputStream inputStream = (InputStream) new URL(adParser.getBIcon()).getContent();
		    Drawable d = Drawable.createFromStream(inputStream, context.getString(R.string.src_name));  
		    inputStream.close();
		    icon = d;
		    }
		catch(Exception e)
		    {e.printStackTrace();}  
		}
	

}
