/*
 * Tests ImageDownloader with ImageMemoryCache: an icon is fetched from the server once, then
 * served from the file cache once memory is cleared, or from memory. It then checks that overflow
 * moves the oldest bitmap into the soft-reference cache, and that the purge timer empties memory.
 */
package com.norvania.dianjin.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nd.dianjin.DianJinTestBase;
import com.nd.dianjin.utility.ImageDownloader;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest extends DianJinTestBase {
	@Test
	public void iconsComeFromTheServerOnceThenFromTheCaches() throws Exception {
		// file cache entries are named by the last path segment: a new one each run
		String icon = server.getBase() + "/icon/" + System.nanoTime() + ".png";
		ImageDownloader downloader = ImageDownloader.getInstance(app, "dianjin_logo.png");
		ImageMemoryCache memory = ImageMemoryCache.getInstance();
		ImageView view = new ImageView(app);
		downloader.download(icon, view);
		await(() -> memory.getBitmap(icon) != null);
		memory.clear();
		downloader.download(icon, view);
		// Served straight from the file cache, the bitmap is in memory as soon as download
		// returns.
		assertNotNull(memory.getBitmap(icon));
		downloader.download(icon, view);
		// The pause gives any extra request time to reach the server before the count is read.
		Thread.sleep(100);
		assertEquals(1, server.iconRequests.get());

		memory.clear();
		Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 8; i++)
			memory.addBitmap("u" + i, bitmap);
		// The eighth add pushes the oldest entry, u0, out of the hard cache into
		// softReferenceCache, and getBitmap still finds it there.
		assertEquals(Set.of("u0"), ImageMemoryCache.softReferenceCache.keySet());
		assertSame(bitmap, memory.getBitmap("u0"));
		// left unasked for 30 s, the memory cache is purged
		memory.resetPurgeTimer();
		// Advancing the looper 30 s runs the purge, so u1 is gone.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertNull(memory.getBitmap("u1"));
	}
}
