package com.zoho.mickeyclient.pushnotification;

/**
* Constants for the PushNotifier
*/
public interface PushNotifierConstants
{
	
	/** Name of the endpoint */
	public static final String ENDPOINTNAME = "endpointName";
	
	/** Class Name of the endpoint handler */
	public static final String ENDPOINTHANDLER = "endpointHandler";
	
	/** List of Encoders written in the JSON that should be added to configuration */
	public static final String ENCODERS = "encoders";
	
	/** Class Name of the string decoder */
	public static final String STRINGDECODER = "stringDecoder";
	
	/** Class Name of the byte array decoder */
	public static final String BYTEDECODER = "byteDecoder";
	
	/** Class Name of the string message handler */
	public static final String STRINGMSGHANDLER = "stringMsgHandler";
	
	/** Class Name of the byte array message handler */
	public static final String BYTEMSGHANDLER = "byteMsgHandler";
	
	/** Class Name of the filter */
	public static final String FILTER = "filter";
	
	/** Class Name of the send handler */
	public static final String SENDHANDLER = "sendHandler";
	
	/** Allowed pattern of an endpoint name */
	public static final String ENDPOINTNAME_PATTERN = "[^/{}]+";
	
}
