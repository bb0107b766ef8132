package com.zoho.mickeyclient.pushnotification;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.pushnotifier.WEBSOCKETMANAGER;
import com.zoho.authentication.AuthenticationUtil;
import com.zoho.mickeyclient.pushnotification.core.MCEndpointHandler;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.websocket.EncodeException;

/**
 * This class is used for sending notifications to the endpoints
 *
 * For sending the notifications, the MC Provider should create an instance of this class for any one of the possible combinations provided below and call the respective sending method. 
 * This class also provides getter and setter methods for the values provided in the constructor.
 *
 *<ul>
 * <li>notifyUser() - This method allows the Consumer developer to send notifications from a single websocket endpoint to the users in the given list of account Ids.</li>
 * <li>notifyEndpoint() - This method allows the Consumer developer to send messages from a websocket endpoint directly to clients connected to the same endpoint.</li>
 * <li>notifyRole() - This method allows the Consumer developer to broadcast notifications to all the users present in the mentioned roles.</li>
 * </ul>
 *
 *<ol>
 *<li>PushNotifier(String endpoint) - The above method can be used for sending notifications to the public endpoints.
 * <ul>
 * <li>notifyEndpoint()</li>
 * </ul>
 * </li>
 * 
 * <li>PushNotifier(String endpoint, List<Long> accountIds, List<String> roles) - The above method can be used for sending notifications to the authorized endpoints.
 * <ul>
 * <li>notifyUser()</li>
 * <li>notifyEndpoint()</li>
 * <li>notifyRole()</li>
 * </ul>
 * </li> 
 * </ol>
 */
public class PushNotifier
{
	private static Logger logger = Logger.getLogger(PushNotifier.class.getName());
	private String endpoint;
	private List<Long> accountIds;
	private List<String> roles;
	/**
	 * Sync is the default; only the constructors and setSync change it.
	 */
	private boolean sync = true;

	/**
	 * This constructor creates the instance of the class with the given endpoint name.
	 * The notification can only be sent to the public endpoints.
	 * From this instance, a notification should be sent only through the method notifyEndpoint().
	 * {@link #PushNotifier(String, boolean)}
	 *
	 * @param endpoint - the name of the endpoint to send the notification
	 */
	public PushNotifier(String endpoint)
	{
		this(endpoint,true);
	}
	
	/**
	 * This constructor creates the instance of the PushNotifier class with the given endpoint name and sync mode.
	 * The notification can only be sent to the public endpoints.
	 * From this instance, a notification should be sent only through the method notifyEndpoint().
	 * It also creates the instance of the class with the given endpoint and sends the notifications in the given sync mode.
	 *
	 * @param endpoint - The name of the endpoint to send the notification
	 * @param isSync - This is used to specify whether the mode of sending notification to be sync or async.
	 *                       If 'true', then it will belong to the sync mode otherwise it will be async mode.
	 */
	public PushNotifier(String endpoint, boolean isSync)
	{
		this.endpoint = endpoint;
		this.sync=isSync;
	}
	
	/**
	 * This constructor creates the instance of the class with the given endpoint name and the list of account Ids in the sync mode.
	 * From this instance, the notification can be sent to the specified users through the method notifyUser().
	 *
	 * @param endpoint - The name of the endpoint to send the notification
	 * @param accountIds - The list of account Ids of the users to be notified
	 * @param roles - The list of roles of the users to be notified
	 *                      (Note - when the Consumer developer notifies a role, all the users present in that role will be notified)
	 */
	public PushNotifier(String endpoint, List<Long> accountIds, List<String> roles)
	{
		this(endpoint,accountIds,roles,true);
	}
	
	/**
	 * This constructor creates the instance of the class with the given endpoint name and the list of account Ids in the provided sync mode.
	 * From this instance, the notification can be sent to the specified users through the method notifyUser()
	 *
	 * @param endpoint - The name of the endpoint to send the notification
	 * @param accountIds - The list of account Ids of the users to be notified
   	 * @param roles - The list of roles of the users to be notified
	 *                      (Note - when the Consumer developer notifies a role, all the users present in that role will be notified)
	 * @param isSync - This is used to specify whether the mode of sending notification to be sync or async.
	 * 				   If 'true', then it will belong to the sync mode otherwise it will be async mode.
	 */
	public PushNotifier(String endpoint, List<Long> accountIds, List<String> roles, boolean isSync){
		this.endpoint = endpoint;
		this.accountIds = accountIds;
		this.roles = roles;
		this.sync=isSync;
	}

	/**
	 * This method returns the endpoint of this PushNotifier class.
	 *
	 * @return String This will return the name of the endpoint set in this class
	 */
	public String getEndpoint()
	{
		return endpoint;
	}
	
	/**
	 * This method returns the account Ids of this PushNotifier class. If they were not set, null is returned.
	 *
	 * @return List This will return the list of account Ids, or null if it was not set
	 */
	public List<Long> getAccountIds()
	{
		return accountIds;
	}
	
	/**
	 * This method returns the roles of this PushNotifier class. If they were not set, null is returned.
	 *
	 * @return List This will return the list of roles, or null if it was not set
	 */
	public List<String> getRoles()
	{
		return roles;
	}

	/**
	 * This method returns a boolean value describing whether the mode of sending notifications is sync or async.
	 *
	 * @return boolean The mode of sending notifications in this PushNotifier class. If 'true', the mode will be sync mode otherwise it will be async mode.
	 */
	public boolean isSync()
	{
		return sync;
	}

	/**
	 * This method is used to set the endpoint name for this class instance.
	 *
	 * @param endpoint - The name of the endpoint to send the notification. It cannot be null.
	 */
	public void setEndpoint(String endpoint)
	{
		this.endpoint = endpoint;
	}

	/**
	 * This method is used to set the account Ids of the clients to be notified.
	 *
	 * @param accountIds - The list of account Ids of the clients. It cannot be null.
	 */
	public void setAccountIds(List<Long> accountIds)
	{
		this.accountIds = accountIds;
	}

	/**
	 * This method is used to set the roles of the clients to be notified.
	 *
	 * @param roles - The list of roles of the clients to be notified. It cannot be null.
	 */
	public void setRoles(List<String> roles)
	{
		this.roles = roles;
	}

	/**
	 * This method is used to set the mode of sending the notifications.
	 *
	 * @param isSync - This is used to specify whether the mode of sending notification to be sync or async.
	 *                     If 'true', then it will belong to the sync mode otherwise it will be async mode. By default, it belongs to sync mode.
	 */
	public void setSync(boolean isSync)
	{
		this.sync = isSync;
	}

	/**
	 * This methods gets the sessionIds for the provided list of accountIds and then notify the clients based the sending mode.
	 *
	 * @param message - the message to be sent. It should be a String or a byte[] or Any POJO.
	 * {@link #setEndpoint(String)} Method to set the endpoint name
	 * {@link #setAccountIds(List)} Method to set the list of account ids
	 * {@link #setSync(boolean)} Method to set the mode of sending notification to be sync or async
	 */
	public void notifyUser(final Object message) throws EncodeException
	{
		// The endpoint, the message and the account id list must all be non-null. An empty list
		// passes this check.
		validate(message, accountIds, "Account Ids");
		MCEndpointHandler.pushMessage(getSessionIdsForUser(), message, sync);
	}

	/**
	 * This method gets the sessionIds for the provided endpoint and then notifies the clients based the sending mode.
	 *
	 * @param message - The message to be sent. It should be a String or a byte[] or Any POJO.
	 * {@link #setEndpoint(String)} Method to set the endpoint name
	 * {@link #setSync(boolean)} Method to set the mode of sending notification to be sync or async
	 *
	 */
	public void notifyEndpoint(final Object message) throws EncodeException
	{
		// Only the endpoint and the message are checked. Account ids and roles are ignored, so
		// every session on the endpoint receives the message.
		validate(message);
		MCEndpointHandler.pushMessage(getSessionIdsForEndpoint(), message, sync);
	}

	/**
	 * This method is used to notify the clients who belong to any of the provided list of roles, based on the sending mode.
	 * 
	 * @param message - The message to be sent. It should be a String or a byte[] or Any POJO.
	 * {@link #setEndpoint(String)} Method to set the endpoint name
	 * {@link #setRoles(List)} Method to set the list of roles of the users to be notified
	 * {@link #setSync(boolean)} Method to set the mode of sending notification to be sync or async
	 */
	public void notifyRole(final Object message) throws EncodeException
	{
		validate(message, roles, "roles");
		MCEndpointHandler.pushMessage(getSessionIdsForRoles(), message, sync);
	}

	/****************Validating method************/
	private void validate(Object message)
	{
		// The endpoint is checked first, so when both the endpoint and the message are null the
		// ENDPOINT_MANDATORY error is thrown.
		if(endpoint==null)
		{
			throw new PushNotificationException(PushNotifierErrors.ENDPOINT_MANDATORY);
		}
		else if(message==null)
		{
			throw new PushNotificationException(PushNotifierErrors.NULL_MESSAGE);
		}
	}

	/**
	 * A null list is rejected under the given name, e.g. "The list of roles must be set". An empty
	 * list is not rejected here.
	 */
	private void validate(Object message, List list, String listName)
	{
		validate(message);
		if(list==null)
		{
			throw new PushNotificationException(PushNotifierErrors.LIST_MANDATORY, listName);
		}
	}
	
	/**
	 * Selects the rows whose endpoint equals endPoint and whose account id is in accountID. A
	 * caller with no live session on this endpoint contributes no row.
	 */
	private DataObject getWSManagerDO(String endPoint, List<Long> accountID)
	{
		DataObject dobj = null;
		Criteria criteria = new Criteria(new Column(WEBSOCKETMANAGER.TABLE, WEBSOCKETMANAGER.ENDPOINT_ID), endPoint, QueryConstants.EQUAL);
		criteria = criteria.and(new Criteria(new Column(WEBSOCKETMANAGER.TABLE, WEBSOCKETMANAGER.ACCOUNT_ID), accountID.toArray(new Long[accountID.size()]), QueryConstants.IN));
		try
		{
			// Any failure in the bean lookup or the query is reported as USER_INFO_DB, with the
			// original exception as the cause.
			dobj = ((Persistence) BeanUtil.lookup("Persistence")).get(WEBSOCKETMANAGER.TABLE, criteria);
		}
		catch(Exception e)
		{
			throw new PushNotificationException(PushNotifierErrors.USER_INFO_DB,e);
		}

		return dobj;
	}


	/**
	 * Returns the session ids of all rows found for the configured account ids on this endpoint.
	 * An account with several open sessions yields several ids.
	 */
	private Iterator<String> getSessionIdsForUser()
	{
		DataObject dobj = getWSManagerDO(endpoint, accountIds);
		Iterator<String> iterator = null;
		try
		{
			// This loop only logs, at FINE level, each requested account that has no session row.
			// It never filters what gets sent. A duplicated id is logged once for each occurrence.
			for(Long id : accountIds)
			{
				Row row = dobj.getRow(WEBSOCKETMANAGER.TABLE, new Criteria(new Column(WEBSOCKETMANAGER.TABLE, WEBSOCKETMANAGER.ACCOUNT_ID), id, QueryConstants.EQUAL));
				if(row==null)
				{
					logger.log(Level.FINE,"The account with the ACCOUNT_ID : {0} is not active currently", id);
				}
			}
			// Reads the column at WS_SESSION_ID_IDX from every row that was fetched.
			iterator = dobj.get(WEBSOCKETMANAGER.TABLE, WEBSOCKETMANAGER.WS_SESSION_ID_IDX);
		}
		catch(DataAccessException e){
			throw new PushNotificationException(PushNotifierErrors.SESSION_INFO_DB,e);
		}
		return iterator;
	}

	/**
	 * Returns the session id of every row registered under the endpoint, whatever account owns it.
	 */
	private Iterator<String> getSessionIdsForEndpoint()
	{
		Iterator<String> iterator =null;
		SelectQuery query = new SelectQueryImpl(new Table(WEBSOCKETMANAGER.TABLE));
		query.addSelectColumn(new Column(WEBSOCKETMANAGER.TABLE, WEBSOCKETMANAGER.WS_SESSION_ID));
		query.addSelectColumn(new Column(WEBSOCKETMANAGER.TABLE, WEBSOCKETMANAGER.ENDPOINT_ID));
		query.setCriteria(new Criteria(new Column(WEBSOCKETMANAGER.TABLE, WEBSOCKETMANAGER.ENDPOINT_ID), endpoint, QueryConstants.EQUAL));

		try
		{
			Persistence pers = (Persistence) BeanUtil.lookup("Persistence");
			// Only the column at WS_SESSION_ID_IDX is read from the result. ENDPOINT_ID is
			// selected but not used here.
			iterator = pers.get(query).get(WEBSOCKETMANAGER.TABLE, WEBSOCKETMANAGER.WS_SESSION_ID_IDX);
		}
		catch(Exception e)
		{
			// Failures in the lookup and the query are both reported as SESSION_INFO_DB.
			throw new PushNotificationException(PushNotifierErrors.SESSION_INFO_DB,e);
		}

		return iterator;
	}

	private Iterator<String> getSessionIdsForRoles()
	{
		Iterator<String> iterator = null;
		try{
			// Role names are resolved to account ids before the session query. An account found
			// through several roles still matches each of its rows only once, because the IN
			// condition does not repeat rows.
			List<Long> accountIds  = AuthenticationUtil.getAccountIDs(roles);
			DataObject dobj = getWSManagerDO(endpoint, accountIds);
			iterator = dobj.get(WEBSOCKETMANAGER.TABLE, WEBSOCKETMANAGER.WS_SESSION_ID_IDX);
		}
		catch(Exception e)
		{
			// Every failure is reported as ROLE_INFO_DB, including a USER_INFO_DB error already
			// thrown by getWSManagerDO, which then becomes the cause.
			throw new PushNotificationException(PushNotifierErrors.ROLE_INFO_DB,e);
		}

		return iterator;
	}
}
