/*
 * Acts as one mutable bag of keypad settings and entry buffers that an activity and its keypad
 * views share by reference. Values arrive in two ways: through the setters, which assign without
 * checks, and through direct writes to the protected fields by subclasses or classes in this
 * package, the only way the many getter-only fields can be filled. Nothing is copied on the way in
 * or out, so arrays, maps and views passed in or handed out stay shared with the caller. clear()
 * is the one step that wipes the entry buffers; every other value keeps its setting for the
 * object's lifetime.
 */
package com.melvivio.nfilter;

import android.view.View;

import com.melvivio.nfilter.command.view.NFilterOnClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 보안 키패드 view 들의 설정 객체. 키패드 Activity 가 intent 로 받은 값을 담아 키패드 view 에 넘기고,
 * 키패드 view 는 입력 중의 데이터(inputData, encryptedKeyData)도 여기에 둔다.
 * 값이 설정되지 않은 항목은 기본값(0, false, null, 빈 문자열·배열)을 돌려준다.
 */
public class KeypadConfig2
{
	/**
	 * Starts as an empty ArrayList, so addSpec never meets null; entries keep insertion order and
	 * duplicates are kept.
	 */
	protected List<String> specs = new ArrayList<String>();
	/**
	 * Most fields from here through ownLayout have a getter but no setter in this class; being
	 * protected, they can be assigned directly by subclasses or by classes in this package.
	 */
	protected int backgroundColor;
	protected int bottomMargin;
	protected int buttonSizeOverride;
	protected int deleteCount;
	protected int deleteFlag;
	protected int deleteMode;
	protected int fakeLayoutHeight;
	protected int fixedHeight;
	protected int heightOverride;
	protected int itemPadding;
	protected int keyCount;
	protected int keyHeight;
	protected int layoutType;
	protected int leftMargin;
	protected int offset;
	protected int overrideSize;
	protected int paddingColor;
	protected int paddingWidth;
	protected int rightMargin;
	protected int startLayout;
	protected int startValue;
	/**
	 * toolTipOffset and tooltipOffset are two separate fields that differ only in case, each with
	 * its own getter; assigning one leaves the other at 0.
	 */
	protected int toolTipOffset;
	protected int tooltipOffset;
	protected int topBarHeight;
	protected int topLayoutHeight;
	protected int widthRatio;
	protected int displayMode;
	protected int inputMode;
	/**
	 * Written by both setMaxDigits and setMaxKeys, so whichever ran last decides the value; it
	 * stays 0 until either is called.
	 */
	protected int maxLength;
	protected long keyboardMode;
	protected float scale;
	/**
	 * Boxed but initialised to 0, so all three getters that read it return 0 rather than null
	 * before any assignment.
	 */
	protected Integer keypadMode = 0;
	/**
	 * Also boxed with a 0L start; setKeypadType replaces it by parsing a decimal string.
	 */
	protected Long keypadType = 0L;
	protected String blankKeyImageName;
	protected String cancelButtonSize;
	protected String centerButtonSize;
	protected String clearButtonSize;
	protected String closeButtonSize;
	protected String deleteButtonSize;
	protected String deleteSize;
	protected String description;
	protected String enterSize;
	protected String eraseButtonSize;
	protected String extraSize;
	protected String fakeKey1Size;
	protected String fakeKey2Size;
	protected String fakeKey3Size;
	protected String hintText;
	protected String imageSuffix;
	protected String keyBackground;
	protected String keyBackgroundName;
	protected String keyBackgroundRes;
	protected String keyImageName;
	protected String label;
	protected String leftButtonSize;
	protected String optionButtonSize;
	protected String rightButtonSize;
	protected String startButtonSize;
	protected String submitButtonSize;
	protected String title;
	protected String topButtonSize;
	protected String publicKey;
	protected String serverKey;
	protected String keyString;
	protected String encryptionKey;
	/**
	 * These six strings start as empty strings rather than null, so callers can call length() or
	 * equals() on them without a null check until someone assigns null.
	 */
	protected String clearText = "";
	protected String containerId = "";
	protected String containerType = "";
	protected String keyFileName = "";
	protected String modeName = "";
	protected String viewMode = "";
	/**
	 * Each of these six arrays has exactly two slots, both null until filled; their getters hand
	 * out the array itself, so writing into it changes this config.
	 */
	protected String[] deleteButtonImages = new String[2];
	protected String[] enterButtonImages = new String[2];
	protected String[] keyColors = new String[2];
	protected String[] resetButtonImages = new String[2];
	protected String[] keysA = new String[2];
	protected String[] keysB = new String[2];
	/**
	 * Unlike the two-slot arrays, layoutRules and labels stay null until assigned, so
	 * getLayoutRules and getLabels can return null.
	 */
	protected int[] layoutRules;
	protected HashMap<Integer, String> labels;
	/**
	 * clear() does not touch these view references; they stay set until reassigned.
	 */
	protected View container;
	protected View containerView;
	protected View keypadView;
	protected View parentView;
	protected View rootView;
	protected View targetView;
	/**
	 * The only reference-typed setting that clear() resets; it has a getter but no setter in this
	 * class.
	 */
	protected NFilterOnClickListener onClickListener;
	/**
	 * These five buffers start as zero-length arrays, never null; clear() wipes four of them but
	 * leaves fieldName as it is.
	 */
	protected byte[] encodedData = new byte[0];
	protected byte[] encryptedKeyData = new byte[0];
	protected byte[] inputData = new byte[0];
	protected byte[] keyData = new byte[0];
	protected byte[] fieldName = new byte[0];
	/**
	 * encKey has no initial array and is not touched by clear(), so getEncKey returns null until
	 * something assigns it.
	 */
	protected byte[] encKey;
	protected boolean extraButtons;
	protected boolean activityLayout;
	protected boolean activityMode;
	protected boolean alternateLayout;
	protected boolean autoHideEnabled;
	protected boolean bufferedInput;
	protected boolean cancelTouchOnRelease;
	protected boolean customView;
	protected boolean dialogEnabled;
	protected boolean directEncryption;
	protected boolean encryptedKeys;
	protected boolean encryptedOnly;
	protected boolean fixedLayout;
	protected boolean fixedSize;
	protected boolean flagA;
	protected boolean flagE;
	protected boolean flagF;
	protected boolean flagI;
	protected boolean flagK;
	protected boolean flagL;
	protected boolean gestureEnabled;
	protected boolean hiddenOnStart;
	protected boolean highlightEnabled;
	protected boolean layoutDisabled;
	protected boolean marginAdjusted;
	protected boolean normalDataEnabled;
	protected boolean offscreen;
	protected boolean overlayMode;
	protected boolean plainData;
	protected boolean plainDataEnabled;
	protected boolean plainNormal;
	protected boolean plainNormalDataEnabled;
	protected boolean plainNormalMode;
	protected boolean prefixOmitted;
	protected boolean rawMode;
	protected boolean scaleFixed;
	protected boolean secure;
	protected boolean secured;
	protected boolean sendPlain;
	protected boolean shuffleEnabled;
	protected boolean shuffleMode;
	protected boolean sizeFixed;
	protected boolean soundDisabled;
	protected boolean soundEffectsDisabled;
	protected boolean soundEffectsOff;
	protected boolean talkbackViaSpeaker;
	/**
	 * Three tooltip flags live side by side (toolTipEnabled, tooltipEnabled, tooltipViewEnabled);
	 * each getter reads only its own field.
	 */
	protected boolean toolTipEnabled;
	protected boolean tooltipEnabled;
	protected boolean tooltipViewEnabled;
	protected boolean touchListenerMode;
	protected boolean viewModeFlag;
	protected boolean encPrefixSkipped;
	protected boolean startHidden;
	protected boolean touchInput;
	protected boolean touchListener;
	protected boolean ownLayout;
	/**
	 * From here to the end the fields have setters but no getters in this class; they are read by
	 * subclasses or package classes, as KeypadConfig does with seedValue.
	 */
	protected boolean allowBack;
	protected boolean allowCancel;
	protected boolean allowCopy;
	protected boolean allowTouch;
	protected String backgroundName;
	protected String base64Data;
	protected byte[] byPassMode;
	protected int charCount;
	protected boolean clearOnFocus;
	protected int colorIndex;
	protected String configName;
	protected int cryptoMode;
	protected boolean disableCapture;
	protected boolean encrypted;
	protected byte[] encryptedData;
	protected boolean encryptedMode;
	protected String[] extraKeys;
	protected HashMap<Integer, String> extraParams;
	protected String extraText;
	protected String[] extraValues;
	protected boolean feedbackEnabled;
	protected boolean focusOnStart;
	protected String fontName;
	protected int gravity;
	protected boolean hideKeys;
	protected String hintAlt;
	protected boolean ignoreWhitespace;
	protected String initialDigits;
	/**
	 * Starts null; clear() zero-fills it if present and then sets it back to null, the same as
	 * encryptedData.
	 */
	protected byte[] keyBytes;
	protected byte[] keyDefinitions;
	protected int keyGap;
	protected String[] keyLabels;
	protected String keyLayout;
	protected HashMap<Integer, String> keyMap;
	protected int keyPadding;
	protected int keyStyle;
	protected String[] keyValues;
	protected int keyboardType;
	protected String[] labelsA;
	protected String[] labelsB;
	protected String layoutMode;
	protected String layoutTag;
	protected String leftSizeSpec;
	protected boolean maskInput;
	protected int maskMode;
	protected boolean masked;
	protected int minLength;
	protected byte[] nameFilter;
	protected String nameTag;
	protected boolean pinMode;
	protected String prefix;
	protected boolean randomLayout;
	protected boolean reuseActivity;
	protected boolean reuseSession;
	protected boolean reverseOrder;
	protected boolean secureInput;
	/**
	 * Byte form of the seed, set by either setSeed overload; it is distinct from seedValue, which
	 * KeypadConfig.getSeed returns.
	 */
	protected byte[] seed;
	protected long seedValue;
	protected String sessionKey;
	protected String sizeSpec;
	protected boolean splitFields;
	protected boolean strictLength;
	protected String subText;
	protected int textColor;
	protected float textScale;
	protected int timeout;
	protected boolean titleVisible;
	protected float touchScale;
	protected boolean useCustomKeys;
	protected boolean useMask;
	protected boolean useRandom;
	protected boolean vibrate;

	/**
	 * Decodes a hidden string of this package. Every encoded literal in this tree is blank and the
	 * key of this decoder is not in it, so the text is returned as it is.
	 */
	public static String decode (String encoded) {
		return encoded;
	}

	/**
	 * Decodes a hidden string of this package (see {@link #decode(String)}).
	 */
	public static String decodeString (String encoded) {
		// Same identity behaviour as decode; since the argument is returned untouched, a null
		// input comes back as null.
		return encoded;
	}

	/**
	 * 입력 중의 데이터와 키를 지운다.
	 */
	public void clear () {
		// Arrays.fill works in place, so any caller still holding one of these arrays, for example
		// from getInputData or as a setter's argument, sees zeros afterwards instead of the
		// entered bytes; the null check is needed because keyBytes and encryptedData start null
		// and are put back to null below.
		for (byte[] data : new byte[][] { inputData, encryptedKeyData, encodedData, keyData, keyBytes, encryptedData })
			if (data != null)
				Arrays.fill(data, (byte) 0);
		// Fresh zero-length arrays restore the starting state, so getInputData and the other three
		// getters return length 0, not null, after a clear.
		inputData = new byte[0];
		encryptedKeyData = new byte[0];
		encodedData = new byte[0];
		keyData = new byte[0];
		// These two go back to null, their starting value, rather than to empty arrays.
		keyBytes = null;
		encryptedData = null;
		// Dropping the listener makes getOnClickListener return null until one is assigned again;
		// all other settings, including fieldName and encKey, keep their values.
		onClickListener = null;
	}

	/**
	 * 입력 칸 뒤에 붙는 표시 문자열을 더한다.
	 */
	public void addSpec (String spec) {
		// Appends with no null or duplicate check; calling addSpec("a") twice leaves the list as
		// [a, a].
		specs.add(spec);
	}

	public int getBackgroundColor () {
		return this.backgroundColor;
	}

	public String getBlankKeyImageName () {
		return this.blankKeyImageName;
	}

	public int getBottomMargin () {
		return this.bottomMargin;
	}

	public int getButtonSizeOverride () {
		return this.buttonSizeOverride;
	}

	public String getCancelButtonSize () {
		return this.cancelButtonSize;
	}

	public String getCenterButtonSize () {
		return this.centerButtonSize;
	}

	public String getClearButtonSize () {
		return this.clearButtonSize;
	}

	public String getClearText () {
		return this.clearText;
	}

	public String getCloseButtonSize () {
		return this.closeButtonSize;
	}

	public View getContainer () {
		return this.container;
	}

	public String getContainerId () {
		return this.containerId;
	}

	public String getContainerType () {
		return this.containerType;
	}

	public View getContainerView () {
		return this.containerView;
	}

	/**
	 * Returns the internal two-slot array; for example, getDeleteButtonImages()[0] = x changes
	 * what the next caller sees.
	 */
	public String[] getDeleteButtonImages () {
		return this.deleteButtonImages;
	}

	public String getDeleteButtonSize () {
		return this.deleteButtonSize;
	}

	public int getDeleteCount () {
		return this.deleteCount;
	}

	public int getDeleteFlag () {
		return this.deleteFlag;
	}

	public int getDeleteMode () {
		return this.deleteMode;
	}

	/**
	 * deleteSize and deleteButtonSize are different fields; this getter reads the former.
	 */
	public String getDeleteSize () {
		return this.deleteSize;
	}

	public String getDescription () {
		return this.description;
	}

	public int getDisplayMode () {
		return this.displayMode;
	}

	public byte[] getEncKey () {
		return this.encKey;
	}

	/**
	 * Returns the live buffer; after clear() it returns a new empty array, while a reference taken
	 * earlier now holds zeros.
	 */
	public byte[] getEncodedData () {
		return this.encodedData;
	}

	/**
	 * Returns the same array setEncryptedKeyData stored, with no copy; if that caller reuses or
	 * wipes its array, this getter sees the change.
	 */
	public byte[] getEncryptedKeyData () {
		return this.encryptedKeyData;
	}

	public String getEncryptionKey () {
		return this.encryptionKey;
	}

	/**
	 * The same two-slot, by-reference array as the other image getters; only indexes 0 and 1 are
	 * valid, and index 2 throws ArrayIndexOutOfBoundsException.
	 */
	public String[] getEnterButtonImages () {
		return this.enterButtonImages;
	}

	public String getEnterSize () {
		return this.enterSize;
	}

	public String getEraseButtonSize () {
		return this.eraseButtonSize;
	}

	public String getExtraSize () {
		return this.extraSize;
	}

	public String getFakeKey1Size () {
		return this.fakeKey1Size;
	}

	public String getFakeKey2Size () {
		return this.fakeKey2Size;
	}

	public String getFakeKey3Size () {
		return this.fakeKey3Size;
	}

	public int getFakeLayoutHeight () {
		return this.fakeLayoutHeight;
	}

	public byte[] getFieldName () {
		return this.fieldName;
	}

	public int getFixedHeight () {
		return this.fixedHeight;
	}

	public int getHeightOverride () {
		return this.heightOverride;
	}

	public String getHintText () {
		return this.hintText;
	}

	public String getImageSuffix () {
		return this.imageSuffix;
	}

	/**
	 * Returns whatever array the last of the six inputData writers stored, or the empty array left
	 * by clear().
	 */
	public byte[] getInputData () {
		return this.inputData;
	}

	/**
	 * Like displayMode, keyCount and keyHeight, inputMode has both a getter and a setter in this
	 * class.
	 */
	public int getInputMode () {
		return this.inputMode;
	}

	public int getItemPadding () {
		return this.itemPadding;
	}

	public String getKeyBackground () {
		return this.keyBackground;
	}

	public String getKeyBackgroundName () {
		return this.keyBackgroundName;
	}

	public String getKeyBackgroundRes () {
		return this.keyBackgroundRes;
	}

	public String[] getKeyColors () {
		return this.keyColors;
	}

	public int getKeyCount () {
		return this.keyCount;
	}

	public byte[] getKeyData () {
		return this.keyData;
	}

	public String getKeyFileName () {
		return this.keyFileName;
	}

	public int getKeyHeight () {
		return this.keyHeight;
	}

	public String getKeyImageName () {
		return this.keyImageName;
	}

	public String getKeyString () {
		return this.keyString;
	}

	public long getKeyboardMode () {
		return this.keyboardMode;
	}

	public Integer getKeypadMode () {
		return this.keypadMode;
	}

	public Long getKeypadType () {
		return this.keypadType;
	}

	public View getKeypadView () {
		return this.keypadView;
	}

	/**
	 * keysA and keysB are separate two-slot arrays; filling one does not affect the other.
	 */
	public String[] getKeysA () {
		return this.keysA;
	}

	public String[] getKeysB () {
		return this.keysB;
	}

	public String getLabel () {
		return this.label;
	}

	public HashMap<Integer, String> getLabels () {
		return this.labels;
	}

	public int[] getLayoutRules () {
		return this.layoutRules;
	}

	public int getLayoutType () {
		return this.layoutType;
	}

	public String getLeftButtonSize () {
		return this.leftButtonSize;
	}

	public int getLeftMargin () {
		return this.leftMargin;
	}

	public int getMaxLength () {
		return this.maxLength;
	}

	/**
	 * Alias of getKeypadMode: reads the same keypadMode field.
	 */
	public Integer getMode () {
		return this.keypadMode;
	}

	public String getModeName () {
		return this.modeName;
	}

	public int getOffset () {
		return this.offset;
	}

	public NFilterOnClickListener getOnClickListener () {
		return this.onClickListener;
	}

	public String getOptionButtonSize () {
		return this.optionButtonSize;
	}

	public int getOverrideSize () {
		return this.overrideSize;
	}

	public int getPaddingColor () {
		return this.paddingColor;
	}

	public int getPaddingWidth () {
		return this.paddingWidth;
	}

	public View getParentView () {
		return this.parentView;
	}

	public String getPublicKey () {
		return this.publicKey;
	}

	public String[] getResetButtonImages () {
		return this.resetButtonImages;
	}

	public String getRightButtonSize () {
		return this.rightButtonSize;
	}

	public int getRightMargin () {
		return this.rightMargin;
	}

	public View getRootView () {
		return this.rootView;
	}

	public float getScale () {
		return this.scale;
	}

	public String getServerKey () {
		return this.serverKey;
	}

	public String getStartButtonSize () {
		return this.startButtonSize;
	}

	public int getStartLayout () {
		return this.startLayout;
	}

	public int getStartValue () {
		return this.startValue;
	}

	public String getSubmitButtonSize () {
		return this.submitButtonSize;
	}

	public View getTargetView () {
		return this.targetView;
	}

	public String getTitle () {
		return this.title;
	}

	public int getToolTipOffset () {
		return this.toolTipOffset;
	}

	public int getTooltipOffset () {
		return this.tooltipOffset;
	}

	public int getTopBarHeight () {
		return this.topBarHeight;
	}

	public String getTopButtonSize () {
		return this.topButtonSize;
	}

	public int getTopLayoutHeight () {
		return this.topLayoutHeight;
	}

	/**
	 * A third alias for keypadMode, giving the same result as getKeypadMode and getMode.
	 */
	public Integer getValue () {
		return this.keypadMode;
	}

	public String getViewMode () {
		return this.viewMode;
	}

	public int getWidthRatio () {
		return this.widthRatio;
	}

	public boolean hasExtraButtons () {
		return this.extraButtons;
	}

	public boolean isActivityLayout () {
		return this.activityLayout;
	}

	public boolean isActivityMode () {
		return this.activityMode;
	}

	public boolean isAlternateLayout () {
		return this.alternateLayout;
	}

	public boolean isAutoHideEnabled () {
		return this.autoHideEnabled;
	}

	public boolean isBufferedInput () {
		return this.bufferedInput;
	}

	public boolean isCancelTouchOnRelease () {
		return this.cancelTouchOnRelease;
	}

	public boolean isCustomView () {
		return this.customView;
	}

	public boolean isDialogEnabled () {
		return this.dialogEnabled;
	}

	public boolean isDirectEncryption () {
		return this.directEncryption;
	}

	public boolean isEncryptedKeys () {
		return this.encryptedKeys;
	}

	public boolean isEncryptedOnly () {
		return this.encryptedOnly;
	}

	public boolean isFixedLayout () {
		return this.fixedLayout;
	}

	/**
	 * fixedSize and sizeFixed are separate fields, read by isFixedSize and isSizeFixed
	 * respectively.
	 */
	public boolean isFixedSize () {
		return this.fixedSize;
	}

	public boolean isFlagA () {
		return this.flagA;
	}

	public boolean isFlagE () {
		return this.flagE;
	}

	public boolean isFlagF () {
		return this.flagF;
	}

	public boolean isFlagI () {
		return this.flagI;
	}

	public boolean isFlagK () {
		return this.flagK;
	}

	public boolean isFlagL () {
		return this.flagL;
	}

	public boolean isGestureEnabled () {
		return this.gestureEnabled;
	}

	public boolean isHiddenOnStart () {
		return this.hiddenOnStart;
	}

	public boolean isHighlightEnabled () {
		return this.highlightEnabled;
	}

	public boolean isLayoutDisabled () {
		return this.layoutDisabled;
	}

	public boolean isMarginAdjusted () {
		return this.marginAdjusted;
	}

	public boolean isNormalDataEnabled () {
		return this.normalDataEnabled;
	}

	public boolean isOffscreen () {
		return this.offscreen;
	}

	public boolean isOverlayMode () {
		return this.overlayMode;
	}

	/**
	 * Five separate plain-data flags follow (plainData, plainDataEnabled, plainNormal,
	 * plainNormalDataEnabled, plainNormalMode); none is derived from another.
	 */
	public boolean isPlainData () {
		return this.plainData;
	}

	public boolean isPlainDataEnabled () {
		return this.plainDataEnabled;
	}

	public boolean isPlainNormal () {
		return this.plainNormal;
	}

	public boolean isPlainNormalDataEnabled () {
		return this.plainNormalDataEnabled;
	}

	public boolean isPlainNormalMode () {
		return this.plainNormalMode;
	}

	public boolean isPrefixOmitted () {
		return this.prefixOmitted;
	}

	public boolean isRawMode () {
		return this.rawMode;
	}

	public boolean isScaleFixed () {
		return this.scaleFixed;
	}

	/**
	 * secure and secured are two independent flags; isSecure reads only the first.
	 */
	public boolean isSecure () {
		return this.secure;
	}

	public boolean isSecured () {
		return this.secured;
	}

	public boolean isSendPlain () {
		return this.sendPlain;
	}

	/**
	 * shuffleEnabled and shuffleMode are independent flags with separate getters.
	 */
	public boolean isShuffleEnabled () {
		return this.shuffleEnabled;
	}

	public boolean isShuffleMode () {
		return this.shuffleMode;
	}

	public boolean isSizeFixed () {
		return this.sizeFixed;
	}

	/**
	 * The three sound flags (soundDisabled, soundEffectsDisabled, soundEffectsOff) are stored
	 * separately, and each getter returns only its own.
	 */
	public boolean isSoundDisabled () {
		return this.soundDisabled;
	}

	public boolean isSoundEffectsDisabled () {
		return this.soundEffectsDisabled;
	}

	public boolean isSoundEffectsOff () {
		return this.soundEffectsOff;
	}

	public boolean isTalkbackViaSpeaker () {
		return this.talkbackViaSpeaker;
	}

	public boolean isToolTipEnabled () {
		return this.toolTipEnabled;
	}

	public boolean isTooltipEnabled () {
		return this.tooltipEnabled;
	}

	public boolean isTooltipViewEnabled () {
		return this.tooltipViewEnabled;
	}

	public boolean isTouchListenerMode () {
		return this.touchListenerMode;
	}

	/**
	 * Reads the boolean viewModeFlag, which is separate from the viewMode string that getViewMode
	 * returns.
	 */
	public boolean isViewMode () {
		return this.viewModeFlag;
	}

	/**
	 * Reads encPrefixSkipped; startHidden, touchInput, touchListener and ownLayout below likewise
	 * have getters named startsHidden, useTouchInput, useTouchListener and usesOwnLayout.
	 */
	public boolean skipEncPrefix () {
		return this.encPrefixSkipped;
	}

	public boolean startsHidden () {
		return this.startHidden;
	}

	public boolean useTouchInput () {
		return this.touchInput;
	}

	public boolean useTouchListener () {
		return this.touchListener;
	}

	public boolean usesOwnLayout () {
		return this.ownLayout;
	}

	/**
	 * Setters from here through setVibrate assign the value as given, with no validation; arrays
	 * and maps are stored by reference.
	 */
	public void setAllowBack (boolean value) {
		this.allowBack = value;
	}

	public void setAllowCancel (boolean value) {
		this.allowCancel = value;
	}

	public void setAllowCopy (boolean value) {
		this.allowCopy = value;
	}

	public void setAllowTouch (boolean value) {
		this.allowTouch = value;
	}

	public void setBackgroundName (String value) {
		this.backgroundName = value;
	}

	public void setBase64Data (String value) {
		this.base64Data = value;
	}

	public void setByPassMode (byte[] value) {
		this.byPassMode = value;
	}

	public void setCharCount (int value) {
		this.charCount = value;
	}

	public void setClearOnFocus (boolean value) {
		this.clearOnFocus = value;
	}

	public void setColorIndex (int value) {
		this.colorIndex = value;
	}

	public void setConfigName (String value) {
		this.configName = value;
	}

	public void setCryptoMode (int value) {
		this.cryptoMode = value;
	}

	public void setDisableCapture (boolean value) {
		this.disableCapture = value;
	}

	public void setDisplayMode (int value) {
		this.displayMode = value;
	}

	public void setEncrypted (boolean value) {
		this.encrypted = value;
	}

	public void setEncryptedData (byte[] value) {
		this.encryptedData = value;
	}

	/**
	 * Because the caller's array is stored, a later clear() zero-fills that caller's array too.
	 */
	public void setEncryptedKeyData (byte[] value) {
		this.encryptedKeyData = value;
	}

	public void setEncryptedMode (boolean value) {
		this.encryptedMode = value;
	}

	public void setExtraKeys (String[] value) {
		this.extraKeys = value;
	}

	/**
	 * The map is stored as given, so later puts by the caller show up in extraParams.
	 */
	public void setExtraParams (HashMap<Integer, String> value) {
		this.extraParams = value;
	}

	public void setExtraText (String value) {
		this.extraText = value;
	}

	public void setExtraValues (String[] value) {
		this.extraValues = value;
	}

	public void setFeedbackEnabled (boolean value) {
		this.feedbackEnabled = value;
	}

	/**
	 * fieldName is not reset by clear(), so a value set here survives it.
	 */
	public void setFieldName (byte[] value) {
		this.fieldName = value;
	}

	public void setFocusOnStart (boolean value) {
		this.focusOnStart = value;
	}

	public void setFontName (String value) {
		this.fontName = value;
	}

	public void setGravity (int value) {
		this.gravity = value;
	}

	public void setHideKeys (boolean value) {
		this.hideKeys = value;
	}

	public void setHintAlt (String value) {
		this.hintAlt = value;
	}

	public void setIgnoreWhitespace (boolean value) {
		this.ignoreWhitespace = value;
	}

	public void setInitialDigits (String value) {
		this.initialDigits = value;
	}

	/**
	 * setInput, setInputData, setPlainBytes, storeBytes, submit and update all do the same thing:
	 * replace inputData with the given reference.
	 */
	public void setInput (byte[] value) {
		this.inputData = value;
	}

	public void setInputData (byte[] value) {
		this.inputData = value;
	}

	public void setInputMode (int value) {
		this.inputMode = value;
	}

	/**
	 * keyBytes is one of the arrays clear() zero-fills, so the array passed here is wiped on
	 * clear.
	 */
	public void setKeyBytes (byte[] value) {
		this.keyBytes = value;
	}

	public void setKeyCount (int value) {
		this.keyCount = value;
	}

	public void setKeyDefinitions (byte[] value) {
		this.keyDefinitions = value;
	}

	public void setKeyGap (int value) {
		this.keyGap = value;
	}

	public void setKeyHeight (int value) {
		this.keyHeight = value;
	}

	public void setKeyLabels (String[] value) {
		this.keyLabels = value;
	}

	public void setKeyLayout (String value) {
		this.keyLayout = value;
	}

	public void setKeyMap (HashMap<Integer, String> value) {
		this.keyMap = value;
	}

	public void setKeyPadding (int value) {
		this.keyPadding = value;
	}

	public void setKeyStyle (int value) {
		this.keyStyle = value;
	}

	public void setKeyValues (String[] value) {
		this.keyValues = value;
	}

	public void setKeyboardType (int value) {
		this.keyboardType = value;
	}

	public void setLabelsA (String[] value) {
		this.labelsA = value;
	}

	public void setLabelsB (String[] value) {
		this.labelsB = value;
	}

	public void setLayoutMode (String value) {
		this.layoutMode = value;
	}

	public void setLayoutTag (String value) {
		this.layoutTag = value;
	}

	public void setLeftSizeSpec (String value) {
		this.leftSizeSpec = value;
	}

	public void setMaskInput (boolean value) {
		this.maskInput = value;
	}

	public void setMaskMode (int value) {
		this.maskMode = value;
	}

	public void setMasked (boolean value) {
		this.masked = value;
	}

	/**
	 * setMaxDigits and setMaxKeys both write maxLength; for example, setMaxDigits(6) followed by
	 * setMaxKeys(4) leaves getMaxLength() at 4.
	 */
	public void setMaxDigits (int value) {
		this.maxLength = value;
	}

	public void setMaxKeys (int value) {
		this.maxLength = value;
	}

	public void setMinLength (int value) {
		this.minLength = value;
	}

	public void setModeName (String value) {
		this.modeName = value;
	}

	public void setNameFilter (byte[] value) {
		this.nameFilter = value;
	}

	public void setNameTag (String value) {
		this.nameTag = value;
	}

	public void setPinMode (boolean value) {
		this.pinMode = value;
	}

	/**
	 * Another plain writer of inputData; nothing is encoded or copied here.
	 */
	public void setPlainBytes (byte[] value) {
		this.inputData = value;
	}

	public void setPrefix (String value) {
		this.prefix = value;
	}

	public void setRandomLayout (boolean value) {
		this.randomLayout = value;
	}

	public void setReuseActivity (boolean value) {
		this.reuseActivity = value;
	}

	public void setReuseSession (boolean value) {
		this.reuseSession = value;
	}

	public void setReverseOrder (boolean value) {
		this.reverseOrder = value;
	}

	public void setSecureInput (boolean value) {
		this.secureInput = value;
	}

	/**
	 * Keeps the given array itself, so a later change by the caller shows up here.
	 */
	public void setSeed (byte[] value) {
		this.seed = value;
	}

	/**
	 * Sets the long that KeypadConfig.getSeed reads; setting the byte seed does not change it.
	 */
	public void setSeedValue (long value) {
		this.seedValue = value;
	}

	public void setSessionKey (String value) {
		this.sessionKey = value;
	}

	public void setSizeSpec (String value) {
		this.sizeSpec = value;
	}

	public void setSplitFields (boolean value) {
		this.splitFields = value;
	}

	public void setStrictLength (boolean value) {
		this.strictLength = value;
	}

	public void setSubText (String value) {
		this.subText = value;
	}

	public void setTextColor (int value) {
		this.textColor = value;
	}

	public void setTextScale (float value) {
		this.textScale = value;
	}

	public void setTimeout (int value) {
		this.timeout = value;
	}

	public void setTitleVisible (boolean value) {
		this.titleVisible = value;
	}

	public void setTouchScale (float value) {
		this.touchScale = value;
	}

	public void setUseCustomKeys (boolean value) {
		this.useCustomKeys = value;
	}

	public void setUseMask (boolean value) {
		this.useMask = value;
	}

	public void setUseRandom (boolean value) {
		this.useRandom = value;
	}

	public void setVibrate (boolean value) {
		this.vibrate = value;
	}

	/**
	 * storeBytes, submit and update each only replace inputData; none of them starts any further
	 * processing in this class.
	 */
	public void storeBytes (byte[] value) {
		this.inputData = value;
	}

	public void submit (byte[] value) {
		this.inputData = value;
	}

	public void update (byte[] value) {
		this.inputData = value;
	}

	/**
	 * Encodes with String.getBytes(), which uses the platform default charset, so "ab" gives two
	 * bytes; a null argument stores null rather than throwing.
	 */
	public void setSeed (String value) {
		this.seed = value == null ? null : value.getBytes();
	}

	/**
	 * Long.valueOf parses decimal text: "3" gives 3L, while null or "3a" throws
	 * NumberFormatException and leaves keypadType unchanged.
	 */
	public void setKeypadType (String value) {
		this.keypadType = Long.valueOf(value);
	}
}
