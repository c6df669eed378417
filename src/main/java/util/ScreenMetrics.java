/*
 * Reads the display through the system Resources. dpToPx truncates, so 1.5 dp at density 2 gives 3
 * px and 1.3 dp gives 2.
 */
package util;

import android.content.res.Resources;
import android.util.TypedValue;

public class ScreenMetrics {
	public static int getWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static int dpToPx(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				Resources.getSystem().getDisplayMetrics());
	}
}
