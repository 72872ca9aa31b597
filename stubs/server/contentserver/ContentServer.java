/*
 * Replacement for the app's content server, which can't be had here. A small HTTP server on this
 * machine that answers the feed's qu/list and the app box's app/list from the data files in
 * stubs/server/data, pages them, and serves the pictures, the GIF and the APKs named there; every
 * URL in its answers points at the server itself.
 */
package contentserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class ContentServer {
	/** Posts on one page of a column. */
	public static final int PAGE_SIZE = 5;
	private static ContentServer shared;
	private static int sharedPort;

	private final HttpServer server;
	private final File dataDir;
	private final String base;

	/** Serves dataDir on the loopback address, at the given port (0 picks a free one). */
	public ContentServer(File dataDir, int port) throws IOException {
		this.dataDir = dataDir;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/rest/";
	}

	/**
	 * Starts one server for this JVM on stubs/server/data and points the app at it through the
	 * juyouqu.server property; returns its address. After stopShared it starts again on the same
	 * port.
	 */
	public static synchronized String startShared() throws IOException {
		if (shared == null) {
			shared = new ContentServer(new File("stubs/server/data"), sharedPort);
			sharedPort = shared.server.getAddress().getPort();
			System.setProperty("juyouqu.server", shared.base);
		}
		return shared.base;
	}

	/** Stops the shared server, so that the app's requests fail. */
	public static synchronized void stopShared() {
		if (shared != null) {
			shared.stop();
			shared = null;
		}
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			// The app asks for <base>//qu/list: repeated slashes count as one.
			String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			if (path.endsWith("/qu/list")) {
				JSONArray posts = readJson("posts.json", JSONObject.class).getJSONArray(query.get("column"));
				send(exchange, 200, "application/json", page(posts == null ? new JSONArray() : posts,
						pageNo(query), this::post));
			} else if (path.endsWith("/app/list")) {
				send(exchange, 200, "application/json", page(readJson("apps.json", JSONArray.class),
						pageNo(query), this::app));
			} else if (path.contains("/files/")) {
				File file = new File(dataDir, "files/" + new File(path).getName());
				if (file.isFile()) {
					send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
				} else {
					send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				}
			} else if (path.contains("/store/")) {
				JSONObject app = findApp(new File(path).getName());
				String html = app == null ? "<p>not found</p>"
						: "<h1>" + app.getString("name") + "</h1><p>" + app.getString("text") + "</p>";
				send(exchange, app == null ? 404 : 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	interface Row {
		JSONObject make(JSONObject item, int index);
	}

	/** The envelope the app parses: status, pageinfo.hasNext and one page of rows. */
	private byte[] page(JSONArray items, int pageNo, Row row) {
		JSONArray list = new JSONArray();
		int from = (pageNo - 1) * PAGE_SIZE;
		for (int i = Math.max(from, 0); i < Math.min(from + PAGE_SIZE, items.size()); i++) {
			list.add(row.make(items.getJSONObject(i), i));
		}
		JSONObject pageinfo = new JSONObject();
		pageinfo.put("hasNext", from + PAGE_SIZE < items.size() ? "1" : "0");
		JSONObject answer = new JSONObject(true);
		answer.put("status", "0");
		answer.put("pageinfo", pageinfo);
		answer.put("list", list);
		return answer.toJSONString().getBytes(StandardCharsets.UTF_8);
	}

	private JSONObject post(JSONObject item, int index) {
		JSONObject post = new JSONObject(true);
		post.put("text", item.getString("text"));
		post.put("srcimg", base + "files/" + item.getString("picture"));
		post.put("gif", item.getIntValue("gif"));
		post.put("shareUrl", base + "files/" + item.getString("picture") + "?post=" + index);
		return post;
	}

	private JSONObject app(JSONObject item, int index) {
		File apk = new File(dataDir, "files/" + item.getString("apk"));
		JSONObject app = new JSONObject(true);
		app.put("name", item.getString("name"));
		app.put("icon", base + "files/" + item.getString("icon"));
		app.put("size", String.format("%.1fKB", apk.length() / 1024.0));
		app.put("text", item.getString("text"));
		app.put("url", base + "files/" + item.getString("apk"));
		app.put("storeUrl", base + "store/" + item.getString("id"));
		return app;
	}

	private JSONObject findApp(String id) throws IOException {
		for (Object app : readJson("apps.json", JSONArray.class)) {
			if (id.equals(((JSONObject) app).getString("id"))) {
				return (JSONObject) app;
			}
		}
		return null;
	}

	private <T> T readJson(String name, Class<T> type) throws IOException {
		return JSON.parseObject(new String(Files.readAllBytes(new File(dataDir, name).toPath()),
				StandardCharsets.UTF_8), type);
	}

	private static int pageNo(Map<String, String> query) {
		String pageNo = query.get("pageNo");
		return pageNo == null ? 1 : Integer.parseInt(pageNo);
	}

	private static Map<String, String> parseQuery(String query) {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		return params;
	}

	private static String contentType(String name) {
		if (name.endsWith(".png")) {
			return "image/png";
		}
		if (name.endsWith(".gif")) {
			return "image/gif";
		}
		return name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
