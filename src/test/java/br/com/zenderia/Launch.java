/*
 * Starts the test servers, finds the launcher activity through the package manager's launch
 * intent, and builds it through its whole lifecycle with that intent. It then draws the decor view
 * into a bitmap and writes it as a PNG under target. Native graphics mode is set so that drawing
 * on the Canvas produces pixels.
 */
package br.com.zenderia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start command: the launcher activity the manifest names, run as the phone would, then a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@SuppressWarnings("unchecked")
	@Test
	public void start() throws Exception {
		Host.startServers();
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The cast is unchecked because Class.forName returns Class<?>. It holds as long as the
		// manifest's launcher component is an Activity subclass.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
		Host.waitFor(() -> true);

		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so setup() must already have run
		// layout. A zero width or height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/screenshot.png");
		FileOutputStream out = new FileOutputStream(file);
		// The quality value of 100 has no effect for PNG, which is lossless.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
