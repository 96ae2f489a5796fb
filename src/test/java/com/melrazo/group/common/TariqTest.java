/*
 * Runs the door controller client against a controller the test plays on loopback. TCP tests open
 * a ServerSocket, answer or stay silent on a background thread, and wait until TariqComm's
 * callback fires. The discovery test answers one UDP question. Every callback ends in done, which
 * stores the outcome and releases the latch the test thread waits on.
 */
package com.melrazo.group.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import java.io.DataInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 20: the door controller client against a controller played by the test on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class TariqTest {

	/**
	 * The callback thread writes these and the test thread reads them. CountDownLatch's countDown
	 * and await order the writes before the reads. JUnit makes a new instance per test, so each
	 * test's latch starts at 1.
	 */
	private final Object[] result = new Object[2];
	private final CountDownLatch done = new CountDownLatch(1);

	private void done(boolean ok, Object what) {
		result[0] = ok;
		result[1] = what;
		done.countDown();
	}

	@Test
	public void commandGoesOverTcpAndTheReplyComesBack() throws Exception {
		byte[] got = new byte[9];
		// Port 0 takes a free port, and binding to loopback keeps the connection on this machine.
		try (ServerSocket controller = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Thread answer = new Thread(() -> {
				try (Socket s = controller.accept()) {
					// Reads exactly the 9 bytes of one command before replying.
					new DataInputStream(s.getInputStream()).readFully(got);
					// the controller's reply has two bytes before its 4-byte argument (Receive reads the
					// argument at 6 and the data at 10): argument 1, data "OK"
					byte[] body = {0, 1, 'O', 'K'};
					// first a copy with a wrong checksum, which the host drops
					byte[] bad = TariqPacket.buildPacket(got[3], 0, body, body.length);
					// Flipping the lowest bit of the last byte spoils only the checksum.
					bad[bad.length - 1] ^= 1;
					s.getOutputStream().write(bad);
					// The good reply carries the command byte read from the request.
					s.getOutputStream().write(TariqPacket.buildPacket(got[3], 0, body, body.length));
					// Blocks until the host closes the connection, so the controller's side does
					// not close before the reply is read.
					s.getInputStream().read();
				} catch (Exception e) {
					// the test fails on the missing reply
				}
			});
			answer.start();
			TariqComm comm = new TariqComm("127.0.0.1", controller.getLocalPort(), (ok, packet) -> done(ok, packet));
			// The 32-bit argument 0x01020304 is written big-endian at offset 4.
			comm.send(TariqCmd.HOST_CMD_SET_RLY, 0x01020304L);
			assertTrue(done.await(10, TimeUnit.SECONDS));
			comm.close();
		}
		assertEquals('$', got[0]);
		// The 9 bytes are the marker, a 2-byte length, and the 6 bytes that length counts: the
		// command byte plus the 4-byte argument at 3 and 4 to 7, and one more byte.
		assertEquals(6, BE.ReadU16(got, 1));
		assertEquals(TariqCmd.HOST_CMD_SET_RLY, got[3]);
		assertEquals(0x01020304L, BE.ReadU32(got, 4));
		// Only the second, valid copy reaches the callback, as a success carrying the parsed
		// packet.
		assertTrue((Boolean) result[0]);
		TariqPacket reply = (TariqPacket) result[1];
		assertTrue(reply.IsValid());
		assertEquals(TariqCmd.HOST_CMD_SET_RLY, reply.getCMD());
		assertEquals(1L, reply.getArg());
		assertArrayEquals(new byte[]{'O', 'K'}, reply.getDATA());
	}

	@Test
	public void noControllerFailsTheSend() throws Exception {
		int port;
		// The socket is closed at once, so nothing listens on the port when the client connects.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = closed.getLocalPort();
		}
		new TariqComm("127.0.0.1", port, (ok, packet) -> done(ok, packet)).send(TariqCmd.HOST_CMD_ALIVE, 0);
		// This wait is longer than in the other tests.
		assertTrue(done.await(15, TimeUnit.SECONDS));
		assertFalse((Boolean) result[0]);
		assertNull(result[1]);
	}

	@Test
	public void controllerClosingWithoutAReplyFailsTheSend() throws Exception {
		noReplyFailsTheSend(false);
	}

	@Test
	public void controllerSilentAfterTheCommandFailsTheSend() throws Exception {
		noReplyFailsTheSend(true);
	}

	/** The controller reads the command, then closes or holds the connection without a reply. */
	private void noReplyFailsTheSend(boolean holds) throws Exception {
		try (ServerSocket controller = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket s = controller.accept()) {
					new DataInputStream(s.getInputStream()).readFully(new byte[9]);
					// When holding, read blocks until the host gives up on its own. Without it,
					// the socket closes and the host reads end of stream.
					if (holds)
						s.getInputStream().read();
				} catch (Exception e) {
					// the test fails on the missing report
				}
			}).start();
			TariqComm comm = new TariqComm("127.0.0.1", controller.getLocalPort(), (ok, packet) -> done(ok, packet));
			comm.send(TariqCmd.HOST_CMD_REBOOT, 0);
			assertTrue(done.await(10, TimeUnit.SECONDS));
			comm.close();
		}
		assertFalse((Boolean) result[0]);
		assertNull(result[1]);
	}

	@Test
	public void discoverFindsTheControllerByBroadcast() throws Exception {
		// the host's network: this machine's loopback, so the /24 broadcast the code derives from
		// the DHCP address is 127.0.0.255, delivered here
		Context context = RuntimeEnvironment.getApplication();
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 127 | (1 << 24);
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
		String[] asked = new String[1];
		// The test's controller listens for the discovery question on UDP port 1025.
		try (DatagramSocket controller = new DatagramSocket(1025)) {
			Thread answer = new Thread(() -> {
				try {
					DatagramPacket q = new DatagramPacket(new byte[64], 64);
					controller.receive(q);
					asked[0] = new String(q.getData(), 0, q.getLength(), "US-ASCII");
					byte[] a = "tas_du at 192.168.1.50".getBytes("US-ASCII");
					// The answer goes back to the address and port the question came from.
					controller.send(new DatagramPacket(a, a.length, q.getSocketAddress()));
				} catch (Exception e) {
					// the test fails on the missing answer
				}
			});
			answer.start();
			new TariqDiscover(context, new IDiscoverCallBack() {
				public void onFound(boolean found, String ip) {
					done(found, ip);
				}

				public void onError(String message) {
					done(false, message);
				}
			}).startDiscover();
			assertTrue(done.await(10, TimeUnit.SECONDS));
		}
		// The question is checked as sent, and the found address is the one after "at" in the
		// answer.
		assertEquals("are you tas_du?", asked[0]);
		assertTrue((Boolean) result[0]);
		assertEquals("192.168.1.50", result[1]);
	}
}
