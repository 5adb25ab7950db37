package com.torletia.news.Utils;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the comment thread's pages in its WebView (as any WebViewClient does), and brings the thread back when a sign-in or
 * sign-out done inside the view ends on another page.
 */
public class DisqusWebViewClient extends WebViewClient {

    private final String templateUrl;
    private boolean signingInOrOut = false;

    public DisqusWebViewClient(String templateUrl) {
        this.templateUrl = templateUrl;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (isSignInOrOut(url)) {
            signingInOrOut = true;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (signingInOrOut && !isSignInOrOut(url)) {
            signingInOrOut = false;
            if (!url.equals(templateUrl)) {
                view.loadUrl(templateUrl);
            }
        }
    }

    private boolean isSignInOrOut(String url) {
        return url.contains("login") || url.contains("logout");
    }
}
