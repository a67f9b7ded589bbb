/*
 * Stand-in for the Facebook SDK's Facebook class (a sign-in and posting service that can't be had
 * here). Only the members GarfieldDaily calls: authorize signs in at once, dialog logs what it
 * would post; both then report completion to the listener.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class Facebook {

	private final String appId;
	boolean signedIn = false;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		signedIn = true;
		Log.i("Facebook", "signed in to " + appId + " with " + String.join(",", permissions));
		listener.onComplete(new Bundle());
	}

	/**
	 * Empty here, since authorize has already finished. The SDK's version passes the sign-in
	 * activity's result on to the listener.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		StringBuilder text = new StringBuilder(action);
		for (String key : parameters.keySet())
			text.append(' ').append(key).append('=').append(parameters.getString(key));
		Log.i("Facebook", text.toString());
		listener.onComplete(new Bundle());
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
