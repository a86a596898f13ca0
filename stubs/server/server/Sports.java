// Stands in for the app's server: uploaded sports with their GPS, heart-rate, pace and pitch data, best records,
// strides, the totals of a user's sports and the medals they earn (sport/sports/*, pbl/userMedal/getMyMedal).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static server.AppServer.res;

class Sports {
	/** The lists sent along with each sport, under the names the app sends and reads them. */
	private static final String[] LISTS = { "gps", "hr", "pace", "pitch" };

	private final AppServer app;
	/** uid -> sport_id -> { "sport": the ISports fields, "gps", "hr", "pace", "pitch": their lists } */
	private final Map<String, Map<String, JSONObject>> uploads = new HashMap<>();
	/** uid -> best records as last sent (ITopRecord fields), by type; type 0 rows by "0:" + sport_id */
	private final Map<String, Map<String, JSONObject>> records = new HashMap<>();
	/** uid -> pitch -> stride */
	private final Map<String, Map<Integer, Double>> strides = new HashMap<>();

	Sports(AppServer app) {
		this.app = app;
	}

	/** sports (one ISports as JSON), gps, hr, pace, pitch, record (JSON lists): stores them under the sport's uid. */
	Object add(AppServer.Req r) {
		JSONObject sport = (JSONObject) parse(r.p.get("sports"));
		if (sport == null || sport.getString("sport_id") == null)
			return res(-10);
		String uid = sport.getString("uid");
		if (!app.accounts.users.containsKey(uid))
			return res(-15);
		Set<String> before = earned(uid).keySet();
		JSONObject up = new JSONObject();
		up.put("sport", sport);
		for (String k : LISTS)
			up.put(k, list(r.p.get(k)));
		uploads.computeIfAbsent(uid, k -> new HashMap<>()).put(sport.getString("sport_id"), up);
		for (Object o : list(r.p.get("record"))) {
			JSONObject rec = (JSONObject) o;
			int type = rec.getIntValue("type");
			records(uid).put(type == 0 ? "0:" + rec.getString("sport_id") : String.valueOf(type), rec);
		}
		for (String medal : earned(uid).keySet())
			if (!before.contains(medal))
				app.content.medalMessage(uid, medal);
		return res(1);
	}

	/** uid, sport_id: the sports that started after that one (all for an unknown id) with their lists; 0 when none. */
	Object since(AppServer.Req r) {
		String uid = r.s("uid");
		JSONObject last = uploads.getOrDefault(uid, Collections.emptyMap()).get(r.s("sport_id"));
		long after = last == null ? Long.MIN_VALUE : start(last);
		List<JSONObject> newer = new ArrayList<>();
		for (JSONObject up : sorted(uid))
			if (start(up) > after)
				newer.add(up);
		if (newer.isEmpty())
			return res(0);
		JSONObject o = res(1);
		JSONArray list = new JSONArray();
		for (JSONObject up : newer)
			list.add(up.get("sport"));
		o.put("sports", list);
		for (String k : LISTS) {
			JSONArray all = new JSONArray();
			for (JSONObject up : newer)
				all.addAll(up.getJSONArray(k));
			o.put(k, all);
		}
		o.put("record", new JSONArray(new ArrayList<>(records(uid).values())));
		return o;
	}

	/** uid, sportId: the sport, its lists and the best records it holds; 0 when the server does not have it. */
	Object details(AppServer.Req r) {
		String uid = r.s("uid"), id = r.s("sportId");
		JSONObject up = uploads.getOrDefault(uid, Collections.emptyMap()).get(id);
		if (up == null)
			return res(0);
		JSONObject o = res(1);
		o.putAll(up);
		JSONArray mine = new JSONArray();
		for (JSONObject rec : records(uid).values())
			if (id.equals(rec.getString("sport_id")))
				mine.add(rec);
		o.put("record", mine);
		return o;
	}

	/** uid, start, rows: a page of the sports, newest first; 0 past the end. */
	Object page(AppServer.Req r) {
		List<JSONObject> all = sorted(r.s("uid"));
		int start = r.s("start") == null ? 0 : Integer.parseInt(r.s("start"));
		int rows = r.s("rows") == null ? 10 : Integer.parseInt(r.s("rows"));
		JSONArray page = new JSONArray();
		for (int i = all.size() - 1 - start; i >= 0 && page.size() < rows; i--)
			page.add(all.get(i).get("sport"));
		if (page.isEmpty())
			return res(0);
		JSONObject o = res(1);
		o.put("sports", page);
		return o;
	}

	/** uid: the best records as the app last sent them. */
	Object records(AppServer.Req r) {
		JSONObject o = res(1);
		o.put("records", new JSONArray(new ArrayList<>(records(r.s("uid")).values())));
		return o;
	}

	/**
	 * uid: the records shown on the best-results page, worked out from the sports: 1 longest distance, 2 longest time,
	 * 3 fastest pace; 4 to 7 the 5 km, 10 km, half and full marathon times the app computed (its record types 1 to 4).
	 */
	Object best(AppServer.Req r) {
		String uid = r.s("uid");
		List<JSONObject> all = new ArrayList<>();
		for (JSONObject up : sorted(uid))
			all.add(up.getJSONObject("sport"));
		JSONArray out = new JSONArray();
		all.stream().max(Comparator.comparingDouble(s -> s.getDoubleValue("distance")))
				.ifPresent(s -> out.add(top(1, s, s.getIntValue("duration"))));
		all.stream().max(Comparator.comparingInt(s -> s.getIntValue("duration")))
				.ifPresent(s -> out.add(top(2, s, s.getIntValue("duration"))));
		all.stream().filter(s -> s.getIntValue("fastest_pace") > 0).min(Comparator.comparingInt(s -> s.getIntValue("fastest_pace")))
				.ifPresent(s -> out.add(top(3, s, s.getIntValue("duration"))));
		for (int t = 1; t <= 4; t++) {
			JSONObject rec = records(uid).get(String.valueOf(t));
			JSONObject up = rec == null ? null : uploads.get(uid).get(rec.getString("sport_id"));
			if (up != null && rec.getIntValue("total_time") > 0)
				out.add(top(t + 3, up.getJSONObject("sport"), rec.getIntValue("total_time")));
		}
		JSONObject o = res(1);
		o.put("records", out);
		return o;
	}

	private static JSONObject top(int type, JSONObject s, int duration) {
		JSONObject o = new JSONObject();
		for (String k : new String[] { "uid", "sport_id", "start_time", "end_time", "distance", "fastest_pace" })
			o.put(k, s.get(k));
		o.put("type", type);
		o.put("duration", duration);
		return o;
	}

	/** uid, strides (list of pitch and stride): keeps the stride per pitch. */
	Object addStrides(AppServer.Req r) {
		String uid = r.s("uid");
		if (!app.accounts.users.containsKey(uid))
			return res(-15);
		Map<Integer, Double> mine = strides.computeIfAbsent(uid, k -> new TreeMap<>());
		for (Object o : list(r.p.get("strides")))
			mine.put(((JSONObject) o).getIntValue("pitch"), ((JSONObject) o).getDoubleValue("stride"));
		return res(1);
	}

	/** uid: the user's strides and the standard ones. */
	Object strides(AppServer.Req r) {
		JSONArray mine = new JSONArray();
		strides.getOrDefault(r.s("uid"), Collections.emptyMap()).forEach((pitch, stride) -> {
			JSONObject s = new JSONObject();
			s.put("pitch", pitch);
			s.put("stride", stride);
			mine.add(s);
		});
		JSONObject o = res(1);
		o.put("strides", mine);
		o.put("standard", app.content.c.getJSONArray("strides"));
		return o;
	}

	/** uid: every medal (info) and those the user has earned with the time (my). */
	Object medals(AppServer.Req r) {
		String uid = r.s("uid");
		if (!app.accounts.users.containsKey(uid))
			return res(-15);
		JSONObject o = res(1);
		JSONArray info = new JSONArray(), my = new JSONArray();
		for (JSONObject m : app.content.medals()) {
			JSONObject copy = m.clone();
			copy.remove("rule");
			info.add(copy);
		}
		earned(uid).forEach((id, time) -> {
			JSONObject e = new JSONObject();
			e.put("medal_id", id);
			e.put("ctime", time);
			my.add(e);
		});
		o.put("info", info);
		o.put("my", my);
		return o;
	}

	/**
	 * Medal id -> the end time of the sport that earned it, going through the sports in order. A medal's rule names a
	 * kind (count: number of sports, total: metres in all, distance: metres in one sport, duration: seconds in one) and
	 * the value to reach.
	 */
	Map<String, Long> earned(String uid) {
		Map<String, Long> got = new LinkedHashMap<>();
		double total = 0;
		int count = 0;
		for (JSONObject up : sorted(uid)) {
			JSONObject s = up.getJSONObject("sport");
			count++;
			total += s.getDoubleValue("distance");
			for (JSONObject m : app.content.medals()) {
				JSONObject rule = m.getJSONObject("rule");
				String kind = rule.getString("kind");
				double have = "count".equals(kind) ? count : "total".equals(kind) ? total
						: "distance".equals(kind) ? s.getDoubleValue("distance") : s.getDoubleValue("duration");
				if (!got.containsKey(m.getString("id")) && have >= rule.getDoubleValue("value"))
					got.put(m.getString("id"), s.getLongValue("end_time"));
			}
		}
		return got;
	}

	/** The totals of a user's sports as the profile carries them, and the points they earn (content's integral rule). */
	JSONObject totals(String uid) {
		double distance = 0, kcal = 0;
		int duration = 0;
		long last = 0;
		Set<Object> days = new HashSet<>();
		List<JSONObject> all = sorted(uid);
		for (JSONObject up : all) {
			JSONObject s = up.getJSONObject("sport");
			distance += s.getDoubleValue("distance");
			kcal += s.getDoubleValue("kcal");
			duration += s.getIntValue("duration");
			last = Math.max(last, s.getLongValue("start_time"));
			days.add(Instant.ofEpochSecond(s.getLongValue("start_time")).atZone(ZoneId.systemDefault()).toLocalDate());
		}
		JSONObject o = new JSONObject();
		o.put("sport_count", all.size());
		o.put("sport_distance", Math.round(distance * 100) / 100.0);
		o.put("sport_kcal", Math.round(kcal * 100) / 100.0);
		o.put("sport_duration", duration);
		o.put("sport_days", days.size());
		o.put("sport_last_time", last);
		JSONObject rule = app.content.c.getJSONObject("integral");
		o.put("integral", all.size() * rule.getIntValue("perSport") + (int) (distance / 1000) * rule.getIntValue("perKm"));
		return o;
	}

	private Map<String, JSONObject> records(String uid) {
		return records.computeIfAbsent(uid == null ? "" : uid, k -> new LinkedHashMap<>());
	}

	/** The user's uploads, oldest start first. */
	private List<JSONObject> sorted(String uid) {
		List<JSONObject> all = new ArrayList<>(uploads.getOrDefault(uid, Collections.emptyMap()).values());
		all.sort(Comparator.comparingLong(Sports::start));
		return all;
	}

	private static long start(JSONObject up) {
		return up.getJSONObject("sport").getLongValue("start_time");
	}

	/** A field that holds JSON as text (the app sends every field as a string); null when missing. */
	private static Object parse(Object v) {
		return v instanceof String ? JSON.parse((String) v) : v;
	}

	private static JSONArray list(Object v) {
		Object o = parse(v);
		return o instanceof JSONArray ? (JSONArray) o : new JSONArray();
	}
}
