/*
 * Launch gate keyed on the stored IS_LOGGED_IN flag: when it is set, the activity opens Dashboard
 * and closes itself; otherwise it shows the login layout, whose button sets the flag and opens
 * Dashboard.
 */
package com.meltenex.policy.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.meltenex.policy.R;

import unnamed.Prefs;

/**
 * The launcher: a signed-in user goes straight to the Dashboard; anyone else signs in with the button.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key reads as false, so a fresh install lands on the login layout.
        if (Prefs.getBoolean(this, Prefs.IS_LOGGED_IN, false)) {
            startActivity(new Intent(this, Dashboard.class));
            // finish() keeps the gate off the back stack, and the return skips inflating a layout
            // that would never show.
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Prefs.putBoolean(MainActivity.this, Prefs.IS_LOGGED_IN, true);
                startActivity(new Intent(MainActivity.this, Dashboard.class));
            }
        });
    }
}
