package com.norvania.dianjin.cache;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The strong tier of ImageMemoryCache: holds the newest maxSize bitmaps; the eldest moves to the
 * soft-reference tier.
 */
class LruBitmapMap extends LinkedHashMap<String, Bitmap> {
	private final int maxSize;

	LruBitmapMap(ImageMemoryCache cache, int maxSize, float loadFactor, boolean accessOrder) {
		super(maxSize, loadFactor, accessOrder);
		this.maxSize = maxSize;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
		// Called after each put. Past maxSize the eldest bitmap moves to the soft cache rather
		// than being dropped. With accessOrder true, eldest means least recently used.
		if (size() > maxSize) {
			ImageMemoryCache.softReferenceCache.put(eldest.getKey(),
					new SoftReference<Bitmap>(eldest.getValue()));
			return true;
		}
		return false;
	}
}
