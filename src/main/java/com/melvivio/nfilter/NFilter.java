package com.melvivio.nfilter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.melvivio.nfilter.command.view.NFilterOnClickListener;
import com.melvivio.nfilter.command.view.NFilterTO;
import com.melvivio.nfilter.util.NFilterUtils;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * 보안 키패드의 진입 클래스.
 * <p/>
 * Activity mode: {@link #onNFilter(View, long, int)} starts {@link NFilterKeypadActivity} for a
 * result; on done it returns RESULT_OK with the extras "encdata" (String, the cipher text of the
 * typed text) and "plaintxtlength" (int).
 * <p/>
 * View mode: {@link #onViewNFilter(long)} shows the keypad at the bottom of the activity's content.
 * Once {@link #registerReceiver()} has been called, every key event reaches the listener set by
 * {@link #setOnClickListener(NFilterOnClickListener)} as an {@link NFilterTO}: field name, keypad
 * type, focus (0 key typed or deleted, 7265331176354107495 done, 203009789166367937 hidden),
 * dummyData (one character per typed character), plainLength, encData (cipher text of all the text
 * typed so far, "" when nothing is typed), and with {@link #setPlainDataEnable(boolean)}
 * plainData (base64 of the text) and plainNormalData (the text).
 * <p/>
 * encData is the text (UTF-8) encrypted under the public key given to {@link #setPublicKey(String)}
 * (base64 of an X.509 EC public key) by com.melvivio.NSaferJNI's ECIES, base64 encoded. Unless
 * {@link #setNoPadding(boolean)} is true, the text is padded with 0x00 bytes to the max length.
 * Keypad types: 6868156910171058480 character keypad, any other (-2516352365369848050 and the
 * others) numeric keypad.
 */
public class NFilter
{
	public static final long KEYPAD_TYPE_CHAR = 6868156910171058480L;
	public static final long KEYPAD_TYPE_NUM = -2516352365369848050L;
	static final long FOCUS_DONE = 7265331176354107495L;
	static final long FOCUS_HIDE = 203009789166367937L;

	static final String EXTRA_KEYPAD_TYPE = "nfilter.keypadType";
	static final String EXTRA_PUBLIC_KEY = "nfilter.publicKey";
	static final String EXTRA_NO_PADDING = "nfilter.noPadding";
	static final String EXTRA_MAX_LENGTH = "nfilter.maxLength";
	static final String EXTRA_DESC = "nfilter.desc";
	static final String EXTRA_DESC_SIZE = "nfilter.descSize";
	static final String RESULT_ENC_DATA = "encdata";
	static final String RESULT_PLAIN_LENGTH = "plaintxtlength";

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/** The keypad Activity that is open, if any. */
	private static NFilterKeypadActivity openKeypad;

	private final Activity activity;
	private String publicKey;
	private boolean noPadding = false;
	private boolean plainDataEnable = false;
	private String desc;
	private int descSize = 0;
	private int maxLength = 0;
	private byte[] fieldName = new byte[0];
	private NFilterOnClickListener listener;
	private boolean receiverRegistered = false;
	private boolean viewTopLayoutable = true;
	private PlainKeypadView keypadView;
	private long keypadType = KEYPAD_TYPE_NUM;
	private boolean active = false;
	private boolean inputActive = false;
	private boolean showing = false;

	public NFilter (Activity activity) {
		this.activity = activity;
	}

	/** Public key the typed text is encrypted under: base64 of an X.509 EC public key. */
	public void setPublicKey (String publicKey) {
		this.publicKey = publicKey;
	}

	public void setNoPadding (boolean noPadding) {
		this.noPadding = noPadding;
	}

	public void setPlainDataEnable (boolean plainDataEnable) {
		this.plainDataEnable = plainDataEnable;
	}

	public void setDesc (String desc) {
		this.desc = desc;
	}

	/** Text size of the description, in pixels. */
	public void setDescSize (int descSize) {
		this.descSize = descSize;
	}

	/** Most characters the keypad takes (0: no limit). */
	public void setMaxLength (int maxLength) {
		this.maxLength = maxLength;
	}

	public void setFieldName (String fieldName) {
		this.fieldName = fieldName.getBytes(UTF_8);
	}

	public void setOnClickListener (NFilterOnClickListener listener) {
		this.listener = listener;
	}

	/** Whether the view keypad shows its top bar (description and hide key). */
	public void setViewTopLayoutable (boolean viewTopLayoutable) {
		this.viewTopLayoutable = viewTopLayoutable;
	}

	/** Key events of the view keypad are delivered to the listener from now on. */
	public void registerReceiver () {
		this.receiverRegistered = true;
	}

	/** Visibility of the view keypad (View.GONE when it is not shown). */
	public int isNFilterViewVisibility () {
		return keypadView == null ? View.GONE : keypadView.getVisibility();
	}

	/**
	 * Gives the view keypad the visibility (View.GONE or View.INVISIBLE hide it); a keypad Activity
	 * that is open is finished unless the visibility is View.VISIBLE.
	 */
	public void nFilterClose (int visibility) {
		if (keypadView != null)
			keypadView.setVisibility(visibility);
		if (visibility != View.VISIBLE && openKeypad != null && !openKeypad.isFinishing())
			openKeypad.finish();
	}

	/** Removes the typed text and the view keypad. */
	public void nFilterClear () {
		if (keypadView != null) {
			keypadView.clear();
			if (keypadView.getParent() instanceof ViewGroup)
				((ViewGroup) keypadView.getParent()).removeView(keypadView);
			keypadView = null;
		}
	}

	/** Removes the typed text; the keypad stays open. */
	public void resetData () {
		if (keypadView != null)
			keypadView.clear();
	}

	/**
	 * Opens the keypad Activity for the field view; the result arrives in the activity's
	 * onActivityResult with requestCode.
	 */
	public void onNFilter (View view, long keypadType, int requestCode) {
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null)
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		Intent intent = new Intent(activity, NFilterKeypadActivity.class);
		intent.putExtra(EXTRA_KEYPAD_TYPE, keypadType);
		intent.putExtra(EXTRA_PUBLIC_KEY, publicKey);
		intent.putExtra(EXTRA_NO_PADDING, noPadding);
		intent.putExtra(EXTRA_MAX_LENGTH, maxLength);
		intent.putExtra(EXTRA_DESC, desc);
		intent.putExtra(EXTRA_DESC_SIZE, descSize);
		activity.startActivityForResult(intent, requestCode);
	}

	/** Shows the view keypad at the bottom of the activity's content, with no text typed. */
	public void onViewNFilter (long keypadType) {
		if (keypadView != null)
			nFilterClear();
		this.keypadType = keypadType;
		if (keypadView == null) {
			keypadView = new PlainKeypadView(activity, keypadType == KEYPAD_TYPE_CHAR, maxLength, viewTopLayoutable, desc, descSize,
					new PlainKeypadView.Listener() {
						@Override
						public void onKeypadEvent(PlainKeypadView keypad, int event) {
							onViewKeypadEvent(keypad, event);
						}
					});
			ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			content.addView(keypadView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		}
		keypadView.clear();
		keypadView.setVisibility(View.VISIBLE);
		keypadView.bringToFront();
	}

	private void onViewKeypadEvent (PlainKeypadView keypad, int event) {
		if (event == PlainKeypadView.EVENT_HIDE)
			keypad.setVisibility(View.GONE);
		if (!receiverRegistered || listener == null)
			return;
		long focus = event == PlainKeypadView.EVENT_DONE ? FOCUS_DONE : event == PlainKeypadView.EVENT_HIDE ? FOCUS_HIDE : 0L;
		String text = keypad.text();
		NFilterTO to = new NFilterTO();
		to.setFieldName(fieldName);
		to.setKeyPadType(keypadType);
		to.setFocus(focus);
		to.setDeleting(event == PlainKeypadView.EVENT_DELETE);
		to.setPlainLength(text.length());
		char[] dummy = new char[text.length()];
		Arrays.fill(dummy, '\u2022');
		to.setDummyData(new String(dummy));
		to.setEncData(encrypt(publicKey, text, noPadding, maxLength));
		if (plainDataEnable) {
			to.setPlainData(NFilterUtils.base64Encode(text.getBytes(UTF_8)));
			to.setPlainNormalData(text);
		}
		listener.onNFilterClick(to);
	}

	/**
	 * Cipher text of the text under the public key (base64 of an X.509 EC public key), base64
	 * encoded; "" when there is no text or no key.
	 */
	static String encrypt (String publicKey, String text, boolean noPadding, int maxLength) {
		if (text.length() == 0 || publicKey == null)
			return "";
		byte[] plain = text.getBytes(UTF_8);
		if (!noPadding && maxLength > plain.length) {
			byte[] padded = Arrays.copyOf(plain, maxLength);
			Arrays.fill(plain, (byte) 0);
			plain = padded;
		}
		byte[] key = NFilterUtils.base64Decode(publicKey);
		byte[] enc = key == null ? null : NFilterUtils.getInstance().encrypt(key, plain);
		Arrays.fill(plain, (byte) 0);
		return enc == null ? "" : NFilterUtils.base64Encode(enc);
	}

	static void onKeypadOpened (NFilterKeypadActivity keypad) {
		openKeypad = keypad;
	}

	/* Helpers the field and web view listeners of this package use */

	public static Activity getActivity (NFilter nFilter) {
		return nFilter.activity;
	}

	public static Context getContext (NFilter nFilter) {
		return nFilter.activity;
	}

	public static boolean isInputActive (NFilter nFilter) {
		return nFilter.inputActive;
	}

	public static void setInputActive (NFilter nFilter, boolean inputActive) {
		nFilter.inputActive = inputActive;
	}

	public static void setActive (NFilter nFilter, boolean active) {
		nFilter.active = active;
	}

	public static void setShowing (NFilter nFilter, boolean showing) {
		nFilter.showing = showing;
	}

	/** Opens the view keypad for a tapped field: keypad type, field name and max length of the field. */
	public static void show (NFilter nFilter, View field, long keypadType, String label, String maxLength, String fieldName,
			String hint, int style, boolean first, boolean second, int count, int flag) {
		nFilter.active = true;
		nFilter.openFor(keypadType, label, maxLength, fieldName);
	}

	/** Opens the view keypad when a field gets the focus (see {@link #show}). */
	public static void startInput (NFilter nFilter, View field, long keypadType, String label, String maxLength, String fieldName,
			String hint, int style, boolean first, boolean second, int count, int width) {
		nFilter.inputActive = true;
		nFilter.openFor(keypadType, label, maxLength, fieldName);
	}

	/** Opens the view keypad again for a field (see {@link #show}). */
	public static void showKeypad (NFilter nFilter, View field, long keypadType, String label, String maxLength, String title,
			String subtitle, int extra, boolean first, boolean second, int count, int limit) {
		nFilter.showing = true;
		nFilter.openFor(keypadType, label, maxLength, title);
	}

	private void openFor (long keypadType, String label, String maxLength, String fieldName) {
		setDesc(label);
		setMaxLength(Integer.parseInt(maxLength));
		setFieldName(fieldName);
		onViewNFilter(keypadType);
	}

	/** The keypad Activity has finished. */
	public static void onKeypadFinished () {
		openKeypad = null;
	}

	/** The keypad Activity has finished: the keypad's own keys are dropped too. */
	public static void release () {
		onKeypadFinished();
		NFilterUtils.getInstance().reset();
	}
}
