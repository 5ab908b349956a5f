/*
 * Drives the socket terminals end to end on real local sockets. A ServerSocketTerminal sends each
 * SocketModel back with its counter raised by one, while a client terminal made through the socket
 * controller connects, sends once connected, and records status changes and messages in a
 * Recorder. The terminals report asynchronously, so the tests wait on the Recorder's queue or poll
 * its status list. Further tests cover an address without a port, a second terminal for the same
 * config, a refused connection and a config with no address.
 */
package com.pellevik.summary.interactive.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pellevik.summary.interactive.network.consoles.NetworkConfig;
import com.pellevik.summary.interactive.network.consoles.Progress;
import com.pellevik.summary.interactive.network.consoles.ServerSocketTerminal;
import com.pellevik.summary.interactive.network.consoles.SocketMessage;
import com.pellevik.summary.interactive.network.consoles.SocketTerminal;
import com.pellevik.summary.interactive.network.controller.ControllerFactory;
import com.pellevik.summary.interactive.network.interfaces.AMessage;
import com.pellevik.summary.interactive.network.interfaces.Controller;
import com.pellevik.summary.interactive.network.interfaces.OnReceiveListener;
import com.pellevik.summary.interactive.network.interfaces.Terminal;
import com.pellevik.summary.interactive.test.SocketModel;
import com.pellevik.summary.interactive.test.SocketParser;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import server.StandInServer;

/** The socket drivers' round trip, joined as SocketServerClientTest and SocketClientTest join the library. */
public class SocketRoundTripTest {

	/** Collects what a terminal reports. */
	static class Recorder implements OnReceiveListener<SocketMessage> {
		/**
		 * A blocking queue, so a test can wait for a message with a timeout.
		 */
		final BlockingQueue<SocketMessage> messages = new LinkedBlockingQueue<>();
		/**
		 * A thread-safe list, because statuses may be added from a terminal's thread while the
		 * test thread reads them.
		 */
		final List<Terminal.TerminalStatus> states = new CopyOnWriteArrayList<>();
		/**
		 * Set before createTerminal, so the first message goes out only after the connection is
		 * up.
		 */
		Runnable onConnected;

		@Override
		public void notifyChange(Terminal.TerminalStatus status) {
			states.add(status);
			if (status == Terminal.TerminalStatus.CONNECTTED && onConnected != null) onConnected.run();
		}

		@Override
		public boolean onReceive(Terminal<SocketMessage> terminal, SocketMessage message) {
			messages.add(message);
			return false;
		}

		@Override
		public void changeProgress(Progress progress) {
		}
	}

	private static int freePort() throws Exception {
		// Port 0 lets the operating system pick a free port. The socket closes on return, so
		// nothing listens on that number until a server binds it.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@Test
	public void serverAnswersTheCounterPlusOne() throws Exception {
		String address = "localhost:" + freePort();
		ServerSocketTerminal server = new ServerSocketTerminal(new NetworkConfig(address));
		server.setParser(new SocketParser());
		server.registerObserver(new Recorder() {
			@Override
			public boolean onReceive(Terminal<SocketMessage> terminal, SocketMessage sm) {
				SocketModel model = (SocketModel) sm.getContents();
				// The reply must read "1", so a fresh SocketModel carries "0". The server turns
				// "0" into "1" and sends the same message back on the terminal it came from.
				model.counter = Integer.toString(Integer.parseInt(model.counter) + 1);
				terminal.request(sm);
				return false;
			}
		});
		server.ready();
		assertEquals(Terminal.TerminalStatus.ACCEPTING, server.checkStatus());
		// a second server on the port in use accepts nothing
		ServerSocketTerminal second = new ServerSocketTerminal(new NetworkConfig(address));
		// ready() on an already bound port throws nothing; the only sign of failure is the status.
		second.ready();
		assertEquals(Terminal.TerminalStatus.DISCONNECTTED, second.checkStatus());

		Controller<SocketMessage> controller = ControllerFactory.createSocketController();
		NetworkConfig config = new NetworkConfig(address);
		config.setParser(new SocketParser());
		Recorder client = new Recorder();
		client.onConnected = () -> controller.lunchConsole(config,
				new SocketMessage(AMessage.AMessageType.NORMAL, new SocketModel()));
		controller.createTerminal(SocketTerminal.class, config, client);

		// Waits up to ten seconds; if no reply came, this is null and the next line fails.
		SocketMessage reply = client.messages.poll(10, TimeUnit.SECONDS);
		assertEquals(AMessage.AMessageType.NORMAL, reply.getType());
		assertEquals("1", ((SocketModel) reply.getContents()).counter);
		assertEquals(Terminal.TerminalStatus.CONNECTTING, client.states.get(0));
		assertEquals(Terminal.TerminalStatus.CONNECTTED, client.states.get(1));

		assertTrue(controller.closeTerminal(config));
		// Checked with no wait, so the DISCONNECTTED report reaches the listener before
		// closeTerminal returns.
		assertTrue(client.states.contains(Terminal.TerminalStatus.DISCONNECTTED));
		server.disConnect();
		assertEquals(Terminal.TerminalStatus.DISCONNECTTED, server.checkStatus());
	}

	/** Waits until the recorder has seen the status. */
	private static boolean reached(Recorder recorder, Terminal.TerminalStatus status) throws InterruptedException {
		// Up to 100 checks 50 ms apart, about five seconds, then one final check decides the
		// result.
		for (int i = 0; i < 100 && !recorder.states.contains(status); i++) Thread.sleep(50);
		return recorder.states.contains(status);
	}

	@Test
	public void aUrlWithoutAPortConnectsToTheHttpPortAndASecondTerminalForItReplacesTheFirst() throws Exception {
		StandInServer.start();
		try {
			// The address has no port, so the terminal must take it from the http scheme.
			NetworkConfig config = new NetworkConfig("http://bbs.forum.example");
			config.setParser(new SocketParser());
			Controller<SocketMessage> controller = ControllerFactory.createSocketController();
			Recorder first = new Recorder(), second = new Recorder();
			controller.createTerminal(SocketTerminal.class, config, first);
			assertTrue(reached(first, Terminal.TerminalStatus.CONNECTTED));
			controller.createTerminal(SocketTerminal.class, config, second);
			// Checked with no wait: creating a second terminal for the same config disconnects the
			// first one before createTerminal returns.
			assertTrue(first.states.contains(Terminal.TerminalStatus.DISCONNECTTED));
			assertTrue(reached(second, Terminal.TerminalStatus.CONNECTTED));
			assertTrue(controller.closeTerminal(config));
		} finally {
			StandInServer.stop();
		}
	}

	@Test
	public void refusedConnectionReportsAnErrorAndDisconnects() throws Exception {
		// freePort's socket is already closed, so the connect is refused.
		NetworkConfig config = new NetworkConfig("localhost:" + freePort());
		config.setParser(new SocketParser());
		Recorder client = new Recorder();
		ControllerFactory.createSocketController().createTerminal(SocketTerminal.class, config, client);

		SocketMessage error = client.messages.poll(10, TimeUnit.SECONDS);
		assertEquals(AMessage.AMessageType.ERROR, error.getType());
		// The connection failure arrives through onReceive as an ERROR message with this text. The
		// DISCONNECTTED status comes after it, so it is waited for below.
		assertEquals("I/O异常", error.getContents());
		for (int i = 0; i < 100 && !client.states.contains(Terminal.TerminalStatus.DISCONNECTTED); i++) Thread.sleep(50);
		assertTrue(client.states.contains(Terminal.TerminalStatus.DISCONNECTTED));
	}

	@Test
	public void configWithoutAnAddressIsRefused() {
		Recorder client = new Recorder();
		ControllerFactory.createSocketController().createTerminal(SocketTerminal.class, new NetworkConfig(), client);
		// Read with peek and no wait, so a config with no address is rejected with an error
		// message before createTerminal returns.
		assertEquals("Terminal无效", client.messages.peek().getContents());
	}
}
