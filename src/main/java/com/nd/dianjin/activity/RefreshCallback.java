/*
 * Handles the reply to a fetch from the start and turns pull-to-load-more back on. On success the
 * wall starts again at page zero; on failure the refresh indicators just stop.
 */
package com.nd.dianjin.activity;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.r.DianjinConst;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.webservice.WebServiceListener;

/**
 * The list was fetched again from the start: the wall shows its first page.
 */
class RefreshCallback implements WebServiceListener<Integer> {
	private OfferAppActivity activity;

	RefreshCallback(OfferAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(int code, Integer total) {
		activity.listView.setPullLoadEnable(true);
		if (code == DianJinPlatform.DIANJIN_SUCCESS) {
			DianjinConst.TOTAL_APP_NUM = total;
			AppManager.judgeAdListInstallState(activity);
			// Setting loadedCount to zero before loadAppPage is what makes the wall show its first
			// page again.
			activity.loadedCount = 0;
			activity.loadAppPage();
		} else {
			activity.finishRefresh();
		}
	}
}
