package com.nd.dianjin.utility;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.nd.dianjin.webservice.GetAppListRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Install state of the offered apps. packageList caches the installed packages; setting it to null
 * makes the next check read them again.
 */
public class AppManager {
	/**
	 * Null until the first check; OfferAppAdapter sets it back to null when a download starts.
	 */
	public static List<String> packageList;

	public static boolean isAppInstalled(Context context, String packageName) {
		if (packageList == null) {
			List<String> list = new ArrayList<String>();
			// Flag 0 asks for basic package info only; the names are all that is kept.
			for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
				list.add(info.packageName);
			}
			packageList = list;
		}
		return packageList.contains(packageName);
	}

	public static void judgeAdListInstallState(Context context) {
		for (AppInfo app : GetAppListRequest.allAppInfoList) {
			app.setInstalled(isAppInstalled(context, app.getPackageName()));
		}
	}
}
