/*
 * Keeps an MQTT subscription alive as a started service. actionStart sends a START intent, and
 * onStartCommand then runs start(), which builds the topic names and hands a MQTTRunnable to
 * ThreadPool. That runnable creates an MQTTConnection, which connects, subscribes and sets a
 * repeating KEEP_ALIVE alarm; each alarm comes back through onStartCommand and publishes the
 * device MAC. Any failure clears the shared mqttConnection and mqttClient and may set a RECONNECT
 * alarm with a growing delay kept in preferences. A connectivity receiver reconnects or drops the
 * link as the network changes. Incoming messages go to PushMsgHelper along with a foreground flag.
 */
package com.smart.push;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.ibm.micro.client.mqttv3.MqttCallback;
import com.ibm.micro.client.mqttv3.MqttClient;
import com.ibm.micro.client.mqttv3.MqttClientPersistence;
import com.ibm.micro.client.mqttv3.MqttConnectOptions;
import com.ibm.micro.client.mqttv3.MqttDeliveryToken;
import com.ibm.micro.client.mqttv3.MqttException;
import com.ibm.micro.client.mqttv3.MqttMessage;
import com.ibm.micro.client.mqttv3.MqttTopic;
import com.smart.util.Constant;
import com.smart.util.ILog;
import com.smart.util.PrefUtil;
import com.utils.lib.ss.common.CheckHelper;
import com.utils.lib.ss.common.StrictModeHelper;
import com.utils.lib.ss.common.ThreadPool;
import com.utils.lib.ss.info.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
@TargetApi(9)
public class IPushService extends Service {

	/**
	 * onStartCommand dispatches on these actions; the KEEP_ALIVE and RECONNECT alarms carry them
	 * too, so alarm work re-enters through onStartCommand.
	 */
	private static final String ACTION_STOP = "pushService.STOP";

	private static final String ACTION_START = "pushService.START";

	private static final String ACTION_KEEPALIVE = "pushService.KEEP_ALIVE";

	private static final String ACTION_RECONNECT = "pushService.RECONNECT";

	private static final String ACTION_CHECK_THINGS = "pushService.CHECKTHINGS";

	private static final String MQTT_HOST = "push.pushhost.example";

	private static final String USER_NAME = "YOUR_MQTT_USER_NAME";

	private static final String PWD = "YOUR_MQTT_PASSWORD";

	private final static int MQTT_BROKER_PORT_NUM = Constant.MQTT_BROKER_PORT_NUM;

	private static MqttClientPersistence MQTT_PERSISTENCE = null;

	private static boolean MQTT_CLEAN_START = true;

	/**
	 * Passed to setKeepAliveInterval in the connect options; this is separate from the 5000 ms
	 * alarm that publishes keep-alive messages.
	 */
	private static short MQTT_KEEP_ALIVE = 9000;

	private static int MQTT_QUALITY_OF_SERVICE = 0;

	/**
	 * Prefix for every subscribed topic and for the keep-alive topic; the id handed to MqttClient
	 * is generated separately in MQTTConnection.
	 */
	public static String MQTT_CLIENT_ID = "iot";

	private static final long KEEP_ALIVE_INTERVAL = 5000;

	/**
	 * Integer arithmetic left to right: 1000*60*1 = 60000, and 60000/300 = 200 ms, the first
	 * reconnect delay.
	 */
	private static final long INITIAL_RETRY_INTERVAL = 1000 * 60 * 1 / 300;

	private static final long MAXIMUM_RETRY_INTERVAL = 1000 * 3;

	/**
	 * Keys in the "pushp" preferences; isStarted is written by setStarted and retryInterval holds
	 * the last reconnect delay used by scheduleReconnect.
	 */
	public static final String PREF_STARTED = "isStarted";

	public static final String PREF_DEVICE_ID = "mac";

	public static final String PREF_RETRY = "retryInterval";

	/**
	 * Static and rebuilt from scratch on each connectToMQTT call.
	 */
	private static ArrayList<String> topicList = new ArrayList<String>();

	/**
	 * Set in connectToMQTT; it is part of the first topic and is the payload of every keep-alive
	 * publish.
	 */
	private static String localMac = "";

	/**
	 * Time the last connection finished subscribing; scheduleReconnect uses it to judge how long
	 * that connection lived.
	 */
	private long mStartTime;

	/**
	 * activityManager and packageName are set lazily in onStartCommand or the check handler;
	 * isAppOnForeground reads both.
	 */
	private ActivityManager activityManager = null;

	private String packageName = null;

	private ConnectivityManager mConnMan;
	private SharedPreferences mPrefs;

	/**
	 * Non-null only after MQTTRunnable saw the client connected; null means a reconnect is needed.
	 */
	private MQTTConnection mqttConnection = null;
	private CastReceiver receiver = null;
	/**
	 * Created by the MQTTConnection constructor and reused while non-null;
	 * handleConnectionException sets it back to null.
	 */
	private MqttClient mqttClient = null;
	private CheckTimerTask timerTask = null;
	private Timer timer = null;
	/**
	 * Lets only one MQTTRunnable at a time build a connection, while the blocking connect runs
	 * outside the service monitor.
	 */
	private final Object connectLock = new Object();

	public static void actionStart(Context ctx) {
		Intent i = new Intent(ctx, IPushService.class);
		i.setAction(ACTION_START);
		ctx.startService(i);
	}

	/**
	 * Calls stopService, so shutdown goes through onDestroy rather than the STOP action.
	 */
	public static void actionStop(Context ctx) {
		Intent i = new Intent(ctx, IPushService.class);
		ctx.stopService(i);
	}

	public static void actionPing(Context ctx) {
		Intent i = new Intent(ctx, IPushService.class);
		i.setAction(ACTION_KEEPALIVE);
		ctx.startService(i);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			StrictModeHelper.initStrictMode();
			mPrefs = getSharedPreferences("pushp",
					Context.MODE_PRIVATE);
			mConnMan = (ConnectivityManager) getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
			// The check timer runs only when Build.BRAND matches isXiaomiBrand.
			if (isXiaomiBrand()) {
				startCheckTimer();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Connected: reconnectIfNecessary, which does nothing while a connection exists. Disconnected:
	 * drops the connection and any pending RECONNECT alarm, leaving mqttConnection null so the
	 * next connected broadcast rebuilds it.
	 */
	private class CastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			NetworkInfo info = intent
					.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			boolean hasConnectivity = (info != null && info.isConnected()) ? true
					: false;
			if (hasConnectivity) {
				reconnectIfNecessary();
			} else if (mqttConnection != null) {
				mqttConnection.disconnect();
				cancelReconnect();
				mqttConnection = null;
			}
		}
	}

	private void setStarted(boolean started) {
		mPrefs.edit().putBoolean(PREF_STARTED, started).commit();
	}

	private synchronized void start() {
		connectToMQTT();
		registerReceiver();
	}

	/**
	 * Marks the service stopped, stops listening for network changes and cancels reconnects before
	 * disconnecting, so no receiver or alarm restarts the link during the teardown.
	 */
	public synchronized void stop() {
		setStarted(false);
		UnRegisterReceiver();
		cancelReconnect();
		if (mqttConnection != null) {
			mqttConnection.disconnect();
			mqttConnection = null;
		}
	}

	private static void addGameTopics() {
	}

	/**
	 * Returns once the runnable is queued, so isStarted is set to true before the connect is known
	 * to succeed. With channel "c1" and MAC "m", the topics become "iot/c1/m", "iot/c1" and
	 * "iot/system", and topicSeq becomes [0, 1, 2].
	 */
	private synchronized void connectToMQTT() {
		try {
			localMac = DeviceInfo.getLocalMacAddress(getApplication());

			String appId = PrefUtil.getChannelId();

			// Clearing here stops repeated calls from piling up duplicate topics in the static
			// list.
			if (!topicList.isEmpty()) {
				topicList.clear();
			}

			topicList.add(appId + "/" + localMac);
			topicList.add(appId);

			topicList.add("system");

			addGameTopics();

			int[] topicSeq = new int[topicList.size()];

			for (int i = 0; i < topicSeq.length; i++) {
				topicSeq[i] = i;
			}

			List<String> topicNames = new ArrayList<String>();

			for (int i = 0; i < topicList.size(); i++) {
				topicNames.add(MQTT_CLIENT_ID + "/" + topicList.get(i));
			}

			String[] topicNameArray = new String[topicNames.size()];
			topicNames.toArray(topicNameArray);

			ThreadPool.add(new MQTTRunnable(topicNameArray, topicSeq));

			setStarted(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Setting mqttConnection to null lets a connectivity broadcast or a RECONNECT alarm build a
	 * new connection.
	 */
	private synchronized void keepAlive() {
		try {
			if (mqttConnection != null) {
				mqttConnection.sendKeepAlive();
			}
		} catch (MqttException e) {
			mqttConnection.disconnect();
			mqttConnection = null;
			cancelReconnect();
		}
	}

	/**
	 * A repeating RTC_WAKEUP alarm that first fires 5 s from now and then every 5 s.
	 * stopKeepAlives builds a PendingIntent that matches this one (same component, action and
	 * request code 0), so it can cancel it.
	 */
	private void startKeepAlives() {
		Intent i = new Intent();
		i.setClass(this, IPushService.class);
		i.setAction(ACTION_KEEPALIVE);
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ KEEP_ALIVE_INTERVAL, KEEP_ALIVE_INTERVAL, pi);
	}

	private void stopKeepAlives() {
		Intent i = new Intent();
		i.setClass(this, IPushService.class);
		i.setAction(ACTION_KEEPALIVE);
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmMgr.cancel(pi);
	}

	/**
	 * The delay grows while connections die quickly and resets once one lasts. Stored 200,
	 * connection lived 100 ms: 100 < 200 gives 800. Another short one: min(3200, 3000) = 3000.
	 * Once a connection lasts at least the stored delay, the delay goes back to 200. If mStartTime
	 * was never set, elapsed is huge, so the delay also resets. The alarm fires once at now +
	 * interval.
	 */
	public void scheduleReconnect(long startTime) {
		long interval = mPrefs.getLong(PREF_RETRY,
				INITIAL_RETRY_INTERVAL);

		long now = System.currentTimeMillis();
		long elapsed = now - startTime;

		if (elapsed < interval) {
			interval = Math.min(interval * 4, MAXIMUM_RETRY_INTERVAL);
		} else {
			interval = INITIAL_RETRY_INTERVAL;
		}

		mPrefs.edit().putLong(PREF_RETRY, interval)
				.commit();

		Intent i = new Intent();
		i.setClass(this, IPushService.class);
		i.setAction(ACTION_RECONNECT);
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmMgr.set(AlarmManager.RTC_WAKEUP, now + interval, pi);
	}

	public void cancelReconnect() {
		Intent i = new Intent();
		i.setClass(this, IPushService.class);
		i.setAction(ACTION_RECONNECT);
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmMgr.cancel(pi);
	}

	private synchronized void reconnectIfNecessary() {
		if (mqttConnection == null) {
			connectToMQTT();
		}
	}

	/**
	 * The null check keeps repeated start calls from registering a second receiver.
	 */
	private void registerReceiver() {
		if (receiver == null) {
			receiver = new CastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(receiver, filter);
		}
	}

	private void UnRegisterReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}

	private boolean isNetworkAvailable() {
		NetworkInfo info = mConnMan.getActiveNetworkInfo();
		return (info != null && info.isConnected()) ? true : false;
	}

	/**
	 * ActivityManager and the package name are cached for isAppOnForeground. A null intent, as
	 * sent when the system restarts the service, only gets this setup.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (activityManager == null) {
			activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		}
		if (packageName == null) {
			packageName = getPackageName();
		}
		if (intent != null) {
			if (intent.getAction().equals(ACTION_STOP) == true) {
				stop();
				stopSelf();
			} else if (intent.getAction().equals(ACTION_START) == true) {
				start();
			} else if (intent.getAction().equals(ACTION_KEEPALIVE) == true) {
				keepAlive();
			} else if (intent.getAction().equals(ACTION_RECONNECT) == true) {
				// Without a network no attempt is made; CastReceiver starts one when connectivity
				// returns.
				if (isNetworkAvailable()) {
					reconnectIfNecessary();
				}
			} else if (intent.getAction().equals(ACTION_CHECK_THINGS) == true) {

			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// The check timer is cancelled first, then stop() clears the receiver, the alarms and the
		// connection.
		destoryTimer();
		stop();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * The constructor does the blocking connect on the ThreadPool thread. The instance also
	 * receives the lost-connection and incoming-message callbacks for the shared mqttClient.
	 */
	private class MQTTConnection implements MqttCallback {

		public MQTTConnection(String brokerHostName, String[] topics,
				int[] topicsSeq) {
			try {
				String mqttConnSpec = "tcp://" + brokerHostName + ":"
						+ MQTT_BROKER_PORT_NUM;
				// A client left over from an earlier attempt is reused. For a new one, the id is
				// the current millis plus a random 0–999 added as numbers before the string
				// conversion, so 1000000 + 42 gives "1000042".
				if (mqttClient == null) {
					// create a new MQTT client ID
					String mqttClientId = System.currentTimeMillis()
							+ new Random().nextInt(1000) + "";
					// create a client handle
					mqttClient = new MqttClient(mqttConnSpec, mqttClientId,
							MQTT_PERSISTENCE);
				}
				// After connecting, it subscribes, records mStartTime and only then starts the
				// keep-alive alarm, so alarms run only for a connection that completed these
				// steps.
				if (!mqttClient.isConnected()) {
					// create connect options
					MqttConnectOptions conOpt = new MqttConnectOptions();
					conOpt.setUserName(USER_NAME);
					conOpt.setPassword(PWD.toCharArray());
					conOpt.setKeepAliveInterval(MQTT_KEEP_ALIVE);
					conOpt.setCleanSession(MQTT_CLEAN_START);
					mqttClient.connect(conOpt);
					// set this wrapper as the callback handler
					mqttClient.setCallback(this);
					subscribeToTopic(topics, topicsSeq);
					mStartTime = System.currentTimeMillis();
					startKeepAlives();
				}

			} catch (Exception e) {
				e.printStackTrace();
				// This leaves mqttClient null, so MQTTRunnable does not store this instance.
				handleConnectionException();
			}
		}

		/**
		 * Any client errors are ignored here. Nulling mqttClient makes the next attempt build a
		 * new client with a new id. When the network is down, no alarm is set and CastReceiver
		 * drives the retry.
		 */
		private void handleConnectionException() {
			try {
				if (mqttConnection != null) {
					mqttConnection.disconnect();
					mqttConnection = null;
				}

				if (mqttClient != null) {
					if (mqttClient.isConnected()) {
						try {
							mqttClient.disconnect();
						} catch (Exception e) {
						}
					}
					mqttClient = null;
				}

				// only reschedule if connection is lost when the network is
				// available.
				if (isNetworkAvailable()) {
					scheduleReconnect(mStartTime);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		/**
		 * mqttClient stays non-null after this, so the next MQTTConnection reuses it and connects
		 * it again.
		 */
		public void disconnect() {
			try {
				stopKeepAlives();
				if (mqttClient != null) {
					mqttClient.disconnect();
				}
			} catch (MqttException e) {
				e.printStackTrace();
			}
		}

		/**
		 * All names are subscribed in one call. When the client is not connected, nothing happens
		 * and no error is raised.
		 */
		private void subscribeToTopic(String[] topicName, int[] topicsSeq)
				throws MqttException {
			if ((mqttClient == null) || (mqttClient.isConnected() == false)) {
				// quick sanity check - don't try and subscribe if we don't have
				// a connection

			} else {
				mqttClient.subscribe(topicName);
			}
		}

		private void publishToTopic(String topicName, String message)
				throws MqttException {
			if ((mqttClient == null) || (mqttClient.isConnected() == false)) {
				// quick sanity check - don't try and publish if we don't have
				// a connection
			} else {
				MqttTopic topic = mqttClient.getTopic(topicName.toString());
				MqttMessage mqttMessage = new MqttMessage(message.toString()
						.getBytes());
				mqttMessage.setQos(MQTT_QUALITY_OF_SERVICE);
				// 执行同步发布，如果方法并未抛出异常，则发表成功
				MqttDeliveryToken token = topic.publish(mqttMessage);
				token.waitForCompletion();
			}
		}

		/**
		 * Publishes the MAC to "iot/systems". No exception reaches keepAlive, because a second
		 * failure is handled here by clearing the connection state.
		 */
		public void sendKeepAlive() throws MqttException {
			try {
				publishToTopic(MQTT_CLIENT_ID + "/systems", localMac);
			} catch (Exception e) {
				e.printStackTrace();
				try {
					// 失败则重发一次
					publishToTopic(MQTT_CLIENT_ID + "/systems", localMac);
				} catch (Exception ex) {
					ex.printStackTrace();
					handleConnectionException();
				}
			}
		}

		/**
		 * Foreground means a running process whose name equals the package name and whose
		 * importance is IMPORTANCE_FOREGROUND; it needs activityManager to have been set.
		 */
		public boolean isAppOnForeground() {
			boolean isActive = false;
			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
					.getRunningAppProcesses();
			if (appProcesses != null) {
				for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
					if (appProcess.processName.equals(packageName)
							&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						isActive = true;
						break;
					}
				}
			}

			return isActive;
		}

		@Override
		public void connectionLost(Throwable cause) {
			// The keep-alive alarm is cancelled before the state is cleared, so no pings go to the
			// lost client.
			stopKeepAlives();
			handleConnectionException();
			ILog.e("---------------connectionLost----------------: "
					+ cause.getLocalizedMessage());
		}

		@Override
		public void deliveryComplete(MqttDeliveryToken token) {
		}

		@Override
		public void messageArrived(MqttTopic arg0, MqttMessage message)
				throws Exception {
			String msg = String.valueOf(message.toString());
			// Empty payloads are dropped; every other message goes to PushMsgHelper with the
			// current foreground state.
			if (!CheckHelper.isNullOrEmpty(msg)) {
				PushMsgHelper.getInstance().handlePushMsg(getApplication(),
						isAppOnForeground(), msg, false);
				ILog.e("push", message.toString());
			}
		}
	}

	class MQTTRunnable implements Runnable {
		String[] topics = null;

		int[] topicSeq = null;

		public MQTTRunnable(String[] topics, int[] topicSeq) {
			this.topics = topics;
			this.topicSeq = topicSeq;
		}

		@Override
		public void run() {
			// First check: skip if a connection exists. The connect then runs outside the service
			// monitor, so synchronized methods such as keepAlive or stop are not blocked during
			// network I/O. It is stored only if the client ended up connected and no other
			// connection was set in the meantime.
			synchronized (connectLock) {
				synchronized (IPushService.this) {
					if (mqttConnection != null) {
						return;
					}
				}
				MQTTConnection connection = new MQTTConnection(MQTT_HOST, topics, topicSeq);
				synchronized (IPushService.this) {
					if (mqttConnection == null && mqttClient != null
							&& mqttClient.isConnected()) {
						mqttConnection = connection;
					}
				}
			}
		}
	}

	/**
	 * 定时向handler发送检查消息
	 */
	class CheckTimerTask extends TimerTask {

		/**
		 * Runs on the Timer thread; the handler moves the check onto the main thread.
		 */
		@Override
		public void run() {
			if (isXiaomiBrand()) {
				handler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * 销毁定时器
	 */
	private void destoryTimer() {
		// Does nothing when no timer has been started.
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 启动定时器
	 */
	private void startCheckTimer() {
		// A cancelled TimerTask cannot be scheduled again, so after destoryTimer a new task is
		// always created, and repeated calls leave only one timer.
		destoryTimer();
		if (timerTask == null) {
			timerTask = new CheckTimerTask();
		}
		// 实例化Timer类，设置间隔时间为1000毫秒；
		timer = new Timer();
		timer.schedule(timerTask, 0, 1000);
	}

	/**
	 * 用于TimerTask传递任务
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// The timer starts in onCreate, before onStartCommand would have set the
					// ActivityManager, so it is fetched here too; any exception from the check is
					// swallowed.
					if (activityManager == null) {
						activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
					}
					try {
						isAppOnForeground();
					} catch (Exception e) {
					}
					break;
				default:
					break;
			}
		};
	};

	public boolean isAppOnForeground() {
		boolean isActive = false;
		// activityManager must be set before this is called.
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses != null) {
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.equals(packageName)
						&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					isActive = true;
					break;
				}
			}
		}
		return isActive;
	}

	private static boolean isXiaomiBrand() {
		// The substring match is case-sensitive against Build.BRAND and accepts either of two
		// brand strings.
		return Build.BRAND.contains("Xiaomi") || Build.BRAND.contains("samsung");
	}
}
