package com.dalvedor.cs;

import android.app.Activity;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.webservice.WebServiceListener;
import com.unity3d.player.UnityPlayer;

/**
 * Connects the ad layer to DianJinPlatform. initAD must run first, because the other calls use
 * context.
 */
public class DianJinAD extends ADPlatformImpl {
	@Override
	public void initAD(Activity context){
		super.initAD(context);
		DianJinPlatform.initialize(this.context, 22299, "YOUR_APP_KEY");
	}
	@Override
	public void getPointsProcess(int totalPoints) {
		// A positive balance is spent in full and, once the consume succeeds, goes to Unity object
		// "GameCS". A failed consume sends nothing, so the points stay for the next balance check.
		// Zero or negative does nothing.
		if( totalPoints > 0 ){
			final int points = totalPoints;
			DianJinPlatform.consume(context, points, new WebServiceListener<Integer>() {

				@Override
				public void onResponse(int resultCode, Integer result) {
					if (resultCode == DianJinPlatform.DIANJIN_SUCCESS)
						UnityPlayer.UnitySendMessage( "GameCS", "AddPointsByAds", Integer.toString(points));
				}
			});
		}
	}
	@Override
	public void getPoints() {
		DianJinPlatform.getBalance(context, new WebServiceListener<Float>() {

			@Override
			public void onResponse(int resultCode, Float result) {
				switch (resultCode) {
				// Only a success code reaches getPointsProcess. Every other code is dropped.
				case DianJinPlatform.DIANJIN_SUCCESS:
					// Truncates toward zero; 12.9 gives 12.
					int totalPoints = (int)result.floatValue();
					getPointsProcess(totalPoints);
                    break;
                default:
                    break;
				}
			}
			
		}
		);
	}

	@Override
	public void spendPoints(int points) {
		// The consume result is not examined.
		DianJinPlatform.consume(context, points, new WebServiceListener<Integer>() {

			@Override
			public void onResponse(int resultCode, Integer result) {
			}
		});
	}

	@Override
	public void showOffers() {
		DianJinPlatform.showOfferWall(context,
				DianJinPlatform.Oriention.LANDSCAPE);
	}

	@Override
	public void awardPoints(int points) {

	}

	@Override
	public void getPushAd() {
		
	}
}
