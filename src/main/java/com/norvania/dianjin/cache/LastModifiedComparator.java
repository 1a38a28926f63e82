/*
 * Sorts files by lastModified ascending; Long.compare keeps large millisecond gaps from
 * overflowing an int.
 */
package com.norvania.dianjin.cache;

import java.io.File;
import java.util.Comparator;

/**
 * Oldest file first.
 */
class LastModifiedComparator implements Comparator<File> {
	LastModifiedComparator(ImageFileCache cache, byte order) {
	}

	@Override
	public int compare(File a, File b) {
		return Long.compare(a.lastModified(), b.lastModified());
	}
}
