package com.norvania.dianjin.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.DianJinTestBase;
import com.nd.dianjin.activity.OfferAppActivity;
import com.nd.dianjin.activity.OfferAppAdapter;
import com.nd.dianjin.webservice.GetAppListRequest;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest extends DianJinTestBase {
	@Test
	public void iconsComeFromTheServerOnceThenFromTheCaches() throws Exception {
		DianJinPlatform.showOfferWall(app, DianJinPlatform.Oriention.PORTRAIT);
		ActivityController<OfferAppActivity> wall = Robolectric.buildActivity(OfferAppActivity.class,
				shadowOf(app).getNextStartedActivity()).setup();
		OfferAppAdapter rows = wall.get().mListAppAdapter;
		await(() -> rows.getCount() == 10);
		String icon = GetAppListRequest.allAppInfoList.get(0).getIconUrl();
		ImageMemoryCache memory = ImageMemoryCache.getInstance();
		rows.getView(0, null, null);
		await(() -> memory.getBitmap(icon) != null);
		int fetched = server.iconRequests.get();
		memory.clear();
		rows.getView(0, null, null);
		assertNotNull(memory.getBitmap(icon));
		rows.getView(0, null, null);
		Thread.sleep(100);
		assertEquals(fetched, server.iconRequests.get());

		wall.pause().stop().destroy();
		memory.clear();
		Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 8; i++)
			memory.addBitmap("u" + i, bitmap);
		assertEquals(Set.of("u0"), ImageMemoryCache.softReferenceCache.keySet());
		assertSame(bitmap, memory.getBitmap("u0"));
		// left unasked for 30 s, the memory cache is purged
		memory.resetPurgeTimer();
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertNull(memory.getBitmap("u1"));
	}
}
