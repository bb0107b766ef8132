/*
 * Runs the server from src/test/resources on a free port, connects websocket clients as accounts,
 * drives PushNotifier and checks what each client receives. A client is signed in through the
 * "accountid" query parameter, and optionally given roles through "roles", which the sign-in
 * filter reads before the upgrade. The rows of the WEBSOCKETMANAGER table are the sync point: open
 * waits until a new session row appears, and closeClients waits until every account used has none
 * left. Test classes share the static port and the RECORDED queue, and each test owns the clients
 * it opened.
 */
package com.zoho.mickeyclient.pushnotification;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.mfw.Starter;
import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.persistence.Persistence;
import com.adventnet.pushnotifier.WEBSOCKETMANAGER;
import com.zoho.mickeyclient.pushnotification.TestExtensions.Point;

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.websocket.ClientEndpointConfig;
import javax.websocket.ContainerProvider;
import javax.websocket.DeploymentException;
import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.SendResult;
import javax.websocket.Session;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The jobs, through a running server with the endpoints of src/test/resources/conf and websocket
 * clients. Each test uses its own accounts.
 */
class PushNotifierJobsTest
{
	/**
	 * Set once by startServer, before any connect builds a URL from it.
	 */
	private static int port;
	/**
	 * JUnit makes a new test instance per test by default, so this list holds only the current
	 * test's clients.
	 */
	private final List<Client> clients = new ArrayList<>();

	@BeforeAll
	static void startServer() throws Exception
	{
		// Port 0 lets the OS pick a free port, and the socket is closed at once so the server can
		// bind it.
		try (ServerSocket socket = new ServerSocket(0))
		{
			port = socket.getLocalPort();
		}
		// Starter reads both properties, so they must be set before Starter.main runs.
		System.setProperty("server.port", String.valueOf(port));
		System.setProperty("server.home", new File("src/test/resources").getAbsolutePath());
		Starter.main(new String[0]);
	}

	@BeforeEach
	void clearRecorded()
	{
		// RECORDED is static and outlives a test, so anything recorded late in one test would
		// otherwise be polled by the next.
		TestExtensions.RECORDED.clear();
	}

	@AfterEach
	void closeClients() throws Exception
	{
		// All sessions are closed first, and then the loop below waits for their rows to go, so
		// the next test starts with none of these accounts' sessions recorded.
		for (Client client : clients)
		{
			client.session.close();
		}
		for (Client client : clients)
		{
			awaitRows(client.account, 0);
		}
	}

	@Test
	void signedInClientConnectsAndOthersAreRefused() throws Exception
	{
		Client client = open("beta", 1, "");
		new PushNotifier("beta", List.of(1L), null).notifyUser("hello");
		assertEquals("hello", client.next());
		// With no accountid in the path, the filter signs nobody in and the handshake fails.
		// connect throws before clients.add, so nothing is left to close.
		assertThrows(DeploymentException.class, () -> connect("beta", 0));
	}

	@Test
	void closingAClientRemovesItsSession() throws Exception
	{
		Client first = open("beta", 2, "");
		Client second = open("beta", 2, "");
		first.session.close();
		// Waits until the server has dropped the first session's row, so the notification can go
		// only to the second.
		awaitRows(2, 1);
		new PushNotifier("beta", List.of(2L), null).notifyUser("after");
		assertEquals("after", second.next());
	}

	@Test
	void notifyEndpointReachesEveryClientOfThatEndpointOnly() throws Exception
	{
		Client first = open("alpha", 3, "");
		Client second = open("alpha", 4, "");
		Client other = open("beta", 5, "");
		new PushNotifier("alpha").notifyEndpoint("all");
		// The marker shows the alpha message never reached the beta client: had it leaked, "all"
		// would have been that client's first message. This relies on one session receiving
		// messages in the order they were sent.
		new PushNotifier("beta").notifyEndpoint("marker");
		assertEquals("all", first.next());
		assertEquals("all", second.next());
		assertEquals("marker", other.next());
	}

	@Test
	void notifyUserReachesOnlyTheListedAccounts() throws Exception
	{
		Client listed = open("beta", 6, "");
		Client unlisted = open("beta", 7, "");
		// Account 99 has no session, and the send must still reach account 6 without failing.
		new PushNotifier("beta", List.of(6L, 99L), null).notifyUser("some");
		new PushNotifier("beta").notifyEndpoint("marker");
		assertEquals("some", listed.next());
		assertEquals("marker", unlisted.next());
	}

	@Test
	void notifyRoleReachesOnlyAccountsInTheListedRoles() throws Exception
	{
		// The admin account holds both admin and ops, so List.of("ops") matches it, while the user
		// account matches nothing.
		Client admin = open("beta", 8, "&roles=admin,ops");
		Client user = open("beta", 9, "&roles=user");
		new PushNotifier("beta", null, List.of("ops")).notifyRole("ops only");
		new PushNotifier("beta").notifyEndpoint("marker");
		assertEquals("ops only", admin.next());
		assertEquals("marker", user.next());
	}

	@Test
	void messagesArriveAsTheirKind() throws Exception
	{
		Client client = open("alpha", 10, "");
		PushNotifier notifier = new PushNotifier("alpha", List.of(10L), null);
		notifier.notifyUser("text");
		notifier.notifyUser(new byte[] { 1, 2, 3 });
		notifier.notifyUser(new JSONObject().put("a", 1));
		notifier.notifyUser(new Point(1, 2));
		assertEquals("text", client.next());
		// The byte array arrives as a binary message, while the JSON and the Point arrive as text.
		// The Point is encoded as "1,2" by the PointEncoder configured for alpha.
		assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) client.next());
		assertEquals("{\"a\":1}", client.next());
		assertEquals("1,2", client.next());
	}

	@Test
	void asyncSendDeliversAndCallsTheSendHandler() throws Exception
	{
		Client client = open("alpha", 11, "");
		new PushNotifier("alpha", List.of(11L), null, false).notifyUser("later");
		assertEquals("later", client.next());
		// The send handler configured for alpha records the SendResult; the poll waits up to 5
		// seconds for it.
		assertTrue(((SendResult) TestExtensions.RECORDED.poll(5, TimeUnit.SECONDS)).isOK());
	}

	@Test
	void filterKeepsMessagesFromTheSessionsItRefuses() throws Exception
	{
		Client heard = open("alpha", 12, "");
		// MuteFilter checks only that a "muted" parameter is present, so its value 1 does not
		// matter.
		Client muted = open("alpha", 13, "&muted=1");
		new PushNotifier("alpha").notifyEndpoint("hi");
		assertEquals("hi", heard.next());
		// An absence can only be shown by waiting, here for 300 ms.
		assertNull(muted.received.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	void clientMessageReachesTheMessageHandlerThroughTheDecoder() throws Exception
	{
		Client client = open("alpha", 14, "");
		client.session.getBasicRemote().sendText("3,4");
		// PointDecoder turns "3,4" into Point(3, 4) and PointHandler records it; the record's
		// equals compares x and y.
		assertEquals(new Point(3, 4), TestExtensions.RECORDED.poll(5, TimeUnit.SECONDS));
	}

	@Test
	void ownEndpointHandlerTakesThePlaceOfTheDefault() throws Exception
	{
		// Uses connect rather than open, so it does not wait for a session row; after close, the
		// test checks only that none is left.
		Client client = connect("custom?accountid=15", 15);
		assertEquals("open custom", TestExtensions.RECORDED.poll(5, TimeUnit.SECONDS));
		client.session.close();
		assertEquals("close custom", TestExtensions.RECORDED.poll(5, TimeUnit.SECONDS));
		assertEquals(0, rows(15));
	}

	/** Connects as the account and waits until its session is recorded. */
	private Client open(String endpoint, long account, String query) throws Exception
	{
		// Counting first makes the wait correct when the account already has sessions. For
		// example, account 2's second open goes from 1 row to 2.
		int before = rows(account);
		Client client = connect(endpoint + "?accountid=" + account + query, account);
		awaitRows(account, before + 1);
		return client;
	}

	private Client connect(String path, long account) throws Exception
	{
		Client client = new Client(account);
		// The Client instance itself is the endpoint, so onOpen runs on it and fills its queue.
		client.session = ContainerProvider.getWebSocketContainer().connectToServer(client,
				ClientEndpointConfig.Builder.create().build(), URI.create("ws://localhost:" + port + "/" + path));
		// Added only after a successful connect, so closeClients never meets a null session.
		clients.add(client);
		return client;
	}

	private static int rows(long account) throws Exception
	{
		Criteria criteria = new Criteria(new Column(WEBSOCKETMANAGER.TABLE, WEBSOCKETMANAGER.ACCOUNT_ID), account,
				QueryConstants.EQUAL);
		// Only the number of values in the session id column matters; they are counted and not
		// read.
		Iterator<?> sessionIds = ((Persistence) BeanUtil.lookup("Persistence")).get(WEBSOCKETMANAGER.TABLE, criteria)
				.get(WEBSOCKETMANAGER.TABLE, WEBSOCKETMANAGER.WS_SESSION_ID_IDX);
		int count = 0;
		for (; sessionIds.hasNext(); sessionIds.next())
		{
			count++;
		}
		return count;
	}

	private static void awaitRows(long account, int expected) throws Exception
	{
		long deadline = System.currentTimeMillis() + 5000;
		// Polls every 20 ms for up to 5 s. For example, if it waits for 1 row while 2 remain, the
		// loop ends near the deadline.
		while (rows(account) != expected && System.currentTimeMillis() < deadline)
		{
			Thread.sleep(20);
		}
		// Re-reads the count so that a timeout fails here with the account in the message.
		assertEquals(expected, rows(account), "sessions recorded for account " + account);
	}

	/** A websocket client that keeps what it receives; binary messages as byte[]. */
	public static class Client extends Endpoint
	{
		private final long account;
		/**
		 * Filled by container threads and drained by the test thread; the blocking poll in next
		 * bridges the two.
		 */
		private final BlockingQueue<Object> received = new LinkedBlockingQueue<>();
		/**
		 * Set by connect once connectToServer returns, not in onOpen.
		 */
		private Session session;

		Client(long account)
		{
			this.account = account;
		}

		@Override
		public void onOpen(Session session, EndpointConfig config)
		{
			session.addMessageHandler(String.class, received::add);
			session.addMessageHandler(ByteBuffer.class, buffer -> {
				// Copies the remaining bytes into an array so tests can compare the message with
				// assertArrayEquals.
				byte[] bytes = new byte[buffer.remaining()];
				buffer.get(bytes);
				received.add(bytes);
			});
		}

		Object next() throws InterruptedException
		{
			// Gives null after 5 seconds with no message, which the assertion turns into a
			// failure.
			Object message = received.poll(5, TimeUnit.SECONDS);
			assertNotNull(message, "no message arrived");
			return message;
		}
	}
}
