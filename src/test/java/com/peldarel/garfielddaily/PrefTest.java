/*
 * Checks the save done by EmailBtn and the preference that decides where it goes. By default a PNG
 * named after today lands in a GarfieldDaily folder under the public Pictures directory. After
 * PrefCheck is cleared on the Pref screen, reached from More, the save goes to a temporary file
 * and no Pictures folder is made. A new Pref screen then shows the box still cleared.
 */
package com.peldarel.garfielddaily;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PrefTest extends AppTestCase {

	/**
	 * Computed once when the class loads, for example 20190624, so a run that crosses midnight
	 * looks for the wrong name.
	 */
	static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());

	static File pictures() {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "GarfieldDaily");
	}

	static File[] tempSaves(long since) {
		// Only files modified at or after since count, so leftovers from earlier runs with the
		// same date prefix are ignored.
		return new File(System.getProperty("java.io.tmpdir")).listFiles((dir, name) -> name
				.startsWith("GarfieldDaily" + TODAY) && name.endsWith(".png") && new File(dir, name).lastModified() >= since);
	}

	@Test
	public void saveWritesThePngToPictures() throws Exception {
		GarfieldDaily activity = launch().get();
		activity.findViewById(R.id.EmailBtn).performClick();
		byte[] png = Files.readAllBytes(new File(pictures(), "GarfieldDaily" + TODAY + ".png").toPath());
		// A PNG file starts with the byte 0x89 followed by the letters PNG.
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(png, 4));
	}

	@Test
	public void saveComicOffWritesATemporaryFile() throws Exception {
		GarfieldDaily activity = launch().get();
		activity.findViewById(R.id.MoreBtn).performClick();
		GarfieldMore more = Robolectric.buildActivity(GarfieldMore.class, shadowOf(activity).getNextStartedActivity())
				.setup().get();
		// On More, a touch at (450, 280) opens the Pref screen.
		ScreensTest.touch(more, R.id.SplashView, 450, 280);
		Intent prefIntent = shadowOf(more).getNextStartedActivity();
		GarfieldPref pref = Robolectric.buildActivity(GarfieldPref.class, prefIntent).setup().get();
		assertTrue(((CheckBox) pref.findViewById(R.id.PrefCheck)).isChecked());
		pref.findViewById(R.id.PrefCheck).performClick();
		pref.findViewById(R.id.ReturnBtn).performClick();
		assertTrue(pref.isFinishing());
		shadowOf(more).receiveResult(prefIntent, shadowOf(pref).getResultCode(), shadowOf(pref).getResultIntent());
		assertFalse(more.isFinishing());

		long start = System.currentTimeMillis() / 1000 * 1000;
		activity.findViewById(R.id.EmailBtn).performClick();
		File[] saved = tempSaves(start);
		assertEquals(1, saved.length);
		saved[0].delete();
		assertFalse(pictures().exists());

		// A fresh Pref activity reads the stored setting, which shows the cleared box was saved.
		pref = Robolectric.buildActivity(GarfieldPref.class, prefIntent).setup().get();
		assertFalse(((CheckBox) pref.findViewById(R.id.PrefCheck)).isChecked());
	}
}
