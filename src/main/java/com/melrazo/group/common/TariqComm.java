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
	
	private void sendComplete(boolean bSuccess, TariqPacket Packet) {
		ICommCallBack CB = CommCB;
		if (CB != null)
			CB.sendComplete(bSuccess, Packet);
	}
	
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
		if (mThread != null) {
			mThread.interrupt();
		}
		mThread = new SendThread();
		mThread.start();
	}
	
	private class SendThread extends Thread {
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
			if (socket == null || !socket.isConnected()) {
				socket = new Socket();
				try {
					socket.connect(new InetSocketAddress(dstAddress, dstPort), 10000);
					socket.setSoTimeout(1000);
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
				socket.getOutputStream().write(remData, remIdx, remLen);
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
				istr = socket.getInputStream();
			} catch (IOException e) {
				Log.i("TariqComm", "err = " + e.getMessage());
				sendComplete(false, null);
				return;
			}			
			while(r>=0) {
				try {
					r = istr.read(Rx);
					if (r > 0 && Packet.receiveData(Rx, 0, r)) {
						sendComplete(true, Packet);
						return;
					}
				} catch (SocketTimeoutException e) {
					// read timed out; keep waiting for the reply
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
