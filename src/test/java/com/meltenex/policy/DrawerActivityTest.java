/*
 * Opens DrawerActivity signed in, with a chat link and a referral code stored. The tests check
 * that each navigation item swaps the fragment in R.id.linear and the toolbar title, opens the
 * right link or chooser, or logs out; they also check MainActivity's gate in both signed-in
 * states. settle() drives the drawer slides by hand. Each started activity is read with
 * getNextStartedActivity, which removes it, so every check sees only the intent of the action just
 * made.
 */
package com.meltenex.policy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;

import androidx.core.view.GravityCompat;

import com.meltenex.policy.Activity.Dashboard;
import com.meltenex.policy.Activity.DrawerActivity;
import com.meltenex.policy.Activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import unnamed.GroupFragment;
import unnamed.MyTaskFragment;
import unnamed.Prefs;
import unnamed.WalletFragment;

/** The drawer screen and the login gate in front of it. */
@RunWith(RobolectricTestRunner.class)
public class DrawerActivityTest {

    /**
     * The application's default preferences are the store Prefs uses, so values written here are
     * the ones the activities see.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private DrawerActivity activity;

    @Before
    public void setUp() {
        // commit() writes synchronously, so the activity built next already reads these values.
        prefs.edit().putString(Prefs.TELEGRAM_LINK, "https://t.me/policy_chat").putString(Prefs.REFERRAL_CODE, "REF42")
                .putBoolean(Prefs.IS_LOGGED_IN, true).commit();
        activity = Robolectric.buildActivity(DrawerActivity.class).setup().get();
    }

    /** Selects a menu item and lets the drawer animation run; returns the activity it started, if any. */
    private Intent select(int id) {
        // Runs the navigation listener as a tap on that item would.
        activity.navigationView.getMenu().performIdentifierAction(id, 0);
        settle();
        // Null when the item started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void settle() {
        // 40 steps of 16 ms, about 640 ms of looper time, are given for the drawer to finish
        // opening or closing.
        for (int i = 0; i < 40; i++) {
            // Advances the drawer's slide, which otherwise moves only as frames are drawn.
            activity.drawerLayout.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private void assertSection(int item, Class<?> fragment, String title) {
        select(item);
        // The section's fragment is the one now held in the container R.id.linear.
        assertEquals(fragment, activity.getSupportFragmentManager().findFragmentById(R.id.linear).getClass());
        assertEquals(title, activity.toolbar.getTitle());
    }

    private static void assertStarted(Activity from, Class<?> to) {
        assertEquals(new ComponentName(from, to), shadowOf(from).getNextStartedActivity().getComponent());
    }

    @Test
    public void navIconOpensTheDrawerAndAnItemClosesIt() {
        assertSection(R.id.mytask, MyTaskFragment.class, "My Task");
        // The navigation icon is an ImageButton inside the toolbar; clicking every ImageButton
        // among its touchables reaches the icon without a view id.
        for (View view : activity.toolbar.getTouchables()) {
            if (view instanceof ImageButton) view.performClick();
        }
        settle();
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));

        assertSection(R.id.wallet, WalletFragment.class, "Wallet");
        // Choosing an item is expected to close the open drawer as well.
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertSection(R.id.group, GroupFragment.class, "Group");
        assertSection(R.id.mytask, MyTaskFragment.class, "My Task");
    }

    @Test
    public void linksOpenTheirPages() {
        assertEquals(Uri.parse("https://t.me/example_channel"), select(R.id.subscribe).getData());
        // This link is the one stored under TELEGRAM_LINK in setUp.
        assertEquals(Uri.parse("https://t.me/policy_chat"), select(R.id.telegram).getData());
        assertEquals(Uri.parse("http://policy.example/"), select(R.id.policy).getData());
        // On the first try, the rate item opens the store's own URI scheme.
        assertEquals(Uri.parse("market://details?id=com.meltenex.policy"), select(R.id.rate).getData());

        // no store app: only a browser handles the store's web link
        Uri store = Uri.parse("http://play.google.com/store/apps/details?id=com.meltenex.policy");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, store), browser);
        // From here on, Robolectric fails startActivity for any intent that no activity resolves.
        // The market URI then fails, and the activity is expected to open the web link, the only
        // one a browser was registered for.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(store, select(R.id.rate).getData());
    }

    @Test
    public void shareSendsTheReferralCode() {
        Intent chooser = select(R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Referral Code REF42"));
    }

    @Test
    public void logoutReturnsToTheLoginGate() {
        activity.navigationView.getMenu().performIdentifierAction(R.id.logout, 0);
        assertStarted(activity, MainActivity.class);
        // Reading with a default of true means an absent flag fails this check, so logout must
        // store false.
        assertFalse(prefs.getBoolean(Prefs.IS_LOGGED_IN, true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginGateOpensTheDashboard() {
        // setUp stored IS_LOGGED_IN as true, so the gate is expected to forward to Dashboard and
        // finish at once.
        MainActivity signedIn = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertStarted(signedIn, Dashboard.class);
        assertTrue(signedIn.isFinishing());

        prefs.edit().putBoolean(Prefs.IS_LOGGED_IN, false).commit();
        MainActivity gate = Robolectric.buildActivity(MainActivity.class).setup().get();
        // When signed out, the gate starts nothing until its button is tapped.
        assertNull(shadowOf(gate).getNextStartedActivity());
        gate.findViewById(R.id.login).performClick();
        assertTrue(prefs.getBoolean(Prefs.IS_LOGGED_IN, false));
        assertStarted(gate, Dashboard.class);
    }
}
