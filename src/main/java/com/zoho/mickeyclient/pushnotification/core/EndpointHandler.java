/*
 * Callbacks that a configured endpoint implements to react to its connection opening, closing or
 * failing.
 */
package com.zoho.mickeyclient.pushnotification.core;

import javax.websocket.CloseReason;

public interface EndpointHandler
{

        public void onOpen(EndpointContext context);
        public void onClose(EndpointContext context , CloseReason closeReason);
        public void onError(EndpointContext context, Throwable throwable);
        
}
