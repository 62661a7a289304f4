/*
 * Starts one BackendServer lazily per JVM under the class lock and points http.proxyHost and
 * http.proxyPort at its port, so the app's HTTP requests reach it. Later calls return the same
 * instance.
 */
package com.torrabex.wdhla;

import com.torrabex.wdhla.server.BackendServer;

import java.io.IOException;

/**
 * Test plumbing: starts the backend stand-in (stubs/server) once per JVM and points the JVM's HTTP
 * proxy at it, so the app's placeholder hosts reach it.
 */
public final class TestServer {
	private static BackendServer server;

	private TestServer() {
	}

	public static synchronized BackendServer get() {
		if (server == null) {
			try {
				server = BackendServer.start();
			} catch (IOException e) {
				// A failed start leaves server null, so the next call tries again.
				throw new IllegalStateException(e);
			}
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		}
		return server;
	}
}
