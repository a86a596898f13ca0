// Stands in for the app's own server (every ".../index.php/<module>/<controller>/<action>" URL the app calls, answered by
// path whatever the host) and for WeChat's sign-in API (sns/oauth2/access_token, sns/userinfo). Plain JDK HTTP server on
// 127.0.0.1, state in memory for the life of the process; operator content comes from content.json beside this file.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.utils.lib.ss.common.AES;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class AppServer implements HttpHandler {
	private static AppServer running = null;

	final String base;
	final Accounts accounts = new Accounts(this);
	final Sports sports = new Sports(this);
	final Content content;
	final Shop shop = new Shop(this);
	/** Uploaded files (avatars, feedback pictures, share pictures) by the name they are served under. */
	private final Map<String, byte[]> uploads = new HashMap<>();

	private AppServer(String base) throws IOException {
		this.base = base;
		content = new Content(this);
	}

	/**
	 * Starts a server on 127.0.0.1 (port 0: any free port), points the app's HTTP classes at it through the system
	 * property app.server and returns its base URL, e.g. "http://127.0.0.1:8089".
	 */
	public static synchronized String start(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		String base = "http://127.0.0.1:" + http.getAddress().getPort();
		running = new AppServer(base);
		http.createContext("/", running);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "app-server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		System.setProperty("app.server", base);
		return base;
	}

	/** Runs the server alone: port from the first argument, 8089 by default. */
	public static void main(String[] args) throws IOException {
		System.out.println("[server] listening on " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8089));
	}

	/** The last verify code sent to a phone (what the SMS would carry; also printed on the console), or null. */
	public static String lastCode(String phone) {
		return running == null ? null : running.accounts.lastCode(phone);
	}

	/** The last state a user's app reported (login, foreground, home or logout, "@" its time), or null. */
	public static String lastState(String uid) {
		return running == null ? null : running.accounts.lastState(uid);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			byte[] out = null;
			String type = "application/json; charset=utf-8";
			if (path.startsWith("/upload/") || path.startsWith("/files/")) {
				String name = path.substring(path.indexOf('/', 1) + 1);
				synchronized (this) {
					out = path.startsWith("/upload/") ? uploads.get(name) : content.file(name);
				}
				type = URLConnection.guessContentTypeFromName(name);
			} else if (path.startsWith("/page/")) {
				String page = content.page(path.substring(6));
				out = page == null ? null : page.getBytes(UTF_8);
				type = "text/html; charset=utf-8";
			} else if (path.startsWith("/img/") || path.startsWith("/qqapp/") || path.matches("/\\d+/\\d+/\\d+/\\d+")) {
				// pictures (content images; QQ and Weibo stand-ins' avatars) are not here: each is a dark tile coloured from its path, with a lighter circle in its middle
				out = picture(path);
				type = "image/png";
			} else if (path.matches(".*index\\.php/(home|pay)/.*")) {
				String page;
				synchronized (this) {
					page = shop.page(path.replaceFirst(".*index\\.php/", ""), read(ex, body));
				}
				out = page == null ? null : page.getBytes(UTF_8);
				type = "text/html; charset=utf-8";
			} else {
				String api = path.replaceFirst("^/(.*index\\.php/)?", "");
				Req r = read(ex, body);
				Object reply;
				synchronized (this) {
					reply = dispatch(api, r);
				}
				if (reply != null) {
					out = JSON.toJSONString(reply).getBytes(UTF_8);
					if (reply instanceof JSONObject && ((JSONObject) reply).containsKey("result"))
						System.out.println("[server] " + api + " -> result " + ((JSONObject) reply).get("result"));
				}
			}
			int status = out == null ? 404 : 200;
			if (out == null) {
				out = "not found".getBytes(UTF_8);
				type = "text/plain";
			}
			ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
			ex.sendResponseHeaders(status, out.length);
			ex.getResponseBody().write(out);
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private Object dispatch(String api, Req r) {
		if (r.undecodable)
			return res(-12);
		try {
			switch (api) {
				case "user/user/getVCode": return accounts.getVCode(r);
				case "user/user/register": return accounts.register(r);
				case "user/user/login": return accounts.login(r);
				case "user/user/thirdLogin": return accounts.thirdLogin(r);
				case "user/user/binding": return accounts.binding(r);
				case "user/user/getMyInfo":
				case "user/user/getUserInfo": return accounts.getInfo(r);
				case "user/user/updateUserInfo": return accounts.update(r);
				case "user/user/getBackPwd": return accounts.getBackPwd(r);
				case "user/user/resetPwd": return accounts.resetPwd(r);
				case "user/user/logout":
				case "system/app/foreground":
				case "system/app/home": return accounts.state(r, api.substring(api.lastIndexOf('/') + 1));
				case "sns/oauth2/access_token": return accounts.wxToken(r);
				case "sns/userinfo": return accounts.wxUser(r);
				case "sport/sports/addSports": return sports.add(r);
				case "sport/sports/getSports": return sports.since(r);
				case "sport/sports/getSportDetails": return sports.details(r);
				case "sport/sports/getSportsPagination": return sports.page(r);
				case "sport/sports/getAllSportRecords": return sports.records(r);
				case "sport/sports/getSportRecords": return sports.best(r);
				case "sport/sports/addUpdateStride": return sports.addStrides(r);
				case "sport/sports/getSportsStrides": return sports.strides(r);
				case "pbl/userMedal/getMyMedal": return sports.medals(r);
				case "plan/plan/getPlans": return content.plans(r);
				case "plan/plan/getDetail": return content.plan(r);
				case "plan/plan/getDaysDetail": return content.planDay(r);
				case "plan/plan/join": return content.join(r, true);
				case "plan/plan/cancel": return content.join(r, false);
				case "news/news/getNavs": return content.navs();
				case "news/news/getLists": return content.newsList(r);
				case "news/news/getDetail": return content.news(r);
				case "news/news/praise": return content.praise(r);
				case "pbl/share/getShareConfig": return content.shareConfig();
				case "pbl/share/shareSuccess": return content.shared(r);
				case "system/appconfig/conf": return content.conf();
				case "system/appconfig/update": return content.appUpdate(r);
				case "system/device/dfu": return content.dfu(r);
				case "system/feedback/add": return content.feedback(r);
				case "push/msg/getOfflineMsg": return content.offline(r);
				case "push/msg/received": return content.received(r);
				default: return null;
			}
		} catch (RuntimeException e) {
			// a field that does not parse (a number, a JSON list): the app's "data abnormal" code
			System.out.println("[server] " + api + ": " + e);
			return res(-18);
		}
	}

	/** A reply with the app's envelope: responseCode 200 and the given result code. */
	static JSONObject res(int result) {
		JSONObject o = new JSONObject();
		o.put("responseCode", 200);
		o.put("result", result);
		return o;
	}

	/** Keeps an uploaded file and returns the URL it is served under. */
	String keep(Part f) {
		String ext = f.file.lastIndexOf('.') < 0 ? "" : f.file.substring(f.file.lastIndexOf('.'));
		String name = (uploads.size() + 1) + ext;
		uploads.put(name, f.data);
		return base + "/upload/" + name;
	}

	/** A request's fields: the query, the form fields, and the decoded JSON of its "data" field; plus file parts. */
	static class Req {
		final JSONObject p = new JSONObject();
		final List<Part> files = new ArrayList<>();
		boolean undecodable = false;

		/** The field as text, null when missing or empty. */
		String s(String key) {
			String v = p.getString(key);
			return v == null || v.isEmpty() ? null : v;
		}
	}

	static class Part {
		final String file;
		final byte[] data;

		Part(String file, byte[] data) {
			this.file = file;
			this.data = data;
		}
	}

	private static Req read(HttpExchange ex, byte[] body) {
		Req r = new Req();
		form(r, ex.getRequestURI().getRawQuery());
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (ct.toLowerCase().startsWith("multipart/"))
			multipart(r, body, ct.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
		else
			form(r, new String(body, UTF_8));
		Object data = r.p.remove("data");
		if (data != null) {
			try {
				r.p.putAll(JSON.parseObject(AES.decode(data.toString())));
			} catch (Exception e) {
				r.undecodable = true;
			}
		}
		return r;
	}

	private static void form(Req r, String s) {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			r.p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
	}

	private static void multipart(Req r, byte[] body, String boundary) {
		// ISO-8859-1 maps each byte to one char, so file bytes survive the split unchanged
		for (String part : new String(body, ISO_8859_1).split("--" + Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0)
				continue;
			String head = part.substring(0, h);
			String name = attr(head, "name"), file = attr(head, "filename");
			byte[] value = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length()).getBytes(ISO_8859_1);
			if (file != null)
				r.files.add(new Part(file, value));
			else if (name != null)
				r.p.put(name, new String(value, UTF_8));
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static byte[] picture(String path) throws IOException {
		BufferedImage img = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		int h = path.hashCode();
		Color tile = new Color((h >> 16 & 0xff) * 0x30 / 0xff, (h >> 8 & 0xff) * 0x30 / 0xff, (h & 0xff) * 0x30 / 0xff);
		g.setColor(tile);
		g.fillRect(0, 0, 160, 100);
		g.setColor(new Color(tile.getRed() + 0x40, tile.getGreen() + 0x40, tile.getBlue() + 0x40));
		g.fillOval(50, 20, 60, 60);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
