/*
 * Runnable that has the wall activity fetch its app list again through refreshAppList.
 */
package com.nd.dianjin.activity;

class RefreshTask implements Runnable {
	private OfferAppActivity activity;

	RefreshTask(OfferAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		OfferAppActivity.refreshAppList(activity);
	}
}
