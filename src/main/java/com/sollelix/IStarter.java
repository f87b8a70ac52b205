/*
 * Callbacks receiving a WebView and URL at page start and finish.
 */
package com.sollelix;

import android.webkit.WebView;

public interface IStarter {
    void onPageStarted(WebView view, String url);
    void onPageFinished(WebView view, String url);
}
