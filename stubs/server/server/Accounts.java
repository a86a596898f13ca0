// Stands in for the app's server: accounts (salted SHA-256 passwords), SMS verify codes (printed on the console),
// profiles and avatars, third-party bindings (user/user/*, system/app/*), and WeChat's sign-in API (sns/*).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;
import static server.AppServer.res;

class Accounts {
	/** Field prefix per third-party type as the app numbers them: 1 QQ, 2 WeChat, 3 Weibo. */
	private static final String[] THIRD = { null, "qq", "weixin", "weibo" };
	private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");
	private static final long CODE_LIFE = 10 * 60 * 1000;
	private static final String[] INTS = { "sex", "height", "bust", "under_bust", "waistline", "hipline" };

	private final AppServer app;
	private final SecureRandom random = new SecureRandom();
	/** uid -> profile, under the field names the app reads (uid, phone, nickname, image, sex, birthday, height, ...). */
	final Map<String, JSONObject> users = new LinkedHashMap<>();
	/** uid -> { salt, SHA-256 of salt + password } */
	private final Map<String, String[]> passwords = new HashMap<>();
	/** phone -> { code, request type, time sent } until used */
	private final Map<String, Object[]> codes = new HashMap<>();
	private final Map<String, String> lastCodes = new HashMap<>();
	/** uid -> last state reported: login, foreground, home or logout, with its time */
	private final Map<String, String> states = new HashMap<>();
	/** WeChat access_token -> openid */
	private final Map<String, String> tokens = new HashMap<>();

	Accounts(AppServer app) {
		this.app = app;
	}

	String lastCode(String phone) {
		synchronized (app) {
			return lastCodes.get(phone);
		}
	}

	String lastState(String uid) {
		synchronized (app) {
			return states.get(uid);
		}
	}

	/** telphone, type (1 register: the phone must be new; 2 find password: it must be registered; 3 bind: it must be free). */
	Object getVCode(AppServer.Req r) {
		String tel = r.s("telphone"), type = r.s("type");
		if (tel == null || type == null || !type.matches("[123]"))
			return res(-10);
		if (!PHONE.matcher(tel).matches())
			return res(-20);
		boolean known = byPhone(tel) != null;
		if (known != "2".equals(type))
			return res(-30);
		String code = String.format("%04d", random.nextInt(10000));
		codes.put(tel, new Object[] { code, type, System.currentTimeMillis() });
		lastCodes.put(tel, code);
		System.out.println("[server] SMS to " + tel + ": verify code " + code);
		return res(1);
	}

	/** 1 when the code is the one last sent to the phone for this type (it is then used up), -2 expired, -3 wrong. */
	private int useCode(String tel, String type, String code) {
		Object[] c = codes.get(tel);
		if (c == null || !c[1].equals(type) || !c[0].equals(code))
			return -3;
		if (System.currentTimeMillis() - (Long) c[2] > CODE_LIFE)
			return -2;
		codes.remove(tel);
		return 1;
	}

	Object register(AppServer.Req r) {
		String tel = r.s("username"), pwd = r.s("password");
		if (tel == null || pwd == null)
			return res(-10);
		if (!PHONE.matcher(tel).matches())
			return res(-20);
		if (byPhone(tel) != null)
			return res(-40);
		if (useCode(tel, "1", r.s("vcode")) != 1)
			return res(-30);
		JSONObject u = newUser();
		u.put("phone", tel);
		setPassword(u, pwd);
		return info(u, "login");
	}

	Object login(AppServer.Req r) {
		String tel = r.s("username"), pwd = r.s("password");
		if (tel == null || pwd == null)
			return res(-10);
		JSONObject u = byPhone(tel);
		if (u == null)
			return res(-20);
		return passwordOk(u, pwd) ? info(u, "login") : res(0);
	}

	/** type, thirdId, nickname: signs in the account bound to that id, making a new one (newUser 1) the first time. */
	Object thirdLogin(AppServer.Req r) {
		int type = third(r);
		String id = r.s("thirdId");
		if (type == 0 || id == null)
			return res(-10);
		JSONObject u = byThird(type, id);
		boolean fresh = u == null;
		if (fresh) {
			u = newUser();
			bind(u, type, id, r.s("nickname"));
		}
		JSONObject o = info(u, "login");
		o.put("newUser", fresh ? 1 : 0);
		return o;
	}

	/** uid, type, thirdId, nickname: -30 the id is bound to another account, -20 this account has one of that type. */
	Object binding(AppServer.Req r) {
		JSONObject u = users.get(r.s("uid"));
		if (u == null)
			return res(-15);
		int type = third(r);
		String id = r.s("thirdId");
		if (type == 0 || id == null)
			return res(-10);
		JSONObject owner = byThird(type, id);
		if (owner != null && owner != u)
			return res(-30);
		if (u.containsKey(THIRD[type] + "ThirdId"))
			return res(-20);
		bind(u, type, id, r.s("nickname"));
		return res(1);
	}

	Object getInfo(AppServer.Req r) {
		JSONObject u = users.get(r.s("uid"));
		return u == null ? res(-15) : info(u, null);
	}

	/**
	 * uid and the changed fields (nickname, birthday, height, weight, bust, under_bust, waistline, hipline, sex, image,
	 * phone with the vcode sent to it), the avatar as a file part: -20 a reserved word in the nickname or a malformed phone,
	 * -30 a birthday that is no past date or a phone of another account, -12 a wrong or expired vcode, -18 a number that
	 * does not parse.
	 */
	Object update(AppServer.Req r) {
		JSONObject u = users.get(r.s("uid"));
		if (u == null)
			return res(-15);
		String nick = r.s("nickname"), birthday = r.s("birthday"), phone = r.s("phone");
		if (nick != null && app.content.reserved(nick))
			return res(-20);
		if (birthday != null && !pastDate(birthday))
			return res(-30);
		if (phone != null && !PHONE.matcher(phone).matches())
			return res(-20);
		if (phone != null && byPhone(phone) != null && byPhone(phone) != u)
			return res(-30);
		if (phone != null && useCode(phone, "3", r.s("vcode")) != 1)
			return res(-12);
		JSONObject changed = new JSONObject();
		for (String k : INTS)
			if (r.s(k) != null)
				changed.put(k, (int) Math.round(Double.parseDouble(r.s(k))));
		if (r.s("weight") != null)
			changed.put("weight", Double.parseDouble(r.s("weight")));
		for (String k : new String[] { "nickname", "birthday", "phone", "image" })
			if (r.s(k) != null)
				changed.put(k, r.s(k));
		if (!r.files.isEmpty())
			changed.put("image", app.keep(r.files.get(0)));
		u.putAll(changed);
		return res(1);
	}

	/** telphone, vcode, pwd: -1 no such account, -2 the code expired, -3 a wrong code, -20 a malformed phone. */
	Object getBackPwd(AppServer.Req r) {
		String tel = r.s("telphone"), pwd = r.s("pwd");
		if (tel == null || pwd == null)
			return res(-10);
		if (!PHONE.matcher(tel).matches())
			return res(-20);
		JSONObject u = byPhone(tel);
		if (u == null)
			return res(-1);
		int code = useCode(tel, "2", r.s("vcode"));
		if (code != 1)
			return res(code);
		setPassword(u, pwd);
		return res(1);
	}

	/** uid, old_pwd, new_pwd: -2 no such account, -1 a wrong old password. */
	Object resetPwd(AppServer.Req r) {
		JSONObject u = users.get(r.s("uid"));
		if (u == null)
			return res(-2);
		if (r.s("new_pwd") == null)
			return res(-10);
		if (!passwordOk(u, r.s("old_pwd")))
			return res(-1);
		setPassword(u, r.s("new_pwd"));
		return res(1);
	}

	/** logout, foreground, home: records the account's state. */
	Object state(AppServer.Req r, String state) {
		String uid = r.s("uid");
		if (!users.containsKey(uid))
			return res(-15);
		states.put(uid, state + "@" + System.currentTimeMillis() / 1000);
		return res(1);
	}

	/** WeChat: code -> access_token and openid (the same code, from the same WeChat user, gives the same openid). */
	Object wxToken(AppServer.Req r) {
		String code = r.s("code");
		if (code == null)
			return wxError(40029, "invalid code");
		String openid = "o" + HexFormat.of().formatHex(sha256("wx:" + code)).substring(0, 27);
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, openid);
		JSONObject o = new JSONObject();
		o.put("access_token", token);
		o.put("expires_in", 7200);
		o.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
		o.put("openid", openid);
		o.put("scope", "snsapi_userinfo");
		return o;
	}

	/** WeChat: access_token, openid -> the profile of the signed-in stand-in user (system property third.user). */
	Object wxUser(AppServer.Req r) {
		String openid = tokens.get(r.s("access_token"));
		if (openid == null || !openid.equals(r.s("openid")))
			return wxError(40001, "invalid credential, access_token is invalid or not latest");
		JSONObject o = new JSONObject();
		o.put("openid", openid);
		o.put("nickname", System.getProperty("third.user", "tester") + "_wx");
		o.put("sex", 0);
		o.put("province", "");
		o.put("city", "");
		o.put("country", "");
		o.put("headimgurl", app.base + "/img/wx_" + openid + ".png");
		o.put("privilege", new JSONArray());
		return o;
	}

	private static JSONObject wxError(int code, String msg) {
		JSONObject o = new JSONObject();
		o.put("errcode", code);
		o.put("errmsg", msg);
		return o;
	}

	/** The account as the app reads it after a sign-in: result 1, the profile and the totals of its sports. */
	private JSONObject info(JSONObject u, String state) {
		String uid = u.getString("uid");
		if (state != null)
			states.put(uid, state + "@" + System.currentTimeMillis() / 1000);
		JSONObject o = res(1);
		o.putAll(u);
		o.putAll(app.sports.totals(uid));
		return o;
	}

	private JSONObject newUser() {
		JSONObject u = new JSONObject();
		String uid = String.valueOf(10001 + users.size());
		u.put("uid", uid);
		users.put(uid, u);
		return u;
	}

	private static int third(AppServer.Req r) {
		String t = r.s("type");
		return t != null && t.matches("[123]") ? Integer.parseInt(t) : 0;
	}

	private static void bind(JSONObject u, int type, String id, String nickname) {
		u.put(THIRD[type] + "ThirdId", id);
		if (nickname != null)
			u.put(THIRD[type], nickname);
	}

	private JSONObject byPhone(String tel) {
		for (JSONObject u : users.values())
			if (tel.equals(u.getString("phone")))
				return u;
		return null;
	}

	private JSONObject byThird(int type, String id) {
		for (JSONObject u : users.values())
			if (id.equals(u.getString(THIRD[type] + "ThirdId")))
				return u;
		return null;
	}

	private void setPassword(JSONObject u, String pwd) {
		byte[] salt = new byte[16];
		random.nextBytes(salt);
		String s = HexFormat.of().formatHex(salt);
		passwords.put(u.getString("uid"), new String[] { s, HexFormat.of().formatHex(sha256(s + pwd)) });
	}

	private boolean passwordOk(JSONObject u, String pwd) {
		String[] p = passwords.get(u.getString("uid"));
		return p != null && pwd != null && MessageDigest.isEqual(p[1].getBytes(UTF_8), HexFormat.of().formatHex(sha256(p[0] + pwd)).getBytes(UTF_8));
	}

	private static byte[] sha256(String s) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(s.getBytes(UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A date such as 1990-05-20 (any separator or none) that is not in the future. */
	private static boolean pastDate(String s) {
		Matcher m = Pattern.compile("(\\d{4})\\D?(\\d{1,2})\\D?(\\d{1,2})").matcher(s);
		try {
			return m.matches() && !LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
					Integer.parseInt(m.group(3))).isAfter(LocalDate.now());
		} catch (DateTimeException e) {
			return false;
		}
	}
}
