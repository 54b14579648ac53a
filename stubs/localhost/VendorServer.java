// Stands in for the maker's web server (util.Utils.baseURL, set by the system property "vendor.url"), on loopback.
// Licence, registration, signum and stolen-report pages always refuse: each answers an empty page, which the app
// reads as no licence, no registration and no signum. Info messages and message images come from a folder the test fills.
package localhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;

public class VendorServer implements HttpHandler {

	private static VendorServer instance;

	/**
	 * The folder served: messages/SYSTEM_ID (else messages/all) holds the info message line
	 * "TYPE|DATE|TEXT[|IMAGE]" for that installation, messages_images/ the images. Null serves none.
	 */
	public volatile File folder;
	private final HttpServer server;

	private VendorServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
	}

	/**
	 * Starts the one server of this class loader on loopback and points "vendor.url" at it. Utils reads
	 * that once, when it loads: where "vendor.url" already names a 127.0.0.1 port (e.g. set for all
	 * tests) the server takes that port, else a free one. Later calls only change the folder.
	 */
	public static synchronized VendorServer start(File folder) throws IOException {
		if (instance == null) {
			URL given = new URL(System.getProperty("vendor.url", "http://127.0.0.1:0/"));
			instance = new VendorServer("127.0.0.1".equals(given.getHost()) ? Math.max(given.getPort(), 0) : 0);
			System.setProperty("vendor.url", "http://127.0.0.1:" + instance.server.getAddress().getPort() + "/");
		}
		instance.folder = folder;
		return instance;
	}

	/** Stops the server of this class loader, if one runs; a later start() starts a new one. */
	public static synchronized void stop() {
		if (instance != null) {
			instance.server.stop(0);
			instance = null;
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		File file = null;
		if (folder != null && path.endsWith("download_message_act.php")) {
			String id = query != null && query.startsWith("id=") ? query.substring(3).split("&")[0] : "";
			file = new File(folder, "messages/" + new File(id).getName());
			if (id.length() == 0 || !file.isFile()) {
				file = new File(folder, "messages/all");
			}
		} else if (folder != null && path.startsWith("/messages_images/")) {
			file = new File(folder, "messages_images/" + new File(path).getName());
			if (!file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
		}
		byte[] body = file != null && file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
