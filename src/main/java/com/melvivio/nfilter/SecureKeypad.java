/*
 * Implements an on-screen secure keypad. The constructor copies settings from the config and sizes
 * the input buffers. needsUpdate then shuffles the key-position table, resolves the tooltip
 * container and sizes the layout. It wires the control buttons and calls transitionToMode, which
 * picks one of four 36-entry key tables and lets bindButtons attach images, tags and listeners to
 * every key button. A key press goes through onKeyClick, which turns the button tag into one key
 * byte, stores a transformed copy in keyBuffer and passes the buffer to notifyListeners.
 * notifyListeners hands a new transfer object to every registered listener. The long field state
 * decides which table, tag format and image names are in use, and static accessors let the
 * listener classes reach private members.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Debug;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.melvivio.nfilter.command.view.NFilterOnClickListener;
import com.melvivio.nfilter.command.view.NFilterTO;
import com.melvivio.nfilter.command.view.NFilterToolTipView;
import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

import java.util.Arrays;

/**
 * 암호화된 키패드 입력을 제공하는 보안 키패드 클래스.
 */
public class SecureKeypad extends NFilterView {

	/**
	 * Enlarged-key popup created by showPopupAt when showGuide is false; hideTooltips dismisses it
	 * and sets it back to null.
	 */
	private PopupWindow popupWindow;
	private ImageButton toggleButton;
	private ImageButton shiftButton;
	/**
	 * Guide popup created by showPopupAt when showGuide is true; hideTooltips dismisses and clears
	 * it the same way as popupWindow.
	 */
	private PopupWindow tooltipWindow;
	private ImageButton helpButton;
	/**
	 * Created only when config.isGestureEnabled() in initButtons, so it stays null otherwise;
	 * listener classes reach it through getGestureDetector.
	 */
	private GestureDetector gestureDetector;
	private ImageButton cancelButton;
	private ImageButton enterButton;
	private ImageButton backButton;
	/**
	 * Copied from the clearBuffer argument of transitionToMode just before bindButtons runs; when
	 * true and IsAckNoti is set, bindButtons empties the input after binding the keys.
	 */
	private boolean pendingReset = false;

	/** 현재 키패드 상태 (-4249568308525616876L, -6247240307665525874L, -7938207085153043026L) */
	private long state = -4249568308525616876L;
	/**
	 * Replaced by config.getSeed() in both constructors. initButtons compares it against this
	 * starting value to choose the toggle image and to decide whether the help button is shown.
	 */
	private long seed = 4634733121445232331L;
	/**
	 * Selects the offset formula in getTagOffset and becomes the last piece of every key tag: 1001
	 * for the numeric table, 2001 or 2002 for the second table depending on useAlphabet, and 3001
	 * for fixedKeys.
	 */
	private int tagMode = 1001;

	/**
	 * Each key table has four rows of 10, 10, 9 and 7 labels, 36 in all, which matches the 36
	 * button slots; getTagBytes reads the label at the row and column parsed from a button tag.
	 */
	private final String[][] numericKeys;
	private final String[][] alphaKeys;
	private final String[][] symbolKeys;
	private final String[][] fixedKeys;

	/**
	 * Height applied to key and control buttons; needsUpdate and layoutKeypad take it from
	 * config.getKeyHeight(), or from the layout's item size when that is 0.
	 */
	private int buttonHeight = 0;
	private int buttonSpacing = 0;
	/**
	 * Per-occurrence extra margin in layoutButton, taken from layout.getHalfColumns(); the extra
	 * margin is marginStep times the number of matches counted there.
	 */
	private int marginStep = 0;
	/**
	 * Maximum input length, replaced by config.getMaxLength() before the buffers are allocated;
	 * isEntryValid refuses further keys once bufferIndex + 1 reaches it.
	 */
	private int SOFT_KEY_SIZE = 64;

	/**
	 * Base64 strings that notifyListeners places between the prefix and the encoded key data when
	 * direct encryption is off.
	 */
	private String encodedPlainData;
	private String encodedDummyData;
	/**
	 * Set and read only through the static setBusy and isBusy accessors; nothing in this class
	 * reads it.
	 */
	private boolean busy = false;
	/**
	 * One transformed byte per entered key; only slots 0 to bufferIndex hold live input, and
	 * onStop, bindButtons and release zero slots as keys are removed.
	 */
	private byte[] keyBuffer = null;
	/**
	 * Padded per-key strings built by onKeyClick when direct encryption is off; their
	 * concatenation is stored in the config as the encrypted key data.
	 */
	private String[] keyStrings = null;
	private char[] oldKeyBuffer = null;
	/**
	 * Index of the last entered key, with -1 meaning empty. onKeyClick increments it before
	 * writing, so the first key lands in slot 0.
	 */
	private int bufferIndex = -1;
	private boolean showPlainText = false;
	/**
	 * Set by onStop when a key is removed and config.getDeleteMode() is not 0, reset to false by
	 * the next key press, and passed to listeners in the transfer object.
	 */
	private boolean deleting = false;

	private ImageButton keypadToggle = null;

	private String tooltipText = "";

	/**
	 * Used while state is -6247240307665525874L to choose symbolKeys over alphaKeys, tag mode 2002
	 * over 2001, and a different fallback image prefix.
	 */
	private boolean useAlphabet = false;
	/**
	 * When true, onKeyClick embeds the real key byte in the padded string, and notifyListeners
	 * adds base64 plain data and AES data to the transfer object.
	 */
	private boolean boIsSecureC = false;
	private boolean boTalkBack = false;
	private boolean boIsOldAPI = false;
	/**
	 * Copied from layout.orientation in needsUpdate; layoutButton and setButtonLayoutSize branch
	 * on values 1 and 2, and layoutButton skips margin changes for any other value.
	 */
	private int layoutMode = -1;
	/**
	 * 95 shuffled values from readRandomIndices; findCharFromTag maps a key's tag offset to its
	 * position in this array.
	 */
	private int[] keyPositions = null;
	private boolean boIsScreenTalk = false;
	/**
	 * When false, notifyListeners drops key code 1000 and needsUpdate switches modes without
	 * clearing the buffer.
	 */
	private boolean IsAckNoti = true;
	private String tempTitle = null;
	/**
	 * ViewGroup that hosts the tooltip view; it comes from config.getContainerView() in non-view
	 * mode and from this view's own hierarchy in view mode. Many methods dereference it without
	 * checks, so it must be set first.
	 */
	private ViewGroup container = null;
	private NFilterToolTipView tooltipView = null;
	/**
	 * Lets layoutButton log the first button's original right margin only once across all buttons.
	 */
	private boolean marginFlag = false;
	/**
	 * Stored and returned only through the static getDisplayIndex and setDisplayIndex accessors.
	 */
	private int displayIndex = -1;

	/**
	 * Both listener objects are built with a reference to this keypad during field initialisation
	 * and are attached to gestureDetector in initButtons.
	 */
	private GestureDetector.OnGestureListener gestureListener = new TouchHandler(this);
	private GestureDetector.OnDoubleTapListener doubleTapListener = new EditorDoubleTapListener(this);

	/**
	 * 보안 키패드 생성자.
	 * 
	 * @param context 부모 Context
	 * @param config 키패드 설정
	 */
	public SecureKeypad(Context context, KeypadConfig config) {
		// Both constructors follow the same steps: build the four key tables, precompute the
		// encoded strings, size the buffers from the config and copy the config flags into fields.
		super(context, config);

		numericKeys = new String[][] {
				{ ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""),
						ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""),
						ProcessChecker.decodeString(""), NativeCrypto.decodeString("") },
				{ ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""),
						ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""),
						ProcessChecker.decodeString(""), NativeCrypto.decodeString("") },
				{ ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""),
						ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""),
						ProcessChecker.decodeString("") },
				{ NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""),
						NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString("") } };

		alphaKeys = new String[][] {
				{ ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""),
						ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""),
						ProcessChecker.decodeString(""), NativeCrypto.decodeString("") },
				{ ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""),
						ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""),
						ProcessChecker.decodeString(""), NativeCrypto.decodeString("") },
				{ ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""),
						ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""),
						ProcessChecker.decodeString("") },
				{ NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""),
						NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString("") } };

		symbolKeys = new String[][] {
				{ ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""),
						ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""),
						ProcessChecker.decodeString(""), NativeCrypto.decodeString("") },
				{ ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""),
						ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""),
						ProcessChecker.decodeString(""), NativeCrypto.decodeString("") },
				{ ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""),
						ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""),
						ProcessChecker.decodeString("") },
				{ NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""),
						NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString("") } };

		fixedKeys = new String[][] {
				{ ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""),
						ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""),
						ProcessChecker.decodeString(""), NativeCrypto.decodeString("") },
				{ ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""),
						ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""),
						ProcessChecker.decodeString(""), NativeCrypto.decodeString("") },
				{ ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""),
						ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""),
						ProcessChecker.decodeString("") },
				{ NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""),
						NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString("") } };

		// The results of these calls are not stored; the calls only run the decoders.
		ProcessChecker.decodeString("");
		NativeCrypto.decodeString("");
		ProcessChecker.decodeString("");
		NativeCrypto.decodeString("");
		ProcessChecker.decodeString("");
		NativeCrypto.decodeString("");
		ProcessChecker.decodeString("");
		NativeCrypto.decodeString("");
		ProcessChecker.decodeString("");
		NativeCrypto.decodeString("");
		ProcessChecker.decodeString("");
		NativeCrypto.decodeString("");
		ProcessChecker.decodeString("");
		NativeCrypto.decodeString("");
		ProcessChecker.decodeString("");
		NativeCrypto.decodeString("");
		ProcessChecker.decodeString("");
		NativeCrypto.decodeString("");
		ProcessChecker.decodeString("");
		NativeCrypto.decodeString("");
		ProcessChecker.decodeString("");
		NativeCrypto.decodeString("");
		ProcessChecker.decodeString("");
		NativeCrypto.decodeString("");
		ProcessChecker.decodeString("");
		NativeCrypto.decodeString("");
		ProcessChecker.decodeString("");
		NativeCrypto.decodeString("");

		// encodedPlainData is computed again below once boIsSecureC is known, so only
		// encodedDummyData keeps the value set here.
		encodedPlainData = NFilterUtils.base64Encode(ProcessChecker.decodeString("").getBytes());
		encodedDummyData = NFilterUtils.base64Encode(NativeCrypto.decodeString("").getBytes());

		// 36 slots, one per label in a key table (10 + 10 + 9 + 7); bindButtons fills them lazily
		// by resource id.
		buttons = new ImageButton[36];

		// SOFT_KEY_SIZE must be read before the three buffers are allocated from it. With a max
		// length of 0, isEntryValid compares 0 with bufferIndex + 1 = 0 and rejects the very first
		// key.
		SOFT_KEY_SIZE = config.getMaxLength();
		this.showPlainText = config.isPlainTextEnabled();
		this.seed = config.getSeed();

		useAlphabet = config.isAlphabetMode();
		
		keyBuffer = new byte[SOFT_KEY_SIZE];
		keyStrings = new String[SOFT_KEY_SIZE];
		oldKeyBuffer = new char[SOFT_KEY_SIZE];

		boIsSecureC = config.isSecureCEnabled();

		// API levels below 11 mark the keypad as old-API. On those versions onItemBound and
		// needsUpdate create the tooltip view, and showPopupAt removes only the tooltip view.
		if (Build.VERSION.SDK_INT < 11)
			boIsOldAPI = true;

		// The choice of plain-data string depends on boIsSecureC, so this step must come after
		// that flag is read.
		if (boIsSecureC) {
			encodedPlainData = NFilterUtils.base64Encode(ProcessChecker.decodeString("").getBytes());
		} else {
			encodedPlainData = NFilterUtils.base64Encode(NativeCrypto.decodeString("").getBytes());
		}
		
		// boIsScreenTalk is passed to every NFilterButton in setupButton. With boTalkBack in state
		// -7938207085153043026L, bindButtons blanks and disables five fixed key positions.
		boTalkBack = config.isTalkBackEnabled();
		boIsScreenTalk = config.isScreenTalkEnabled();
		
		IsAckNoti = config.isAckNotification();
		tempTitle = config.getEnterTitle();
	}

	/**
	 * 보안 키패드 생성자.
	 * 
	 * @param context 부모 Context
	 * @param name 상위 클래스로 전달되는 이름
	 * @param config 키패드 설정
	 */
	public SecureKeypad(Context context, String name, KeypadConfig config) {

		// Same steps as the other constructor; the only differences are the super call that passes
		// a name and which decoder fills each table cell.
		super(context, name, config);

		numericKeys = new String[][] {
				{ NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""),
						NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""),
						NativeCrypto.decodeString(""), ProcessChecker.decodeString("") },
				{ NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""),
						NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""),
						NativeCrypto.decodeString(""), ProcessChecker.decodeString("") },
				{ NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""),
						NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""),
						NativeCrypto.decodeString("") },
				{ ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""),
						ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString("") } };

		alphaKeys = new String[][] {
				{ NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""),
						NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""),
						NativeCrypto.decodeString(""), ProcessChecker.decodeString("") },
				{ NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""),
						NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""),
						NativeCrypto.decodeString(""), ProcessChecker.decodeString("") },
				{ NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""),
						NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""),
						NativeCrypto.decodeString("") },
				{ ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""),
						ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString("") } };

		symbolKeys = new String[][] {
				{ NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""),
						NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""),
						NativeCrypto.decodeString(""), ProcessChecker.decodeString("") },
				{ NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""),
						NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""),
						NativeCrypto.decodeString(""), ProcessChecker.decodeString("") },
				{ NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""),
						NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""),
						NativeCrypto.decodeString("") },
				{ ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""),
						ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString("") } };

		fixedKeys = new String[][] {
				{ NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""),
						NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""),
						NativeCrypto.decodeString(""), ProcessChecker.decodeString("") },
				{ NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""),
						NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""),
						NativeCrypto.decodeString(""), ProcessChecker.decodeString("") },
				{ NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""),
						NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""),
						NativeCrypto.decodeString("") },
				{ ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), NativeCrypto.decodeString(""),
						ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), ProcessChecker.decodeString("") } };

		NativeCrypto.decodeString("");
		ProcessChecker.decodeString("");
		NativeCrypto.decodeString("");
		ProcessChecker.decodeString("");
		NativeCrypto.decodeString("");
		ProcessChecker.decodeString("");
		NativeCrypto.decodeString("");
		ProcessChecker.decodeString("");
		NativeCrypto.decodeString("");
		ProcessChecker.decodeString("");
		NativeCrypto.decodeString("");
		ProcessChecker.decodeString("");
		NativeCrypto.decodeString("");
		ProcessChecker.decodeString("");
		NativeCrypto.decodeString("");
		ProcessChecker.decodeString("");
		NativeCrypto.decodeString("");
		ProcessChecker.decodeString("");
		NativeCrypto.decodeString("");
		ProcessChecker.decodeString("");
		NativeCrypto.decodeString("");
		ProcessChecker.decodeString("");
		NativeCrypto.decodeString("");
		ProcessChecker.decodeString("");
		NativeCrypto.decodeString("");
		ProcessChecker.decodeString("");
		NativeCrypto.decodeString("");
		ProcessChecker.decodeString("");

		// As in the first constructor, encodedPlainData is replaced below by the boIsSecureC
		// choice.
		encodedPlainData = NFilterUtils.base64Encode(NativeCrypto.decodeString("").getBytes());
		encodedDummyData = NFilterUtils.base64Encode(ProcessChecker.decodeString("").getBytes());

		buttons = new ImageButton[36];

		SOFT_KEY_SIZE = config.getMaxLength();
		this.showPlainText = config.isPlainTextEnabled();
		this.seed = config.getSeed();

		useAlphabet = config.isAlphabetMode();
		
		// The buffers are allocated only after SOFT_KEY_SIZE has been replaced by the configured
		// maximum.
		keyBuffer = new byte[SOFT_KEY_SIZE];
		keyStrings = new String[SOFT_KEY_SIZE];
		oldKeyBuffer = new char[SOFT_KEY_SIZE];

		boIsSecureC = config.isSecureCEnabled();

		if (Build.VERSION.SDK_INT < 11)
			boIsOldAPI = true;

		if (boIsSecureC) {
			encodedPlainData = NFilterUtils.base64Encode(NativeCrypto.decodeString("").getBytes());
		} else {
			encodedPlainData = NFilterUtils.base64Encode(ProcessChecker.decodeString("").getBytes());
		}
		
		boTalkBack = config.isTalkBackEnabled();
		boIsScreenTalk = config.isScreenTalkEnabled();

		IsAckNoti = config.isAckNotification();
		tempTitle = config.getEnterTitle();
	}

	/**
	 * 키패드 사이즈를 조절한다.
	 * @param button 사이즈가 조절될 키패드 버튼
	 * @param position 버튼의 레이아웃 위치
	 * @param index 키패드 버튼의 버튼 번호
	 */
	private void layoutButton(ImageButton button, int[] position, int index) {
		// Called from setupButton with the sorted random column style as position and the key's
		// column as index, so xPosition counts how often that column number appears in the random
		// list.
		button.invalidate();

		int xPosition = countOccurrences(position, index);
		// Only layout modes 1 and 2 adjust margins. Any other mode keeps the button's current
		// layout parameters.
		if (layoutMode != 1 && layoutMode != 2)
			return;

		// Mode 2 always forces the height to buttonHeight and uses 1dp base margins on both sides.
		if (layoutMode == 2) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) button.getLayoutParams();
			lp.height = buttonHeight;
			if (!marginFlag) {
				int baseMargin = lp.rightMargin;
				marginFlag = true;
				NFilterLOG.i(ProcessChecker.decodeString(""), NativeCrypto.decodeString("") + baseMargin);
			}
			lp.leftMargin = (int) NFilterUtils.convertDpToPixel(1.0f, context);
			lp.rightMargin = (int) NFilterUtils.convertDpToPixel(1.0f, context);
			if (xPosition != 0) {
				// Math.random() * 3 truncates to 0, 1 or 2, and dividing by 2 gives 0 for the
				// first two cases. The extra margin therefore goes to the right about two times in
				// three and to the left otherwise. For example, marginStep 4 and xPosition 2 add 8
				// pixels.
				if ((int) (0 + Math.random() * 3) / 2 == 0)
					lp.rightMargin = (int) NFilterUtils.convertDpToPixel(1.0f, context) + marginStep * xPosition;
				else
					lp.leftMargin = (int) NFilterUtils.convertDpToPixel(1.0f, context) + marginStep * xPosition;
			} else {
				lp.rightMargin = (int) NFilterUtils.convertDpToPixel(1.0f, context);
			}

			button.setLayoutParams(lp);
		} else {
			// Mode 1 sets the height only on tablets and uses 0.5dp base margins, adding the
			// random extra margin to the base value.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) button.getLayoutParams();
			if (NFilterUtils.isTablet(context))
				lp.height = buttonHeight;
			if (!marginFlag) {
				int baseMargin = lp.rightMargin;
				marginFlag = true;
				NFilterLOG.i(ProcessChecker.decodeString(""), NativeCrypto.decodeString("") + baseMargin);
			}
			lp.leftMargin = (int) NFilterUtils.convertDpToPixel(0.5f, context);
			lp.rightMargin = (int) NFilterUtils.convertDpToPixel(0.5f, context);
			if (xPosition != 0)
				if ((int) (0 + Math.random() * 3) / 2 == 0)
					lp.rightMargin += marginStep * xPosition;
				else
					lp.leftMargin += marginStep * xPosition;
			else {
				lp.rightMargin = (int) NFilterUtils.convertDpToPixel(0.5f, context);
			}

			// A configured key height of 0 leaves the height unchanged; any other value overrides
			// it.
			if (config.getKeyHeight() == 0) {
				lp.height = lp.height;
			} else {
				lp.height = config.getKeyHeight();
			}

			button.setLayoutParams(lp);
		}
	}

	/** 설정하고 있는 키패드의 모드를 조회한다. */
	public static long getState(SecureKeypad keypad) {
		return keypad.state;
	}

	/** 팝업화된 버튼을 정리한다. */
	public static void dismissPopups(SecureKeypad keypad) {
		keypad.hideTooltips();
	}

	/** 키패드 모드 전환 */
	public static void setState(SecureKeypad keypad, long state) {
		keypad.setMode(state);
	}

	/** 구버전 OS를 지원하는지 조회한다. */
	public static boolean isLegacyApi(SecureKeypad keypad) {
		return keypad.boIsOldAPI;
	}

	/**
	 * Shows the tooltip for a single key; passing null for fakeResources clears the second image's
	 * fields.
	 */
	private void showTooltipWithIds(int[] resources, int[] position) {
		showTooltipView(resources, null, position);
	}

	private void showTooltipView(int[] resources, int[] fakeResources, int[] position) {
		// The first addView can throw if the view is already attached. The catch removes the view
		// and adds it again, which leaves exactly one copy in the container.
		try {
			tooltipView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			container.addView(tooltipView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		} catch (Exception e) {
			container.removeView(tooltipView);
			tooltipView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			container.addView(tooltipView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		tooltipView.invalidate();

		int bitmapID, resourceType;
		int xPos, yPos, bitmapWidth, bitmapHeight;
		int fakeRealID, fakeResourceType, fakeXPos, fakeYPos, fakeBitmapWidth, fakeBitmapHeight;
		int nPadType, bgID;
		
		// resources is the {id, type} pair from resolveResourceIds, and position is the array from
		// computeTooltipPosition: x, y, width, bottom and side at indices 0 to 4.
		bitmapID = resources[0];
		resourceType = resources[1];

		tooltipView.setVisibility(View.VISIBLE);
		tooltipView.setResourceID(bitmapID);
		tooltipView.setResourceType(resourceType);
		
		xPos = position[0];
		yPos = position[1];
		
		bitmapWidth = position[2];
		bitmapHeight = position[3];

		tooltipView.setX(xPos);
		tooltipView.setY(yPos);
		tooltipView.setBitmapWidth(bitmapWidth);
		tooltipView.setBitmapHeight(bitmapHeight);

		// A second image reads indices 5 to 9 of position. Those indices are filled only when
		// computeTooltipPosition received a second view; otherwise they are all 0.
		if (fakeResources != null) {
			fakeRealID = fakeResources[0];
			fakeResourceType = fakeResources[1];
			fakeXPos = position[5];
			fakeYPos = position[6];
			fakeBitmapWidth = position[8];
			fakeBitmapHeight = position[9];

			tooltipView.setFakeResourceID(fakeRealID);
			tooltipView.setFakeResourceType(fakeResourceType);
			tooltipView.setFakeX(fakeXPos);
			tooltipView.setFakeY(fakeYPos);
			
			// fake bg select
			String tResourceName = getResourceSuffix(position[7], fakeResourceType);
			int tBgId = this.resources.getIdentifier(tResourceName, ProcessChecker.decodeString(""), packageName);
			tooltipView.setFakeBgResourceID(tBgId);
			tooltipView.setFakeBitmapWidth(fakeBitmapWidth);
			tooltipView.setFakeBitmapHeight(fakeBitmapHeight);
		} else {
			tooltipView.setFakeResourceID(0);
			tooltipView.setFakeX(0);
			tooltipView.setFakeY(0);
			tooltipView.setFakeBgResourceID(0);
		}

		
		// The main image's side code at index 4 selects its background in the same way as the
		// second image.
		nPadType = position[4];
		// bg select
		String tResourceName = getResourceSuffix(nPadType, resourceType);
		bgID = this.resources.getIdentifier(tResourceName, NativeCrypto.decodeString(""), packageName);
		tooltipView.setBgResourceID(bgID);
	}

	/**
	 * Sets the image of the button at index. The drawable name is nPadType followed by either the
	 * button index, in state -7938207085153043026L, or the label at [row][col].
	 */
	private void applyKeyImage(final String[][] keysToUse, String nPadType, int index, int row, int col) {
		if (keysToUse == null) {
			NFilterLOG.i(ProcessChecker.decodeString(""), NativeCrypto.decodeString("") + nPadType);
			return;
		}

		String keyPrefix = nPadType;
		int keyResourceId = 0;

		if( state == -7938207085153043026L ) {
			keyPrefix = keyPrefix + index;
		} else {
			keyPrefix = keyPrefix + keysToUse[row][col];
		}

		// A result of 0 or less means no drawable has that name, which triggers the fallback
		// lookup below.
		keyResourceId = getIdentifier(keyPrefix, ResourceType.DRAWABLE);

		if (keyResourceId <= 0) {
			// 이미지가 없으면 보조 리소스 이름으로 다시 찾는다
			try {
				// The fallback applies only to the first ten buttons in the numeric or alphabet
				// states. Since index is below 10, the button is in row 0, so
				// keysToUse[row][index] is the same cell as [row][col].
				if ( (state == -4249568308525616876L || state == -6247240307665525874L ) && index < 10  ) {
					if ( state == -4249568308525616876L || (state == -6247240307665525874L && useAlphabet) )
						keyPrefix = ProcessChecker.decodeString("");
					else
						keyPrefix = NativeCrypto.decodeString("");

					String keyId = "";
					if ((state == -6247240307665525874L) && !useAlphabet) {
						keyId = keyPrefix + index;
					} else {
						// The alphabet state without useAlphabet builds the fallback name from the
						// index; every other case uses the row 0 label.
						keyId = keyPrefix + keysToUse[row][index];
					}
					int fallbackId = getIdentifier(keyId, ResourceType.DRAWABLE);
					
					if ( fallbackId <= 0 ) {
						NFilterLOG.i(ProcessChecker.decodeString(""), NativeCrypto.decodeString("") + keyPrefix + keysToUse[row][col]);
						Log.e(ProcessChecker.decodeString(""), NativeCrypto.decodeString("") + keyPrefix + keysToUse[row][col]);
					}
					keyResourceId = fallbackId;
				} else {
					keyResourceId = 0;
				}
			} catch(Exception e) {
				Log.e(ProcessChecker.decodeString(""), NativeCrypto.decodeString("") + keyPrefix + keysToUse[row][col]+ ProcessChecker.decodeString("") + e.getMessage());
			}
		}

		try {
			buttons[index].setImageResource(keyResourceId);
		} catch (OutOfMemoryError og) {
			System.gc();
			Log.e(NativeCrypto.decodeString(""), ProcessChecker.decodeString("")+ og.getMessage());
			Log.d(NativeCrypto.decodeString(""), ProcessChecker.decodeString("")+ Debug.getNativeHeapSize());
			Log.d(NativeCrypto.decodeString(""), ProcessChecker.decodeString("")+ Debug.getNativeHeapFreeSize());
			Log.d(NativeCrypto.decodeString(""), ProcessChecker.decodeString("")+ Debug.getNativeHeapAllocatedSize());

			// Get the Runtime
			Log.d(NativeCrypto.decodeString(""), ProcessChecker.decodeString("")+ Runtime.getRuntime().totalMemory()/(1024*1024) + NativeCrypto.decodeString(""));
			Log.d(ProcessChecker.decodeString(""), NativeCrypto.decodeString("")+ Runtime.getRuntime().maxMemory()/(1024*1024)+ ProcessChecker.decodeString(""));
			Log.d(NativeCrypto.decodeString(""), ProcessChecker.decodeString("")+ Runtime.getRuntime().freeMemory()/(1024*1024) + NativeCrypto.decodeString(""));

			Log.d(ProcessChecker.decodeString(""), NativeCrypto.decodeString("")+ Runtime.getRuntime().freeMemory());
			Log.d(ProcessChecker.decodeString(""), NativeCrypto.decodeString("")+ (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())/(1024*1024)+ ProcessChecker.decodeString(""));
		} catch (Exception e) {
			Log.e(NativeCrypto.decodeString(""), ProcessChecker.decodeString("") + keyPrefix + keysToUse[row][col] + NativeCrypto.decodeString("") + e.getMessage());
		}
	}

	/**
	 * Runs once per mode change. It walks the table row by row, numbering buttons 0 to 35 in
	 * reading order, and binds each one.
	 */
	private void bindButtons(String[][] keysToUse, String keyPrefix, boolean rearrange) {
		if (keysToUse == null) {
			NFilterLOG.i(NativeCrypto.decodeString(""), ProcessChecker.decodeString("") + state);
			return;
		}

		int[] keysPerRow = {};
		final int[] random = {};

		int buttonIndex = 0;

		/* button */
		for (int row = 0; row < 4; row++) {
			// Each row gets its own sorted random list of length twice the row's key count. Layout
			// code counts column numbers in that list to spread extra margins.
			int[] columnStyle = sortedRandomBytes(random[row], keysPerRow[row] * 2);

			for (int col = 0; col < keysPerRow[row]; col++) {
				// Buttons are looked up only on first use, by a name ending in buttonIndex + 1, so
				// resource ids are numbered from 1. In non-view mode they are searched inside
				// container.
				if (buttons[buttonIndex] == null) {
					int resourceId = getIdentifier(NativeCrypto.decodeString("") + (buttonIndex + 1), ResourceType.ID);

					// 뷰 방식 여부에 따라 버튼을 찾는 위치가 다르다
					if(!config.isViewMode())
						buttons[buttonIndex] = (ImageButton) container.findViewById(resourceId);
					else
						buttons[buttonIndex] = (ImageButton) findViewById(resourceId);
				}
				// The tag joins the row, column, getTagOffset value and tagMode with separators.
				// getTagBytes reads the first two pieces and the last, and findCharFromTag reads
				// the second-to-last.
				buttons[buttonIndex].setTag(row + ProcessChecker.decodeString("") + col + NativeCrypto.decodeString("") + getTagOffset(buttonIndex) + ProcessChecker.decodeString("") + tagMode);

				applyKeyImage(keysToUse, keyPrefix, buttonIndex, row, col);

				// Listeners and margins are reattached only when the caller asks for a rearrange.
				// The numeric/alpha toggle changes images but keeps the layout.
				if (rearrange) {
					setupButton(buttonIndex, columnStyle, col);
				}
                
				// In the fixed-key state with TalkBack, five positions are shown but disabled with
				// no image: (1,7), (2,0), (2,1), (2,8) and (3,3). Other buttons in that state keep
				// their previous enabled and visible settings.
				if (state == -7938207085153043026L && boTalkBack) {
					if( (row == 1) && (col == 7) ) {
						buttons[buttonIndex].setVisibility(View.VISIBLE);
						buttons[buttonIndex].setEnabled(false);
						buttons[buttonIndex].setImageResource(0);
					}
					else if( (row == 2) && (col == 0 || col == 1 || col == 8) ) {
						buttons[buttonIndex].setVisibility(View.VISIBLE);
						buttons[buttonIndex].setEnabled(false);
						buttons[buttonIndex].setImageResource(0);
					}
					else if( (row == 3) && (col == 3) ) {
						buttons[buttonIndex].setVisibility(View.VISIBLE);
						buttons[buttonIndex].setEnabled(false);
						buttons[buttonIndex].setImageResource(0);
					}
				} else {
					buttons[buttonIndex].setVisibility(View.VISIBLE);
					buttons[buttonIndex].setEnabled(true);
				}
				buttonIndex++;
			}
		}

		// A reset request restarts the random source, zeroes keyBuffer entries below bufferIndex,
		// marks the buffer empty and sends key code 0 so listeners see no input.
		if (pendingReset && IsAckNoti) {
			KeypadRandom.reset();

			for (int i = 0; i < bufferIndex; i++) {
				keyBuffer[i] = 0;
			}
			bufferIndex = -1;
			notifyListeners(0L);
		}
	}

	/**
	 * Turns a key tag into the bytes of its label. onKeyClick uses only the first byte.
	 */
	private byte[] getTagBytes(Object tagStr) {
		String[] tag = ((String) tagStr).split(ProcessChecker.decodeString(""));

		String temp = tag[tag.length - 1];
		// A tag whose last piece matches this marker maps straight to fixed bytes without a table
		// lookup.
		if( temp.equals(NativeCrypto.decodeString("")) )
			return ProcessChecker.decodeString("").getBytes();

		String cur_key = null;

		// The table is chosen from state, with row and column parsed from the tag. For example, a
		// tag beginning 2 and 5 in the numeric state yields numericKeys[2][5]. An unknown state
		// returns null.
		if( state == -4249568308525616876L )
			cur_key = numericKeys[Integer.parseInt(tag[0])][Integer.parseInt(tag[1])];
		else if( state == -6247240307665525874L ) {
			if( useAlphabet )
				cur_key = symbolKeys[Integer.parseInt(tag[0])][Integer.parseInt(tag[1])];
			else
				cur_key = alphaKeys[Integer.parseInt(tag[0])][Integer.parseInt(tag[1])];
		} else if( state == -7938207085153043026L )
			cur_key = fixedKeys[Integer.parseInt(tag[0])][Integer.parseInt(tag[1])];
		else
			return null;

		return cur_key.getBytes();
	}

	public static boolean isBusy(SecureKeypad keypad) {
		return keypad.busy;
	}

	/**
	 * Fills 95 slots with unsigned values from the random table. A shorter table leaves the
	 * remaining slots at 0, so the table must not be longer than 95 bytes.
	 */
	private int[] readRandomIndices() {
		int[] indices = new int[95];

		byte[] random = KeypadRandom.randomTable(95);
		for (int i = 0; i < random.length; i++) {
			indices[i] = random[i] & 0xFF;
		}
		return indices;
	}

	/**
	 * Converts each random byte to 0 to 255 and sorts ascending. For example, bytes 0x05, 0xF0 and
	 * 0x02 become {2, 5, 240}.
	 */
	private int[] sortedRandomBytes(int low, int high) {
		byte[] buffer = KeypadRandom.randomSequence(low, high);
		int[] values = new int[buffer.length];

		for (int i = 0; i < buffer.length; i++) {
			values[i] = buffer[i] & 0xFF;
		}
		Arrays.sort(values);
		return values;
	}

	/**
	 * Returns {drawable id, resource type} for the popup or tooltip of a pressed key. The name
	 * prefix depends on state and on whether the index is at most 9, which is the first row.
	 */
	private int[] resolveResourceIds(View view, int index) {
		String resourceName = "";

		if( state == -4249568308525616876L && index <= 9 ) {
			resourceName = NativeCrypto.decodeString("");
		} else if ( state == -4249568308525616876L && index > 9 ) {
			resourceName = ProcessChecker.decodeString("");
		} else if( state == -6247240307665525874L ) {
			if( useAlphabet ) {
				if ( index <= 9 )
					resourceName = NativeCrypto.decodeString("");
				else
					resourceName = ProcessChecker.decodeString("");
			} else {
				if ( index <= 9 )
					resourceName = NativeCrypto.decodeString("");
				else
					resourceName = ProcessChecker.decodeString("");
			}
		} else if( state == -7938207085153043026L ) {
			resourceName = ProcessChecker.decodeString("");
		}

		byte[] keyBytes;

		// For this prefix the name ends in the button index digits rather than the key label. The
		// label is lowercased before the lookup either way.
		if ( resourceName.equals(NativeCrypto.decodeString("")) )
			keyBytes = (""+index).getBytes();
		else
			keyBytes = getTagBytes(view.getTag());

		int resourceID = resources.getIdentifier(resourceName + new String(keyBytes).toLowerCase(), ProcessChecker.decodeString(""), packageName);
		int resourceType = 0;

		// The prefix also decides the resource type: 1 or 2 for two of the prefixes and 0 for the
		// rest. getResourceSuffix uses that type to choose background images.
		if ( resourceName.equals(NativeCrypto.decodeString("")) || resourceName.equals(ProcessChecker.decodeString("")) )
			resourceType = 1;
		else if ( resourceName.equals(NativeCrypto.decodeString("")) )
			resourceType = 2;

		int[] rsIDT = {resourceID, resourceType};
		return rsIDT;
	}

	/**
	 * Computes screen coordinates for a tooltip above src and, when given, a second tooltip above
	 * src2. The context must be an Activity because its window is read below.
	 */
	private int[] computeTooltipPosition(View src, View src2) {

		int[] srcPosition = new int[2];
		src.getLocationOnScreen(srcPosition);

		container.measure(-2, -2);

		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();

		int[] realDispSizes = NFilterUtils.getRealDisplaySize(context);
		int side2 = 0;
		int screenWidth = realDispSizes[0];
		int xPos;
		int side;  // tooltip align image..

		// Near the right edge the tooltip shifts left by one key width (side 2), near the left
		// edge it aligns with the key (side 1), otherwise it centres over the key (side 0). With a
		// 1080-pixel screen and a 100-pixel key: x 1000 gives 900 with side 2, x 30 gives 30 with
		// side 1, and x 500 gives 450 with side 0.
		if (srcPosition[0] + srcWidth > screenWidth - srcWidth / 2) {
			xPos = srcPosition[0] - srcWidth;
			side = 2;
		} else if (srcPosition[0] < srcWidth / 2) {
			xPos = srcPosition[0];
			side = 1;
		} else {
			xPos = srcPosition[0] - srcWidth / 2;
			side = 0;
		}
		
		int statusbarHeight = NFilterUtils.getStatusBarHeight(activity);
		int offset = config.getTooltipOffset();
		// offset for tooltip screen margin.
		int yPos = srcPosition[1] + srcHeight - (int) (srcHeight * 3.5) - offset;
		Rect r = new Rect();
		
		// below is for checking actionbar height
		Window window = ((Activity) context).getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(r);
		// The action bar height is the content view's top minus the status bar height. When it is
		// not zero it is subtracted so coordinates are relative to the content area.
		int actionbarHeight = window.findViewById(android.R.id.content).getTop() - statusbarHeight;

		// 0 xPos, 1 yPos, 2 width, 3 bottom, 4 side
		// 5 xPos2, 6 yPos2, 7 side2, 8 width2, 9 bottom2
		int[] position = new int[10];
		position[0] = xPos;
		position[1] = actionbarHeight != 0 ? yPos - actionbarHeight : yPos;
		// The tooltip is twice the key width, which is why the centred case shifts left by half a
		// key width.
		position[2] = srcWidth * 2;
		position[3] = (actionbarHeight != 0 ? srcPosition[1] + srcHeight - statusbarHeight - actionbarHeight
				: srcPosition[1] + srcHeight - statusbarHeight) - offset;
		position[4] = side;

		// The second key uses the same edge rules. side2 stays 0 in the centred case because it is
		// initialised to 0.
		if ( src2 != null ) {
			int[] srcPosition2 = new int[2];
			src2.getLocationOnScreen(srcPosition2);

			int srcWidth2 = src2.getWidth();
			int srcHeight2 = src2.getHeight();
			int right2 = srcPosition2[0] + srcWidth2;
			int yPos2 = srcPosition2[1] + srcHeight2 - (int) (srcHeight2 * 3.5) - offset;
			int xPos2;

			if (right2 > screenWidth - srcWidth2 / 2) {
				xPos2 = srcPosition2[0] - srcWidth2;
				side2 = 2;
			} else if (srcPosition2[0] < srcWidth2 / 2) {
				xPos2 = srcPosition2[0];
				side2 = 1;
			} else {
				xPos2 = srcPosition2[0] - srcWidth2 / 2;
			}

			position[5] = xPos2;
			position[6] = actionbarHeight != 0 ? yPos2 - actionbarHeight : yPos2;
			position[7] = side2;
			position[8] = srcWidth2 * 2;
			position[9] = actionbarHeight != 0 ? srcPosition2[1] + srcHeight2 - statusbarHeight - actionbarHeight - offset
					: srcPosition2[1] + srcHeight2 - statusbarHeight - offset;
		}
		return position;
	}

	/**
	 * Binds every control key that the layout provides. Each lookup is checked for null, so a
	 * layout may leave any of them out. needsUpdate calls it after buttonHeight and container are
	 * set.
	 */
	private void initButtons() {
		String strID;

		// The gesture detector exists only when gestures are enabled. In that case the keypad
		// toggle gets a touch listener instead of a click listener.
		if( config.isGestureEnabled() ) {
			gestureDetector = new GestureDetector(context, gestureListener);
			gestureDetector.setOnDoubleTapListener(doubleTapListener);
		}

		new LinearLayout.LayoutParams(buttonSpacing + marginStep, buttonHeight);

		/*
		 * BackSpace Button
		 */
		strID = ProcessChecker.decodeString("");

		// In non-view mode controls are found inside container by resource name. In view mode they
		// are found through findViewByName.
		if(!config.isViewMode())
			backButton = (ImageButton) container.findViewById(resources.getIdentifier(strID, NativeCrypto.decodeString(""), packageName));
		else
		    backButton = (ImageButton) findViewByName(strID);

        if( backButton != null ) {

			setButtonLayoutSize(backButton, 0, buttonHeight);
			// Sound effects are on unless the config disables them; the same rule is applied to
			// every control key.
			backButton.setSoundEffectsEnabled( ( config.isSoundDisabled() ) ? false : true );

			// The accessibility description depends on whether the system language matches one
			// marker value.
			if( NFilterUtils.getInstance().getSystemLanguage(context).equals(NativeCrypto.decodeString("")) )
				backButton.setContentDescription(ProcessChecker.decodeString(""));
			else
				backButton.setContentDescription(NativeCrypto.decodeString(""));
			// The back control gets three listeners: click, long click and touch.
			backButton.setOnClickListener(new OwnerClickListener(this));

			backButton.setOnLongClickListener(new LongClickRestarter(this));

			backButton.setOnTouchListener(new ButtonTouchListener(this));
		}
		/*
		 * Shift Button
		 */
		strID = ProcessChecker.decodeString("");
		if(!config.isViewMode())
			shiftButton = (ImageButton) container.findViewById(resources.getIdentifier(strID, NativeCrypto.decodeString(""), packageName));
		else
			shiftButton = (ImageButton) findViewByName(strID);

		if( shiftButton != null ) {

			setButtonLayoutSize(shiftButton, 0, buttonHeight);

			if( NFilterUtils.getInstance().getSystemLanguage(context).equals(NativeCrypto.decodeString("")) )
				shiftButton.setContentDescription(ProcessChecker.decodeString(""));
			else
				shiftButton.setContentDescription(NativeCrypto.decodeString(""));
			shiftButton.setSoundEffectsEnabled( ( config.isSoundDisabled() ) ? false : true );
			shiftButton.setOnClickListener(new ListenerNoOp(this));
		}
		/*
		 * Enter Button
		 */
		strID = ProcessChecker.decodeString("");

		if(!config.isViewMode())
			enterButton = (ImageButton) container.findViewById(resources.getIdentifier(strID, NativeCrypto.decodeString(""), packageName));
		else
			enterButton = (ImageButton) findViewByName(strID);

		// enter 버튼은 존재할 수도 있고 아닐 수도 있기때문에 null 처리
		if(enterButton != null) {

			// The enter key is shown only when showEnterKey is set and the container type differs
			// from one marker value; otherwise it is GONE.
			if(showEnterKey && !config.getContainerType().equals(NativeCrypto.decodeString("")) ) {

				enterButton.setVisibility(View.VISIBLE);

				setButtonLayoutSize(enterButton, 0, buttonHeight);

				// A configured title becomes the description only when the language matches;
				// otherwise a fixed description is used.
				if (tempTitle != null) { // title
					if ( NFilterUtils.getInstance().getSystemLanguage(context).equals(ProcessChecker.decodeString("")))
						enterButton.setContentDescription(tempTitle);
					else
						enterButton.setContentDescription(NativeCrypto.decodeString(""));
				} else {
					if ( !NFilterUtils.getInstance().getSystemLanguage(context).equals(ProcessChecker.decodeString("")) )
						enterButton.setContentDescription(ProcessChecker.decodeString(""));
					else
						enterButton.setContentDescription(NativeCrypto.decodeString(""));
				}

				enterButton.setSoundEffectsEnabled( ( config.isSoundDisabled() ) ? false : true );

				enterButton.setOnClickListener(new ResetClickListener(this));

			} else {
				enterButton.setVisibility(View.GONE);
			}
		}
		/*
		 * Key Pad Toggle Button
		 */
		strID = NativeCrypto.decodeString("");

		if(!config.isViewMode())
			this.keypadToggle = (ImageButton) container.findViewById(resources.getIdentifier(strID, ProcessChecker.decodeString(""), packageName));
		else
			this.keypadToggle = (ImageButton) findViewByName(strID);

		if( this.keypadToggle != null ) {

			setButtonLayoutSize(this.keypadToggle, 0, buttonHeight);
			this.keypadToggle.setContentDescription(ProcessChecker.decodeString(""));
			this.keypadToggle.setSoundEffectsEnabled( ( config.isSoundDisabled() ) ? false : true );

			if( !config.isGestureEnabled() )
				this.keypadToggle.setOnClickListener(new StateClickHandler(this));
			else
				this.keypadToggle.setOnTouchListener(new GestureTouchListener(this));
		}
		/*
		 * Key Pad Change Button
		 */
		strID = NativeCrypto.decodeString("");

		if(!config.isViewMode())
			this.toggleButton = (ImageButton) container.findViewById(resources.getIdentifier(strID, ProcessChecker.decodeString(""), packageName));
		else
			this.toggleButton = (ImageButton) findViewByName(strID);

		if( this.toggleButton != null ) {
			setButtonLayoutSize(this.toggleButton, 0, buttonHeight);

			if( NFilterUtils.getInstance().getSystemLanguage(context).equals(ProcessChecker.decodeString("")) )
				this.toggleButton.setContentDescription(NativeCrypto.decodeString(""));
			else
				this.toggleButton.setContentDescription(ProcessChecker.decodeString(""));

           	this.toggleButton.setSoundEffectsEnabled( ( config.isSoundDisabled() ) ? false : true );

			int layout = config.getLayoutType();

			// The toggle image is set here only while seed still has its default value, and the
			// image then depends on whether the fixed-key state is active.
			if( seed == 4634733121445232331L ) {
				if( state == -7938207085153043026L )
					toggleButton.setImageResource(getIdentifier(NativeCrypto.decodeString(""), ResourceType.DRAWABLE));
				else
					toggleButton.setImageResource(getIdentifier(ProcessChecker.decodeString(""), ResourceType.DRAWABLE));
			}

			// Layout type 2 hides the mode-change key entirely.
			if(layout != 2)
				this.toggleButton.setOnClickListener(new KeypadModeClickListener(this));
			else
				this.toggleButton.setVisibility(View.GONE);
		}
		/*
		 * Help Button
		 */
		strID = NativeCrypto.decodeString("");

		if(!config.isViewMode())
			this.helpButton = (ImageButton) container.findViewById(resources.getIdentifier(strID, ProcessChecker.decodeString(""), packageName));
		else
			this.helpButton = (ImageButton) findViewByName(strID);

		if(this.helpButton != null) {
			int layout = config.getLayoutType();
			setButtonLayoutSize(this.helpButton, 0, buttonHeight);
			if( NFilterUtils.getInstance().getSystemLanguage(context).equals(ProcessChecker.decodeString("")) )
				this.helpButton.setContentDescription(NativeCrypto.decodeString(""));
			else
				this.helpButton.setContentDescription(ProcessChecker.decodeString(""));

            this.helpButton.setSoundEffectsEnabled( ( config.isSoundDisabled() ) ? false : true );

			// The help key is shown only when the layout is not type 2 or keypad mode is 0, and
			// seed differs from its default.
			if( (layout != 2 || config.getKeypadMode() == 0) && seed != 4634733121445232331L ) {
				this.helpButton.setOnClickListener(new BackspaceClickListener(this));
            } else {
				this.helpButton.setVisibility(View.GONE);
			}
		}
		/*
		 * Cancel Button
		 */
		strID = NativeCrypto.decodeString("");

		if(!config.isViewMode())
			this.cancelButton = (ImageButton) this.container.findViewById(resources.getIdentifier(strID, ProcessChecker.decodeString(""), packageName));
		else
			this.cancelButton = (ImageButton) findViewByName(strID);

		if( this.cancelButton != null ) {

			int layout = config.getLayoutType();

			setButtonLayoutSize(this.cancelButton, 0, buttonHeight);
			if( NFilterUtils.getInstance().getSystemLanguage(context).equals(ProcessChecker.decodeString("")) )
				this.cancelButton.setContentDescription(NativeCrypto.decodeString(""));
			else
				this.cancelButton.setContentDescription(ProcessChecker.decodeString(""));

			this.cancelButton.setSoundEffectsEnabled( ( config.isSoundDisabled() ) ? false : true );

			// Outside layout type 2, the cancel key gets a marker tag before its click listener is
			// attached.
			if(layout != 2){
				this.cancelButton.setTag(NativeCrypto.decodeString(""));
				this.cancelButton.setOnClickListener(new HelpClickListener(this));
            } else {
				this.cancelButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds a new transfer object for each registered listener and passes it on. Only key code 0
	 * fills in the input data; other codes carry just the field name, keypad type and code.
	 */
	private void notifyListeners(long keyCode) {
		
		NFilterLOG.i(ProcessChecker.decodeString(""), NativeCrypto.decodeString(""));

		int size = listeners.size();

		// With acknowledgement notices off, code 1000 is dropped before any listener is called.
		if( !IsAckNoti	&& (keyCode == 1000L) )
		{
			NFilterLOG.i(ProcessChecker.decodeString(""), NativeCrypto.decodeString(""));
			return;
		}
			
		for (int i = 0; i < size; i++ ) {
			NFilterOnClickListener listener = (NFilterOnClickListener) listeners.elementAt( i );
			NFilterTO nto = new NFilterTO();
			nto.setFieldName(config.getFieldName());
			nto.setKeyPadType(6868156910171058480L);
			nto.setFocus(keyCode);

			if( keyCode == 0L ) {
				// An empty buffer (bufferIndex -1) sends empty strings, length 0 and null plain
				// data.
				if( bufferIndex == -1 ) {
					NFilterLOG.i(ProcessChecker.decodeString(""), NativeCrypto.decodeString(""));
					nto.setEncData("");
					nto.setPlainLength(0);
					nto.setDummyData("");
					nto.setPlainData(null);
				} else {
					// Copies the live slots 0 to bufferIndex. With bufferIndex 2, three bytes are
					// copied and the plain length is 3.
					byte[] encNestedStr = new byte[bufferIndex + 1];
					System.arraycopy(keyBuffer, 0, encNestedStr, 0, bufferIndex + 1);
					String encodedString = NFilterUtils.base64Encode(encNestedStr);
					byte[] encryptedStr = null;

					// Direct encryption transforms the copied bytes and sends prefix plus encoded
					// result. Secure mode also adds base64 plain data and AES data built with the
					// random source's key, and the transformed bytes are zeroed afterwards.
					if ( config.isDirectEncryption() ) {
						encryptedStr = NFilterUtils.getInstance().decrypt(encNestedStr);
						nto.setEncData(KeypadRandom.getPrefix() + KeypadRandom.encode(encryptedStr));
						if(boIsSecureC )
						{
							nto.setPlainData(NFilterUtils.base64Encode(encNestedStr));
							
							try {
								nto.setAESEncData(AesCipher.getInstance().encrypt(toBytes(KeypadRandom.getKey()), encryptedStr));
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}
						Arrays.fill(encryptedStr,(byte) 0);

					} else {
						// Without direct encryption, the data is the prefix, the two precomputed
						// base64 strings and the encoded key data that onKeyClick stored in the
						// config, joined in that order.
						nto.setEncData(KeypadRandom.getPrefix() + encodedDummyData + encodedPlainData + (KeypadRandom.encode((config.getEncryptedKeyData()))));
						if(boIsSecureC )
						{
							nto.setPlainData(NFilterUtils.base64Encode(encNestedStr));
							
							try {
								encryptedStr = NFilterUtils.getInstance().decrypt(encNestedStr);
								nto.setAESEncData(AesCipher.getInstance().encrypt(toBytes(KeypadRandom.getKey()), encryptedStr));
								
								Arrays.fill(encryptedStr,(byte) 0);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					nto.setPlainLength(bufferIndex + 1);
					// The dummy data takes plain-length characters from the SHA-256 string of the
					// base64 input, in permuted order; see shuffleText.
					nto.setDummyData(shuffleText(NFilterUtils.getInstance().getSHA256(encodedString), bufferIndex + 1));

					if( showPlainText )
						nto.setPlainNormalData(encodedString); 
					nto.setDeleting(deleting);
				}
			}

			listener.onNFilterClick(nto);
		}
	}

	/* 키패드 입력받은 데이터 처리 작업을 진행한다.*/
	private void onKeyClick(View view) {

		// A full buffer ignores the press with no notification.
		if( !isEntryValid())
			return;

		this.deleting = false;
		// The index moves forward before any write, so the key fills the next free slot.
		bufferIndex++;

		byte[] plainBytes = getTagBytes(view.getTag());

		if( !config.isDirectEncryption() ) {
			NFilterLOG.i(ProcessChecker.decodeString(""), NativeCrypto.decodeString(""));

			// Without direct encryption the key is wrapped in a random-length string. randomPair
			// gives the length and the slot that holds the real value. That slot holds the key's
			// first byte in secure mode, and otherwise the character from findCharFromTag.
			char decodeStr = findCharFromTag(view.getTag(), keyPositions);
			byte[] rand = KeypadRandom.randomPair(1, 10);
			int decodeIndex = rand[0] & 0xFF;
			int validIdx = rand[1] & 0xFF;

			byte[] charArray = KeypadRandom.randomBytes(decodeIndex);
			charArray[validIdx] = ( boIsSecureC ) ? plainBytes[0] : (byte) decodeStr;

			// 실제 값 위치 외에는 출력 가능한 임의 문자로 채운다
			StringBuffer sb = new StringBuffer();
			// Every slot except the real one is mapped into 33 to 126 by (b % 94) + 33. For
			// example, byte 200 gives 12 + 33 = 45.
			for( int i=0 ;i<charArray.length; i++ ) {
				if( i == validIdx )
					sb.append((char)(charArray[i] & 0xFF ));
				else
					sb.append((char)((charArray[i] & 0xFF) % 94 + 33 ));
			}

			keyStrings[bufferIndex] = sb.toString();
		}

		// Only the newest key is placed in a scratch array the length of the input. The
		// transform's byte at that position is stored, and the scratch slot is then zeroed.
		byte[] sKey = new byte[bufferIndex + 1];
		sKey[bufferIndex] = plainBytes[0];
		keyBuffer[bufferIndex] = NFilterUtils.getInstance().nSaferEncryptIntenal(sKey)[bufferIndex];
		sKey[bufferIndex] = 0;

		// Old API levels need an explicit redraw of the tooltip view after each key.
		if( tooltipView != null && boIsOldAPI )
			tooltipView.invalidate();

		// All padded strings up to the current key are joined again and stored in the config, so
		// the stored data always matches the current input.
		if( !config.isDirectEncryption() ) {
			String temp = "";
			for( int i=0; i < bufferIndex + 1; i++ ) {
				if( !keyStrings[i].equals(null) ) {
					temp = temp + keyStrings[i];
				}else{
					NFilterLOG.i(ProcessChecker.decodeString(""), NativeCrypto.decodeString(""));
				}
			}

			byte[] keyArray = temp.getBytes();
			config.setEncryptedKeyData(keyArray);

		}
		notifyListeners(0L);
	}

	/**
	 * Does nothing for fixed-size configs. Otherwise width and height are both replaced, including
	 * values of 0.
	 */
	private void setButtonSize(ImageButton button, int width, int height) {
		if( config.isFixedSize() )
			return;
		ViewGroup.LayoutParams lp = button.getLayoutParams();
		lp.width = width;
		lp.height = height;
		button.setLayoutParams(lp);
	}

	/*
	 * 키패드 배치, 사이즈에 대한 설정값 할당하는 메소드
	 */
	private void layoutKeypad(KeypadLayout2 layout) {

		layout.getColumnCount();
		int itemSize = layout.getItemSize();
		// Fake key height is the item size minus one seventh of it. For example, 70 gives 70 - 10
		// = 60.
		int height = itemSize - (itemSize / 7);
		int pageHeightOffset = 0;

		// When an activity is used, fake keys default to a width of twice the status bar height;
		// otherwise the default width is 0.
		if( useActivity ) {
			pageHeightOffset = NFilterUtils.getStatusBarHeight(activity);
			pageHeightOffset = pageHeightOffset * 2;
		}

		RelativeLayout parentLayout;
		if(!config.isViewMode())
			parentLayout = (RelativeLayout) container.findViewById(resources.getIdentifier(NativeCrypto.decodeString(""), ProcessChecker.decodeString(""), packageName));
		else
			parentLayout = (RelativeLayout) findViewByName(NativeCrypto.decodeString(""));

			if( parentLayout != null ) {
				// Without fake keys their whole parent layout is GONE. Otherwise, if sizes are not
				// fixed and an activity is used, the parent height comes from the config or falls
				// back to twice the status bar height.
				if( !useFakeKeys ) {
					parentLayout.setVisibility(View.GONE);
				} else {
				if( !config.isFixedSize() && useActivity) {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) parentLayout.getLayoutParams();
					lp.height = config.getFakeLayoutHeight()==0 ? NFilterUtils.getStatusBarHeight(activity)*2 : config.getFakeLayoutHeight();
					parentLayout.setLayoutParams(lp);
				}

				/*
				 * set fake keys
				 */
				ImageButton fakeButton;
				if(!config.isViewMode())
					fakeButton = (ImageButton) container.findViewById(resources.getIdentifier(ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), packageName));
				else
					fakeButton = (ImageButton) findViewByName(ProcessChecker.decodeString(""));
				
				if( fakeButton != null ) {
					fakeButton.setOnClickListener(new ForwardTouchListener(this));
					if( config.getFakeKey1Size() == null )
						setButtonSize(fakeButton, pageHeightOffset, height);
					else {
						// A configured fake key size is split into width and height integers; both
						// pieces must parse as numbers.
						String[] fakeSize = config.getFakeKey1Size().split(NativeCrypto.decodeString(""));
						setButtonSize(fakeButton, Integer.parseInt(fakeSize[0]), Integer.parseInt(fakeSize[1]));
					}
				}
				if(!config.isViewMode())
					fakeButton = (ImageButton) container.findViewById(resources.getIdentifier(ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), packageName));
				else
					fakeButton = (ImageButton) findViewByName(ProcessChecker.decodeString(""));

				if( fakeButton != null ) {
					fakeButton.setOnClickListener(new CancelClickListener(this));

					if( config.getFakeKey2Size() == null )
						setButtonSize(fakeButton, pageHeightOffset, height);
					else {
						String[] fakeSize = config.getFakeKey2Size().split(NativeCrypto.decodeString(""));
						setButtonSize(fakeButton, Integer.parseInt(fakeSize[0]), Integer.parseInt(fakeSize[1]));
					}
				}

				if(!config.isViewMode())
					fakeButton = (ImageButton) container.findViewById(resources.getIdentifier(ProcessChecker.decodeString(""), NativeCrypto.decodeString(""), packageName));
				else
					fakeButton = (ImageButton) findViewByName(ProcessChecker.decodeString(""));
				if( fakeButton != null) {
					fakeButton.setOnClickListener(new CloseClickListener(this));
					// The third fake key's configured size overwrites the shared width and height
					// variables before they are applied.
					if( config.getFakeKey3Size() != null ) {
						String[] fakeSize = config.getFakeKey3Size().split(NativeCrypto.decodeString(""));
						pageHeightOffset = Integer.parseInt(fakeSize[0]);
						height = Integer.parseInt(fakeSize[1]);
					}

					setButtonSize(fakeButton, pageHeightOffset, height);
				}
			}
		}

		// These three values repeat what needsUpdate sets; layoutButton and the control setup read
		// them afterwards.
		buttonHeight = (config.getKeyHeight() == 0 ? layout.getItemSize() : config.getKeyHeight() );
		buttonSpacing = layout.getColumnCount();
		marginStep = layout.getHalfColumns();
	}

	/**
	 * Creates a new tooltip view and adds it to the container found by resource id. If no id
	 * resolves, the keypad finishes with error code 950 and no container is set.
	 */
	private void setupTooltipView() {
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		tooltipView = new NFilterToolTipView(context);
		tooltipView.setLayoutParams(lp);

		/* 입력되는 id 값에 따라 랜더링될 받을 뷰(화면전체 or 해당 bounded view)를 지정한다*/
		int resourceId = 0;

		// The container id comes from a fixed name for one container type. For the others it comes
		// from the configured id, or a fixed name when that id is empty.
		if( config.getContainerType().equals(ProcessChecker.decodeString("")) ) {
			resourceId = getIdentifier(NativeCrypto.decodeString(""), ResourceType.ID);
			if(resourceId == 0) {
				NFilterLOG.i(ProcessChecker.decodeString(""),
						NativeCrypto.decodeString(""));
			}
		} else {
			resourceId = getIdentifier(config.getContainerId().equals("") ? ProcessChecker.decodeString("") : 
				config.getContainerId(), ResourceType.ID);
			if(resourceId == 0) {
				NFilterLOG.i(NativeCrypto.decodeString(""),
						ProcessChecker.decodeString(""));
			}
		}

		if(resourceId == 0) {
			NFilterLOG.i(NativeCrypto.decodeString(""), ProcessChecker.decodeString("") + resourceId);
			Log.e(NativeCrypto.decodeString(""), ProcessChecker.decodeString(""));
			finishWithError(950);
		} else {
			if(!config.isViewMode())
				container = (ViewGroup) config.getContainerView();
			else    // 뷰를 받는 방식일 때
				container = (ViewGroup) findViewById(resourceId);

			/* 중복 툴팁 뷰 초기화 */
			for(int i=0; i<container.getChildCount();i++)
				if(container.getChildAt(i).getClass().equals(NFilterToolTipView.class))
					container.removeView(container.getChildAt(i));

			container.addView(tooltipView, lp);

			// Offscreen containers get a negative top margin equal to the window height, which
			// moves them above the visible area.
			if( !config.getContainerType().equals(NativeCrypto.decodeString("")) && config.isOffscreen()) {
            	ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
				mlp.topMargin = -activity.getWindow().getDecorView().getHeight();
				container.setLayoutParams(mlp);
			}

			if(!config.getContainerType().equals(ProcessChecker.decodeString(""))) {
            	// A transparent background makes the container non-clickable and fully
            	// transparent.
            	if(transparentBackground) {
                    container.setClickable(!transparentBackground);
					container.setBackgroundColor(0x00000000);           // transparent
				}
            }

			// Tapping an opaque container hides tooltips only when hideTooltipOnClick is set.
			if( !transparentBackground && this.hideTooltipOnClick == true ) {
				container.setOnClickListener(new HideNotifyClickListener(this));
			}

			// The container's tag, read as a string or empty, becomes the tooltip text.
			tooltipText =  StringUtils.orEmpty((String) container.getTag());
			NFilterLOG.i(NativeCrypto.decodeString(""), ProcessChecker.decodeString("") + tooltipText);

		}
	}

	/**
	 * Dismisses both popups, clears their references and detaches the tooltip view; container must
	 * already be set.
	 */
	private void hideTooltips() {
		if( popupWindow != null ) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		if( tooltipWindow != null ) {
			tooltipWindow.dismiss();
			tooltipWindow = null;
		}
		removeTooltipView();
	}

	private boolean isEntryValid() {
		// Returns false only when the buffer is exactly full. For example, with SOFT_KEY_SIZE 6,
		// the press after bufferIndex reaches 5 is refused.
		return  (SOFT_KEY_SIZE == bufferIndex + 1) ? false : true;
	}

	public static int getDisplayIndex(SecureKeypad keypad) {
		return keypad.displayIndex;
	}

	public static int setDisplayIndex(SecureKeypad keypad, int index) {
		keypad.displayIndex = index;
		return index;
	}

	public static long getSeed(SecureKeypad keypad) {
		return keypad.seed;
	}

	public static GestureDetector getGestureDetector(SecureKeypad keypad) {
		return keypad.gestureDetector;
	}

	public static ViewGroup getContainer(SecureKeypad keypad) {
		return keypad.container;
	}

	public static NFilterToolTipView getTooltipView(SecureKeypad keypad) {
		return keypad.tooltipView;
	}

	public static void removeTooltip(SecureKeypad keypad) {
		keypad.removeTooltipView();
	}

	public static void notifyListeners(SecureKeypad keypad, long keyCode) {
		keypad.notifyListeners(keyCode);
	}

	public static void transitionToMode(SecureKeypad keypad, long keypadMode, boolean clearBuffer) {
		keypad.transitionToMode(keypadMode, clearBuffer);
	}

	public static void onKeyClick(SecureKeypad keypad, View view) {
		keypad.onKeyClick(view);
	}

	public static void showPopupAt(SecureKeypad keypad, View pressedView, int index, boolean showGuide) {
		keypad.showPopupAt(pressedView, index, showGuide);
	}

	public static void showTooltipWithIds(SecureKeypad keypad, int[] resources, int[] position) {
		keypad.showTooltipWithIds(resources, position);
	}

	public static void showTooltipView(SecureKeypad keypad, int[] resources, int[] fakeResources, int[] position) {
		keypad.showTooltipView(resources, fakeResources, position);
	}

	public static boolean isEntryValid(SecureKeypad keypad) {
		return keypad.isEntryValid();
	}

	public static boolean setBusy(SecureKeypad keypad, boolean busy) {
		keypad.busy = busy;
		return busy;
	}

	private int[] computeDefaultTooltipPosition(View src) {
		return computeTooltipPosition(src, null);
	}

	public static int[] getDefaultTooltipPosition(SecureKeypad keypad, View src) {
		return keypad.computeDefaultTooltipPosition(src);
	}

	public static int[] getResourceIdsFor(SecureKeypad keypad, View view, int position) {
		return keypad.resolveResourceIds(view, position);
	}

	public static int[] getDualTooltipPosition(SecureKeypad keypad, View src, View src2) {
		return keypad.computeTooltipPosition(src, src2);
	}

	/**
	 * Resolves the container as setupTooltipView does but creates no tooltip view and does not
	 * stop on a missing id. needsUpdate calls it both before and after binding.
	 */
	private void updateTooltipContainer() {
		int resourceId = 0;

		if( config.getContainerType().equals(NativeCrypto.decodeString("")) ) {
			resourceId = getIdentifier(ProcessChecker.decodeString(""), ResourceType.ID);
			if(resourceId == 0) {
				NFilterLOG.i(NativeCrypto.decodeString(""), ProcessChecker.decodeString(""));
			}
		} else {
			resourceId = getIdentifier(config.getContainerId().equals("") ? NativeCrypto.decodeString("") : config.getContainerId(), ResourceType.ID);
			if(resourceId == 0) {
				NFilterLOG.i(ProcessChecker.decodeString(""), NativeCrypto.decodeString(""));
			}
		}
		
		NFilterLOG.i(ProcessChecker.decodeString(""), NativeCrypto.decodeString("") + resourceId);
		if(!config.isViewMode())
			container = (ViewGroup) this.config.getContainerView();
		else    // 뷰를 받는 방식일 때
			container = (ViewGroup) findViewById(resourceId);

		if( !config.getContainerType().equals(ProcessChecker.decodeString("")) && config.isOffscreen()) {
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
			mlp.topMargin = -activity.getWindow().getDecorView().getHeight();
			container.setLayoutParams(mlp);
		}

		NFilterLOG.i(NativeCrypto.decodeString(""), ProcessChecker.decodeString("") + transparentBackground);
		// A transparent background makes the container non-clickable. An opaque one makes it
		// clickable so the hide listener below can receive taps.
		if(!config.getContainerType().equals(NativeCrypto.decodeString("")) && transparentBackground) {
			container.setClickable(!transparentBackground);
			container.setBackgroundColor(0x00000000); // transparent
		} else if(!config.getContainerType().equals(ProcessChecker.decodeString(""))) {
			if(!transparentBackground)
				container.setClickable(!transparentBackground);
		}

		if( !transparentBackground && hideTooltipOnClick == true ) {
			container.setOnClickListener(new HideOnClickListener2(this));
		}
	}

	private void removeTooltipView() {
		 container.removeView(tooltipView);
	}

	/**
	 * Maps a key tag to a character. The offset piece minus 1 is looked up in charPosition, and
	 * the first matching position p gives character 33 + p. For example, offset 5 with
	 * charPosition[7] == 4 gives 40. No match gives 32.
	 */
	private char findCharFromTag(Object tagStr, int[] charPosition) {
		String[] tag = ((String) tagStr).split(NativeCrypto.decodeString(""));
		int pos = -1;

		String str = "";
		// Tags with more than two pieces keep the offset second from the end; shorter tags use the
		// last piece.
		if (tag.length > 2) {
			str = tag[tag.length - 2];
		} else {
			str = tag[tag.length - 1];
		}
		int pos2 = Integer.parseInt(str) - 1;

		for (int i = 0; i < charPosition.length; i++) {
			if (charPosition[i] == pos2) {
				pos = i;
				break;
			}

		}
		pos = 33 + pos;
		return (char) pos;
	}

	/**
	 * Numbers each button for its tag by mode. In 3001, indexes above 31 become 35 - index before
	 * 63 is added, so index 33 gives 65 and index 10 gives 73. In 2001 the first ten add 63 and
	 * the rest add 27, so 3 gives 66 and 12 gives 39. 2002 adds 1 to the first ten and 27 to the
	 * rest, 1001 adds 1, and any other mode gives 0.
	 */
	private int getTagOffset(int index) {
		int offset = index;

		switch (tagMode) {
		case 3001:
			if (index > 0x1F)
				offset = 35 - index;
			offset = offset + 63;
			break;
		case 2001:
			if (index < 10)
				offset = index + 63;
			else
				offset = index + 27;
			break;
		case 2002:
			if (index < 10)
				offset = index + 1;
			else
				offset = index + 27;
			break;
		case 1001:
			offset = index + 1;
			break;
		default :
			offset = 0;
		}
		return offset;
	}
	
	/**
	 * Same edge rule as computeTooltipPosition: 2 near the right edge, 1 near the left, 0
	 * otherwise.
	 */
	private int getTooltipSide(View src) {
		int side = 0;
		int[] srcPosition = new int[2];

		src.getLocationOnScreen(srcPosition);
		int srcWidth = src.getWidth();

		int screenWidth = NFilterUtils.getRealDisplaySize(context)[0];

		if ( srcPosition[0] + srcWidth > screenWidth - (int)(srcWidth / 2) ) {
			side = 2;
		} else if ( srcPosition[0] < (int)(srcWidth / 2) ) {
			side = 1;
		} else {
			side = 0;
		}
		return side;
	}

	/**
	 * The loop stops before the last element, so it is never counted. For {0, 2, 2, 5}, input 2
	 * gives 2 and input 5 gives 0.
	 */
	private int countOccurrences(int[] original, int input) {
		int counts = 0;

		for (int i = 0; i < original.length - 1; i++) {
			if (original[i] == input)
				counts++;
		}
		return counts;
	}

	/**
	 * Each side code (1, 2 or any other) has its own pair of background names; resource type 2
	 * picks one name of the pair.
	 */
	private String getResourceSuffix(int kind, int resourceType) {
		String res = "";
		switch (kind) {
		case 1: 
			res = (resourceType == 2) ? ProcessChecker.decodeString("") : NativeCrypto.decodeString("");
			break;
		case 2: 
			res = (resourceType == 2) ? ProcessChecker.decodeString("") : NativeCrypto.decodeString("");
			break;
		default:
			res = (resourceType == 2) ? ProcessChecker.decodeString("") : NativeCrypto.decodeString("");
			break;
		}
		return res;
	}

	/**
	 * Picks count characters from text at the first count positions of a random permutation of
	 * SOFT_KEY_SIZE. count never exceeds SOFT_KEY_SIZE because it is bufferIndex + 1, and text
	 * must be longer than every index used.
	 */
	private String shuffleText(String text, int count) {
		char[] res = new char[count];
		int[] list = NFilterUtils.getInstance().permutation(SOFT_KEY_SIZE);

		for(int i = 0; i < count; i++)
			res[i] = text.charAt(list[i]);

		return new String(res);
	}

	/**
	 * Applies the random margins, sound setting, click listener and an index-aware touch listener
	 * to one key. NFilterButton instances also get the screen-talk flag.
	 */
	private void setupButton(int index, int[] control, int randomSum) {
		ImageButton button = buttons[index];

		layoutButton(button, control, randomSum);
        
		button.setSoundEffectsEnabled( ( config.isSoundDisabled() ) ? false : true );

		button.setOnClickListener(new KeyClickListener2(this));

		if ( buttons[index].getClass() == NFilterButton.class )
			((NFilterButton) buttons[index]).setUseTalkbackViaSpeaker(boIsScreenTalk);

		button.setOnTouchListener(new KeypadTouchListener(this, index));
	}

	/**
	 * Switches mode without asking bindButtons to clear the buffer.
	 */
	private void setMode(long keypadMode) {
		transitionToMode(keypadMode, false);
	}

	/**
	 * First remaps the requested mode using config.getKeypadMode(), then chooses a table, image
	 * prefix and tag mode. It ends by binding the keys. Each && group binds before the ||, so
	 * every condition reads as two alternatives.
	 */
	private void transitionToMode(long keypadMode, boolean clearBuffer) {
		if( keypadMode != -7938207085153043026L ) {
			// In keypad mode 2, a -8357371130264045198L request becomes a rebind in the
			// -6247240307665525874L state; starting from the numeric state also switches to that
			// state. In keypad mode 1, that request from the fixed state, or any request from the
			// numeric state, settles on the numeric state.
			if( config.getKeypadMode() == 2 && this.state == -7938207085153043026L && keypadMode == -8357371130264045198L
					|| config.getKeypadMode() == 2 && keypadMode == -8357371130264045198L ) {
				state = -6247240307665525874L;
				keypadMode = -339311549335331991L;
			} else if( config.getKeypadMode() == 2 && this.state == -4249568308525616876L ) {
				state = -6247240307665525874L;
			} else if ( config.getKeypadMode() == 1 && this.state == -7938207085153043026L && keypadMode == -8357371130264045198L
					|| config.getKeypadMode() == 1 && this.state == -4249568308525616876L ) {
				state = -4249568308525616876L;
				keypadMode = -8357371130264045198L;
			}
		}

		String keyPrefix = "";
		String[][] keysToUse = null;
		int layout = config.getLayoutType();
		boolean rearrange;

		if( keypadMode != -7938207085153043026L ) {
			int nextTagMode = 1001;
			// A -8357371130264045198L request always ends in the numeric table and a rearrange.
			// The prefix differs when leaving the fixed state.
			if( keypadMode == -8357371130264045198L ) {
				if( (this.state == -4249568308525616876L) || (this.state == -6247240307665525874L) ) {
					state = -4249568308525616876L;
					keysToUse = numericKeys;
					keyPrefix = NativeCrypto.decodeString("");
					tagMode = 1001;
				} else if( this.state == -7938207085153043026L ) {
					state = -4249568308525616876L;
					keysToUse = numericKeys;
					keyPrefix = ProcessChecker.decodeString("");
					tagMode = 1001;
				}
				rearrange = true;
			} else if( keypadMode == 854218771530054135L ) {
				if( (this.state == -4249568308525616876L) || (this.state == -6247240307665525874L) ) {
					state = state == -4249568308525616876L ? -6247240307665525874L : -4249568308525616876L;
					keysToUse = state == -4249568308525616876L ? numericKeys : ( useAlphabet ) ? symbolKeys : alphaKeys;
					if( state != -4249568308525616876L )
						nextTagMode = ( useAlphabet ) ? 2002 : 2001;
					tagMode = nextTagMode;
					keyPrefix = state == -4249568308525616876L ? NativeCrypto.decodeString("") : ProcessChecker.decodeString("");
				}
				rearrange = false;
			} else if( keypadMode == -339311549335331991L ) {
				if( (this.state == -4249568308525616876L) || (this.state == -6247240307665525874L) ) {
					keysToUse = state == -4249568308525616876L ? numericKeys : ( useAlphabet ) ? symbolKeys : alphaKeys;
					if( state != -4249568308525616876L )
						nextTagMode = ( useAlphabet ) ? 2002 : 2001;
					tagMode = nextTagMode;
					keyPrefix = state == -4249568308525616876L ? NativeCrypto.decodeString("") : ProcessChecker.decodeString("");
				} else if( this.state == -7938207085153043026L ) {
					keysToUse = fixedKeys;
					keyPrefix = NativeCrypto.decodeString("");
					tagMode = 3001;
				}
				rearrange = true;
			} else {
				rearrange = true;
			}
		} else {
			// A -7938207085153043026L request enters the fixed state unless the layout type is 2.
			// In that case it rebinds through setMode, and this call then reaches bindButtons with
			// no table.
			if( layout != 2 ) {
				state = -7938207085153043026L;	    	//1회성 키패드
				keysToUse = fixedKeys;
				keyPrefix = ProcessChecker.decodeString("");
				tagMode = 3001;
			} else {
				setMode(-339311549335331991L);
			}
			rearrange = true;
		}

		// The toggle image shows whether the second table is active.
		if( this.state == -6247240307665525874L ) {
		    this.keypadToggle.setImageResource(getIdentifier(ProcessChecker.decodeString(""), ResourceType.DRAWABLE));
		} else {
		    try{ this.keypadToggle.setImageResource(getIdentifier(NativeCrypto.decodeString(""), ResourceType.DRAWABLE)); } catch(Exception og){}
		}
		
		// Must be set before bindButtons, which reads it to decide on the reset.
		this.pendingReset = clearBuffer;

		bindButtons(keysToUse, keyPrefix, rearrange);
	}

	/**
	 * Shows an enlarged key image above the pressed key. With showGuide false, an existing popup
	 * is first hidden (old API levels only remove the tooltip view).
	 */
	private void showPopupAt(View pressedView, int index, boolean showGuide) {
		if( popupWindow != null && !showGuide ) {
			if( !boIsOldAPI )
				hideTooltips();
			else
				removeTooltipView();
		}

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(NativeCrypto.decodeString(""));
		View viewGroup = layoutInflater.inflate(getIdentifier(ProcessChecker.decodeString(""), ResourceType.LAYOUT), null );

		ImageView background = (ImageView) viewGroup.findViewById(getIdentifier(NativeCrypto.decodeString(""), ResourceType.ID));

		ImageView image = (ImageView) viewGroup.findViewById(getIdentifier(ProcessChecker.decodeString(""), ResourceType.ID));
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) image.getLayoutParams();

		int backgroundPosition = getTooltipSide(pressedView);
		int[] rsIDT = resolveResourceIds(pressedView, index);

		int xPosition = 0, yPosition = 0;
		// The popup is twice the key width and 2.5 times its height. For example, a 100 by 80 key
		// gives a 200 by 200 popup.
		int popupWidth = 2 * pressedView.getWidth();
		int popupHeight = (int) (2.5 * pressedView.getHeight());

		PopupWindow popup = new KeypadPopupWindow(viewGroup, popupWidth, popupHeight);
		popup.setAnimationStyle(0);

		// showAsDropDown offsets from the key's bottom-left corner, so a y of minus the popup
		// height puts the popup's bottom on the key's bottom. Side 1 aligns left edges. Side 2
		// shifts left by one key width to align right edges. The default shifts by a quarter popup
		// width, half a key, which centres the popup.
		switch (backgroundPosition) {
		case 1:
			background.setBackgroundResource(getIdentifier(getResourceSuffix(1, rsIDT[1]), ResourceType.DRAWABLE));
			xPosition = 0;
			yPosition = -popupHeight;
			// The image is pushed 20 pixels away from the screen edge the popup is aligned to.
			lp.rightMargin = lp.rightMargin + 20;
			popup.showAsDropDown(pressedView, xPosition, yPosition);
			break;
		case 2:
			background.setBackgroundResource(getIdentifier(getResourceSuffix(2, rsIDT[1]), ResourceType.DRAWABLE));
			xPosition = -(popupWidth / 2);
			yPosition = -popupHeight;
			lp.leftMargin = lp.leftMargin + 20;
			popup.showAsDropDown(pressedView, xPosition, yPosition);
			break;
		default: xPosition = -(popupWidth / 4);
		yPosition = -popupHeight;
		popup.showAsDropDown(pressedView, xPosition, yPosition);
		}

		image.setImageDrawable(resources.getDrawable(rsIDT[0]));
		image.setLayoutParams(lp);

		// The popup is stored in the field that matches its kind, so hideTooltips can dismiss it
		// later.
		if (showGuide)
			tooltipWindow = popup;
		else
			popupWindow = popup;
	}

	/**
	 * Does nothing on phones in layout mode 1 with no configured key height. A width or height of
	 * 0 keeps the current value.
	 */
	private void setButtonLayoutSize(ImageButton button, int width, int height) {
		if( !NFilterUtils.isTablet(context) && layoutMode == 1 && config.getKeyHeight() == 0)
			return;

		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)button.getLayoutParams();
		if( width != 0 )
			lp.width = width;
		if( height != 0 )
			lp.height = height;

		button.setLayoutParams(lp);
	}

	/**
	 * Every slot must hold a button; each one has its cache and image cleared and its slot set to
	 * null.
	 */
	public void releaseButtons() {
		int size = buttons.length;
		for (int i = 0; i < size; i++) {
			((ImageButton) buttons[i]).destroyDrawingCache();
			((ImageButton) buttons[i]).setImageBitmap(null);
			buttons[i] = null;
		}
	}

	@Override
	public void release() {
		// Popups go first, while container and buttons still exist.
		hideTooltips();

		if( buttons != null ) {
			// When configured, every key receives a synthetic ACTION_CANCEL so no key stays in a
			// pressed state.
			if( config != null && config.isCancelTouchOnRelease() ) {
				for (int i = 0; i < buttons.length; i++) {
					MotionEvent mev = MotionEvent.obtain(
							SystemClock.uptimeMillis(),
							SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_CANCEL,
							0.0f,
							0.0f,
							0);
					buttons[i].dispatchTouchEvent(mev);
				}
			}
		}
		// Key strings and bytes are cleared slot by slot before the arrays are dropped, so no
		// entered data stays in them.
		int keyStrLength = keyStrings.length;
		for(int i =0 ; i<keyStrLength; i++){
			keyStrings[i] = null;
		}
		int keyBuffLength = keyBuffer.length;
		for(int i=0; i<keyBuffLength; i++){
			keyBuffer[i] = 0;
		}
		
		keyStrings = null;
		keyBuffer = null;
	
		buttons = null;
		encodedDummyData = null;
		super.release();
	}

	@Override
	public void destroy() {
		// Any exception stops the view cleanup early, but release still runs in the finally block.
		try {
			int size = buttons.length;
			for (int i = 0; i < size; i++) {
				releaseView(buttons[i]);
				buttons[i] = null;
			}
			buttons = null;

			releaseView(backButton);
			releaseView(shiftButton);
			releaseView(enterButton);
			releaseView(helpButton);
			releaseView(cancelButton);
			releaseView(keypadToggle);
			releaseView(cancelButton);

			container.setOnClickListener(null);
			container.setOnTouchListener(null);
			container.setOnLongClickListener(null);
			container.setAnimation(null);
		} catch (Exception e) {
			return;
		} finally {
			release();
		}
	}

	@Override
	public void onStart() {
		// Runs the same step as onStop: removes the last key if there is one and notifies
		// listeners.
		onStop();
	}

	@Override
	public void onStop() {
		try {
			// Removes the newest key: sets the deleting flag when delete mode is not 0, zeroes its
			// slot in both buffers and moves the index back.
			if (bufferIndex > -1) {
				if( config.getDeleteMode() != 0 )
					deleting = true;
				keyBuffer[bufferIndex] = 0;
				oldKeyBuffer[bufferIndex] = 0;
				bufferIndex--;

				// The key data stored in the config is rebuilt from the remaining padded strings,
				// and the random source drops its last entry so the two stay in step.
				if( !config.isDirectEncryption() ) {
					String temp = "";
					for( int i=0; i < bufferIndex + 1; i++ ) {
						if( keyStrings[i] != null ) {
							temp = temp + keyStrings[i];
						} else {
							NFilterLOG.i(NativeCrypto.decodeString(""), ProcessChecker.decodeString(""));
						}
					}
					byte[] keyArray = temp.getBytes();

					KeypadRandom.removeLast();
					config.setEncryptedKeyData(keyArray);
				}

				// Listeners are notified with code 0 whether or not a key was removed. Any
				// exception is ignored.
				notifyListeners(0L);
			} else {
				notifyListeners(0L);
			}
		} catch (Exception e) {
			//do nothing
		}
	}

	@Override
	public void onDestroy() {
		// Replaces the buffers with empty ones of the configured size and marks them empty. The
		// random source is reset only when direct encryption is off.
		keyBuffer = new byte[SOFT_KEY_SIZE];
		keyStrings = new String[SOFT_KEY_SIZE];
		oldKeyBuffer = new char[SOFT_KEY_SIZE];
		bufferIndex = -1;
		
		
		if( !config.isDirectEncryption() )
			KeypadRandom.reset();
	}

	@Override
	public View findViewByName(String name) {
		// In non-view mode, names resolve inside container; in view mode the superclass lookup is
		// used.
		if(!config.isViewMode())
			return container.findViewById(resources.getIdentifier(name, NativeCrypto.decodeString(""), packageName));
		else
		    return super.findViewByName(name);
	}

	@Override
	public void onFinish() {

		// Detaches listeners before the superclass finishes; every button slot must be filled at
		// this point.
		for( int i =0; i < buttons.length; i++ ) {
			buttons[i].setOnClickListener(null);
			buttons[i].setOnTouchListener(null);
		}
		if (backButton != null) {
			backButton.setOnClickListener(null);
			backButton.setOnTouchListener(null);
			backButton.setOnLongClickListener(null);
		}
		if (shiftButton != null) shiftButton.setOnClickListener(null);
		if (enterButton != null) enterButton.setOnClickListener(null);
		if (helpButton != null) helpButton.setOnClickListener(null);
		if (cancelButton != null) cancelButton.setOnClickListener(null);
		if (keypadToggle != null) keypadToggle.setOnClickListener(null);
		if (cancelButton != null) cancelButton.setOnLongClickListener(null);

		super.onFinish();
	}

	@Override
	public void onItemBound(KeypadLayout2 layout) {
		// Hides popups and prepares keyPositions and the container; needsUpdate then repeats these
		// steps and does the full setup.
		hideTooltips();

		keyPositions = readRandomIndices();

		if( config.isTooltipViewEnabled() && boIsOldAPI ) 
			setupTooltipView();
		else {
			updateTooltipContainer();
		}

		needsUpdate(layout);
	}

	@Override
	public boolean needsUpdate(KeypadLayout2 layout) {
    		
    		// Nothing is set up when loadLicense fails, and false is returned.
    		if( !loadLicense() )
            return false;
			keyPositions = readRandomIndices();

		if( this.config.isTooltipViewEnabled() && this.boIsOldAPI ) 
			setupTooltipView();
		else {
			updateTooltipContainer();
		}

		buttonHeight = (config.getKeyHeight() == 0 ? layout.getItemSize() : config.getKeyHeight() );
		buttonSpacing = layout.getColumnCount();
		marginStep = layout.getHalfColumns();


		// The orientation must be stored before layoutKeypad and initButtons, which read
		// layoutMode.
		this.layoutMode = layout.orientation;
        
        layoutKeypad(layout);
		initButtons();

		// With acknowledgement notices on, the first bind also clears any buffered input and
		// notifies listeners; otherwise the existing input is kept.
		if( IsAckNoti )
			transitionToMode(-339311549335331991L, true);
		else
			setMode(-339311549335331991L);
		
	    updateTooltipContainer();
		return true;
	}

	/* Fields and accessors the key listeners use */
	public boolean transparentBackground = false;
	public boolean hideTooltipOnClick = false;
	public boolean useFakeKeys = false;
	public boolean showEnterKey = false;
	/**
	 * Field initialisers run after the superclass constructor, so both names refer to the config
	 * and handler as the superclass set them.
	 */
	public KeypadConfig2 keyboard = this.config, mode = this.config;
	public WeakMessageHandler uiHandler = this.handler;

	/**
	 * Returns 0 for a null or empty name. Otherwise it looks up the name under the lowercased enum
	 * constant, so DRAWABLE searches the drawable type.
	 */
	public int getIdentifier(String resourceName, ResourceType resourceType) {
		return resourceName != null && !resourceName.equals("") ? this.resources.getIdentifier(resourceName, resourceType.name().toLowerCase(), this.packageName) : 0;
	}

	/**
	 * Delegates to the inherited randomExcept with the same arguments.
	 */
	public int resolveKeyIndex(int maxValue, int exceptValue) { return randomExcept(maxValue, exceptValue); }
	/**
	 * These one-line statics give listener classes other names for the private operations above.
	 */
	public static void notifyListenersFor(SecureKeypad keypad, long keyCode) { keypad.notifyListeners(keyCode); }
	public static void dismissTooltip(SecureKeypad keypad) { keypad.removeTooltipView(); }
	public static int[] getTooltipPosition(SecureKeypad keypad, View src) { return keypad.computeDefaultTooltipPosition(src); }
	public static void handleKeyClick(SecureKeypad keypad, View view) { keypad.onKeyClick(view); }
	public static boolean isEntryValidFor(SecureKeypad keypad) { return keypad.isEntryValid(); }
	public static void refreshLayout(SecureKeypad keypad, long keypadMode, boolean clearBuffer) { keypad.transitionToMode(keypadMode, clearBuffer); }
	public static void showPopup(SecureKeypad keypad, View pressedView, int index, boolean showGuide) { keypad.showPopupAt(pressedView, index, showGuide); }
	public static void showTooltip(SecureKeypad keypad, int[] resources, int[] position) { keypad.showTooltipWithIds(resources, position); }
	public static void showTooltipWithBackground(SecureKeypad keypad, int[] resources, int[] fakeResources, int[] position) { keypad.showTooltipView(resources, fakeResources, position); }
}
