// Stand-in for the Unity engine's player: a Unity build brings the real class.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    public static Activity currentActivity;

    /** Delivers a message the one way that can be seen here: a log line under the tag "Unity". */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Unity would call the GameObject's method; this only logs.
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
