/*
 * Launcher activity with no layout: onCreate starts MainActivity and finishes at once, so Back
 * from the main screen does not return here.
 */
package com.jalrivan.tumblrdownloader.activites;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher entry: opens the main screen and closes itself.
 */
public class SplashScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
