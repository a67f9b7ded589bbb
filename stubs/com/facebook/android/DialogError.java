/* Stand-in for the Facebook SDK's DialogError: a failure of a service dialog. */
package com.facebook.android;

/**
 * Carries no message, error code or failing URL in this stub, unlike the SDK's DialogError.
 */
public class DialogError extends Throwable {
}
