/*
 * Stand-in for the Facebook SDK's Util: parses a graph answer, which is an error when it holds
 * "error".
 */
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {

	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		JSONObject json = new JSONObject(response);
		// Only a string "error" counts here. The SDK also reads error_code and error_msg.
		if (json.has("error"))
			throw new FacebookError(json.getString("error"));
		return json;
	}
}
