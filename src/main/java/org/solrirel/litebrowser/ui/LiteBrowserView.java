package org.solrirel.litebrowser.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.solrirel.liteborwser.R;
import org.solrirel.litebrowser.webview.SolrirelWebView;

/**
 * The lite browser: a web view with the loading progress bar over it.
 */
public class LiteBrowserView extends FrameLayout {

    private SolrirelWebView webView;

    public LiteBrowserView(Context context) {
        this(context, null);
    }

    public LiteBrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.lite_browser_view, this);
        webView = (SolrirelWebView) findViewById(R.id.lite_webview);
        if (webView != null) {
            webView.progressBar = (BrowserProgressBar) findViewById(R.id.browser_progress_bar);
        }
    }

    public final SolrirelWebView getWebView() {
        return webView;
    }
}
