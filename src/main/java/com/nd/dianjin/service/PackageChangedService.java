package com.nd.dianjin.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.nd.dianjin.broadcastreceiver.PackageChangedBroadcastReceiver;

/**
 * Started by DianJinPlatform.initialize and stopped by destroy: while it runs, installs of
 * offered apps are reported to the server.
 */
public class PackageChangedService extends Service {
	private PackageChangedBroadcastReceiver receiver = new PackageChangedBroadcastReceiver();

	@Override
	public void onCreate() {
		super.onCreate();
		// ACTION_PACKAGE_ADDED intents carry package: data; a filter without that scheme matches
		// none of them.
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Started, never bound.
		return null;
	}
}
