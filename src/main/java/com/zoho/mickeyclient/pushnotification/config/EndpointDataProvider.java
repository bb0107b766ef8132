/*
 * Loads endpoint definitions once from JSON files under server.home/conf/PushNotifier/endpoints
 * into a static map keyed by endpoint name. Each file holds a JSON array of objects. Each object
 * is validated, turned into an EndpointModel and stored. A validation or read failure shuts the
 * server down. getEndpointMap returns null until initialiseEndpoints has run.
 */
package com.zoho.mickeyclient.pushnotification.config;

import com.adventnet.mfw.Starter;
import com.zoho.framework.utils.FileNameFilter;
import com.zoho.mickeyclient.pushnotification.PushNotifierConstants;
import com.zoho.mickeyclient.pushnotification.core.EndpointModel;
import com.zoho.mickeyclient.pushnotification.validation.EndpointValidationException;
import com.zoho.mickeyclient.pushnotification.validation.PushNotifierValidator;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class EndpointDataProvider implements PushNotifierConstants
{
	private static Logger logger = Logger.getLogger(EndpointDataProvider.class.getName());

	private static Map<String, EndpointModel> endpointMap;

	public static Map<String, EndpointModel> getEndpointMap()
	{
		return endpointMap;
	}

	public static void initialiseEndpoints()
	{
		// A non-null map means loading already ran, so repeat calls keep the first result.
		if (endpointMap != null)
		{
			return;
		}
		// The map is created even when the directory is missing, leaving it empty, so no endpoints
		// get configured.
		endpointMap = new HashMap<>();
		String mainDirectory = System.getProperty("server.home") + File.separator + "conf" + File.separator
				+ "PushNotifier" + File.separator + "endpoints";
		File endpointsDirectory = new File(mainDirectory);
		if (endpointsDirectory.exists() && endpointsDirectory.isDirectory())
		{
			for (File jsonFile : endpointsDirectory.listFiles(new FileNameFilter(null, ".json")))
			{
				parseJSONFile(jsonFile);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static void parseJSONFile(File file) 
	{
		try (FileReader reader = new FileReader(file))
		{
			// The top level must be a JSON array. A single object fails this cast and lands in the
			// generic catch, which shuts the server down.
			List<JSONObject> arrayOfJson = (ArrayList<JSONObject>) new JSONParser().parse(reader);
			for (JSONObject json : arrayOfJson)
			{
				PushNotifierValidator.validate(json);
				EndpointModel model = new EndpointModel(json);
				// A later object with the same endpoint name replaces the earlier one, even across
				// files.
				endpointMap.put(model.getEndpointName(), model);
			}
		} 
		catch (EndpointValidationException e) 
		{
			// Objects stored before the failing one stay in the map.
			logger.severe("THE SERVER WAS SHUTDOWN DUE TO - "+e.getMessage());
			shutDownServer();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			shutDownServer();
		}
	}
	
	private static void shutDownServer() 
	{
		try 
		{
			Starter.getServerInstance().shutDown(true);
		}
		catch (Exception e1) 
		{ 
			e1.printStackTrace();
			// If shutting down fails, this exception propagates out through parseJSONFile and
			// initialiseEndpoints.
			throw new RuntimeException("Failure in shutting down the server");
		}
	}

}
