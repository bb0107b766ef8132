/*
 * Holds one WebSocket connection's state: its endpoint model, session and request parameters.
 * These are fixed at construction and have no setters. The handler receives this object on each
 * lifecycle callback and stores it by session id for later sends.
 */
package com.zoho.mickeyclient.pushnotification.core;

import java.util.List;
import java.util.Map;

import javax.websocket.Session;

public class EndpointContext
{
        private String endpoint = null;
        private EndpointModel model = null;
        private Session session = null;
        private String sessionId = null;
        private Map<String, List<String>> parameterMap = null;

    /**
     * Model and session must be non-null. The endpoint name and session id are read out here once,
     * so the getters need no further lookups.
     */
    public EndpointContext(EndpointModel model, Session session, Map<String, List<String>> parameterMap)
        {
                this.endpoint = model.getEndpointName();
                this.model = model;
                this.session = session;
                this.sessionId = session.getId();
                this.parameterMap = parameterMap;
        }

        public String getEndpoint()
        {
                return endpoint;
        }

        public EndpointModel getModel()
        {
                return model;
        }

        public Session getSession()
        {
                return session;
        }

        public String getSessionId()
        {
                return sessionId;
        }

        public Map<String, List<String>> getParameterMap()
        {
                return parameterMap;
        }
}
