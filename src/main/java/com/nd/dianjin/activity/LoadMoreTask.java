/*
 * Runnable that asks the wall activity to show its next page of apps.
 */
package com.nd.dianjin.activity;

class LoadMoreTask implements Runnable {
	private OfferAppActivity activity;

	LoadMoreTask(OfferAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadAppPage();
	}
}
