/*
 * Stand-in for the player search server behind LolActivity's queryURL, on the JDK's HTTP server at 127.0.0.1:80.
 * POST /playerList.php with the form field keyWords answers a page whose table has two header rows, then a row
 * for each player of the roster (name,server a line) of that name; with none, one row of a single cell.
 */
package search;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import static java.nio.charset.StandardCharsets.UTF_8;

public class SearchServer {
	private final HttpServer server;

	public SearchServer(String rosterFile) throws IOException {
		List<String> roster = Files.readAllLines(Paths.get(rosterFile), UTF_8);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/playerList.php", exchange -> {
			String keyWords = "";
			for (String field : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
				if (field.startsWith("keyWords=")) {
					keyWords = URLDecoder.decode(field.substring(9), UTF_8);
				}
			}
			StringBuilder rows = new StringBuilder();
			for (String line : roster) {
				String[] player = line.split(",");
				if (player[0].equals(keyWords)) {
					rows.append("<tr><td><a href=\"playerDetail.php?serverName=").append(URLEncoder.encode(player[1], UTF_8))
						.append("&amp;playerName=").append(URLEncoder.encode(player[0], UTF_8)).append("\">")
						.append(player[0]).append("</a></td><td>").append(player[1]).append("</td></tr>");
				}
			}
			if (rows.length() == 0) {
				rows.append("<tr><td>没有找到该玩家</td></tr>");
			}
			byte[] page = ("<html><body><table><tr><th colspan=\"2\">玩家列表</th></tr><tr><th>玩家</th><th>服务器</th></tr>"
				+ rows + "</table></body></html>").getBytes(UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}
}
