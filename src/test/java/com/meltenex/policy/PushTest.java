/*
 * Checks three things: what the application sets up at start (the push SDK's options and the
 * manifest's launcher), what MyFirebaseMessagingService does with an incoming message (one system
 * notification and one local broadcast), and that MyFirebaseInstanceIDService logs when started
 * with the instance-id event. Robolectric creates the application before each test, so its
 * start-up code has already run when a test body begins.
 */
package com.meltenex.policy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;
import com.meltenex.policy.Activity.Dashboard;
import com.meltenex.policy.Activity.MainActivity;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** App start, an incoming push message and a token refresh. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appStartSetsUpPushAndTheLauncher() {
        // OneSignal.initialized holds the builder that init() last ran on, so these are the
        // options the app passed.
        assertEquals(OneSignal.OSInFocusDisplayOption.Notification, OneSignal.initialized.displayOption);
        assertTrue(OneSignal.initialized.unsubscribeWhenNotificationsAreDisabled);

        // The manifest's launcher intent filter decides this intent.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(new ComponentName(app, MainActivity.class), launch.getComponent());
    }

    @Test
    public void messagePostsANotificationAndBroadcastsIt() {
        List<Intent> received = new ArrayList<>();
        // LocalBroadcastManager hands broadcasts to receivers on the main looper, so this receiver
        // runs only at the idle() below.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("NOTIFICATION_LOCAL_BROADCAST"));
        Bundle data = new Bundle();
        data.putString("message", "Claim approved");
        data.putString("date", "2026-12-16 10:00");

        // Robolectric creates the service, and the callback is called directly, as the messaging
        // library would on delivery.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));

        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        Notification notification = posted.get(0);
        assertEquals(1, posted.size());
        assertEquals("my_channel_01", notification.getChannelId());
        assertEquals("Policy", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Claim approved", notification.extras.getString(Notification.EXTRA_TEXT));
        // The content intent is a PendingIntent; its saved intent names the activity that a tap on
        // the notification opens.
        assertEquals(new ComponentName(app, Dashboard.class),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent());
        assertEquals("Claim approved", received.get(0).getStringExtra("message"));
        // The broadcast carries the message's "date" under the key "datetime".
        assertEquals("2026-12-16 10:00", received.get(0).getStringExtra("datetime"));
    }

    @Test
    public void instanceIdEventRefreshesTheToken() {
        // on a device firebase-common's FirebaseInitProvider starts with the app; Robolectric starts no providers
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.meltenex.policy.firebaseinitprovider");
        // startCommand(0, 1) passes flags 0 and start id 1.
        // FirebaseInstanceIdService.onStartCommand calls onTokenRefresh only for this action, and
        // the service logs there.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent(FirebaseInstanceIdService.INSTANCE_ID_EVENT))
                .create().startCommand(0, 1);

        // Only the first log line under this tag is checked.
        assertEquals("Refreshed token received", ShadowLog.getLogsForTag("FirebaseIDService").get(0).msg);
    }
}
