package com.nd.dianjin.activity;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.r.DianjinConst;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.webservice.WebServiceListener;

/**
 * A page came: the wall shows the next apps; on failure it only ends its indicators.
 */
class AppListCallback implements WebServiceListener<Integer> {
	private OfferAppActivity activity;

	AppListCallback(OfferAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(int code, Integer total) {
		// Pull-refresh comes back whatever the outcome, so a failed load can be retried.
		activity.listView.setPullRefreshEnable(true);
		if (code == DianJinPlatform.DIANJIN_SUCCESS) {
			// On success the page listener always passes a total, so unboxing here never meets
			// null.
			DianjinConst.TOTAL_APP_NUM = total;
			AppManager.judgeAdListInstallState(activity);
			activity.loadAppPage();
		} else {
			activity.finishRefresh();
		}
	}
}
