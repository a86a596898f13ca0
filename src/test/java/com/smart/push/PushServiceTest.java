/*
 * Runs the push service against a real MQTT broker started once for the class on a free port, and
 * publishes messages to it with a second client. A test first signs in, then boot sends the boot
 * broadcast, builds the service from the intent that starts, and publishes a first message
 * retained so that it arrives whenever the service subscribes. Each test ends by clearing the
 * retained message and destroying the service, so the next test gets only its own messages. The
 * tests check storing and reporting of news, a plan notification that leads to the plan screen,
 * and account messages that act only when their tid is the signed-in user.
 */
package com.smart.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.smart.Host;
import com.smart.data.LstTimeDbHelper;
import com.smart.msgcenter.MsgDbHelper;
import com.smart.notification.DialogBridgeActivity;
import com.smart.notification.NotificationActivity;
import com.smart.plan.PlanDetailActivity;
import com.smart.util.Constant;
import com.smart.util.NetHelper;
import com.smart.util.PrefUtil;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * Push: the service the app starts (here on boot, through SystemBroadcastReceiver) connects to a real broker (Debian's
 * mosquitto on a free port) and hands the messages published to its topic "iot/system" on to the app.
 */
public class PushServiceTest extends Host {

	/**
	 * The broker process and its publishing client are shared by all tests of the class; the
	 * service is built anew in each test.
	 */
	private static Process broker;
	private static MqttClient publisher;
	private ServiceController<IPushService> service;

	@BeforeClass
	public static void startBroker() throws Exception {
		// A port is bound and freed at once to pick a free one for the broker.
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// The broker's output is merged and thrown away, so it cannot fill a pipe and block the
		// process.
		broker = new ProcessBuilder("mosquitto", "-p", "" + port).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		System.setProperty("push.broker", "tcp://127.0.0.1:" + port);
		publisher = new MqttClient("tcp://127.0.0.1:" + port, "test", new MemoryPersistence());
		// The broker needs time to start: connecting is tried every 100 ms, and the 51st failure,
		// at i == 50, is rethrown.
		for (int i = 0; !publisher.isConnected(); i++) {
			try {
				publisher.connect();
			} catch (Exception e) {
				if (i == 50) throw e;
				Thread.sleep(100);
			}
		}
	}

	@AfterClass
	public static void stopBroker() throws Exception {
		publisher.disconnect();
		broker.destroy();
		System.clearProperty("push.broker");
	}

	@After
	public void stopService() throws Exception {
		// An empty retained message clears the one left on the topic, so the next test's service
		// does not receive it on subscribing.
		publish("", true);
		service.destroy();
	}

	/** Publishes a message (JSON written with ' for "); a retained one reaches the service whenever it subscribes. */
	private void publish(String json, boolean retained) throws Exception {
		// QoS 0, and the ' to " swap lets the JSON be written inside Java strings without escapes.
		publisher.publish("iot/system", json.replace('\'', '"').getBytes("UTF-8"), 0, retained);
	}

	/** The push service started as a device boot starts it, and a first message for it. */
	private void boot(String json) throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle(100);
		// The boot receiver's started intent is used to build the service, so the service gets
		// exactly what the app sent.
		service = Robolectric.buildService(IPushService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		publish(json, true);
	}

	private Notification lastNotification() {
		List<Notification> all = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
		// The newest notification, or null while none has been posted.
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	@Test
	public void newsIsStoredAndReportedAndPlanNotified() throws Exception {
		signIn("13900001101", "pw123456");
		boot("{'id':'s1','systype':'platformNews','content':'pushed news','time':'1717200000','tid':'0'}");
		waitFor("stored", () -> MsgDbHelper.getAllMsgs().stream().anyMatch(m -> "pushed news".equals(m.getContent())));
		assertEquals("1717200000", LstTimeDbHelper.getLstMsgTime());
		// reported received: the server offers it no more as an offline message
		HashMap<String, String> params = new HashMap<>();
		params.put("uid", PrefUtil.getUid());
		params.put("uptime", "0");
		params.put("app_id", "10001");
		waitFor("reported", () -> {
			String offline = NetHelper.getInstance().sendRequest(params, Constant.OFFLINE_MSG_URL_URLS);
			return offline.contains("\"s2\"") && !offline.contains("\"s1\"");
		});

		publish("{'id':'p1','systype':'newPlan','operate_id':'2','content':'十公里进阶训练营开营啦，快来报名参加吧','time':'1717200100'}", false);
		waitFor("notification", () -> lastNotification() != null);
		assertEquals("律动", lastNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The title is the app's, and the content is cut after its first 15 characters with "..."
		// added.
		assertEquals("十公里进阶训练营开营啦，快来报...", lastNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The last saved intent of the notification's pending intent is the one a tap would
		// deliver.
		Intent[] click = shadowOf(lastNotification().contentIntent).getSavedIntents();
		launch(NotificationActivity.class, click[click.length - 1]);
		Intent plan = nextStarted();
		assertEquals(PlanDetailActivity.class.getName(), plan.getComponent().getClassName());
		assertEquals("2", plan.getStringExtra("planId"));
	}

	@Test
	public void accountMessagesActOnlyForTheirUser() throws Exception {
		signIn("13900001102", "pw123456");
		String uid = PrefUtil.getUid();
		// tid 99999 is not the signed-in user: the message is only recorded, by its time, and no
		// screen may start.
		boot("{'id':'f1','systype':'freezeAccount','tid':'99999','content':'not you','time':'1717200200'}");
		waitFor("handled", () -> "1717200200".equals(LstTimeDbHelper.getLstMsgTime()));
		idle(200);
		assertNull(nextStarted());

		publish("{'id':'f2','systype':'freezeAccount','tid':'" + uid + "','content':'账号已冻结','time':'1717200300'}", false);
		waitFor("dialog page", () -> shadowOf(app).peekNextStartedActivity() != null);
		Intent bridge = nextStarted();
		assertEquals(DialogBridgeActivity.class.getName(), bridge.getComponent().getClassName());
		assertEquals("账号已冻结", ((HashMap<?, ?>) bridge.getSerializableExtra("msg")).get("content"));
		// Freezing shows the dialog page but keeps the user signed in, unlike the logout message
		// below, which resets the stored uid to "0".
		assertEquals(uid, PrefUtil.getUid());

		publish("{'id':'l1','systype':'loginOut','tid':'" + uid + "','content':'已在别处登录','time':'1717200400'}", false);
		waitFor("logout dialog", () -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals("0", PrefUtil.getUid());
	}
}
