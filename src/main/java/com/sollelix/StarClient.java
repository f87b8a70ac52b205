/*
 * WebViewClient that forwards navigation events to an IStarter. URLs containing the marker are
 * reported when navigation is overridden or starts but are not loaded. Other URLs load normally
 * and are reported at start and again at finish, where onPageFinished follows. Load errors produce
 * no listener callback.
 */
package com.sollelix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class StarClient extends WebViewClient {

    private IStarter listener = null;
    // URLs containing this marker are reported to the listener instead of being loaded
    private String marker = "humblebumble";
    public StarClient(Activity main, IStarter view) {
        listener = view;

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true stops the WebView from loading the marker URL.
        if(url.contains(marker)){
            listener.onPageStarted(view,url);
            return true;
        }
        return false;
    }
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if(!url.contains(marker)) {
            super.onPageStarted(view, url, favicon);
        }
        // Called for every URL, marker or not.
        listener.onPageStarted(view,url);
    }
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }
    @Override
    public void onPageFinished(WebView view, String url) {
        if(!url.contains(marker)) {
            // The finished URL is also reported through onPageStarted before onPageFinished.
            listener.onPageStarted(view, url);
            listener.onPageFinished(view, url);
        }
    }

}
