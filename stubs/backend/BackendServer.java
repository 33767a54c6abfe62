/*
 * Stand-in for the app's backend server (every URL of EnvironmentConfig): a small HTTP server on
 * 127.0.0.1 that keeps what each request sends and answers JSON built from it. Not the real service.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BackendServer {

	/** The setting that EnvironmentConfig reads the server address from. */
	public static final String SERVER_SETTING = "meetoftuhao.server";

	/** One request as it arrived. */
	public static class Request {
		public final String method;
		public final String path;
		public final String query;
		public final String body;

		Request(String method, String path, String query, String body) {
			this.method = method;
			this.path = path;
			this.query = query;
			this.body = body;
		}

		/** The endpoint's name: the last part of the path. */
		public String endpoint() {
			return path.substring(path.lastIndexOf('/') + 1);
		}
	}

	private static BackendServer forApp;

	private final HttpServer server;
	private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

	public BackendServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts one server for the app in this process, on the port of the app's server setting. */
	public static synchronized BackendServer startForApp() {
		if (forApp == null) {
			String address = System.getProperty(SERVER_SETTING, "http://127.0.0.1:18080/");
			try {
				forApp = new BackendServer(java.net.URI.create(address).getPort());
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return forApp;
	}

	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** What the app has sent so far, oldest first. */
	public List<Request> requests() {
		synchronized (requests) {
			return new ArrayList<Request>(requests);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body = read(exchange.getRequestBody());
		Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
				exchange.getRequestURI().getRawQuery(), body);
		requests.add(request);
		byte[] answer = answer(request).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	/**
	 * The app reads every field of an answer under one key, "" (its key names are hidden), so an answer
	 * is an object whose "" holds the next level, down to the endpoint's name and the number of requests
	 * it has had; a status read there as a number is 0, success.
	 */
	String answer(Request request) {
		int count = 0;
		for (Request kept : requests()) {
			if (kept.path.equals(request.path)) {
				count++;
			}
		}
		String leaf = quote(request.endpoint() + " " + count);
		return "{\"\":{\"\":{\"\":" + leaf + "}}}";
	}

	private static String quote(String text) {
		StringBuilder out = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				out.append('\\');
			}
			out.append(c);
		}
		return out.append('"').toString();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}
}
