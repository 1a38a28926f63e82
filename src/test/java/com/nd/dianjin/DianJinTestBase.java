/*
 * Shared setup for the DianJin SDK tests: before each test it starts a local DianJinServer on a
 * free port, backed by the balances map, points the SDK at it through the dianjin.server property,
 * resets the SDK's static app-list state, then initialises the platform and selects alice.
 * Subclasses use await to wait for callbacks and balance() to read an account.
 */
package com.nd.dianjin;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nd.dianjin.r.DianjinConst;
import com.nd.dianjin.server.DianJinServer;
import com.nd.dianjin.webservice.GetAppListRequest;
import com.nd.dianjin.webservice.RequestAppListGateway;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Starts the server stand-in on a free port and points the SDK at it. */
public abstract class DianJinTestBase {
	protected Application app;
	protected DianJinServer server;
	/**
	 * A fresh map for each test; the server changes it as points are consumed or awarded.
	 */
	protected Map<String, Float> balances = new HashMap<>(Map.of("alice", 100f, "bob", 5f));

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = new DianJinServer(0, balances);
		System.setProperty("dianjin.server", server.getUrl());
		// The app list and these counters are static, so without this reset pages loaded in one
		// test would carry into the next.
		GetAppListRequest.allAppInfoList.clear();
		DianjinConst.TOTAL_APP_NUM = -1;
		RequestAppListGateway.recordPageIndex = -1;
		DianJinPlatform.initialize(app, 22299, "key");
		DianJinPlatform.switchAccount("alice");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Polls every 5 ms for up to 10 s, idling the main looper each round so callbacks posted there
	 * can run; past the deadline it fails with "timed out".
	 */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(5)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
		}
	}

	/**
	 * Returns {code, result} from one balance request.
	 */
	protected Object[] balance() throws InterruptedException {
		Object[] got = new Object[2];
		DianJinPlatform.getBalance(app, (code, result) -> { got[0] = code; got[1] = result; });
		await(() -> got[0] != null);
		return got;
	}
}
