/*
 * Sends a view intent for the store's details page of the calling context's own package, built
 * from its package name.
 */
package ir.hi.callernamespeaker.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class RateUtils {
    /**
     * Opens the app's own page in the store.
     */
    public static void rateApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        context.startActivity(intent);
    }
}
