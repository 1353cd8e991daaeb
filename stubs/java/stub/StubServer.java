// Stand-in for the web server of the application: it serves the compiled GWT app and host page,
// propsLoad.php, the jsonFwd.php forwarder, the backend JSON services (through Backend), the
// Jasper/HTML report pages and the file upload, all on 127.0.0.1 for local runs and tests.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

	private static final Map<String, String> TYPES = Map.of("html", "text/html; charset=UTF-8",
			"js", "application/javascript; charset=UTF-8", "css", "text/css; charset=UTF-8",
			"png", "image/png", "gif", "image/gif", "ico", "image/x-icon", "jpg", "image/jpeg",
			"jpeg", "image/jpeg", "json", "application/json; charset=UTF-8");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	private final HttpServer server;
	private final ExecutorService pool = Executors.newFixedThreadPool(8);
	private final Backend backend;
	private final List<Path> webDirs = new ArrayList<>();
	private final Path uploadDir;

	/** Runs the server on the port of system property stub.port (default 8888). */
	public static void main(String[] args) throws IOException {
		StubServer s = start(Integer.getInteger("stub.port", 8888));
		System.out.println("Stub server: http://127.0.0.1:" + s.port() + "/");
	}

	/** Starts a server on 127.0.0.1; port 0 takes a free port (see {@link #port()}). */
	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	private StubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		backend = new Backend(Path.of(System.getProperty("stub.data", "stubs/data")),
				"http://127.0.0.1:" + port() + "/");
		webDirs.add(Path.of(System.getProperty("webapp.dir", "target/contab-1.0-SNAPSHOT")).toAbsolutePath().normalize());
		webDirs.add(Path.of("src/main/webapp").toAbsolutePath().normalize());
		uploadDir = Files.createTempDirectory("stub-upload");
		backend.uploadDir = uploadDir;
		server.createContext("/", this::handle);
		server.setExecutor(pool);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Folder where /upload stores the files it receives. */
	public Path uploadDir() {
		return uploadDir;
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			String query = ex.getRequestURI().getRawQuery();
			byte[] body = ex.getRequestBody().readAllBytes();
			String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (path.equals("/upload")) {
				reply(ex, 200, "text/plain; charset=UTF-8", upload(ctype, body));
				return;
			}
			if (path.equals("/jsonFwd.php")) {
				// everything after "q=" is the backend URL, handled here as if requested directly
				String q = query == null || !query.contains("q=") ? "" : query.substring(query.indexOf("q=") + 2);
				if (!q.contains("://") && q.contains("%")) {
					q = URLDecoder.decode(q, StandardCharsets.UTF_8);
				}
				// The scheme and host of the URL in q are dropped and only its path and query are
				// kept, so this server answers the request with its own routes instead of
				// forwarding it to the host that q names.
				int s = q.indexOf("://");
				if (s >= 0) {
					q = q.indexOf('/', s + 3) < 0 ? "/" : q.substring(q.indexOf('/', s + 3));
				}
				int i = q.indexOf('?');
				path = (q.startsWith("/") ? "" : "/") + (i < 0 ? q : q.substring(0, i));
				query = i < 0 ? null : q.substring(i + 1);
			}
			Map<String, String> params = new LinkedHashMap<>();
			parse(query, params);
			if (ctype.contains("x-www-form-urlencoded")) {
				parse(new String(body, StandardCharsets.UTF_8), params);
			}
			String[] seg = path.substring(1).split("/");
			if (path.equals("/propsLoad.php")) {
				reply(ex, 200, TYPES.get("json"), backend.toJson(backend.properties(params)));
			} else if (seg[0].equals("jasper") || seg[0].equals("html")) {
				reply(ex, 200, TYPES.get("html"), report(path, params));
			} else if (path.endsWith("/control_periodo/dato.json")) {
				reply(ex, 200, "text/plain; charset=UTF-8", backend.periodoAbierto(params));
			} else if (path.endsWith(".json") && seg.length >= 2) {
				String action = seg[seg.length - 1].substring(0, seg[seg.length - 1].length() - 5);
				reply(ex, 200, TYPES.get("json"), backend.toJson(backend.handle(seg[seg.length - 2], action, params)));
			} else {
				serveFile(ex, path);
			}
		} catch (Exception e) {
			reply(ex, 500, "text/plain; charset=UTF-8", e.toString());
		}
	}

	/** Adds the parameters of a query or form body; ";" and "?" separate them like "&". */
	private static void parse(String query, Map<String, String> params) {
		if (query == null) {
			return;
		}
		for (String p : query.split("[&;?]")) {
			int i = p.indexOf('=');
			if (i > 0) {
				params.put(URLDecoder.decode(p.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** Page naming the report (report parameter, else the path) and every parameter received. */
	private static String report(String path, Map<String, String> params) {
		String name = params.getOrDefault("report", path.substring(path.indexOf('/', 1) + 1));
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>Reporte ")
				.append(esc(name)).append("</title></head><body><h1>Reporte ").append(esc(name))
				.append("</h1><p>").append(esc(path)).append("</p><table border=\"1\"><tr><th>Par\u00e1metro</th><th>Valor</th></tr>");
		params.forEach((k, v) -> b.append("<tr><td>").append(esc(k)).append("</td><td>").append(esc(v)).append("</td></tr>"));
		return b.append("</table></body></html>").toString();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Stores every file part of a multipart body in uploadDir; answers the stored names. */
	private String upload(String ctype, byte[] body) throws IOException {
		String boundary = "--" + ctype.substring(ctype.indexOf("boundary=") + 9).replace("\"", "");
		List<String> names = new ArrayList<>();
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher m = FILENAME.matcher(h < 0 ? "" : part.substring(0, h));
			if (!m.find() || m.group(1).isEmpty() || !part.endsWith("\r\n")) {
				continue;
			}
			String name = new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
			Files.write(uploadDir.resolve(name), part.substring(h + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
			names.add(name);
		}
		return String.join("\n", names);
	}

	/** The file from the first web folder that has it; "/" is index.html. */
	private void serveFile(HttpExchange ex, String path) throws IOException {
		String rel = path.equals("/") ? "index.html" : URLDecoder.decode(path.substring(1), StandardCharsets.UTF_8);
		for (Path dir : webDirs) {
			Path f = dir.resolve(rel).normalize();
			if (f.startsWith(dir) && Files.isRegularFile(f)) {
				String ext = rel.substring(rel.lastIndexOf('.') + 1).toLowerCase();
				reply(ex, 200, TYPES.getOrDefault(ext, "application/octet-stream"), Files.readAllBytes(f));
				return;
			}
		}
		reply(ex, 404, "text/plain; charset=UTF-8", "No encontrado: " + path);
	}

	private static void reply(HttpExchange ex, int code, String type, String text) throws IOException {
		reply(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Cache-Control", "no-cache");
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}
}
