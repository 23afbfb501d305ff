/*
 * Part of the backend replacement (stubs/server): the server's state, in memory, seeded from
 * seed.json. Each table is an array of JSON objects whose fields are named as the app reads them.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Store {
	JsonObject root;

	Store(JsonObject root) {
		this.root = root;
	}

	static Store seed() {
		return new Store(read());
	}

	/** Back to the seeded state. */
	public synchronized void reset() {
		root = read();
	}

	private static JsonObject read() {
		try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("/server/seed.json"), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(r).getAsJsonObject();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public JsonArray table(String name) {
		if (!root.has(name)) root.add(name, new JsonArray());
		return root.getAsJsonArray(name);
	}

	/** The rows of a table whose field equals the value. */
	public List<JsonObject> all(String table, String field, String value) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : table(table)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) out.add(o);
		}
		return out;
	}

	/** The first row whose field equals the value, or null. */
	public JsonObject find(String table, String field, String value) {
		List<JsonObject> rows = all(table, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The first row whose field equals the value; refuses the request with msg when there is none. */
	public JsonObject get(String table, String field, String value, String msg) {
		JsonObject o = find(table, field, value);
		if (o == null) throw new Server.Fail(msg);
		return o;
	}

	/** A new id for a row of the table: one more than the largest numeric one under that field. */
	public String nextId(String table, String field) {
		long max = 0;
		for (JsonElement e : table(table)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(field)) {
				try {
					max = Math.max(max, Long.parseLong(o.get(field).getAsString()));
				} catch (NumberFormatException ignored) {
				}
			}
		}
		return String.valueOf(max + 1);
	}
}
