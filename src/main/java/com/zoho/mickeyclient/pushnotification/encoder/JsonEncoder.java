/*
 * Text encoder that sends an org.json JSONObject as the JSON text from its toString. It keeps no
 * state, so init and destroy are empty.
 */
package com.zoho.mickeyclient.pushnotification.encoder;

import javax.websocket.EncodeException;
import javax.websocket.Encoder;
import javax.websocket.EndpointConfig;

import org.json.JSONObject;

public class JsonEncoder implements Encoder.Text<JSONObject> {

    @Override
    public void init(EndpointConfig endpointConfig) {
    }

    @Override
    public void destroy() {
    }

    @Override
    public String encode(JSONObject message) throws EncodeException {
        return message.toString();
    }

}
