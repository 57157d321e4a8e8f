/*
 * Posts an ongoing notification that opens MainActivity when tapped, and removes it again. Both
 * methods use the same fixed id, so a second createNotification replaces the shown notification
 * instead of adding another, and cancelNotification removes whichever one is showing.
 */
package ir.hi.callernamespeaker.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import ir.hi.callernamespeaker.R;
import ir.hi.callernamespeaker.ui.MainActivity;

public class NotificationUtils {
    /**
     * The same value keys both notify and cancel, which is how cancelNotification finds the
     * notification it removes.
     */
    private static final int NOTIFICATION_ID = 3334;

    public static void createNotification(Context context, NotificationManager notificationManager) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // setOngoing(true) keeps the user from swiping the notification away, so
        // cancelNotification is the way to remove it.
        builder.setContentTitle(context.getString(R.string.noti_content_title))
                .setContentText(context.getString(R.string.tap_to_open))
                .setSmallIcon(R.drawable.noti)
                .setOngoing(true);

        Intent backActivityIntent = new Intent(context, MainActivity.class);
        // ACTION_MAIN with CATEGORY_LAUNCHER makes this the same kind of intent a launcher sends
        // to open the app.
        backActivityIntent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and
        // updates it rather than creating a new one.
        PendingIntent result = PendingIntent.getActivity(context, 0, backActivityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(result);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public static void cancelNotification(NotificationManager notificationManager) {
        notificationManager.cancel(NOTIFICATION_ID);
    }
}
