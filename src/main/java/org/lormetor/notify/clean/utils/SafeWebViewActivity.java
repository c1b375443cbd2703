/*
 * Shows one URL in the SolrirelWebView hosted by a LiteBrowserView. Callers use start, which puts
 * the URL into an intent extra that onCreate reads back. The activity then forwards resume, pause
 * and destroy to the web view, and offers the back key to it before the default handling. Every
 * web view call checks for null because webView stays null when no URL arrived.
 */
package org.lormetor.notify.clean.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;

import org.lormetor.notify.clean.R;
import org.solrirel.litebrowser.callback.BrowserCallback;
import org.solrirel.litebrowser.ui.LiteBrowserView;
import org.solrirel.litebrowser.webview.SolrirelWebView;

public class SafeWebViewActivity extends Activity implements BrowserCallback {
    private static final String URL_CONTENT = "URL_CONTENT";

    private SolrirelWebView webView;

    public static void start(Context context, String url) {
        // A null context or URL silently starts nothing.
        if (context == null || url == null) {
            return;
        }
        Intent intent = new Intent(context, SafeWebViewActivity.class);
        intent.putExtra(URL_CONTENT, url);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity, such as a service or the application.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.locker_safe_activity_webview);
        String url = "";
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra(URL_CONTENT);
        }
        // An empty or missing URL leaves the activity showing the layout with nothing loaded, and
        // webView stays null.
        if (!TextUtils.isEmpty(url)) {
            LiteBrowserView browserView = (LiteBrowserView) findViewById(R.id.browser_view);
            webView = browserView.getWebView();
            webView.loadUrl(url);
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
        // Back first goes to the web view; only when handleBack reports it handled the key is it
        // consumed, otherwise the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.handleBack()) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Runs after super.onDestroy, and only when a web view was obtained in onCreate.
            webView.destroyWebView();
        }
    }
}
