/*
 * In-memory bitmap cache shared through a lazily created singleton. Bitmaps are held in two tiers:
 * a strong LruBitmapMap sized by SIZE and guarded by its own lock, and a static map of soft
 * references the garbage collector may clear. getBitmap checks the strong map first, moving a hit
 * to the most recent position, then falls back to the soft map and drops references that have been
 * cleared. resetPurgeTimer schedules a PurgeTask on a Handler.
 */
package com.norvania.dianjin.cache;

import android.graphics.Bitmap;
import android.os.Handler;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ImageMemoryCache {

  private static ImageMemoryCache instance = null;
  private ImageMemoryCache(){

  }
  public static synchronized ImageMemoryCache getInstance() {
    if (instance == null)
      instance = new ImageMemoryCache();
    return instance;
  }
  /**
   * 用于缓存下载好的bitmap
   */
  private final static int SIZE = 7;
  private final static float LOAD_FACTOR = 0.75f;
  /**
   * Static, so its contents are shared by every caller whatever the instance.
   */
  static final ConcurrentHashMap<String, SoftReference<Bitmap>> softReferenceCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(SIZE);
  private final HashMap<String, Bitmap> lruCache = new LruBitmapMap(this, SIZE, LOAD_FACTOR, true);  
  
  /**
   * A Handler made with no arguments binds to the current thread's Looper, so the first
   * getInstance call must come from a thread that has one.
   */
  private final Handler handler = new Handler();  
  private final Runnable purgeRunnable = new PurgeTask(this);  
  public void addBitmap( String url,Bitmap bm ) {
		 // Null bitmaps are never stored, so a null from getBitmap always means a miss.
		 if( bm != null ) {
			 synchronized(lruCache) {
				 lruCache.put(url, bm);  
			 }
		 }
  }
  
  public void clear() {
	  synchronized (lruCache) {
		  lruCache.clear();
	  }
	  softReferenceCache.clear();  
  }
  
  public Bitmap getBitmap(String url) {  
	      Bitmap bitmap = null;  
	      synchronized (lruCache) {  
	          bitmap = lruCache.get(url);  
	          if (bitmap != null) {  
	        	  //将该图片以优先级提至最近使用状态
	              lruCache.remove(url);  
	              lruCache.put(url, bitmap);  
	              return bitmap;  
	          }  
	      }  
	      SoftReference<Bitmap> bitmapReference = softReferenceCache.get(url);  
	      if (bitmapReference != null) {  
	          bitmap = bitmapReference.get();  
	          if (bitmap != null) {  
	              return bitmap;  
	          } else {  
	              // Drops the entry once the collector has cleared it, so later lookups miss
	              // directly.
	              softReferenceCache.remove(url);  
	          }  
	      }  
	      return null;  
   }
  
  public void resetPurgeTimer() {  
      // Removing the pending task first keeps one purge queued; each call pushes it back to 30000
      // ms from now.
      handler.removeCallbacks(purgeRunnable);  
      handler.postDelayed(purgeRunnable, 30000);  
  }  
    
}
