/*
 * Unity activity that overlays a full-screen WebView on request and reports its navigation back to
 * Unity. StarIsBorn stores the URL and receiver names, then builds a container holding a
 * StarterWeb on the UI thread and attaches a StarClient wrapping a StarterPage and a
 * StarChrClient. StarIsDead sets hide and tears the view down, and StarPhoto answers the chrome
 * client's pending file request, so both rely on a prior StarIsBorn to set _content and _wcclient.
 * The remaining methods report the SDK level, the user agent and the time since boot.
 */
package com.sollelix;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.concurrent.TimeUnit;

public class SolleLix extends UnityPlayerActivity {

    private volatile String _ads;
    private volatile FrameLayout _content;
    private volatile StarterWeb adsView;
    private Activity main;
    private volatile String _linkObject;
    private volatile String _nameFunc;
    private volatile String _ua;
    private volatile Boolean hide=false;
    private volatile StarChrClient _wcclient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        main = this;
        // Captured once here and applied to every WebView that StarIsBorn creates.
        _ua = System.getProperty("http.agent");

        // The WebView's hardware layer set below only takes effect in a hardware-accelerated
        // window.
        main.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    /**
     * ads is the URL to load; linkObject and nameFunc name the Unity object and method that receive
     * messages. The fields are set before posting, so the runnable sees them.
     */
    public void StarIsBorn(String ads, String linkObject,String nameFunc)
    {
        _ads=ads;
        hide=false;
        _nameFunc=nameFunc;
        _linkObject=linkObject;
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // A new container is built on each call, so a second StarIsBorn without StarIsDead
                // stacks another overlay and replaces the adsView reference.
                _content = new FrameLayout(main.getApplicationContext());
                adsView = new StarterWeb(main);
                adsView.getSettings().setUserAgentString(_ua);
                // Added to Unity's current activity with MATCH_PARENT in both directions, so it
                // covers the Unity content.
                UnityPlayer.currentActivity.addContentView(_content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                adsView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                _content.addView(adsView);
                _content.setVisibility(View.VISIBLE);
                adsView.loadUrl(_ads);
                adsView.setVisibility(View.VISIBLE);

                adsView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
                adsView.setHorizontalScrollBarEnabled(true);
                adsView.setVerticalScrollBarEnabled(true);
                adsView.setScrollbarFadingEnabled(false);
                // Navigation events go through StarClient to StarterPage, which sends URLs to the
                // named Unity object and method.
                adsView.setWebViewClient(new StarClient(main,new StarterPage(_linkObject,_nameFunc)));
                // The chrome client keeps its own copies of the receiver names for the
                // "load_photo" message and needs the activity from Init to run permission
                // decisions on the UI thread.
                _wcclient = new StarChrClient();
                _wcclient._nameObject=_linkObject;
                _wcclient._nameFunc=_nameFunc;
                _wcclient.Init(main);
                adsView.setWebChromeClient(_wcclient);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After StarIsDead, until the next StarIsBorn, back goes straight to the base handling even
        // if the page has history.
        if(hide){
            return super.onKeyDown(keyCode, event);
        }
        // Back steps through page history only while a view exists and has somewhere to go back
        // to; otherwise the base activity handles it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && adsView != null && adsView.canGoBack()) {
            adsView.goBack();
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
    public int goS()
    {
        return Build.VERSION.SDK_INT;
    }
    public String goU()
    {
        return _ua;
    }

    public void StarIsDead(){
        // Set on the caller's thread before the teardown is posted, so the back key stops using
        // page history right away.
        hide=true;
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                _content.setVisibility(View.GONE);
                if(adsView!=null) {
                    ((ViewGroup) _content.getParent()).removeView(_content);
                    adsView.destroy();
                    adsView=null;
                }
            }
        });
    }

    /**
     * Gives the page the photo Unity picked after "load_photo"; an empty path cancels the upload.
     */
    public void StarPhoto(final String path){
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                _wcclient.SetPhoto(path);
            }
        });
    }

    public String GetUptime() {
        // Time since boot, including deep sleep.
        long uptimeMillis = SystemClock.elapsedRealtime();

        long elapsedHours = TimeUnit.MILLISECONDS.toHours(uptimeMillis);
        uptimeMillis -= TimeUnit.HOURS.toMillis(elapsedHours);

        long elapsedMinutes = TimeUnit.MILLISECONDS.toMinutes(uptimeMillis);
        uptimeMillis -= TimeUnit.MINUTES.toMillis(elapsedMinutes);

        long elapsedSeconds = TimeUnit.MILLISECONDS.toSeconds(uptimeMillis);
        uptimeMillis -= TimeUnit.SECONDS.toMillis(elapsedSeconds);

        // For example 3,723,456 ms gives 1 hour, leaving 123,456 ms; 2 minutes, leaving 3,456 ms;
        // 3 seconds, leaving 456, so "01:02:03.456". Hours are not wrapped at 24.
        return String.format("%02d:%02d:%02d.%03d", elapsedHours, elapsedMinutes, elapsedSeconds, uptimeMillis);
    }
}
