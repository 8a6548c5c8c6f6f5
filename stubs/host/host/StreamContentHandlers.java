/*
 * Host shim for tests: gives the JVM Android's URLConnection.getContent(), which hands back the
 * response stream for every content type. The JVM's own handlers turn images into AWT image
 * sources instead. Installed once per JVM by the tests.
 */
package host;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

public final class StreamContentHandlers {

	private static boolean installed;

	public static synchronized void install() {
		if (installed)
			return;
		URLConnection.setContentHandlerFactory(mimeType -> new ContentHandler() {
			@Override
			public Object getContent(URLConnection connection) throws IOException {
				return connection.getInputStream();
			}
		});
		installed = true;
	}
}
