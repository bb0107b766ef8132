/*
 * Pass-through binary encoder: a ByteBuffer given to sendObject goes out unchanged as a binary
 * message. It keeps no state, so init and destroy are empty.
 */
package com.zoho.mickeyclient.pushnotification.encoder;

import java.nio.ByteBuffer;

import javax.websocket.EncodeException;
import javax.websocket.Encoder;
import javax.websocket.EndpointConfig;

public class ByteEncoder implements Encoder.Binary<ByteBuffer> {

    @Override
    public void init(EndpointConfig endpointConfig) {
    }

    @Override
    public void destroy() {
    }

    @Override
    public ByteBuffer encode(ByteBuffer object) throws EncodeException {
        return object;
    }
}
