package com.dalvedor.cs;

import android.app.Activity;

/**
 * Base of the ad platforms the game's scripts call. initAD keeps the activity in context for the
 * other calls.
 */
public abstract class ADPlatformImpl {
	/**
	 * Null until initAD has been called.
	 */
	protected Activity context;

	public void initAD(Activity context){
		this.context = context;
	}

	public abstract void getPoints();

	public abstract void spendPoints(int points);

	public abstract void awardPoints(int points);

	public abstract void getPointsProcess(int totalPoints);

	public abstract void showOffers();

	public abstract void getPushAd();

	/**
	 * Empty by default; platforms without a pop-up ad need not override it.
	 */
	public void showWapsPopAd() {

	}
}
