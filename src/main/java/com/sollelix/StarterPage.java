/*
 * IStarter that relays page events to a Unity object's method through UnitySendMessage. Each
 * started URL is sent as the message text. On finish, it looks up the _udid cookie stored for that
 * URL and, if present, sends the literal word "udid" rather than the cookie's value.
 */
package com.sollelix;

import android.webkit.CookieManager;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;

public class StarterPage implements IStarter {

    private String _nameObject = "";
    private String _nameFunc = "";
    public StarterPage(String nameObject, String nameFunc){
        _nameObject = nameObject;
        _nameFunc = nameFunc;
    }

    @Override
    public void onPageStarted(WebView view, String url) {
        UnityPlayer.UnitySendMessage(_nameObject,_nameFunc,url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        String deviceId = getCookie(url,"_udid");
        if(deviceId!=null)
            UnityPlayer.UnitySendMessage(_nameObject,_nameFunc,"udid");
    }

    public String getCookie(String url, String name) {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            String cookieString = cookieManager.getCookie(url);
            // Example: "a=1; _udid=abc" splits into "a=1" and " _udid=abc", and the second yields
            // "abc".
            String[] pairs = cookieString.split(";");
            for (String pair : pairs) {
                // A substring match, so the first pair whose name or value contains the name is
                // taken.
                if (pair.contains(name)) {
                    String[] keyValue=pair.split("=");
                    // Text after the first '=' up to any second '='. A pair without '=', or no
                    // cookies for the URL, throws and ends in the catch, returning null.
                    return keyValue[1];
                }

            }
        } catch (Exception ex) { }
        return null;
    }
}
