/*
 * Shows a web page in an untitled window, taking the URL from the "URL_CONTENT" intent extra and
 * loading it into the SolrirelWebView inside the layout's LiteBrowserView, with the activity
 * registered as that view's host. Lifecycle events and the back key are passed on to the web view.
 * When the extra is missing or empty, onCreate returns early, the field stays null and every later
 * callback skips the web view.
 */
package org.solrirel.litebrowser.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;

import org.solrirel.liteborwser.R;
import org.solrirel.litebrowser.callback.BrowserCallback;
import org.solrirel.litebrowser.webview.SolrirelWebView;

public class SafeWebViewActivity extends Activity implements BrowserCallback {
    private SolrirelWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since a window feature cannot be requested once content
        // has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_safe_webview);
        Intent intent = getIntent();

        String playUrl = "";
        if (intent != null) {
            playUrl = intent.getStringExtra("URL_CONTENT");
        }
        if (TextUtils.isEmpty(playUrl)) {
            return;
        }

        LiteBrowserView browserView = (LiteBrowserView) findViewById(R.id.browser_view);
        webView = browserView.getWebView();

        if (webView != null) {
            webView.setBrowserCallback(this);
            webView.loadUrl(playUrl);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed only when the web view reports that it handled it; otherwise the
            // activity's default back handling runs.
            if (webView != null && webView.handleBack()) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroyWebView();
        }
    }
}
