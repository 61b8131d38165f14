/*
 * Walks through SplashActivity, WelcomeActivity and the game screen in turn, each time creating
 * whatever activity the previous one started. Along the way it prints the privacy text, every
 * message the native game received and whether the badge is present. The waits follow the screens:
 * two seconds for the splash, one for the dialog, then until the first native message arrives.
 */
package com.telsara.boot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dmstudios.fancycafe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.GameServer;
import stubs.NativeGame;

/**
 * Not a test: starts the app from its launcher against the stand-in game server and prints each
 * screen that it reaches. The README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static Activity open(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Loads the started class by name, so the next screen is whatever the intent names. The
        // intent itself is passed on so its extras arrive.
        Class<? extends Activity> next = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Screen: " + next.getSimpleName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        GameServer.start();
        System.out.println("Game server (stand-in): " + System.getProperty("server.url"));
        System.out.println("Screen: SplashActivity (the launcher), the SDK's black splash");
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        TestSupport.idleFor(2000);

        Activity welcome = open(splash);
        TestSupport.idleFor(1000);
        TextView tips = ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacy_tips);
        System.out.println("Privacy dialog: " + tips.getText());
        System.out.println("Tapping Enter");
        // Accepting consent is what makes the welcome screen start the game.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_enter).performClick();

        Activity game = open(welcome);
        // Waits up to five seconds for the game's first message, failing otherwise.
        TestSupport.waitFor(() -> !NativeGame.received.isEmpty());
        for (String message : NativeGame.received) {
            System.out.println("Native game received: " + message);
        }
        ViewGroup player = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        // Reports "shown" only when the player holds exactly one child and that child is an
        // ImageView.
        System.out.println("CADPA badge over the engine view: "
                + (player.getChildCount() == 1 && player.getChildAt(0) instanceof ImageView ? "shown" : "missing"));
        // Stops the server so it does not outlive the run.
        GameServer.stop();
    }
}
