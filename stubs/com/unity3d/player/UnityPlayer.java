/* Stand-in for the Unity engine's UnityPlayer: logs each message sent to the game and keeps it
   as "obj.method(msg)" in messages, so a run can read what the game was sent. */
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String obj, String method, String msg) {
        String m = obj + "." + method + "(" + msg + ")";
        Log.i("UnityPlayer", "UnitySendMessage " + m);
        // Only records the message; Unity's own delivers it to the named GameObject's method.
        messages.add(m);
    }
}
