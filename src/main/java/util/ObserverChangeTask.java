package util;

import app.theme.fiery.kiss.sea.us.weather.WidgetUpdateService;
import app.theme.fiery.kiss.sea.us.weather.scusProvider;

public class ObserverChangeTask implements Runnable {
	private final scusProvider.ContactsContentObserver observer;

	public ObserverChangeTask(scusProvider.ContactsContentObserver observer) {
		this.observer = observer;
	}

	@Override
	public void run() {
		scusProvider.updateMissedCalls(observer.context);
		WidgetUpdateService.update(observer.context);
	}
}
