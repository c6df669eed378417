/*
 * Redraws the widget by handing the context straight to scusProvider.refreshWidget; it keeps no
 * state and needs no start call.
 */
package app.theme.fiery.kiss.sea.us.weather;

import android.content.Context;

// Nothing starts this as an Android Service, and current Android refuses background service
// starts: it is a plain class that redraws every instance of the widget.
public class WidgetUpdateService {
	public static void update(Context context) {
		scusProvider.refreshWidget(context);
	}
}
