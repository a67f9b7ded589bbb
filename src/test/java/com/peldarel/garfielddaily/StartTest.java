/*
 * Covers the first launch: today's comic with every control visible and the age question, then
 * what each answer does to Facebook posting. Posting is checked through the lines the Facebook
 * class logs under the tag "Facebook", read back with ShadowLog. The yes answer is checked in the
 * shared preferences, and a second launch must not ask again.
 */
package com.peldarel.garfielddaily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestCase {

	/**
	 * This text must match the dialog's message exactly, since dialogWith compares with equals.
	 */
	static final String AGE_QUESTION = "Is your age 13 or above?";

	/** The README's start command runs this test: it prints what the first screen shows. */
	@Test
	public void launcherShowsTodaysComicAndAsksAge() throws Exception {
		GarfieldDaily activity = launch().get();
		System.out.println(label(activity) + " - "
				+ (comicResId(activity) == R.drawable.network_is_down ? "network_is_down shown" : "comic shown"));
		assertEquals(labelFor(new Date()), label(activity));
		assertNotEquals(R.drawable.network_is_down, comicResId(activity));
		for (int id : new int[] { R.id.PrevBtn, R.id.NextBtn, R.id.TodayBtn, R.id.RandomBtn, R.id.DateBtn,
				R.id.EmailBtn, R.id.FacebookBtn, R.id.MoreBtn, R.id.SearchText })
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		assertNotNull(dialogWith(AGE_QUESTION));
	}

	/** Whether the Facebook stand-in was asked to publish the comic at this address. */
	static boolean posted(String comic) {
		// Facebook.dialog logs the action followed by key=value pairs, so a match is a
		// stream.publish whose parameters contain the comic's address.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Facebook"))
			if (item.msg.startsWith("stream.publish")
					&& item.msg.contains("http://support.comics-daily.example/comics/ga/" + comic))
				return true;
		return false;
	}

	@Test
	public void yesLetsFacebookPostingThroughAndIsKept() throws Exception {
		GarfieldDaily activity = launch().get();
		dialogWith(AGE_QUESTION).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// A yes is stored as AgeCode "1" in GarfieldDailyPreferences.
		assertEquals("1", activity.getSharedPreferences("GarfieldDailyPreferences", Context.MODE_PRIVATE)
				.getString("AgeCode", null));

		activity.findViewById(R.id.FacebookBtn).performClick();
		waitFor(() -> "Facebook posting completed.".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// The quoted parts are literal text, so 24 June 2019 gives "2019/ga190624.gif".
		assertTrue(posted(new SimpleDateFormat("yyyy/'ga'yyMMdd'.gif'").format(new Date())));

		launch().get();
		// Clicking yes dismissed the first dialog, so only a newly shown age question would match
		// here.
		assertNull(dialogWith(AGE_QUESTION));
	}

	@Test
	public void noKeepsFacebookClosed() throws Exception {
		GarfieldDaily activity = launch().get();
		dialogWith(AGE_QUESTION).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();

		activity.findViewById(R.id.FacebookBtn).performClick();
		// The expected message uses a curly apostrophe, which must match exactly.
		assertEquals("We’re sorry; we are unable to give you access to that feature.", message(activity));
		idle();
		assertNotEquals("Facebook posting completed.", ShadowToast.getTextOfLatestToast());
	}
}
