/*
 * Runs the overlay's whole life once and prints each result instead of asserting, so it passes
 * whatever SolleLix returns. The URL, target object and method can be set with the system
 * properties url, object and method; otherwise the defaults shown below are used.
 */
package com.sollelix;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays Unity's part: launches SolleLix, lays a page over it as a C# script would, asks for the
 * platform facts and takes the page away. Lines tagged "Unity" are what reached UnitySendMessage.
 * Run alone with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void run() {
        // Sends log output to standard output so the "Unity" lines appear while it runs.
        ShadowLog.stream = System.out;
        // A device sets the agent; a plain JVM doesn't.
        System.setProperty("http.agent", System.getProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)"));
        SolleLix game = Robolectric.buildActivity(SolleLix.class).setup().get();

        String url = System.getProperty("url", "file:///index.html");
        game.StarIsBorn(url, System.getProperty("object", "Canvas"), System.getProperty("method", "OnWeb"));

        // The browser engine's part, which Robolectric's WebView doesn't play: the page starts and finishes.
        ViewGroup content = game.findViewById(android.R.id.content);
        ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        StarterWeb web = (StarterWeb) overlay.getChildAt(0);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Start, then finish, in that order, each sending the URL to Unity once.
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);

        System.out.println("goS() = " + game.goS());
        System.out.println("goU() = " + game.goU());
        System.out.println("GetUptime() = " + game.GetUptime());
        game.StarIsDead();
        // Prints false when StarIsDead has hidden the overlay.
        System.out.println("overlay shown after StarIsDead: " + (overlay.getVisibility() == View.VISIBLE));
    }
}
