/*
 * Drives Dashboard in Robolectric against a loopback HTTPS server on a free port, with each test
 * installing its own scripted replies. The tests then check the list adapter, the progress dialog,
 * toasts, the banner view and the form bodies the app posted. The server answers on its own
 * threads, and Volley's results reach the activity only when the main looper is idled, which
 * waitFor does in a loop.
 */
package com.meltenex.policy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.meltenex.policy.Activity.Dashboard;
import com.meltenex.policy.Activity.DrawerActivity;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.NotificationServer;
import unnamed.ApiConfig;
import unnamed.Prefs;

/** Dashboard against a server on this machine, through the app's pinned HTTPS stack. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Reply scripts take the form "code body": three status digits, one space, then the JSON. This
     * one carries status "1" and two items.
     */
    private static final String TWO = "200 {\"data\":{\"status\":\"1\",\"data\":[{\"message\":\"Renewal due\",\"date\":\"12-01\"},"
            + "{\"message\":\"Paid\",\"date\":\"12-10\"}]},\"headers\":{\"rendom\":\"r1\"}}";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Synchronized because server threads append request bodies while the test thread reads them.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpsServer server;

    @Before
    public void setUp() throws Exception {
        // The first test expects this id to reach the server as the imei1 field.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(Prefs.USER_ID, "1001")
                .putString(Prefs.BANNER_AD_ID, "unit-7").commit();
        // Port 0 lets the system pick a free port. BASE_URL is then rewritten so the app's
        // requests reach this server; this must happen before any Dashboard is opened.
        server = NotificationServer.https(0);
        server.start();
        ApiConfig.BASE_URL = "https://localhost:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Opens the Dashboard; each request gets the next reply ("code body"), the last one repeats. */
    private Dashboard open(String... replies) {
        server.createContext(NotificationServer.PATH, exchange -> {
            requests.add(new String(exchange.getRequestBody().readAllBytes()));
            // The index for the n-th request is min(n, replies.length) - 1. With two replies,
            // requests 1, 2 and 3 get replies 0, 1 and 1, so the last reply repeats.
            String reply = replies[Math.min(requests.size(), replies.length) - 1];
            // "500 {}" splits into code 500 and body "{}".
            NotificationServer.reply(exchange, Integer.parseInt(reply.substring(0, 3)), reply.substring(4));
        });
        return Robolectric.buildActivity(Dashboard.class).setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 20 ms, about 10 seconds; on timeout it returns quietly and the
        // assertions that follow fail instead.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // Idling runs the main-looper tasks that Volley posts its results to.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void listsTheNotificationsAndShowsTheBanner() throws Exception {
        Dashboard dashboard = open(TWO);
        waitFor(() -> dashboard.listView.getAdapter() != null);

        assertEquals(2, dashboard.listView.getAdapter().getCount());
        View second = dashboard.listView.getAdapter().getView(1, null, dashboard.listView);
        assertEquals("Paid", ((TextView) second.findViewById(R.id.message)).getText().toString());
        assertEquals("12-10", ((TextView) second.findViewById(R.id.date)).getText().toString());
        // The body is a form, so the fields appear as name=value pairs.
        assertTrue(requests.get(0), requests.get(0).contains("user_id=1001") && requests.get(0).contains("imei1=a1b2"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        AdView ad = (AdView) dashboard.adContainer.getChildAt(0);
        assertEquals(AdSize.BANNER, ad.getAdSize());
        assertEquals("unit-7", ad.getAdUnitId());
    }

    @Test
    public void status9LoadsAgain() throws Exception {
        // Status "9" makes Dashboard ask again; the second request gets TWO, which gives two
        // requests and two rows.
        Dashboard dashboard = open("200 {\"data\":{\"status\":\"9\"},\"headers\":{\"rendom\":\"r0\"}}", TWO);
        waitFor(() -> dashboard.listView.getAdapter() != null);

        assertEquals(2, requests.size());
        assertEquals(2, dashboard.listView.getAdapter().getCount());
    }

    @Test
    public void otherStatusShowsToast() throws Exception {
        open("200 {\"data\":{\"status\":\"0\"},\"headers\":{\"rendom\":\"r0\"}}");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("No Any Notification Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void httpErrorClosesTheProgressDialog() throws Exception {
        Dashboard dashboard = open("500 {}");
        // A 500 reply takes the error path, which is expected to dismiss the dialog and set no
        // adapter.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(dashboard.listView.getAdapter());
    }

    @Test
    public void offlineSendsNothing() throws Exception {
        // With no active network, NetworkUtils.isConnected returns false.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Dashboard dashboard = open(TWO);
        // The sleep gives any request time to reach the server before requests is checked to be
        // empty.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Please Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        assertTrue(requests.isEmpty());
        // No banner view is expected while offline.
        assertEquals(0, dashboard.adContainer.getChildCount());
    }

    @Test
    public void startOpensTheDrawerScreen() {
        Dashboard dashboard = open(TWO);
        // No waiting is needed: the started intent is recorded as soon as the click runs.
        dashboard.findViewById(R.id.start).performClick();

        assertEquals(new ComponentName(dashboard, DrawerActivity.class), shadowOf(dashboard).getNextStartedActivity().getComponent());
    }
}
