/*
 * Routes the container's WebSocket lifecycle callbacks to a handler chosen per endpoint. onOpen
 * finds the endpoint model by name, wraps it with the session and request parameters in a context,
 * and keeps both the context and the handler in fields. The later close and error callbacks then
 * reach that same handler with that same context.
 */
package com.zoho.mickeyclient.pushnotification.core;

import com.zoho.mickeyclient.pushnotification.config.EndpointDataProvider;

import javax.websocket.CloseReason;
import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.Session;

public class DefaultEndpoint extends Endpoint
{
        private EndpointContext context;
        private EndpointHandler handler;

    @Override
        public void onOpen(Session session, EndpointConfig config)
        {
                // The "endpoint" user property must already be on the session, because it is the
                // key into EndpointDataProvider's endpoint map.
                String endpoint = (String) session.getUserProperties().get("endpoint");
                EndpointModel model = EndpointDataProvider.getEndpointMap().get(endpoint);
                context = new EndpointContext(model, session, session.getRequestParameterMap());
                handler = model.getEndpointHandler();
                handler.onOpen(context);
        }

        @Override
        public void onClose(Session session, CloseReason closeReason)
        {
                // Relies on onOpen having set handler and context.
                handler.onClose(context, closeReason);
        }

        @Override
        public void onError(Session session, Throwable throwable)
        {
                // Errors are forwarded with the context built in onOpen, and the handler decides
                // what to do with them.
                handler.onError(context, throwable);
        }
}
