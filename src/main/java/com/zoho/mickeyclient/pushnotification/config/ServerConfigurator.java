/*
 * Runs during the websocket handshake for endpoints configured with it. It rejects unauthenticated
 * requests by throwing; otherwise it records the current user's account ID in the config's user
 * properties.
 */
package com.zoho.mickeyclient.pushnotification.config;

import com.zoho.authentication.AuthenticationUtil;
import com.zoho.mickeyclient.pushnotification.PushNotificationException;
import com.zoho.mickeyclient.pushnotification.PushNotifierErrors;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.websocket.HandshakeResponse;
import javax.websocket.server.HandshakeRequest;
import javax.websocket.server.ServerEndpointConfig;

public final class ServerConfigurator extends ServerEndpointConfig.Configurator
{

	private Logger logger = Logger.getLogger(ServerConfigurator.class.getName());

	@Override
	public void modifyHandshake(ServerEndpointConfig config, HandshakeRequest request, HandshakeResponse response)
	{

		if (!AuthenticationUtil.isUserAuthenticated())
		{
			throw new PushNotificationException(PushNotifierErrors.AUTHENTICATION_NOT_DONE);
		}
		// Stored under "accountid" so code handling the session can look up the connecting user's
		// account.
		config.getUserProperties().put("accountid", AuthenticationUtil.getAccountID());
		logger.log(Level.FINE, "Account ID configured for this websocket connection");

	}
}
