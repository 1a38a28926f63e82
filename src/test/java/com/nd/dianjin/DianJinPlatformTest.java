/*
 * Tests DianJinPlatform's balance and consume calls against the local server that DianJinTestBase
 * starts, where alice holds 100 and bob 5. Every call reports through a (code, result) callback
 * and is waited on with await; code 0 means success.
 */
package com.nd.dianjin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.nd.dianjin.webservice.GetSessionIdRequest;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DianJinPlatformTest extends DianJinTestBase {
	/**
	 * Returns {code, result}: 1 as the result on success, null with an error code.
	 */
	private Object[] consume(float points) throws InterruptedException {
		Object[] got = new Object[2];
		DianJinPlatform.consume(app, points, (code, result) -> { got[0] = code; got[1] = result; });
		await(() -> got[0] != null);
		return got;
	}

	@Test
	public void balanceAndConsumeThroughTheHandshake() throws Exception {
		// the first call meets no session: public key, session key, session id, then the balance
		assertArrayEquals(new Object[] { 0, 100f }, balance());
		// The handshake stores the server's public key under "key" in the "publickey" preferences.
		assertFalse(app.getSharedPreferences("publickey", 0).getString("key", "").isEmpty());
		assertArrayEquals(new Object[] { 0, 1 }, consume(30));
		// 100 less 30 leaves 70; asking for 71 fails with DIANJIN_ERROR_BALANCE_NO_ENOUGH and the
		// 70 stays.
		assertArrayEquals(new Object[] { 0, 70f }, balance());
		assertArrayEquals(new Object[] { DianJinPlatform.DIANJIN_ERROR_BALANCE_NO_ENOUGH, null }, consume(71));
		assertArrayEquals(new Object[] { 0, 70f }, balance());
	}

	@Test
	public void switchAccountGetsANewSession() throws Exception {
		balance();
		byte[] session = GetSessionIdRequest.getSessionId();
		DianJinPlatform.switchAccount("bob");
		assertArrayEquals(new Object[] { 0, 5f }, balance());
		// A new account gets a different session id from the one before.
		assertFalse(Arrays.equals(session, GetSessionIdRequest.getSessionId()));
		DianJinPlatform.switchAccount("nobody");
		assertArrayEquals(new Object[] { DianJinPlatform.DIANJIN_ERROR_ACCOUNT_NO_EXIST, null }, balance());
	}

	@Test
	public void balanceFromAThreadWithoutLooper() throws Exception {
		Object[] got = new Object[2];
		// Called from a thread with no Looper, the callback still arrives; await idles the main
		// looper until it does.
		Thread thread = new Thread(() -> DianJinPlatform.getBalance(app, (code, result) -> { got[0] = code; got[1] = result; }));
		thread.start();
		thread.join();
		await(() -> got[0] != null);
		assertArrayEquals(new Object[] { 0, 100f }, got);
	}

	@Test
	public void noNetworkGivesAnErrorCode() throws Exception {
		shadowOf((ConnectivityManager) app.getSystemService("connectivity")).setActiveNetworkInfo(null);
		// With no active network the balance call ends with code 500.
		assertEquals(500, balance()[0]);
	}
}
