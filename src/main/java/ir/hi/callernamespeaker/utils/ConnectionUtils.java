/*
 * Reports whether a network is connected or connecting, and switches Wi-Fi on; both reach their
 * system service through the passed Context.
 */
package ir.hi.callernamespeaker.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class ConnectionUtils {

    public static void turnWifiOn(Context context) {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        manager.setWifiEnabled(true);
    }

    public static boolean isOnline(Context context) {
        boolean result = false;
        // A null context returns false without a lookup.
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // If there is no active network, netInfo is null and the result stays false; a network
            // that is still connecting already counts as online.
            if (netInfo != null && netInfo.isConnectedOrConnecting())
                result = true;
        }
        return result;
    }
}
