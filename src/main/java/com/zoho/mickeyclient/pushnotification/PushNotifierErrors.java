/*
 * Lists the push notifier's errors, each a fixed code paired with a message template. Placeholders
 * such as {0} and {1} stand for arguments given alongside the constant, as PushNotifier does when
 * it passes the list name with LIST_MANDATORY.
 */
package com.zoho.mickeyclient.pushnotification;

/**
* List of exceptions of the PushNotifier
*/
public enum PushNotifierErrors
{
	CLASS_DOESNOT_EXTEND("PNIV01", "The Class to be checked [{0}] does not extend the given Super Class [{1}]"),
	IS_NOT_A_CLASS("PNIV02", "The given name [{0}] is not a class"),
	VALUE_NOT_PRESENT("PNIV03", "Value for the given key [{0}] is not present in the given JSON [{1}]"),
	KEY_NOT_PRESENT("PNIV04", "Key [{0}], a mandatory field, is not present in the given JSON [{1}]"),
	/**
	 * The braces sit inside single quotes so that, if the text is run through MessageFormat, they
	 * print literally instead of being read as placeholders.
	 */
	MISMATCH_ENDPOINT_PATTERN("PNIV05", "Endpoint name cannot contain the special characters : \"/\" \"'{'\" \"'}'\" "),
	
	AUTHENTICATION_NOT_DONE("PNHS01", "Due to the lack of authentication, the request was rejected"),
	
	ERROR_WHILE_DELETING_SESSION_INFO("PNCN01", "Exception occurred while deleting the session information of the endpoint: {0}"),
	ERROR_WHILE_SENDING("PNCN02", "Input/Output exception occurred while sending the message"),
	ERROR_IN_PERSISTING_SESSION_INFO("PNCN03", "Exception occurred while persisting the session information of the Endpoint : {0}"),
	ERROR_CLOSE_CONNECTION("PNCN04", "Exception occurred while closing the websocket connection"),
	
	ERROR_IN_NEW_INSTANCE_CREATION("PNNI01", "Exception occurred while creating a new instance of the class : {0}"),
	
	/**
	 * These three are thrown by PushNotifier's validate checks before any query runs. The three
	 * after them wrap failures of the database or role lookups.
	 */
	ENDPOINT_MANDATORY("PNPN01", "The Endpoint value must be set to send a notification"),
	NULL_MESSAGE("PNPN02", "The Message to be sent cannot be null"),
	LIST_MANDATORY("PNPN03", "The list of {0} must be set to send a notification"),
	USER_INFO_DB("PNPN04", "Exception occurred while querying the user details for pushing the notification"),
	SESSION_INFO_DB("PNPN05", "Exception occurred while querying the session details for pushing the notification"),
	ROLE_INFO_DB("PNPN06", "Exception occurred while fetching the role details for pushing the notification");

	
	
	private final String code;
	private final String message;
	
	private PushNotifierErrors(String code, String message)
	{
		this.code = code;
		this.message = message;
	}
	
	public String getCode()
	{
		return this.code;
	}
	
	public String getMessage()
	{
		return this.message;
	}
	
	@Override
	public String toString()
	{
		// Yields for example "PNPN02 : The Message to be sent cannot be null", with the raw
		// template and any placeholders left unfilled.
		return this.code +" : "+this.message;
	}
	
	
}
