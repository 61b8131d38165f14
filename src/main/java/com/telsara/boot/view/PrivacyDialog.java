/*
 * Consent dialog over WelcomeActivity that shows the privacy tips text with two clickable phrases,
 * each opening WebViewActivity on a named document. Enter stores true under SP_PRIVACY through
 * SPUtil and asks the activity to show the game; Exit stores false and ends the process.
 * isPrivacyAccepted reads the same key with a false default. The constructor sets the layout
 * first, then wires the views, then sizes the window, since both later steps need the inflated
 * content and window.
 */
package com.telsara.boot.view;

import android.app.Dialog;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dmstudios.fancycafe.R;
import com.telsara.boot.WelcomeActivity;
import com.telsara.boot.utils.SPUtil;

public class PrivacyDialog extends Dialog {

    /**
     * Preference key in SPUtil's shared file that holds the user's choice as a Boolean.
     */
    static final String SP_PRIVACY = "sp_privacy";

    private final WelcomeActivity activity;

    public PrivacyDialog(WelcomeActivity activity) {
        super(activity, R.style.BaseThemeDialog);
        this.activity = activity;
        setContentView(R.layout.privacy_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setupDialog();
        resizeDialog();
    }

    /**
     * Sizes the window from the display, e.g. a 1920x1080 display gives a 960x864 dialog; copyFrom
     * keeps the window's other existing attributes.
     */
    private void resizeDialog() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = getWindow();
        if (window != null) {
            params.copyFrom(window.getAttributes());
            params.width = (int) (0.5f * width);
            params.height = (int) (0.8f * height);
            window.setAttributes(params);
        } else {
            Log.e("PrivacyDialog", "Unable to resize dialog: window is null");
        }
    }

    private void setupDialog() {
        TextView tvPrivacyTips = findViewById(R.id.tv_privacy_tips);

        // 修改隐私政策文本
        SpannableString spannablePrivacyText = getSpannablePrivacyText();

        // A highlight color of 0 removes the tint the TextView would otherwise draw over a tapped
        // link.
        tvPrivacyTips.setHighlightColor(0);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        tvPrivacyTips.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacyTips.setText(spannablePrivacyText);

        TextView btnExit = findViewById(R.id.btn_exit);
        TextView btnEnter = findViewById(R.id.btn_enter);

        // 关闭游戏
        btnExit.setOnClickListener(v -> {
            dismiss();
            // Stores false so isPrivacyAccepted still reports not accepted, then ends the whole
            // process.
            SPUtil.put(activity, SP_PRIVACY, false);
            System.exit(0);
        });

        // 进入游戏
        btnEnter.setOnClickListener(v -> {
            dismiss();
            // The choice is saved before handing over so later checks through isPrivacyAccepted
            // see true.
            SPUtil.put(activity, SP_PRIVACY, true);
            activity.showGameActivity();
        });
    }

    /**
     * 隐私政策文本
     * @return 隐私政策文本
     */
    private SpannableString getSpannablePrivacyText() {
        String privacyText = activity.getResources().getString(R.string.privacy_tips);
        String privacyTextKey1 = activity.getResources().getString(R.string.privacy_tips_key1);
        String privacyTextKey2 = activity.getResources().getString(R.string.privacy_tips_key2);

        // Each key phrase is expected to appear in the tips text; indexOf finds only the first
        // occurrence, so only that one becomes clickable.
        int privacyTextKey1Index = privacyText.indexOf(privacyTextKey1);
        int privacyTextKey2Index = privacyText.indexOf(privacyTextKey2);

        SpannableString spannablePrivacyText = new SpannableString(privacyText);

        // 用户协议
        applySpan(spannablePrivacyText, privacyTextKey1Index, privacyTextKey1.length(),
                () -> openWebView("terms_service"));

        // 隐私政策
        applySpan(spannablePrivacyText, privacyTextKey2Index, privacyTextKey2.length(),
                () -> openWebView("privacy_policy"));

        return spannablePrivacyText;
    }

    /**
     * 应用 ClickableSpan 到文本的部分
     *
     * @param text          整个文本 SpannableString
     * @param start         文本开始下标
     * @param length        文本长度
     * @param onClickAction 点击动作
     */
    private void applySpan(SpannableString text, int start, int length, Runnable onClickAction) {
        // The span covers start to start + length, e.g. start 10 and length 4 give characters 10
        // to 13; EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside it.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                onClickAction.run();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super applies the default link styling first, then underline is removed and the
                // color replaced with colorBlue.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(activity, R.color.colorBlue));
            }
        }, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 启动 WebViewActivity
     *
     * @param doc 文档
     */
    private void openWebView(String doc) {
        // The doc name is passed as the "doc" extra, which WebViewActivity needs or it finishes at
        // once.
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("doc", doc);
        activity.startActivity(intent);
    }

    public boolean isPrivacyAccepted() {
        // The false default means the dialog counts as not accepted until Enter has been tapped
        // once.
        Boolean result = SPUtil.get(activity, SP_PRIVACY, false);
        return result != null && result;
    }

}
