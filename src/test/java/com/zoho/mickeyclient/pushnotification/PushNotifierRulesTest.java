/*
 * Checks, without a server, that PushNotifierValidator refuses each kind of faulty definition with
 * its own code and accepts a full one. It also checks the encoder order and class checks of
 * EndpointModel, and the messages PushNotifier gives for missing arguments. Definitions are built
 * as JSON objects from key and value pairs, and error messages take the form "CODE : text".
 */
package com.zoho.mickeyclient.pushnotification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.mickeyclient.pushnotification.TestExtensions.PointEncoder;
import com.zoho.mickeyclient.pushnotification.core.EndpointModel;
import com.zoho.mickeyclient.pushnotification.encoder.ByteEncoder;
import com.zoho.mickeyclient.pushnotification.encoder.JsonEncoder;
import com.zoho.mickeyclient.pushnotification.encoder.StringEncoder;
import com.zoho.mickeyclient.pushnotification.filter.EndpointFilter;
import com.zoho.mickeyclient.pushnotification.validation.EndpointValidationException;
import com.zoho.mickeyclient.pushnotification.validation.PushNotifierValidator;

import java.util.List;

import org.json.simple.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * The rules the jobs rest on: validation of the definitions, the models made of them and
 * PushNotifier's own arguments.
 */
class PushNotifierRulesTest
{
	/**
	 * Nested classes have binary names of the form Outer$Inner, so this prefix plus "PointEncoder"
	 * is a name that can be loaded by class name.
	 */
	private static final String EXTENSIONS = TestExtensions.class.getName() + "$";

	@Test
	void validatorRefusesEachFaultAndTakesAFullDefinition() throws Exception
	{
		// Each definition below has one fault. A filter naming String, which is no filter, gives
		// PNIV01; an unknown class gives PNIV02; a null name gives PNIV03; an empty definition
		// gives PNIV04; and a name with a slash gives PNIV05.
		assertInvalid("PNIV01", definition("endpointName", "e", "filter", "java.lang.String"));
		assertInvalid("PNIV02", definition("endpointName", "e", "sendHandler", "no.such.Handler"));
		assertInvalid("PNIV03", definition("endpointName", null));
		assertInvalid("PNIV04", definition());
		assertInvalid("PNIV05", definition("endpointName", "a/b"));
		// The spaces around the encoder list and its comma must be trimmed before the names
		// resolve.
		assertTrue(PushNotifierValidator.validate(definition("endpointName", "e",
				"encoders", " " + EXTENSIONS + "PointEncoder , " + StringEncoder.class.getName() + " ",
				"stringDecoder", EXTENSIONS + "PointDecoder", "stringMsgHandler", EXTENSIONS + "PointHandler",
				"filter", EXTENSIONS + "MuteFilter", "sendHandler", EXTENSIONS + "RecordingSendHandler",
				"endpointHandler", EXTENSIONS + "RecordingHandler")));
	}

	@Test
	void pushNotifierRefusesMissingArguments()
	{
		assertError("PNPN01 : The Endpoint value must be set to send a notification",
				() -> new PushNotifier(null).notifyEndpoint("m"));
		assertError("PNPN02 : The Message to be sent cannot be null", () -> new PushNotifier("e").notifyEndpoint(null));
		// Roles are set but account ids are not, so notifyUser still fails. Both list checks share
		// the code PNPN03 and differ only in the text.
		assertError("PNPN03 : The list of Account Ids must be set to send a notification",
				() -> new PushNotifier("e", null, List.of("r")).notifyUser("m"));
		assertError("PNPN03 : The list of roles must be set to send a notification",
				() -> new PushNotifier("e", List.of(1L), null).notifyRole("m"));
	}

	@Test
	void endpointModelPutsConfiguredEncodersFirstAndRefusesBadClasses()
	{
		EndpointModel model = new EndpointModel(definition("endpointName", "e", "encoders", PointEncoder.class.getName()));
		// The configured encoder comes first, followed by the default Json, String and Byte
		// encoders in that order.
		assertEquals(List.of(PointEncoder.class, JsonEncoder.class, StringEncoder.class, ByteEncoder.class),
				model.getEncoders());
		assertError("PNIV02 : The given name [no.Such] is not a class",
				() -> new EndpointModel(definition("endpointName", "e", "encoders", "no.Such")));
		// EndpointFilter is an interface, so creating an instance of it fails and gives PNNI01
		// with the class name.
		assertError("PNNI01 : Exception occurred while creating a new instance of the class : "
				+ EndpointFilter.class.getName(),
				() -> new EndpointModel(definition("endpointName", "e", "filter", EndpointFilter.class.getName())));
	}

	@SuppressWarnings("unchecked")
	private static JSONObject definition(String... keysAndValues)
	{
		JSONObject json = new JSONObject();
		// Takes the arguments in pairs. For example, ("endpointName", "e") gives
		// {"endpointName":"e"}, and a null value is stored as null, as the PNIV03 case needs.
		for (int i = 0; i < keysAndValues.length; i += 2)
		{
			json.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return json;
	}

	private static void assertInvalid(String code, JSONObject json)
	{
		String message = assertThrows(EndpointValidationException.class, () -> PushNotifierValidator.validate(json))
				.getMessage();
		// Only the "CODE : " prefix is checked, so the rest of the message text may change.
		assertTrue(message.startsWith(code + " : "), message);
	}

	private static void assertError(String message, Executable executable)
	{
		assertEquals(message, assertThrows(PushNotificationException.class, executable).getMessage());
	}
}
