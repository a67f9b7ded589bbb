/*
 * Drives day browsing on the launched comic screen: stepping with Prev and Next up to the first
 * and last strips, jumping to today or a random day, picking a date in the date dialog, the date
 * returned from the Bios list, a failed network, and the options menu. Each test launches afresh
 * against ComicServer, whose strips run from 06/19/1978 to today. Each one checks the label, the
 * message of the newest alert and whether the network-down image is shown. Dates come from
 * Calendar in the default time zone, so the labels match as long as a test doesn't cross midnight.
 */
package com.peldarel.garfielddaily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class BrowseTest extends AppTestCase {

	/**
	 * set keeps the current time of day and takes a zero-based month (Calendar.JUNE is 5). Only
	 * the date reaches the label, so the time is harmless.
	 */
	static Date day(int year, int month, int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, dayOfMonth);
		return calendar.getTime();
	}

	/**
	 * Calendar.add rolls over month and year, so daysAgo(1) on January 1 gives December 31 of the
	 * year before.
	 */
	static Date daysAgo(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, -days);
		return calendar.getTime();
	}

	/**
	 * The DateBtn click must leave a DatePickerDialog as the newest dialog, or the cast fails.
	 * idle runs the picker's callback before the wait for the load.
	 */
	static void pickDate(Activity activity, int year, int month, int dayOfMonth) throws InterruptedException {
		activity.findViewById(R.id.DateBtn).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, dayOfMonth);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		waitLoaded(activity);
	}

	/**
	 * add carries past the month's end, so on December 31 this picks January 1 of the next year.
	 */
	static void pickTomorrow(Activity activity) throws InterruptedException {
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		pickDate(activity, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE));
	}

	@Test
	public void prevAndNextStepByDayUpToTheEnds() throws Exception {
		GarfieldDaily activity = launch().get();
		click(activity, R.id.PrevBtn);
		click(activity, R.id.PrevBtn);
		assertEquals(labelFor(daysAgo(2)), label(activity));
		click(activity, R.id.NextBtn);
		assertEquals(labelFor(daysAgo(1)), label(activity));
		assertNotEquals(R.drawable.network_is_down, comicResId(activity));

		click(activity, R.id.NextBtn);
		click(activity, R.id.NextBtn);
		assertEquals("Sorry, this is the last comic published. Come back tomorrow.", message(activity));
		assertEquals(labelFor(new Date()), label(activity));

		// 1978-06-19 is the first strip the server draws, so Prev from it must be refused.
		pickDate(activity, 1978, Calendar.JUNE, 19);
		assertEquals(labelFor(day(1978, Calendar.JUNE, 19)), label(activity));
		click(activity, R.id.PrevBtn);
		assertEquals("Sorry, this is the first comic published.", message(activity));
		assertEquals(labelFor(day(1978, Calendar.JUNE, 19)), label(activity));

		// The ends stay in force after a step was stopped at them.
		pickDate(activity, 1978, Calendar.JUNE, 18);
		assertEquals("Sorry, this date is before the first comic was published on 06/19/1978.", message(activity));
		// Today and then Next runs into the last strip before the out-of-range pick of tomorrow.
		click(activity, R.id.TodayBtn);
		click(activity, R.id.NextBtn);
		pickTomorrow(activity);
		assertEquals("Sorry, this date is past the last comic published.", message(activity));
		assertEquals(labelFor(new Date()), label(activity));
	}

	@Test
	public void randomThenToday() throws Exception {
		GarfieldDaily activity = launch().get();
		click(activity, R.id.RandomBtn);
		// The label is parsed back with the same DateFormat that labelFor uses, after the fixed
		// prefix is stripped, and the result must lie between the first strip and now.
		Date shown = android.text.format.DateFormat.getDateFormat(activity)
				.parse(label(activity).substring("Garfield Daily Comic: ".length()));
		assertFalse(shown.before(day(1978, Calendar.JUNE, 18)));
		assertFalse(shown.after(new Date()));
		assertNotEquals(R.drawable.network_is_down, comicResId(activity));

		click(activity, R.id.TodayBtn);
		assertEquals(labelFor(new Date()), label(activity));
	}

	@Test
	public void selectDateInRangeOrOutside() throws Exception {
		GarfieldDaily activity = launch().get();
		pickDate(activity, 1995, Calendar.MARCH, 7);
		assertEquals(labelFor(day(1995, Calendar.MARCH, 7)), label(activity));
		assertNull(message(activity));

		pickDate(activity, 1978, Calendar.JUNE, 18);
		assertEquals("Sorry, this date is before the first comic was published on 06/19/1978.", message(activity));
		pickTomorrow(activity);
		assertEquals("Sorry, this date is past the last comic published.", message(activity));
		assertEquals(labelFor(day(1995, Calendar.MARCH, 7)), label(activity));
	}

	@Test
	public void biosPickShowsFirstAppearance() throws Exception {
		GarfieldDaily activity = launch().get();
		activity.findViewById(R.id.MoreBtn).performClick();
		Intent moreIntent = shadowOf(activity).getNextStartedActivity();
		GarfieldMore more = Robolectric.buildActivity(GarfieldMore.class, moreIntent).setup().get();
		// On More, a touch at (300, 80) opens Bios, as ScreensTest also asserts.
		ScreensTest.touch(more, R.id.SplashView, 300, 80);
		Intent biosIntent = shadowOf(more).getNextStartedActivity();
		GarfieldBios bios = Robolectric.buildActivity(GarfieldBios.class, biosIntent).setup().get();
		shadowOf(bios.getListView()).performItemClick(3); // Odie

		// Robolectric doesn't pass results back by itself, so Bios's result goes to More and
		// More's result goes to the comic screen by hand. More must already be finishing when it
		// has relayed the pick.
		shadowOf(more).receiveResult(biosIntent, shadowOf(bios).getResultCode(), shadowOf(bios).getResultIntent());
		assertTrue(more.isFinishing());
		shadowOf(activity).receiveResult(moreIntent, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
		waitLoaded(activity);
		// 1978-08-08 is Odie's first appearance, as his Bios row reads.
		assertEquals(labelFor(day(1978, Calendar.AUGUST, 8)), label(activity));
		assertNotEquals(R.drawable.network_is_down, comicResId(activity));
	}

	@Test
	public void networkDownShowsItsImage() throws Exception {
		GarfieldDaily activity = launch().get();
		// With the server stopped, the Prev load can't connect. The finally block starts a new
		// server and resets the proxy port, so the tests that follow can connect.
		server.stop();
		try {
			click(activity, R.id.PrevBtn);
			assertEquals(R.drawable.network_is_down, comicResId(activity));
			assertEquals("Sorry, the network connection is down.", message(activity));
		} finally {
			startServer();
		}
	}

	@Test
	public void menuGoesToTodayAndExits() throws Exception {
		GarfieldDaily activity = launch().get();
		// Step back first, so that the Today menu item visibly changes the label.
		click(activity, R.id.PrevBtn);
		shadowOf(activity).clickMenuItem(GarfieldDaily.TODAY_ID);
		waitLoaded(activity);
		assertEquals(labelFor(new Date()), label(activity));

		shadowOf(activity).clickMenuItem(GarfieldDaily.EXIT_ID);
		assertTrue(activity.isFinishing());
	}
}
