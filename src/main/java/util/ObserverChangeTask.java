/*
 * Runnable that first calls scusProvider.updateMissedCalls and then redraws the widget, both with
 * the context held by the given CallLogObserver.
 */
package util;

import app.theme.fiery.kiss.sea.us.weather.WidgetUpdateService;
import app.theme.fiery.kiss.sea.us.weather.scusProvider;

public class ObserverChangeTask implements Runnable {
	private final scusProvider.CallLogObserver observer;

	public ObserverChangeTask(scusProvider.CallLogObserver observer) {
		this.observer = observer;
	}

	@Override
	public void run() {
		scusProvider.updateMissedCalls(observer.context);
		WidgetUpdateService.update(observer.context);
	}
}
