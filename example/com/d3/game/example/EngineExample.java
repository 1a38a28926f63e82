package com.d3.game.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.d3.game.D3Main;
import com.dalvedor.cs.DianJinAD;
import com.dalvedor.cs.WapsAD;
import com.nd.dianjin.server.DianJinServer;
import com.renranix.server.AdServer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Does the engine's part, and no more (Unity, the host, is not rebuilt): under Robolectric it
 * starts the launcher activity and both ad servers' stand-ins on free local ports, then calls the
 * Java side as the game's scripts do and prints what came back. Run: mvn -B -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class EngineExample {
	/**
	 * Set once setup has run; report reads the activities this activity started.
	 */
	UnityPlayerActivity activity;

	@Test
	public void run() throws Exception {
		// Port 0 takes a free local port; its URL goes into the property before the activity and
		// the ad classes are started.
		AdServer adServer = new AdServer(0);
		System.setProperty("renranix.server", adServer.url());
		// Kept so the last line can print what the calls left on the offer-wall server.
		Map<String, Float> balances = new HashMap<String, Float>();
		balances.put("", 25f);
		DianJinServer dianJinServer = new DianJinServer(0, balances);
		System.setProperty("dianjin.server", dianJinServer.getUrl());

		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		// Set before D3Main and the ad platforms start.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "example-device");

		D3Main d3 = new D3Main(activity);
		d3.init();
		report("D3Main.init(), getLandC() = " + d3.getLandC());

		WapsAD waps = new WapsAD();
		waps.initAD(activity);
		waps.awardPoints(20);
		report("WapsAD.initAD(), awardPoints(20)");
		waps.getPoints();
		report("WapsAD.getPoints()");
		waps.showOffers();
		report("WapsAD.showOffers()");

		DianJinAD dianJin = new DianJinAD();
		dianJin.initAD(activity);
		dianJin.getPoints();
		report("DianJinAD.initAD(), getPoints() with 25 on the server");
		dianJin.showOffers();
		report("DianJinAD.showOffers()");
		System.out.println("left on the offer-wall server: " + balances.get(""));
		adServer.stop();
		dianJinServer.stop();
	}

	/**
	 * Index of the first "UnityPlayer" log line not yet printed, so each report shows only what
	 * its own step added.
	 */
	int messagesShown = 0;

	/** Lets the background requests answer, then prints what the game was sent and the screens started. */
	void report(String step) throws InterruptedException {
		// 40 rounds of 50 ms give background requests up to about 2 s, running the main looper's
		// posted work each round.
		for (int i = 0; i < 40; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		System.out.println(step);
		java.util.List<ShadowLog.LogItem> messages = ShadowLog.getLogsForTag("UnityPlayer");
		for (; messagesShown < messages.size(); messagesShown++) {
			System.out.println("  sent to the game: " + messages.get(messagesShown).msg);
		}
		Intent started;
		// Drains the started-activity queue, so the next report shows only screens its own step
		// started.
		while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
			System.out.println("  screen started: " + started.getComponent().getClassName());
		}
	}
}
