/*
 * Builds one endpoint's configuration from a JSON object: its name, lifecycle handler, encoder and
 * decoder classes, filter, send handler and message handlers. Each optional key names a class that
 * is loaded through the thread's context class loader. Handlers and filters are instantiated with
 * their no-argument constructor, while encoders and decoders are kept as Class objects. Keys that
 * are left out keep the field defaults, and a class name that cannot be loaded or built aborts
 * construction with a PushNotificationException.
 */
package com.zoho.mickeyclient.pushnotification.core;

import com.zoho.mickeyclient.pushnotification.PushNotificationException;
import com.zoho.mickeyclient.pushnotification.PushNotifierConstants;
import com.zoho.mickeyclient.pushnotification.PushNotifierErrors;
import com.zoho.mickeyclient.pushnotification.encoder.ByteEncoder;
import com.zoho.mickeyclient.pushnotification.encoder.JsonEncoder;
import com.zoho.mickeyclient.pushnotification.encoder.StringEncoder;
import com.zoho.mickeyclient.pushnotification.filter.DefaultEndpointFilter;
import com.zoho.mickeyclient.pushnotification.filter.EndpointFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.websocket.Decoder;
import javax.websocket.Encoder;
import javax.websocket.MessageHandler;
import javax.websocket.SendHandler;

import org.json.simple.JSONObject;

public class EndpointModel implements PushNotifierConstants {

    private String endpointName;
    /**
     * These defaults apply when the JSON omits the matching key, while the send handler and
     * message handlers stay null instead.
     */
    private EndpointHandler endpointHandler = new MCEndpointHandler();
    private List<Class<? extends Encoder>> encoders = new ArrayList<>();
    /**
     * Holds at most two entries: the string decoder first, then the byte decoder.
     */
    private List<Class<? extends Decoder>> decoders = new ArrayList<>(2);
    private EndpointFilter filter = new DefaultEndpointFilter();
    private SendHandler sendHandler;
    private MessageHandler stringMsgHandler;
    private MessageHandler byteMsgHandler;

    /**
     * A missing name key leaves endpointName null. Every other key is optional and read by its own
     * setter, and any exception from a setter propagates out of the constructor.
     */
    public EndpointModel(JSONObject json) {
        this.endpointName = (String) json.get(ENDPOINTNAME);
        this.setEndpointHandler(json);
        this.setEncoders(json);
        this.setFilter(json);
        this.setSendHandler(json);
        this.setStringMsgHandler(json);
        this.setByteMsgHandler(json);
        this.setDecoders(json);
    }

    public String getEndpointName() {
        return endpointName;
    }

    public EndpointHandler getEndpointHandler() {
        return endpointHandler;
    }

    /**
     * Returns the field itself, not a copy, so changes made by callers affect this model.
     */
    public List<Class<? extends Encoder>> getEncoders() {
        return encoders;
    }

    public EndpointFilter getFilter() {
        return filter;
    }

    public MessageHandler getStringMsgHandler() {
        return stringMsgHandler;
    }

    public MessageHandler getByteMsgHandler() {
        return byteMsgHandler;
    }

    public List<Class<? extends Decoder>> getDecoders() {
        return decoders;
    }

    public SendHandler getSendHandler() {
        return sendHandler;
    }

    private void setEndpointHandler(JSONObject json) {
        if (json.get(ENDPOINTHANDLER) != null) {
            // getNewInstance wraps only load and construction errors. A class that is not an
            // EndpointHandler therefore fails at this cast with ClassCastException.
            this.endpointHandler = (EndpointHandler) getNewInstance((String) json.get(ENDPOINTHANDLER));
        }
    }

    private void setEncoders(JSONObject json) {
        if (json.get(ENCODERS) != null) {
            // The value is trimmed and split on commas, with the whitespace around them dropped: "
            // a.B , c.D " gives a.B and c.D. The unchecked cast does not verify that each class
            // implements Encoder.
            for (String encoder : ((String) json.get(ENCODERS)).trim().split("\\s*,\\s*")) {
                encoders.add((Class<? extends Encoder>) getClass(encoder));
            }
        }

        // built-in encoders are always registered after the configured ones
        encoders.addAll(Arrays.asList(JsonEncoder.class, StringEncoder.class, ByteEncoder.class));
    }

    private void setDecoders(JSONObject json) {
        // The string decoder is always added before the byte decoder, whatever order the keys have
        // in the JSON.
        if (json.get(STRINGDECODER) != null) {
            decoders.add((Class<? extends Decoder>) getClass((String) json.get(STRINGDECODER)));
        }
        if (json.get(BYTEDECODER) != null) {
            decoders.add((Class<? extends Decoder>) getClass((String) json.get(BYTEDECODER)));
        }
    }

    private void setStringMsgHandler(JSONObject json) {
        if (json.get(STRINGMSGHANDLER) != null) {
            // Text and binary handlers share the MessageHandler type, and the session decides
            // which messages each receives from the handler's own generic type.
            this.stringMsgHandler = (MessageHandler) getNewInstance((String) json.get(STRINGMSGHANDLER));
        }
    }

    private void setByteMsgHandler(JSONObject json) {
        if (json.get(BYTEMSGHANDLER) != null) {
            this.byteMsgHandler = (MessageHandler) getNewInstance((String) json.get(BYTEMSGHANDLER));
        }
    }

    private void setFilter(JSONObject json) {
        if (json.get(FILTER) != null) {
            this.filter = (EndpointFilter) getNewInstance((String) json.get(FILTER));
        }
    }

    private void setSendHandler(JSONObject json) {
        if (json.get(SENDHANDLER) != null) {
            this.sendHandler = (SendHandler) getNewInstance((String) json.get(SENDHANDLER));
        }
    }

    /**
     * Loading depends on the calling thread's context class loader. A missing class becomes an
     * IS_NOT_A_CLASS error carrying the name.
     */
    private static Class<?> getClass(String className) {
        Class<?> classObj = null;
        try {
            classObj = Thread.currentThread().getContextClassLoader().loadClass(className);
        } catch (ClassNotFoundException e) {
            throw new PushNotificationException(PushNotifierErrors.IS_NOT_A_CLASS, className);
        }
        return classObj;
    }

    private static Object getNewInstance(String className) {
        Object object = null;
        try {
            // Needs an accessible no-argument constructor. Any failure, including IS_NOT_A_CLASS
            // thrown by getClass, is rethrown as ERROR_IN_NEW_INSTANCE_CREATION.
            object = getClass(className).newInstance();
        } catch (Exception e) {
            throw new PushNotificationException(PushNotifierErrors.ERROR_IN_NEW_INSTANCE_CREATION, className);
        }
        return object;
    }
}
