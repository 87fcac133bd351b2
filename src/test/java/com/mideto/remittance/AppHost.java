package com.mideto.remittance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvivio.nfilter.PlainKeypadView;
import com.mideto.remittance.activities.ActivityIntro;
import com.mideto.remittance.activities.EnterPinActivity;
import com.mideto.remittance.activities.MainActivity;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.utils.HUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import mideto.stub.Json;
import mideto.stub.State;
import mideto.stub.StubServer;

/**
 * The app's host under Robolectric: the server stand-in on a free port, and the activities the
 * app starts, each created and resumed as the system would, a result handed back to its caller.
 */
public class AppHost {
	public final StubServer server;
	public final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
	/** The last system, Google Play services or Facebook login screen the app asked for. */
	public Intent external;
	private int shots;

	public AppHost() throws Exception {
		server = StubServer.start(0);
		System.setProperty(RestClient.SERVER_URL_PROPERTY, server.url());
		System.setProperty("mideto.ip.url", server.url() + "ip");
	}

	public void stop() {
		server.stop();
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		controllers.add(controller);
		return controller.get();
	}

	public void startActivity(Intent intent) {
		launch(intent);
	}

	/** The member's session stored as a login leaves it; the app started until its dashboard greets the member. */
	public MainActivity openMain(State.Member m) throws Exception {
		Context app = app();
		HUtils.setBooleanPreferences(app, "skip_language", true);
		HUtils.setBooleanPreferences(app, "skip_welcome", true);
		HUtils.setStringPreferences(app, "language", "en");
		HUtils.setStringPreferences(app, "mideto_session", HUtils.encrypt(m.session, "xhpsSession"));
		HUtils.setStringPreferences(app, "mideto_memseq", m.seq);
		start(ActivityIntro.class, new Intent(Intent.ACTION_MAIN));
		MainActivity main = follow(MainActivity.class, 20000);
		TextView hello = main.findViewById(R.id.hello);
		waitFor(() -> hello.getText().toString().equals(main.getString(R.string.hollo, m.displayName())), 10000);
		return main;
	}

	/** The activity of the class the app started next, once it has started it, created and resumed. */
	public <T extends Activity> T startedForResult(Class<T> cls) {
		waitFor(() -> {
			Intent next = shadowOf(app()).peekNextStartedActivity();
			return next != null && cls.getName().equals(next.getComponent().getClassName());
		}, 10000);
		return start(cls, shadowOf(app()).getNextStartedActivity());
	}

	/** Once the started activity finishes, its result goes to the caller that asked for it. */
	public static void handBack(Activity caller, Activity started) {
		waitFor(started::isFinishing, 10000);
		ShadowActivity.IntentForResult asked = shadowOf(caller).peekNextStartedActivityForResult();
		if (asked != null && asked.intent.filterEquals(started.getIntent()))
			shadowOf(caller).getNextStartedActivityForResult();
		shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
	}

	/** Types the PIN on the keypad of the PIN screen the caller opened for a result, and hands the result back. */
	public void enterPin(Activity caller, String pin) {
		EnterPinActivity screen = startedForResult(EnterPinActivity.class);
		View root = screen.getWindow().getDecorView();
		waitFor(() -> find(root, PlainKeypadView.class) != null, 10000);
		View keypad = find(root, PlainKeypadView.class);
		for (char c : pin.toCharArray())
			find(keypad, v -> v instanceof TextView && String.valueOf(c).contentEquals(((TextView) v).getText())).performClick();
		handBack(caller, screen);
	}

	public static View find(View root, Class<?> type) {
		return find(root, type::isInstance);
	}

	/** The first view shown under root (root included) that matches, or null. */
	public static View find(View root, Predicate<View> match) {
		if (match.test(root) && root.isShown())
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), match);
				if (v != null)
					return v;
			}
		return null;
	}

	/** Runs the main looper until the condition holds, while other threads (OkHttp) answer. */
	public static void waitFor(BooleanSupplier condition, long millis) {
		long deadline = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("timed out");
	}

	/** Lets the app run for the given time. */
	public static void runFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() > end, millis + 1000);
	}

	/** Holds the answers (an empty object each) of these UserService methods until the latch is counted down. */
	public CountDownLatch hold(String... methods) {
		CountDownLatch answer = new CountDownLatch(1);
		for (String method : methods)
			server.handle(method, r -> answer.await(10, TimeUnit.SECONDS) ? Json.obj() : null);
		return answer;
	}

	/** Closes the activity in front, as the system does when the user leaves it for good. */
	public void destroy(Activity activity) {
		for (ActivityController<? extends Activity> c : controllers)
			if (c.get() == activity)
				c.pause().stop().destroy();
	}

	/** Lets the app run, starting what it starts, until an activity of the class is in front. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T follow(Class<T> target, long millis) {
		long deadline = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Intent next = shadowOf(app()).getNextStartedActivity();
			if (next != null && (next.getComponent() == null || next.getComponent().getClassName().matches("com\\.(google\\.android\\.gms|facebook)\\..*"))) {
				// The system's screens (permission request, Google Play services, Facebook's login): the test answers them.
				external = next;
				continue;
			}
			if (next != null) {
				launch(next);
				continue;
			}
			Activity top = top();
			if (top != null && target.isInstance(top))
				return (T) top;
			sleep();
		}
		throw new AssertionError("never reached " + target.getSimpleName() + ", top is " + top());
	}

	@SuppressWarnings("unchecked")
	private void launch(Intent intent) {
		Activity caller = null;
		// Robolectric keeps one list of requests for all activities: the newest one alive asked.
		for (int i = controllers.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = controllers.get(i);
			if (controller.get().isFinishing())
				continue;
			ShadowActivity.IntentForResult forResult = shadowOf(controller.get()).peekNextStartedActivityForResult();
			if (forResult != null && forResult.intent.filterEquals(intent)) {
				shadowOf(controller.get()).getNextStartedActivityForResult();
				caller = controller.get();
				break;
			}
		}
		Activity top = top();
		if (top != null) {
			// The activity in front goes to the background while the new one is in front.
			controllerOf(top).pause();
			paused.add(top);
		}
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
			controllers.add(controller);
			if (caller != null)
				pending.add(new Object[]{caller, controller.get(), intent});
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private final List<Object[]> pending = new ArrayList<>();
	private final List<Activity> paused = new ArrayList<>();

	/** The activity in front; one that comes back to the front gets its result, then resumes. */
	public Activity top() {
		for (Object[] p : new ArrayList<>(pending)) {
			Activity started = (Activity) p[1];
			if (started.isFinishing()) {
				pending.remove(p);
				ShadowActivity shadow = shadowOf(started);
				shadowOf((Activity) p[0]).receiveResult((Intent) p[2], shadow.getResultCode(), shadow.getResultIntent());
			}
		}
		for (int i = controllers.size() - 1; i >= 0; i--) {
			Activity activity = controllers.get(i).get();
			if (!activity.isFinishing() && !activity.isDestroyed()) {
				if (paused.remove(activity))
					controllers.get(i).resume();
				return activity;
			}
		}
		return null;
	}

	private ActivityController<? extends Activity> controllerOf(Activity activity) {
		for (ActivityController<? extends Activity> controller : controllers)
			if (controller.get() == activity)
				return controller;
		throw new IllegalStateException();
	}

	private static void sleep() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Saves what the activity shows as target/screens/NN-Name.png (NATIVE graphics). */
	public File screenshot(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
