/* Part of the backend replacement (stubs/server): one request's parameters and uploaded files. */
package server;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Req {
	final Server server;
	final Map<String, String> params = new HashMap<>();
	/** Uploaded files by part name: the name under which the server keeps them. */
	final Map<String, String> files = new HashMap<>();
	/** The reply's msg. */
	String message = "成功";
	/** Fields the reply carries beside code, msg and data (some beans read e.g. "village" there). */
	final JsonObject extra = new JsonObject();

	Req(Server server, String query, String contentType, byte[] body) throws IOException {
		this.server = server;
		form(query);
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9));
		} else {
			form(new String(body, StandardCharsets.UTF_8));
		}
	}

	private void form(String s) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) params.put(Server.decode(pair.substring(0, eq)), Server.decode(pair.substring(eq + 1)));
		}
	}

	private void multipart(byte[] body, String boundary) throws IOException {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) continue;
			String headers = part.substring(0, head);
			String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
			String name = attr(headers, "name");
			String fileName = attr(headers, "filename");
			if (name == null) continue;
			if (fileName == null) {
				params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			} else {
				String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
				String kept = UUID.randomUUID() + ext;
				Files.write(new File(server.uploads, kept).toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
				files.put(name, kept);
			}
		}
	}

	private static String attr(String headers, String key) {
		int i = headers.indexOf(key + "=\"");
		if (i < 0) return null;
		int start = i + key.length() + 2;
		return headers.substring(start, headers.indexOf('"', start));
	}

	/** A parameter that must be there. */
	public String p(String name) {
		String v = params.get(name);
		if (v == null || v.isEmpty()) throw new Server.Fail("缺少参数" + name);
		return v;
	}

	/** A parameter that may be missing: the default then. */
	public String opt(String name, String def) {
		String v = params.get(name);
		return v == null || v.isEmpty() ? def : v;
	}

	/** The user named by the userid parameter. */
	public JsonObject user() {
		return server.store.get("users", "userid", p("userid"), "用户不存在");
	}
}
