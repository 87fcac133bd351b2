/*
 * Builds and drives one keypad screen from a KeypadConfig2. The constructor runs configure.
 * configure sizes a KeypadLayout2 from a screen-width percentage or a scale, and picks a keypad
 * view class by the config's keypad type. It sets the layout grid from that type, the layout name
 * and the Android release, then binds the layout to the screen and registers the screen's
 * listeners. The lifecycle methods forward to the screen only while it is non-null. stop and
 * destroy both null all four fields afterwards.
 */
package com.melvivio.nfilter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;

import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

public class LayoutController
{

	/**
	 * screen and overlay are set together in configure and cleared together in reset. resume
	 * relies on that when it uses overlay after checking only screen.
	 */
	public NFilterView screen;
	public KeypadLayout2 overlay;
	public KeypadConfig2 settings;
	public Context context;

	public LayoutController(Context ctx, KeypadConfig2 config) {

		screen = null;
		overlay = null;
		settings = null;
		context = null;

		configure(ctx, config);

	}

	private void reset() {
		screen = null;
		context = null;
		settings = null;
		overlay = null;
	}

	/**
	 * Precondition: the config's keypad view must be non-null, because it is made visible at the
	 * end. When the width ratio is non-zero, the view must also already carry
	 * RelativeLayout.LayoutParams, since they are cast and changed.
	 */
	private void configure(Context ctx, KeypadConfig2 config) {

		settings = config;
		context = ctx;
		RelativeLayout.LayoutParams layoutParams;

		int widthRatio = config.getWidthRatio();
		int leftMargin = settings.getLeftMargin();
		int rightMargin = settings.getRightMargin();
		int bottomMargin = settings.getBottomMargin();
		int[] anchor = settings.getLayoutRules();

		// The width ratio is a percentage of the real display width. A 1080-pixel display with
		// ratio 80 gives 864 pixels, used for both the layout and the keypad view.
		if (widthRatio != 0) {
			int width[] = NFilterUtils.getRealDisplaySize(context);
			int display = (int) ((float) width[0] * widthRatio / 100.0F);

			overlay = new KeypadLayout2(context, display);

			layoutParams = (RelativeLayout.LayoutParams) settings.getKeypadView()
					.getLayoutParams();
			layoutParams.width = display;

			// Zero margins count as unset and leave the existing values in place.
			if (leftMargin != 0)
				layoutParams.leftMargin = leftMargin;
			if (rightMargin != 0)
				layoutParams.rightMargin = rightMargin;
			if (bottomMargin != 0)
				layoutParams.bottomMargin = bottomMargin;
			if (anchor != null) {

				// -1 is RelativeLayout.TRUE, the value used for rules that take no anchor view.
				for (int n = 0; n < anchor.length; n++)
					layoutParams.addRule(anchor[n], -1);

			}
			settings.getKeypadView().setLayoutParams(layoutParams);
		} else {
			// Without a width ratio, a positive scale builds a scaled layout with isScaleFixed as
			// the last flag. Otherwise the default-size layout is used.
			if (config.getScale() > 0.0F) {
				if (config.isScaleFixed()) {
					overlay = new KeypadLayout2(context, true, config.getScale(), true);
				} else {
					overlay = new KeypadLayout2(context, true, config.getScale(), false);
				}
			} else {
				overlay = new KeypadLayout2(context);
			}
		}

		String layoutStyle = overlay.getLayoutName();

		// Width plus height is compared with 2080 below. 1280 + 800 = 2080 does not pass, while
		// 1920 + 1080 = 3000 does and allows the doubled grids.
		int dimension_sum = overlay.getDisplayWidth()
				+ overlay.getDisplayHeight();

		NFilterLOG.i(NativeCrypto.decodeString(""),
				SecureInputLayout.xorDecode("")
						+ (dimension_sum));

		settings.setLayoutMode(NativeCrypto.decodeString(""));

		// The keypad type is compared against four fixed codes, and each code selects a view class
		// and its own grids. A type matching none leaves screen null, and the call after the
		// branches then throws NullPointerException.
		if (settings.getKeypadType() == 6868156910171058480L) {
			NFilterLOG.i(
					SecureInputLayout.xorDecode(""),
					NativeCrypto.decodeString(""));
			// Only this branch casts settings to KeypadConfig, so this type code requires that
			// subtype or a ClassCastException follows.
			screen = new SecureKeypad(context, (KeypadConfig) settings);

			if (layoutStyle.equals(SecureInputLayout.xorDecode(""))) {
				overlay.setGrid(11, 4);
			} else {
				// Releases 3 to 5 with a matching layout name get an 11 by 6 grid. Every other
				// combination gets 11 by 5. A layout name matching the first test gets 11 by 4
				// regardless of release.
				int aosVersion = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);

				NFilterLOG.i(NativeCrypto.decodeString(""),
						SecureInputLayout.xorDecode("")
								+ (aosVersion));

				if ((aosVersion == 3 || aosVersion == 4 || aosVersion == 5)
						&& layoutStyle
								.equals(NativeCrypto.decodeString(""))) {
					NFilterLOG.i(
							SecureInputLayout.xorDecode(""),
							NativeCrypto.decodeString(""));
					overlay.setGrid(11, 6);

					// Doubling 11 by 6 to 22 by 12 applies only to non-fixed sizes on displays
					// whose width plus height exceeds 2080.
					if ((settings.isFixedSize() == false) && (dimension_sum > 2080)) {

						overlay.setGrid(22, 12);
					}

					// The title is hidden in both release-3-to-5 branches of this type and kept in
					// the 11 by 5 case.
					settings.setTitleVisible(false);

				} else if ((aosVersion == 3 || aosVersion == 4 || aosVersion == 5)
						&& layoutStyle
								.equals(SecureInputLayout.xorDecode(""))) {
					NFilterLOG.i(NativeCrypto.decodeString(""),
							SecureInputLayout.xorDecode(""));
					overlay.setGrid(11, 6);
					settings.setTitleVisible(false);

				} else {
					NFilterLOG.i(NativeCrypto.decodeString(""),
							SecureInputLayout.xorDecode(""));
					overlay.setGrid(11, 5);
				}
			}
		} else if (settings.getKeypadType() == -2516352365369848050L)
		{
			NFilterLOG.i(NativeCrypto.decodeString(""),
					SecureInputLayout.xorDecode(""));
			screen = new NFilterKeypadView(context, settings);

			int aosVersion = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);

			NFilterLOG.i(NativeCrypto.decodeString(""), SecureInputLayout.xorDecode("")
					+ aosVersion);

			// Same selection as the first type with base 3: 3 by 5 for a matching release and
			// name, doubled to 6 by 10 on large non-fixed displays, else 3 by 4.
			if ((aosVersion == 3 || aosVersion == 4 || aosVersion == 5)
					&& layoutStyle.equals(NativeCrypto.decodeString(""))) {
				overlay.setGrid(3, 5);

				if ((settings.isFixedSize() == false) && (dimension_sum > 2080)) {
					overlay.setGrid(6, 10);
				}
			} else if ((aosVersion == 3 || aosVersion == 4 || aosVersion == 5)
					&& layoutStyle.equals(SecureInputLayout.xorDecode("")))
				overlay.setGrid(3, 5);
			else
				overlay.setGrid(3, 4);
		} else if (settings.getKeypadType() == -2515736638855147762L)
		{
			NFilterLOG.i(NativeCrypto.decodeString(""),
					SecureInputLayout.xorDecode(""));
			screen = new SecureKeypad2(context, settings);

			int aosVersion = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);

			// Same pattern with base 4: 4 by 5, doubled to 8 by 10, else 4 by 4. This branch logs
			// no release.
			if ((aosVersion == 3 || aosVersion == 4 || aosVersion == 5)
					&& layoutStyle.equals(NativeCrypto.decodeString(""))) {
				overlay.setGrid(4, 5);

				if ((settings.isFixedSize() == false) && (dimension_sum > 2080)) {
					overlay.setGrid(8, 10);
				}

			} else if ((aosVersion == 3 || aosVersion == 4 || aosVersion == 5)
					&& layoutStyle.equals(SecureInputLayout.xorDecode("")))
				overlay.setGrid(4, 5);
			else
				overlay.setGrid(4, 4);
		}
		else if (settings.getKeypadType() == -5966904678378991858L) {
			NFilterLOG.i(NativeCrypto.decodeString(""),
					SecureInputLayout.xorDecode(""));
			screen = new KeypadLayout(context, settings);

			int aosVersion = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);

			NFilterLOG.i(NativeCrypto.decodeString(""),
					SecureInputLayout.xorDecode("")
							+ (aosVersion));

			// Grid choice identical to the NFilterKeypadView branch.
			if ((aosVersion == 3 || aosVersion == 4 || aosVersion == 5)
					&& layoutStyle.equals(NativeCrypto.decodeString(""))) {
				overlay.setGrid(3, 5);

				if ((settings.isFixedSize() == false) && (dimension_sum > 2080)) {
					overlay.setGrid(6, 10);
				}
			} else if ((aosVersion == 3 || aosVersion == 4 || aosVersion == 5)
					&& layoutStyle.equals(SecureInputLayout.xorDecode("")))
				overlay.setGrid(3, 5);
			else
				overlay.setGrid(3, 4);
		}

		// Runs after a grid has been chosen, so the screen receives the final grid before it
		// registers listeners and before the keypad view becomes visible.
		screen.needsUpdate(overlay);
		screen.registerListener();

		settings.getKeypadView().setVisibility(View.VISIBLE);
	}

	/**
	 * Same backward alternating XOR walk as CallRecord.decodeString, but with 0x44 for the last
	 * character and 0x38 for the one before it.
	 */
	public static String decodeString(String encoded) {
		int length = encoded.length();
		char[] chars = new char[length];
		// decoded from the last character backwards, alternating two XOR keys
		int index = length - 1;

		while (true) {
			int i = index;
			if (i >= 0) {
				chars[i] = (char) (encoded.charAt(i) ^ 0x44);
				index = i - 1;
				if (index < 0)
					break;
				i = index;
				index = i - 1;
				chars[i] = (char) (encoded.charAt(i) ^ 0x38);
			} else
				break;
		}

		return new String(chars);
	}

	/**
	 * After this, every lifecycle method is a no-op because screen is null.
	 */
	public void destroy() {

		if (screen != null)
			screen.destroy();

		reset();
	}

	public void pause() {
		if (screen != null)
			screen.onDestroy();
	}

	/**
	 * The layout is refreshed first, then passed back to the screen through onItemBound.
	 */
	public void resume() {
		if (screen != null) {
			overlay.refresh();
			screen.onItemBound(overlay);
		}
	}

	public void start() {
		if (screen != null)
			screen.onFinish();
	}

	public void show() {
		if (screen != null)
			screen.onStart();
	}

	/**
	 * Calls release on the screen instead of destroy, then clears all fields just as destroy does.
	 */
	public void stop() {
		if (screen != null)
			screen.release();
		reset();

	}

}
