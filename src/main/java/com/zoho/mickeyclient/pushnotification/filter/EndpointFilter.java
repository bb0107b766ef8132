package com.zoho.mickeyclient.pushnotification.filter;

/**
 * Implementations are named by class in an endpoint's "filter" key and must be loadable by the
 * context class loader.
 */
public interface EndpointFilter {

	/**
	 * filters the dispatching of the message to an endpoint. If you need to
	 * filter the message for a particular endpoint provide your custom
	 * implementation using this interface. If canNotify returns false the message
	 * sent is not dispatched to the endpoint.
	 * 
	 * @param filterContext the context containing info about the endpoint
	 * @return whether the message has to be dispatched to the endpoint.
	 * @see EndpointFilterContext
	 */
	boolean canNotify(EndpointFilterContext filterContext);

}
