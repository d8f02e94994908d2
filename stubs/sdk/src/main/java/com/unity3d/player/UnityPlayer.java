// Stand-in for Unity's com.unity3d.player.UnityPlayer: no Unity engine runs, so messages to it are only logged.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", "UnitySendMessage " + gameObject + "." + methodName + "(" + message + "): no Unity engine");
    }
}
