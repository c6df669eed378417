/*
 * Draws a home-screen clock widget as one bitmap showing the hour, the minute, a row of weekday
 * names with today highlighted, and the count of new missed calls. onEnabled registers a call-log
 * observer and takes a first missed-call count, and onDisabled undoes both and frees the bitmap.
 * refreshWidget goes through buildViews, which refreshes the ClockFormatter patterns, then
 * renderWidgetBitmap and drawWidgetContent, and the result is pushed to every instance of this
 * provider. The bitmap and canvas are static and reused across renders, and drawWidgetContent
 * relies on renderWidgetBitmap having created the canvas first.
 */
package app.theme.fiery.kiss.sea.us.weather;

import util.ChangeObservers;
import util.ClickIntentFactory;
import util.ClockFormatter;
import util.FontCache;
import util.ObserverChangeTask;
import util.ScreenMetrics;
import util.WeekdayNames;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.RemoteViews;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

public class scusProvider extends AppWidgetProvider {
	// screen widget
	private static final float maxWidth = ScreenMetrics.getWidth() > 1000 ? 900 : 750;
	private static final float maxHeight = ScreenMetrics.getWidth() > 1000 ? 600 : 500;
	private static final float aspectRatio = maxHeight / maxWidth;
	/**
	 * On a 1080 px screen the scale is 900/1080 ≈ 0.833, so the width is min(900, 900) = 900 and
	 * the height 600; on a 720 px screen it is 750/1080 ≈ 0.694, giving width 500 and height 500 ×
	 * 0.667 ≈ 333.
	 */
	private static final float scaleFactor = maxWidth / 1080f;
	private static final int widgetWidth = (int)Math.min(scaleFactor * ScreenMetrics.getWidth(), maxWidth);
	private static final int widgetHeight = (int)(widgetWidth * aspectRatio);
	/**
	 * Added on each side, so the bitmap is two paddings larger than the widget box in both
	 * directions.
	 */
	private static final int padding = ScreenMetrics.dpToPx(8.0F);

	/**
	 * Kept static so onDisabled can unregister the same observer that onEnabled registered.
	 */
	private static ContentObserver contentObserver;

	private static PendingIntent clickIntent;
	/**
	 * Makes ClickIntentFactory.create run only once per process, even when it returns null.
	 */
	private static boolean clickIntentSet = false;
	private static boolean is12HourFormat = false;
	private static String[] weekDayNames = { "Sun", "Mon", "Tue", "Wed", "Thu",
		"Fri", "Sat" };
	static String[] lookupKeys = { "numUnreadConversations", };
	/**
	 * Written by updateMissedCalls and read while drawing; it keeps its previous value when the
	 * query fails or yields no cursor.
	 */
	private static int missedCallCount;
	
	private static Bitmap widgetBitmap;
	private static Canvas widgetCanvas;
	
    /** A missed call shows up as a call of type 'Calls.MISSED_TYPE'.  But new
     * missed calls are, in addition, marked as new. 
     */
    public static void updateMissedCalls(Context context) {
        Cursor c = null;
        try {
            // Counts call-log rows whose type is MISSED_TYPE and whose NEW flag is 1, so missed
            // calls that are already seen are not counted.
            c = context.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI, null,
                    android.provider.CallLog.Calls.TYPE + " = "
                            + android.provider.CallLog.Calls.MISSED_TYPE
                            + " and " + android.provider.CallLog.Calls.NEW
                            + " = 1", null, null);
            if (c != null) {
            	missedCallCount = c.getCount();
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even when the query or count throws.
            if (c != null) {
                c.close();
            }
        }
    }
    

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		WidgetUpdateService.update(context);
	}

	@Override
	public void onAppWidgetOptionsChanged(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId,
			Bundle newOptions) {
	}

	@Override
	public void onEnabled(Context context) {
		ContentResolver r = context.getContentResolver();
        
		// notifyForDescendants is true, so changes under any sub-URI of the call log also trigger
		// the observer.
		contentObserver = new CallLogObserver(context);
		
        r.registerContentObserver(CallLog.Calls.CONTENT_URI, true, contentObserver);
        
        // Takes an initial count so the first render already has a number.
        updateMissedCalls(context);
		
		ChangeObservers.register(context);
	}

	@Override
	public void onDisabled(Context context) {
	    releaseBitmap();
	    ContentResolver r = context.getContentResolver();
        // Guards against a process where onEnabled did not run and the observer was never created.
        if (contentObserver != null) {
            r.unregisterContentObserver(contentObserver);
        }
		
		ChangeObservers.unregister(context);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
	}

	
	public static void refreshWidget(Context context) {
		RemoteViews remoteViews = buildDefaultViews(context);
		pushWidgetUpdate(context, remoteViews);
	}

	private static void releaseBitmap() {
		// The canvas is cleared along with the bitmap so that renderWidgetBitmap builds a new
		// canvas bound to the new bitmap.
		if (widgetBitmap != null && !widgetBitmap.isRecycled()) {
			widgetBitmap.recycle();
			widgetBitmap = null;
		}
		if (widgetCanvas != null) { 
			widgetCanvas = null;
		}
	}

	private static RemoteViews buildViews(Context context, boolean forceUpdate) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.widget_main_2);
		// The formatter patterns are set before rendering so the drawing code reads values in the
		// current 12/24-hour setting.
		updateDateFormats(context, forceUpdate);
		
		Bitmap drawTextBitmap = renderWidgetBitmap(context);
		remoteViews.setImageViewBitmap(R.id.widget_2, drawTextBitmap);

		if (!clickIntentSet) {
			clickIntent = ClickIntentFactory.create(context);
			clickIntentSet = true;
		}
		if (clickIntent != null) {
			remoteViews.setOnClickPendingIntent(R.id.widget_clock_2, clickIntent);
		}
		return remoteViews;
	}

	private static RemoteViews buildDefaultViews(Context context) {
		return buildViews(context, false);
	}

	private static void updateDateFormats(Context context, Boolean force) {
	
		if (DateFormat.is24HourFormat(context)) {
			ClockFormatter.getInstance().setTimePattern(
					"HH", "mm");
			is12HourFormat = false;
		} else {
			ClockFormatter.getInstance().setTimePattern(
					"hh", "mm");
			is12HourFormat = true;
		}
		ClockFormatter.getInstance().setDatePattern("MMMM",
				"d", "yyyy");

		ClockFormatter.getInstance()
				.refresh(context);
		ClockFormatter.getInstance().setWeekdayPattern(
				"EEE", Locale.getDefault());

	}

	

	private static Bitmap renderWidgetBitmap(Context context) {
		// Allocated lazily; on a 1080 px screen it is (900 + 2·padding) by (600 + 2·padding)
		// pixels in ARGB_8888.
		if (widgetBitmap == null) {
			widgetBitmap = Bitmap.createBitmap(widgetWidth + padding * 2, widgetHeight + padding * 2, Bitmap.Config.ARGB_8888);
		}
		if (widgetCanvas == null) {
	        widgetCanvas = new Canvas(widgetBitmap);
		}
		// Clears the previous frame, because the same bitmap is redrawn on each refresh.
		widgetBitmap.eraseColor(Color.TRANSPARENT);
        drawWidgetContent(context);
    
        return widgetBitmap;
    }
    private static void drawWidgetContent(Context context){
    	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		Bitmap bgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_bg_2);
		Bitmap separatorBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget2_font);
    	Matrix matrix = new Matrix();  
    	// A unit scale, so createBitmap yields a copy of the background at its decoded size.
    	matrix.postScale(1, 1);
    	bgBitmap = Bitmap.createBitmap(bgBitmap, 0, 0, bgBitmap.getWidth(), bgBitmap.getHeight(), matrix, true);
    	
    	int w = bgBitmap.getWidth(); 
		int h = bgBitmap.getHeight(); 
		
		
		// Centres the background in the widget box; for example, widgetWidth 900 and w 800 give
		// left = padding + 50.
		int left = padding + (widgetWidth - w) / 2;
		int top = padding + (widgetHeight - h) / 2;
		
		widgetCanvas.drawBitmap(bgBitmap, left, top, paint);        	
		
		/**Draw the separator image at 25% and 75% of the height **/
		widgetCanvas.drawBitmap(separatorBitmap, left + (w-separatorBitmap.getWidth())/2, top + (int) (25 * h / 100f), paint);
		widgetCanvas.drawBitmap(separatorBitmap, left + (w-separatorBitmap.getWidth())/2, top + (int) (75 * h / 100f), paint);
		
		/**Draw time **/
		String hourChar = "";
		String timeChar = "";
		// Only the hour, minute and weekday results are used in the drawing below.
		ClockFormatter.getInstance().getTime();
		String hour = ClockFormatter.getInstance().getHour();
		String time = ClockFormatter.getInstance().getMinute();
		ClockFormatter.getInstance().getMonth();
		ClockFormatter.getInstance().getDay();
		ClockFormatter.getInstance().getYear();
		String day = ClockFormatter.getInstance().getWeekday();
		
		try {
			// Hour and minute are shown through the string resources named "num_<value>"
			R.string resString = new R.string();
			// The hour text becomes a field name, so "07" looks up num_07. If either field is
			// missing, neither hourChar nor timeChar is assigned and the time is not drawn.
			hour = "num_" + hour;
			Field stringField = R.string.class.getField(hour);
			int id = stringField.getInt(resString);
			time = "num_" + time;
			Field stringField2 = R.string.class.getField(time);
			int id2 = stringField2.getInt(resString);
			
			hourChar = context.getResources().getString(id);
			timeChar = context.getResources().getString(id2);
			
		} 
		catch (NoSuchFieldException e) 
		{
			e.printStackTrace();
		} 
		catch (IllegalAccessException e) 
		{
			e.printStackTrace();
		} 
		catch (IllegalArgumentException e) 
		{
			e.printStackTrace();
		}	
		
		Rect bounds = new Rect();
		paint.setTypeface(FontCache.getTypeface(context, context.getResources().getString(R.string.time_font_type_2)));
		// Both parts must have resolved before anything is drawn, so the hour never appears
		// without the minute.
		if(!TextUtils.isEmpty(hourChar) && !TextUtils.isEmpty(timeChar)) {
			
			String hourUpper = hourChar.toUpperCase();
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(context.getResources().getDimension(R.dimen.time_font_size_2));
			paint.setColor(context.getResources().getColor(R.color.time_font_color));
			paint.getTextBounds(hourUpper, 0, hourUpper.length(), bounds);
			int hourX = left + (w-hourUpper.length())/2;
			// The hour baseline is 30% of the background height plus the measured text height; the
			// minute below it uses 55%.
			int hourY = top + (int) (30 * h / 100f) + bounds.height();
			widgetCanvas.drawText(hourUpper, hourX, hourY, paint);
			
			String timeUpper = timeChar.toUpperCase();
			paint.setColor(context.getResources().getColor(R.color.battery_color_1));
			paint.getTextBounds(timeUpper, 0, timeUpper.length(), bounds);
			int timeX = left + (w-timeUpper.length())/2;
			int timeY = top + (int) (55 * h / 100f) + bounds.height();
			widgetCanvas.drawText(timeUpper, timeX, timeY, paint);
		}
		
		// The weekday is translated through the string resource of the same name
		try {
			R.string resString = new R.string();
			// The weekday from the formatter, such as "Mon", is used as a field name. If there is
			// no such resource, day keeps its untranslated value.
			Field stringField = R.string.class.getField(day);
			int id = stringField.getInt(resString);
			day = context.getResources().getString(id);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		
		paint.setTypeface(FontCache.getTypeface(context, context.getResources().getString(R.string.other_font_type_2)));
		// The seven default names are passed to WeekdayNames.load.
		List<String> weekNameList = WeekdayNames.load(context, weekDayNames);
    	for(int i=0;i<weekNameList.size();i++) {
    		String item = weekNameList.get(i);
    		paint.setTextAlign(Paint.Align.CENTER);
    		paint.setTextSize(context.getResources().getDimension(R.dimen.week_font_size_2));
    		
    		paint.getTextBounds(item, 0, item.length(), bounds);
			// Columns start at 10% of the width and step by 14%, so the seventh name (i = 6) sits
			// at 94%.
			float xp = i * 14f + 10f;
    		int xpInt = left + (int) ((xp * w / 100f));
			
    		int ypInt = top + (int) (10 * h / 100f) + bounds.height();
    		// The comparison with day happens before the uppercase conversion, so it matches the
    		// translated name as loaded.
    		if(item.equals(day)) {
    			paint.setColor(context.getResources().getColor(R.color.battery_color_1));
    		} else {
    			paint.setColor(context.getResources().getColor(R.color.time_font_color));
    		}
    		item = item.toUpperCase();
    		widgetCanvas.drawText(item, xpInt, ypInt, paint);
    	}
		
		String callText = context.getString(R.string.phone) + ":";
		callText = callText.toUpperCase();
		// The count is appended after uppercasing, giving text such as "PHONE:3" when the resource
		// reads "Phone".
		callText = callText + missedCallCount;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(context.getResources().getDimension(R.dimen.call_font_size));
    	paint.setColor(context.getResources().getColor(R.color.time_font_color));
    	paint.getTextBounds(callText, 0, callText.length(), bounds);
    	int callX = left + (w-callText.length())/2;
    	int callY = top + (int) (85 * h / 100f) + bounds.height();
    	widgetCanvas.drawText(callText, callX, callY, paint);
    }

	private static void pushWidgetUpdate(Context context,
			RemoteViews remoteViews) {
		// The ComponentName covers the whole provider class, so every placed instance receives the
		// same views.
		ComponentName myWidget = new ComponentName(context,
				scusProvider.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(myWidget, remoteViews);
	}
	
	public class CallLogObserver extends ContentObserver {
		public Context context;

		public CallLogObserver(Context context) {
			// The Handler binds to the looper of the thread that constructs the observer, and
			// onChange callbacks are delivered there.
			super(new Handler());
			this.context = context;
		}
		
		@Override
		public void onChange(boolean selfChange) {
			Log.i("bhjHGmYWProvider", "CallLogObserver , onChange");
			// The work is posted as an ObserverChangeTask to a new Handler rather than run
			// directly inside onChange.
			Handler h = new Handler();
			ObserverChangeTask r = new ObserverChangeTask(this);
			h.post(r);
			super.onChange(selfChange);
			
		}
	}

}
