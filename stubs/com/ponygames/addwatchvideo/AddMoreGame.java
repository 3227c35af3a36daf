/* Stand-in for the ponygames more-games ad service: shows and takes away its entry; shown tells
   a run whether it is showing. */
package com.ponygames.addwatchvideo;

import android.util.Log;

public class AddMoreGame {
    public static boolean shown;

    public static void GetUserInfoAdd() {
        shown = true;
        Log.i("AddMoreGame", "more-games entry shown");
    }

    public static void GetUserInfoRemove() {
        shown = false;
        Log.i("AddMoreGame", "more-games entry removed");
    }
}
