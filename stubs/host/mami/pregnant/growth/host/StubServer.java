/*
 * Answers each request in handle: the query string and the URL-encoded body are merged into one
 * map, body values replacing query values of the same key, then the host and path pick a handler
 * that runs while holding the server's lock, so that posts and feedback change one request at a
 * time across the pool threads. A null reply, whether from an unmatched host or path or from an
 * unknown board action, sends the path on to be served as a file from FOLDER, or as a 404 if there
 * is none. start must run first, and praiseOf takes post ids as 1-based list positions.
 */
package mami.pregnant.growth.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's servers, which can't be had here: the message board (board.example), the
 * feedback box (feedback.example), the update check (update.example), the XML update interface
 * (www.app-server.example/api/mobile), update downloads and the RSS feed. One HTTP server on
 * 127.0.0.1:80, reached through stubs/hosts; it answers by host and path and keeps its state in
 * memory. Any other path is a file of FOLDER, with "Range: bytes=N-" honoured. The updates it holds
 * are the files named in FOLDER/updates.txt, a line each: "filename type version intro".
 */
public class StubServer {
	public static final File FOLDER = new File("target/stub-files");
	private static final String OK = "S00000";
	private static StubServer instance;

	private final List<Post> posts = new ArrayList<Post>();
	public final List<String> feedback = new ArrayList<String>();

	private static class Post {
		int id, praise;
		String uid, info, ctime = now();
		long created = System.currentTimeMillis();
		List<String[]> replies = new ArrayList<String[]>();
	}

	/** Starts the one server of this JVM; later calls return the same one. */
	public static synchronized StubServer start() throws IOException {
		if (instance == null) {
			FOLDER.mkdirs();
			StubServer stub = new StubServer();
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", stub::handle);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
			instance = stub;
		}
		return instance;
	}

	public synchronized int praiseOf(int id) {
		return posts.get(id - 1).praise;
	}

	private void handle(HttpExchange ex) throws IOException {
		String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		String path = ex.getRequestURI().getPath();
		Map<String, String> form = parse(ex.getRequestURI().getRawQuery());
		form.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
		String reply = null;
		synchronized (this) {
			if (host.equals("board.example") && path.startsWith("/index/")) {
				reply = board(path.substring(7), form);
			} else if (host.equals("feedback.example") && path.equals("/index/addfeedback")) {
				reply = empty(form.get("info")) ? error("E00001", "empty info") : addFeedback(form.get("info"));
			} else if (host.equals("update.example") && path.equals("/index/getversion")) {
				reply = getVersion();
			} else if (host.equals("www.app-server.example") && path.equals("/api/mobile")) {
				reply = updatesXml(form.get("request"));
			}
		}
		if (reply != null) {
			send(ex, 200, reply.getBytes(StandardCharsets.UTF_8));
		} else {
			serveFile(ex, new File(FOLDER, path.substring(1)));
		}
	}

	private String addFeedback(String info) {
		feedback.add(info);
		return json("code", OK, "msg", "ok");
	}

	private String board(String action, Map<String, String> form) {
		if (action.equals("getmessage")) {
			String keyword = form.getOrDefault("keyword", "");
			long since = System.currentTimeMillis() - 1000L * Long.parseLong(form.getOrDefault("stime", "0"));
			StringBuilder result = new StringBuilder();
			for (Post p : posts) {
				if (p.info.contains(keyword) && p.created >= since) {
					result.append(result.length() == 0 ? "" : ",").append(json("message_id", "" + p.id, "user_id", p.uid,
							"message_info", p.info, "ctime", p.ctime, "praise", "" + p.praise, "reply_count",
							"" + p.replies.size()));
				}
			}
			return "{\"code\":\"" + OK + "\",\"result\":[" + result + "]}";
		}
		if (action.equals("addmessage")) {
			if (empty(form.get("info"))) {
				return error("E00001", "empty info");
			}
			Post p = new Post();
			p.id = posts.size() + 1;
			p.uid = form.getOrDefault("uid", "");
			p.info = form.get("info");
			posts.add(p);
			return json("code", OK, "message_id", "" + p.id);
		}
		Post post = find(action.equals("praise") ? form.get("message_id") : form.get("mid"));
		if (post == null) {
			return error("E00002", "no such message");
		}
		if (action.equals("praise")) {
			post.praise++;
			return json("code", OK, "praise", "" + post.praise);
		}
		if (action.equals("addreply")) {
			if (empty(form.get("info"))) {
				return error("E00001", "empty info");
			}
			post.replies.add(new String[] { form.getOrDefault("uid", ""), form.get("info"), now() });
			return json("code", OK, "reply_count", "" + post.replies.size());
		}
		if (action.equals("getreply")) {
			StringBuilder result = new StringBuilder();
			for (String[] r : post.replies) {
				result.append(result.length() == 0 ? "" : ",").append(
						json("message_id", "" + post.id, "user_id", r[0], "reply_info", r[1], "ctime", r[2]));
			}
			return "{\"code\":\"" + OK + "\",\"result\":[" + result + "]}";
		}
		return null;
	}

	private Post find(String id) {
		for (Post p : posts) {
			if (String.valueOf(p.id).equals(id)) {
				return p;
			}
		}
		return null;
	}

	/** The updates listed in updates.txt, a String[] {filename, type, version, intro} each. */
	private List<String[]> updates() throws IOException {
		List<String[]> list = new ArrayList<String[]>();
		File listing = new File(FOLDER, "updates.txt");
		if (listing.exists()) {
			for (String line : Files.readAllLines(listing.toPath(), StandardCharsets.UTF_8)) {
				if (!line.trim().isEmpty()) {
					list.add(line.trim().split("\\s+", 4));
				}
			}
		}
		return list;
	}

	private String getVersion() throws IOException {
		String[] newest = null;
		int id = 0, newestId = 0;
		for (String[] u : updates()) {
			id++;
			if (u[1].equals("apk") && (newest == null || Integer.parseInt(u[2]) > Integer.parseInt(newest[2]))) {
				newest = u;
				newestId = id;
			}
		}
		if (newest == null) {
			return error("E00003", "no update");
		}
		return "{\"code\":\"" + OK + "\",\"result\":{\"id\":" + newestId + ",\"url\":\"" + url(newest[0])
				+ "\",\"version\":" + Integer.parseInt(newest[2]) + ",\"ctime\":\"" + now() + "\",\"intro\":\""
				+ escape(newest[3], true) + "\"}}";
	}

	private String updatesXml(String request) throws IOException {
		if (request == null || !URLDecoder.decode(request, "UTF-8").contains("<request")) {
			return "<response><code>E00001</code><msg>bad request</msg><data></data></response>";
		}
		StringBuilder data = new StringBuilder();
		int id = 0;
		for (String[] u : updates()) {
			id++;
			File file = new File(FOLDER, u[0]);
			String[] fields = { "id", "" + id, "filename", u[0], "type", u[1], "url", url(u[0]), "version", u[2],
					"size", "" + file.length(), "amount", "1", "update_info", u[3], "intro", u[3], "utime", now(),
					"is_compel", "0" };
			data.append("<update>");
			for (int i = 0; i < fields.length; i += 2) {
				data.append('<').append(fields[i]).append('>').append(escape(fields[i + 1], false)).append("</")
						.append(fields[i]).append('>');
			}
			data.append("</update>");
		}
		return "<response><code>" + OK + "</code><msg>ok</msg><data>" + data + "</data></response>";
	}

	private void serveFile(HttpExchange ex, File file) throws IOException {
		if (!file.isFile()) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		long length = file.length(), from = 0;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
			from = Long.parseLong(range.substring(6, range.length() - 1));
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
		}
		byte[] body = new byte[(int) (length - from)];
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			in.seek(from);
			in.readFully(body);
		}
		send(ex, range != null && from > 0 ? 206 : 200, body);
	}

	private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** A form or query, its values URL-decoded as a server does. */
	private static Map<String, String> parse(String text) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				map.put(key, URLDecoder.decode(value, "UTF-8"));
			}
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static String url(String filename) {
		return "http://update.example/" + filename;
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String error(String code, String msg) {
		return json("code", code, "msg", msg);
	}

	/** A JSON object of string fields, in the order given: the app reads "code" as the first field. */
	private static String json(String... keyValues) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < keyValues.length; i += 2) {
			sb.append(i == 0 ? "" : ",").append('"').append(keyValues[i]).append("\":\"")
					.append(escape(keyValues[i + 1], true)).append('"');
		}
		return sb.append('}').toString();
	}

	private static String escape(String s, boolean json) {
		if (json) {
			return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
