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

	static void touch(Activity activity, int action, float x) {
		activity.findViewById(R.id.ComicImageView).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 200, 0));
	}

	static void tap(Activity activity, float x) {
		touch(activity, MotionEvent.ACTION_DOWN, x);
		touch(activity, MotionEvent.ACTION_UP, x);
	}

	static int controls(Activity activity) {
		return activity.findViewById(R.id.PrevBtn).getVisibility();
	}

	static float scale(Activity activity) {
		float[] values = new float[9];
		((ImageView) activity.findViewById(R.id.ComicImageView)).getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	@Test
	public void controlsHideAfterTenSecondsAndTapBringsThemBack() throws Exception {
		GarfieldDaily activity = launch().get();
		assertEquals(View.VISIBLE, controls(activity));
		waitFor(() -> controls(activity) == View.GONE, 15000);
		assertEquals(View.GONE, activity.findViewById(R.id.SearchText).getVisibility());

		tap(activity, 160);
		waitFor(() -> controls(activity) == View.VISIBLE, 3000);
	}

	@Test
	public void tapOnTheLeftOrRightThirdStepsByDay() throws Exception {
		GarfieldDaily activity = launch().get();
		tap(activity, 50);
		waitLoaded(activity);
		assertEquals(labelFor(BrowseTest.daysAgo(1)), label(activity));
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
		Thread.sleep(400);
		idle();
		assertEquals(2 * before, scale(activity), 0.001);
		assertEquals(View.VISIBLE, controls(activity));
	}
}
