package com.nd.dianjin.r;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * The SDK's images ship in its jar beside this class (com/nd/dianjin/r/*.png).
 */
public class ResourceHelper {
	public static Drawable getDrawable(Context context, String fileName) {
		// The name is resolved relative to this class's package.
		InputStream in = ResourceHelper.class.getResourceAsStream(fileName);
		if (in == null) {
			// A missing file gives null, not an exception.
			return null;
		}
		return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
	}
}
