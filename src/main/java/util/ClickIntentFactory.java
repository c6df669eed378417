/*
 * Builds the tap action that opens a clock app's alarm list. It gives null when no installed
 * activity handles that intent, so callers must check for null.
 */
package util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;

public class ClickIntentFactory {
	public static PendingIntent create(Context context) {
		Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			return null;
		}
		return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
	}
}
