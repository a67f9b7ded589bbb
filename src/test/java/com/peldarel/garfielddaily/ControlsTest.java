/*
 * Checks touch handling on the comic image of the launched screen: the controls hide on their own
 * and a tap brings them back, taps at the left or right step a day, a double tap zooms without
 * toggling the controls, one finger pans and two fingers zoom. Events are built by hand and sent
 * straight to ComicImageView, and the image matrix is read back to measure pan and zoom.
 */
package com.peldarel.garfielddaily;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.Date;

import org.junit.Test;

public class ControlsTest extends AppTestCase {

	/** A touch event with a pointer at each x, all at y 200. */
	static void touch(Activity activity, int action, float... xs) {
		// Each pointer's id is its index. Down and event times are 0, and precision 1 with the
		// other fields 0 gives plain finger events.
		MotionEvent.PointerProperties[] pointers = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			pointers[i] = new MotionEvent.PointerProperties();
			pointers[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 200;
		}
		activity.findViewById(R.id.ComicImageView).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, action, xs.length, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	static void tap(Activity activity, float x) {
		touch(activity, MotionEvent.ACTION_DOWN, x);
		touch(activity, MotionEvent.ACTION_UP, x);
	}

	static int controls(Activity activity) {
		// PrevBtn's visibility stands for all the controls. The first test also checks SearchText.
		return activity.findViewById(R.id.PrevBtn).getVisibility();
	}

	static float matrix(Activity activity, int index) {
		// getValues fills a row-major 3x3 array: MSCALE_X is index 0 and MTRANS_X index 2.
		float[] values = new float[9];
		((ImageView) activity.findViewById(R.id.ComicImageView)).getImageMatrix().getValues(values);
		return values[index];
	}

	static float scale(Activity activity) {
		return matrix(activity, Matrix.MSCALE_X);
	}

	@Test
	public void controlsHideAfterTenSecondsAndTapBringsThemBack() throws Exception {
		GarfieldDaily activity = launch().get();
		assertEquals(View.VISIBLE, controls(activity));
		// The 15 s limit leaves room over the ten seconds the test name gives. waitFor sleeps in
		// real time, so this test really takes that long.
		waitFor(() -> controls(activity) == View.GONE, 15000);
		assertEquals(View.GONE, activity.findViewById(R.id.SearchText).getVisibility());

		// x 160 lies between the left tap at 50 and the right tap at 300 that step days.
		tap(activity, 160);
		waitFor(() -> controls(activity) == View.VISIBLE, 3000);
	}

	@Test
	public void tapOnTheLeftOrRightThirdStepsByDay() throws Exception {
		GarfieldDaily activity = launch().get();
		tap(activity, 50);
		waitLoaded(activity);
		assertEquals(labelFor(BrowseTest.daysAgo(1)), label(activity));
		// The gap is longer than the 150 ms used for the double tap, so the two taps count as
		// separate single taps.
		Thread.sleep(350);
		tap(activity, 300);
		waitLoaded(activity);
		assertEquals(labelFor(new Date()), label(activity));
	}

	@Test
	public void doubleTapZoomsWithoutTogglingControls() throws Exception {
		GarfieldDaily activity = launch().get();
		float before = scale(activity);
		tap(activity, 160);
		Thread.sleep(150);
		tap(activity, 160);
		// Wait and idle past the double tap, so anything the taps posted for later has run before
		// the controls are checked as still visible.
		Thread.sleep(400);
		idle();
		assertEquals(2 * before, scale(activity), 0.001);
		assertEquals(View.VISIBLE, controls(activity));
	}

	@Test
	public void dragPansAndTwoFingersZoom() throws Exception {
		GarfieldDaily activity = launch().get();
		float x = matrix(activity, Matrix.MTRANS_X);
		touch(activity, MotionEvent.ACTION_DOWN, 150);
		touch(activity, MotionEvent.ACTION_MOVE, 180);
		// The finger moved from x 150 to 180, so the translation must grow by exactly 30.
		assertEquals(x + 30, matrix(activity, Matrix.MTRANS_X), 0.001);
		touch(activity, MotionEvent.ACTION_POINTER_UP, 180);

		float before = scale(activity);
		// The pointer index 1 goes into the action's index bits, so the event reads as the second
		// finger going down. The fingers start 100 apart (100 and 200), and the move puts them 200
		// apart (50 and 250), doubling the distance and the expected scale.
		touch(activity, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200);
		touch(activity, MotionEvent.ACTION_MOVE, 50, 250);
		assertEquals(2 * before, scale(activity), 0.001);
	}
}
