/*
 * Starts one backend server lazily per JVM and routes the JVM's plain http requests to it through
 * the http.proxyHost and http.proxyPort properties; synchronized keeps concurrent first calls from
 * starting two.
 */
package backend;

import java.io.IOException;
import java.io.UncheckedIOException;

/** The one stand-in backend of a test run, set as the JVM's HTTP proxy so that every host the app names reaches it. */
public final class TestBackend {
	private static BackendServer server;

	public static synchronized BackendServer get() {
		if (server == null) {
			try {
				server = BackendServer.start(0);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
		return server;
	}
}
