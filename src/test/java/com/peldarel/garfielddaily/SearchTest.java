/*
 * Covers the keyword search typed into SearchText. Hits come back from ComicServer newest first,
 * and Prev and Next then walk the hit list and wrap at its ends instead of stepping by day. One
 * hit or none gives a message, a failed request gives the exception text, and an empty search
 * returns to day stepping. The hit list also survives recreation of the activity. Hits are read
 * from strips.txt, so the expected dates depend on that file.
 */
package com.peldarel.garfielddaily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class SearchTest extends AppTestCase {

	/** Types the text into SearchText and presses Enter, then waits for the search's outcome. */
	static void search(Activity activity, String text) throws InterruptedException {
		EditText searchText = (EditText) activity.findViewById(R.id.SearchText);
		searchText.setText(text);
		// Only an Enter press is dispatched, with no release.
		searchText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitLoaded(activity);
	}

	static String hitLabel(int year, int month, int dayOfMonth) {
		return labelFor(BrowseTest.day(year, month, dayOfMonth));
	}

	@Test
	public void hitsWrapWithPrevAndNextUntilAnEmptySearch() throws Exception {
		GarfieldDaily activity = launch().get();
		search(activity, "lasagna");
		// The labels fit three lasagna hits, newest first: 2011-03-05, 1999-01-04 and 1985-03-11.
		// From the first hit, Next wraps to the last one, and two Prevs go 1985 to 2011, then to
		// 1999.
		assertEquals(hitLabel(2011, Calendar.MARCH, 5), label(activity));
		click(activity, R.id.NextBtn);
		assertEquals(hitLabel(1985, Calendar.MARCH, 11), label(activity));
		click(activity, R.id.PrevBtn);
		click(activity, R.id.PrevBtn);
		assertEquals(hitLabel(1999, Calendar.JANUARY, 4), label(activity));

		// An empty search drops the hits, so Prev again steps one day, from 1999-01-04 to
		// 1999-01-03.
		search(activity, "");
		click(activity, R.id.PrevBtn);
		assertEquals(hitLabel(1999, Calendar.JANUARY, 3), label(activity));
	}

	@Test
	public void oneHitNoHitAndError() throws Exception {
		GarfieldDaily activity = launch().get();
		search(activity, "pooky");
		assertEquals(hitLabel(2004, Calendar.OCTOBER, 18), label(activity));
		click(activity, R.id.PrevBtn);
		assertEquals("The search results only had one Comic.", message(activity));

		search(activity, "no such strip");
		assertEquals("Sorry, the search for no such strip returned no comics.", message(activity));

		// With the server stopped, the search request fails. The finally block starts a new server
		// so later tests can connect.
		server.stop();
		try {
			search(activity, "odie");
			assertTrue(message(activity).startsWith("Search Exception: "));
		} finally {
			startServer();
		}
	}

	@Test
	public void saveAndPostUseTheHitsDate() throws Exception {
		GarfieldDaily activity = launch().get();
		// Answering yes to the age question lets Facebook posting through, as StartTest shows.
		dialogWith(StartTest.AGE_QUESTION).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		search(activity, "monday");
		activity.findViewById(R.id.EmailBtn).performClick();
		// The file is named after the hit's date, 2019-06-24, not today's.
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"GarfieldDaily/GarfieldDaily20190624.png");
		assertTrue(saved.length() > 0);

		activity.findViewById(R.id.FacebookBtn).performClick();
		// The posted address also comes from the hit's date: folder 2019 and file ga190624.gif.
		waitFor(() -> StartTest.posted("2019/ga190624.gif"), 10000);
	}

	@Test
	public void rotationKeepsTheHits() throws Exception {
		ActivityController<GarfieldDaily> controller = launch();
		search(controller.get(), "lasagna");
		click(controller.get(), R.id.PrevBtn);
		// recreate destroys the activity and builds a new one, as a rotation does, so the later
		// calls must use controller.get() again.
		controller.recreate();
		GarfieldDaily activity = controller.get();
		waitLoaded(activity);
		assertEquals(hitLabel(1999, Calendar.JANUARY, 4), label(activity));
		assertNotEquals(R.drawable.network_is_down, comicResId(activity));
		click(activity, R.id.PrevBtn);
		assertEquals(hitLabel(1985, Calendar.MARCH, 11), label(activity));
	}
}
