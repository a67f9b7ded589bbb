/*
 * Base for the app's Robolectric tests: once per test class it starts ComicServer on a free
 * loopback port and points the JVM's HTTP proxy properties at it, so the app's HTTP requests reach
 * that server. Subclasses call launch to start the launcher activity and wait for the first comic,
 * then drive the UI with click and read it back through label, message, dialogWith and comicResId.
 * Every wait polls by idling Robolectric's main looper, so work posted there gets run. The static
 * server field is shared by the class's tests, and a test that stops it must call startServer
 * again.
 */
package com.peldarel.garfielddaily;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import comics.ComicServer;

import java.nio.file.Path;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Runs the app against the comic server stand-in, set as the JVM's HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	static ComicServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port, read back through port(). The path is relative,
		// so the tests must run from the project root.
		server = new ComicServer(0, Path.of("stubs/comics/strips.txt"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		// A test that restarts the server gets a new port, and this line moves the proxy setting
		// to it.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@AfterClass
	public static void stopServer() {
		// A test that called startServer has replaced the field, so this stops the server started
		// last.
		server.stop();
	}

	/** Starts the manifest's launcher activity and waits for the first comic. */
	static ActivityController<GarfieldDaily> launch() throws Exception {
		// The launch intent comes from the manifest, so the test starts whatever activity is
		// marked as launcher there.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.peldarel.garfielddaily");
		// asSubclass throws ClassCastException when the launcher activity is not a GarfieldDaily.
		Class<? extends GarfieldDaily> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(GarfieldDaily.class);
		// setup drives the activity through create, start and resume, so the first load has begun
		// before the wait.
		ActivityController<GarfieldDaily> controller = Robolectric.buildActivity((Class<GarfieldDaily>) launcher, intent)
				.setup();
		waitLoaded(controller.get());
		return controller;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds; tasks and timers post results there. */
	static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		// The deadline is wall-clock time, and the condition is checked before the deadline on
		// each pass. So, with millis 20000, a condition that comes true at 19.99 s still passes.
		long end = System.currentTimeMillis() + millis;
		while (true) {
			idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			// The pause between polls gives threads other than the test's own time to post their
			// results.
			Thread.sleep(20);
		}
	}

	/** Waits until a comic is shown and no progress dialog is. */
	static void waitLoaded(Activity activity) throws InterruptedException {
		// Once a comic has been shown the image view keeps a drawable, so on later loads only the
		// progress-dialog half can hold the wait. Only the newest dialog is looked at.
		waitFor(() -> ((ImageView) activity.findViewById(R.id.ComicImageView)).getDrawable() != null
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog
						&& ShadowDialog.getLatestDialog().isShowing()), 20000);
	}

	static void click(Activity activity, int id) throws InterruptedException {
		activity.findViewById(id).performClick();
		// If the click starts no load, the wait returns on the first poll.
		waitLoaded(activity);
	}

	static String label(Activity activity) {
		return ((TextView) activity.findViewById(R.id.ComicLabel)).getText().toString();
	}

	static String labelFor(Date date) {
		return "Garfield Daily Comic: "
				+ android.text.format.DateFormat.getDateFormat(RuntimeEnvironment.getApplication()).format(date);
	}

	static int comicResId(Activity activity) {
		// Tests compare this id with R.drawable.network_is_down to tell the error image from a
		// downloaded comic.
		return shadowOf(((ImageView) activity.findViewById(R.id.ComicImageView)).getDrawable()).getCreatedFromResId();
	}

	/** The shown dialog that asks the message, or null. */
	static AlertDialog dialogWith(String message) {
		// getShownDialogs also lists dialogs that were dismissed, hence the isShowing test.
		// String.valueOf turns a null message into "null", which no question matches.
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof AlertDialog && dialog.isShowing()
					&& message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage())))
				return (AlertDialog) dialog;
		return null;
	}

	/** The message of the newest dialog, or null while it is a progress dialog or closed. */
	static String message(Activity activity) {
		// Before any dialog getLatestDialog gives null, and instanceof is false for null, so that
		// case returns null as well.
		if (!(ShadowDialog.getLatestDialog() instanceof AlertDialog) || !ShadowDialog.getLatestDialog().isShowing())
			return null;
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}
}
