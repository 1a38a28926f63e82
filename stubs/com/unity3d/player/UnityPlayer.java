package com.unity3d.player;

import android.util.Log;

/** Stand-in for the Unity engine's UnityPlayer: logs what the game would be sent. */
public class UnityPlayer {
	public static void UnitySendMessage(String object, String method, String arg) {
		Log.i("UnityPlayer", object + " " + method + " " + arg);
	}
}
