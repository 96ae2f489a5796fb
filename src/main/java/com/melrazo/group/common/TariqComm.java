/*
 * Sends one framed request over a TCP connection and waits for one framed reply, reporting the
 * outcome through ICommCallBack. A public send builds the frame with TariqPacket.buildPacket,
 * stores it in the rem fields and starts a SendThread. That thread connects, writes, then feeds
 * incoming chunks to a TariqPacket until a full frame parses. Every exit of the thread reports
 * once: success with the parsed packet, or failure with null. Starting a new send closes the
 * shared socket, so an earlier send still waiting on it fails.
 */
package com.melrazo.group.common;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.channels.IllegalBlockingModeException;

public class TariqComm {

	public static final int TCP_PORT = 10020;

	private ICommCallBack CommCB;
	
	private SendThread mThread;
	private byte[] remData;
	private int remIdx;
	private int remLen;

	private String dstAddress;
	private int dstPort;
	
	private Socket socket = null;
	private boolean bConnected = false;
	
	public TariqComm(String dstAddress, int dstPort, ICommCallBack CB) {
		Log.i("TariqComm", "started, IP= " + dstAddress + ", port=" + dstPort);
		this.dstAddress = dstAddress;
		this.dstPort = dstPort;
		this.CommCB = CB;
	}
	
	boolean isConnected() {
		return bConnected;
	}
	
	void setOnCompleteCallBack(ICommCallBack CB) {
		this.CommCB = CB;
	}
	
	/**
	 * Reads the field once, so a concurrent setOnCompleteCallBack between the null check and the
	 * call cannot make it null. This runs on the send thread, not the caller's.
	 */
	private void sendComplete(boolean bSuccess, TariqPacket Packet) {
		ICommCallBack CB = CommCB;
		if (CB != null)
			CB.sendComplete(bSuccess, Packet);
	}
	
	/**
	 * With no payload the frame is 9 bytes: marker, length field 6, command, four argument bytes
	 * and checksum.
	 */
	public void send(byte byCmd, long dwArg) {
		send(byCmd, dwArg, null);		
	}
	
	public void send(byte byCmd, long dwArg, byte[] DATA) {
		byte[] Packet;
		if (DATA == null) {
			Packet = TariqPacket.buildPacket(byCmd, dwArg, null, 0);
		} else {
			Packet = TariqPacket.buildPacket(byCmd, dwArg, DATA, DATA.length);
		}
		send(Packet, 0, Packet.length);
	}

	/**
	 * Closing makes a read or write blocked on this socket throw, so a running send reports
	 * failure.
	 */
	public void close() {
		Socket sock = socket;
		if (sock != null) {		
			try {
				sock.close();
			} catch (IOException e) {
				Log.i("TariqComm", "ex = " + e.getMessage());
			}
		}
	}
	
	private void send(byte[] data, int idx, int len) {
		remData = data;
		remIdx = idx;
		remLen = len;
		// Interrupting does not unblock socket I/O; the old thread is stopped when the new one
		// closes the shared socket.
		if (mThread != null) {
			mThread.interrupt();
		}
		// The new thread copies the rem fields in its field initializers, which run here during
		// construction, before any later send can overwrite them.
		mThread = new SendThread();
		mThread.start();
	}
	
	private class SendThread extends Thread {
		// A later send sets the fields above again, so each thread keeps its own request and socket.
		private final byte[] data = remData;
		private final int idx = remIdx;
		private final int len = remLen;

		@Override
		public void run() {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					Log.i("TariqComm", "ex = " + e.getMessage());
				} finally {
					socket = null;
				}
			}
			Socket sock = socket;
			if (sock == null || !sock.isConnected()) {
				socket = sock = new Socket();
				try {
					// Allows 10 s to connect; each later read waits at most 1 s, so a reply with a
					// longer gap counts as failed.
					sock.connect(new InetSocketAddress(dstAddress, dstPort), 10000);
					sock.setSoTimeout(1000);
				} catch (SocketTimeoutException e) {
					Log.i("TariqComm", "err = " + e.getMessage());
					sendComplete(false, null);
					return;
				} catch (IllegalBlockingModeException e) {
					Log.i("TariqComm", "err = " + e.getMessage());
					sendComplete(false, null);
					return;
				} catch (IllegalArgumentException e) {
					Log.i("TariqComm", "err = " + e.getMessage());
					sendComplete(false, null);
					return;
				} catch (IOException e) {
					Log.i("TariqComm", "err = " + e.getMessage());
					sendComplete(false, null);
					return;
				}
			}
			try {
				sock.getOutputStream().write(data, idx, len);
			} catch (IOException e) {
				Log.i("TariqComm", "err = " + e.getMessage());
				sendComplete(false, null);
				return;
			}						
			byte[] Rx = new byte[1024];
			TariqPacket Packet = new TariqPacket();
			int r = 0;
			InputStream istr = null;
			try {
				istr = sock.getInputStream();
			} catch (IOException e) {
				Log.i("TariqComm", "err = " + e.getMessage());
				sendComplete(false, null);
				return;
			}			
			// A reply may arrive in several chunks, and the same TariqPacket keeps the partial
			// frame across reads. A read of -1 (peer closed) ends the loop as a failure.
			while(r>=0) {
				try {
					r = istr.read(Rx);
					if (r > 0 && Packet.receiveData(Rx, 0, r)) {
						sendComplete(true, Packet);
						return;
					}
				} catch (SocketTimeoutException e) {
					// no complete reply within the read timeout
					Log.i("TariqComm", "err = " + e.getMessage());
					sendComplete(false, null);
					return;
				} catch (NullPointerException e) {
					Log.i("TariqComm", "err = " + e.getMessage());
					sendComplete(false, null);
					return;
				} catch (IOException e) {
					Log.i("TariqComm", "err = " + e.getMessage());
					e.printStackTrace();
					sendComplete(false, null);
					return;
				}
			}
			sendComplete(false, null);
		}
	}
}
