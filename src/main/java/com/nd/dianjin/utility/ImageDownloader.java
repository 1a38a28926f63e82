package com.nd.dianjin.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.nd.dianjin.r.ResourceHelper;
import com.norvania.dianjin.cache.ImageFileCache;
import com.norvania.dianjin.cache.ImageMemoryCache;

import java.io.InputStream;
import java.net.URL;

/**
 * Icons of the offered apps: the memory cache first, then the file cache, then the network. The
 * view shows the default image until its icon is there.
 */
public class ImageDownloader {
	/**
	 * One per process; the arguments of later getInstance calls are ignored.
	 */
	private static ImageDownloader instance;
	private Context context;
	private String defaultImage;
	private ImageMemoryCache memoryCache = ImageMemoryCache.getInstance();
	private ImageFileCache fileCache;
	private Handler handler = new Handler(Looper.getMainLooper());

	private ImageDownloader(Context context, String defaultImage) {
		// The application context outlives the activity that asked first.
		this.context = context.getApplicationContext();
		this.defaultImage = defaultImage;
		fileCache = new ImageFileCache(this.context);
	}

	public static synchronized ImageDownloader getInstance(Context context, String defaultImage) {
		if (instance == null)
			instance = new ImageDownloader(context, defaultImage);
		return instance;
	}

	public void download(final String url, final ImageView imageView) {
		// Each use puts off the memory cache's purge.
		memoryCache.resetPurgeTimer();
		Bitmap bitmap = memoryCache.getBitmap(url);
		// Memory miss: the file cache is tried, and what it returns is kept in memory.
		if (bitmap == null) {
			bitmap = fileCache.getBitmap(url);
			memoryCache.addBitmap(url, bitmap);
		}
		// Tagged before any image is set, so the download can tell whether the view still shows
		// this URL.
		imageView.setTag(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// The default image stays while the download runs, and after it fails.
		imageView.setImageDrawable(ResourceHelper.getDrawable(context, defaultImage));
		// One thread per icon found in neither cache.
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					// Null for data that is no image; the view then keeps the default image.
					final Bitmap bm = BitmapFactory.decodeStream(in);
					in.close();
					// The caches are read and written on the main thread only, so no file is read
					// while it is written.
					handler.post(new Runnable() {
						@Override
						public void run() {
							fileCache.addBitmap(bm, url);
							memoryCache.addBitmap(url, bm);
							// A reused row may show another app by now.
							if (url.equals(imageView.getTag()) && bm != null)
								imageView.setImageBitmap(bm);
						}
					});
				} catch (Exception e) {
					LogUtil.e("ImageDownloader", e.toString());
				}
			}
		}.start();
	}
}
