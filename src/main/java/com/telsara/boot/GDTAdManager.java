/*
 * Shows a rewarded video ad from the GDT SDK when the player runs out of moves, and reports the
 * outcome of the out-of-moves dialog back to native code. init sets up the SDK and the reward
 * video with its listener, and loads the first ad only after the SDK starts; onADLoad then sets
 * adLoaded, which showAd checks before playing. handleMovesNotification opens the dialog, whose
 * callbacks lead to showAd or closeDialog, and a granted reward also goes through closeDialog with
 * earnMoves set to true. closeDialog dismisses the dialog, sends the command id to native code as
 * JSON and calls restorePopup with 400. init must run before any dialog is shown, because showAd
 * and closeDialog use rewardVideoAd without a null check.
 */
package com.telsara.boot;

import android.util.Log;
import android.widget.Toast;

import com.dmstudios.fancycafe.R;
import com.telsara.boot.view.OutOfMovesDialog;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class GDTAdManager {
    /**
     * Command id that onReward passes to closeDialog, so native code receives {"cmdId":21} when
     * the reward is granted.
     */
    static final int CMD_ID_MOVES_ADS = 21;
    private final FakerActivity activity;
    protected RewardVideoAD rewardVideoAd;
    protected OutOfMovesDialog outOfMovesDialog;
    /**
     * Set by onADLoad and cleared as soon as showAd plays an ad, so each load lets showAd play at
     * most one video.
     */
    protected boolean adLoaded;

    public GDTAdManager(FakerActivity activity) {
        this.activity = activity;
    }

    public void init() {
        GDTAdSdk.initWithoutStart(FakerApp.getContext(), "YOUR_GDT_APP_ID");
        // Of the listener callbacks below, only load, reward and error do anything; the rest are
        // left empty.
        this.rewardVideoAd = new RewardVideoAD(activity, "YOUR_REWARD_AD_POS_ID",
            new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                adLoaded = true;
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onADShow() {

            }

            @Override
            public void onADExpose() {

            }

            @Override
            public void onReward(Map<String, Object> map) {
                closeDialog(CMD_ID_MOVES_ADS, true);
            }

            @Override
            public void onADClick() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onADClose() {

            }

            @Override
            public void onError(AdError adError) {
                final String msg = String.format(Locale.getDefault(), "广告加载失败, error: %d, msg: %s",
                        adError.getErrorCode(), adError.getErrorMsg());
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            }
        }, true);

        // If the start fails, the error is only logged and no ad is requested, so adLoaded stays
        // false and showAd keeps asking for a reload.
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                rewardVideoAd.loadAD();
            }

            @Override
            public void onStartFailed(Exception e) {
                Log.e("GDTAdManager", "GDT SDK start failed", e);
            }
        });
    }

    public void handleMovesNotification() {
        outOfMovesDialog = new OutOfMovesDialog(activity, new OutOfMovesDialog.Listener() {
            @Override
            public void onCloseDialog(int cmdId, boolean earnMoves) {
                closeDialog(cmdId, earnMoves);
            }

            @Override
            public void onShowAd() {
                showAd();
            }
        });
        // requireNonNull throws right here if the dialog has no window, rather than failing later
        // in show().
        Objects.requireNonNull(outOfMovesDialog.getWindow()).setWindowAnimations(R.style.DialogWindowAnim);

        outOfMovesDialog.show();
    }

    /**
     * Reached both from the dialog's own close callback and from onReward; the null check lets a
     * second call skip the dismiss while still sending the command again.
     */
    private void closeDialog(int cmdId, boolean earnMoves) {
        if (outOfMovesDialog != null) {
            outOfMovesDialog.dismiss();
            this.outOfMovesDialog = null;
        }

        JSONObject outData = new JSONObject();
        try {
            outData.put("cmdId", cmdId);
        } catch (JSONException e) {
            Log.e("GDTAdManager", "JSON Exception", e);
        }
        activity.sendJsonToCpp(outData);
        activity.restorePopup(400);
        // A fresh ad is requested only after moves were earned, because that follows an ad that
        // has just been played.
        if (earnMoves) {
            rewardVideoAd.loadAD();
        }
    }

    private void showAd() {
        // When no unplayed, valid ad is ready, a new load is requested and the player is told to
        // wait, instead of showing anything.
        if (!adLoaded || !rewardVideoAd.isValid() || rewardVideoAd.hasShown()) {
            rewardVideoAd.loadAD();
            Toast.makeText(activity, "奖励尚未加载完成，请稍等几秒", Toast.LENGTH_SHORT).show();
            return;
        }
        rewardVideoAd.showAD();
        // The flag is cleared before the next load starts, so a later tap waits for onADLoad
        // again.
        adLoaded = false;
        rewardVideoAd.loadAD();
    }
}
