/*
 * Modal dialog built from the out_of_moves_dialog layout that ignores back presses and outside
 * taps, so it waits for one of its three image buttons. Close reports CMD_ID_MOVES_CLOSE with
 * isCancel true and offer reports CMD_ID_MOVES_OFFER with isCancel false, both through
 * Listener.onCloseDialog. The ads button only calls onShowAd.
 */
package com.telsara.boot.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.dmstudios.fancycafe.R;

public class OutOfMovesDialog extends Dialog {

    static final int CMD_ID_MOVES_CLOSE = 20;
    static final int CMD_ID_MOVES_OFFER = 22;

    private final Listener listener;

    public OutOfMovesDialog(Context context, Listener listener) {
        super(context, R.style.BaseThemeDialogNoTitle);
        this.listener = listener;
        setContentView(R.layout.out_of_moves_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setupDialogButtons();
    }
    /**
     * The listener is read inside each click lambda, so it must be non-null by the time a button
     * is tapped.
     */
    private void setupDialogButtons() {
        ImageView btnClose = findViewById(R.id.btn_close);
        ImageView btnAds = findViewById(R.id.btn_ads);
        ImageView btnOffer = findViewById(R.id.btn_offer);

        btnClose.setOnClickListener(v -> listener.onCloseDialog(CMD_ID_MOVES_CLOSE, true));
        // No dismiss happens here or in the other handlers; closing the dialog is left to the
        // listener.
        btnAds.setOnClickListener(v -> listener.onShowAd());
        btnOffer.setOnClickListener(v -> listener.onCloseDialog(CMD_ID_MOVES_OFFER, false));
    }

    public interface Listener {

        void onCloseDialog(int cmdId, boolean isCancel);

        void onShowAd();

    }

}
