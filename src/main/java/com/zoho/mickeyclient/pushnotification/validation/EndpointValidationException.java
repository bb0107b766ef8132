/*
 * Checked exception thrown when an endpoint's configuration fails validation. Its message can be
 * given directly or built with MessageFormat from a pattern or an error constant plus arguments.
 */
package com.zoho.mickeyclient.pushnotification.validation;

import com.zoho.mickeyclient.pushnotification.PushNotifierErrors;

import java.text.MessageFormat;

public class EndpointValidationException extends Exception {

	private static final long serialVersionUID = 5469842880805817983L;

	public EndpointValidationException() {
		super();
	}

	public EndpointValidationException(String message) {
		super(message);
	}

	public EndpointValidationException(String message, Throwable cause) {
		super(message, cause);
	}

	public EndpointValidationException(String format, Object... args) {
		this(MessageFormat.format(format, args));
	}

	/**
	 * The error's toString() becomes the MessageFormat pattern, so any {0}-style placeholders in
	 * it are filled from args in order.
	 */
	public EndpointValidationException(PushNotifierErrors error, Object... args) {
		this(error.toString(), args);
	}
}
