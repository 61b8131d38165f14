/*
 * Shows a bundled HTML document, chosen by the "doc" intent extra, in a WebView created in code
 * and placed in a container view. The name maps to a file under the app's assets, with an "_en"
 * suffix unless the language is zh-CN. The back button finishes the activity, and onDestroy
 * detaches and destroys the WebView.
 */
package com.telsara.boot.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dmstudios.fancycafe.R;
import com.telsara.boot.utils.AppUtil;

public class WebViewActivity extends Activity {

    protected static final String TAG = "WebViewActivity";

    protected WebView mWebView;
    protected FrameLayout mWebViewContainer;
    protected Button btnBack;
    protected final String LANGUAGE_CN = "zh-CN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);
        initView();
    }

    protected void initView() {
        Intent intent = getIntent();
        // Finishing here happens before any view is set up, so mWebView stays null, which
        // onDestroy checks.
        if (!intent.hasExtra("doc")) {
            finish();
            return;
        }
        String doc = intent.getStringExtra("doc");
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(view -> finish());
        mWebViewContainer = findViewById(R.id.web_view_container);
        mWebView = new WebView(this);
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to an external browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebViewContainer.addView(mWebView);
        loadWebViewContent(doc);
    }

    protected void loadWebViewContent(String doc) {
        String fileName = doc;
        String language = AppUtil.getLanguage(this);
        // 非中文显示英文
        if (!LANGUAGE_CN.equals(language)) {
            // For example, doc "privacy_policy" loads privacy_policy_en.html for any non-Chinese
            // language and privacy_policy.html for zh-CN.
            fileName += "_en";
        }
        mWebView.loadUrl("file:///android_asset/" + fileName + ".html");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The WebView is detached from its container before destroy is called.
            mWebViewContainer.removeAllViews();
            mWebView.destroy();
        }
    }
}
