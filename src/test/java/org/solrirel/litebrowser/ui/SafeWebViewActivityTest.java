package org.solrirel.litebrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.solrirel.liteborwser.R;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

/** The lite browser loads a local page under its progress bar and hands other links to the apps that open or share them. */
@RunWith(RobolectricTestRunner.class)
public class SafeWebViewActivityTest {

    @Test
    public void loadsLocalPageOpensAndSharesLinks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File page = new File(app.getFilesDir(), "page.html");
        try (FileWriter out = new FileWriter(page)) {
            out.write("<html><body><a href=\"tel:5550100\">call</a></body></html>");
        }
        String url = "file://" + page.getAbsolutePath();
        Intent intent = new Intent(app, SafeWebViewActivity.class).putExtra("URL_CONTENT", url);
        SafeWebViewActivity activity = Robolectric.buildActivity(SafeWebViewActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.lite_webview);
        ShadowWebView web = shadowOf(webView);
        assertEquals(url, web.getLastLoadedUrl());

        // The engine reports the page loading: the bar runs to 80, then goes when the page is done.
        BrowserProgressBar bar = (BrowserProgressBar) activity.findViewById(R.id.browser_progress_bar);
        WebViewClient client = web.getWebViewClient();
        client.onPageStarted(webView, url, null);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(80, bar.progressBar.getProgress());
        client.onPageFinished(webView, url);
        assertEquals(View.GONE, bar.getVisibility());

        // A phone link opens the dialer; a WhatsApp share link shares its text with WhatsApp.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:5550100"));
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:5550100", call.getDataString());
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        whatsApp.applicationInfo = new ApplicationInfo();
        whatsApp.applicationInfo.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        assertTrue(client.shouldOverrideUrlLoading(webView, "whatsapp://send?text=Boost%20done"));
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("Boost done", share.getStringExtra(Intent.EXTRA_TEXT));

        // Back goes through the page history first.
        web.setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web.getGoBackInvocations());
    }
}
