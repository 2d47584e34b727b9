/*
 * Hosts one content fragment at a time in a navigation drawer and handles the drawer menu.
 * onCreate shows MyTaskFragment first. The fragment items swap MyTaskFragment, WalletFragment or
 * GroupFragment into the same container and retitle the toolbar. The other items open links, the
 * store page, a share sheet or the policy page, or log out. After an item is handled, the listener
 * closes the drawer and reports the selection as handled.
 */
package com.meltenex.policy.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.rom4ek.arcnavigationview.ArcNavigationView;
import com.meltenex.policy.R;

import unnamed.GroupFragment;
import unnamed.MyTaskFragment;
import unnamed.Prefs;
import unnamed.WalletFragment;

public class DrawerActivity extends AppCompatActivity {

    public DrawerLayout drawerLayout;
    public ArcNavigationView navigationView;
    public Toolbar toolbar;
    public ActionBarDrawerToggle drawerToggle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is requested before setContentView, so the layout is drawn without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_drawer);

        drawerLayout = findViewById(R.id.drawer_layout);

        navigationView=findViewById(R.id.nav_view);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("My Task");
        setSupportActionBar(toolbar);

        // Fetches the header view at index 0; the returned view is not kept.
        navigationView.getHeaderView(0);

        //Tint Navigation View
        navigationView.setItemIconTintList(null);

        //Implement Toggle In Drawer
        drawerToggle = new ActionBarDrawerToggle(this,drawerLayout,toolbar,R.string.app_name,R.string.app_name);
        // With the built-in indicator off, the custom navigation icon set below is what the
        // toolbar shows, and its click listener opens the drawer.
        drawerToggle.setDrawerIndicatorEnabled(false);

        //Click In Navigation Icon
        toolbar.setNavigationIcon(R.drawable.ic_sort_button_with_three_lines);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        // Registering the toggle keeps it informed of the drawer opening and closing.
        drawerLayout.setDrawerListener(drawerToggle);

        // Default Set On My Task Fragment On Create Method
        FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container, so only one content fragment is
        // shown at a time.
        ft.replace(R.id.linear,new MyTaskFragment());
        ft.commit();

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                // The checks are separate if statements rather than an else chain, and each
                // compares the same item id with a different menu id.
                if(menuItem.getItemId() == R.id.mytask){

                    toolbar.setTitle("My Task");

                    FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.linear,new MyTaskFragment());
                    ft.commit();
                }

                if(menuItem.getItemId() == R.id.wallet){

                    toolbar.setTitle("Wallet");

                    FragmentTransaction ft1=getSupportFragmentManager().beginTransaction();
                    ft1.replace(R.id.linear,new WalletFragment());
                    ft1.commit();
                }

                if(menuItem.getItemId() == R.id.group){

                    toolbar.setTitle("Group");

                    FragmentTransaction ft2=getSupportFragmentManager().beginTransaction();
                    ft2.replace(R.id.linear,new GroupFragment());
                    ft2.commit();
                }

                if(menuItem.getItemId() == R.id.subscribe){

                    Uri uri = Uri.parse("https://t.me/example_channel");

                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    // These flags open the target in its own task document, allow a new task each
                    // time, and keep it out of the history, so Back does not return to it.
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                    startActivity(i);

                }

                if(menuItem.getItemId() == R.id.telegram){

                    // The link is read from Prefs when the item is tapped, so a changed stored
                    // link takes effect without restarting the activity.
                    String telegramLink=Prefs.getString(DrawerActivity.this,Prefs.TELEGRAM_LINK,"");

                    Uri uri = Uri.parse(telegramLink);

                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    // If no installed app can handle the stored link, a toast is shown and the app
                    // keeps running.
                    try{
                        startActivity(i);
                    }
                    catch (ActivityNotFoundException e){
                        Toast.makeText(DrawerActivity.this, "No App Found To Open This Link", Toast.LENGTH_SHORT).show();
                    }


                }

                if(menuItem.getItemId() == R.id.rate){

                    // The market scheme opens the store app directly; if no app handles it, the
                    // catch below opens the same page as a web URL.
                    Uri uri = Uri.parse("market://details?id=" + DrawerActivity.this.getPackageName());

                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                    try{
                        startActivity(i);
                    }
                    catch (ActivityNotFoundException e){
                        startActivity(new Intent(Intent.ACTION_VIEW,   Uri.parse("http://play.google.com/store/apps/details?id=" + DrawerActivity.this.getPackageName())));
                    }

                }

                if(menuItem.getItemId() == R.id.share){

                    // The referral code is read from Prefs with an empty fallback and placed in
                    // the shared text together with the store link.
                    String id=Prefs.getString(DrawerActivity.this,Prefs.REFERRAL_CODE,"");

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey,Earn Real Money by "+getString(R.string.app_name) +" app.\n\nHere is my Referral Code "+id+"\n\nhttps://play.google.com/store/apps/details?id="+DrawerActivity.this.getPackageName()+"\n\nTry it.");
                    // The chooser lets the user pick the target app each time, even if a default
                    // share app has been set.
                    startActivity(Intent.createChooser(sendIntent, "Share via"));

                }

                if(menuItem.getItemId() == R.id.policy){

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://policy.example/"));
                    startActivity(browserIntent);

                }

                if(menuItem.getItemId() == R.id.logout){

                    // The login flag is cleared before MainActivity starts, so that screen sees
                    // the user as logged out.
                    Prefs.putBoolean(DrawerActivity.this,Prefs.IS_LOGGED_IN,false);
                    startActivity(new Intent(DrawerActivity.this, MainActivity.class));
                    // finishAffinity closes this activity and the ones below it in the task, so
                    // Back cannot return to the logged-in screens.
                    finishAffinity();
                    // Called after the start and finish so the slide animation applies to this
                    // transition.
                    overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);

                }

                // Runs after every branch, including logout, so the drawer closes whichever item
                // was picked.
                drawerLayout.closeDrawer(GravityCompat.START);
                return true;
            }

        });
    }

}
