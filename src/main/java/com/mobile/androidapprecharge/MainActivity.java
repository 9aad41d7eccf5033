/*
 * Acts as the signed-in home screen. It shows HomeFragment in the root layout, a navigation drawer
 * that opens the profile, password, notification, contact and about screens, and a custom
 * action-bar header. The header reads Name, Usertype and whatsapp from the "MyPrefs" preferences
 * that Login fills in. Both logout paths clear those preferences and return to Login. The drawer
 * path also deletes every HistoryDatabase record; the header icon does not.
 */
package com.mobile.androidapprecharge;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.mobile.rapidrecharge2.R;

public class MainActivity extends AppCompatActivity  implements NavigationView.OnNavigationItemSelectedListener  {
    View headerView;
    SharedPreferences prefs;
    /**
     * Each guard returns quietly instead of throwing, so a null fragment leaves the current
     * content as it is. The transaction uses the framework FragmentManager, not the support one,
     * and replace() removes whatever fragment was in rootLayout before.
     */
    protected void replaceFragment(Fragment fragment) {
        if (fragment == null)
            return;

        FragmentManager fragmentManager = this.getFragmentManager();
        if (fragmentManager == null)
            return;

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (fragmentTransaction == null)
            return;

        fragmentTransaction.replace(R.id.rootLayout, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // The screen-opening branches return true straight away, so they skip the closeDrawer call
        // at the end of this method.
        if (id == R.id.nav_profile) {
            startActivity( new Intent(this,EditProfile.class));
            return true;
        } else if (id == R.id.nav_changepwd) {
            startActivity(new Intent(this, ChangePwd.class));
            return true;
        }
        else if (id == R.id.nav_notifications) {
            startActivity(new Intent(this, Notification.class));
            return true;
        }
        else if (id == R.id.nav_contact) {

            startActivity(new Intent(this, ContactUs.class));
            return true;

        }
        else if (id == R.id.nav_about) {
            startActivity(new Intent(this, AboutUs.class));
            return true;
        } else if (id == R.id.nav_logout) {
            AlertDialog.Builder submitdialog = new AlertDialog.Builder(MainActivity.this);
            View viewdialog = getLayoutInflater().inflate(R.layout.logout,null);

            submitdialog.setCancelable(false);
            submitdialog.setView(viewdialog);


            TextView cancelbtn = (TextView) viewdialog.findViewById(R.id.bttnCancel);
            TextView submitbtn = (TextView) viewdialog.findViewById(R.id.bttnSubmit);

            final  AlertDialog alertdialog = submitdialog.create();
            submitbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences.Editor editor = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit();
                    // clear() removes every key in MyPrefs, including the stored login details and
                    // Remember. The next launch of Login therefore starts with no saved account.
                    editor.clear().commit();
                    HistoryDatabase historyDatabase = new HistoryDatabase(MainActivity.this);
                    Cursor cursor  = historyDatabase.getAllRecords();
                    // moveToFirst() returns false on an empty table, so the loop only runs when
                    // records exist. Each row is deleted by its Id column while the cursor is
                    // still open.
                    if (cursor.moveToFirst()) {
                        do {
                            String recordId = cursor.getString(cursor.getColumnIndex("Id"));
                            System.out.println("adddate......:" + recordId);
                            historyDatabase.deleteRecord(recordId);
                        } while(cursor.moveToNext());
                    }
                    cursor.close();
                    historyDatabase.close();
                    // The dialog is cancelled only after the preferences and records are removed,
                    // so the toast reports work that has already been done.
                    alertdialog.cancel();  Toast.makeText(MainActivity.this, "Logout successfully", Toast.LENGTH_LONG).show();
                    Intent i = new Intent(MainActivity.this, Login.class);
                    startActivityForResult(i, 2000);
                    // Finishing this activity keeps the user from pressing Back into the signed-in
                    // screen after logout.
                    finish();
                }
            });


            cancelbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertdialog.dismiss();
                }
            });

            alertdialog.show();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first. Only a second press, with the drawer shut, reaches the
        // default handling, which finishes the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        else {
            super.onBackPressed();
        }
    }


    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        overridePendingTransition(R.anim.right_move, R.anim.move_left );
        prefs =getSharedPreferences("MyPrefs",MODE_PRIVATE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
        // Home content is loaded before the action bar is set up, so the fragment shows no matter
        // how the header setup below goes.
        replaceFragment(new HomeFragment());
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            // The title is turned off and a custom view turned on, so the inflated header replaces
            // the usual title.
            actionBar.setDisplayShowCustomEnabled(true);
        }
        LayoutInflater inflater = (LayoutInflater)
                this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the custom layout/view
        headerView=inflater.inflate(R.layout.custom_imageview, null);
        actionBar.setCustomView(headerView);
        TextView welcomeView =(TextView) headerView.findViewById(R.id.tvBalance);
        ImageView imgWhatsapp =(ImageView) headerView.findViewById(R.id.imgWhatsapp);
        // The icon is shown only when the whatsapp preference exists and is not empty. For
        // example, a missing key or "" hides it with GONE, which also gives up its space.
        imgWhatsapp.setVisibility(prefs.getString("whatsapp", null) == null || "".equals(prefs.getString("whatsapp", null)) ? View.GONE : View.VISIBLE);
        imgWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String toNumber =prefs.getString("whatsapp", null);
                    String number ="send?phone="+toNumber;
                    String url = "http://api.whatsapp.com/" + number + "&text=";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(MainActivity.this, "WhatsApp cannot be opened", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // String concatenation turns a missing preference into the text null. Without Name and
        // Usertype the header reads Welcome, then null - null on the next line.
        welcomeView.setText("Welcome \n" + prefs.getString("Name", null) + " - " + prefs.getString("Usertype", null));

        ImageView logout =(ImageView) headerView.findViewById(R.id.imgLogout);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder submitdialog = new AlertDialog.Builder(MainActivity.this);
                View viewdialog = getLayoutInflater().inflate(R.layout.logout,null);

                submitdialog.setCancelable(false);
                submitdialog.setView(viewdialog);


                TextView cancelbtn = (TextView) viewdialog.findViewById(R.id.bttnCancel);
                TextView submitbtn = (TextView) viewdialog.findViewById(R.id.bttnSubmit);

                final  AlertDialog alertdialog = submitdialog.create();
                submitbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unlike the drawer logout, this path only clears preferences and leaves
                        // the HistoryDatabase records in place.
                        alertdialog.cancel();
                        SharedPreferences.Editor editor = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit();
                        editor.clear().commit();
                        Toast.makeText(MainActivity.this, "Logout successfully", Toast.LENGTH_LONG).show();
                        Intent i = new Intent(MainActivity.this, Login.class);
                        startActivityForResult(i, 2000);
                        finish();
                    }
                });


                cancelbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertdialog.dismiss();
                    }
                });

                alertdialog.show();                }
        });

    }

}
