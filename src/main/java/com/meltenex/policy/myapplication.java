/*
 * Starts the OneSignal push SDK when the process starts: notifications that arrive while the app
 * is open still appear as system notifications, and the device is unsubscribed when the user
 * disables notifications.
 */
package com.meltenex.policy;

import android.app.Application;

import com.onesignal.OneSignal;

public class myapplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        OneSignal.Builder builder = OneSignal.startInit(this);

        builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);

        builder.unsubscribeWhenNotificationsAreDisabled(true);

        builder.init();
    }

}
