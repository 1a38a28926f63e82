/*
 * Robolectric tests of the AppConnect SDK and its OffersWebView against a local AdServer: points
 * calls, the offer wall's download and install flow, the tags in shared preferences that choose
 * what OffersWebView opens, the pop ad, and the notify and feedback extras. setUp clears
 * AppConnect's static singleton and ready flag and gives the device an Android id and a running
 * task. The notifier records each callback in replies, as "currency total" or "failed: error".
 */
package com.renranix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;

import com.renranix.server.AdServer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppConnectTest {
	AdServer server;
	Activity activity;
	final List<String> replies = new ArrayList<>();
	final UpdatePointsNotifier notifier = new UpdatePointsNotifier() {
		public void getUpdatePoints(String currency, int total) { replies.add(currency + " " + total); }
		public void getUpdatePointsFailed(String error) { replies.add("failed: " + error); }
	};

	@Before
	public void setUp() throws Exception {
		server = new AdServer(0);
		System.setProperty("renranix.server", server.url());
		// Both are static; clearing them makes getInstance connect again, to this test's server.
		AppConnect.instance = null;
		AppConnect.appConnectReady = false;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// As on a device: an Android id, and the app's running task, based on the game's activity.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = activity.getComponentName();
		// AppConnect reads the base activity of the running task; the first test checks it ends up
		// as appConnectActivity.
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Polls every 20 ms for up to 10 s, idling the main looper each round so replies posted there
	 * can run.
	 */
	static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	OffersWebView openOffers() {
		// showOffers starts an intent, which is built into an OffersWebView here.
		AppConnect.getInstance(activity).showOffers(activity);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return Robolectric.buildActivity(OffersWebView.class, intent).setup().get();
	}

	@Test
	public void pointsGetAwardSpendAndFailedSpend() throws Exception {
		AppConnect appConnect = AppConnect.getInstance(activity);
		appConnect.getPoints(notifier);
		appConnect.awardPoints(50, notifier);
		appConnect.spendPoints(20, notifier);
		appConnect.spendPoints(31, notifier);
		await(() -> replies.size() == 4);
		// Replies come in call order: 0, then 0 + 50 = 50, then 50 - 20 = 30, and spending 31 out
		// of 30 fails.
		assertEquals(Arrays.asList("金币 0", "金币 50", "金币 30", "failed: 金币不足"), replies);
		assertTrue(AppConnect.appConnectReady && ClientConfig.clientEnabled);
		assertEquals(activity.getComponentName(), AppConnect.appConnectActivity);
	}

	@Test
	public void offersWallDownloadsThenOffersInstall() throws Exception {
		OffersWebView offers = openOffers();
		String page = shadowOf(offers.webView).getLastLoadedUrl();
		// The URL carries app_id and the Android id as both udid and publisher_user_id.
		assertTrue(page, page.startsWith(server.url() + "offers?a=1&app_id=d3game&udid=a1b2c3&publisher_user_id=a1b2c3&at="));
		// The page's download link, as the web view hands it to the download listener.
		Matcher href = Pattern.compile("href=\"([^\"]+)\"").matcher(new Scanner(new URL(page).openStream(), "UTF-8").useDelimiter("\\A").next());
		assertTrue(href.find());
		String link = new URL(new URL(page), href.group(1)).toString();
		// The server's content length is the size the saved file must reach.
		long size = new URL(link).openConnection().getContentLengthLong();
		// The download goes to external storage, so it must be mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(offers.webView).getDownloadListener().onDownloadStart(link, "", "", "", size);
		assertEquals("正在准备下载,请稍候...", ShadowToast.getTextOfLatestToast());
		// DownloadTask.downloading drops back to false once the file is written and the installer
		// started.
		await(() -> !DownloadTask.downloading);
		File file = new File(Environment.getExternalStorageDirectory(), "download/demo.apk");
		assertEquals(size, file.length());
		Intent installer = shadowOf(offers).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(file.getPath(), installer.getData().getPath());
		// The whole file is there: install, download again or cancel.
		shadowOf(offers.webView).getDownloadListener().onDownloadStart(link, "", "", "", size);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("已存在"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(installer.getData(), shadowOf(offers).getNextStartedActivity().getData());
		// The download's notification opens OffersWebView with the start tag: the new apps list.
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent fromNotification = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		await(() -> AppConnect.appConnectReady);
		// Built from the notification's intent, OffersWebView shows the new apps list instead of a
		// web view, and the start tag is cleared afterwards.
		OffersWebView list = Robolectric.buildActivity(OffersWebView.class, fromNotification).setup().get();
		assertNull(list.webView);
		assertNotNull(list.newApps);
		assertTrue(activity.getSharedPreferences("Start_Tag", 3).getAll().isEmpty());
	}

	@Test
	public void noTagOpensGameScreen() throws Exception {
		// an app that targets this platform, where world-readable preferences throw
		activity.getApplicationInfo().targetSdkVersion = Build.VERSION.SDK_INT;
		// AppConnect is taken from the game's activity, so OffersWebView falls back to that
		// screen.
		Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		AppConnect.getInstance(game);
		await(() -> AppConnect.appConnectReady);
		// a stored activation push whose ad tag is neither true nor false
		activity.getSharedPreferences("Notify", 0).edit().putString("Notify_UrlPath", server.url() + "offers?down_type=1").commit();
		// With no extras OffersWebView reads the stored push and, with no usable ad tag, starts
		// the game's activity.
		OffersWebView main = Robolectric.buildActivity(OffersWebView.class).setup().get();
		assertEquals(game.getComponentName(), shadowOf(main).getNextStartedActivity().getComponent());
	}

	@Test
	public void downloadedAppNotInstalledFinishes() throws Exception {
		AppConnect.getInstance(activity);
		await(() -> AppConnect.appConnectReady);
		// The saved download names a package that is not installed, under the download start tag:
		// OffersWebView starts nothing, finishes, and clears Start_Tag.
		activity.getSharedPreferences("DownLoadSave", 0).edit().putString("0", "com.example.removed").commit();
		activity.getSharedPreferences("Start_Tag", 0).edit().putString("notify_start_tag", "download").commit();
		OffersWebView list = Robolectric.buildActivity(OffersWebView.class).setup().get();
		assertNull(shadowOf(list).getNextStartedActivity());
		assertTrue(list.isFinishing());
		assertTrue(activity.getSharedPreferences("Start_Tag", 0).getAll().isEmpty());
	}

	@Test
	public void backGoesBackInWebView() {
		OffersWebView offers = openOffers();
		shadowOf(offers.webView).pushEntryToHistory("http://127.0.0.1/offers");
		shadowOf(offers.webView).pushEntryToHistory("http://127.0.0.1/detail");
		// With history behind it, back goes back one page and is consumed instead of finishing the
		// activity.
		assertTrue(offers.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("http://127.0.0.1/offers", offers.webView.getUrl());
		assertFalse(offers.isFinishing());
	}

	@Test
	public void popAdShownAfterInit() throws Exception {
		AppConnect appConnect = AppConnect.getInstance(activity);
		appConnect.initPopAd(activity);
		// initPopAd loads the ad in the background; showing it waits until popAd is set.
		await(() -> appConnect.popAd != null);
		appConnect.showPopAd(activity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("精品推荐", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void notifyAndFeedbackExtras() throws Exception {
		Intent intent = new Intent(activity, OffersWebView.class).putExtra("offers_webview_tag", "OffersWebView")
				.putExtra("UrlPath", server.url() + "offers").putExtra("URL_PARAMS", "&app_id=d3game")
				.putExtra("Notify_Id", "n7").putExtra("ACTIVITY_FLAG", "notify").putExtra("SHWO_FLAG", "show");
		Robolectric.buildActivity(OffersWebView.class, intent).setup();
		// The notify flag reports the id to the server, recorded as "n7:0".
		await(() -> server.notified.contains("n7:0"));
		intent.putExtra("ACTIVITY_FLAG", "feedback");
		OffersWebView feedback = Robolectric.buildActivity(OffersWebView.class, intent).setup().get();
		// The feedback flag loads UrlPath with URL_PARAMS and publisher_user_id appended, in
		// portrait.
		assertTrue(shadowOf(feedback.webView).getLastLoadedUrl().startsWith(server.url() + "offers?&app_id=d3game&publisher_user_id="));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, feedback.getRequestedOrientation());
	}
}
