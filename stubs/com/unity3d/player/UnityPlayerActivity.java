package com.unity3d.player;

import android.app.Activity;

/** Stand-in for the Unity engine's launcher activity: a plain Activity that the game's scripts run in. */
public class UnityPlayerActivity extends Activity {
}
