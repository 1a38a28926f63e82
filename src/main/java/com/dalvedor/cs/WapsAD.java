/*
 * Connects the game to an ad platform through the AppConnect instance, fetched on each call with
 * the inherited context field. Point queries, spends and awards all pass this object as their
 * UpdatePointsNotifier, so any total the platform reports to getUpdatePoints goes through
 * getPointsProcess, which spends it and forwards the amount to Unity. initAD runs the base
 * initializer before setting up the instance and its pop-up ads.
 */
package com.dalvedor.cs;

import android.app.Activity;

import com.renranix.AppConnect;
import com.renranix.UpdatePointsNotifier;

import com.unity3d.player.UnityPlayer;

public class WapsAD extends ADPlatformImpl implements UpdatePointsNotifier {
	@Override
	public void initAD(Activity context){
		super.initAD(context);
		AppConnect.getInstance(context);
		AppConnect.getInstance(context).initPopAd(context);
	}
	@Override
	public void getPoints() {
		AppConnect.getInstance(this.context).getPoints(this);
	}

	@Override
	public void spendPoints(int amountOfPoints) {
		AppConnect.getInstance(this.context).spendPoints(amountOfPoints, this);
	}

	@Override
	public void getPointsProcess(int totalPoints) {
		// A positive total is spent in full and, once the spend succeeds, goes to Unity object
		// "GameCS", so it is handed over once. A failed spend sends nothing.
		if( totalPoints > 0 ){
			final int points = totalPoints;
			// A separate notifier is used here because passing this would send the spend result
			// back to getUpdatePoints and start another spend.
			AppConnect.getInstance(this.context).spendPoints(points, new UpdatePointsNotifier() {
				@Override
				public void getUpdatePoints(String currencyName, int pointTotal) {
					// Sends the amount just spent, not pointTotal.
					UnityPlayer.UnitySendMessage( "GameCS", "AddPointsByAds", Integer.toString(points));
				}

				@Override
				public void getUpdatePointsFailed(String error) {
				}
			});
		}
	}

	@Override
	public void showOffers() {
		AppConnect.getInstance(this.context).showOffers(this.context);
	}

	/**
	 * Also reached after spendPoints and awardPoints, since both register this object.
	 */
	@Override
	public void getUpdatePoints(String currencyName, int totalPoints) {
		getPointsProcess(totalPoints);
	}

	/**
	 * A failed query sends nothing to Unity.
	 */
	@Override
	public void getUpdatePointsFailed(String error) {

	}

	@Override
	public void awardPoints(int amountOfPoints) {
		AppConnect.getInstance(this.context).awardPoints(amountOfPoints, this);
	}

	@Override
	public void getPushAd() {

	}

	@Override
	public void showWapsPopAd() {
		AppConnect.getInstance(context).showPopAd(this.context);
	}
}
