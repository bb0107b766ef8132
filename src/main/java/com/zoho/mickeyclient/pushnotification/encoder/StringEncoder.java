/*
 * Identity text encoder that lets plain String messages pass through sendObject unchanged. init
 * and destroy do nothing.
 */
package com.zoho.mickeyclient.pushnotification.encoder;

import javax.websocket.EncodeException;
import javax.websocket.Encoder;
import javax.websocket.EndpointConfig;

public class StringEncoder implements Encoder.Text<String> {

    @Override
    public void init(EndpointConfig endpointConfig) {
    }

    @Override
    public void destroy() {
    }

    @Override
    public String encode(String object) throws EncodeException {
        return object;
    }

}
