/*
 * Callback told when the offer wall screen starts or is destroyed.
 */
package com.nd.dianjin.listener;

public interface OfferWallStateListener {
	/** DianJinPlatform.DIANJIN_OFFERWALL_START (1) or DIANJIN_OFFERWALL_DESTROY (0). */
	void onOfferWallState(int state);
}
