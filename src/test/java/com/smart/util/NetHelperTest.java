/*
 * Exercises NetHelper and NetHelper2 against a local HTTP server that reads the AES-encoded "data"
 * form field, records each request path and the decoded JSON, and answers with the sent uid echoed
 * back. Each test gets a fresh server on a free port with the app.server property pointed at it,
 * and the server is stopped after each test.
 */
package com.smart.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.smart.Host;
import com.sun.net.httpserver.HttpServer;
import com.utils.lib.ss.common.AES;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The request envelope: params AES-encoded into "data", sent through the app.server setting, reply handed back. */
public class NetHelperTest extends Host {

	private HttpServer http;
	/**
	 * Filled by the server's handler thread and read by the tests once the helper call has
	 * returned or the reply has arrived.
	 */
	private final List<String> paths = new ArrayList<>();
	/**
	 * The JSON the helper sent with the last request, after URL- and AES-decoding, so tests can
	 * check fields the helper adds beyond the given params.
	 */
	private JSONObject sent;

	@Before
	public void echoServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back when app.server is set.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			paths.add(ex.getRequestURI().getPath());
			// Everything after the first "data=" is taken as the field value, URL-decoded, then
			// AES-decoded into the sent JSON.
			String data = URLDecoder.decode(body.substring(body.indexOf("data=") + 5), "UTF-8");
			sent = JSONObject.parseObject(AES.decode(data));
			// The reply depends only on the uid sent, e.g. uid "42" gives {"echo":"42"}.
			byte[] reply = ("{\"echo\":\"" + sent.getString("uid") + "\"}").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, reply.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(reply);
			}
		});
		http.start();
		// Set before any test runs, so every helper call in this class goes to this server's port.
		System.setProperty("app.server", "http://127.0.0.1:" + http.getAddress().getPort());
	}

	@After
	public void stop() {
		http.stop(0);
	}

	@Test
	public void paramsTravelAesEncodedAndTheReplyComesBack() {
		HashMap<String, String> params = new HashMap<>();
		params.put("uid", "42");
		// With uid "42" the server echoes it, so the exact reply proves the params survived
		// encoding and decoding.
		String reply = NetHelper.getInstance().sendRequest(params, Constant.USER_INFO_URLS);

		assertEquals("{\"echo\":\"42\"}", reply);
		assertEquals("/index.php/user/user/getUserInfo", paths.get(0));
		// These fields are not in params, so they must have been added by the helper.
		assertEquals("2", sent.getString("platform"));
		assertTrue(sent.containsKey("rtime") && sent.containsKey("version") && sent.containsKey("model"));
	}

	@Test
	public void asyncReplyReachesTheHandlerUnderItsWhat() throws Exception {
		// A one-slot array lets the anonymous handler hand the message back to the test.
		final Message[] got = new Message[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A copy is kept because the looper may recycle the original message once
				// handleMessage returns.
				got[0] = Message.obtain(msg);
			}
		};
		HashMap<String, String> params = new HashMap<>();
		params.put("uid", "7");
		// The what value 3 given here is the one the handler must receive.
		NetHelper2.getInstance().sendRequest(app, params, handler, 3, Constant.LOGIN_URLS);
		waitFor("reply", () -> got[0] != null);

		assertEquals(3, got[0].what);
		assertEquals("{\"echo\":\"7\"}", got[0].obj);
	}

	@Test
	public void unreachableServerGivesNetError() {
		// Stopping the server first makes the connection fail, which the helper reports as
		// "NetError".
		http.stop(0);
		assertEquals("NetError", NetHelper.getInstance().sendRequest(new HashMap<String, String>(), Constant.LOGIN_URLS));
	}
}
