/*
 * Robolectric tests that place the widget through the Launcher helpers and check the drawn bitmap:
 * weekday highlight, hour and minute colours, missed-call count, redraws on time broadcasts, the
 * tap action, the 12/24-hour setting and the state after the widget is disabled. Checks either
 * count pixels of one colour in boxes given as percents of the background, or compare whole bands
 * of rows before and after a change.
 */
package app.theme.fiery.kiss.sea.us.weather;

import static app.theme.fiery.kiss.sea.us.weather.Launcher.host;
import static app.theme.fiery.kiss.sea.us.weather.Launcher.idle;
import static app.theme.fiery.kiss.sea.us.weather.Launcher.place;
import static app.theme.fiery.kiss.sea.us.weather.Launcher.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.provider.AlarmClock;
import android.provider.CallLog;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

// On Robolectric's default screen the 222x148 background sits 8 px in from the bitmap's corner.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ComponentUpdateShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class scusProviderTest {
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * Pixels are compared as exact ARGB values, so blended edge pixels of these colours are not
	 * counted.
	 */
	int white = app.getColor(R.color.time_font_color), orange = app.getColor(R.color.battery_color_1);

	@Before
	public void forgetClickIntent() throws Exception {
		// The field name must match the provider's private static flag exactly. setBoolean(null,
		// …) works only because it is static; clearing it means no earlier test's value decides
		// whether the tap action is set.
		Field set = scusProvider.class.getDeclaredField("clickIntentSet");
		set.setAccessible(true);
		set.setBoolean(null, false);
	}

	// Pixels of one colour within a box given in percent of the background.
	static int count(Bitmap b, int color, int x0, int x1, int y0, int y1) {
		int n = 0;
		// Percents become pixels by truncating division. For x 3–17 and y 10–25, columns run
		// 8+6=14 to 8+37=45 (exclusive) and rows 8+14=22 to 8+37=45.
		for (int x = 8 + x0 * 222 / 100; x < 8 + x1 * 222 / 100; x++)
			for (int y = 8 + y0 * 148 / 100; y < 8 + y1 * 148 / 100; y++)
				if (b.getPixel(x, y) == color) n++;
		return n;
	}

	static int[] band(Bitmap b, int y0, int y1) {
		// For y 85–100 the band starts at row 8+125=133. The length is width*15*148/100, about
		// 22.2 rows, and getPixels fills 22 whole rows. Any tail entries stay 0 in every array, so
		// comparisons are unaffected.
		int[] pixels = new int[b.getWidth() * (y1 - y0) * 148 / 100];
		b.getPixels(pixels, 0, b.getWidth(), 0, 8 + y0 * 148 / 100, b.getWidth(), pixels.length / b.getWidth());
		return pixels;
	}

	void call(int type, int isNew) {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.TYPE, type);
		values.put(CallLog.Calls.NEW, isNew);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
		idle();
	}

	@Test
	public void drawsWeekdaysTimeAndMissedCalls() {
		Bitmap b = shown(place());
		// DAY_OF_WEEK counts Sunday as 1, so index 0 is Sunday. That is the first of seven
		// columns, each 14% wide, starting at 3%.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		for (int i = 0; i < 7; i++) {
			// Only today's column may contain orange, and today's column must contain no white.
			assertEquals("weekday " + i, i == today, count(b, orange, 3 + 14 * i, 17 + 14 * i, 10, 25) > 0);
			assertEquals("weekday " + i, i != today, count(b, white, 3 + 14 * i, 17 + 14 * i, 10, 25) > 0);
		}
		assertTrue("hour", count(b, white, 0, 100, 25, 55) > 0);
		assertTrue("minute", count(b, orange, 0, 100, 55, 75) > 0);
		assertTrue("PHONE:0", count(b, white, 0, 100, 85, 100) > 0);
	}

	@Test
	public void redrawsOnTimeTickTimeSetAndZoneChange() {
		Bitmap b = shown(place());
		for (String action : new String[] { Intent.ACTION_TIME_TICK, Intent.ACTION_TIME_CHANGED,
				Intent.ACTION_TIMEZONE_CHANGED }) {
			// Erasing to 0 (transparent) means a nonzero pixel at (119, 82), the centre of the
			// background (8+111, 8+74), proves a redraw. It must land in this same Bitmap object
			// for the check to pass.
			b.eraseColor(0);
			app.sendBroadcast(new Intent(action));
			idle();
			assertNotEquals(action, 0, b.getPixel(119, 82));
		}
	}

	@Test
	public void missedCallChangesTheDrawnCount() {
		Bitmap b = shown(place());
		int[] none = band(b, 85, 100);
		call(CallLog.Calls.MISSED_TYPE, 1);
		assertFalse(Arrays.equals(none, band(b, 85, 100)));
	}

	@Test
	public void callsNotMissedOrNotNewAreNotCounted() {
		Bitmap b = shown(place());
		int[] none = band(b, 85, 100);
		// Neither a new incoming call nor an already-seen missed call may change the count band.
		call(CallLog.Calls.INCOMING_TYPE, 1);
		call(CallLog.Calls.MISSED_TYPE, 0);
		assertArrayEquals(none, band(b, 85, 100));
	}

	@Test
	public void noCursorKeepsTheCount() {
		Bitmap b = shown(place());
		call(CallLog.Calls.MISSED_TYPE, 1);
		int[] one = band(b, 85, 100);
		// With no provider left for the call-log authority, the redraw triggered by notifyChange
		// has no call data to read. The band must stay as it was with one missed call.
		ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, null);
		app.getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
		idle();
		assertArrayEquals(one, band(b, 85, 100));
	}

	@Test
	public void tapOpensTheClockApp() {
		// The filter needs CATEGORY_DEFAULT because implicit activity intents resolve only against
		// filters carrying it; without it ClickIntentFactory would find nothing.
		ComponentName clock = new ComponentName("clock", "clock.Alarms");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(clock);
		IntentFilter filter = new IntentFilter(AlarmClock.ACTION_SHOW_ALARMS);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(clock, filter);
		host().getViewFor(place()).findViewById(R.id.widget_clock_2).performClick();
		assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void noClockAppNoTapAction() {
		// With no clock app installed, ClickIntentFactory gives null, so the clock view must get
		// no click listener at all.
		assertFalse(host().getViewFor(place()).findViewById(R.id.widget_clock_2).hasOnClickListeners());
	}

	@Test
	public void followsThe12Or24HourSetting() {
		TimeZone zone = TimeZone.getDefault();
		// A zone where it is now 15 o'clock, "15" in 24-hour and "03" in 12-hour format.
		int offset = Math.floorMod(15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 12, 24) - 12;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
		try {
			// The widget is first drawn in 24-hour mode as "15". After the switch to 12-hour, a
			// tick redraws the hour as "03", so the band must differ.
			Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
			Bitmap b = shown(place());
			int[] hour24 = band(b, 25, 55);
			Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
			app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
			idle();
			assertFalse(Arrays.equals(hour24, band(b, 25, 55)));
		} finally {
			// The default zone is process-wide, so it is restored even when the assertion fails,
			// keeping later tests in the original zone.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void removedWidgetIsNoLongerRedrawn() {
		int id = place();
		// DISABLED is sent straight to the provider. After it, the test requires the last drawn
		// bitmap to be recycled, with neither the tick nor the missed call drawing a new one.
		host().getAppWidgetProviderFor(id).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		call(CallLog.Calls.MISSED_TYPE, 1);
		assertTrue(shown(id).isRecycled());
	}
}
