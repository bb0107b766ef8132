package com.zoho.mickeyclient.pushnotification;

import java.text.MessageFormat;

/**
 * Unchecked exception of the PushNotifier, carrying one of the PushNotifierErrors as its message.
 */
public class PushNotificationException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public PushNotificationException(PushNotifierErrors error)
	{
		super(error.toString());
	}

	/**
	 * A single Throwable picks this constructor over the varargs one, so it becomes the cause, not
	 * a format argument.
	 */
	public PushNotificationException(PushNotifierErrors error, Throwable cause)
	{
		super(error.toString(), cause);
	}

	/**
	 * The args fill the error's placeholders with MessageFormat, as in EndpointValidationException.
	 */
	public PushNotificationException(PushNotifierErrors error, Object... args)
	{
		// MessageFormat takes a single quote as quoting.
		super(MessageFormat.format(error.toString(), args));
	}
}
