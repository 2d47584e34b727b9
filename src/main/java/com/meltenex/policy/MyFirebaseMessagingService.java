/*
 * Turns each incoming Firebase data message into a system notification and also passes it on
 * inside the app. onMessageReceived reads the "message" entry, hands it to showNotification, and
 * then passes the whole data map to broadcastMessage. That method sends a local broadcast, which
 * only receivers registered in this process receive.
 */
package com.meltenex.policy;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.meltenex.policy.Activity.Dashboard;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * A random id makes each message a separate notification instead of replacing the previous
     * one. Two messages can still draw the same id, and then the later one replaces the earlier.
     */
    public static int generateNotificationId() {
        // generates a random integer between 100 and 900099
        return (new Random()).nextInt(900000) + 100;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the data payload is read; if it has no "message" key, the notification text is
        // null.
        String message = remoteMessage.getData().get("message");
        showNotification(message);
        broadcastMessage(remoteMessage.getData());
    }


    public final void showNotification(String message) {

        // Android 8.0 and later require a channel, so this branch creates one with high importance
        // before notifying; the older branch builds the same notification without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            CharSequence appname = getString(R.string.app_name);

            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel = new NotificationChannel("my_channel_01", appname,
                    importance);

            Intent i= new Intent(this,  Dashboard.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // A tap opens Dashboard, clearing any activities above an existing Dashboard;
            // FLAG_ONE_SHOT lets this pending intent launch only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_ONE_SHOT);

            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);




            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);

            mBuilder.setSmallIcon(R.drawable.logo);

            mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.logo));

            mBuilder.setContentTitle(appname.toString());

            mBuilder.setContentText(message);
            mBuilder.setAutoCancel(true);
            mBuilder.setChannelId("my_channel_01");
            mBuilder.setSound(defaultSoundUri);
            mBuilder.setContentIntent(pendingIntent);

            NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            int id = generateNotificationId();
            // Creating a channel whose id already exists does not add a second channel, so this
            // call can run for every message.
            mNotificationManager.createNotificationChannel(mChannel);
            mNotificationManager.notify(id, mBuilder.build());
        } else {

            Intent i= new Intent(this,  Dashboard.class);
            CharSequence appname = getString(R.string.app_name);

            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_ONE_SHOT);


            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);



            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);

            mBuilder.setSmallIcon(R.drawable.logo);

            mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.logo));

            mBuilder.setContentTitle(appname.toString());

            mBuilder.setContentText(message);
            mBuilder.setAutoCancel(true);
            mBuilder.setSound(defaultSoundUri);
            mBuilder.setContentIntent(pendingIntent);

            NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            int id = generateNotificationId();

            mNotificationManager.notify(id, mBuilder.build());
        }

    }


    public void broadcastMessage(Map<String, String> map){
        String message = map.get("message");
        String datetime = map.get("date");

        // Receivers must listen for this action string. The "date" entry is sent under the extra
        // name "datetime".
        Intent localIntent = new Intent("NOTIFICATION_LOCAL_BROADCAST");
        localIntent.putExtra("message",message);
        localIntent.putExtra("datetime",datetime);

        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
    }

}
