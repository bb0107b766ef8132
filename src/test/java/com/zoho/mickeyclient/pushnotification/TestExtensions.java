/*
 * Holds the user classes that the test endpoint definitions name, all public static nested classes
 * so they can be loaded by name and created without arguments. Each handler, filter and codec
 * records what reaches it in the shared RECORDED queue, which the job tests poll and clear before
 * each test.
 */
package com.zoho.mickeyclient.pushnotification;

import com.zoho.mickeyclient.pushnotification.core.EndpointContext;
import com.zoho.mickeyclient.pushnotification.core.EndpointHandler;
import com.zoho.mickeyclient.pushnotification.filter.EndpointFilter;
import com.zoho.mickeyclient.pushnotification.filter.EndpointFilterContext;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.websocket.CloseReason;
import javax.websocket.Decoder;
import javax.websocket.Encoder;
import javax.websocket.EndpointConfig;
import javax.websocket.MessageHandler;
import javax.websocket.SendHandler;
import javax.websocket.SendResult;

/**
 * The user classes that the test endpoint definitions name; each records what reaches it.
 */
public class TestExtensions
{
	/**
	 * Static and shared by every endpoint and thread; a blocking queue lets the tests wait for a
	 * record with a timeout.
	 */
	public static final BlockingQueue<Object> RECORDED = new LinkedBlockingQueue<>();

	public record Point(int x, int y)
	{
	}

	public static class PointEncoder implements Encoder.Text<Point>
	{
		public String encode(Point point)
		{
			// Point(1, 2) becomes "1,2", the form PointDecoder reads back.
			return point.x() + "," + point.y();
		}

		public void init(EndpointConfig config)
		{
		}

		public void destroy()
		{
		}
	}

	public static class PointDecoder implements Decoder.Text<Point>
	{
		public Point decode(String text)
		{
			String[] parts = text.split(",");
			return new Point(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
		}

		public boolean willDecode(String text)
		{
			// Accepts every text, so each text message is passed on to decode.
			return true;
		}

		public void init(EndpointConfig config)
		{
		}

		public void destroy()
		{
		}
	}

	public static class PointHandler implements MessageHandler.Whole<Point>
	{
		public void onMessage(Point point)
		{
			RECORDED.add(point);
		}
	}

	/** Keeps every message from the sessions opened with a "muted" parameter. */
	public static class MuteFilter implements EndpointFilter
	{
		public boolean canNotify(EndpointFilterContext filterContext)
		{
			// Returns false, keeping the message, whenever the session was opened with a "muted"
			// parameter, whatever its value.
			return !filterContext.getParameterMap().containsKey("muted");
		}
	}

	public static class RecordingSendHandler implements SendHandler
	{
		public void onResult(SendResult result)
		{
			// Records each send result, which the async test checks with isOK.
			RECORDED.add(result);
		}
	}

	public static class RecordingHandler implements EndpointHandler
	{
		public void onOpen(EndpointContext context)
		{
			// Records, for example, "open custom" for the custom endpoint.
			RECORDED.add("open " + context.getEndpoint());
		}

		public void onClose(EndpointContext context, CloseReason closeReason)
		{
			RECORDED.add("close " + context.getEndpoint());
		}

		/**
		 * Errors are not recorded, so no test can wait on them.
		 */
		public void onError(EndpointContext context, Throwable throwable)
		{
		}
	}
}
