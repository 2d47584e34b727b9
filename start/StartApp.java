/*
 * Runs the app in Robolectric as a JUnit test. It starts the notification server on 8443, the port
 * in ApiConfig.BASE_URL's default, and seeds a device id and user 1001. It then opens the launcher
 * gate, taps login, opens the Dashboard that starts, taps start and opens the drawer screen. Each
 * screen is built from the intent the previous one started, so the chain follows the app's own
 * navigation, and every visible text of each screen is printed.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.meltenex.policy.Activity.Dashboard;
import com.meltenex.policy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

import stubserver.NotificationServer;
import unnamed.Prefs;

/**
 * Starts the app here: the stub notification server, then the app in Robolectric from the manifest's
 * launcher activity, as user 1001 taps through it; prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server reads notifications.tsv again on each request and is never stopped here.
        NotificationServer.start(8443, Paths.get("stubs/server/notifications.tsv"));
        Application app = RuntimeEnvironment.getApplication();
        // what the device and the user's earlier sign-up hold
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c01");
        // No IS_LOGGED_IN is written, so the login gate shows; 1001 is the user_id the server
        // looks up in the first column of notifications.tsv.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(Prefs.USER_ID, "1001").commit();

        // The manifest's launcher filter resolves this intent to MainActivity.
        Activity gate = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        gate.findViewById(R.id.login).performClick();
        // The login click recorded an intent for Dashboard, which is built here.
        Dashboard dashboard = (Dashboard) open(shadowOf(gate).getNextStartedActivity());
        dashboard.findViewById(R.id.start).performClick();
        open(shadowOf(dashboard).getNextStartedActivity());
    }

    /** Opens the activity, gives its requests 3 seconds, and prints its texts. */
    private static Activity open(Intent intent) throws Exception {
        // The class is loaded by name from the intent and built with that intent, so any extras
        // reach it; setup() runs create, start and resume.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        for (int i = 0; i < 30; i++) {
            // Each idle delivers whatever Volley has posted to the main looper since the last
            // round.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // getLocalClassName gives the name relative to the app package, for example
        // Activity.Dashboard.
        System.out.println("\n== " + activity.getLocalClassName());
        print(activity.getWindow().getDecorView());
        return activity;
    }

    private static void print(View view) {
        // An invisible or gone view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons are TextViews too, so their labels print as well.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            // Rows are built from the adapter, so every item prints, not only the rows the list
            // holds as children; the else below keeps those children from printing twice.
            for (int i = 0; i < list.getAdapter().getCount(); i++) print(list.getAdapter().getView(i, null, list));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
