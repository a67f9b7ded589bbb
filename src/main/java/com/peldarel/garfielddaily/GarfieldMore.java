/*
 * Acts as a secondary menu drawn as one image: touches on hard-coded pixel regions, chosen by
 * screen density, open the help, bios, apps or preferences activities for a result, or close this
 * one. Results coming back are relayed: 110 keeps this menu open, any other code is raised by 10
 * and returned to this activity's own caller before it finishes. Densities other than 1.0, 1.5 and
 * exactly 2 ignore touches.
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

public class GarfieldMore extends Activity implements View.OnTouchListener
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.more);

		// Initialize Intent response flag to none
		Intent in = new Intent();
		// 110 is what the caller sees if this menu is left with the back key or the Back region.
		setResult(110, in);

		ImageView imgView = (ImageView) findViewById(R.id.SplashView);
		imgView.setOnTouchListener(this);

	}

	public boolean onTouch(View v, MotionEvent event)
	{

		float den = getResources().getDisplayMetrics().density;

		if (den == 1.5)
		{
			Rect rectf = new Rect();
			v.getLocalVisibleRect(rectf);

			float xval = event.getX();
			float yval = event.getY();

			// Scale touch coordinates down on wide screens
			if (rectf.width() > 900)
			{
				// Taps on views wider than 900 pixels are scaled by 0.875 into the reference
				// layout, e.g. y 200 becomes 175 and falls in the APPS band 150–195.
				xval = (float) (xval * .875);
				yval = (float) (yval * .875);
			}

			// At density 1.5 there is no preferences region; only the four menu bands respond.
			Intent intent;

			// Touch events
			if (xval > 425 && xval < 775)
			{

				// HELP
				if (yval > 30 && yval < 75)
				{
					intent = new Intent(getApplicationContext(),
							GarfieldHelp.class);
					// Request code 0 is used for every child; onActivityResult tells children
					// apart only by result code.
					startActivityForResult(intent, 0);

				}

				// BIOS
				if (yval > 85 && yval < 145)
				{
					intent = new Intent(getApplicationContext(),
							GarfieldBios.class);
					startActivityForResult(intent, 0);
				}

				// APPS
				if (yval > 150 && yval < 195)
				{
					intent = new Intent(getApplicationContext(),
							GarfieldApps.class);
					startActivityForResult(intent, 0);
				}

				// BACK
				if (yval > 230 && yval < 280)
				{
					Intent in = new Intent();
					setResult(110, in);
					finish();
				}
			}

		}
		else if (den == 1.0)
		{
			// Touch events
			if (event.getX() > 225 && event.getX() < 460)
			{

				// HELP
				if (event.getY() > 25 && event.getY() < 55)
				{
					Intent intent = new Intent(getApplicationContext(),
							GarfieldHelp.class);
					startActivityForResult(intent, 0);
				}

				// BIOS
				if (event.getY() > 65 && event.getY() < 95)
				{
					Intent intent = new Intent(getApplicationContext(),
							GarfieldBios.class);
					startActivityForResult(intent, 0);
				}

				// APPS
				if (event.getY() > 105 && event.getY() < 135)
				{
					Intent intent = new Intent(getApplicationContext(),
							GarfieldApps.class);
					startActivityForResult(intent, 0);
				}

				// BACK
				if (event.getY() > 145 && event.getY() < 175)
				{
					Intent in = new Intent();
					setResult(110, in);
					finish();
				}
			}

			// Lower corner area, preferences
			if (event.getX() > 430 && event.getX() < 480)
			{
				// Any y above 265 within x 430–480 opens preferences; the region has no lower edge
				// in the code.
				if (event.getY() > 265)
				{
					Intent intent = new Intent(getApplicationContext(),
							GarfieldPref.class);
					startActivityForResult(intent, 0);
				}
			}

		}
		else if (den == 2)
		{

			Intent intent;

			// Touch events
			if (event.getX() > 610 && event.getX() < 1175)
			{
			
				// HELP
				if (event.getY() > 35 && event.getY() < 110)
				{

					intent = new Intent(getApplicationContext(),
							GarfieldHelp.class);
					startActivityForResult(intent, 0);

				}

				// BIOS
				if (event.getY() > 135 && event.getY() < 205)
				{
					intent = new Intent(getApplicationContext(),
							GarfieldBios.class);
					startActivityForResult(intent, 0);
				}

				// APPS
				if (event.getY() > 230 && event.getY() < 300)
				{
					intent = new Intent(getApplicationContext(),
							GarfieldApps.class);
					startActivityForResult(intent, 0);
				}

				// BACK
				if (event.getY() > 325 && event.getY() < 400)
				{
					Intent in = new Intent();
					setResult(110, in);
					finish();
				}
			}

			// Lower corner area, preferences
			if (event.getX() > 1100 && event.getX() < 1210)
			{
				if (event.getY() > 615)
				{
					intent = new Intent(getApplicationContext(),
							GarfieldPref.class);
					startActivityForResult(intent, 0);
				}
			}

		}

		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Example: tapping the first bios row returns 0, which becomes 10 here and is passed up as
		// this activity finishes; Help, Apps and Pref set only 110, so returning from them keeps
		// this menu open.
		if (resultCode != 110)
		{
			resultCode += 10;

			Intent in = new Intent();
			setResult(resultCode, in);
			finish();
		}
		else
		{
			Intent in = new Intent();
			// Re-sets 110 so a later exit still reports no selection.
			setResult(110, in);
		}
	}
}
