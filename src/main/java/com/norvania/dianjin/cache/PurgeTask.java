package com.norvania.dianjin.cache;

/**
 * Empties the memory cache once no image was asked for during the purge delay.
 */
class PurgeTask implements Runnable {
	private final ImageMemoryCache cache;

	/**
	 * It holds the cache it empties. When it runs depends on where it is posted.
	 */
	PurgeTask(ImageMemoryCache cache) {
		this.cache = cache;
	}

	@Override
	public void run() {
		cache.clear();
	}
}
