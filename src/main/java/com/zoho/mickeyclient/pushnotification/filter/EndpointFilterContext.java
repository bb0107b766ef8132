package com.zoho.mickeyclient.pushnotification.filter;

import java.util.List;
import java.util.Map;

/**
 * Per-endpoint data handed to a filter. The maps are stored as given, so changes through
 * setUserProperty reach the caller's map.
 */
public class EndpointFilterContext {

	private String endpointName;
	private Map<String, Object> userProperties;
	private Map<String, List<String>> parameterMap;

	public EndpointFilterContext(String endpointName, Map<String, Object> userProperties,
			Map<String, List<String>> parameterMap) {
		this.endpointName = endpointName;
		this.userProperties = userProperties;
		this.parameterMap = parameterMap;
	}

	public String getEndpointName() {
		return endpointName;
	}

	/**
	 * the map parameter contains the parameters which are key value pairs sent by
	 * the client while initiating the connection.
	 * 
	 * @return the map that contains parameters.
	 */
	public Map<String, List<String>> getParameterMap() {
		return parameterMap;
	}

	/**
	 * 
	 * @param paramName the name of the property
	 * @return the value.
	 */
	public Object getUserProperty(String paramName) {
		// Returns null when the property is absent; fails if the context was built with a null
		// userProperties map.
		return userProperties.get(paramName);
	}

	/**
	 * Writes into the shared userProperties map, so the value is visible to whoever supplied it.
	 */
	public void setUserProperty(String paramName, Object value) {
		userProperties.put(paramName, value);
	}

}
