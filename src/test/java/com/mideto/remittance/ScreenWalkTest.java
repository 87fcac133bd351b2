/*
 * Walks the app by touch on a 360 x 740 dp screen: from the launcher through the language, welcome
 * and guest pages, then across a logged-in MainActivity and every item of its drop menu. Each
 * screen or dialog reached goes through check. It records every visible view's place in places and
 * adds a fault for a shown, id'd view that has no size, can't be scrolled into the window, or
 * whose centre touch lands on another view. touch and lookAtWhatOpened share dialogBeforeTouch,
 * and closeDownTo returns to the base screen before the next touch. The faults are asserted empty
 * once at the end, and tearDown writes places out whether or not the test passed.
 */
package com.mideto.remittance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mideto.remittance.activities.ActivityIntro;
import com.mideto.remittance.activities.ActivityLanguage;
import com.mideto.remittance.activities.ActivityLogIn;
import com.mideto.remittance.activities.ActivityMyInfoDropMenu;
import com.mideto.remittance.activities.ActivityWelcomeNew;
import com.mideto.remittance.activities.MainActivity;
import com.mideto.remittance.account.AccountHost;
import com.mideto.remittance.pay.PayApp;
import com.mideto.remittance.utils.HUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A phone of 360 x 740 dp: from the first screen, each way in is followed by touch, and every
 * control or text a screen shows must have a size, come on the screen (scrolled to if need be) and,
 * if it takes clicks, take a touch at its centre. Each view's place is written to target/screens/walk.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest {
	/**
	 * Built in setUp and stopped in tearDown; its controllers list is the stack of open activities
	 * that closeDownTo finishes from the top.
	 */
	AppHost host;
	/**
	 * One entry per fault, gathered across all screens so a single run reports every one of them.
	 */
	final List<String> faults = new ArrayList<>();
	/**
	 * One line per visible view: indented two spaces per depth, then class, id name, [x,y WxH] in
	 * window pixels and, for text views, the quoted text; a "== screen" line heads each screen.
	 */
	final StringBuilder places = new StringBuilder();
	/**
	 * The latest dialog recorded just before the last touch; a dialog equal to it afterwards was
	 * not opened by that touch.
	 */
	Dialog dialogBeforeTouch;

	@Before
	public void setUp() throws Exception {
		// The host of the login tests, on a fresh install: the language and welcome pages come first.
		host = new AccountHost();
		// These must come after the AccountHost constructor, which sets both flags to true; with
		// false, the walk meets the language and welcome pages.
		HUtils.setBooleanPreferences(AppHost.app(), "skip_language", false);
		HUtils.setBooleanPreferences(AppHost.app(), "skip_welcome", false);
	}

	@After
	public void tearDown() throws Exception {
		// Stopped before the file is written; the places gathered so far are written whether or
		// not the test passed.
		host.stop();
		try (FileWriter out = new FileWriter("target/screens/walk.txt")) {
			out.write(places.toString());
		}
	}

	@Test
	public void everyControlWithinReachOfTheStartShowsAndTakesATouch() throws Exception {
		// The fresh-install path as a guest comes first, each step opened by a real touch rather
		// than performClick, so a covered or off-screen control fails the walk.
		host.start(ActivityIntro.class, new Intent(Intent.ACTION_MAIN));
		ActivityLanguage language = host.follow(ActivityLanguage.class, 10000);
		check("ActivityLanguage", language);
		ListView list = language.findViewById(R.id.lv_popup);
		// Position 1 is the entry StartTest expects to store the language en.
		touch(list.getChildAt(1));
		touch(language.findViewById(R.id.next));
		ActivityWelcomeNew welcome = host.follow(ActivityWelcomeNew.class, 20000);
		check("ActivityWelcomeNew", welcome);
		touch(welcome.findViewById(R.id.welcome_start));
		MainActivity guest = host.follow(MainActivity.class, 20000);
		// The guest MainActivity is checked only once the server has a registered device.
		AppHost.waitFor(() -> !host.server.state().devices.isEmpty(), 10000);
		check("MainActivity (guest)", guest);
		touch(guest.findViewById(R.id.main_login));
		check("ActivityLogIn", host.follow(ActivityLogIn.class, 10000));
		// With a null base every open activity is finished, so the member's MainActivity below
		// starts alone.
		closeDownTo(null);

		MainActivity main = host.openMain(PayApp.member(host, "ada@example.com", "Ada", 50000));
		check("MainActivity", main);
		// Ids are gathered once, and isShown is asked again before each touch because an earlier
		// touch may have hidden a control. The info menu is left for the walk below, which reopens
		// it for each item.
		for (String id : clickable(main))
			if (!id.equals("main_info_menu") && main.findViewById(idOf(id)).isShown()) {
				touch(main.findViewById(idOf(id)));
				lookAtWhatOpened(main, "MainActivity > " + id);
			}
		touch(main.findViewById(R.id.main_info_menu));
		ActivityMyInfoDropMenu menu = host.follow(ActivityMyInfoDropMenu.class, 10000);
		check("ActivityMyInfoDropMenu", menu);
		// The menu is finished, yet its view tree stays readable, so clickable can still list its
		// items from it.
		closeDownTo(main);
		// Each item needs the menu opened again, because the previous pass closed everything above
		// main; img_logout is not touched.
		for (String id : clickable(menu))
			if (!id.equals("img_logout")) {
				touch(main.findViewById(R.id.main_info_menu));
				touch(host.follow(ActivityMyInfoDropMenu.class, 10000).findViewById(idOf(id)));
				lookAtWhatOpened(main, "ActivityMyInfoDropMenu > " + id);
			}
		// Comparing with an empty string puts every fault, one per line, into the failure message.
		assertEquals("", String.join("\n", faults));
	}

	/** Checks the screen or dialog a touch opened over the base, then closes it. */
	void lookAtWhatOpened(Activity base, String way) throws Exception {
		// top stays base unless a started activity of this app is followed.
		Activity top = base;
		// Watches for 1200 ms of wall time, advancing the main looper 50 ms per pass, so screens
		// started after a delay are still caught; starts aimed at other packages are popped off
		// the queue so they don't block the next peek.
		for (long end = System.currentTimeMillis() + 1200; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Intent next = shadowOf(AppHost.app()).peekNextStartedActivity();
			if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(base.getPackageName()))
				top = host.follow(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), 5000);
			else if (next != null)
				shadowOf(AppHost.app()).getNextStartedActivity();
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (top != base)
			check(way + " > " + top.getClass().getSimpleName(), top);
		// A dialog counts only if it is new since the touch and still showing.
		if (dialog != null && dialog != dialogBeforeTouch && dialog.isShowing())
			check(way + " > dialog", dialog.getWindow().getDecorView());
		closeDownTo(base);
	}

	void closeDownTo(Activity base) {
		// Dismisses until the latest recorded dialog is gone or not showing, so stacked dialogs
		// close from the top.
		for (Dialog d = ShadowDialog.getLatestDialog(); d != null && d.isShowing(); d = ShadowDialog.getLatestDialog())
			d.dismiss();
		// Finishes activities from the top of the host's stack down to base, leaving base itself
		// open.
		for (int i = host.controllers.size() - 1; i >= 0 && host.controllers.get(i).get() != base; i--)
			host.controllers.get(i).get().finish();
		shadowOf(Looper.getMainLooper()).idle();
		host.top();
	}

	void check(String screen, Activity activity) throws Exception {
		// Lets 300 ms of posted work and animation run so that sizes and positions are laid out
		// before they are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		host.screenshot(activity);
		check(screen, activity.getWindow().getDecorView());
	}

	void check(String screen, View root) {
		places.append("== ").append(screen).append('\n');
		check(screen, root, root, "");
	}

	/** Each view shown: its place into walk.txt; one with an id that shows something must be on the screen and take its touch. */
	void check(String screen, View v, View root, String indent) {
		// An invisible or gone view is skipped together with its whole subtree, in faults and
		// places alike.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// A view shows something if it takes clicks, has non-empty text or has an image drawable;
		// only such views that also have an id are checked for faults.
		boolean shows = v.isClickable() || v instanceof TextView && ((TextView) v).getText().length() > 0
				|| v instanceof ImageView && ((ImageView) v).getDrawable() != null;
		Rect r = new Rect();
		if (v.getId() != View.NO_ID && shows) {
			// Checks stop at the first fault: a 0 px side, then off-screen, then, for a clickable
			// view, a centre touch whose target is neither the view nor inside it. A 0x0 button
			// gives "name is 0x0 px".
			if (v.getWidth() == 0 || v.getHeight() == 0)
				faults.add(screen + ": " + name(v) + " is " + v.getWidth() + "x" + v.getHeight() + " px");
			else if (!onScreen(v, r))
				faults.add(screen + ": " + name(v) + " is off the screen");
			else if (v.isClickable() && !within(hit(root, r.centerX(), r.centerY()), v))
				faults.add(screen + ": " + name(v) + " is covered by " + name(hit(root, r.centerX(), r.centerY())));
		}
		int[] at = new int[2];
		v.getLocationInWindow(at);
		places.append(indent).append(v.getClass().getSimpleName()).append(' ').append(name(v)).append(" [").append(at[0]).append(',').append(at[1])
				.append(' ').append(v.getWidth()).append('x').append(v.getHeight()).append(']').append(v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "").append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				check(screen, ((ViewGroup) v).getChildAt(i), root, indent + "  ");
	}

	/** Scrolls the view into the window as the system does for focus; r gets the part of it shown. */
	static boolean onScreen(View v, Rect r) {
		// immediate=true asks each scrolling parent to jump to the view, not animate. Of what then
		// shows, at least 8 px each way is needed, or the whole side if that is shorter: a 200x4
		// view fully shown passes, while a 100x100 view clipped to 100x5 fails.
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		return v.getGlobalVisibleRect(r) && r.width() >= Math.min(v.getWidth(), 8) && r.height() >= Math.min(v.getHeight(), 8);
	}

	/** The view a touch at x, y of the window goes to: the topmost clickable one there. */
	static View hit(View v, int x, int y) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Coordinates are window pixels; a point outside the view, or a view that is not visible,
		// gives null.
		if (v.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight())
			return null;
		if (v instanceof ViewGroup) {
			List<View> children = new ArrayList<>();
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				children.add(((ViewGroup) v).getChildAt(i));
			// Children are tried from the highest Z down; the sort is stable, so among equal Z the
			// later child, drawn on top, is tried first.
			children.sort((a, b) -> Float.compare(a.getZ(), b.getZ()));
			for (int i = children.size() - 1; i >= 0; i--) {
				View target = hit(children.get(i), x, y);
				if (target != null)
					return target;
			}
		}
		// When no child took the point, the view itself answers if it is clickable; otherwise null
		// lets the parent go on.
		return v.isClickable() ? v : null;
	}

	static boolean within(View v, View container) {
		// Walks up the parents until it finds container or reaches the top of the view tree; a
		// null v, as hit gives when nothing clickable is at the point, is never within.
		for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
			if (v == container)
				return true;
		return false;
	}

	/** A finger on the view's centre, once it is scrolled into the window. */
	void touch(View v) {
		Rect r = new Rect();
		// Throws rather than records, so a control the walk must pass through ends the test at
		// once.
		if (!onScreen(v, r))
			throw new AssertionError(name(v) + " can't be touched");
		dialogBeforeTouch = ShadowDialog.getLatestDialog();
		long t = SystemClock.uptimeMillis();
		// Both events go to the root view at the centre of the visible rect, which
		// getGlobalVisibleRect gives in root coordinates; the up comes 50 ms after the down so it
		// reads as a tap.
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
		// A list takes its click once the pressed state has shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	List<String> clickable(Activity activity) {
		List<String> ids = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), ids);
		return ids;
	}

	void collect(View v, List<String> ids) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Ids with no resource name come out as "#" plus the number and are left out, since idOf
		// could not look them up again.
		if (v.isClickable() && v.getId() != View.NO_ID && !name(v).startsWith("#"))
			ids.add(name(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), ids);
	}

	static int idOf(String name) {
		return AppHost.app().getResources().getIdentifier(name, "id", AppHost.app().getPackageName());
	}

	static String name(View v) {
		if (v == null || v.getId() == View.NO_ID)
			return "-";
		try {
			// The lookup throws for an id that has no resource entry; such views come out as "#"
			// and the number.
			return v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return "#" + v.getId();
		}
	}
}
