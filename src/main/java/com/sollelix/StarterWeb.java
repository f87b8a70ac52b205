/*
 * A WebView whose only difference from the platform's is that its constructor turns JavaScript on;
 * callers attach its clients and load its URL.
 */
package com.sollelix;

import android.content.Context;
import android.webkit.WebView;

/**
 * The full-screen web view that SolleLix lays over the player; JavaScript is on, since pages ask
 * for the camera and microphone from their scripts.
 */
public class StarterWeb extends WebView {

    public StarterWeb(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }
}
