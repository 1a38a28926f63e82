/*
 * Robolectric tests of the DianJin offer wall, OfferAppActivity, against the local server:
 * showOfferWall starts it, the tests build it from that intent and wait for the first page of ten
 * offers, then drive its title bar, list footer, pull-down refresh, install buttons and
 * PackageChangedService. The app list and image memory cache are static, so the order of steps
 * within a test matters.
 */
package com.nd.dianjin.activity;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.DianJinPlatform.Oriention;
import com.nd.dianjin.DianJinPlatform.TitleStyle;
import com.nd.dianjin.DianJinTestBase;
import com.nd.dianjin.service.PackageChangedService;
import com.nd.dianjin.utility.FileUtil;
import com.nd.dianjin.webservice.GetAppListRequest;
import com.norvania.dianjin.cache.ImageMemoryCache;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OfferWallTest extends DianJinTestBase {
	private ActivityController<OfferAppActivity> controller;

	/**
	 * Builds the wall from the intent showOfferWall started and waits for the first ten offers;
	 * the controller is kept so a test can pause, resume or destroy it.
	 */
	private OfferAppActivity openWall(Oriention oriention, TitleStyle style) throws Exception {
		DianJinPlatform.showOfferWall(app, oriention, style);
		controller = Robolectric.buildActivity(OfferAppActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		OfferAppActivity wall = controller.get();
		await(() -> wall.mListAppAdapter.getCount() == 10);
		return wall;
	}

	/**
	 * The list's adapter holds the offers plus a footer row, so the last position is the footer
	 * that loads more.
	 */
	private static View footer(OfferAppActivity wall) {
		ListAdapter adapter = wall.listView.getAdapter();
		return adapter.getView(adapter.getCount() - 1, null, wall.listView);
	}

	/**
	 * Child 2 of the first offer's row is its install button.
	 */
	private static View installButton(OfferAppActivity wall) {
		return ((ViewGroup) wall.mListAppAdapter.getView(0, null, wall.listView)).getChildAt(2);
	}

	@Test
	public void wallTakesEachExtraAndReportsStartAndDestroy() throws Exception {
		List<Integer> states = new ArrayList<>();
		// The listener hears 1 when a wall starts and 0 when it is destroyed, so six walls give
		// twelve alternating states.
		DianJinPlatform.setOfferWallStateListener(states::add);
		int[] orientations = { SCREEN_ORIENTATION_LANDSCAPE, SCREEN_ORIENTATION_PORTRAIT, SCREEN_ORIENTATION_SENSOR };
		Set<Integer> titleColors = new HashSet<>();
		for (TitleStyle style : TitleStyle.values()) {
			// Orientation is picked by ordinal modulo 3 so each orientation is used: ordinal 4
			// gives index 1, PORTRAIT, expected as SCREEN_ORIENTATION_PORTRAIT.
			OfferAppActivity wall = openWall(Oriention.values()[style.ordinal() % 3], style);
			assertEquals(orientations[style.ordinal() % 3], wall.getRequestedOrientation());
			ViewGroup title = (ViewGroup) ((ViewGroup) wall.listView.getParent()).getChildAt(0);
			// The title bar is the first child of the list's parent; its top-left pixel tells the
			// styles apart, and six distinct colours mean each style has its own.
			titleColors.add(((BitmapDrawable) title.getBackground()).getBitmap().getPixel(0, 0));
			// The title bar's first child finishes the wall.
			title.getChildAt(0).performClick();
			assertTrue(wall.isFinishing());
			controller.destroy();
		}
		assertEquals(6, titleColors.size());
		assertEquals(List.of(1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0), states);
	}

	@Test
	public void pagesOfTenLoadMoreRefreshAndInstallStateOnResume() throws Exception {
		OfferAppActivity wall = openWall(Oriention.PORTRAIT, TitleStyle.BLUE);
		// Each footer click loads the next page: 10, then 20, then the last 5 for 25, after which
		// the footer is hidden.
		footer(wall).performClick();
		await(() -> wall.mListAppAdapter.getCount() == 20);
		footer(wall).performClick();
		await(() -> wall.mListAppAdapter.getCount() == 25);
		assertEquals(View.GONE, footer(wall).getVisibility());
		// pulled down at the top: the list comes again from the start
		long now = SystemClock.uptimeMillis();
		// A drag from y 10 down to y 400 at the top of the list reloads from the start, leaving
		// ten offers and the footer visible again.
		wall.listView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
		wall.listView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 400, 0));
		await(() -> GetAppListRequest.allAppInfoList.size() == 10 && wall.mListAppAdapter.getCount() == 10);
		assertEquals(View.VISIBLE, footer(wall).getVisibility());

		PackageInfo offered = new PackageInfo();
		offered.packageName = "com.example.offer01";
		shadowOf(app.getPackageManager()).installPackage(offered);
		// Install state is checked again on resume, so the first offer, now installed, shows the
		// installed label and its button is disabled.
		controller.pause().resume();
		Button install = (Button) installButton(wall);
		assertEquals("已安装", install.getText());
		assertFalse(install.isEnabled());
	}

	private void confirmInstall(OfferAppActivity wall) {
		installButton(wall).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void installingAnOfferDownloadsItAndStartsTheInstaller() throws Exception {
		OfferAppActivity wall = openWall(Oriention.PORTRAIT, TitleStyle.GREEN);
		File dir = FileUtil.searchFile("/files/", wall);
		// All 100 blocks free and available, so the download has room; later, with none available,
		// the wall shows a storage-full toast instead.
		ShadowStatFs.registerStats(dir, 100, 100, 100);
		confirmInstall(wall);
		Intent[] installer = new Intent[1];
		await(() -> (installer[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", installer[0].getType());
		File apk = new File(installer[0].getData().getPath());
		assertEquals("stand-in package com.example.offer01", new String(Files.readAllBytes(apk.toPath())));

		// Waiting for the icon to be cached lets the check after destroy show the cache was
		// emptied.
		String icon = GetAppListRequest.allAppInfoList.get(0).getIconUrl();
		await(() -> ImageMemoryCache.getInstance().getBitmap(icon) != null);
		// destroy stops PackageChangedService, deletes the downloaded apk and empties the image
		// memory cache.
		DianJinPlatform.destroy();
		assertEquals(PackageChangedService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertFalse(apk.exists());
		assertNull(ImageMemoryCache.getInstance().getBitmap(icon));

		ShadowStatFs.registerStats(dir, 100, 0, 0);
		confirmInstall(wall);
		assertEquals("存储空间容量已满", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void installOfAnOfferedAppEarnsItsRewardOnce() throws Exception {
		openWall(Oriention.PORTRAIT, TitleStyle.ROSY);
		// Creating the service the wall started registers it to hear package broadcasts.
		Robolectric.buildService(PackageChangedService.class, shadowOf(app).getNextStartedService()).create();
		List<Integer> heard = new ArrayList<>();
		DianJinPlatform.setAppActivatedListener(heard::add);
		for (int n = 1; n <= 2; n++) {
			app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.offer01")));
			int count = n;
			await(() -> heard.size() == count);
		}
		// Two installs of the same offered package: the first is reported as activated, the second
		// as an error.
		assertEquals(List.of((int) DianJinPlatform.APP_ACTIVATED_SUCESS, (int) DianJinPlatform.APP_ACTIVATED_ERROR), heard);
		// The reward is credited once: 100 plus 20 gives 120.
		assertArrayEquals(new Object[] { 0, 120f }, balance());
	}
}
