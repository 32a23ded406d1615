/*
 * Starts the app as its host would, with Robolectric as the host (no device or emulator can be had
 * here): the web-service stand-in first, then the manifest's application and its launcher activity,
 * with the permissions a user grants on first start. It waits for the issue check, prints the texts
 * of the visible views and writes a screenshot to target/screenshot.png. See README.md.
 */
package com.brimedex.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brimedex.stub.webservice.JournalWebService;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AppHost {

	public static final File SCREENSHOT = new File("target/screenshot.png");

	public static void main(String[] args) throws Exception {
		JournalWebService service = JournalWebService.start(JournalWebService.DEFAULT_PORT, new File("stubs/webservice/data"));
		Result result = JUnitCore.runClasses(AppHost.class);
		service.stop();
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName(), true,
				AppHost.class.getClassLoader()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		View screen = activity.getWindow().getDecorView();

		int message = app.getResources().getIdentifier("tvMessgaeText", "id", app.getPackageName());
		long end = System.currentTimeMillis() + 60000;
		String checkText = "";
		while (System.currentTimeMillis() < end && !(checkText.startsWith("Found") || checkText.startsWith("No ")
				|| checkText.startsWith("Error"))) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
			checkText = ((TextView) screen.findViewById(message)).getText().toString();
		}
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("== " + activity.getClass().getSimpleName() + ": the texts of the visible views ==");
		printTexts(screen);
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream(SCREENSHOT)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot: " + SCREENSHOT.getAbsolutePath() + " ==");
	}

	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "-";
			System.out.println(id + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
