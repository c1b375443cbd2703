package org.solrirel.litebrowser.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.solrirel.litebrowser.callback.BrowserCallback;
import org.solrirel.litebrowser.intent.ShareLauncher;
import org.solrirel.litebrowser.intent.UrlLauncher;
import org.solrirel.litebrowser.ui.BrowserProgressBar;

/**
 * The lite browser's web view: http(s) pages load here, WhatsApp share links go to ShareLauncher,
 * other schemes to UrlLauncher, and the progress bar shows while a page loads.
 */
public class SolrirelWebView extends WebView {

    public BrowserCallback browserCallback;
    public BrowserProgressBar progressBar;

    public SolrirelWebView(Context context) {
        this(context, null);
    }

    public SolrirelWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                if (ShareLauncher.shareToWhatsApp(getContext(), url)) {
                    return true;
                }
                return UrlLauncher.openUrl(getContext(), url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (progressBar != null) {
                    progressBar.setProgressBarVisible(true);
                    progressBar.startProgress(false);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressBar != null) {
                    progressBar.setProgressBarVisible(false);
                }
            }
        });
    }

    public final void setBrowserCallback(BrowserCallback callback) {
        browserCallback = callback;
    }

    /**
     * Goes back in the page history; false when there is no page to go back to.
     */
    public final boolean handleBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    public final void destroyWebView() {
        stopLoading();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        destroy();
    }
}
