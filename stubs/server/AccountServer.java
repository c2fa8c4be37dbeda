/*
 * Serves HTTP on localhost from one shared instance and keeps logins, endpoints and synced items
 * in memory. A request with a query returns a per-user PNG or HTML page, and any other request is
 * a JSON body routed by its path. An unknown token, a bad body or the down flag each answer 403
 * with no body.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the account/sync server, which can't be had here: an HTTP server on this machine, its
 * state in memory. JSON is posted to /login, /user, /endpoint, /sync; /image and /web/* take ?token=.
 */
public final class AccountServer {

	private static AccountServer _running;

	/** user token → login id */
	public final Map<String, String> users = new ConcurrentHashMap<>();
	/** endpoint id → flag */
	public final Map<String, String> endpoints = new ConcurrentHashMap<>();
	/** user token → the items of its last sync */
	public final Map<String, String> synced = new ConcurrentHashMap<>();

	/** While true, every call is refused */
	public volatile boolean down;

	private String _address;

	/** Starts it at the first call; later calls return the same one. */
	public static synchronized AccountServer start(int port) throws IOException {
		if (_running == null) {
			_running = new AccountServer();
			_running._address = "http://localhost:" + port + "/";
			HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
			http.createContext("/", _running::handle);
			http.start();
		}
		return _running;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		byte[] body;
		try {
			if (down) {
				throw new IOException("down");
			}
			if (query != null) {
				String user = Objects.requireNonNull(users.get(query.replace("token=", "")));
				body = path.equals("/image") ? image(user) : ("<h1>" + path.substring(5) + "</h1>" + user).getBytes("UTF-8");
			} else {
				body = answer(path, new JSONObject(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"))).toString().getBytes("UTF-8");
			}
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		}
		catch (Exception e) {
			exchange.sendResponseHeaders(403, -1);
		}
		exchange.close();
	}

	private JSONObject answer(String path, JSONObject request) throws Exception {
		String token = request.optString("token");
		String user = users.get(token);
		if (path.equals("/login") && !request.optString("id").isEmpty() && !request.optString("password").isEmpty()) {
			token = UUID.randomUUID().toString();
			users.put(token, request.getString("id"));
			return new JSONObject().put("token", token);
		} else if (path.equals("/endpoint")) {
			String endpoint = "endpoint-" + request.getString("device_token");
			endpoints.put(endpoint, request.getString("flag"));
			return new JSONObject().put("endpoint_arn", endpoint);
		} else if (user != null && path.equals("/user")) {
			return new JSONObject().put("name", user).put("image", _address + "image?token=" + token);
		} else if (user != null && path.equals("/sync")) {
			synced.put(token, request.getJSONArray("items").toString());
			return new JSONObject();
		}
		throw new IllegalArgumentException(path);
	}

	/** A square PNG in a colour of the user's own */
	private static byte[] image(String user) throws IOException {
		BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, user.hashCode());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
