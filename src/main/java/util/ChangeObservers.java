/*
 * Keeps one static broadcast receiver that redraws the widget on each minute tick, manual time
 * change and time zone change, so the clock stays current. register must run before unregister has
 * anything to remove.
 */
package util;

import app.theme.fiery.kiss.sea.us.weather.WidgetUpdateService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ChangeObservers {
	private static BroadcastReceiver receiver;

	// A widget's receiver context may not register receivers, so the application context does.
	public static void register(Context context) {
		// TIME_TICK is delivered only to receivers registered at run time, never to ones declared
		// in the manifest, so this filter has to be registered in code.
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				WidgetUpdateService.update(context);
			}
		};
		context.getApplicationContext().registerReceiver(receiver, filter);
	}

	public static void unregister(Context context) {
		// With no receiver stored this does nothing, and clearing the field makes a second call a
		// no-op too.
		if (receiver != null) {
			context.getApplicationContext().unregisterReceiver(receiver);
			receiver = null;
		}
	}
}
