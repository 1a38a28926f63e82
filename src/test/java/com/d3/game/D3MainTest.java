/*
 * Robolectric tests that drive D3Main against a running UnityPlayerActivity and check what it
 * leaves behind: messages logged under the UnityPlayer tag, activities it starts, dialogs, toasts,
 * and the static records kept by the Games and GoogleApiClient classes. setUp clears those static
 * records and then builds a fresh activity and an initialised D3Main, so each test starts from
 * empty. The helpers idle the main looper before reading a result, so anything posted to the main
 * thread has run by the time it is checked.
 */
package com.d3.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.quest.Milestone;
import com.google.android.gms.games.quest.Quest;
import com.pay.common.PaySuccessSendToU3D;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class D3MainTest {
	UnityPlayerActivity activity;
	D3Main d3;

	@Before
	public void setUp() {
		// These fields are static and outlive a test, so each must be reset here or one test's
		// unlocks, scores and counts would show up in the next; a null failure lets connections
		// succeed, which the last test relies on.
		GoogleApiClient.failure = null;
		Games.Achievements.unlocked.clear();
		Games.Leaderboards.scores.clear();
		Games.Events.counts.clear();
		Games.Quests.claimFails = false;
		// setup() takes the activity through create, start and resume, so it can host dialogs and
		// start intents as it would on screen.
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		d3 = new D3Main(activity);
		d3.init();
	}

	/**
	 * Joins every message logged under the UnityPlayer tag, each followed by ";", so a whole
	 * sequence sent to the game is compared as one string; one coin message gives "GameCS
	 * AddCoinsByPay 500;". The log keeps growing within a test until ShadowLog.clear.
	 */
	String sent() {
		String s = "";
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("UnityPlayer")) s += i.msg + ";";
		return s;
	}

	/**
	 * Each call consumes one started intent and returns null once none is left.
	 */
	Intent next() {
		ShadowLooper.idleMainLooper();
		return shadowOf(activity).getNextStartedActivity();
	}

	AlertDialog dialog() {
		ShadowLooper.idleMainLooper();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	void click(AlertDialog d, int button) {
		d.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * With a package of this name installed, D3Main takes its Play Store branch: OpenDownload then
	 * sets a store component, while without it the component stays null.
	 */
	void vending() {
		PackageInfo p = new PackageInfo();
		p.packageName = "com.android.vending";
		shadowOf(activity.getPackageManager()).installPackage(p);
	}

	@Test
	public void initSendsKeptCoinsUntilReset() {
		PaySuccessSendToU3D.SendCoinsToU3dByPay("500", activity);
		// Clearing here drops what setUp's init already logged, so only the next init's messages
		// count.
		ShadowLog.clear();
		new D3Main(activity).init();
		assertEquals("GameCS AddCoinsByPay 500;", sent());
		// After resetCoinsTmp the next init sends nothing: the log, not cleared since, still holds
		// only the one message from before.
		d3.resetCoinsTmp();
		new D3Main(activity).init();
		assertEquals("GameCS AddCoinsByPay 500;", sent());
	}

	@Test
	public void dialogs() {
		d3.showDlg();
		AlertDialog d = dialog();
		assertEquals("D3 Game", shadowOf(d).getTitle());
		// The negative button of showDlg only dismisses the dialog.
		click(d, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(d.isShowing());
		vending();
		d3.showRateGame();
		click(dialog(), AlertDialog.BUTTON_NEGATIVE);
		// With the store package installed, the rating dialog's negative button opens an intent
		// aimed at that package.
		assertEquals("com.android.vending", next().getComponent().getPackageName());
		d3.showRateGameExit();
		click(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("market://details?id=com.d3.game", next().getDataString());
		d3.showExitDlg();
		assertFalse(activity.isFinishing());
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		// Only the exit dialog's positive button finishes the activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rateGameAndOpenDownload() {
		d3.rateGame();
		assertEquals("market://details?id=com.d3.game", next().getDataString());
		d3.OpenDownload("com.x");
		Intent i = next();
		assertEquals("market://details?id=com.x", i.getDataString());
		// Without the store package no component is set, so any app that handles market URIs may
		// open it.
		assertNull(i.getComponent());
		vending();
		d3.OpenDownload("com.y");
		i = next();
		assertEquals("market://details?id=com.y", i.getDataString());
		assertEquals("com.android.vending.AssetBrowserActivity", i.getComponent().getClassName());
	}

	@Test
	public void shareOther() {
		d3.ShareOther();
		// ShareOther starts a chooser; the ACTION_SEND intent it wraps sits in EXTRA_INTENT and
		// carries the game's store link as text.
		Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.d3.game"));
	}

	@Test
	public void moreGamesAndExitAds() {
		d3.ShowMoreGames();
		AlertDialog d = dialog();
		assertEquals("More Games", shadowOf(d).getTitle());
		shadowOf(d).clickOnItem(1);
		assertEquals("market://details?id=com.d3.zombietime", next().getDataString());
		d3.OpenExitAds();
		d = dialog();
		// The same exit-ads dialog is clicked twice: positive opens the game's store page and
		// leaves it up, then negative finishes the activity.
		click(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.d3.game", next().getDataString());
		click(d, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void signAndLocale() throws Exception {
		PackageInfo p = activity.getPackageManager().getPackageInfo("com.d3.game", 0);
		p.signatures = new Signature[] {new Signature("3082abcd")};
		shadowOf(activity.getPackageManager()).installPackage(p);
		// getSign gives back the signature's character form, here the same hex string it was built
		// from.
		assertEquals("3082abcd", d3.getSign());
		Locale old = Locale.getDefault();
		Locale.setDefault(Locale.CANADA_FRENCH);
		// Language and country are joined by a dash, so fr and CA give "fr-CA"; the default locale
		// is JVM-wide, hence the restore.
		assertEquals("fr-CA", d3.getLandC());
		Locale.setDefault(old);
	}

	@Test
	public void achievements() {
		d3.ShowAchievementsRequested("25");
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", next().getAction());
		// A score of 25 unlocks these three level-2 achievements in this order, and 51 also
		// unlocks "great"; a non-numeric score throws NumberFormatException out of the call.
		assertEquals(Arrays.asList("achievement_level2_start", "achievement_level2_intermediate",
				"achievement_level2_ok"), Arrays.asList(Games.Achievements.unlocked.toArray()));
		d3.ShowAchievementsRequested("51");
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", next().getAction());
		assertTrue(Games.Achievements.unlocked.contains("achievement_level2_great"));
		try {
			d3.ShowAchievementsRequested("x");
			fail();
		} catch (NumberFormatException e) {
		}
	}

	@Test
	public void leaderboards() {
		d3.ShowLeaderboardsRequested("120", "1");
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", next().getAction());
		d3.ShowLeaderboardsRequested("7", "9");
		d3.ShowLeaderboardsRequested("8", "0");
		d3.ShowLeaderboardsRequested("9", "10");
		ShadowLooper.idleMainLooper();
		// Map equality means only these two scores were submitted: a second argument of 1 goes to
		// the time-limit board, 9 to the car park board, and 0 and 10 record nothing.
		assertEquals(Map.of("leaderboard_level2_time_limit", 120L,
				"leaderboard_car_park_capacity_leaderboard", 7L), Games.Leaderboards.scores);
	}

	@Test
	public void questRewardSendsCoinsUnlessClaimFails() {
		// A quest whose milestone holds "car" as reward data: showQuests("4") claims it, shows the
		// toast and sends 30000 coins.
		Games.Quests.quest = new Quest("q1", "Drive", new Milestone("m1", "1", 4, "car".getBytes()));
		d3.showQuests("4");
		assertEquals("com.google.android.gms.games.SHOW_QUESTS", next().getAction());
		assertEquals("Congratulations, you got a car", ShadowToast.getTextOfLatestToast());
		assertEquals("GameCS AddCoinsByPay 30000;", sent());
		d3.showQuests("3");
		assertEquals("com.google.android.gms.games.SHOW_QUESTS", next().getAction());
		// Event "1" counts up by each argument: 4 then 3 gives 7.
		assertEquals(Integer.valueOf(7), Games.Events.counts.get("1"));
		d3.resetCoinsTmp();
		Games.Quests.quest = new Quest("q2", "Park", new Milestone("m2", "1", 6, "car".getBytes()));
		// With claims failing, a fresh D3Main shows the error toast and sends no coins: the log
		// still holds only the first 30000.
		Games.Quests.claimFails = true;
		D3Main other = new D3Main(activity);
		other.init();
		other.showQuests("2");
		assertEquals("Reward was not claimed due to error.", ShadowToast.getTextOfLatestToast());
		assertEquals("GameCS AddCoinsByPay 30000;", sent());
	}

	@Test
	public void signInFailureAndSuspension() {
		GoogleApiClient.failure = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null);
		d3.ShowLeaderboardsRequested("1", "1");
		// A failure without a resolution shows a dialog; one with a PendingIntent starts it for
		// result with request code 9001.
		assertEquals("Sign-in failed. Please try again later.", shadowOf(dialog()).getMessage());
		GoogleApiClient.failure = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
				PendingIntent.getActivity(activity, 0, new Intent("signin"), PendingIntent.FLAG_IMMUTABLE));
		d3.ShowLeaderboardsRequested("1", "1");
		ShadowLooper.idleMainLooper();
		assertEquals(9001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		GoogleApiClient.failure = null;
		d3.ShowLeaderboardsRequested("1", "1");
		assertNotNull(next());
		// After a suspension the leaderboard view is started once more.
		d3.onConnectionSuspended(1);
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", next().getAction());
	}
}
