package com.pay.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.unity3d.player.UnityPlayer;

/** Coins granted to the game are kept here until the game has taken them. */
public class CoinsTmp {
	static final String KEY = "coins";

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("CoinsTmp", Context.MODE_PRIVATE);
	}

	/** Sends the kept coins to the game again, if there are any. */
	public static void getCoinsTmp(Context context) {
		// A missing key reads as 0, so nothing is sent.
		int coins = prefs(context).getInt(KEY, 0);
		if (coins > 0) {
			send(coins);
		}
	}

	/** The game has taken the coins: forget them. */
	public static void resetCoinsTmp(Context context) {
		prefs(context).edit().remove(KEY).commit();
	}

	static void send(int coins) {
		// Unity calls AddCoinsByPay on the GameCS object, with the count as text.
		UnityPlayer.UnitySendMessage("GameCS", "AddCoinsByPay", Integer.toString(coins));
	}
}
