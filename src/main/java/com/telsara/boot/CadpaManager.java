/*
 * Shows a clickable badge image over the Unity player that opens a web page for the "cadpa"
 * document, and takes it away again on request.
 */
package com.telsara.boot;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dmstudios.fancycafe.R;
import com.telsara.boot.view.WebViewActivity;
import com.unity3d.player.UnityPlayer;

public class CadpaManager {
    private final Activity activity;
    private final UnityPlayer unityPlayer;
    private ImageView imgCADPA;

    public CadpaManager(Activity activity, UnityPlayer unityPlayer) {
        this.activity = activity;
        this.unityPlayer = unityPlayer;
    }

    public void showCADPA() {
        imgCADPA = new ImageView(activity);
        imgCADPA.setImageResource(R.drawable.cadpa);
        // Layout sizes are raw pixels, so the badge is 103 by 133 px whatever the screen density,
        // placed 20 px from the top-left corner.
        imgCADPA.setLayoutParams(new ViewGroup.LayoutParams(103, 133));
        imgCADPA.setX(20f);
        imgCADPA.setY(20f);
        unityPlayer.addViewToPlayer(imgCADPA, false);

        imgCADPA.setOnClickListener(v -> {
            Intent intent = new Intent(activity, WebViewActivity.class);
            // The "doc" extra tells the opened activity which document to display.
            intent.putExtra("doc", "cadpa");
            activity.startActivity(intent);
        });
    }

    public void removeCADPA() {
        // The null check makes repeated calls harmless, and clearing the field allows showCADPA to
        // attach a new badge later.
        if (imgCADPA != null) {
            unityPlayer.removeViewFromPlayer(imgCADPA);
            imgCADPA = null;
        }
    }
}
