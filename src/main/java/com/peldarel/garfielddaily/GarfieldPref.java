/*
 * Shows one checkbox bound to the boolean "SaveComic" in the private "GarfieldDailyPreferences"
 * store, checked when the key is unset, plus a return button. Each checkbox click writes the new
 * state at once; the return button only finishes, with the 110 result set in onCreate.
 */
package com.peldarel.garfielddaily;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

public class GarfieldPref extends Activity implements View.OnClickListener
{
	private Button	returnBtn;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.pref);

		// Initialize Intent response flag to none
		Intent in = new Intent();
		setResult(110, in);

		// restore preferences
		SharedPreferences pref = getSharedPreferences(
				"GarfieldDailyPreferences",
				Activity.MODE_PRIVATE);
		Boolean bSaveComic = pref.getBoolean(
				"SaveComic", true);

		CheckBox check = (CheckBox) findViewById(R.id.PrefCheck);
		check.setChecked(bSaveComic);
		check.setOnClickListener(this);

		returnBtn = (Button) findViewById(R.id.ReturnBtn);
		returnBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		// Is it the return button?
		if (view == returnBtn)
		{
			finish();
		}
		else
		{ // Is it the checkbox?
			// Any clicked view other than the return button is cast to CheckBox, which holds
			// because only these two views register this listener.
			CheckBox check = (CheckBox) view;
			Boolean bSave = check.isChecked();

			SharedPreferences prefSettings = getSharedPreferences(
					"GarfieldDailyPreferences",
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor prefEditor = prefSettings.edit();
			prefEditor.putBoolean("SaveComic", bSave);
			// commit writes synchronously, so the value is stored before the activity can finish.
			prefEditor.commit();
		}
	}
}
