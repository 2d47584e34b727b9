package com.meltenex.policy;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        //Logging that a token was received, without the token itself
        Log.d("FirebaseIDService", "Refreshed token received");

        sendRegistrationToServer(refreshedToken);
    }


    public final void sendRegistrationToServer(String token){
    }
}
