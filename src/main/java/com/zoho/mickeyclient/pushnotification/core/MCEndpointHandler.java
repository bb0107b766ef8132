/*
 * Default lifecycle handler that registers each open session in a process-wide map keyed by
 * session id and records it in a database table. onOpen attaches the model's message handlers,
 * stores the context, and then inserts a row with the session id, the endpoint name and the
 * account id from the session's user properties; onClose removes both the entry and the row.
 * pushMessage looks up each given session id in the map. It sends only when the session is open
 * and the endpoint's filter allows it, either blocking or asynchronously.
 */
package com.zoho.mickeyclient.pushnotification.core;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.adventnet.pushnotifier.WEBSOCKETMANAGER;
import com.zoho.mickeyclient.pushnotification.PushNotificationException;
import com.zoho.mickeyclient.pushnotification.PushNotifierConstants;
import com.zoho.mickeyclient.pushnotification.PushNotifierErrors;
import com.zoho.mickeyclient.pushnotification.filter.EndpointFilterContext;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.websocket.CloseReason;
import javax.websocket.EncodeException;
import javax.websocket.Session;

public class MCEndpointHandler implements EndpointHandler, PushNotifierConstants {

    private static Logger logger = Logger.getLogger(MCEndpointHandler.class.getName());
    /**
     * Static and concurrent, so every handler instance and thread shares one registry of live
     * sessions. An entry lives from onOpen until onClose.
     */
    private static final Map<String, EndpointContext> CONTEXTMAP = new ConcurrentHashMap<>();

    @Override
    public void onOpen(EndpointContext context) {
        setMessageHandler(context);
        // The context is stored before the insert. If the insert fails, the session is closed and
        // the exception propagates, and the map entry stays until onClose runs.
        CONTEXTMAP.put(context.getSessionId(), context);
        persistSessionInfo(context.getSession(), context.getEndpoint());
    }

    @Override
    public void onClose(EndpointContext context, CloseReason closeReason) {
        // Removal from the map comes first, so pushes stop reaching this session even if the
        // database delete below throws.
        CONTEXTMAP.remove(context.getSessionId());
        removeSessionInfo(context);
        logger.log(Level.INFO, "The session with the Session ID: {0} is now closed", context.getSessionId());
    }

    @Override
    public void onError(EndpointContext context, Throwable thrown) {
        // Only the message is logged, and the session is not closed here.
        logger.log(Level.SEVERE, thrown.getMessage());
    }

    /**
     * Sends to each id in turn. An exception from one send ends the loop, so the remaining ids get
     * nothing.
     */
    public static void pushMessage(Iterator<String> itr, Object message, boolean sync) throws EncodeException {
        while (itr.hasNext()) {
            send(CONTEXTMAP.get(itr.next()), message, sync);
        }
    }

    private static void send(EndpointContext context, Object message, boolean sync) throws EncodeException {
        EndpointModel model = context.getModel();
        EndpointFilterContext filterContext = new EndpointFilterContext(context.getEndpoint(), context.getSession().getUserProperties(), context.getParameterMap());
        // Closed sessions and sessions the filter rejects are skipped without any error.
        if (context.getSession().isOpen() && model.getFilter().canNotify(filterContext)) {
            if (sync) {
                try {
                    // Blocking send. The container picks the encoder from the endpoint's list by
                    // the message's type; an IOException is rethrown wrapped, while an
                    // EncodeException passes through.
                    context.getSession().getBasicRemote().sendObject(message);
                } catch (IOException ex) {
                    throw new PushNotificationException(PushNotifierErrors.ERROR_WHILE_SENDING, ex);
                }
            } else {
                // Asynchronous sends return at once. Without a configured send handler, the Future
                // returned by sendObject is ignored.
                if (model.getSendHandler() != null) {
                    context.getSession().getAsyncRemote().sendObject(message, model.getSendHandler());
                } else {
                    context.getSession().getAsyncRemote().sendObject(message);
                }
            }
        }
    }

    private static void setMessageHandler(EndpointContext context) {
        EndpointModel model = context.getModel();
        if (model.getStringMsgHandler() != null) {
            context.getSession().addMessageHandler(model.getStringMsgHandler());
        }
        if (model.getByteMsgHandler() != null) {
            context.getSession().addMessageHandler(model.getByteMsgHandler());
        }
    }

    private static void persistSessionInfo(Session session, String endpointName) {
        Row row = new Row(WEBSOCKETMANAGER.TABLE);
        row.set(WEBSOCKETMANAGER.WS_SESSION_ID_IDX, session.getId());
        row.set(WEBSOCKETMANAGER.ENDPOINT_ID_IDX, endpointName);
        // The account id must be a Long or absent. Any other type makes this cast throw
        // ClassCastException outside the try block.
        row.set(WEBSOCKETMANAGER.ACCOUNT_ID_IDX, (Long) session.getUserProperties().get("accountid"));
        DataObject dobj = new WritableDataObject();
        try {
            dobj.addRow(row);
            ((Persistence) BeanUtil.lookup("Persistence")).add(dobj);
            logger.log(Level.INFO, "Established websocket connection with SessionID : {0} and Endpoint : {1} successfully", new Object[]{session.getId(), endpointName});
        } catch (Exception e) {
            // The socket is closed with UNEXPECTED_CONDITION before the error is rethrown, so the
            // client does not stay connected without a stored row.
            close(session, new CloseReason(CloseReason.CloseCodes.UNEXPECTED_CONDITION, "Session information couldn't be persisted in the Database."));
            logger.severe(e.getMessage());
            throw new PushNotificationException(PushNotifierErrors.ERROR_IN_PERSISTING_SESSION_INFO, endpointName);
        }
    }

    private static void removeSessionInfo(EndpointContext context) {
        try {
            Persistence per = (Persistence) BeanUtil.lookup("Persistence");
            // Deletes every row whose session id column equals this session's id.
            per.delete(new Criteria(new Column(WEBSOCKETMANAGER.TABLE, WEBSOCKETMANAGER.WS_SESSION_ID), context.getSessionId(), QueryConstants.EQUAL));
        } catch (Exception e) {
            e.printStackTrace();
            throw new PushNotificationException(PushNotifierErrors.ERROR_WHILE_DELETING_SESSION_INFO, context.getEndpoint());
        }
    }

    private static void close(Session session, CloseReason closeReason) {
        // Skips sessions that are already closed, so calling this after the peer has disconnected
        // does nothing.
        if (session.isOpen()) {
            try {
                session.close(closeReason);
            } catch (IOException e) {
                throw new PushNotificationException(PushNotifierErrors.ERROR_CLOSE_CONNECTION, e);
            }
        }
    }
}
