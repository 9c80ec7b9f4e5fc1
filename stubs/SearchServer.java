/*
 * Stand-in for the app's search server, for trying the app and for its tests on this machine.
 * Run: java stubs/SearchServer.java [port] [catalogue]   (defaults: 8765, stubs/catalogue.txt)
 *
 * GET /search?type=&kwd=&offset=  answers the catalogue's items of that type whose name holds
 *                                 the keyword (any case), ten from the offset: a line each,
 *                                 "id<TAB>name<TAB>link".
 * GET /ctr?loc=&rid=&rtp=&tid=    takes a click report.
 * Each request is printed on standard output.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SearchServer {
	private static final int PAGE_SIZE = 10;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		// A catalogue line is one item: type, id, name and link, tab separated.
		List<String> catalogue = Files.readAllLines(Paths.get(args.length > 1 ? args[1] : "stubs/catalogue.txt"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/search", exchange -> {
			Map<String, String> query = query(exchange);
			System.out.println("search type=" + query.get("type") + " kwd=" + query.get("kwd") + " offset=" + query.get("offset"));
			String keyword = query.getOrDefault("kwd", "").toLowerCase(Locale.ROOT);
			int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
			StringBuilder reply = new StringBuilder();
			int found = 0;
			for (String line : catalogue) {
				String[] item = line.split("\t");
				if (item.length == 4 && item[0].equals(query.get("type")) && item[2].toLowerCase(Locale.ROOT).contains(keyword)
						&& found++ >= offset && found <= offset + PAGE_SIZE) {
					reply.append(item[1]).append('\t').append(item[2]).append('\t').append(item[3]).append('\n');
				}
			}
			answer(exchange, reply.toString());
		});
		server.createContext("/ctr", exchange -> {
			Map<String, String> query = query(exchange);
			System.out.println("ctr loc=" + query.get("loc") + " rid=" + query.get("rid") + " rtp=" + query.get("rtp") + " tid=" + query.get("tid"));
			answer(exchange, "ok\n");
		});
		server.start();
		System.out.println("SearchServer listening on 127.0.0.1:" + port);
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return query;
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
