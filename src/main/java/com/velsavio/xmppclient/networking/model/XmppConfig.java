/*
 * Immutable connection settings: a domain, a port and a hostname. toString prints them in the
 * order domain, hostname, port.
 */
package com.velsavio.xmppclient.networking.model;

public class XmppConfig {

	private final String domain;
	private final int port;
	private final String hostname;

	public XmppConfig(String domain, int port, String hostname) {
		this.domain = domain;
		this.port = port;
		this.hostname = hostname;
	}

	public String getDomain() {
		return domain;
	}

	public int getPort() {
		return port;
	}

	public String getHostname() {
		return hostname;
	}

	@Override
	public String toString() {
		return  "{" +
					"domain=" + domain +
					", hostname=" + hostname +
					", port=" + port +
				"}";
	}

}
