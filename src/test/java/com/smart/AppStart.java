/*
 * Drives the whole app in one Robolectric test: with no app.server or push.broker given, it starts
 * the in-process server and a local broker, launches the manifest's launcher activity, replays the
 * scripted actions and then prints and saves the final screen. Each launch and action ends in run,
 * which advances the main looper in 100 ms steps. Between steps it creates the services the app
 * started, destroys the stopped ones, launches the activities it asked for and routes a finished
 * child's result back to its requester. current() picks the newest live activity, so each action
 * works on the screen the user would see.
 */
package com.smart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app's host: brings up the manifest's application, launches its launcher activity, runs the main looper for the
 * app's own delays, follows each activity and service the app starts, then prints the screen it ends on and writes it as a PNG
 * (target/screens/). The user's input comes from -Dapp.actions, e.g. "click:login_btn;type:tel_edittext=138...;item:list_id=2;wait:3".
 * Run: see README (mvn test -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	/**
	 * Controllers in launch order; the newest that is neither finishing nor destroyed is the
	 * current screen.
	 */
	private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
	/**
	 * Keyed by class name, so a second start of the same service reuses its controller and only
	 * sends another start command.
	 */
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	/** Activities started for a result, each with the activity that asked for it. */
	private final Map<Activity, Activity> requesters = new HashMap<>();

	@Test
	public void start() throws Exception {
		// The returned address is not used here; the server is started only when no app.server is
		// set.
		if (System.getProperty("app.server") == null) server.AppServer.start(0);
		Process broker = null;
		if (System.getProperty("push.broker") == null) { // Debian's mosquitto, the push service's broker
			int port;
			// The socket binds port 0 only to learn a free port number, and is closed before the
			// broker is told to use it.
			try (ServerSocket free = new ServerSocket(0)) {
				port = free.getLocalPort();
			}
			broker = new ProcessBuilder("mosquitto", "-p", "" + port).start();
			System.setProperty("push.broker", "tcp://127.0.0.1:" + port);
			// Gives the broker process time to listen before the app tries to connect to it.
			Thread.sleep(300);
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a phone
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
		// Takes the first launcher match and throws if the manifest declares none; no requester,
		// since nothing asked for a result.
		launch(main.setClassName(app, launchers.get(0).activityInfo.name), null);
		String actions = System.getProperty("app.actions", "");
		// Doubled or trailing separators give empty parts, which are skipped; an unset property
		// yields one empty part and so no action.
		for (String action : actions.split(";")) {
			if (!action.isEmpty()) act(action.trim());
		}
		show();
		for (ServiceController<? extends Service> service : services.values()) service.destroy();
		if (broker != null) broker.destroy();
	}

	/**
	 * Runs the main looper for the given seconds, launching every activity the app starts meanwhile and handing a
	 * finished activity's result to the one that started it for that result.
	 */
	private void run(int seconds) throws Exception {
		// Looper time advances seconds × 10 steps of 100 ms, e.g. wait:3 gives 30 steps or 3 s,
		// while real time passes only about 5 ms a step.
		for (int i = 0; i < seconds * 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(5); // lets the app's worker threads post back
			Application app = RuntimeEnvironment.getApplication();
			Intent next;
			while ((next = shadowOf(app).getNextStartedService()) != null) {
				// Intents with no component name no class to build, so they are dropped.
				if (next.getComponent() != null) startService(next);
			}
			while ((next = shadowOf(app).getNextStoppedService()) != null) {
				// A stop for a service never built here, or one with no component, finds no
				// controller and is ignored.
				ServiceController<? extends Service> service = next.getComponent() == null ? null : services.remove(next.getComponent().getClassName());
				if (service != null) service.destroy();
			}
			ShadowActivity.IntentForResult asked;
			// Plain startActivity reaches this queue with request code -1, so only codes of 0 or
			// more record a requester. launch runs the looper again itself, so activities started
			// in turn are handled before this loop goes on.
			while ((asked = shadowOf(current()).getNextStartedActivityForResult()) != null) {
				if (asked.intent.getComponent() != null) launch(asked.intent, asked.requestCode >= 0 ? current() : null);
				else System.out.println("[host] asked for another app: " + asked.intent);
			}
			// Iterates over a copy because matched children are removed from the map inside the
			// loop.
			for (Activity child : new ArrayList<>(requesters.keySet())) {
				if (!child.isFinishing()) continue;
				Activity requester = requesters.remove(child);
				if (requester.isFinishing()) continue;
				System.out.println("[host] result " + shadowOf(child).getResultCode() + " of " + child.getClass().getSimpleName() + " to "
						+ requester.getClass().getSimpleName());
				// Hands the child's result code and data to the requester's onActivityResult, as
				// the framework would when the child finishes.
				shadowOf(requester).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void launch(Intent intent, Activity requester) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		System.out.println("[host] start " + cls.getName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		// An activity that finished during setup gets no window focus.
		if (!controller.get().isFinishing()) controller.windowFocusChanged(true);
		started.add(controller);
		if (requester != null) requesters.put(controller.get(), requester);
		// Runs three seconds at once so the launched screen's delayed work and its own starts
		// settle before the caller continues.
		run(3);
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) throws Exception {
		String name = intent.getComponent().getClassName();
		ServiceController<? extends Service> service = services.get(name);
		if (service == null) {
			System.out.println("[host] service " + name);
			service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
			services.put(name, service);
		}
		// The start id is the number of services known so far, e.g. the second distinct service
		// gets 2; repeated starts of one service reuse its current count.
		service.withIntent(intent).startCommand(0, services.size());
	}

	private Activity current() {
		// Searches from the newest activity down; if every one is finishing, the newest is
		// returned anyway, and it throws when nothing was launched.
		for (int i = started.size() - 1; i >= 0; i--) {
			Activity a = started.get(i).get();
			if (!a.isFinishing() && !a.isDestroyed()) return a;
		}
		return started.get(started.size() - 1).get();
	}

	private void act(String action) throws Exception {
		// The limit of 2 keeps any ':' in the value, e.g. "wait:3" gives ["wait", "3"] while
		// "back" gives ["back"].
		String[] kv = action.split(":", 2);
		Activity activity = current();
		System.out.println("[host] " + action + " on " + activity.getClass().getSimpleName());
		if (kv[0].equals("wait")) {
			run(Integer.parseInt(kv[1]));
			return;
		}
		if (kv[0].equals("back")) {
			activity.onBackPressed();
			run(2);
			return;
		}
		// "type:tel_edittext=138" gives the id name "tel_edittext" and the text "138"; click has
		// no '=' and yields the name only.
		String[] target = kv[1].split("=", 2);
		int id = activity.getResources().getIdentifier(target[0], "id", activity.getPackageName());
		View view = activity.getWindow().getDecorView().findViewById(id);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A showing dialog that holds a view with this id takes precedence over the activity's
		// view.
		if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) view = dialog.findViewById(id);
		if (kv[0].equals("type")) {
			((EditText) view).setText(target[1]);
		} else if (kv[0].equals("item")) {
			// A pull-to-refresh wrapper is unwrapped to the list inside it, since only that list
			// takes item clicks.
			AdapterView<?> list = (AdapterView<?>) (view instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) view).getRefreshableView() : view);
			int position = Integer.parseInt(target[1]);
			// The child index is position minus the first visible one, e.g. position 2 with row 0
			// first visible uses child 2.
			list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
		} else if (!view.isEnabled()) {
			System.out.println("[host] skipped: " + target[0] + " is disabled");
		} else {
			view.performClick();
		}
		run(3);
	}

	private void show() throws Exception {
		Activity activity = current();
		View root = activity.getWindow().getDecorView();
		System.out.println("[host] screen: " + activity.getClass().getName());
		printTexts(root);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("[host] dialog: " + dialog.getClass().getName());
			printTexts(dialog.getWindow().getDecorView());
		}
		// Keeps each side at least 1 px, since a bitmap cannot be created with zero width or
		// height.
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		if (dialog != null && dialog.isShowing()) { // the dialog over the dimmed screen, centred
			View top = dialog.getWindow().getDecorView();
			canvas.drawColor(0x99000000);
			// Centres the dialog, e.g. a 900 px wide dialog on a 1080 px screen is shifted 90 px
			// right.
			canvas.translate((w - top.getWidth()) / 2f, (h - top.getHeight()) / 2f);
			top.draw(canvas);
		}
		File dir = new File("target/screens");
		dir.mkdirs();
		// Named by the activity's simple name, so a later run ending on the same screen overwrites
		// the file.
		File png = new File(dir, activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[host] png: " + png.getAbsolutePath());
	}

	private void printTexts(View view) {
		// An invisible or gone view hides its whole subtree, so none of its texts are printed.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("[host]   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
		}
	}
}
