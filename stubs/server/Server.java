/*
 * Replacement for the app's backend server, which can't be had here: a small HTTP server (the JDK's
 * com.sun.net.httpserver) under the paths of UrlConstants (/caoqiao/...). It reads query strings,
 * form and multipart POST bodies, keeps its state in memory (seeded from seed.json beside this
 * file) and answers in the envelope the app reads: {"code":"1"|"0","msg":..,"data":..}.
 * Each area's endpoints are registered by a class of this package (AccountApi, ...).
 * Run: mvn -q compile exec:java -Dexec.mainClass=server.Server -Dserver.port=8080
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class Server {
	/** An endpoint: computes the reply's data from the state and the request, or throws Fail. */
	public interface Api {
		Object handle(Req req);
	}

	/** A refused request: code 0 with this message. */
	public static class Fail extends RuntimeException {
		public Fail(String msg) {
			super(msg);
		}
	}

	static final Gson GSON = new GsonBuilder().serializeNulls().create();
	final Map<String, Api> routes = new HashMap<>();
	public final Store store;
	final File uploads;
	HttpServer http;
	String base;

	public Server() throws IOException {
		store = Store.seed();
		uploads = Files.createTempDirectory("caoqiao-uploads").toFile();
		AccountApi.register(this);
		HomeApi.register(this);
		LifeApi.register(this);
		PropertyApi.register(this);
		GovApi.register(this);
		MallApi.register(this);
		OrderApi.register(this);
		CenterApi.register(this);
		RoleApi.register(this);
	}

	public void route(String path, Api api) {
		routes.put(path, api);
	}

	/**
	 * Registers an endpoint shared with another area: requests carrying the param are handled here,
	 * the others by what was registered before (whichever area registers first).
	 */
	void chain(String path, String param, Api mine) {
		Api prev = routes.get(path);
		route(path, r -> {
			if (r.params.containsKey(param)) return mine.handle(r);
			if (prev == null) throw new Fail("参数错误");
			return prev.handle(r);
		});
	}

	/** Starts on the given port (0: a free one) on the loopback address. */
	public Server start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.start();
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		return this;
	}

	/** The address the app is pointed at (UrlConstants.BASE_IP). */
	public String base() {
		return base;
	}

	public void stop() {
		http.stop(0);
	}

	/** The URL under which an uploaded or seeded file is served. */
	String fileUrl(String name) {
		return base + "/files/" + name;
	}

	/** A seeded file name, or an uploaded picture's full URL, as a URL. */
	String url(String nameOrUrl) {
		return nameOrUrl.startsWith("http") ? nameOrUrl : fileUrl(nameOrUrl);
	}

	/** Draws the text as a QR code into the uploads under the name; returns its URL. */
	String qrUrl(String name, String text) {
		try {
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300, Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
			BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < m.getWidth(); x++) {
				for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
			}
			ImageIO.write(img, "png", new File(uploads, name));
			return fileUrl(name);
		} catch (WriterException | IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The current time in the pattern. */
	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.startsWith("/files/")) {
				// uploaded files first, then the seed's pictures (stubs/server/files)
				File f = new File(uploads, path.substring(7));
				InputStream seeded = Server.class.getResourceAsStream("/server/files/" + path.substring(7));
				if (f.isFile()) {
					send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
				} else if (seeded != null) {
					send(ex, 200, "image/png", readAll(seeded));
				} else {
					send(ex, 404, "text/plain", "not found".getBytes());
				}
				return;
			}
			JsonObject reply = new JsonObject();
			Api api = path.startsWith("/caoqiao/") ? routes.get(path.substring(9)) : null;
			if (api == null) {
				send(ex, 404, "text/plain", ("no such path " + path).getBytes());
				return;
			}
			Req req = new Req(this, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"),
					readAll(ex.getRequestBody()));
			try {
				Object data;
				synchronized (store) {
					data = api.handle(req);
				}
				reply.addProperty("code", "1");
				reply.addProperty("msg", req.message);
				reply.add("data", GSON.toJsonTree(data == null ? "" : data));
				for (String k : req.extra.keySet()) reply.add(k, req.extra.get(k));
			} catch (Fail f) {
				reply.addProperty("code", "0");
				reply.addProperty("msg", f.getMessage());
				// null, not "": the app's Gson beans still parse a refusal and show its msg
				reply.add("data", com.google.gson.JsonNull.INSTANCE);
			}
			send(ex, 200, "application/json;charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/** Writes what the SMS gateway would send to the user, where the user reads it. */
	static void log(String line) {
		System.out.println("[server] " + line);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("server.port", 8080);
		Server s = new Server().start(port);
		log("listening on " + s.base() + "/caoqiao/");
	}
}
