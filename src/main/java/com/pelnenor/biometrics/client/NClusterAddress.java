package com.pelnenor.biometrics.client;

/**
 * The address of a cluster server: its host, its port and its administration port.
 */
public final class NClusterAddress {

	public final String host;
	public final int port;
	public final int adminPort;

	public NClusterAddress(String host, int port, int adminPort) {
		this.host = host;
		this.port = port;
		this.adminPort = adminPort;
	}
}
