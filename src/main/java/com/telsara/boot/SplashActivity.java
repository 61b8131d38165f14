/*
 * Shows the SDK splash screen on an opaque black background (ARGB 0xFF000000); when it stops, it
 * opens WelcomeActivity and finishes itself so Back does not return to the splash.
 */
package com.telsara.boot;

import android.content.Intent;
import android.os.Bundle;

import com.garmevan.GameSplashActivity;

public class SplashActivity extends GameSplashActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSplashStop() {
        Intent i = new Intent(this, WelcomeActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public int getBackgroundColor() {
        return 0xFF000000;
    }
}
