/*
 * Stand-in for the Unity engine's player view (the engine can't be had here): a plain container
 * that draws no game, holds the views laid over it and takes the input events handed to it.
 */
package com.unity3d.player;

import android.content.Context;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void addViewToPlayer(View view, boolean requestFocus) {
        addView(view);
        if (requestFocus) {
            view.requestFocus();
        }
    }

    public void removeViewFromPlayer(View view) {
        removeView(view);
    }

    /**
     * @return whether the player handled the event
     */
    public boolean injectEvent(InputEvent event) {
        return event instanceof KeyEvent ? dispatchKeyEvent((KeyEvent) event)
                : dispatchGenericMotionEvent((MotionEvent) event);
    }
}
