/*
 * Shows the welcome layout, waits one second, then shows the privacy dialog if the privacy terms
 * have not been accepted, or otherwise goes straight to FakerActivity. The delayed task is posted
 * on a Handler field so that onDestroy can remove it and keep it from running after the activity
 * is gone.
 */
package com.telsara.boot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.dmstudios.fancycafe.R;
import com.telsara.boot.view.PrivacyDialog;

public class WelcomeActivity extends Activity {
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity);
        showSplash();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message on this handler, including the
        // delayed privacy check.
        handler.removeCallbacksAndMessages(null);
    }

    public void showGameActivity() {
        Intent i = new Intent(this, FakerActivity.class);
        startActivity(i);
        finish();
    }
    protected void showSplash() {
        handler.postDelayed(() -> {
            PrivacyDialog dialog = new PrivacyDialog(this);
            if (!dialog.isPrivacyAccepted()) {
                dialog.show();
            } else {
                showGameActivity();
            }
        }, 1000L);
    }
}
