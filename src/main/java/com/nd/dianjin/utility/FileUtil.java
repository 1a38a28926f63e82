package com.nd.dianjin.utility;

import android.content.Context;

import java.io.File;

/**
 * Downloaded apps are kept as .apk files in the app's data folder.
 */
public class FileUtil {
	/** The folder dirName under the app's data folder, made when missing. */
	public static File searchFile(String dirName, Context context) {
		// dirName is appended as is, so it needs its own leading slash, as in "/files/".
		File dir = new File(context.getApplicationInfo().dataDir + dirName);
		// Returns false when the folder already exists; the result is not needed.
		dir.mkdirs();
		return dir;
	}

	public static void deleteDownLoadFile(Context context) {
		File[] files = searchFile("/files/", context).listFiles();
		if (files != null) {
			for (File f : files) {
				// Only .apk files are removed; other files in the folder stay.
				if (f.getName().endsWith(".apk"))
					f.delete();
			}
		}
	}

	public static void updateFileTime(String path) {
		new File(path).setLastModified(System.currentTimeMillis());
	}
}
