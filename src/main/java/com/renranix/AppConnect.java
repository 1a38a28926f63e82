package com.renranix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 广告SDK入口：连接广告服务器，积分查询/消费/奖励，积分墙与插屏广告。
 * Requests to the server run one after another on a background thread, so the connect sent by
 * the first getInstance is done before any points request.
 */
public class AppConnect
{
	/** Ad server address; the JVM property "renranix.server" points it at another host. */
	static String serverUrl()
	{
		// The property is read on every call, so a later change affects later requests.
		return System.getProperty("renranix.server", "http://ads.example/renranix/");
	}

	static AppConnect instance = null;
	/**
	 * Written on the worker thread and read from others.
	 */
	static volatile boolean appConnectReady = false;
	/** The activity that connected; OffersWebView opens it again. */
	static ComponentName appConnectActivity = null;

	String appId = "";
	String deviceId;
	/**
	 * Set before the connect is posted, so a connect that fails is not retried by later
	 * getInstance calls.
	 */
	boolean connectSent = false;
	final Handler worker;
	/** Title and text of the pop ad once initPopAd has fetched it. */
	volatile String[] popAd = null;

	private AppConnect(Context context)
	{
		// A single looper thread, so posted requests run strictly in the order they were posted.
		HandlerThread thread = new HandlerThread("AppConnect");
		thread.start();
		worker = new Handler(thread.getLooper());
		try {
			// 应用ID: manifest <meta-data android:name="RENRANIX_APP_ID">
			appId = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("RENRANIX_APP_ID");
		} catch (Exception e) {
			AppLog.i("AppConnect", "no RENRANIX_APP_ID meta-data");
		}
		deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static AppConnect getInstanceNoConnect(Context context)
	{
		if (instance == null) {
			// The application context is kept, so the singleton holds no activity.
			instance = new AppConnect(context.getApplicationContext());
		}
		return instance;
	}

	/** The first call connects to the server with the app id and the device id. */
	public static AppConnect getInstance(Context context)
	{
		AppConnect appConnect = getInstanceNoConnect(context);
		if (!appConnect.connectSent) {
			appConnect.connectSent = true;
			appConnect.connect(context);
		}
		return appConnect;
	}

	private void connect(Context caller)
	{
		// Only an Activity caller is recorded. Any other context leaves appConnectActivity null.
		final ComponentName component = caller instanceof Activity ? ((Activity) caller).getComponentName() : null;
		if (component != null) {
			// OffersWebView compares the task's base activity with this one.
			caller.getSharedPreferences("BaseActivity", Context.MODE_PRIVATE).edit()
					.putString("short_className", component.getShortClassName())
					.putString("packageName", component.getPackageName())
					.putString("className", component.getClassName()).commit();
		}
		worker.post(new Runnable() {
			public void run() {
				try {
					request("connect", "");
					// Set only after the server accepts connect. A failed connect leaves
					// appConnectReady false.
					appConnectActivity = component;
					ClientConfig.clientEnabled = true;
					appConnectReady = true;
				} catch (IOException e) {
					AppLog.i("AppConnect", "connect failed: " + e.getMessage());
				}
			}
		});
	}

	String params()
	{
		return "app_id=" + encode(appId) + "&udid=" + encode(deviceId);
	}

	private static String encode(String value)
	{
		try {
			// String.valueOf turns a null id into "null" before encoding.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	/** GET serverUrl + path; a reply other than 200 throws with the server's message. */
	String request(String path, String moreParams) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl() + path + "?" + params() + moreParams).openConnection();
		int code = conn.getResponseCode();
		// Error bodies come from getErrorStream, which can be null. The loop then reads nothing.
		InputStream in = code == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; in != null && (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		conn.disconnect();
		if (code != HttpURLConnection.HTTP_OK) {
			// For example, a 403 with an empty body throws "HTTP 403".
			throw new IOException(body.size() > 0 ? body.toString("UTF-8") : "HTTP " + code);
		}
		return body.toString("UTF-8");
	}

	/** The server answers "currency\ntotal"; the notifier hears it on the background thread. */
	private void points(final String path, final int amount, final UpdatePointsNotifier notifier)
	{
		worker.post(new Runnable() {
			public void run() {
				try {
					// For example, "gold\n120" gives currency gold and total 120. A reply without
					// a second line throws and goes to getUpdatePointsFailed.
					String[] reply = request(path, "&points=" + amount).split("\n");
					notifier.getUpdatePoints(reply[0], Integer.parseInt(reply[1].trim()));
				} catch (Exception e) {
					notifier.getUpdatePointsFailed(e.getMessage());
				}
			}
		});
	}

	public void getPoints(UpdatePointsNotifier notifier)
	{
		// An amount of 0 only queries the balance.
		points("points", 0, notifier);
	}

	public void spendPoints(int amount, UpdatePointsNotifier notifier)
	{
		points("spend", amount, notifier);
	}

	public void awardPoints(int amount, UpdatePointsNotifier notifier)
	{
		points("award", amount, notifier);
	}

	/** 打开积分墙 */
	public void showOffers(Context context)
	{
		Intent intent = new Intent(context, OffersWebView.class);
		intent.putExtra("URL", serverUrl() + "offers");
		// A leading '&' lets the page append these after its own query.
		intent.putExtra("URL_PARAMS", "&" + params());
		intent.putExtra("CLIENT_PACKAGE", context.getPackageName());
		intent.putExtra("USER_ID", deviceId);
		intent.putExtra("isFinshClose", "false");
		intent.putExtra("offers_webview_tag", "OffersWebView");
		context.startActivity(intent);
	}

	/** 获取插屏广告 */
	public void initPopAd(Context context)
	{
		worker.post(new Runnable() {
			public void run() {
				try {
					popAd = request("popad", "").split("\n");
				} catch (IOException e) {
					AppLog.i("AppConnect", "pop ad failed: " + e.getMessage());
				}
			}
		});
	}

	/** 显示插屏广告; nothing shows until initPopAd has fetched it. */
	public void showPopAd(final Context context)
	{
		// popAd is set on the worker thread, and volatile makes it visible here. The reply needs
		// at least two lines for popAd[1].
		if (popAd == null) {
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle(popAd[0])
				.setMessage(popAd[1])
				.setPositiveButton("查看", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showOffers(context);
					}
				})
				.setNegativeButton("关闭", null)
				.show();
	}

	/** 推送统计: type 0 shown, 1 clicked. */
	public void notify_receiver(final String notifyId, final int type)
	{
		worker.post(new Runnable() {
			public void run() {
				try {
					request("notify", "&notify_id=" + encode(notifyId) + "&type=" + type);
				} catch (IOException e) {
					AppLog.i("AppConnect", "notify failed: " + e.getMessage());
				}
			}
		});
	}
}
