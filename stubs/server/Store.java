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

	/** The houses the user lives in. */
	public List<JsonObject> houses(String userid) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : table("houses")) {
			for (JsonElement m : e.getAsJsonObject().getAsJsonArray("members")) {
				if (m.getAsJsonObject().get("userid").getAsString().equals(userid)) out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	/** The user's favourite (TABLES.md's favorites) whose idField is the id, or null. */
	public JsonObject favorite(String userid, String idField, String id) {
		for (JsonObject f : all("favorites", "userid", userid)) {
			if (f.has(idField) && f.get(idField).getAsString().equals(id)) return f;
		}
		return null;
	}

	/** Removes the user's favourite of the id when it is there, else adds one with the name: true when added. */
	public boolean toggleFavorite(String userid, String idField, String id, String nameField, String name) {
		JsonObject f = favorite(userid, idField, id);
		if (f != null) {
			table("favorites").remove(f);
			return false;
		}
		f = new JsonObject();
		f.addProperty("userid", userid);
		f.addProperty("time", Server.now("yyyy-MM-dd HH:mm"));
		f.addProperty(idField, id);
		f.addProperty(nameField, name);
		table("favorites").add(f);
		return true;
	}

	/** A field as a string, "" when missing or null. */
	static String str(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	/** The fields the row has, copied as they are. */
	static JsonObject pick(JsonObject row, String... fields) {
		JsonObject out = new JsonObject();
		for (String f : fields) {
			if (row.has(f)) out.add(f, row.get(f));
		}
		return out;
	}

	/** The fields as strings (str: "" when missing). */
	static JsonObject pickStr(JsonObject row, String... fields) {
		JsonObject out = new JsonObject();
		for (String f : fields) out.addProperty(f, str(row, f));
		return out;
	}

	/** The rows of page index (from 0; a negative one is the first) of size rows. */
	static <T> List<T> page(List<T> rows, int index, int size) {
		int from = Math.min(rows.size(), Math.max(0, index) * size);
		return rows.subList(from, Math.min(rows.size(), from + size));
	}
}
