package app.theme.fiery.kiss.sea.us.weather;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.CallLog;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

// Stand-in for the launcher, and the start: on Robolectric as the phone, with its call log, it
// places one widget (the host sends APPWIDGET_ENABLED, then APPWIDGET_UPDATE), lets the main
// looper run and saves what it shows as target/widget.png.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ComponentUpdateShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	static ShadowAppWidgetManager host() {
		return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int place() {
		Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
		int id = host().createWidget(scusProvider.class, R.layout.widget_main_2);
		idle();
		return id;
	}

	static Bitmap shown(int id) {
		ImageView view = host().getViewFor(id).findViewById(R.id.widget_2);
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void start() throws Exception {
		File file = new File("target/widget.png");
		FileOutputStream out = new FileOutputStream(file);
		shown(place()).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Wrote what the launcher shows to " + file.getAbsolutePath());
	}
}
