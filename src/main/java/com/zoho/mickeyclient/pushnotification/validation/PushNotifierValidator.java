/*
 * Checks an endpoint's JSON configuration before it is used. The endpoint name must be present and
 * match a pattern. Each optional class-name entry must name a loadable class that is assignable to
 * the interface its role needs. validate runs the checks in a fixed order and stops at the first
 * failure by throwing EndpointValidationException, so it returns true only when every check
 * passes. Class names are resolved through the current thread's context class loader.
 */
package com.zoho.mickeyclient.pushnotification.validation;

import com.zoho.mickeyclient.pushnotification.PushNotifierConstants;
import com.zoho.mickeyclient.pushnotification.PushNotifierErrors;
import com.zoho.mickeyclient.pushnotification.core.EndpointHandler;
import com.zoho.mickeyclient.pushnotification.filter.EndpointFilter;

import javax.websocket.Decoder;
import javax.websocket.Encoder;
import javax.websocket.MessageHandler;
import javax.websocket.SendHandler;

import org.json.simple.JSONObject;

public class PushNotifierValidator implements PushNotifierConstants {

	public static boolean validate(JSONObject endpointObject) throws EndpointValidationException {

		validateEndpointName(endpointObject);

		validateEndpointHandler(endpointObject);

		validateEncoders(endpointObject);

		validateDecoders(endpointObject);

		validateHandlers(endpointObject);

		validateFilter(endpointObject);

		validateSendHandler(endpointObject);

		return true;
	}

	private static void validateEndpointName(JSONObject endpointObject) throws EndpointValidationException {
		// Fails if the key is missing or mapped to null, so endpointName below is never null.
		checkIfValuePresent(endpointObject, ENDPOINTNAME);
		String endpointName = (String) endpointObject.get(ENDPOINTNAME);
		// endpoint names must not contain '/', '{' or '}'
		if (!endpointName.matches(ENDPOINTNAME_PATTERN)) {
			throw new EndpointValidationException(PushNotifierErrors.MISMATCH_ENDPOINT_PATTERN);
		}

	}

	private static void validateEndpointHandler(JSONObject endpointObject) throws EndpointValidationException {
		checkForExtension(endpointObject, ENDPOINTHANDLER, EndpointHandler.class);
	}

	private static void validateEncoders(JSONObject endpointObject) throws EndpointValidationException {
		if (endpointObject.get(ENCODERS) != null) {
			String encoders = ((String) endpointObject.get(ENCODERS)).trim();
			// The entry holds a comma-separated list of class names. trim removes outer spaces and
			// the split regex absorbs spaces around each comma, so " a.B , c.D" yields a.B and
			// c.D, each of which must implement Encoder.
			for (String encoderClass : encoders.split("\\s*,\\s*")) {
				checkIfExtending(encoderClass, Encoder.class);
			}
		}
	}

	private static void validateDecoders(JSONObject endpointObject) throws EndpointValidationException {
		// Text and binary decoders must each implement the matching Decoder sub-interface.
		checkForExtension(endpointObject, STRINGDECODER, Decoder.Text.class);
		checkForExtension(endpointObject, BYTEDECODER, Decoder.Binary.class);
	}

	private static void validateHandlers(JSONObject endpointObject) throws EndpointValidationException {
		// Both handler roles only need to be assignable to MessageHandler itself, not to a
		// narrower subtype.
		checkForExtension(endpointObject, STRINGMSGHANDLER, MessageHandler.class);
		checkForExtension(endpointObject, BYTEMSGHANDLER, MessageHandler.class);

	}

	private static void validateFilter(JSONObject endpointObject) throws EndpointValidationException {
		checkForExtension(endpointObject, FILTER, EndpointFilter.class);

	}

	private static void validateSendHandler(JSONObject endpointObject) throws EndpointValidationException {
		checkForExtension(endpointObject, SENDHANDLER, SendHandler.class);
	}

	/**
	 * A missing or null key counts as optional and is skipped. A present value is cast to String
	 * and treated as a fully qualified class name.
	 */
	private static void checkForExtension(JSONObject endpointObject, String key, Class<?> superClass)
			throws EndpointValidationException {
		if (endpointObject.get(key) != null) {
			checkIfExtending((String) endpointObject.get(key), superClass);
		}
	}

	private static void checkIfExtending(String classToBeChecked, Class<?> superClass)
			throws EndpointValidationException {
		// isAssignableFrom accepts the type itself, any subclass, or any implementation. For
		// example, EndpointFilter.class.isAssignableFrom(DefaultEndpointFilter.class) is true.
		if (!superClass.isAssignableFrom(getClass(classToBeChecked))) {
			throw new EndpointValidationException(PushNotifierErrors.CLASS_DOESNOT_EXTEND, classToBeChecked,
					superClass.getName());
		}
	}

	private static Class<?> getClass(String className) throws EndpointValidationException {
		try {
			// The context class loader lets this code find classes visible to the calling
			// application rather than only those visible to this class's own loader.
			return Thread.currentThread().getContextClassLoader().loadClass(className);
		} catch (ClassNotFoundException e) {
			throw new EndpointValidationException(PushNotifierErrors.IS_NOT_A_CLASS, className);
		}
	}

	private static void checkIfValuePresent(JSONObject endpointObject, String key) throws EndpointValidationException {
		// The key check runs first, so a missing key reports KEY_NOT_PRESENT while a key mapped to
		// null reports VALUE_NOT_PRESENT.
		checkIfKeyPresent(endpointObject, key);
		if (endpointObject.get(key) == null) {
			throw new EndpointValidationException(PushNotifierErrors.VALUE_NOT_PRESENT, key, endpointObject);
		}
	}

	private static void checkIfKeyPresent(JSONObject endpointObject, String key) throws EndpointValidationException {
		if (!endpointObject.containsKey(key)) {
			throw new EndpointValidationException(PushNotifierErrors.KEY_NOT_PRESENT, key, endpointObject);
		}
	}

}
