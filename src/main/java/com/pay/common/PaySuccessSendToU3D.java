package com.pay.common;

import android.content.Context;
import android.content.SharedPreferences;

/** Hands granted coins to the game, keeping them in CoinsTmp until the game resets it. */
public class PaySuccessSendToU3D {
	public static void SendCoinsToU3dByPay(String coins, Context context) {
		SharedPreferences prefs = CoinsTmp.prefs(context);
		// This adds to coins not yet taken, so the game gets the running total. Non-numeric coins
		// throw.
		int total = prefs.getInt(CoinsTmp.KEY, 0) + Integer.parseInt(coins);
		prefs.edit().putInt(CoinsTmp.KEY, total).commit();
		CoinsTmp.send(total);
	}
}
