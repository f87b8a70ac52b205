/*
 * Robolectric tests for SolleLix's page overlay. Each test starts from an activity on which
 * StarIsBorn has already run, then calls the web view's WebViewClient and WebChromeClient
 * directly. It reads back what reached Unity from the log lines that the UnityPlayer stub writes
 * under the tag "Unity". The setup expects a fixed layout: the overlay is the last child of the
 * content view, and the web view is the overlay's first child.
 */
package com.sollelix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SolleLixTest {

    static final String URL = "https://game.test/offer";

    SolleLix activity;
    ViewGroup frame;
    StarterWeb web;
    WebViewClient client;
    WebChromeClient chrome;

    @Before
    public void bornOverGame() {
        // The agent is set before the activity is built so that the user agent checks can compare
        // against a known value.
        System.setProperty("http.agent", "TestAgent/1");
        activity = Robolectric.buildActivity(SolleLix.class).setup().get();
        activity.StarIsBorn(URL, "Obj", "Fn");
        ViewGroup content = activity.findViewById(android.R.id.content);
        // StarIsBorn adds the overlay after everything else, so it is the last child of the
        // content view.
        frame = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        web = (StarterWeb) frame.getChildAt(0);
        client = shadowOf(web).getWebViewClient();
        chrome = shadowOf(web).getWebChromeClient();
    }

    /**
     * Returns the message part of each "Unity" log line, in the order the lines were sent, one
     * entry per message.
     */
    List<String> sent() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) messages.add(item.msg);
        return messages;
    }

    @Test
    public void showsPageOverGame() {
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, frame.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, frame.getLayoutParams().height);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertEquals("TestAgent/1", web.getSettings().getUserAgentString());
        assertTrue(client instanceof StarClient);
        assertTrue(chrome instanceof StarChrClient);
    }

    @Test
    public void reportsPageLoads() {
        client.onPageStarted(web, URL, null);
        assertEquals(Arrays.asList("Obj.Fn(" + URL + ")"), sent());
        client.onPageFinished(web, URL);
        // Finishing the same page reports its URL a second time, so the list holds two identical
        // entries.
        assertEquals(Arrays.asList("Obj.Fn(" + URL + ")", "Obj.Fn(" + URL + ")"), sent());
    }

    @Test
    public void markerLinksAreReportedNotLoaded() {
        String marker = "https://game.test/humblebumble?reward=1";
        // A link containing "humblebumble" is reported to Unity and not loaded (true); an ordinary
        // URL is left for the web view to load (false).
        assertTrue(client.shouldOverrideUrlLoading(web, marker));
        assertEquals(Arrays.asList("Obj.Fn(" + marker + ")"), sent());
        assertFalse(client.shouldOverrideUrlLoading(web, URL));
        // Finishing on the marker URL sends nothing more, so the count stays at 1.
        client.onPageFinished(web, marker);
        assertEquals(1, sent().size());
    }

    @Test
    public void deviceIdCookie() {
        // A cookie whose name lacks "_udid" produces no "udid" message.
        CookieManager.getInstance().setCookie(URL, "a=1");
        client.onPageFinished(web, URL);
        assertFalse(sent().contains("Obj.Fn(udid)"));
        CookieManager.getInstance().setCookie(URL, "x_udid=7");
        client.onPageFinished(web, URL);
        assertEquals("Obj.Fn(udid)", sent().get(sent().size() - 1));

        StarterPage page = new StarterPage("Obj", "Fn");
        // The cookie string is now "a=1; x_udid=7". Asking for "_udid" still returns 7, so the
        // lookup matches part of the name rather than the full name "x_udid". A host with no
        // cookies gives null.
        assertEquals("7", page.getCookie(URL, "_udid"));
        assertNull(page.getCookie("https://other.test/", "_udid"));
    }

    /**
     * A fake request that always asks for video capture and records whether it was granted or
     * denied.
     */
    static class Request extends PermissionRequest {
        final String origin;
        String[] granted;
        boolean denied;

        Request(String origin) {
            this.origin = origin;
        }

        @Override public Uri getOrigin() { return Uri.parse(origin); }
        @Override public String[] getResources() { return new String[] {RESOURCE_VIDEO_CAPTURE}; }
        @Override public void grant(String[] resources) { granted = resources; }
        @Override public void deny() { denied = true; }
    }

    @Test
    public void cameraGrantedToLocalFilesOnly() {
        // A file origin is granted exactly the resources it asked for; the https origin below is
        // denied and granted nothing.
        Request local = new Request("file:///");
        chrome.onPermissionRequest(local);
        assertArrayEquals(new String[] {PermissionRequest.RESOURCE_VIDEO_CAPTURE}, local.granted);
        assertFalse(local.denied);

        Request remote = new Request("https://game.test/");
        chrome.onPermissionRequest(remote);
        assertNull(remote.granted);
        assertTrue(remote.denied);
    }

    @Test
    public void fileChooserAsksUnityForPhoto() {
        List<Uri[]> picked = new ArrayList<>();
        // Returning true means the chooser is handled. picked::add collects whatever is delivered
        // to the page's callback, and the only immediate effect is the "load_photo" message to
        // Unity.
        assertTrue(chrome.onShowFileChooser(web, picked::add, null));
        assertEquals(Arrays.asList("Obj.Fn(load_photo)"), sent());
        // StarPhoto answers the pending chooser, turning a plain path into a file URI.
        activity.StarPhoto("/sdcard/photo.jpg");
        assertEquals(Uri.parse("file:///sdcard/photo.jpg"), picked.get(0)[0]);

        chrome.onShowFileChooser(web, picked::add, null);
        // An empty path hands the page null, which means nothing was picked.
        activity.StarPhoto("");
        assertNull(picked.get(1));
    }

    @Test
    public void backKeyGoesBackUntilDead() {
        // Two history entries make going back possible, so the back key is consumed and goBack
        // runs once.
        shadowOf(web).pushEntryToHistory("https://game.test/1");
        shadowOf(web).pushEntryToHistory("https://game.test/2");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        shadowOf(web).pushEntryToHistory("https://game.test/3");
        activity.StarIsDead();
        // After StarIsDead, even with history present, back no longer calls goBack; the count
        // stays at 1.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    @Test
    public void deadHidesAndDestroysPage() {
        activity.StarIsDead();
        assertEquals(View.GONE, frame.getVisibility());
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    @Test
    public void platformLevelAndUserAgent() {
        assertEquals(Build.VERSION.SDK_INT, activity.goS());
        assertEquals("TestAgent/1", activity.goU());
    }

    @Test
    public void uptimeFormat() {
        // Advances so that elapsedRealtime reads 3,723,004 ms, which is 1 h, 2 min, 3 s and 4 ms,
        // giving "01:02:03.004".
        ShadowSystemClock.advanceBy(Duration.ofMillis(3723004 - SystemClock.elapsedRealtime()));
        assertEquals("01:02:03.004", activity.GetUptime());
        // Adding 100 h minus 3,723,004 ms lands exactly on 100 h; the hours field widens to three
        // digits instead of wrapping.
        ShadowSystemClock.advanceBy(Duration.ofHours(100).minusMillis(3723004));
        assertEquals("100:00:00.000", activity.GetUptime());
    }
}
