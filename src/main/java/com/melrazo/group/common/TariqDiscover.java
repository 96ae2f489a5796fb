/*
 * Finds a device on the local Wi-Fi network by UDP broadcast, on its own thread started by
 * startDiscover. run derives the broadcast address from the DHCP address and sends an ASCII query
 * to port 1025 up to three times. Each try waits up to one second for a reply carrying the marker
 * text followed by an address. The result goes to IDiscoverCallBack on this thread: onFound with
 * the resolved address, onFound(false, "") after all tries, or onError when setup fails.
 */
package com.melrazo.group.common;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class TariqDiscover extends Thread {
	
	private static final String DISCOVER_TOKEN = "are you tas_du?";
	private static final int DISCOVER_PORT = 1025;
	private static final int DISCOVER_TRY = 3;
	private static final String DISCOVER_RETURN = "tas_du at ";
	
	private IDiscoverCallBack findCB;
	private Context context;
	
	public TariqDiscover(Context context, IDiscoverCallBack find) {
		this.context = context;
		this.findCB = find;
	}
	
	/**
	 * A Thread can start only once, so a second call throws IllegalThreadStateException; a new
	 * instance is needed to search again.
	 */
	public void startDiscover() {
	    start();
	}
	
	private void fireFound(boolean found, String ip) {
		IDiscoverCallBack cb = findCB;
		if (cb != null)
			cb.onFound(found, ip);
	}

	private void fireError(String err) {
		IDiscoverCallBack cb = findCB;
		if (cb != null)
			cb.onError(err);
	}

	@Override
	public void run() {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wm == null) {
			fireError("Failed to obtain IP data");
			return;
		}
		DhcpInfo dhcp = wm.getDhcpInfo();
		if (dhcp == null) {
			fireError("Failed on DhcpInfo");
			return;
		}		
		// broadcast address of the local /24 network
		byte[] ipAddr = convert2Bytes(dhcp.ipAddress);
		ipAddr[3] = (byte) 255;
		
		InetAddress addr = null;
		try {
			addr = InetAddress.getByAddress(ipAddr);
		} catch (UnknownHostException e) {
			fireError("Wrong InetAddress");
			return;
		}
		DatagramSocket sock;
		try {
			sock = new DatagramSocket();
		} catch (SocketException e) {
			fireError("Can not create UDP");
			return;
		}
		try {
			sock.setBroadcast(true);
			sock.setSoTimeout(1000);
		} catch (SocketException e) {
			sock.close();
			fireError("Failed UDP Config");
			return;
		}
		
		// A receive timeout, a reply without the marker, or an address that cannot be resolved
		// each use up one of the three tries.
		int cnt = DISCOVER_TRY;
		while (cnt > 0) {
			try {
				byte[] of = Util.String2Ascii(DISCOVER_TOKEN);
				sock.send(new DatagramPacket(of, of.length, addr, DISCOVER_PORT));
				
				byte[] ba = new byte[1024];
				DatagramPacket dp = new DatagramPacket(ba, ba.length);
				sock.receive(dp);
				String s = Util.Ascii2String(dp.getData(), 0, dp.getLength());
				int i = s.indexOf(DISCOVER_RETURN);
				if (i >= 0) {
					i += DISCOVER_RETURN.length();
					// The text after the marker is resolved and passed on as a dotted address
					// string; a host name there would need a lookup.
					fireFound(true, InetAddress.getByName(s.substring(i)).getHostAddress());
					sock.close();
					return;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			cnt--;
		}
		sock.close();
		fireFound(false, "");
	}

	private byte[] convert2Bytes(int ip) {
		byte[] bytes = new byte[4];
		bytes[0] = (byte) (ip & 0xFF);
		bytes[1] = (byte) ((ip >> 8) & 0xFF);
		bytes[2] = (byte) ((ip >> 16) & 0xFF);
		bytes[3] = (byte) ((ip >> 24) & 0xFF);
		return bytes;
	}
}
