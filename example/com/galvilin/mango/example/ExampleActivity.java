/*
 * Hosts the SDK in one activity: onCreate calls init, then setLoginCallback, then login. Each
 * later lifecycle, activity-result and permission event is passed on to the same EGSDK instance.
 */
package com.galvilin.mango.example;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import androidx.appcompat.app.AppCompatActivity;
import com.rensara.sdk.api.EGSDK;

/**
 * The game's part, at its shortest: starts the SDK, logs in, forwards the lifecycle and writes
 * each callback's code to the log.
 */
public class ExampleActivity extends AppCompatActivity {
    static final String TAG = "ExampleGame";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window is built with an AppCompat theme, which
        // AppCompatActivity needs.
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar);
        super.onCreate(savedInstanceState);
        EGSDK.getInstance().init(this, "1", "1", savedInstanceState);
        // Registered before login() so a result coming from that call already has a listener.
        EGSDK.getInstance().setLoginCallback((code, userInfo) -> Log.i(TAG, "login code " + code));
        EGSDK.getInstance().login();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EGSDK.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EGSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        // On the way down the SDK is told before super runs, the reverse of onStart and onResume,
        // where super goes first.
        EGSDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        EGSDK.getInstance().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        EGSDK.getInstance().destroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        EGSDK.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EGSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Gets this activity as well as the results, and its callback only logs the code it
        // receives.
        EGSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults,
                code -> Log.i(TAG, "permission code " + code));
    }
}
