/*
 * Steps through help pages shown in one ImageView, with imgPtr tracking the page from 0, the help
 * home image, to 11. Each touch is mapped to a page change by hard-coded pixel regions chosen by
 * screen density: home-menu rows jump straight to a page, while Next and Prev step by one, clamped
 * to 1..11, and Exit returns to 0. The image is swapped only when the page number changed.
 */
package com.peldarel.garfielddaily;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class GarfieldHelp extends Activity implements View.OnTouchListener {

	/**
	 * Starts at 0, the help home page; the first image on screen comes from the layout, not from
	 * onTouch.
	 */
	private int imgPtr = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.help);

		// Initialize Intent response flag to none
		Intent in = new Intent();
		setResult(110, in);

		ImageView imgView = (ImageView) findViewById(R.id.HelpView);
		imgView.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Saved so the image is reloaded only when this touch moved to a different page.
		int svPtr = imgPtr;

		float den = getResources().getDisplayMetrics().density;

		// Exact float comparisons: densities other than 1.0, 1.5 or at least 2.0 match no branch
		// and the touch changes nothing.
		if (den == 1.5) {
			Rect rectf = new Rect();
			v.getLocalVisibleRect(rectf);

			float xval = event.getX();
			float yval = event.getY();

			// Scale touch coordinates down on wide screens
			if (rectf.width() > 900) {
				// Example: on a view wider than 900 pixels a tap at x 800 becomes 700, landing in
				// the Next band 630–740 of the smaller reference layout.
				xval = (float) (xval * .875);
				yval = (float) (yval * .875);
			}

			// On the home page a tap at x 270 or more falls to the else branch, so a tap in the
			// Next band moves from page 0 to page 1.
			if (imgPtr == 0 && xval < 270) {
				// Todays comic
				if (yval > 90 && yval < 130)
					imgPtr = 1;

				// Random comic
				if (yval > 140 && yval < 180)
					imgPtr = 4;

				// Date comic
				if (yval > 190 && yval < 230)
					imgPtr = 5;

				// Search comic
				if (yval > 230 && yval < 270)
					imgPtr = 6;

				// FB comic
				if (yval > 280 && yval < 320)
					imgPtr = 7;

				// Email comic
				if (yval > 330 && yval < 370)
					imgPtr = 9;

				// Comic info
				if (yval > 380 && yval < 420)
					imgPtr = 10;

				// Preferences
				if (yval > 430 && yval < 470)
					imgPtr = 11;

			} else {
				// Next
				if (xval > 630 && xval < 740) {
					if (yval > 70 && yval < 140) {
						imgPtr++;
						// Clamped so Next on the last page stays at 11.
						if (imgPtr > 11)
							imgPtr = 11;
					}

					// Exit
					if (yval > 420 && yval < 470)
						imgPtr = 0;
				}

				// Prev
				if (xval > 55 && xval < 165) {
					if (yval > 70 && yval < 140) {
						imgPtr--;
						// Prev never returns to home: from page 1 it stays at 1, and only Exit
						// reaches 0.
						if (imgPtr < 1)
							imgPtr = 1;
					}
				}
			}
		} else if (den == 1.0) {
			// Coordinates here are used unscaled, without the wide-screen check of the 1.5 branch.
			if (imgPtr == 0 && event.getX() < 130) {
				if (event.getY() > 60 && event.getY() < 85)
					imgPtr = 1;
				if (event.getY() > 90 && event.getY() < 115)
					imgPtr = 4;
				if (event.getY() > 120 && event.getY() < 145)
					imgPtr = 5;
				if (event.getY() > 150 && event.getY() < 175)
					imgPtr = 6;
				if (event.getY() > 180 && event.getY() < 205)
					imgPtr = 7;
				if (event.getY() > 210 && event.getY() < 235)
					imgPtr = 9;
				if (event.getY() > 240 && event.getY() < 265)
					imgPtr = 10;
				if (event.getY() > 270 && event.getY() < 295)
					imgPtr = 11;
			} else {
				// Next
				if (event.getX() > 395 && event.getX() < 470) {
					if (event.getY() > 50 && event.getY() < 75) {
						imgPtr++;
						if (imgPtr > 11)
							imgPtr = 11;
					}

					// Exit region for this density, sharing the x band of Next.
					if (event.getY() > 285 && event.getY() < 300)
						imgPtr = 0;
				}

				// Prev
				if (event.getX() > 15 && event.getX() < 85) {
					if (event.getY() > 50 && event.getY() < 65) {
						imgPtr--;
						if (imgPtr < 1)
							imgPtr = 1;
					}
				}
			}
		} else if (den >= 2.0) {
			if (imgPtr == 0 && event.getX() > 100 && event.getX() < 390) {
				if (event.getY() > 140 && event.getY() < 190)
					imgPtr = 1;
				if (event.getY() > 210 && event.getY() < 260)
					imgPtr = 4;
				if (event.getY() > 280 && event.getY() < 330)
					imgPtr = 5;
				if (event.getY() > 350 && event.getY() < 400)
					imgPtr = 6;
				if (event.getY() > 420 && event.getY() < 470)
					imgPtr = 7;
				if (event.getY() > 490 && event.getY() < 540)
					imgPtr = 9;
				if (event.getY() > 560 && event.getY() < 610)
					imgPtr = 10;
				if (event.getY() > 630 && event.getY() < 680)
					imgPtr = 11;
			} else {
				// Next
				if (event.getX() > 995 && event.getX() < 1150) {
					if (event.getY() > 110 && event.getY() < 150) {
						imgPtr++;
						if (imgPtr > 11)
							imgPtr = 11;
					}

					if (event.getY() > 645 && event.getY() < 685)
						imgPtr = 0;
				}

				// Prev
				if (event.getX() > 125 && event.getX() < 290) {
					if (event.getY() > 110 && event.getY() < 150) {
						imgPtr--;
						if (imgPtr < 1)
							imgPtr = 1;
					}
				}
			}

		}

		if (imgPtr != svPtr) {
			ImageView imgView = (ImageView) findViewById(R.id.HelpView);
			// Pages 2, 3 and 8 are reachable only by stepping with Next or Prev, since no
			// home-menu row jumps to them.
			switch (imgPtr) {
			case 0:
				imgView.setImageResource(R.drawable.helphome);
				break;
			case 1:
				imgView.setImageResource(R.drawable.todays_comic);
				break;
			case 2:
				imgView.setImageResource(R.drawable.zoom_comic);
				break;
			case 3:
				imgView.setImageResource(R.drawable.sleep_comic);
				break;
			case 4:
				imgView.setImageResource(R.drawable.random_comic);
				break;
			case 5:
				imgView.setImageResource(R.drawable.date_comic);
				break;
			case 6:
				imgView.setImageResource(R.drawable.search_comic);
				break;
			case 7:
				imgView.setImageResource(R.drawable.fb_comic);
				break;
			case 8:
				imgView.setImageResource(R.drawable.fb2_comic);
				break;
			case 9:
				imgView.setImageResource(R.drawable.email_comic);
				break;
			case 10:
				imgView.setImageResource(R.drawable.info_comic);
				break;
			case 11:
				imgView.setImageResource(R.drawable.pref_comic);
				break;
			}
		}

		// Returns false, leaving the touch unconsumed by this listener.
		return false;
	}
}
