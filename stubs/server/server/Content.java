// Stands in for the app's server: what its operators write, read at start from content.json beside this file (plans with
// their days and actions, news navs, items and pages, medals and their rules, share texts, app config, the newest app
// version, DFU firmware, system messages, standard strides, sensitive words, points rule), and what users do with it:
// joined plans, praised, read and shared news, messages received, feedback (plan/*, news/*, pbl/share/*,
// system/appconfig/*, system/device/dfu, system/feedback/add, push/msg/*).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.AppServer.res;

class Content {
	private static final String[] COUNTS = { "browse_count", "praise_count", "share_count" };
	private static final int NEWS_PAGE = 10;

	/** content.json, with {base} replaced by this server's base URL */
	final JSONObject c;
	private final AppServer app;
	/** uid -> ids of the plans joined */
	private final Map<String, Set<String>> joined = new HashMap<>();
	/** news id -> uids that praised it */
	private final Map<String, Set<String>> praised = new HashMap<>();
	/** messages to single users (tid), made by the server, e.g. when a medal is earned */
	private final List<JSONObject> userMessages = new ArrayList<>();
	/** uid -> ids of the messages the app reported received */
	private final Map<String, Set<String>> received = new HashMap<>();
	private final List<JSONObject> feedback = new ArrayList<>();
	private final List<JSONObject> shares = new ArrayList<>();

	Content(AppServer app) throws IOException {
		this.app = app;
		String path = System.getProperty("server.content", "stubs/server/server/content.json");
		c = JSON.parseObject(Files.readString(Path.of(path)).replace("{base}", app.base));
		for (JSONObject n : list("news"))
			for (String k : COUNTS)
				n.putIfAbsent(k, "0");
	}

	List<JSONObject> medals() {
		return list("medals");
	}

	boolean reserved(String nickname) {
		for (Object w : c.getJSONArray("sensitiveWords"))
			if (nickname.contains(w.toString()))
				return true;
		return false;
	}

	byte[] file(String name) {
		String data = c.getJSONObject("files").getString(name);
		return data == null ? null : Base64.getDecoder().decode(data);
	}

	String page(String name) {
		return c.getJSONObject("pages").getString(name);
	}

	/** uid: the plans joined (in) and the others (json). */
	Object plans(AppServer.Req r) {
		Set<String> mine = joined.getOrDefault(r.s("uid"), Collections.emptySet());
		JSONArray in = new JSONArray(), others = new JSONArray();
		for (JSONObject p : list("plans"))
			(mine.contains(p.getString("id")) ? in : others).add(plan(p));
		JSONObject o = res(1);
		o.put("in", in);
		o.put("json", others);
		return o;
	}

	/** planId: the plan and its days; 0 for an unknown plan. */
	Object plan(AppServer.Req r) {
		for (JSONObject p : list("plans"))
			if (p.getString("id").equals(r.s("planId"))) {
				JSONArray days = new JSONArray();
				for (int i = 0; i < p.getJSONArray("days").size(); i++)
					days.add(day(p, i));
				JSONObject o = res(1);
				o.put("plan", new JSONArray(Collections.singletonList(plan(p))));
				o.put("days", days);
				return o;
			}
		return res(0);
	}

	/** planDaysId: the day and its actions; 0 for an unknown day. */
	Object planDay(AppServer.Req r) {
		for (JSONObject p : list("plans"))
			for (int i = 0; i < p.getJSONArray("days").size(); i++)
				if (p.getJSONArray("days").getJSONObject(i).getString("id").equals(r.s("planDaysId"))) {
					JSONObject o = res(1);
					o.put("planDays", new JSONArray(Collections.singletonList(day(p, i))));
					o.put("action", p.getJSONArray("days").getJSONObject(i).getJSONArray("actions"));
					return o;
				}
		return res(0);
	}

	/** uid, planId: joins (-20 when already joined) or cancels (0 when not joined) a plan; 0 for an unknown plan. */
	Object join(AppServer.Req r, boolean join) {
		String uid = r.s("uid"), id = r.s("planId");
		if (!app.accounts.users.containsKey(uid))
			return res(-15);
		if (list("plans").stream().noneMatch(p -> p.getString("id").equals(id)))
			return res(0);
		Set<String> mine = joined.computeIfAbsent(uid, k -> new HashSet<>());
		if (join)
			return res(mine.add(id) ? 1 : -20);
		return res(mine.remove(id) ? 1 : 0);
	}

	/** A plan as listed: its own fields, the number of days and the kilocalories of all of them. */
	private static JSONObject plan(JSONObject p) {
		JSONObject o = new JSONObject();
		for (String k : new String[] { "id", "planName", "image", "difficulty", "description" })
			o.put(k, p.get(k));
		int kcal = 0;
		for (int i = 0; i < p.getJSONArray("days").size(); i++)
			kcal += day(p, i).getIntValue("calorie");
		o.put("days", String.valueOf(p.getJSONArray("days").size()));
		o.put("calorie", String.valueOf(kcal));
		return o;
	}

	/** Day i of a plan: its number, and the seconds and kilocalories of its actions summed. */
	private static JSONObject day(JSONObject p, int i) {
		JSONObject d = p.getJSONArray("days").getJSONObject(i);
		int seconds = 0, kcal = 0;
		for (Object a : d.getJSONArray("actions")) {
			seconds += ((JSONObject) a).getIntValue("sportTime");
			kcal += ((JSONObject) a).getIntValue("calorie");
		}
		JSONObject o = new JSONObject();
		o.put("id", d.get("id"));
		o.put("title", d.get("title"));
		o.put("whichDays", String.valueOf(i + 1));
		o.put("sportTime", String.valueOf(seconds));
		o.put("calorie", String.valueOf(kcal));
		return o;
	}

	Object navs() {
		JSONObject o = res(1);
		o.put("json", c.getJSONArray("navs"));
		return o;
	}

	/**
	 * tid (nav id; "0" the recommended tab: all news), page (from 0): that nav's news, newest first, a page at a time
	 * (json), and with page 0 its banners (top).
	 */
	Object newsList(AppServer.Req r) {
		String tid = r.s("tid");
		int page = r.s("page") == null ? 0 : Integer.parseInt(r.s("page"));
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject n : list("news"))
			if (tid == null || tid.equals("0") || tid.equals(n.getString("tid")))
				items.add(n);
		items.sort(Comparator.comparingLong((JSONObject n) -> n.getLongValue("ctime")).reversed());
		JSONArray top = new JSONArray(), json = new JSONArray();
		for (JSONObject n : items)
			if (page == 0 && n.getBooleanValue("top")) {
				JSONObject t = new JSONObject();
				t.put("nid", n.get("id"));
				t.put("image", n.get("image"));
				t.put("title", n.get("title"));
				top.add(t);
			}
		for (int i = page * NEWS_PAGE; i < Math.min(items.size(), (page + 1) * NEWS_PAGE); i++)
			json.add(item(items.get(i)));
		JSONObject o = res(1);
		o.put("top", top);
		o.put("json", json);
		return o;
	}

	/** nid: the news item, counted as read once more; 0 for an unknown one. */
	Object news(AppServer.Req r) {
		JSONObject n = newsItem(r.s("nid"));
		if (n == null)
			return res(0);
		count(n, "browse_count");
		JSONObject o = res(1);
		o.putAll(item(n));
		return o;
	}

	/** nid, uid: -30 when that user praised it before. */
	Object praise(AppServer.Req r) {
		JSONObject n = newsItem(r.s("nid"));
		if (n == null)
			return res(0);
		if (!app.accounts.users.containsKey(r.s("uid")))
			return res(-15);
		if (!praised.computeIfAbsent(r.s("nid"), k -> new HashSet<>()).add(r.s("uid")))
			return res(-30);
		count(n, "praise_count");
		return res(1);
	}

	private JSONObject newsItem(String id) {
		for (JSONObject n : list("news"))
			if (n.getString("id").equals(id))
				return n;
		return null;
	}

	private static JSONObject item(JSONObject n) {
		JSONObject o = n.clone();
		o.remove("top");
		return o;
	}

	private static void count(JSONObject n, String key) {
		n.put(key, String.valueOf(Integer.parseInt(n.getString(key)) + 1));
	}

	/** The share texts, all of them (the app replaces its stored set with the reply). */
	Object shareConfig() {
		return c.getJSONArray("share");
	}

	/** uid, type (1 news, 2 sport), target_id, share_pic and the picture as a file part: keeps the share. */
	Object shared(AppServer.Req r) {
		if (!app.accounts.users.containsKey(r.s("uid")))
			return res(-15);
		JSONObject s = new JSONObject();
		s.putAll(r.p);
		s.put("time", System.currentTimeMillis() / 1000);
		if (!r.files.isEmpty())
			s.put("share_pic", app.keep(r.files.get(0)));
		shares.add(s);
		JSONObject n = "1".equals(r.s("type")) ? newsItem(r.s("target_id")) : null;
		if (n != null)
			count(n, "share_count");
		return res(1);
	}

	Object conf() {
		JSONObject o = res(1);
		o.putAll(c.getJSONObject("appconfig"));
		return o;
	}

	/** version (sent with every request): 1 and the download when a newer one exists, enforced below min_version. */
	Object appUpdate(AppServer.Req r) {
		JSONObject a = c.getJSONObject("app");
		JSONObject o = offer(a, r.s("version"));
		if (o.getIntValue("result") == 1)
			o.put("enforce_update", newer(a.getString("min_version"), r.s("version")) ? 1 : 0);
		return o;
	}

	/** uid, device_version, device_sn: 1 and the firmware's download when it is newer than the device's; else 0. */
	Object dfu(AppServer.Req r) {
		return offer(c.getJSONObject("dfu"), r.s("device_version"));
	}

	/** 1 with the release's dl_url and description when it is newer than version, 0 when not, -10 without a version. */
	private JSONObject offer(JSONObject release, String version) {
		if (version == null)
			return res(-10);
		if (!newer(release.getString("version"), version))
			return res(0);
		JSONObject o = res(1);
		o.put("dl_url", release.get("dl_url"));
		o.put("description", release.get("description"));
		return o;
	}

	/** uid, content, pictures as file parts: keeps the feedback. */
	Object feedback(AppServer.Req r) {
		if (!app.accounts.users.containsKey(r.s("uid")))
			return res(-15);
		if (r.s("content") == null && r.files.isEmpty())
			return res(-10);
		JSONObject f = new JSONObject();
		f.put("uid", r.s("uid"));
		f.put("content", r.s("content"));
		JSONArray pictures = new JSONArray();
		for (AppServer.Part p : r.files)
			pictures.add(app.keep(p));
		f.put("pictures", pictures);
		f.put("time", System.currentTimeMillis() / 1000);
		feedback.add(f);
		System.out.println("[server] feedback from " + f.getString("uid") + ": " + f.getString("content") + " " + pictures);
		return res(1);
	}

	/**
	 * uid, uptime, app_id: the messages after uptime that the user has not reported received, to everyone (system),
	 * to this app (app) and to this user (user).
	 */
	Object offline(AppServer.Req r) {
		String uid = r.s("uid"), up = r.s("uptime");
		long since = up != null && up.matches("\\d+") ? Long.parseLong(up) : 0;
		Set<String> seen = received.getOrDefault(uid, Collections.emptySet());
		JSONArray system = new JSONArray(), apps = new JSONArray(), user = new JSONArray();
		for (JSONObject m : list("messages"))
			if (m.getLongValue("time") > since && !seen.contains(m.getString("id"))) {
				String appId = m.getString("app_id");
				if (appId == null || appId.isEmpty())
					system.add(m);
				else if (appId.equals(r.s("app_id")))
					apps.add(m);
			}
		for (JSONObject m : userMessages)
			if (m.getString("tid").equals(uid) && m.getLongValue("time") > since && !seen.contains(m.getString("id")))
				user.add(m);
		JSONObject o = res(1);
		o.put("system", system);
		o.put("app", apps);
		o.put("user", user);
		return o;
	}

	/** uid, msg_id: the message is not offered again. */
	Object received(AppServer.Req r) {
		if (r.s("msg_id") == null)
			return res(-10);
		received.computeIfAbsent(r.s("uid"), k -> new HashSet<>()).add(r.s("msg_id"));
		return res(1);
	}

	/** Leaves a message for the user that they earned a medal. */
	void medalMessage(String uid, String medalId) {
		JSONObject m = new JSONObject();
		m.put("id", "u" + (userMessages.size() + 1));
		m.put("systype", "getMedal");
		m.put("tid", uid);
		m.put("fid", "0");
		m.put("time", String.valueOf(System.currentTimeMillis() / 1000));
		for (JSONObject medal : medals())
			if (medal.getString("id").equals(medalId))
				m.put("content", medal.getString("popup_explain"));
		m.put("extdata", medalId);
		userMessages.add(m);
	}

	private List<JSONObject> list(String key) {
		List<JSONObject> l = new ArrayList<>();
		for (Object o : c.getJSONArray(key))
			l.add((JSONObject) o);
		return l;
	}

	/** True when version a is above b, comparing their numbers in turn (1.10.0 is above 1.9.2). */
	private static boolean newer(String a, String b) {
		String[] x = a.replaceFirst("^\\D+", "").split("\\D+"), y = b.replaceFirst("^\\D+", "").split("\\D+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
			long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
			if (p != q)
				return p > q;
		}
		return false;
	}
}
