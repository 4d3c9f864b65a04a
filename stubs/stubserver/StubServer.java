// Stand-in for the servers the app names (http://shareit.example/update/, /config/ and /adlist/,
// the ad server http://ads.example/ad/ and the app wall's http://appwall.example/appwall/): one
// small HTTP server on this machine, reached
// through the JVM's http.proxyHost/http.proxyPort settings so the code's URLs stay as written.
// Its answers are worked out from the request and the data files of its data folder
// (stubs/data by default).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import unnamed.BaseRequest;
import unnamed.HexUtil;
import unnamed.TeaCipher;

public class StubServer {
	private final File dataDir;

	private StubServer(File dataDir) {
		this.dataDir = dataDir;
	}

	/** Starts the server on this machine's loopback address; port 0 picks a free port. */
	public static HttpServer start(int port, File dataDir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		final StubServer stub = new StubServer(dataDir);
		server.createContext("/update/", stub::update);
		server.createContext("/config/", stub::config);
		server.createContext("/adlist/", exchange -> serveFile(exchange, new File(stub.dataDir, "adlist.json")));
		server.createContext("/ad/", stub::ad);
		server.createContext("/appwall/", stub::appwall);
		server.start();
		return server;
	}

	/** Starts the server and points this JVM's HTTP proxy setting at it. */
	public static HttpServer startAsProxy(File dataDir) throws IOException {
		HttpServer server = start(0, dataDir);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		File dataDir = new File(args.length > 1 ? args[1] : "stubs/data");
		start(port, dataDir);
		System.out.println("stand-in server on 127.0.0.1:" + port + " with " + dataDir
				+ "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port);
	}

	/**
	 * GET /update/?sid=&cid=&vCode= answers the update strategy: an update is needed when the
	 * client's vCode is below the versionCode of update.properties. Any other path under
	 * /update/ serves that file of the data folder.
	 */
	private void update(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (!path.equals("/update/")) {
			serveFile(exchange, new File(dataDir, path.substring("/update/".length())));
			return;
		}
		Properties held = load("update.properties");
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		int clientVersion = Integer.parseInt(query.containsKey("vCode") ? query.get("vCode") : "0");
		StringBuilder answer = new StringBuilder("{");
		if (clientVersion < Integer.parseInt(held.getProperty("versionCode"))) {
			answer.append("\"needUpdate\":1,\"updateType\":").append(Integer.parseInt(held.getProperty("updateType")))
					.append(",\"comment\":").append(quote(held.getProperty("comment")))
					.append(",\"downUrl\":").append(quote("http://" + exchange.getRequestHeaders().getFirst("Host")
							+ "/update/" + held.getProperty("file")))
					.append(",\"savePath\":").append(quote(held.getProperty("savePath")))
					.append(",\"fileName\":").append(quote(held.getProperty("fileName")))
					.append(",\"appName\":").append(quote(held.getProperty("appName")));
		} else {
			answer.append("\"needUpdate\":0,\"comment\":").append(quote(held.getProperty("upToDate")));
		}
		answer.append("}");
		send(exchange, 200, answer.toString().getBytes("UTF-8"));
	}

	/** A JSON string literal. */
	static String quote(String text) {
		StringBuilder quoted = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				quoted.append('\\').append(c);
			} else if (c < 0x20) {
				quoted.append(String.format("\\u%04x", (int) c));
			} else {
				quoted.append(c);
			}
		}
		return quoted.append('"').toString();
	}

	/** GET /config/?sid=&cid=&vCode= answers the app's ad switches held in config.properties. */
	private void config(HttpExchange exchange) throws IOException {
		Properties held = load("config.properties");
		String answer = "{\"adListSwitch\":" + Integer.parseInt(held.getProperty("adListSwitch"))
				+ ",\"adBannerSwitch\":" + Integer.parseInt(held.getProperty("adBannerSwitch")) + "}";
		send(exchange, 200, answer.getBytes("UTF-8"));
	}

	/**
	 * The ad server (http://ads.example/ad/): NAME.jsp answers the file NAME.json (the ad
	 * config, the banner list) or NAME.html (the download list page) of the folder ad/; other
	 * names serve that file (images, APKs).
	 */
	private void ad(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/ad/".length());
		File folder = new File(dataDir, "ad");
		if (name.endsWith(".jsp")) {
			String base = name.substring(0, name.length() - ".jsp".length());
			File json = new File(folder, base + ".json");
			boolean isJson = json.isFile();
			exchange.getResponseHeaders().set("Content-Type", isJson ? "application/json" : "text/html; charset=utf-8");
			serveFile(exchange, isJson ? json : new File(folder, base + ".html"));
		} else {
			serveFile(exchange, new File(folder, name));
		}
	}

	/** The package lists the wall clients reported, by client guid. */
	public static final Map<String, String> packageLists = new java.util.concurrent.ConcurrentHashMap<String, String>();

	/**
	 * The app wall (http://appwall.example/appwall/): POST wajp answers the wall protocol, whose
	 * param and result are TEA-encrypted hex, as unnamed.BaseRequest sends it: handshake with the
	 * switches of appwall.properties, report asking for the package list (callback 1) while none
	 * came from that client, reportpkglist keeping the list. GET s serves the wall page
	 * appwall.html.
	 */
	private void appwall(HttpExchange exchange) throws IOException {
		if (!exchange.getRequestURI().getPath().equals("/appwall/wajp")) {
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			serveFile(exchange, new File(dataDir, "appwall.html"));
			return;
		}
		String request = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		String action = field(request, "action");
		TeaCipher cipher = new TeaCipher(BaseRequest.KEY);
		String payload = new String(cipher.decrypt(HexUtil.fromHex(field(request, "param"))), "UTF-8");
		String guid = field(payload, "guid");
		String body;
		if ("handshake".equals(action)) {
			Properties held = load("appwall.properties");
			body = "{\"switches\":" + Integer.parseInt(held.getProperty("switches")) + ",\"ck\":"
					+ Integer.parseInt(held.getProperty("ck")) + ",\"hurl\":" + quote(held.getProperty("hurl"))
					+ ",\"stoken\":" + quote(guid + "-" + held.getProperty("ck")) + "}";
		} else if ("report".equals(action)) {
			body = "{\"callback\":" + (packageLists.containsKey(guid) ? 0 : 1) + "}";
		} else if ("reportpkglist".equals(action)) {
			int start = payload.indexOf("\"pkgs\":");
			packageLists.put(guid, payload.substring(start + "\"pkgs\":".length(), payload.indexOf(']', start) + 1));
			body = "{}";
		} else {
			send(exchange, 400, new byte[0]);
			return;
		}
		String result = "{\"header\":{\"ret\":0},\"body\":" + body + "}";
		String answer = "{\"encrypt\":1,\"seq\":" + field(request, "seq") + ",\"result\":"
				+ quote(HexUtil.toHex(cipher.encrypt(result.getBytes("UTF-8")))) + "}";
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		send(exchange, 200, answer.getBytes("UTF-8"));
	}

	/** The value of a top-level string or number field of a flat JSON text. */
	private static String field(String json, String name) {
		java.util.regex.Matcher matcher = java.util.regex.Pattern
				.compile("\"" + name + "\":\\s*(\"([^\"]*)\"|(-?\\d+))").matcher(json);
		if (!matcher.find()) {
			return "";
		}
		return matcher.group(2) != null ? matcher.group(2) : matcher.group(3);
	}

	private Properties load(String name) throws IOException {
		Properties properties = new Properties();
		InputStream in = new FileInputStream(new File(dataDir, name));
		try {
			properties.load(new java.io.InputStreamReader(in, "UTF-8"));
		} finally {
			in.close();
		}
		return properties;
	}

	private static Map<String, String> query(String rawQuery) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return query;
	}

	/** Serves a file with Content-Length; a Range of bytes=N- or bytes=N-M is answered from N. */
	private static void serveFile(HttpExchange exchange, File file) throws IOException {
		if (!file.isFile()) {
			send(exchange, 404, new byte[0]);
			return;
		}
		byte[] data = Files.readAllBytes(file.toPath());
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range == null || !range.startsWith("bytes=")) {
			send(exchange, 200, data);
			return;
		}
		String[] bounds = range.substring("bytes=".length()).split("-", 2);
		int from = Integer.parseInt(bounds[0].trim());
		int to = bounds.length > 1 && bounds[1].trim().length() > 0
				? Math.min(Integer.parseInt(bounds[1].trim()), data.length - 1) : data.length - 1;
		byte[] part = new byte[Math.max(0, to - from + 1)];
		System.arraycopy(data, from, part, 0, part.length);
		exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
		send(exchange, 206, part);
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
