/*
 * Routes the by-component update through the per-id update.
 */
package app.theme.fiery.kiss.sea.us.weather;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

// Stand-in for the launcher's AppWidgetManager update by component, which Robolectric leaves
// empty: the views go to every widget placed for that provider.
@Implements(AppWidgetManager.class)
public class ComponentUpdateShadow extends ShadowAppWidgetManager {
	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		updateAppWidget(getAppWidgetIds(provider), views);
	}
}
