/*
 * Tests the secondary screens on their own, each built straight from its class with no comic load,
 * so the class needs no ComicServer and doesn't extend AppTestCase. More is an image whose touch
 * bands, stacked by y, open Help, Bios and Apps or close More. Help pages through images by touch
 * regions. Bios lists characters and returns the picked row as its result code. Apps loads a web
 * page. Results between screens are handed over with receiveResult.
 */
package com.peldarel.garfielddaily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The More, Help, Bios and Apps screens at density 1.0, touched as a user touches them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Only ACTION_DOWN is sent, so a screen must act on the press alone. At density 1.0, pixels
	 * and dp are the same.
	 */
	static void touch(Activity activity, int viewId, float x, float y) {
		activity.findViewById(viewId).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	static Intent opened(Activity activity, Class<?> screen) {
		// getNextStartedActivity removes the intent it returns, so each touch must be followed by
		// exactly one call.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void moreOpensScreensAndRelaysResults() {
		GarfieldMore more = Robolectric.buildActivity(GarfieldMore.class).setup().get();
		touch(more, R.id.SplashView, 300, 40);
		Intent help = opened(more, GarfieldHelp.class);
		touch(more, R.id.SplashView, 300, 80);
		Intent bios = opened(more, GarfieldBios.class);
		touch(more, R.id.SplashView, 300, 120);
		opened(more, GarfieldApps.class);

		// Help's code 110 leaves More open.
		shadowOf(more).receiveResult(help, 110, new Intent());
		assertFalse(more.isFinishing());
		// A Bios pick of 4 finishes More with result 14, ten above the pick.
		shadowOf(more).receiveResult(bios, 4, new Intent());
		assertTrue(more.isFinishing());
		assertEquals(14, shadowOf(more).getResultCode());

		GarfieldMore back = Robolectric.buildActivity(GarfieldMore.class).setup().get();
		// The band at y 160 finishes More with 110, the same code Help returned.
		touch(back, R.id.SplashView, 300, 160);
		assertTrue(back.isFinishing());
		assertEquals(110, shadowOf(back).getResultCode());
	}

	static int page(Activity help) {
		// Each Help page is told apart by the resource id of its image.
		return shadowOf(((ImageView) help.findViewById(R.id.HelpView)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void helpPagesByMenuNextPrevAndExit() {
		GarfieldHelp help = Robolectric.buildActivity(GarfieldHelp.class).setup().get();
		touch(help, R.id.HelpView, 60, 190); // menu column: the Facebook page
		assertEquals(R.drawable.fb_comic, page(help));
		// The counts bring the pages to fixed ends: six Nexts from fb_comic reach pref_comic, and
		// twelve Prevs from there reach todays_comic.
		for (int i = 0; i < 6; i++)
			touch(help, R.id.HelpView, 430, 60); // Next
		assertEquals(R.drawable.pref_comic, page(help));
		for (int i = 0; i < 12; i++)
			touch(help, R.id.HelpView, 50, 60); // Prev
		assertEquals(R.drawable.todays_comic, page(help));
		touch(help, R.id.HelpView, 430, 290); // Exit
		assertEquals(R.drawable.helphome, page(help));
	}

	@Test
	public void biosListsTheCharactersAndReturnsThePick() {
		GarfieldBios bios = Robolectric.buildActivity(GarfieldBios.class).setup().get();
		// Each of the 12 rows needs a title with "First Appearance: ", a non-empty bio and an
		// icon.
		assertEquals(12, bios.getListAdapter().getCount());
		for (int i = 0; i < 12; i++) {
			View row = bios.getListAdapter().getView(i, null, bios.getListView());
			assertTrue(((TextView) row.findViewById(R.id.textLine)).getText().toString().contains("First Appearance: "));
			assertFalse(((TextView) row.findViewById(R.id.bioLine)).getText().toString().isEmpty());
			assertNotNull(((ImageView) row.findViewById(R.id.iconLine)).getDrawable());
		}
		View odie = bios.getListAdapter().getView(3, null, bios.getListView());
		// The run of spaces after the name is part of the expected text.
		assertEquals("Odie     First Appearance: 8-8-1978", ((TextView) odie.findViewById(R.id.textLine)).getText());
		BitmapDrawable icon = (BitmapDrawable) ((ImageView) odie.findViewById(R.id.iconLine)).getDrawable();
		// The icon is a BitmapDrawable, so its resource id is read from its bitmap.
		assertEquals(R.drawable.odie_head, shadowOf(icon.getBitmap()).getCreatedFromResId());

		// The clicked position becomes the result code: row 5 gives 5.
		shadowOf(bios.getListView()).performItemClick(5);
		assertTrue(bios.isFinishing());
		assertEquals(5, shadowOf(bios).getResultCode());
	}

	@Test
	public void appsLoadsTheSupportSite() {
		GarfieldApps apps = Robolectric.buildActivity(GarfieldApps.class).setup().get();
		// Only the last URL handed to the WebView is checked. Robolectric's WebView fetches
		// nothing.
		assertEquals("http://support.comicstrip.example/",
				shadowOf((WebView) apps.findViewById(R.id.AppsView)).getLastLoadedUrl());
	}
}
