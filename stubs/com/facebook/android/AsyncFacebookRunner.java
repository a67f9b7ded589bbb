/*
 * Stand-in for the Facebook SDK's AsyncFacebookRunner: answers a graph request on a background
 * thread. "me" gives the signed-in user's name, from the system property facebook.user or else the
 * OS user's name; any other path, or a request before sign-in, gives an error answer.
 */
package com.facebook.android;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncFacebookRunner {

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void request(final String graphPath, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				JSONObject answer = new JSONObject();
				try {
					if (!facebook.signedIn)
						answer.put("error", "not signed in");
					else if (graphPath.equals("me"))
						answer.put("name", System.getProperty("facebook.user", System.getProperty("user.name")));
					else
						answer.put("error", "unknown path " + graphPath);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				// Every answer, errors included, arrives through onComplete here. The SDK also
				// calls onIOException and the other failure methods when the request itself fails.
				listener.onComplete(answer.toString(), null);
			}
		}.start();
	}

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}
}
