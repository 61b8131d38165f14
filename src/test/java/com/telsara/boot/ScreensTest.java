/*
 * Checks the screens before the game. The black splash starts WelcomeActivity within two seconds.
 * On a first run the privacy dialog appears at one second and stores consent or refusal under
 * sp_privacy. WebViewActivity loads the requested document from assets, in Chinese under zh-CN and
 * in English otherwise. nextStarted names the next started activity, adding ":doc" when the intent
 * carries a doc extra.
 */
package com.telsara.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.telsara.boot.TestSupport.idleFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dmstudios.fancycafe.R;
import com.telsara.boot.utils.SPUtil;
import com.telsara.boot.view.PrivacyDialog;
import com.telsara.boot.view.WebViewActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Returns null when nothing was started. Each call consumes one started intent.
     */
    private static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName()
                + (intent.hasExtra("doc") ? ":" + intent.getStringExtra("doc") : "");
    }

    @Test
    public void splashShowsBlackThenOpensWelcome() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The splash view is opaque black: 0xFF000000 in ARGB.
        assertEquals(0xFF000000, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
        assertNull(nextStarted(splash));
        // Nothing is started at once. After 2000 ms of idling, WelcomeActivity has been started
        // and the splash is finishing.
        idleFor(2000);
        assertEquals(WelcomeActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());
    }

    private WelcomeActivity welcome;

    private PrivacyDialog privacyDialog() {
        welcome = Robolectric.setupActivity(WelcomeActivity.class);
        // The dialog appears exactly at 1000 ms: there is none at 900 ms, and one is showing by
        // 1000 ms.
        idleFor(900);
        assertNull(ShadowDialog.getLatestDialog());
        idleFor(100);
        PrivacyDialog dialog = (PrivacyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void welcomeAsksOnFirstRunUnlessLeftThenOpensGameOnceAccepted() {
        // A welcome screen left before its delay ends must not show the dialog afterwards.
        Robolectric.buildActivity(WelcomeActivity.class).setup().pause().stop().destroy();
        idleFor(1000);
        assertNull(ShadowDialog.getLatestDialog());
        privacyDialog();
        assertNull(nextStarted(welcome));

        // Once consent is stored, a new welcome screen skips the dialog and opens FakerActivity
        // within a second, finishing itself.
        SPUtil.put(welcome, "sp_privacy", true);
        WelcomeActivity again = Robolectric.setupActivity(WelcomeActivity.class);
        idleFor(1000);
        assertEquals(FakerActivity.class.getName(), nextStarted(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void enterStoresConsentAndOpensGame() {
        Dialog dialog = privacyDialog();
        dialog.findViewById(R.id.btn_enter).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(SPUtil.get(welcome, "sp_privacy", false));
        assertEquals(FakerActivity.class.getName(), nextStarted(welcome));
    }

    @Test
    public void exitStoresRefusalAndEndsProcess() {
        Dialog dialog = privacyDialog();
        // Exit ends the process with status 0, which exitStatus captures.
        assertEquals(Integer.valueOf(0),
                TestSupport.exitStatus(() -> dialog.findViewById(R.id.btn_exit).performClick()));
        // Using true as the default proves that false was actually stored.
        assertFalse(SPUtil.get(welcome, "sp_privacy", true));
        assertNull(nextStarted(welcome));
    }

    @Test
    public void tipsPhrasesOpenTheirDocuments() {
        TextView tips = privacyDialog().findViewById(R.id.tv_privacy_tips);
        Spanned text = (Spanned) tips.getText();
        String[][] links = {{welcome.getString(R.string.privacy_tips_key1), "terms_service"},
                {welcome.getString(R.string.privacy_tips_key2), "privacy_policy"}};
        for (String[] link : links) {
            // Finds each key phrase in the tips text. Exactly one clickable span must start there
            // and end where the phrase ends, so the link covers just that phrase.
            int start = text.toString().indexOf(link[0]);
            ClickableSpan[] spans = text.getSpans(start, start + 1, ClickableSpan.class);
            assertEquals(1, spans.length);
            assertEquals(start + link[0].length(), text.getSpanEnd(spans[0]));
            spans[0].onClick(tips);
            assertEquals(WebViewActivity.class.getName() + ":" + link[1], nextStarted(welcome));
        }
    }

    private static WebViewActivity document(String doc) {
        Intent intent = new Intent().putExtra("doc", doc);
        // A null doc sends an intent without the extra, and the activity then finishes at once.
        return Robolectric.buildActivity(WebViewActivity.class, doc == null ? new Intent() : intent).setup().get();
    }

    private static String loaded(WebViewActivity activity) throws Exception {
        ViewGroup container = activity.findViewById(R.id.web_view_container);
        String url = shadowOf((WebView) container.getChildAt(0)).getLastLoadedUrl();
        // Strips the android_asset URL prefix to get the asset path, and opening that asset proves
        // the loaded file exists.
        activity.getAssets().open(url.substring("file:///android_asset/".length())).close();
        return url;
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void documentInChineseUnderZhCn() throws Exception {
        assertEquals("file:///android_asset/privacy_policy.html", loaded(document("privacy_policy")));
    }

    @Test
    public void documentInEnglishElsewhereClosesOnBackOrWithoutDoc() throws Exception {
        WebViewActivity activity = document("terms_service");
        // Outside zh-CN the file name gains the _en suffix.
        assertEquals("file:///android_asset/terms_service_en.html", loaded(activity));
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());

        // Without a doc extra the activity finishes during setup.
        assertTrue(document(null).isFinishing());
    }
}
