/*
 * Tests of WapsAD and DianJinAD, the game's wrappers over the AppConnect and DianJin SDKs, each
 * run against local HTTP servers whose URLs reach the SDKs through system properties set in setUp.
 * Points reach the game as "GameCS AddPointsByAds n" messages under the UnityPlayer log tag, which
 * sent() joins. Replies come from other threads, so results are read through await, which polls
 * while idling the main looper.
 */
package com.dalvedor.cs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.nd.dianjin.DianJinTestBase.await;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.activity.OfferAppActivity;
import com.nd.dianjin.server.DianJinServer;
import com.renranix.AppConnect;
import com.renranix.OffersWebView;
import com.renranix.server.AdServer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdLayerTest {
	AdServer adServer;
	DianJinServer dianJinServer;
	/**
	 * The server works on this map directly, so a test reads it back to see what was consumed:
	 * 12.9 gives 12 points sent and 0.9 left.
	 */
	Map<String, Float> balances = new HashMap<>(Map.of("player", 12.9f));
	UnityPlayerActivity activity;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port; url() reports the one chosen.
		adServer = new AdServer(0);
		System.setProperty("renranix.server", adServer.url());
		dianJinServer = new DianJinServer(0, balances);
		System.setProperty("dianjin.server", dianJinServer.getUrl());
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
		// a new process: AppConnect connects again, to this test's server
		java.lang.reflect.Field instance = AppConnect.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@After
	public void tearDown() {
		// Both servers are stopped after each test so their ports and threads don't carry over
		// into the next.
		adServer.stop();
		dianJinServer.stop();
	}

	static String sent() {
		String s = "";
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("UnityPlayer")) s += i.msg + ";";
		return s;
	}

	@Test
	public void wapsPointsGoToTheGameAndAreSpent() throws Exception {
		WapsAD waps = new WapsAD();
		waps.initAD(activity);
		waps.awardPoints(30);
		await(() -> sent().equals("GameCS AddPointsByAds 30;"));
		// spent: the total is 0 and sends nothing; AppConnect answers in order, so the award after it shows
		waps.getPoints();
		waps.awardPoints(5);
		await(() -> sent().endsWith("5;"));
		// The 5 comes after the 30 with nothing between, so getPoints on a total of 0 sent no
		// message.
		assertEquals("GameCS AddPointsByAds 30;GameCS AddPointsByAds 5;", sent());
		waps.showOffers();
		assertEquals(OffersWebView.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wapsPointsThatFailToSpendAreNotSent() throws Exception {
		WapsAD waps = new WapsAD();
		waps.initAD(activity);
		// the game spends 10 before the 30 awarded are spent: spending 30 fails, the 20 left go over
		waps.awardPoints(30);
		waps.spendPoints(10);
		await(() -> sent().endsWith("20;"));
		assertEquals("GameCS AddPointsByAds 20;", sent());
	}

	@Test
	public void dianJinPointsThatFailToConsumeAreNotSent() throws Exception {
		DianJinAD dianJin = new DianJinAD();
		dianJin.initAD(activity);
		// switchAccount picks which entry of balances the server answers for.
		DianJinPlatform.switchAccount("player");
		Object[] session = new Object[1];
		// Fetching a balance first sets up the session, so only the later consume can fail on the
		// network.
		DianJinPlatform.getBalance(activity, (code, result) -> session[0] = code);
		await(() -> session[0] != null);
		// the balance comes back, and the device is offline when it is consumed
		dianJin.getPoints();
		while (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService("connectivity");
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		ShadowLooper.idleMainLooper();
		assertEquals("", sent());
		// With the network back, a second getPoints sends the whole 12 points.
		shadowOf(cm).setActiveNetworkInfo(network);
		dianJin.getPoints();
		await(() -> !sent().isEmpty());
		assertEquals("GameCS AddPointsByAds 12;", sent());
	}

	@Test
	public void dianJinBalanceGoesToTheGameAndIsConsumed() throws Exception {
		DianJinAD dianJin = new DianJinAD();
		dianJin.initAD(activity);
		DianJinPlatform.switchAccount("player");
		dianJin.getPoints();
		await(() -> !sent().isEmpty());
		assertEquals("GameCS AddPointsByAds 12;", sent());
		// 12.9 less the 12 whole points consumed leaves 0.9.
		assertEquals(0.9f, balances.get("player"), 0.001f);
		// below one point, and a failed balance, send nothing
		dianJin.getPoints();
		DianJinPlatform.switchAccount("nobody");
		dianJin.getPoints();
		// The sleep gives both background requests time to finish; idling then runs any replies
		// they posted.
		Thread.sleep(1000);
		ShadowLooper.idleMainLooper();
		assertEquals("GameCS AddPointsByAds 12;", sent());
		dianJin.showOffers();
		assertEquals(OfferAppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		DianJinPlatform.destroy();
	}
}
