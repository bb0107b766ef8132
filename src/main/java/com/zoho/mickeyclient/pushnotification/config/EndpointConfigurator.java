/*
 * Registers one programmatic websocket endpoint per loaded endpoint model. The constructor makes
 * sure the endpoint definitions are loaded. getEndpointConfigs then builds a config for each at
 * path "/" plus its name, served by DefaultEndpoint with the model's encoders and decoders and a
 * ServerConfigurator that checks authentication at handshake.
 */
package com.zoho.mickeyclient.pushnotification.config;

import com.zoho.mickeyclient.pushnotification.PushNotifierConstants;
import com.zoho.mickeyclient.pushnotification.core.DefaultEndpoint;
import com.zoho.mickeyclient.pushnotification.core.EndpointModel;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.websocket.Endpoint;
import javax.websocket.server.ServerApplicationConfig;
import javax.websocket.server.ServerEndpointConfig;

public final class EndpointConfigurator implements ServerApplicationConfig, PushNotifierConstants
{
	private static Logger logger = Logger.getLogger(EndpointConfigurator.class.getName());

	/**
	 * Loading here fills the endpoint map before the container asks for configs. A second
	 * construction reuses the existing map.
	 */
	public EndpointConfigurator()
	{
		EndpointDataProvider.initialiseEndpoints();
	}

	public Set<ServerEndpointConfig> getEndpointConfigs(Set<Class<? extends Endpoint>> endPointClasses)
	{
		Set<ServerEndpointConfig> configuredEndPts = new HashSet<>();
		for (EndpointModel model : EndpointDataProvider.getEndpointMap().values())
		{
			String endpoint = model.getEndpointName();
			ServerEndpointConfig config = ServerEndpointConfig.Builder.create(DefaultEndpoint.class, "/" + endpoint)
					.encoders(model.getEncoders()).decoders(model.getDecoders()).configurator(new ServerConfigurator())
					.build();
			// Puts the endpoint name in the config's user properties so session handling code can
			// read which endpoint it serves.
			config.getUserProperties().put("endpoint", endpoint);
			configuredEndPts.add(config);
			logger.log(Level.INFO, "The Endpoint [{0}] was configured", endpoint);
		}
		return configuredEndPts;
	}

	/**
	 * Returns the scanned annotated classes unchanged, so annotated endpoints are deployed
	 * alongside the programmatic ones.
	 */
	public Set<Class<?>> getAnnotatedEndpointClasses(Set<Class<?>> scanned)
	{
		return scanned;
	}

}
