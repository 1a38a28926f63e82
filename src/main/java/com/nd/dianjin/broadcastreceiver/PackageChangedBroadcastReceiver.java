/*
 * Looks up the package from each install broadcast among the apps fetched so far and reports only
 * the first match; packages that are not in the list are ignored.
 */
package com.nd.dianjin.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.listener.AppActivatedListener;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.webservice.EarnMMoneyRequest;
import com.nd.dianjin.webservice.GetAppListRequest;
import com.nd.dianjin.webservice.RequestHelper;
import com.nd.dianjin.webservice.WebServiceListener;

/**
 * An offered app was installed: the server credits its reward (act 7) and the listener hears
 * whether it did.
 */
public class PackageChangedBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Static, so the listener given to setListener is shared by every receiver instance, including
	 * the one PackageChangedService registers; when it is null, replies are dropped.
	 */
	private static AppActivatedListener listener;

	public static void setListener(AppActivatedListener activatedListener) {
		listener = activatedListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The data URI uses the package scheme, so its scheme-specific part is the bare package
		// name.
		String packageName = intent.getData().getSchemeSpecificPart();
		for (AppInfo app : GetAppListRequest.allAppInfoList) {
			if (app.getPackageName().equals(packageName)) {
				EarnMMoneyRequest request = new EarnMMoneyRequest(context);
				request.setAct((short) 7);
				request.setEncryptionMethod((byte) 2);
				request.setUniquePackage(packageName);
				request.setActivatingTime(System.currentTimeMillis());
				new RequestHelper().conditionalMonitor(context, request,
						new WebServiceListener<Integer>() {
							@Override
							public void onResponse(int code, Integer result) {
								// The listener is read when the reply arrives, so one that was set
								// or cleared in the meantime is the one used.
								if (listener != null)
									listener.onAppActivatedResponse(code == DianJinPlatform.DIANJIN_SUCCESS ? DianJinPlatform.APP_ACTIVATED_SUCESS
											: DianJinPlatform.APP_ACTIVATED_ERROR);
							}
						});
				return;
			}
		}
	}
}
