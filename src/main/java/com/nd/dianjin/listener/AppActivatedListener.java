/*
 * Callback told whether the server credited an installed offered app.
 */
package com.nd.dianjin.listener;

public interface AppActivatedListener {
	/** DianJinPlatform.APP_ACTIVATED_SUCESS or APP_ACTIVATED_ERROR. */
	void onAppActivatedResponse(int responseCode);
}
