/*
 * Stand-in for the Unity engine's UnityPlayer, which the game's Android build brings and which
 * can't be had here. It holds the current activity, and UnitySendMessage logs one line
 * "object.method(text)" under the tag UnityPlayer: that line is what the game receives.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String object, String method, String text) {
		Log.i("UnityPlayer", object + "." + method + "(" + text + ")");
	}
}
