/*
 * Holds one static Bitmap field, null until code assigns it.
 */
package com.jallevio.iteamzplus;

import android.graphics.Bitmap;

public class CommonClass {
	public static Bitmap decodedByte = null;

}
