// Stands in for the app's backend server (which can't be had): a small working replacement on the JDK's own
// HTTP server, listening on 127.0.0.1 only. The app reaches it as its HTTP proxy (http.proxyHost / http.proxyPort),
// so requests come in proxy form (absolute URI) or origin form; the host name is ignored and requests are routed
// by path and `type`. All state is in memory. Verification codes are printed to the console (in place of an SMS
// gateway); tests read them with lastCode(phone).
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class BackendServer {
	private final HttpServer server;
	private final Api api = new Api();
	private final Map<String, byte[]> made = new HashMap<String, byte[]>(); // generated pictures and video files
	private final Gson gson = new Gson();

	private BackendServer(int port) throws IOException {
		if (System.getProperty("java.awt.headless") == null)
			System.setProperty("java.awt.headless", "true");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the server on 127.0.0.1 at the port (0: any free port). */
	public static BackendServer start(int port) throws IOException {
		return new BackendServer(port);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The last verification code sent to the phone, or null when none was sent or it has expired (10 minutes). */
	public String lastCode(String phone) {
		synchronized (api) {
			return api.lastCode(phone);
		}
	}

	public static void main(String[] args) throws Exception {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
		System.out.println("Backend stand-in listening on 127.0.0.1:" + s.port() + " (the app's HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="
				+ s.port() + "); verification codes are printed here");
		Thread.currentThread().join();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = URLDecoder.decode(ex.getRequestURI().getRawPath() == null ? "/" : ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
			Req r = new Req(ex, path);
			System.out.println("[backend] " + ex.getRequestMethod() + " " + path + (r.p("type") != null ? " type=" + r.p("type") : ""));
			byte[] file = file(path);
			if (file != null) {
				String type = r.p("responseContentType", path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".png") ? "image/png" : "image/jpeg");
				send(ex, file, type);
				return;
			}
			Object out;
			synchronized (api) {
				r.me = api.user(r.sid);
				out = api.handle(r);
			}
			if (r.setCookie != null)
				ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
			if (out == null)
				reply(ex, 404, "text/plain; charset=utf-8", "Not found: " + path);
			else if (out instanceof String)
				reply(ex, 200, "text/html; charset=utf-8", (String) out);
			else
				reply(ex, 200, "application/json; charset=utf-8", gson.toJson(out));
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	private static void reply(HttpExchange ex, int code, String type, String text) throws IOException {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		ex.getResponseBody().write(b);
	}

	/** Sends the bytes, or with a Range header ("bytes=from-[to]" or "bytes=-last") only that part, as 206. */
	private static void send(HttpExchange ex, byte[] b, String type) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Range");
		int from = 0, to = b.length - 1, code = 200;
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.getResponseHeaders().set("Content-Type", type);
		if (range != null && range.trim().startsWith("bytes=") && !range.contains(",")) {
			String[] se = range.trim().substring(6).split("-", 2);
			if (se[0].trim().isEmpty())
				from = Math.max(0, b.length - Integer.parseInt(se[1].trim()));
			else {
				from = Integer.parseInt(se[0].trim());
				if (se.length > 1 && !se[1].trim().isEmpty())
					to = Math.min(to, Integer.parseInt(se[1].trim()));
			}
			if (from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
				ex.sendResponseHeaders(416, -1);
				return;
			}
			code = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
		}
		ex.sendResponseHeaders(code, to - from + 1);
		OutputStream o = ex.getResponseBody();
		// A video goes out at about 200 KB/s, as over a real line, so that a download can be paused midway.
		int step = type.startsWith("video/") ? 8192 : to - from + 1;
		try {
			for (int i = from; i <= to; i += step) {
				o.write(b, i, Math.min(step, to + 1 - i));
				if (i + step <= to) {
					o.flush();
					Thread.sleep(40);
				}
			}
		} catch (IOException | InterruptedException e) {
			// the client stopped reading (a paused download)
		}
	}

	/** A file the server holds at the path: an uploaded avatar, the default avatar, a video or its picture, a prize picture. */
	private byte[] file(String path) throws IOException {
		synchronized (api) {
			if (path.startsWith("/UserDeFinedPicture/") && api.pictures.containsKey(path.substring(20)))
				return api.pictures.get(path.substring(20));
		}
		synchronized (made) {
			if (made.containsKey(path))
				return made.get(path);
			byte[] b = null;
			if (path.equals("/UserDeFinedPicture/default.png") || path.matches("/prize/(plan)?[1-3]\\.png"))
				b = png(path, 200, 200);
			for (Object[][] list : new Object[][][] { Data.GUIDE, Data.VISTA })
				for (Object[] v : list)
					if (path.equals("/video/" + v[0] + ".png"))
						b = png(path, 320, 180);
					else if (path.equals("/video/" + v[0] + "_720p.mp4"))
						b = video((String) v[0], (Integer) v[v.length - 1]);
			if (b != null)
				made.put(path, b);
			return b;
		}
	}

	/** A picture made from the path: a background and a disc in colours drawn from it. */
	private static byte[] png(String key, int w, int h) throws IOException {
		Random c = new Random(key.hashCode());
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(c.nextInt(0x1000000)));
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(c.nextInt(0x1000000)));
		g.fillOval(w / 4, h / 4, w / 2, h / 2);
		g.dispose();
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(img, "png", o);
		return o.toByteArray();
	}

	/** A video file of the given size: an ISO media "ftyp" box, then one "free" box of bytes drawn from the id. */
	private static byte[] video(String id, int size) {
		byte[] b = new byte[size];
		new Random(id.hashCode()).nextBytes(b);
		byte[] head = "\0\0\0\030ftypisom\0\0\2\0isommp41\0\0\0\0free".getBytes(StandardCharsets.ISO_8859_1);
		System.arraycopy(head, 0, b, 0, head.length);
		int free = size - 24;
		for (int i = 0; i < 4; i++)
			b[24 + i] = (byte) (free >>> (24 - 8 * i));
		return b;
	}
}
