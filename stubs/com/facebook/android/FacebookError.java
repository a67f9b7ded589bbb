/* Stand-in for the Facebook SDK's FacebookError: an error answer from the service. */
package com.facebook.android;

/**
 * Only the message is kept here, while the SDK's FacebookError also carries an error type and
 * code.
 */
public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
