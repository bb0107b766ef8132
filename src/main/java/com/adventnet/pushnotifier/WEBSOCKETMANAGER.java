/*
 * Names the WebSocketManager table and its three columns, pairing each column name with a 1-based
 * index used when reading a column's values out of fetched rows.
 */
package com.adventnet.pushnotifier;

public final class WEBSOCKETMANAGER
{
	private WEBSOCKETMANAGER()
	{
		
	}
	
	public static final  String TABLE = "WebSocketManager";
	
	public static final  String WS_SESSION_ID = "WS_SESSION_ID";
	public static final  int WS_SESSION_ID_IDX = 1;
	
	public static final  String ENDPOINT_ID = "ENDPOINT_ID";
	public static final  int ENDPOINT_ID_IDX = 2;
	
	public static final  String ACCOUNT_ID = "ACCOUNT_ID";
	public static final  int ACCOUNT_ID_IDX = 3;
	
}
