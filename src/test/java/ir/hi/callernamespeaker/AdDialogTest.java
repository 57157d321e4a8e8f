/*
 * Launches the home screen online while the JVM's http proxy port points at a local HTTP server
 * that serves an ad, then checks the promotion dialog. The tests cover its title, text, icon and
 * link, its suppression after the neutral button or when the package is installed, and the absence
 * of any request offline. A fresh server is started before each test and stopped after it.
 */
package ir.hi.callernamespeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The promotion dialog, with the ad server's stand-in behind the JVM's http proxy. */
@RunWith(RobolectricTestRunner.class)
public class AdDialogTest {
    private static final String ICON = "http://icons.test/notes.png";
    private final Application app = RuntimeEnvironment.getApplication();
    private AdServer server;

    @Before
    public void startServer() throws Exception {
        // The server binds an ephemeral port, so the port is read from the server at runtime.
        server = new AdServer();
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        serve("Notes", "com.example.notes");
    }

    @After
    public void stopServer() {
        // System properties outlive a single test in the JVM, so the proxy port is reset before
        // the server stops.
        System.setProperty("http.proxyPort", "9");
        server.stop();
    }

    private void serve(String title, String pkg) throws Exception {
        // The ad names the icon address, and the server answers that request with the p_on
        // drawable's bytes. The path is relative to the working directory, so the tests must run
        // from the module root.
        server.serve("<ad title=\"" + title + "\" text=\"Keep your notes\" bicon=\"" + ICON + "\" package=\"" + pkg
                + "\" link=\"market://details?id=" + pkg + "\" dialog=\"true\" smart=\"false\" sharedp=\"no\"/>",
                ICON, Files.readAllBytes(Paths.get("src/main/res/drawable/p_on.png")));
    }

    /** Starts the app, waits for the ad's thread, then lets the main thread show what it posted. */
    private Activity start() throws Exception {
        // Snapshots the live threads so that only default-named ones created during the launch, as
        // an unnamed new Thread gets, are joined, each for at most ten seconds. The main looper
        // then runs whatever the fetch posted back.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        Activity activity = HomeScreenTest.start(app);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                thread.join(10000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsTheServedAdAndOpensItsLink() throws Exception {
        Activity activity = start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Notes", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("Keep your notes", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNotNull(((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable());

        // The looper is idled so that any work the click posted runs before the started intent is
        // read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.notes"), open.getData());
    }

    @Test
    public void dontRemindAndInstalledAppsShowNothing() throws Exception {
        // The first start shows the ad, and pressing the neutral button makes a second start show
        // nothing, so the count of shown dialogs stays at one.
        start();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        start();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // A new ad for a package that the package manager reports as installed is not shown
        // either. Four requests is the total number of fetches across the three starts.
        serve("Maps", "com.example.maps");
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.maps";
        shadowOf(app.getPackageManager()).installPackage(installed);
        start();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(4, server.getRequests());
    }

    @Test
    public void offlineAsksForNothing() throws Exception {
        // With no active network the launcher never builds the dialog, so neither a request nor a
        // dialog occurs.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start();
        assertEquals(0, server.getRequests());
        assertEquals(0, ShadowDialog.getShownDialogs().size());
    }
}
