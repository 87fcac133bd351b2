/*
 * Shows a ten-digit on-screen keypad in a twelve-slot grid and reports every change of the entry
 * to registered listeners. needsUpdate does the one-time setup: it finds and sizes the keypad
 * container, wires the top-bar and function buttons, then builds a key order and binds it to the
 * buttons through applyKeyLayout and bindKeyButtons. Each key press goes to recordKeyPress, which
 * stores one protected byte and one position string per entered key and then calls notifyListeners
 * to build an NFilterTO for each listener. onStop removes the last entry, onDestroy starts a new
 * empty entry, and release and destroy wipe the buffers. The static accessors give the listener
 * objects created here access to private state and methods.
 */
package com.melvivio.nfilter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvivio.nfilter.command.view.NFilterOnClickListener;
import com.melvivio.nfilter.command.view.NFilterTO;
import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

import java.util.Arrays;

public class SecureKeypad2 extends NFilterView {

	/**
	 * Its text comes from element 0 of the reset-button images, not from a drawable, and clicks go
	 * to a KeypadClickListener.
	 */
	private Button textButton;

	/**
	 * Root of the keypad, set in needsUpdate from config.getKeypadView() or from the activity.
	 * Every lookup outside an activity layout searches under it, so needsUpdate must set it before
	 * any other setup step runs.
	 */
	private LinearLayout keypadContainer;

	/**
	 * Holds one string of dummy and real positions per entered key, in slots 0 to entryCount-1.
	 * recordKeyPress and onStop join these slots into the config's input data.
	 */
	private String[] entryParts = null;

	/**
	 * Holds one protected byte per entered key, taken at the key's own index. Cleared slots are
	 * set to -1, and release sets them to 0.
	 */
	private byte[] encryptedEntries = null;
	private char[] displayChars = null;

	/**
	 * Number of keys entered so far, from 0 up to keyCount. recordKeyPress ignores presses once it
	 * reaches keyCount.
	 */
	private int entryCount = 0;
	/**
	 * The configured maximum length replaces the default of 64 in the constructor, and it sets the
	 * size of every entry buffer.
	 */
	private int keyCount = 64;
	private ViewGroup backgroundGroup;
	private ViewGroup paddedGroup;

	/**
	 * Base64 of a fixed string. notifyListeners puts it between the header and the encoded key in
	 * EncData unless the prefix is omitted.
	 */
	private String encodedPrefix;
	private boolean sendPlainData;
	private boolean sendNormalData;
	private boolean talkbackViaSpeaker;
	/**
	 * When true, keys are reordered on every bind and the entry is cleared. When false,
	 * fetchKeyOrder asks for ordered bytes and notifyListeners ignores focus 1000.
	 */
	private boolean shuffleKeys;
	/**
	 * When set, this is used as the cancel button's content description in one system language.
	 */
	private String hintText;

	private ImageButton leftButton;
	private ImageButton firstButton;

	private ImageButton cancelButton;

	private ImageButton optionButton;
	private ImageButton submitButton;
	/**
	 * Reset to false on every key press. Set to true by onStop when the config's delete mode is
	 * nonzero, and passed to listeners through NFilterTO.setDeleting.
	 */
	private boolean deleting;
	/**
	 * Set in needsUpdate before setupButtons and applyKeyLayout, because both size buttons with
	 * these values. The width is taken straight from layout.getColumnCount().
	 */
	private int keyHeight;
	private int keyWidth;

	/**
	 * Starts at -1. Code in this class reads and writes it only through the static
	 * getSelectedIndex and setSelectedIndex.
	 */
	private int selectedIndex;

	/**
	 * Drawable id resolved from keyBackgroundName in bindKeyButtons. It is applied to key buttons
	 * only when it is greater than zero.
	 */
	private int keyBackgroundRes;
	/**
	 * Maps the ordinal of each labelled key to its button slot (0 to 11) and is filled by
	 * bindKeyButtons. For example, with a blank at slot 3, entries 0 to 3 are {0, 1, 2, 4}.
	 */
	private int[] keyIndexMap;

	/**
	 * Reads the config once: keyCount sets the size of the three entry buffers, and the flags
	 * decide shuffling, plain-data output and talkback. The defaults set first are overwritten by
	 * the config values at the end.
	 */
	public SecureKeypad2(Context context, KeypadConfig2 keypadConfig) {
		super(context, keypadConfig);

		deleting = false;

		ProcessChecker.decodeString("");
		LayoutController.decodeString("");
		ProcessChecker.decodeString("");
		LayoutController.decodeString("");
		ProcessChecker.decodeString("");
		LayoutController.decodeString("");
		ProcessChecker.decodeString("");
		LayoutController.decodeString("");
		ProcessChecker.decodeString("");
		LayoutController.decodeString("");

		selectedIndex = -1;
		keyBackgroundRes = 0;

		keyIndexMap = new int[10];
		// keyCount must be assigned before the buffers below are allocated, because they take
		// their length from it.
		keyCount = keypadConfig.getMaxLength();

		this.encodedPrefix = NFilterUtils.base64Encode(ProcessChecker
			.decodeString("")
			.getBytes());

		sendPlainData = false;
		sendNormalData = false;
		talkbackViaSpeaker = false;
		shuffleKeys = true;
		hintText = null;

		this.leftButton = null;
		firstButton = null;
		this.cancelButton = null;
		optionButton = null;
		submitButton = null;
		textButton = null;

		// Twelve slots match the fixed twelve-iteration loop in bindKeyButtons and the grid built
		// by buildKeyOrder.
		buttons = new ImageButton[12];
		this.entryParts = new String[keyCount];
		this.encryptedEntries = new byte[keyCount];
		this.displayChars = new char[keyCount];
		sendNormalData = keypadConfig.isPlainNormalDataEnabled();
		sendPlainData = keypadConfig.isPlainDataEnabled();
		talkbackViaSpeaker = keypadConfig.isTalkbackViaSpeaker();
		shuffleKeys = keypadConfig.isShuffleEnabled();
		hintText = keypadConfig.getHintText();

	}

	/**
	 * Same setup as the other constructor, except that the view name is passed on to the
	 * superclass.
	 */
	public SecureKeypad2(Context context, String viewName,
		KeypadConfig2 keypadConfig) {

		super(context, viewName, keypadConfig);

		deleting = false;

		LayoutController.decodeString("");
		ProcessChecker.decodeString("");
		LayoutController.decodeString("");
		ProcessChecker.decodeString("");
		LayoutController.decodeString("");
		ProcessChecker.decodeString("");
		LayoutController.decodeString("");
		ProcessChecker.decodeString("");
		LayoutController.decodeString("");
		ProcessChecker.decodeString("");

		selectedIndex = -1;
		keyBackgroundRes = 0;

		keyIndexMap = new int[10];
		keyCount = keypadConfig.getMaxLength();

		this.encodedPrefix = NFilterUtils.base64Encode(LayoutController
			.decodeString("")
			.getBytes());

		sendPlainData = false;
		sendNormalData = false;
		talkbackViaSpeaker = false;
		shuffleKeys = true;
		hintText = null;

		this.leftButton = null;
		firstButton = null;
		this.cancelButton = null;
		optionButton = null;
		submitButton = null;
		textButton = null;

		buttons = new ImageButton[12];
		this.entryParts = new String[keyCount];
		this.encryptedEntries = new byte[keyCount];
		this.displayChars = new char[keyCount];
		sendNormalData = keypadConfig.isPlainNormalDataEnabled();
		sendPlainData = keypadConfig.isPlainDataEnabled();
		talkbackViaSpeaker = keypadConfig.isTalkbackViaSpeaker();
		shuffleKeys = keypadConfig.isShuffleEnabled();
		hintText = keypadConfig.getHintText();
	}

	/**
	 * Gets ten position bytes from licenseChecker, shuffled or ordered depending on shuffleKeys,
	 * and masks each byte into 0 to 255. For example, byte -3 becomes 253. If the first request
	 * returns null, it replaces licenseChecker with a new KeyManager up to five times, and those
	 * retries always ask for shuffled bytes. If all five fail, the result is ten zeros.
	 */
	private int[] fetchKeyOrder() {
		byte[] randomKeyPosition;

		if (shuffleKeys) {
			randomKeyPosition = this.licenseChecker.shuffledBytes(10);
		} else {
			randomKeyPosition = this.licenseChecker.orderedBytes(10);
		}

		int[] keyIndex = new int[10];
		if (randomKeyPosition == null) {
			// retry with a fresh key manager up to five times
			for (int i = 0; i < 5; i++) {
				// The replacement stays in licenseChecker, so later session-key, encode and
				// removeLast calls use the new instance.
				this.licenseChecker = new KeyManager(activity);
				randomKeyPosition = licenseChecker.shuffledBytes(10);

				if (randomKeyPosition != null) {
					break;
				}
			}

			if (randomKeyPosition != null) {
				for (int i = 0; i < randomKeyPosition.length; i++) {
					keyIndex[i] = 0xFF & randomKeyPosition[i];
				}
			}

		} else {
			for (int i = 0; i < randomKeyPosition.length; i++) {
				keyIndex[i] = 0xFF & randomKeyPosition[i];
			}
		}

		return keyIndex;
	}

	/**
	 * Static entry point to the private buildKeyOrder.
	 */
	public static int[] buildKeyOrderOf(SecureKeypad2 sk) {
		return sk.buildKeyOrder();
	}

	/**
	 * Sizes and wires the submit, option and cancel buttons in the top bar. The default row height
	 * loses a fifth, so 100 becomes 80. A size string from the config is split into width and
	 * height, and each part is parsed with Integer.parseInt, so a part that is not a number throws
	 * NumberFormatException. setupButtons, which runs right after this in needsUpdate, reassigns
	 * cancelButton and, when extra buttons are enabled, optionButton and submitButton.
	 */
	private void layoutTopButtons(KeypadLayout2 layout) {
		int rowWeight = layout.getColumnCount() / 2;
		int rowHeight;
		if (config.getKeyHeight() == 0) {
			rowHeight = layout.getItemSize();
		} else
			rowHeight = config.getKeyHeight();
		rowHeight -= rowHeight / 5;

		RelativeLayout topBarLayout = null;
		if (!config.isActivityLayout()) {
			topBarLayout = (RelativeLayout) keypadContainer
				.findViewById(resources.getIdentifier(LayoutController.decodeString(""), ProcessChecker.decodeString(""), packageName));
		} else {
			topBarLayout = (RelativeLayout) activity
				.findViewById(resources.getIdentifier(LayoutController.decodeString(""), ProcessChecker.decodeString(""), packageName));
		}
		// When flagF is false the bar is hidden (8 is View.GONE) and none of its buttons get
		// listeners or sizes.
		if (!flagF) {
			topBarLayout.setVisibility(8);
			return;
		}
		// A fixed layout keeps the bar's height from XML. Otherwise the height is the configured
		// value or twice the status bar height.
		if (config.isFixedLayout() == false) {
			LinearLayout.LayoutParams topBarLp = (LinearLayout.LayoutParams) topBarLayout
				.getLayoutParams();
			int topBarHeight;
			if (useActivity) {
				if (config.getTopBarHeight() != 0) {
					topBarHeight = config.getTopBarHeight();
				} else
					topBarHeight = NFilterUtils.getStatusBarHeight(activity) * 2;
			} else {

				if (config.getTopBarHeight() != 0) {
					topBarHeight = config.getTopBarHeight();
				} else
					topBarHeight = NFilterUtils.getStatusBarHeight(context) * 2;
			}
			topBarLp.height = topBarHeight;
			topBarLayout.setLayoutParams(topBarLp);
		}

		if (!config.isActivityLayout()) {
			submitButton = ((ImageButton) keypadContainer.findViewById(resources.getIdentifier(LayoutController.decodeString(""), ProcessChecker.decodeString(""), packageName)));
		} else {
			submitButton = ((ImageButton) activity.findViewById(resources.getIdentifier(LayoutController.decodeString(""), ProcessChecker.decodeString(""), packageName)));
		}

		// Unlike setupButtons, these lookups are not null-checked, so the layout must contain each
		// of these views.
		submitButton.setOnClickListener(new TertiaryActionClickListener(this));

		if (config.getSubmitButtonSize() == null) {
			sizeButton(submitButton, rowWeight, rowHeight);
		} else {
			String[] submitBtnWidthAndHeight = config.getSubmitButtonSize().split(LayoutController.decodeString(""));
			sizeButton(submitButton, Integer.parseInt(submitBtnWidthAndHeight[0]),
				Integer.parseInt(submitBtnWidthAndHeight[1]));
		}

		if (!config.isActivityLayout()) {
			optionButton = (ImageButton) keypadContainer.findViewById(resources
				.getIdentifier(ProcessChecker.decodeString(""),LayoutController.decodeString(""), packageName));
		} else {
			optionButton = (ImageButton) activity.findViewById(resources
				.getIdentifier(ProcessChecker.decodeString(""),LayoutController.decodeString(""), packageName));
		}
		optionButton.setOnClickListener(new OptionClickListener(this));
		if (config.getOptionButtonSize() == null) {

			sizeButton(optionButton, rowWeight, rowHeight);
		} else {
			String[] toggleBtnWidthAndHeight = config.getOptionButtonSize().split(ProcessChecker.decodeString(""));
			sizeButton(optionButton, Integer.parseInt(toggleBtnWidthAndHeight[0]),
				Integer.parseInt(toggleBtnWidthAndHeight[1]));
		}

		if (!config.isActivityLayout()) {
			cancelButton = (ImageButton) keypadContainer
				.findViewById(resources.getIdentifier(LayoutController.decodeString(""), ProcessChecker.decodeString(""), packageName));
		} else {
			cancelButton = (ImageButton) activity
				.findViewById(resources.getIdentifier(LayoutController.decodeString(""), ProcessChecker.decodeString(""), packageName));

		}

		cancelButton.setOnClickListener(new PrimaryActionClickListener(this));

		if (config.getCancelButtonSize() == null) {
			sizeButton(cancelButton, rowWeight, rowHeight);
		} else {
			String[] cancelBtnWidthAndHeight = config.getCancelButtonSize().split(LayoutController.decodeString(""));
			sizeButton(cancelButton, Integer.parseInt(cancelBtnWidthAndHeight[0]),
				Integer.parseInt(cancelBtnWidthAndHeight[1]));
		}
	}

	/**
	 * Wires the function buttons next to the digit keys. Each one is looked up by resource name,
	 * skipped if absent, given a content description based on the system language, sized to one
	 * key, and hooked to its own listener. An image or background from the config is applied only
	 * when its resource id is greater than zero. Visibility depends on firstButtonVisible, flagK,
	 * flagA and the keypad mode.
	 */
	private void setupButtons() {
		int buttonWidth = this.keyWidth;
		int buttonHeight = this.keyHeight;

		if (!config.isActivityLayout()){
			firstButton = ((ImageButton) keypadContainer
				.findViewById(resources.getIdentifier(ProcessChecker.decodeString(""), LayoutController.decodeString(""), packageName)));
		} else {
			// In an activity layout, findViewByName defers to the superclass lookup.
			firstButton = ((ImageButton) findViewByName(ProcessChecker.decodeString("")));
		}

		if (firstButton != null) {
			if (NFilterUtils.getInstance().getSystemLanguage(context).equals(LayoutController.decodeString("")))
				firstButton.setContentDescription(ProcessChecker.decodeString(""));
			else
				firstButton.setContentDescription(LayoutController.decodeString(""));

			firstButton.setSoundEffectsEnabled(!config.isSoundEffectsOff());
			int deleteIconResId = getIdentifier(config.getDeleteButtonImages()[0], ResourceIds.DRAWABLE);
			if (deleteIconResId > 0)
				firstButton.setImageResource(deleteIconResId);

			int deleteBgResId = getIdentifier(config.getDeleteButtonImages()[1], ResourceIds.DRAWABLE);
			if (deleteBgResId > 0)
				firstButton.setBackgroundResource(deleteBgResId);

			sizeButton(firstButton, buttonWidth, buttonHeight);
			// This button gets click, long-click and touch listeners. onFinish later removes only
			// the touch and long-click ones.
			firstButton.setOnClickListener(new DismissStopClickListener(this));
			firstButton.setOnLongClickListener(new LongClickResetListener(this));
			firstButton.setOnTouchListener(new PadTouchListener(this));

			if (!firstButtonVisible) {
				firstButton.setVisibility(8);
			}
		}

		if (!config.isActivityLayout()) {
			leftButton = ((ImageButton) keypadContainer.findViewById(resources
				.getIdentifier(ProcessChecker.decodeString(""), LayoutController.decodeString(""), packageName)));

		} else {
			leftButton = ((ImageButton) findViewByName(ProcessChecker.decodeString("")));
		}

		if (leftButton != null) {
			if (NFilterUtils.getInstance().getSystemLanguage(context).equals(LayoutController.decodeString("")))
				leftButton.setContentDescription(ProcessChecker.decodeString(""));
			else
				leftButton.setContentDescription(LayoutController.decodeString(""));

			leftButton.setSoundEffectsEnabled(!config.isSoundEffectsOff());
			int resetIconResId = getIdentifier(config.getResetButtonImages()[0], ResourceIds.DRAWABLE);
			if (resetIconResId > 0)
				leftButton.setImageResource(resetIconResId);

			int resetBgResId = getIdentifier(config.getResetButtonImages()[1], ResourceIds.DRAWABLE);
			if (resetBgResId > 0)
				leftButton.setBackgroundResource(resetBgResId);
			sizeButton(leftButton, buttonWidth, buttonHeight);
			leftButton.setOnClickListener(new PrimaryActionClickListener(this));
			if (!flagK) {
				leftButton.setVisibility(8);
			}
		}

		if (!config.isActivityLayout()) {
			textButton = ((Button) keypadContainer.findViewById(resources
				.getIdentifier(ProcessChecker.decodeString(""), LayoutController.decodeString(""), packageName)));
		} else {
			textButton = ((Button) findViewByName(ProcessChecker.decodeString("")));
		}

		if (textButton != null) {
			if (NFilterUtils.getInstance().getSystemLanguage(context).equals(LayoutController.decodeString("")))
				textButton.setContentDescription(ProcessChecker.decodeString(""));
			else
				textButton.setContentDescription(LayoutController.decodeString(""));

			textButton.setSoundEffectsEnabled(!config.isSoundEffectsOff());

			// Element 0 of the reset images is used as button text here, while leftButton uses it
			// as a drawable name.
			if (config.getResetButtonImages()[0] != null && !config.getResetButtonImages()[0].equals(""))
				textButton.setText(config.getResetButtonImages()[0]);

			int encryptBgResId = getIdentifier(config.getResetButtonImages()[1], ResourceIds.DRAWABLE);
			if (encryptBgResId > 0)
				textButton.setBackgroundResource(encryptBgResId);
			sizeButton(textButton, buttonWidth, buttonHeight);
			textButton.setOnClickListener(new KeypadClickListener(this));

			if (!flagK) {
				textButton.setVisibility(8);
			}
		}
		if (!config.isActivityLayout()) {
			cancelButton = (ImageButton) keypadContainer.findViewById(resources
				.getIdentifier(ProcessChecker.decodeString(""), LayoutController.decodeString(""), packageName));
		} else {
			cancelButton = (ImageButton) activity.findViewById(resources
				.getIdentifier(ProcessChecker.decodeString(""), LayoutController.decodeString(""), packageName));
		}
		if (cancelButton != null) {
			// hintText, when set, is used only for one language. Otherwise the description comes
			// from fixed strings, with the language test inverted.
			if (hintText != null) {
				if (NFilterUtils.getInstance().getSystemLanguage(context).equals(ProcessChecker.decodeString("")))
					cancelButton.setContentDescription(hintText);
				else
					cancelButton.setContentDescription(LayoutController.decodeString(""));
			} else {
				if (!NFilterUtils.getInstance().getSystemLanguage(context).equals(ProcessChecker.decodeString("")))
					cancelButton.setContentDescription(ProcessChecker.decodeString(""));
				else
					cancelButton.setContentDescription(LayoutController.decodeString(""));
			}

			cancelButton.setSoundEffectsEnabled(!config.isSoundEffectsOff());
			sizeButton(cancelButton, buttonWidth, buttonHeight);
			cancelButton.setOnClickListener(new CancelClickListenerAlt(this));

			// Hidden in one keypad mode or when flagA is false, but its listener is attached
			// either way.
			if (config.getKeypadMode().equals(LayoutController.decodeString("")) || flagA == false)
				cancelButton.setVisibility(8);

		}

		// Option and submit buttons are handled only when the config enables extra buttons, and
		// both are hidden in one keypad mode.
		if (config.hasExtraButtons()) {
			if (!config.isActivityLayout()) {
				optionButton = (ImageButton) keypadContainer
					.findViewById(resources.getIdentifier(ProcessChecker.decodeString(""),LayoutController.decodeString(""), packageName));
			} else {
				optionButton = (ImageButton) activity
					.findViewById(resources.getIdentifier(ProcessChecker.decodeString(""),LayoutController.decodeString(""), packageName));

			}
			if (optionButton != null) {
				if (!config.getKeypadMode().equals(ProcessChecker.decodeString(""))) {
					if (NFilterUtils.getInstance().getSystemLanguage(context).equals(LayoutController.decodeString("")))
						optionButton.setContentDescription(ProcessChecker.decodeString(""));
					else
						optionButton.setContentDescription(LayoutController.decodeString(""));

					optionButton.setSoundEffectsEnabled(!config.isSoundEffectsOff());
					sizeButton(optionButton, buttonWidth, buttonHeight);
					optionButton.setOnClickListener(new SecondaryClickListener(this));
				} else {
					optionButton.setVisibility(8);
				}
			}
			if (!config.isActivityLayout()) {
				submitButton = (ImageButton) keypadContainer
					.findViewById(resources.getIdentifier(ProcessChecker.decodeString(""),LayoutController.decodeString(""), packageName));

			} else {
				submitButton = (ImageButton) activity
					.findViewById(resources.getIdentifier(ProcessChecker.decodeString(""),LayoutController.decodeString(""), packageName));

			}

			if (submitButton != null) {
				if (!config.getKeypadMode().equals(ProcessChecker.decodeString(""))) {
					if (NFilterUtils.getInstance().getSystemLanguage(context).equals(LayoutController.decodeString("")))
						submitButton.setContentDescription(ProcessChecker.decodeString(""));
					else
						submitButton.setContentDescription(LayoutController.decodeString(""));

					submitButton.setSoundEffectsEnabled(!config.isSoundEffectsOff());
					sizeButton(submitButton, buttonWidth, buttonHeight);
					submitButton.setOnClickListener(new ForwardClickListener(this));
				} else {
					submitButton.setVisibility(8);
				}
			}
		}

	}

	/**
	 * Searches keyIndexMap in a straight line for the button slot and returns its ordinal, or -1
	 * when it is absent. For example, with map {0, 1, 2, 4, ...}, slot 4 returns 3. A null
	 * argument throws when it is unboxed for the comparison.
	 */
	private int findKeyIndex(Integer buttonIndex) {
		int index = -1;
		NFilterLOG.i(LayoutController.decodeString(""), ProcessChecker.decodeString("")
			+ buttonIndex);

		for (int i = 0; i < keyIndexMap.length; i++) {
			if (buttonIndex == keyIndexMap[i]) {
				index = i;
				break;
			} else {
				index = -1;
			}
		}

		NFilterLOG.i(LayoutController.decodeString(""), ProcessChecker.decodeString("")
			+ index);
		return index;
	}

	/**
	 * Same search as findKeyIndex, but over the array the caller passes in, which recordKeyPress
	 * supplies from its listener.
	 */
	private int findKeyIndexIn(Integer buttonIndex, int[] keyIndexes) {
		int index = -1;
		NFilterLOG.i(LayoutController.decodeString(""), ProcessChecker.decodeString(""));

		for (int i = 0; i < keyIndexes.length; i++) {
			if (buttonIndex == keyIndexes[i]) {
				index = i;
				break;
			} else {
				index = -1;
			}
		}

		NFilterLOG.i(LayoutController.decodeString(""), ProcessChecker.decodeString(""));
		return index;
	}

	/**
	 * Builds the tag that bindKeyButtons stores on each key: the slot number, a separator and the
	 * key's value.
	 */
	private String tagFor(int buttonId, int value) {
		return buttonId + ProcessChecker.decodeString("") + value;
	}

	/**
	 * String.split treats its argument as a regex, and only the trimmed text before the first
	 * match is returned. recordKeyPress parses that text as an int index into keyPositions.
	 */
	private String readKeyTag(View v) {
		return v.getTag().toString().trim().split(LayoutController.decodeString(""))[0];
	}

	/**
	 * Picks count characters from entry at the indices of a fresh permutation of keyCount. For
	 * example, entry "abcd", permutation [2, 0, ...] and count 2 give "ca". Every chosen index
	 * must be below entry.length(), or charAt throws.
	 */
	private String permuteChars(String entry, int count) {
		char[] chars = new char[count];
		int[] permutation = NFilterUtils.getInstance().permutation(keyCount);
		for (int idx = 0; idx < count; idx++) {
			chars[idx] = entry.charAt(permutation[idx]);
		}
		return new String(chars);
	}

	/**
	 * Sends one NFilterTO to each listener, carrying the field name, a fixed type value and the
	 * focus. With entries present and focus 0, it decrypts the stored bytes, AES-encrypts them
	 * with the session key, and fills in the lengths, optional plain data, EncData and dummy data.
	 * With no entries, the data fields are blanked. Any other focus sends only the name, type and
	 * focus. The decrypt and encrypt work is redone for each listener.
	 */
	private void notifyListeners(long focus) {
		final int listenerCount = listeners.size();

		// With shuffling off, focus 1000 is dropped before any listener is called.
		if (!shuffleKeys && focus == 1000L) {
			NFilterLOG.i(ProcessChecker.decodeString(""), LayoutController.decodeString(""));
			return;
		}
		for (int i = 0; i < listenerCount; i += 1) {
			NFilterOnClickListener NFilterOnClickListener = this.listeners
				.elementAt(i);

			NFilterTO NFilterTO = new NFilterTO();

			NFilterTO.setFieldName(config.getFieldName());

			NFilterTO.setKeyPadType(-2515736638855147762L);

			NFilterTO.setFocus(focus);

			String entryString = "";

			if (this.entryCount > 0) {

				if (focus == 0L) {
					byte[] encryptedData = new byte[this.entryCount];
					for (int cnt = 0; cnt < this.entryCount; cnt += 1) {
						encryptedData[cnt] = this.encryptedEntries[cnt];
					}

					byte[] decryptedData = NFilterUtils.getInstance()
						.decrypt(encryptedData);

					String basicEnc = NFilterUtils.getInstance().encryptBase64(
						decryptedData);
					// If encryption throws, AESEncData stays unset and entryString stays empty, so
					// the hash below is taken of an empty string.
					try {
						entryString = AesCipher.getInstance()
							.encrypt(buildAesKey(this.licenseChecker.getSessionKey()),
								decryptedData);

						NFilterTO.setAESEncData(entryString);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The plain data is the Base64 of the stored protected bytes, not of the
					// decrypted ones, while basicEnc is built from the decrypted bytes.
					if (this.sendPlainData) {
						NFilterTO
							.setPlainData(NFilterUtils.base64Encode(encryptedData));
					}
					NFilterTO.setPlainLength(this.entryCount);

					if (this.sendNormalData) {
						NFilterTO.setPlainNormalData(basicEnc);
					}
					NFilterTO.setDeleting(deleting);

					String entCheckKey;
					entCheckKey = this.licenseChecker.encode(config.getEncryptionKey());

					// EncData is the header plus the encoded encryption key, with encodedPrefix
					// placed between them unless the config omits it.
					if (config.isPrefixOmitted()) {
						NFilterTO.setEncData(this.licenseChecker.getHeader() + entCheckKey);
						NFilterLOG.i(ProcessChecker.decodeString(""), LayoutController
							.decodeString(""));
					} else {
						NFilterTO.setEncData(this.licenseChecker.getHeader()
							+ this.encodedPrefix + entCheckKey);

						NFilterLOG.i(ProcessChecker.decodeString(""), LayoutController
							.decodeString(""));
						NFilterLOG.i(
							ProcessChecker.decodeString(""),
							LayoutController.decodeString(""));
						NFilterLOG.i(ProcessChecker.decodeString(""), LayoutController
							.decodeString(""));
					}

					String basicHash = NFilterUtils.getInstance().getSHA256(
						entryString);

					// The dummy data has exactly entryCount characters, taken from the hash.
					NFilterTO.setDummyData(permuteChars(basicHash, this.entryCount));

					// Wipes the decrypted bytes once every field that needs them has been set.
					for (int cnt = 0; cnt < decryptedData.length; cnt += 1) {
						decryptedData[cnt] = (byte) 0;
					}

				}

			} else {
				NFilterTO.setPlainData(null);
				NFilterTO.setEncData("");
				NFilterTO.setDummyData("");
				NFilterTO.setPlainLength(0);
			}

			NFilterOnClickListener.onNFilterClick(NFilterTO);
		}
	}

	/**
	 * This group of static methods lets code holding a SecureKeypad2 reach its private fields and
	 * methods.
	 */
	public static int getSelectedIndex(SecureKeypad2 sk2) {
		return sk2.selectedIndex;
	}

	/**
	 * Returns the value it stored, so a caller can set the value and use it in one expression.
	 */
	public static int setSelectedIndex(SecureKeypad2 sk2, int i) {
		sk2.selectedIndex = i;
		return i;
	}

	public static int lookupKeyIndex(SecureKeypad2 sk2, Integer btnIdx) {
		return sk2.findKeyIndex(btnIdx);
	}

	public static LinearLayout getKeypadContainer(SecureKeypad2 sk) {
		return sk.keypadContainer;
	}

	public static String readKeyTagOf(SecureKeypad2 sk, View v) {
		return sk.readKeyTag(v);
	}

	public static void notifyListenersOf(SecureKeypad2 sk, long l) {
		sk.notifyListeners(l);
	}

	public static void recordKeyPressOf(SecureKeypad2 sk, View v,
			int[] keyPositions, int[] keyIndexes) {
		sk.recordKeyPress(v, keyPositions, keyIndexes);
	}

	public static void applyKeyLayoutOf(SecureKeypad2 sk, int[] arr) {
		sk.applyKeyLayout(arr);
	}

	/**
	 * Returns the live array rather than a copy, so changes to it affect findKeyIndex.
	 */
	public static int[] getKeyIndexMap(SecureKeypad2 sk) {
		return sk.keyIndexMap;
	}

	/**
	 * Does nothing for fixed layouts. The width is used as given, but the height loses the
	 * vertical margins, so 80 with margins of 5 and 5 becomes 70. The button's layout params must
	 * be MarginLayoutParams or the cast throws.
	 */
	private void sizeButton(View button, int buttonWidth, int buttonHeight) {
		if (config.isFixedLayout() == true)
			return;
		ViewGroup.MarginLayoutParams buttonLp = (ViewGroup.MarginLayoutParams) button
			.getLayoutParams();
		buttonLp.width = buttonWidth;
		buttonLp.height = (buttonHeight - (buttonLp.topMargin + buttonLp.bottomMargin));
		button.setLayoutParams(buttonLp);

	}

	/**
	 * Adds one entered key unless the buffer is full. It builds a dummy position array from random
	 * seed bytes and writes the real key index at random index j. It stores one protected byte and
	 * the joined positions in the current slot, increments entryCount, rebuilds the input data
	 * from all slots, and notifies with focus 0. randomBytes must return at least two bytes, and j
	 * must be inside the dummy array.
	 */
	private void recordKeyPress(View v, int[] keyPositions, int[] keyIndexes) {
		deleting = false;
		if (keyCount == entryCount) {
			return;
		}

		byte[]seed = licenseChecker.randomBytes(1, 10);
		int k = 0xFF & seed[0];
		int j = 0xFF & seed[1];
		int[]finalPositions = licenseChecker.dummyPositions(k);
		// The tag's slot selects the key value in keyPositions, and that value's position in
		// keyIndexes is the real index stored.
		finalPositions[j] = findKeyIndexIn(
			Integer.valueOf(keyPositions[Integer.valueOf(readKeyTag(v))]),
			keyIndexes);
		String entry = "";
		String tmpEntry = "";
		// Positions are joined as decimal text with no separator, so {3, 7, 1} becomes "371".
		for (final int finalPosition : finalPositions) {
			tmpEntry += finalPosition + "";
		}

		// The padding has one separator per existing entry, so the byte taken at index entryCount
		// belongs to the new key's text rather than to the padding.
		String paddingTag = "";
		for (int i = 0; i < this.entryCount; i++)
			paddingTag += LayoutController.decodeString("");
		// only the byte at the current input position is stored
		this.encryptedEntries[this.entryCount] = NFilterUtils.getInstance()
			.nSaferEncryptIntenal(
				(paddingTag + keyPositions[Integer.valueOf(readKeyTag(v))])
					.getBytes())[this.entryCount];
		this.entryParts[this.entryCount] = tmpEntry;

		this.entryCount += 1;
		for (int i = 0; i < this.entryCount; i++) {
			if (!this.entryParts[i].equals(null))
				entry += this.entryParts[i];
			else
				NFilterLOG.i(ProcessChecker.decodeString(""), LayoutController
					.decodeString(""));
		}
		NFilterLOG.i(ProcessChecker.decodeString(""), LayoutController
			.decodeString(""));
		NFilterLOG.i(ProcessChecker.decodeString(""), LayoutController
			.decodeString(""));
		NFilterLOG.i(ProcessChecker.decodeString(""), LayoutController
			.decodeString(""));
		NFilterLOG.i(
			ProcessChecker.decodeString(""),
			LayoutController.decodeString(""));
		NFilterLOG.i(ProcessChecker.decodeString(""), LayoutController
			.decodeString(""));
		config.setInputData(entry.getBytes());
		notifyListeners(0L);
	}

	/**
	 * Does nothing for a null order. Otherwise it binds the keys using the ten indices from
	 * fetchKeyOrder. When shuffling, the old positions no longer match any key, so all entries are
	 * discarded and listeners get an NFilterTO with blank data.
	 */
	private void applyKeyLayout(int[] pos) {
		if (pos == null)
			return;
		int[] index = fetchKeyOrder();

		bindKeyButtons(pos, index);

		if (shuffleKeys) {
			for (int i = 0; i < entryCount; i++) {
				entryParts[i] = null;
				encryptedEntries[i] = -1;
			}
			entryCount = 0;
			notifyListeners(0L);
		}

	}

	/**
	 * Binds twelve slots to their values, where 10 marks a blank. If a slot's label drawable does
	 * not resolve, the button is shown disabled with a blank image or background. Otherwise its
	 * slot goes into keyIndexMap, and it gets a tag, talkback setting and key listener. Every
	 * button is then sized to keyWidth and keyHeight minus its margins, with no fixed-layout
	 * check, and a failure while loading a drawable is logged per slot.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void bindKeyButtons(int[] keyPositions, final int[] keyIndexes) {
		int textId;
		NFilterLOG.i(LayoutController.decodeString(""), ProcessChecker
			.decodeString(""));
		String DECIMAL_KEY_PREFIX = LayoutController.decodeString("");

		keyBackgroundRes = getIdentifier(keyBackgroundName,
			ResourceIds.DRAWABLE);
		NFilterLOG.i(ProcessChecker.decodeString(""),
			LayoutController.decodeString("") + config.getKeyBackgroundName());
		NFilterLOG.i(ProcessChecker.decodeString(""), LayoutController
			.decodeString("") + config.getKeyImageName());

		int validKeyIdx = 0;

		for (int i = 0; i < 12; i++) {
			// A custom label list is used only when it has exactly ten entries. Otherwise the
			// resource name is a prefix followed by the value.
			if (labels != null && labels.size() == 10) {
				textId = getIdentifier(labels.get(keyPositions[i]),
					ResourceIds.DRAWABLE);
			} else {

				textId = resources.getIdentifier(DECIMAL_KEY_PREFIX
					+ keyPositions[i], ProcessChecker.decodeString(""), packageName);
			}

			NFilterLOG.i(LayoutController.decodeString(""),
				ProcessChecker.decodeString(""));

			if (textId <= 0) {
				int buttonId = resources.getIdentifier(LayoutController.decodeString("")
					+ (i + 1), ProcessChecker.decodeString(""), packageName);

				if (!config.isActivityLayout()) {
					buttons[i] = ((ImageButton) keypadContainer
						.findViewById(buttonId));
				} else {
					buttons[i] = ((ImageButton) activity
						.findViewById(buttonId));
				}

				buttons[i].setVisibility(View.VISIBLE);
				buttons[i].setEnabled(false);

				if (config.getBlankKeyImageName() != null) {
					String sInvalidKeyImgId = config.getBlankKeyImageName();

					buttons[i].setImageDrawable(resources.getDrawable(getIdentifier(
						sInvalidKeyImgId, ResourceIds.DRAWABLE)));

					// API 16 is Jelly Bean, the first level with setBackground, which is why the
					// method carries that TargetApi.
					if (Build.VERSION.SDK_INT < 16) {
						buttons[i].setBackgroundDrawable(null);
					} else {
						buttons[i].setBackground(null);
					}

				} else {
					buttons[i].setImageDrawable(null);

					if (Build.VERSION.SDK_INT < 16) {
						buttons[i]
							.setBackgroundDrawable(resources.getDrawable(getIdentifier(LayoutController.decodeString(""), ResourceIds.DRAWABLE)));
					} else {
						buttons[i]
							.setBackground(resources.getDrawable(getIdentifier(ProcessChecker.decodeString(""), ResourceIds.DRAWABLE)));
					}

				}
				// The class is compared exactly, so subclasses of NFilterButton skip this call.
				if (buttons[i].getClass() == NFilterButton.class) {
					((NFilterButton) buttons[i]).setIsSerialBlankButton(true);
				}
				NFilterLOG.i(LayoutController.decodeString(""), ProcessChecker
					.decodeString(""));

			} else {

				// validKeyIdx advances only for labelled slots, so keyIndexMap's ten entries hold
				// the labelled slots in grid order.
				keyIndexMap[validKeyIdx] = i;

				int buttonId = resources.getIdentifier(LayoutController.decodeString("")
					+ (i + 1), ProcessChecker.decodeString(""), packageName);

				if (!config.isActivityLayout()) {
					buttons[i] = ((ImageButton) keypadContainer
						.findViewById(buttonId));
				} else {
					buttons[i] = ((ImageButton) activity
						.findViewById(buttonId));
				}

				buttons[i].setVisibility(View.VISIBLE);
				buttons[i].setEnabled(true);

				NFilterLOG.i(LayoutController.decodeString(""), ProcessChecker
					.decodeString("") + buttonId);

				buttons[i].setTag(tagFor(i, keyPositions[i]));
				NFilterLOG.i(LayoutController.decodeString(""), ProcessChecker
					.decodeString("") + i);

				NFilterLOG.i(LayoutController.decodeString(""), ProcessChecker
					.decodeString("") + i);
				if (Build.VERSION.SDK_INT < 16) {
					buttons[i].setBackgroundDrawable(resources.getDrawable(getIdentifier(LayoutController.decodeString(""), ResourceIds.DRAWABLE)));
				} else {
					buttons[i].setBackground(resources.getDrawable(getIdentifier(ProcessChecker.decodeString(""), ResourceIds.DRAWABLE)));
				}

				if (buttons[i].getClass() == NFilterButton.class) {
					((NFilterButton) buttons[i])
						.setUseTalkbackViaSpeaker(talkbackViaSpeaker);
					((NFilterButton) buttons[i]).setIsSerialBlankButton(false);
				}

				validKeyIdx++;

				if (buttons[i] == null) {
					NFilterLOG.i(LayoutController.decodeString(""), ProcessChecker
						.decodeString(""));
				}

				// The config decides whether a key reacts to touch events or to clicks, and the
				// two never share a button.
				if (config.useTouchListener()) {
					buttons[i].setOnTouchListener(new KeypadTouchListener2(this,
						keyPositions, keyIndexes));
				} else {
					buttons[i].setOnClickListener(new KeyClickListener(this, keyPositions, keyIndexes));
				}
			}

			LinearLayout.LayoutParams buttonLp = (LinearLayout.LayoutParams) buttons[i]
				.getLayoutParams();
			buttonLp.height = (keyHeight - (buttonLp.topMargin + buttonLp.bottomMargin));
			buttonLp.width = (keyWidth - (buttonLp.leftMargin + buttonLp.rightMargin));
			buttons[i].setSoundEffectsEnabled(!config.isSoundEffectsOff());

			buttons[i].setLayoutParams(buttonLp);

			try {
				if (textId > 0) {
					buttons[i].setImageDrawable(resources.getDrawable(textId));
				}
				if (keyBackgroundRes > 0) {
					buttons[i].setBackgroundResource(keyBackgroundRes);
				}

			} catch (Exception e) {
				NFilterLOG.i(LayoutController.decodeString(""), ProcessChecker
					.decodeString("") + i);
			}

		}
	}

	/**
	 * Fills twelve slots left to right. A slot whose index equals the next sorted special position
	 * gets 10, and every other slot takes the next digit from 1 to 9 and then 0. For example,
	 * special positions {3, 9} give [1, 2, 3, 10, 4, 5, 6, 7, 8, 10, 9, 0].
	 */
	private int[] buildKeyOrder() {
		int buttonCount = 12;
		int specialSlotCount = 2;

		int[] keyIndex = new int[buttonCount];

		int[] specialSlots = randomSortedPositions(specialSlotCount,
			buttonCount);

		int[] digitSequence = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 0 };
		int digitPtr = 0;
		int specialPtr = 0;

		// 10 marks a blank key slot
		for (int i = 0; i < buttonCount; i++) {
			if (i == specialSlots[specialPtr]) {
				specialPtr += 1;
				keyIndex[i] = 10;
				// Wrapping the pointer back to 0 keeps later comparisons inside the array once
				// every special position has been used.
				if (specialPtr == specialSlots.length)
					specialPtr = 0;
			} else {
				int digit = digitSequence[digitPtr++];
				keyIndex[i] = digit;
			}
		}

		return keyIndex;
	}

	/**
	 * Asks licenseChecker for positions, passing the count and bound minus one each, and masks
	 * each byte into 0 to 255. The result is sorted ascending so buildKeyOrder can match it in a
	 * single left-to-right pass.
	 */
	private int[] randomSortedPositions(int buttonCount, int bound) {
		byte[] swapPos = licenseChecker.randomPositions(buttonCount - 1, bound - 1);

		int[] randInt = new int[swapPos.length];
		for (int i = 0; i < swapPos.length; i++) {
			randInt[i] = (0xFF & swapPos[i]);
		}
		Arrays.sort(randInt);
		return randInt;
	}

	/**
	 * Clears every entry string and zeroes every stored byte before dropping the arrays. After
	 * this, onStop, recordKeyPress and notifyListeners would dereference null, so call it only
	 * when input is over.
	 */
	@Override
	public void release() {
		if (this.entryParts != null) {
			int size = this.entryParts.length;
			for (int i = 0; i < size; i++) {
				this.entryParts[i] = null;
			}
			this.entryParts = null;
		}

		if (this.encryptedEntries != null) {
			int size = this.encryptedEntries.length;
			for (int i = 0; i < size; i++) {
				this.encryptedEntries[i] = 0;
			}
			this.encryptedEntries = null;
		}

		this.buttons = null;
		this.encodedPrefix = null;
		super.release();
	}

	/**
	 * Releases each key view and detaches the container's listeners. An exception ends that work
	 * early, but the finally block still runs release, whose own array clearing checks for null.
	 */
	@Override
	public void destroy() {
		try {

			int size = this.buttons.length;
			for (int j = 0; j < size; j++) {
				releaseView(this.buttons[j]);
				this.buttons[j] = null;
			}

			this.buttons = null;
			if (this.keypadContainer != null) {
				this.keypadContainer.setOnClickListener(null);
				this.keypadContainer.setOnTouchListener(null);
				this.keypadContainer.setOnLongClickListener(null);
				this.keypadContainer.setAnimation(null);

			}
		} catch (Exception e) {
			return;
		} finally {
			release();
		}

	}

	/**
	 * Starting runs the same path as onStop, removing the last entry if there is one.
	 */
	@Override
	public void onStart() {
		onStop();
	}

	/**
	 * Removes the last entered key. With no entries it only notifies, so listeners get blank data.
	 * Otherwise it clears the last slot of each buffer and sets deleting when the delete mode is
	 * nonzero. It rebuilds the input data from the remaining slots, tells licenseChecker to drop
	 * its last record, and notifies with focus 0. For example, three entries become two, and the
	 * input data becomes part 0 plus part 1.
	 */
	@Override
	public void onStop() {

		if (this.entryCount - 1 == -1) {
			notifyListeners(0L);
			return;
		}

		this.entryParts[(this.entryCount - 1)] = null;
		this.encryptedEntries[(this.entryCount - 1)] = -1;
		this.displayChars[(this.entryCount - 1)] = '\0';

		if (this.entryCount > 0) {
			this.entryCount -= 1;
		}

		if (config.getDeleteMode() != 0) {
			deleting = true;
		}

		String entry = "";

		for (int i = 0; i < this.entryCount; i++) {
			if (!this.entryParts[i].equals(null))
				entry += this.entryParts[i];
			else
				NFilterLOG.i(LayoutController.decodeString(""), ProcessChecker
					.decodeString(""));
		}

		// Keeps licenseChecker's per-key state the same length as the entry buffers.
		this.licenseChecker.removeLast();

		config.setInputData(entry.getBytes());

		notifyListeners(0L);
	}

	/**
	 * Public version of fetchKeyOrder that always asks for ordered bytes first. Retries still
	 * replace licenseChecker and ask for shuffled bytes, and if they all fail the result is ten
	 * zeros.
	 */
	public int[] getKeyOrder() {
		int[] keyIndex = new int[10];
		byte[] randomKeyPosition = this.licenseChecker.orderedBytes(10);

		if (randomKeyPosition == null) {
			for (int i = 0; i < 5; i++) {
				this.licenseChecker = new KeyManager(activity);

				randomKeyPosition = licenseChecker.shuffledBytes(10);

				if (randomKeyPosition != null) {
					break;
				}
			}

			if (randomKeyPosition != null) {
				for (int i = 0; i < randomKeyPosition.length; i++) {
					keyIndex[i] = (0xFF & randomKeyPosition[i]);
				}
			}

		} else {

			for (int i = 0; i < randomKeyPosition.length; i++) {
				keyIndex[i] = (0xFF & randomKeyPosition[i]);
			}

		}

		return keyIndex;
	}

	/**
	 * Replaces both entry buffers with fresh ones of keyCount length and resets the count and
	 * licenseChecker, so the next press fills slot 0.
	 */
	@Override
	public void onDestroy() {
		this.entryParts = new String[this.keyCount];
		this.encryptedEntries = new byte[this.keyCount];

		this.entryCount = 0;
		this.licenseChecker.reset();
	}

	/**
	 * Outside an activity layout, the name is resolved under keypadContainer, so needsUpdate must
	 * have set that field before this is called.
	 */
	@Override
	public View findViewByName(String className) {
		if (!config.isActivityLayout()) {
			return keypadContainer.findViewById(resources
				.getIdentifier(className, ProcessChecker.decodeString(""), packageName));

		} else {
			return super.findViewByName(className);
		}
	}

	/**
	 * Detaches listeners from all twelve key buttons and the function buttons. It reads every slot
	 * of buttons, so it must run after bindKeyButtons and before destroy or release set the array
	 * to null.
	 */
	@Override
	public void onFinish() {
		int size = this.buttons.length;
		for (int i = 0; i < size; ++i) {
			this.buttons[i].setOnClickListener((View.OnClickListener) null);
			this.buttons[i].setOnTouchListener((View.OnTouchListener) null);
		}
		if (this.leftButton != null) {
			this.leftButton.setOnClickListener((View.OnClickListener) null);
		}

		if (this.textButton != null) {
			this.textButton.setOnClickListener((View.OnClickListener) null);
		}

		if (this.firstButton != null) {
			this.firstButton.setOnTouchListener((View.OnTouchListener) null);
			this.firstButton
				.setOnLongClickListener((View.OnLongClickListener) null);
		}
		if (this.leftButton != null) {
			this.leftButton.setOnClickListener((View.OnClickListener) null);
		}

		super.onFinish();
	}

	/**
	 * Lays out the top bar again. When shuffling, it also applies a new key order, which clears
	 * the current entry.
	 */
	@Override
	public void onItemBound(KeypadLayout2 layout) {
		NFilterLOG.i(ProcessChecker.decodeString(""), LayoutController.decodeString("")
			+ layout);
		layoutTopButtons(layout);

		if (shuffleKeys) {
			applyKeyLayout(buildKeyOrder());
		}
	}

	/**
	 * Does the full setup and returns true, or returns false before touching any view when the
	 * permission check fails. It finds the container, applies hidden-start, clickability, padding
	 * and background settings, and derives key sizes. The top bar is wired before setupButtons
	 * because setupButtons reassigns some of the same fields. Key sizes are set before the keys
	 * are bound because binding uses them.
	 */
	@Override
	public boolean needsUpdate(KeypadLayout2 layout) {
		if (!checkPermissions()) {
			return false;
		}

		int layoutId;
		if (config.getKeypadMode().equals(ProcessChecker.decodeString(""))) {
			layoutId = resources.getIdentifier(LayoutController.decodeString(""), ProcessChecker.decodeString(""), packageName);
			if (layoutId == 0)
				NFilterLOG.i(LayoutController.decodeString(""), ProcessChecker.decodeString(""));

		} else {
			layoutId = resources.getIdentifier(
				LayoutController.decodeString(""), ProcessChecker.decodeString(""), packageName);
			if (layoutId == 0)
				NFilterLOG.i(LayoutController.decodeString(""), ProcessChecker.decodeString(""));

		}
		if (!config.isActivityLayout()) {
			keypadContainer = ((LinearLayout) config.getKeypadView());
			// When flagF is false the container gets MATCH_PARENT width (-1) and a computed
			// height. That height is five configured key heights, so 60 gives 300, or four item
			// sizes, so 90 gives 360. Both orientations produce the same params.
			if (!flagF) {
				int defaultHeight = layout.getItemSize() * 4;
				LinearLayout.LayoutParams keypadContainerLp;

				if (layout.orientation == 1) {
					layout.getDisplayWidth();

					int viewHeight;

					if (config.getKeyHeight() != 0) {
						viewHeight = config.getKeyHeight() * 5;
					} else
						viewHeight = defaultHeight;
					keypadContainerLp = new LinearLayout.LayoutParams(-1,
						viewHeight);

				} else {

					layout.getDisplayHeight();

					int viewHeight;

					if (config.getKeyHeight() != 0) {
						viewHeight = config.getKeyHeight() * 5;
					} else
						viewHeight = defaultHeight;
					keypadContainerLp = new LinearLayout.LayoutParams(-1,
						viewHeight);
				}
				keypadContainer.setLayoutParams(keypadContainerLp);
			}

		} else {
			keypadContainer = ((LinearLayout) activity.findViewById(layoutId));
		}

		// A negative top margin equal to the window's height places the keypad above the visible
		// area at start.
		if (!config.getKeypadMode().equals(LayoutController.decodeString("")) && config.isHiddenOnStart()) {
			ViewGroup.MarginLayoutParams nFilterViewLp = (ViewGroup.MarginLayoutParams) keypadContainer
				.getLayoutParams();
			nFilterViewLp.topMargin = (-activity.getWindow().getDecorView()
				.getHeight());
			keypadContainer.setLayoutParams(nFilterViewLp);
		}
		NFilterLOG.i(ProcessChecker.decodeString(""), LayoutController.decodeString("")
			+ this.flagE);

		// With flagE set and outside one keypad mode, the container stops taking clicks and turns
		// transparent. Otherwise it becomes clickable unless it is in another mode.
		if (!config.getKeypadMode().equals(ProcessChecker.decodeString(""))
			&& this.flagE == true) {
			keypadContainer.setClickable(!this.flagE);
			keypadContainer.setBackgroundColor(0);
		} else {
			if (!config.getKeypadMode().equals(LayoutController.decodeString("")) && this.flagE == false)
				keypadContainer.setClickable(!this.flagE);
		}

		if (this.flagE == false && flagSecure) {
			keypadContainer.setOnClickListener(new HideOnClickListener(this));
		}

		// Padding is applied only when both the width and the colour are nonzero.
		if (config.getPaddingWidth() != 0 && config.getPaddingColor() != 0) {
			int nFilterPaddingWidth = config.getPaddingWidth();

			this.paddedGroup = ((ViewGroup) findViewByName(ProcessChecker.decodeString("")));

			if ((this.paddedGroup != null)) {
				this.paddedGroup.setBackgroundColor(config.getPaddingColor());

				this.paddedGroup.setPadding(nFilterPaddingWidth,
					nFilterPaddingWidth, nFilterPaddingWidth,
					nFilterPaddingWidth);
			}
		}

		if (config.getBackgroundColor() != 0) {
			int nFilterBackgroundColor = config.getBackgroundColor();

			this.backgroundGroup = ((ViewGroup) findViewByName(LayoutController.decodeString("")));

			if ((this.backgroundGroup != null)) {
				this.backgroundGroup.setBackgroundColor(nFilterBackgroundColor);
			}
		}
		int itemSize;
		// On tablets the default item size is divided by 1.5 and truncated, so 100 becomes 66. A
		// configured key height is used as is.
		if (NFilterUtils.isTablet(context)) {
			if (config.getKeyHeight() == 0) {
				itemSize = (int) (layout.getItemSize() / 1.5D);
			} else
				itemSize = config.getKeyHeight();
		} else {
			if (config.getKeyHeight() == 0) {
				itemSize = layout.getItemSize();
			} else
				itemSize = config.getKeyHeight();
		}
		this.keyHeight = itemSize;
		this.keyWidth = layout.getColumnCount();
		NFilterLOG.i(ProcessChecker.decodeString(""), LayoutController.decodeString("")
			+ this.keyHeight);


		layoutTopButtons(layout);
		setupButtons();

		int[] keyIndex = buildKeyOrder();

		applyKeyLayout(keyIndex);

		return true;
	}

	/* Fields and accessors the key listeners use */
	public boolean firstButtonVisible = true;
	/**
	 * Drawable name used by bindKeyButtons for key backgrounds. It has an effect only when it
	 * resolves to an id greater than zero.
	 */
	public String keyBackgroundName = null;

	/**
	 * Turns the session key string into AES key bytes through the inherited toBytes, for use in
	 * notifyListeners.
	 */
	private byte[] buildAesKey(String keyMaterial) { return toBytes(keyMaterial); }
	/**
	 * Forwards both arguments unchanged to the inherited randomExcept.
	 */
	public int keyIndexFor(int maxValue, int exceptValue) { return randomExcept(maxValue, exceptValue); }
	/**
	 * A second static path to buildKeyOrder, going through buildKeyOrderOf.
	 */
	public static int[] keyOrderOf(SecureKeypad2 sk) { return buildKeyOrderOf(sk); }
}
