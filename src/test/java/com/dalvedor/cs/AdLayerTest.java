package com.dalvedor.cs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.renranix.OffersWebView;
import com.renranix.server.AdServer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.concurrent.Callable;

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
	UnityPlayerActivity activity;

	@Before
	public void setUp() throws Exception {
		adServer = new AdServer(0);
		System.setProperty("renranix.server", adServer.url());
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
	}

	@After
	public void tearDown() {
		adServer.stop();
	}

	static String sent() {
		String s = "";
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("UnityPlayer")) s += i.msg + ";";
		return s;
	}

	static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void wapsPointsGoToTheGameAndAreSpent() throws Exception {
		WapsAD waps = new WapsAD();
		waps.initAD(activity);
		waps.awardPoints(30);
		await(() -> sent().contains("GameCS AddPointsByAds 30"));
		// the points were spent: the next total is 0 and sends nothing more
		waps.getPoints();
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertEquals("GameCS AddPointsByAds 30;", sent());
		waps.showOffers();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(OffersWebView.class.getName(), next.getComponent().getClassName());
	}
}
