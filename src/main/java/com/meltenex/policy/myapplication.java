package com.meltenex.policy;

import android.app.Application;

import unnamed.PushNotifications;

public class myapplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        PushNotifications.Builder builder = PushNotifications.startInit(this);

        builder.inFocusDisplaying(PushNotifications.DisplayOption.Notification);

        builder.unsubscribeWhenNotificationsAreDisabled(true);

        builder.init();
    }

}
