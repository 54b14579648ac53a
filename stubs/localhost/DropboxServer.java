// Stands in for the Dropbox API v2 servers (api and content hosts, reached through dropbox.utilv2.DropboxClientFactory
// and its system property "dropbox.host"), on loopback: one account, its files kept in a folder. It serves the calls
// the app makes: users/get_current_account, files/list_folder(/continue), get_metadata, create_folder(_v2),
// delete(_v2), upload and download, in the JSON shape the Dropbox SDK reads.
package localhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;
import java.util.TimeZone;

public class DropboxServer implements HttpHandler {

	private static DropboxServer instance;

	/** The account's files: a Dropbox path /a/b is the file a/b in this folder. */
	public volatile File folder;
	/** The access token the server accepts, and the account's e-mail address. */
	public volatile String token, email;
	private final HttpServer server;

	private DropboxServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
	}

	/**
	 * Starts the one server of this class loader on a free port and sets "dropbox.host" to
	 * 127.0.0.1. The SDK only speaks https to a host without a port, so https://127.0.0.1/ URLs of
	 * this process are sent as plain http to this server's port ("dropbox.port"); others are
	 * left to the JDK. Later calls only change the folder and the account.
	 */
	public static synchronized DropboxServer start(File folder, String token, String email) throws IOException {
		if (instance == null) {
			instance = new DropboxServer();
			final URL defaultHttps = new URL("https://127.0.0.1/");
			try {
				URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
					@Override
					public URLStreamHandler createURLStreamHandler(String protocol) {
						return !"https".equals(protocol) ? null : new URLStreamHandler() {
							@Override
							protected URLConnection openConnection(URL u) throws IOException {
								return openConnection(u, Proxy.NO_PROXY);
							}

							@Override
							protected URLConnection openConnection(URL u, Proxy proxy) throws IOException {
								if ("127.0.0.1".equals(u.getHost()) && u.getPort() == -1) {
									return new URL("http", "127.0.0.1", Integer.getInteger("dropbox.port"), u.getFile()).openConnection(proxy);
								}
								return new URL(defaultHttps, u.toExternalForm()).openConnection(proxy);
							}
						};
					}
				});
			} catch (Error alreadySet) {
				// Another class loader of this process set it; it reads the port from "dropbox.port" too.
			}
			System.setProperty("dropbox.host", "127.0.0.1");
			System.setProperty("dropbox.port", Integer.toString(instance.server.getAddress().getPort()));
		}
		instance.folder = folder;
		instance.token = token;
		instance.email = email;
		return instance;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String route = exchange.getRequestURI().getPath();
			if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				send(exchange, 401, "{\"error_summary\":\"invalid_access_token/\",\"error\":{\".tag\":\"invalid_access_token\"}}");
				return;
			}
			InputStream in = exchange.getRequestBody();
			String header = exchange.getRequestHeaders().getFirst("Dropbox-API-Arg");
			if (route.equals("/2/files/upload")) {
				JSONObject arg = new JSONObject(header);
				File file = resolve(arg.getString("path"));
				Object mode = arg.opt("mode");
				// Unlike Dropbox, autorename is ignored, and any mode other than absent or "add"
				// overwrites: the rev of an update mode is never compared, so a stale rev still
				// replaces the file.
				if (file.exists() && (mode == null || "add".equals(mode))) {
					error(exchange, "path/conflict/file/", "{\".tag\":\"path\",\"reason\":{\".tag\":\"conflict\",\"conflict\":{\".tag\":\"file\"}},\"upload_session_id\":\"\"}");
					return;
				}
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) out.write(buffer, 0, n);
				out.close();
				send(exchange, 200, metadata(file).toString());
				return;
			}
			if (route.equals("/2/files/download")) {
				File file = resolve(new JSONObject(header).getString("path"));
				// A folder path answers path/not_found/ here, where Dropbox answers
				// path/not_file/.
				if (!file.isFile()) {
					error(exchange, "path/not_found/", "{\".tag\":\"path\",\"path\":{\".tag\":\"not_found\"}}");
					return;
				}
				exchange.getResponseHeaders().set("Dropbox-API-Result", metadata(file).toString());
				exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
				exchange.sendResponseHeaders(200, file.length());
				OutputStream out = exchange.getResponseBody();
				Files.copy(file.toPath(), out);
				out.close();
				return;
			}
			Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
			String body = scanner.hasNext() ? scanner.next() : "";
			JSONObject arg = body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject();
			if (route.equals("/2/users/get_current_account")) {
				send(exchange, 200, account().toString());
			} else if (route.equals("/2/files/list_folder") || route.equals("/2/files/list_folder/continue")) {
				// The cursor is the folder path and the time of the listing; continuing lists what changed since.
				String path = arg.optString("path");
				long since = 0;
				if (arg.has("cursor")) {
					String cursor = arg.getString("cursor");
					path = cursor.substring(cursor.indexOf('|') + 1);
					since = Long.parseLong(cursor.substring(0, cursor.indexOf('|')));
				}
				File dir = resolve(path);
				if (!dir.isDirectory()) {
					error(exchange, "path/not_found/", "{\".tag\":\"path\",\"path\":{\".tag\":\"not_found\"}}");
					return;
				}
				long now = System.currentTimeMillis();
				JSONArray entries = new JSONArray();
				File[] files = dir.listFiles();
				for (File file : files == null ? new File[0] : files) {
					// Unlike Dropbox, continuing never reports deletions, the recursive and limit
					// arguments are ignored and has_more is always false. A cursor "T|/Docs" lists
					// /Docs again, keeping only entries modified at or after T milliseconds.
					if (file.lastModified() >= since) entries.put(metadata(file));
				}
				send(exchange, 200, new JSONObject().put("entries", entries).put("cursor", now + "|" + path)
						.put("has_more", false).toString());
			} else if (route.equals("/2/files/get_metadata")) {
				File file = resolve(arg.getString("path"));
				if (!file.exists()) {
					error(exchange, "path/not_found/", "{\".tag\":\"path\",\"path\":{\".tag\":\"not_found\"}}");
					return;
				}
				send(exchange, 200, metadata(file).toString());
			} else if (route.equals("/2/files/create_folder") || route.equals("/2/files/create_folder_v2")) {
				File dir = resolve(arg.getString("path"));
				// Dropbox answers conflict/file when a file holds the path; here every existing
				// path gives conflict/folder, and autorename is ignored.
				if (dir.exists() || !dir.mkdirs()) {
					error(exchange, "path/conflict/folder/", "{\".tag\":\"path\",\"path\":{\".tag\":\"conflict\",\"conflict\":{\".tag\":\"folder\"}}}");
					return;
				}
				JSONObject result = metadata(dir);
				send(exchange, 200, (route.endsWith("_v2") ? new JSONObject().put("metadata", result) : result).toString());
			} else if (route.equals("/2/files/delete") || route.equals("/2/files/delete_v2")) {
				File file = resolve(arg.getString("path"));
				if (!file.exists()) {
					error(exchange, "path_lookup/not_found/", "{\".tag\":\"path_lookup\",\"path_lookup\":{\".tag\":\"not_found\"}}");
					return;
				}
				JSONObject result = metadata(file);
				delete(file);
				send(exchange, 200, (route.endsWith("_v2") ? new JSONObject().put("metadata", result) : result).toString());
			} else {
				send(exchange, 404, "Unknown API function: " + route);
			}
		} catch (JSONException e) {
			send(exchange, 400, "Error in call: " + e.getMessage());
		}
	}

	/** Finds each part of a Dropbox path in the folder regardless of case, as Dropbox does. */
	private File resolve(String path) {
		File file = folder;
		for (String name : path.split("/")) {
			if (name.length() == 0 || name.equals(".") || name.equals("..")) continue;
			File match = new File(file, name);
			String[] names = file.list();
			for (String existing : names == null ? new String[0] : names) {
				if (existing.equalsIgnoreCase(name)) match = new File(file, existing);
			}
			file = match;
		}
		return file;
	}

	private JSONObject metadata(File file) throws JSONException {
		String display = file.getAbsolutePath().substring(folder.getAbsolutePath().length()).replace(File.separatorChar, '/');
		String lower = display.toLowerCase(Locale.ROOT);
		JSONObject metadata = new JSONObject().put(".tag", file.isDirectory() ? "folder" : "file")
				.put("name", file.getName()).put("id", "id:" + Integer.toHexString(lower.hashCode()))
				.put("path_lower", lower).put("path_display", display);
		if (file.isFile()) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			String modified = format.format(new Date(file.lastModified()));
			metadata.put("client_modified", modified).put("server_modified", modified)
					.put("rev", String.format("%016x", file.lastModified())).put("size", file.length());
		}
		return metadata;
	}

	/** The account is the e-mail address; its names are the address's local part. */
	private JSONObject account() throws JSONException {
		String name = email.substring(0, Math.max(email.indexOf('@'), 0));
		String id = String.format("dbid:%035x", email.hashCode() & 0xffffffffL);
		return new JSONObject().put("account_id", id).put("name", new JSONObject().put("given_name", name)
				.put("surname", "").put("familiar_name", name).put("display_name", name)
				.put("abbreviated_name", name.length() > 0 ? name.substring(0, 1).toUpperCase(Locale.ROOT) : ""))
				.put("email", email).put("email_verified", true).put("disabled", false).put("locale", "en")
				.put("referral_link", "https://127.0.0.1/referrals/" + id).put("is_paired", false)
				.put("account_type", new JSONObject().put(".tag", "basic"))
				.put("root_info", new JSONObject().put(".tag", "user").put("root_namespace_id", id.substring(5))
						.put("home_namespace_id", id.substring(5)));
	}

	private static void delete(File file) {
		File[] files = file.listFiles();
		for (File child : files == null ? new File[0] : files) delete(child);
		file.delete();
	}

	private static void error(HttpExchange exchange, String summary, String error) throws IOException {
		send(exchange, 409, "{\"error_summary\":\"" + summary + "\",\"error\":" + error + "}");
	}

	private static void send(HttpExchange exchange, int status, String text) throws IOException {
		byte[] body = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", text.startsWith("{") ? "application/json" : "text/plain");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
