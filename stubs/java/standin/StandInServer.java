/*
 * Stand-in for the servers that the app talks to, which can't be reached here: the news site
 * (soccer/cnsoccer/basketball/sports .titan24.com), the update server, the promo download and
 * WeiQian's ad server. stubs/hosts maps their names to 127.0.0.1; this server answers on ports 80
 * and 8090 by the request's Host header, from the files under stubs/site/<host>/<path>.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInServer implements HttpHandler {
	private static final File SITE = new File("stubs/site");
	/** Kept in the system properties: Robolectric may load this class in more than one sandbox. */
	@SuppressWarnings("unchecked")
	private static final Map<String, Integer> hits = (Map<String, Integer>) System.getProperties()
			.computeIfAbsent("standin.hits", k -> new ConcurrentHashMap<String, Integer>());

	/** Starts the server once per JVM. */
	public static void start() throws IOException {
		if (System.getProperties().putIfAbsent("standin.started", "true") != null) {
			return;
		}
		for (int port : new int[] { 80, 8090 }) {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
			server.createContext("/", new StandInServer());
			server.start();
		}
	}

	/** How many requests reached this path (without its query). */
	public static int hits(String path) {
		Integer count = hits.get(path);
		return count == null ? 0 : count;
	}

	public void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		String path = exchange.getRequestURI().getPath();
		hits.merge(path, 1, Integer::sum);
		byte[] body;
		if (path.equals("/wqs2s/getad") && !hasKey(exchange.getRequestURI().getRawQuery())) {
			body = "{\"ads\":[]}".getBytes("UTF-8");
		} else {
			File file = new File(new File(SITE, host), path.endsWith("/") ? path + "index.html" : path);
			if (!file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			body = Files.readAllBytes(file.toPath());
		}
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static boolean hasKey(String query) throws IOException {
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("key=") && URLDecoder.decode(pair.substring(4), "UTF-8").length() > 0) {
				return true;
			}
		}
		return false;
	}
}
