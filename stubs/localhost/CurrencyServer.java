// Stands in for the currency-rate web service (util.ServiceUtils.currencyExchangeRatesUrl, set by the system property
// "currency.url"), on loopback. It answers "q=FROM_TO&compact=ultra" with {"FROM_TO":rate}, the rate worked out from
// the table the test or run hands in, and {} for a currency the table lacks.
package localhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Map;

public class CurrencyServer implements HttpHandler {

	private static CurrencyServer instance;

	/** Per currency code, how many units of it one US dollar buys (USD itself is 1). */
	public volatile Map<String, BigDecimal> rates;
	private final HttpServer server;

	private CurrencyServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
	}

	/**
	 * Starts the one server of this class loader on loopback and points "currency.url" at it. ServiceUtils reads
	 * that once, when it loads: where "currency.url" already names a 127.0.0.1 port (e.g. set for all
	 * tests) the server takes that port, else a free one. Later calls only change the table.
	 */
	public static synchronized CurrencyServer start(Map<String, BigDecimal> rates) throws IOException {
		if (instance == null) {
			URL given = new URL(System.getProperty("currency.url", "http://127.0.0.1:0/"));
			instance = new CurrencyServer("127.0.0.1".equals(given.getHost()) ? Math.max(given.getPort(), 0) : 0);
			System.setProperty("currency.url", "http://127.0.0.1:" + instance.server.getAddress().getPort() + "/api/v4/convert?");
		}
		instance.rates = rates;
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
		String json = "{}";
		String query = exchange.getRequestURI().getQuery();
		for (String param : query == null ? new String[0] : query.split("&")) {
			if (!param.startsWith("q=")) continue;
			String pair = param.substring(2);
			String[] codes = pair.split("_");
			Map<String, BigDecimal> table = rates;
			// One pair per q here: a comma list such as USD_EUR,EUR_USD, which the real service
			// answers pair by pair, splits into three codes and gives {}.
			if (codes.length == 2 && table != null && table.get(codes[0]) != null && table.get(codes[1]) != null) {
				// With EUR 0.9 and GBP 0.72 in the table, EUR_GBP comes out as 0.72 / 0.9 = 0.8.
				BigDecimal rate = table.get(codes[1]).divide(table.get(codes[0]), MathContext.DECIMAL64);
				json = "{\"" + pair + "\":" + rate.stripTrailingZeros().toPlainString() + "}";
			}
		}
		byte[] body = json.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
