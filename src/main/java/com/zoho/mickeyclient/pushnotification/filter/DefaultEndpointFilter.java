/*
 * Lets every message through to every endpoint, ignoring the context.
 */
package com.zoho.mickeyclient.pushnotification.filter;

public class DefaultEndpointFilter implements EndpointFilter {

	@Override
	public boolean canNotify(EndpointFilterContext filterContext) {
		return true;
	}

}
