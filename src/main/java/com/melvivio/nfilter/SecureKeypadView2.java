/*
 * Runs an Android on-screen keypad whose keys are image buttons found by resource name, and passes
 * the typed input to registered listeners. needsUpdate (after a license check) or
 * onBoundNotification lays out the top bar and control buttons, then calls applyStateFull.
 * applyStateFull picks a label table from keyboardState, and refreshButtons gives each of the 36
 * key buttons a row/column tag, an image and, on request, random side margins. Typed key bytes sit
 * in keyBuffer up to keyIndex; sendKeysInternal packs them into one NFilterTO per listener, and
 * onStop drops the last key before reporting again. Static accessors at the end expose the private
 * state to other classes.
 */
package com.melvivio.nfilter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Debug;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvivio.nfilter.command.view.NFilterOnClickListener;
import com.melvivio.nfilter.command.view.NFilterTO;
import com.melvivio.nfilter.command.view.NFilterToolTipView;
import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

import java.util.Arrays;

/**
 * Uses buttons, config, resources, context, packageName, listeners and activity, which it inherits
 * from NFilterView rather than declaring.
 */
public class SecureKeypadView2 extends NFilterView {
  /**
   * Static, so every instance shares it; styleButton assigns it only while it is still 0, which
   * keeps the first 2dp margin computed in the process.
   */
  private static int originalBtnMargin;
  /**
   * Static and shared across instances; styleButton replaces it on every call, so each button
   * keeps the object that was current when it was styled.
   */
  private static LinearLayout.LayoutParams sharedLayoutParams;

  /**
   * Created only in setupButtons when the config enables gestures; otherwise it stays null, and
   * getGestureDetector returns it as it is.
   */
  private GestureDetector gestureDetector;

  private int buttonHeight = 0;
  /**
   * Filled from KeypadLayout2.getColumnCount(), not from a width getter, both here and in
   * layoutButtons.
   */
  private int buttonWidth = 0;
  /**
   * Comes from getHalfColumns(); styleButton multiplies it by how many random slots fall on a
   * column to widen one margin.
   */
  private int buttonSpacing = 0;
  /**
   * Both constructors overwrite this default with config.getMaxLength() before the buffers are
   * sized from it.
   */
  private int maxKeyCount = 64; /* maximum input length */
  /**
   * Passed to computeSpan in layoutButtons; nothing shown changes it from 0.
   */
  private int spanOffset = 0;
  /**
   * Holds one byte per typed key at positions 0..keyIndex; unused tail bytes stay 0.
   */
  private byte[] keyBuffer;
  private String[] keyValues;
  /**
   * Index of the last stored key, so -1 means empty and the key count is keyIndex + 1.
   */
  private int keyIndex;
  private boolean enabled;
  /**
   * When true, refreshButtons clears the buffer and reports empty input after the redraw;
   * applyStateFull sets it from its boolean argument.
   */
  private boolean refreshPending = false;
  /**
   * onStop sets this when the configured delete mode is nonzero, and sendKeysInternal copies it
   * into each NFilterTO.
   */
  private boolean deleting;
  private long keyboardMode = 2986451623921606016L;
  // -4249568308525616876: numericKeyLabels, -6247240307665525874: alpha labels, -7938207085153043026: symbolKeyLabels
  private long keyboardState = -4249568308525616876L;
  private boolean useAlternateLayout;
  private boolean plainNormalMode;
  private ImageButton shuffleButton;
  private boolean eachBtnMarginFlag;

  private ViewGroup keypadContainer;

  /**
   * Base64 of a fixed string's bytes; in unbuffered mode sendKeysInternal puts it after
   * encodedPadTag and before the encoded input.
   */
  private String encodedKeyTag = NFilterUtils.getInstance().base64Encode(SecureInputLayout.xorDecode("").getBytes());
  private String encodedPadTag = NFilterUtils.getInstance().base64Encode(CallRecord.decodeString("").getBytes());

  private NFilterToolTipView tooltipView;
  private String cachedTooltipText;

  private GestureDetector.OnGestureListener gestureListener;
  private GestureDetector.OnDoubleTapListener doubleTapListener;

  /**
   * The pool that randomDummyText draws from when it builds the dummy string sent with each
   * report.
   */
  private final String[] dummyChars = {SecureInputLayout.xorDecode(""), CallRecord.decodeString(""), SecureInputLayout.xorDecode(""),
      CallRecord.decodeString(""), SecureInputLayout.xorDecode(""), CallRecord.decodeString(""), SecureInputLayout.xorDecode(""),
      CallRecord.decodeString(""), SecureInputLayout.xorDecode(""), CallRecord.decodeString(""), SecureInputLayout.xorDecode(""),
      CallRecord.decodeString(""), SecureInputLayout.xorDecode(""), CallRecord.decodeString(""), SecureInputLayout.xorDecode(""),
      CallRecord.decodeString(""), SecureInputLayout.xorDecode(""), CallRecord.decodeString(""), SecureInputLayout.xorDecode(""),
      CallRecord.decodeString(""), SecureInputLayout.xorDecode(""), CallRecord.decodeString(""), SecureInputLayout.xorDecode(""),
      CallRecord.decodeString(""), SecureInputLayout.xorDecode(""), CallRecord.decodeString(""), SecureInputLayout.xorDecode(""),
      CallRecord.decodeString("")};

  /**
   * Each label table has rows of 10, 10, 9 and 7 entries, 36 in all, which matches the 36 button
   * slots; a button tag holding row and column indexes into it.
   */
  private final String[][] alphaKeyLabels = new String[][] {
          {SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString("")},
          {SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""), SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString("")},
          {SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode("")},
          {CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString("")}
  };

  private final String[][] alphaUpperKeyLabels = new String[][] {
          {SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString("")},
          {SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""), SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString("")},
          {SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode("")},
          {CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString("")}
  };

  private final String[][] symbolKeyLabels = new String[][] {
          {SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString("")},
          {SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""), SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString("")},
          {SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode("")},
          {CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString("")}
  };

  private final String[][] numericKeyLabels = new String[][] {
          {SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString("")},
          {SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""), SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString("")},
          {SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode("")},
          {CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString(""),SecureInputLayout.xorDecode(""),CallRecord.decodeString("")}
  };

  /**
   * True while the count (keyIndex + 1) differs from maxKeyCount: with a max of 64 it turns false
   * once keyIndex reaches 63.
   */
  private boolean hasRoom() {
    return maxKeyCount != keyIndex + 1;
  }

  /**
   * Counts how many entries of arr equal tmp, for example arr {1,3,3} with tmp 3 gives 2;
   * styleButton uses this count to scale a margin.
   */
  private int validArr(int[] arr, int tmp) {
    int count = 0;
    for (int i = 0; i < arr.length; i++) {
      if (arr[i] == tmp)
        count ++;
    }
    return count;
  }

  /**
   * Resets all input state to empty (keyIndex -1, no tooltip or container yet), then reads the
   * limits and modes from the config.
   */
  public SecureKeypadView2(Context context, KeypadConfig2 config) {
    super(context, config);

		/* initialize start */
    enabled = false;
    keyBuffer = null;
    keyValues = null;
    keyIndex = -1;
    plainNormalMode = false;
    deleting = false;
    shuffleButton = null;
    cachedTooltipText = "";
    useAlternateLayout = false;
    this.tooltipView = null;
    keypadContainer = null;
    eachBtnMarginFlag = false;
    gestureListener = new KeypadGestureListener(this);
    doubleTapListener = new KeypadDoubleTapListener(this);
    buttons = new NFilterButton[36];
		/* initialize end */

		/* read configuration */
    maxKeyCount = config.getMaxLength();
    plainNormalMode = config.isPlainNormalMode();
    keyboardMode = config.getKeyboardMode();
    useAlternateLayout = config.isAlternateLayout();

    // Sized only after maxKeyCount is read from the config, so a max length of 6 gives 6-slot
    // arrays.
    keyBuffer = new byte[maxKeyCount];
    keyValues = new String[maxKeyCount];
  }

  /**
   * Same setup as the other constructor, but also passes the string argument through to the
   * superclass.
   */
  public SecureKeypadView2(Context paramContext, String paramString, KeypadConfig2 paramConfig) {
    super(paramContext, paramString, paramConfig);

		/* initialize start */
    enabled = false;
    keyBuffer = null;
    keyValues = null;
    keyIndex = -1;
    plainNormalMode = false;
    deleting = false;
    shuffleButton = null;
    cachedTooltipText = "";
    useAlternateLayout = false;
    this.tooltipView = null;
    keypadContainer = null;
    eachBtnMarginFlag = false;
    gestureListener = new KeypadGestureListener(this);
    doubleTapListener = new KeypadDoubleTapListener(this);
    buttons = new NFilterButton[36];
		/* initialize end */

		/* read configuration */
    maxKeyCount = paramConfig.getMaxLength();
    plainNormalMode = paramConfig.isPlainNormalMode();
    keyboardMode = paramConfig.getKeyboardMode();
    useAlternateLayout = paramConfig.isAlternateLayout();

    keyBuffer = new byte[maxKeyCount];
    keyValues = new String[maxKeyCount];
  }

  /**
   * Creates a full-size (MATCH_PARENT both ways) tooltip view and adds it to the keypad container
   * taken from the config. If the config has no container it logs and returns before any container
   * setup.
   */
  private void setupTooltip() {
    ViewGroup.LayoutParams localLayoutParams = new ViewGroup.LayoutParams(-1, -1);
    tooltipView = new NFilterToolTipView(this.context);
    tooltipView.setLayoutParams(localLayoutParams);
    // This is where keypadContainer gets assigned, and later layout steps find their views through
    // it.
    this.keypadContainer = (ViewGroup) this.config.getKeypadView();
    if (this.keypadContainer == null) {
      NFilterLOG.i(SecureInputLayout.xorDecode(""), CallRecord.decodeString(""));

      return;
    }
    keypadContainer.addView(tooltipView, localLayoutParams);
    if (config.isOverlayMode()) {
      ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) keypadContainer.getLayoutParams();
      Window window = activity.getWindow();
      View localView = window.getDecorView();
      // In overlay mode a negative top margin equal to the decor view height shifts the container
      // up by the window's height.
      marginLayoutParams.topMargin = (-localView.getHeight());
      keypadContainer.setLayoutParams(marginLayoutParams);
    }
    // Without a modal background the container takes no clicks and draws transparent, so touches
    // outside the keys are not taken by it.
    if (!modalBackground) {
      keypadContainer.setClickable(modalBackground);
      keypadContainer.setBackgroundColor(Color.TRANSPARENT);
    }
    if ((modalBackground) && (flagSecure)) {
      keypadContainer.setOnClickListener(new HideViewClickListener(this));
    }
    // The container's tag string is cached here and logged.
    cachedTooltipText = StringUtils.orEmpty((String) keypadContainer.getTag());
    NFilterLOG.i(SecureInputLayout.xorDecode(""), CallRecord.decodeString("")+cachedTooltipText);
  }

  private void hideTooltip() {
    // 8 is View.GONE, so the hidden tooltip takes no layout space.
    this.tooltipView.setVisibility(8);
  }

  /**
   * Expects the array in the order x, y, width, height, which is the order getToolTipPosition
   * returns.
   */
  private void showTooltip(int resourceId, int[] paramArrayOfInt) {
    this.tooltipView.setVisibility(0);
    this.tooltipView.setResourceID(resourceId);
    this.tooltipView.setX(paramArrayOfInt[0]);
    this.tooltipView.setY(paramArrayOfInt[1]);
    this.tooltipView.setBitmapWidth(paramArrayOfInt[2]);
    this.tooltipView.setBitmapHeight(paramArrayOfInt[3]);
    int i = this.resources.getIdentifier(SecureInputLayout.xorDecode(""), CallRecord.decodeString(""), this.packageName);
    this.tooltipView.setBgResourceID(i);
  }

  /**
   * Builds a drawable resource name from a prefix chosen by keyboardState and by whether idx is in
   * the first row (0 to 9), plus the key's label, and looks it up in this package. An unmatched
   * state leaves the prefix empty.
   */
  private int getButtonResId(View view, int idx) {
    String prefix = "";
    if (this.keyboardState == -4249568308525616876L) {
      if (idx <= 9) {
        prefix = SecureInputLayout.xorDecode("");
      } else {
        prefix = CallRecord.decodeString("");
      }
    } else if (this.keyboardState == -6247240307665525874L) {
      if (useAlternateLayout) {
        if (idx <= 9) {
          prefix = SecureInputLayout.xorDecode("");
        } else {
          prefix = CallRecord.decodeString("");
        }
      } else {
        if (idx <= 9) {
          prefix = SecureInputLayout.xorDecode("");
        } else {
          prefix = CallRecord.decodeString("");
        }
      }
    } else if (this.keyboardState == -7938207085153043026L) {
      prefix = CallRecord.decodeString("");
    }
    byte[] label;

    // For one prefix value the label is the index written in decimal (idx 7 gives "7"); otherwise
    // the label is read from the view's row/column tag in the current table.
    if (prefix.equals(SecureInputLayout.xorDecode(""))) {
      label = ("" + idx).getBytes();

    } else {
      label = getKeyBytesInternal(view.getTag());
    }

    // The label is lowercased before it is joined to the prefix, so resource names match whatever
    // the label's case.
    String resourceName = prefix.concat((new String(label)).toLowerCase());
    int resId = this.resources.getIdentifier(resourceName, CallRecord.decodeString(""), this.packageName);
    return resId;
  }

  /**
   * Gives one key button fresh layout params of buttonWidth by buttonHeight with weight 1, and
   * margins of 1dp each side. One side is widened when the random distribution hits this column.
   * It also installs the click and touch listeners, and the touch listener gets the key's index.
   */
  private void styleButton(int index, int[] arr, int idx) {

    ImageButton mButton = buttons[index];
    mButton.invalidate();

    sharedLayoutParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight, 1.0F);
    sharedLayoutParams.rightMargin = (int) NFilterUtils.getInstance().convertDpToPixel(2.0F, context);

    // Runs once per instance; it logs the base margin and records originalBtnMargin only if no
    // instance has set it yet.
    if (!eachBtnMarginFlag) {
      if (originalBtnMargin == 0)
        originalBtnMargin = sharedLayoutParams.rightMargin;
      eachBtnMarginFlag = true;
      NFilterLOG.i(SecureInputLayout.xorDecode(""), CallRecord.decodeString("") + originalBtnMargin);
    }

    sharedLayoutParams.leftMargin = (int)NFilterUtils.getInstance().convertDpToPixel(1.0F, context);
    sharedLayoutParams.rightMargin = (int)NFilterUtils.getInstance().convertDpToPixel(1.0F, context);

    // widen the margin on a random side for each slot drawn at this column
    int matchCount = validArr(arr, idx);
    if (matchCount != 0) {
      // (int)(random * 3) yields 0, 1 or 2, and dividing by 2 yields 0, 0 or 1, so the right
      // margin is widened about two times in three and the left one in three.
      if ((int) ((Math.random()) * 3) / 2 == 0) {
        sharedLayoutParams.rightMargin = (buttonSpacing * matchCount + (int)NFilterUtils.getInstance().convertDpToPixel(1.0F, context));
      } else {
        sharedLayoutParams.leftMargin = (buttonSpacing * matchCount + (int)NFilterUtils.getInstance().convertDpToPixel(1.0F, context));
      }
    } else {
      sharedLayoutParams.rightMargin = (int)NFilterUtils.getInstance().convertDpToPixel(1.0F, context);
    }


    mButton.setLayoutParams(sharedLayoutParams);
    mButton.setOnClickListener(new NoOpClickListener(this));
    mButton.setOnTouchListener(new KeyTouchListener(this, index));
  }

  /**
   * Sizes the top bar and its three buttons from the layout, then reloads the button metrics.
   * keyHeight is the computed span less a seventh, for example 140 becomes 120, and keyWidth is
   * twice the column count.
   */
  private void layoutButtons(KeypadLayout2 mLayout) {
    int columns = mLayout.getColumnCount();
    int keyHeight = computeSpan(mLayout, 6, spanOffset);
    int keyWidth = columns * 2;
    keyHeight = keyHeight - keyHeight / 7;
    String resourceName = SecureInputLayout.xorDecode("");
    int resId = this.resources.getIdentifier(resourceName, CallRecord.decodeString(""), this.packageName);
    ViewGroup mWrapper = this.keypadContainer.findViewById(resId);
    String containerInfo;
    if (mWrapper == null) {
      containerInfo = CallRecord.decodeString("");
    } else {
      containerInfo = CallRecord.decodeString("") + mWrapper.getId();
    }

    NFilterLOG.i(SecureInputLayout.xorDecode(""), containerInfo);

    if (!showTopBar) {
      // With the top bar off, the wrapper is hidden and none of the top-bar buttons get listeners
      // or sizes.
      mWrapper.setVisibility(View.GONE);
    } else {
      if (!this.config.isFixedLayout()) {
        LinearLayout.LayoutParams wrapParams = (LinearLayout.LayoutParams) mWrapper.getLayoutParams();
        // A configured top bar height of 0 means it is taken from the keys: keyHeight 120 gives a
        // 130-pixel bar.
        wrapParams.height = (this.config.getTopBarHeight() == 0 ? keyHeight + 10 : this.config.getTopBarHeight());
        mWrapper.setLayoutParams(wrapParams);
      }


      int resId1 = this.resources.getIdentifier(SecureInputLayout.xorDecode(""), CallRecord.decodeString(""), this.packageName);
      ImageButton startButton = this.keypadContainer.findViewById(resId1);
      startButton.setOnClickListener(new StartClickListener(this));

      if (config.getStartButtonSize() == null) {
        setButtonSize(startButton, keyWidth, keyHeight);
      } else {
        // A configured size string is split into width and height; Integer.parseInt throws
        // NumberFormatException if either part is not a plain integer.
        String[] startButtonWidth = config.getStartButtonSize().split(SecureInputLayout.xorDecode(""));
        setButtonSize(startButton, Integer.parseInt(startButtonWidth[0]), Integer.parseInt(startButtonWidth[1]));
      }
      int resId2 = this.resources.getIdentifier(CallRecord.decodeString(""), SecureInputLayout.xorDecode(""), this.packageName);
      ImageButton delType = this.keypadContainer.findViewById(resId2);
      delType.setOnClickListener(new DeleteClickListener(this));

      if (config.getDeleteButtonSize() == null) {
        setButtonSize(delType, keyWidth, keyHeight);
      } else {
        String[] delTypeWidth = config.getDeleteButtonSize().split(CallRecord.decodeString(""));
        setButtonSize(delType, Integer.parseInt(delTypeWidth[0]), Integer.parseInt(delTypeWidth[1]));
      }
      int resId3 = this.resources.getIdentifier(SecureInputLayout.xorDecode(""), CallRecord.decodeString(""), this.packageName);
      ImageButton eraseIcon = this.keypadContainer.findViewById(resId3);
      eraseIcon.setOnClickListener(new ResetClickListener2(this));

      if (config.getEraseButtonSize() == null) {
        setButtonSize(eraseIcon, keyWidth, keyHeight);
      } else {
        String[] eraseIconWidth = config.getEraseButtonSize().split(SecureInputLayout.xorDecode(""));
        setButtonSize(eraseIcon, Integer.parseInt(eraseIconWidth[0]), Integer.parseInt(eraseIconWidth[1]));
      }
    }
    // These values overwrite the ones needsUpdate set, so onBoundNotification, which calls only
    // this, still refreshes them.
    buttonHeight = mLayout.getButtonHeight();
    buttonWidth = mLayout.getColumnCount();
    buttonSpacing = mLayout.getHalfColumns();
  }

  /**
   * Does nothing in fixed-layout mode; otherwise the button must sit in a RelativeLayout, or the
   * cast throws ClassCastException.
   */
  private void setButtonSize(ImageButton button, int width, int height) {
    if (config.isFixedLayout()) {
      return;
    }
    RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams) button.getLayoutParams();
    btnParams.width = width;
    btnParams.height = height;
    button.setLayoutParams(btnParams);
  }

  /**
   * Wires the bottom control buttons: size, accessibility text and listener for each. Some buttons
   * are hidden according to the keypad type, the start layout and keyboardMode.
   */
  private void setupButtons() {
    if (this.config.isGestureEnabled()) {
      this.gestureDetector = new GestureDetector(this.context, this.gestureListener);
      this.gestureDetector.setOnDoubleTapListener(this.doubleTapListener);
    }
    // These control buttons are one key width plus spacing wide, and they keep the right margin
    // from their XML layout.
    LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(this.buttonWidth + this.buttonSpacing, this.buttonHeight);
    int resId = this.resources.getIdentifier(CallRecord.decodeString(""), SecureInputLayout.xorDecode(""), this.packageName);
    ImageButton buttonMain = (ImageButton) this.keypadContainer.findViewById(resId);
    LinearLayout.LayoutParams paramMain = (LinearLayout.LayoutParams) buttonMain.getLayoutParams();
    mParams.rightMargin = paramMain.rightMargin;
    buttonMain.setLayoutParams(mParams);
    buttonMain.setContentDescription(CallRecord.decodeString(""));
    buttonMain.setOnClickListener(new ActionStopClickListener(this));
    buttonMain.setOnLongClickListener(new ControllerLongClickListener(this));
    buttonMain.setOnTouchListener(new ControlTouchListener(this));
    int resId2 = this.resources.getIdentifier(SecureInputLayout.xorDecode(""), CallRecord.decodeString(""), this.packageName);
    ImageButton buttonReset = this.keypadContainer.findViewById(resId2);
    LinearLayout.LayoutParams resetParam = (LinearLayout.LayoutParams) buttonReset.getLayoutParams();
    resetParam.height = this.buttonHeight;
    buttonReset.setLayoutParams(resetParam);
    buttonReset.setContentDescription(SecureInputLayout.xorDecode(""));
    buttonReset.setOnClickListener(new ResetKeyClickListener(this));
    int resId3 = this.resources.getIdentifier(CallRecord.decodeString(""), SecureInputLayout.xorDecode(""), this.packageName);
    ImageButton buttonClear = this.keypadContainer.findViewById(resId3);
    // The clear button is optional in the layout; when it is absent, showClearButton has no
    // effect.
    if (buttonClear != null) {
      if (showClearButton) {
        buttonClear.setVisibility(0);
        LinearLayout.LayoutParams param4 = (LinearLayout.LayoutParams) buttonClear.getLayoutParams();
        param4.height = this.buttonHeight;
        buttonClear.setLayoutParams(param4);
        buttonClear.setContentDescription(CallRecord.decodeString(""));
        buttonClear.setOnClickListener(new ControllerClickListener(this));
      } else {
        buttonClear.setVisibility(8);
      }
    }
    this.shuffleButton = this.keypadContainer.findViewById(this.resources.getIdentifier(SecureInputLayout.xorDecode(""), CallRecord.decodeString(""), this.packageName));
    // The shuffle button copies its right margin from the main button's params, which were set
    // just above.
    LinearLayout.LayoutParams shuffleParam = (LinearLayout.LayoutParams) buttonMain.getLayoutParams();
    LinearLayout.LayoutParams shuffleParam2 = new LinearLayout.LayoutParams(this.buttonWidth + this.buttonSpacing, this.buttonHeight);
    shuffleParam2.rightMargin = shuffleParam.rightMargin;
    this.shuffleButton.setLayoutParams(shuffleParam2);
    this.shuffleButton.setContentDescription(SecureInputLayout.xorDecode(""));
    // With gestures enabled the shuffle button gets a touch listener instead of a click listener,
    // so taps on it go through touch handling.
    if (!this.config.isGestureEnabled()) {
      this.shuffleButton.setOnClickListener(new ServiceStartClickListener(this));
    } else {
      this.shuffleButton.setOnTouchListener(new ControllerTouchListener(this));
    }
    int resId4 = this.resources.getIdentifier(CallRecord.decodeString(""), SecureInputLayout.xorDecode(""), this.packageName);
    ImageButton buttonAlpha = this.keypadContainer.findViewById(resId4);
    buttonAlpha.setContentDescription(CallRecord.decodeString(""));
    LinearLayout.LayoutParams alphaParam = (LinearLayout.LayoutParams) buttonAlpha.getLayoutParams();
    alphaParam.height = this.buttonHeight;
    // Keypad type 2 hides the alpha-toggle and digit buttons; every other type shows them with the
    // key height.
    int state = this.config.getKeypadType().intValue();
    if (state != 2) {
      buttonAlpha.setLayoutParams(alphaParam);
      buttonAlpha.setOnClickListener(new ImageToggleListener(this));
    } else {
      buttonAlpha.setVisibility(8);
    }
    int resId6 = this.resources.getIdentifier(SecureInputLayout.xorDecode(""), CallRecord.decodeString(""), this.packageName);
    ImageButton buttonSymbol = this.keypadContainer.findViewById(resId6);
    buttonSymbol.setContentDescription(SecureInputLayout.xorDecode(""));
    LinearLayout.LayoutParams symbolParam = (LinearLayout.LayoutParams) buttonSymbol.getLayoutParams();
    symbolParam.height = this.buttonHeight;
    // The symbol button is hidden for type 2 with a nonzero start layout, or when keyboardMode
    // equals this one constant.
    if ((state == 2 && this.config.getStartLayout() != 0) || this.keyboardMode == 4634733121445232331L) {
      buttonSymbol.setVisibility(8);
    } else {
      buttonSymbol.setLayoutParams(symbolParam);
      buttonSymbol.setOnClickListener(new ServiceStateClickListener(this));
    }
    int resId8 = this.resources.getIdentifier(CallRecord.decodeString(""), SecureInputLayout.xorDecode(""), this.packageName);
    ImageButton buttonDigit = this.keypadContainer.findViewById(resId8);
    buttonDigit.setContentDescription(CallRecord.decodeString(""));
    LinearLayout.LayoutParams digitParam = (LinearLayout.LayoutParams) buttonDigit.getLayoutParams();
    digitParam.height = this.buttonHeight;
    if (state != 2) {
      buttonDigit.setLayoutParams(digitParam);
      buttonDigit.setTag(SecureInputLayout.xorDecode(""));
      buttonDigit.setOnClickListener(new DigitBufferClickListener(this));
    } else {
      buttonDigit.setVisibility(8);
    }
  }

  /**
   * Splits a button tag into row and column and returns that cell's bytes from the table for
   * keyboardState. It returns null for any other state, and throws ClassCastException if the tag
   * is not a String.
   */
  private byte[] getKeyBytesInternal(Object tag) {
    byte[] label = null;
    String[] coords = ((String) tag).split(SecureInputLayout.xorDecode(""));
    if (this.keyboardState == -4249568308525616876L) {
      label = this.numericKeyLabels[Integer.parseInt(coords[0])][Integer.parseInt(coords[1])].getBytes();
    } else if (this.keyboardState == -6247240307665525874L) {
      if (useAlternateLayout) {
        label = this.alphaUpperKeyLabels[Integer.parseInt(coords[0])][Integer.parseInt(coords[1])].getBytes();
      } else {
        label = this.alphaKeyLabels[Integer.parseInt(coords[0])][Integer.parseInt(coords[1])].getBytes();
      }
    } else if (this.keyboardState == -7938207085153043026L) {
      label = this.symbolKeyLabels[Integer.parseInt(coords[0])][Integer.parseInt(coords[1])].getBytes();
    }
    return label;
  }

  /**
   * Sets a key's image from a resource name of itemTag plus a suffix. The suffix is the key index
   * in the symbol state, and otherwise the numericKeyLabels cell at this row and column, whatever
   * table arr is. A null table is only logged.
   */
  private void setButtonImage(String[][] arr, String itemTag, int keyIdx, int row, int col) {
    if (arr == null) {
      NFilterLOG.i(CallRecord.decodeString(""), SecureInputLayout.xorDecode("") + itemTag);
      return;
    }

    StringBuilder builder = new StringBuilder(itemTag);

    if (this.keyboardState == -7938207085153043026L) {
      builder.append(keyIdx);
    } else {
      builder.append(numericKeyLabels[row][col]);
    }

    String resourceName = builder.toString();
    int resId = this.resources.getIdentifier(resourceName, CallRecord.decodeString(""), this.packageName);

    // fall back to the plain image of the first row when no image exists for the label
    if (resId <= 0) {
      try {
        // The fallback applies only to the numeric and alpha states and only to the first row
        // (keyIdx 0 to 9); any other miss ends with resource id 0.
        if ((this.keyboardState != -4249568308525616876L && this.keyboardState != -6247240307665525874L)
                || keyIdx >= 10) {
          resId = 0;
        } else {
          if (this.keyboardState != -4249568308525616876L
                  && (this.keyboardState != -6247240307665525874L || !useAlternateLayout)) {
            resourceName = CallRecord.decodeString("");
          } else {
            resourceName = SecureInputLayout.xorDecode("");
          }
          int fallbackId;
          // In alpha without the alternate layout the fallback name ends in the key index; in the
          // other cases it ends in the arr label at the key index within this row.
          if ((this.keyboardState == -6247240307665525874L) && (!(useAlternateLayout))) {
            fallbackId = this.resources.getIdentifier(resourceName + keyIdx, CallRecord.decodeString(""), this.packageName);
          } else {
            fallbackId = this.resources.getIdentifier(resourceName + arr[row][keyIdx], SecureInputLayout.xorDecode(""), this.packageName);
          }
          if (fallbackId <= 0) {
            NFilterLOG.i(SecureInputLayout.xorDecode(""), CallRecord.decodeString("") + resourceName + arr[row][col]);
            Log.e(SecureInputLayout.xorDecode(""), CallRecord.decodeString("") + resourceName + arr[row][col]);
          }
          resId = fallbackId;
        }
      } catch (Exception e) {
        Log.e(SecureInputLayout.xorDecode(""), CallRecord.decodeString("") + resourceName + arr[row][col]
                + SecureInputLayout.xorDecode("") + e.getMessage());
      }
    }

    // An OutOfMemoryError while decoding the image is caught: the method asks for garbage
    // collection and logs heap figures, so the keypad keeps running with the image unset.
    try {
      this.buttons[keyIdx].setImageResource(resId);
    } catch (OutOfMemoryError error) {
      System.gc();
      Log.e(CallRecord.decodeString(""), SecureInputLayout.xorDecode("") + error.getMessage());
      Log.d(CallRecord.decodeString(""), SecureInputLayout.xorDecode("") + Debug.getNativeHeapSize());
      Log.d(CallRecord.decodeString(""), SecureInputLayout.xorDecode("") + Debug.getNativeHeapFreeSize());
      Log.d(CallRecord.decodeString(""), SecureInputLayout.xorDecode("") + Debug.getNativeHeapAllocatedSize());
      // 1048576 bytes is one MiB, so these lines log runtime memory in MiB.
      Log.d(CallRecord.decodeString(""), SecureInputLayout.xorDecode("") + (Runtime.getRuntime().totalMemory() / 1048576L) + CallRecord.decodeString(""));
      Log.d(SecureInputLayout.xorDecode(""), CallRecord.decodeString("") + (Runtime.getRuntime().maxMemory() / 1048576L) + SecureInputLayout.xorDecode(""));
      Log.d(CallRecord.decodeString(""), SecureInputLayout.xorDecode("") + (Runtime.getRuntime().freeMemory() / 1048576L) + CallRecord.decodeString(""));
      Log.d(SecureInputLayout.xorDecode(""), CallRecord.decodeString("") + Runtime.getRuntime().freeMemory());
      Log.d(SecureInputLayout.xorDecode(""), CallRecord.decodeString("")
              + ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1048576L)
              + SecureInputLayout.xorDecode(""));
    } catch (Exception e) {
      Log.e(CallRecord.decodeString(""), SecureInputLayout.xorDecode("") + resourceName
              + arr[row][col]
              + CallRecord.decodeString("") + e.getMessage());
    }
  }

  /**
   * Asks KeypadRandom for byte values bounded by limit - 1 and size - 1, widens them to 0..255 (a
   * byte of -56 becomes 200), and sorts them. The sort puts repeated values next to each other.
   */
  private int[] buildDistribution(int limit, int size) {
    byte[] values = KeypadRandom.randomPositions(limit - 1, size - 1);
    int[] result = new int[values.length];
    for (int i = 0; i < values.length; i++) {
      result[i] = (values[i] & 0xFF);
    }
    Arrays.sort(result);
    return result;
  }

  /**
   * Redraws all keys from one label table and resource prefix. A null table (for example, an
   * action that matched no state) is only logged, so buttons and buffer stay as they were.
   */
  private void refreshButtons(String[][] arr, String type, boolean showEffect) {
    String labels[][] = null;
    String strType = "";
    if (arr == null) {
      NFilterLOG.i(CallRecord.decodeString(""), SecureInputLayout.xorDecode("") + this.keyboardState);
      return;
    } else {
      labels = arr;
      strType = type;
    }

    int[] colLimit = {};
    int[] rowLimit = {};
    int keyIdx = 0;
    for (int row = 0; row < 4; row++) {
      int[] arrStyle = buildDistribution(rowLimit[row], colLimit[row]);
      for (int col = 0; col < colLimit[row]; col++) {
        // Button views are looked up by a name ending in keyIdx + 1 the first time and then cached
        // in the buttons array.
        if(this.buttons[keyIdx] == null) {
          int keyId = this.resources.getIdentifier(CallRecord.decodeString("") + (keyIdx + 1), SecureInputLayout.xorDecode(""), this.packageName);
          this.buttons[keyIdx] = (NFilterButton) this.keypadContainer.findViewById(keyId);
        }
        // The tag stores row and column joined by a separator; getKeyBytesInternal and
        // getButtonResId later read the label back from it.
        this.buttons[keyIdx].setTag(row + CallRecord.decodeString("") + col);
        this.buttons[keyIdx].setContentDescription(new String(getKeyBytesInternal(this.buttons[keyIdx].getTag())));
        setButtonImage(labels, strType, keyIdx, row, col);

        // Margin randomizing runs only when showEffect is set, so a numeric/alpha toggle keeps the
        // current spacing.
        if (showEffect) {
          styleButton(keyIdx, arrStyle, col);
        }
        keyIdx += 1;
      }
    }

    // Each byte up to keyIndex is zeroed, keyIndex goes back to -1, and listeners get an empty
    // report.
    if (refreshPending) {
      for (int i = 0; i < keyIndex; i++) {
        this.keyBuffer[i] = 0;
      }
      this.keyIndex = (-1);
      sendKeysInternal(0L);
    }
  }

  /**
   * Acts as delete-last-key: it zeroes the last byte and decrements keyIndex, then reports. For
   * example, keyIndex 2 clears keyBuffer[2], leaving keys 0 and 1. With no keys it only reports,
   * and any exception is swallowed.
   */
  @Override
  public void onStop() {
    try {

      if (keyIndex > -1) {
        if (config.getDeleteMode() != 0) {
          deleting = true;
        }
        keyBuffer[keyIndex] = 0;
        keyIndex -= 1;
        // In unbuffered mode the kept keyValues strings are joined again into the config's input
        // data (entries that are null are skipped and logged), after KeypadRandom.reset().
        if (!config.isBufferedInput()) {
          String tmp = "";
          for (int i = 0; i <= keyIndex; i++) {
            if (keyValues[i] != null) {
              tmp = tmp + keyValues[i];
            } else {
              NFilterLOG.i(CallRecord.decodeString(""), SecureInputLayout.xorDecode(""));
            }
          }
          KeypadRandom.reset();
          config.setInputData(tmp.getBytes());
        }
        sendKeysInternal(0L);
      } else {
        sendKeysInternal(0L);
      }
    } catch (Exception ignore) {
    }
  }

  /**
   * Builds a new NFilterTO for each listener, carrying the field name and a focus value. Input
   * data goes in only when state is 0: empty values if no key is stored, otherwise the encoded key
   * bytes, their count and dummy text of the same length.
   */
  private void sendKeysInternal(long state) {
    NFilterLOG.i(SecureInputLayout.xorDecode(""), CallRecord.decodeString(""));
    NFilterOnClickListener listener = null;
    NFilterTO nf = null;
    byte[] buffer = null;
    byte[] array = null;
    int size = this.listeners.size();
    for (int i = 0; i < size; i++) {
      listener = listeners.elementAt(i);
      nf = new NFilterTO();
      nf.setFieldName(config.getFieldName());
      nf.setKeyPadType(6868156910171058480L);
      nf.setFocus(state);
      if (state == 0) {
        if (keyIndex == -1) {
          NFilterLOG.i(SecureInputLayout.xorDecode(""), CallRecord.decodeString(""));
          nf.setEncData("");
          nf.setPlainLength(0);
          nf.setDummyData("");
          nf.setPlainData(null);
        } else {
          // Copies only the stored keys, keyIndex + 1 bytes, so unused zero slots never reach the
          // encoder.
          buffer = new byte[keyIndex + 1];

          for (int j = 0; j < keyIndex + 1; j++) {
            buffer[j] = keyBuffer[j];
          }
          // The copy goes through decrypt, a Base64 encryptBase64, and decrypt again; the Base64
          // string is also sent as the plain data.
          array = NFilterUtils.getInstance().decrypt(buffer);
          String encDatabyBase64 = NFilterUtils.getInstance().encryptBase64(array);
          buffer = NFilterUtils.getInstance().decrypt(encDatabyBase64);
          String encoded;
          // Buffered mode encodes the processed key bytes; unbuffered mode encodes the config's
          // joined input data and puts the two fixed tags between the prefix and the result.
          if (this.config.isBufferedInput()) {
            encoded = KeypadRandom.encode(buffer);
            nf.setEncData(KeypadRandom.getEncPrefix() + encoded);
            NFilterLOG.i(SecureInputLayout.xorDecode(""), encoded);
          } else {
            encoded = KeypadRandom.encode(this.config.getInputData());
            nf.setEncData(KeypadRandom.getEncPrefix() + this.encodedPadTag + this.encodedKeyTag + encoded);
            NFilterLOG.i(CallRecord.decodeString(""), encoded);
          }

          nf.setPlainLength(keyIndex + 1);
          nf.setDummyData(randomDummyText(keyIndex + 1));
          nf.setPlainData(encDatabyBase64);
          if (plainNormalMode) {
            nf.setPlainNormalData(encDatabyBase64);
          }
          nf.setDeleting(deleting);

          // Both temporary arrays are zeroed after use; because this happens inside the listener
          // loop, each listener's pass rebuilds them from keyBuffer.
          for (int k = 0; k < array.length; k++) {
            array[k] = 0;
          }
          for (int m = 0; m < buffer.length; m++) {
            buffer[m] = 0;
          }
        }
      }
      listener.onNFilterClick(nf);
    }
  }

  /**
   * Joins length random picks from dummyChars. idx is floor(random * (n - 1)), so for n entries it
   * falls in 0..n-2; a length of 0 returns "".
   */
  private String randomDummyText(int length) {
    String dummy = "";
    int i = 0;
    int idx = 0;
    for (; i < length; i++) {
      idx = (int) (Math.random() * (double) (dummyChars.length - 1));
      if (dummy.equals("")) {
        dummy = dummyChars[idx];
      } else {
        dummy = dummy + dummyChars[idx];
      }
    }

    return dummy;
  }

  /**
   * Redraws with refreshPending false, so a state change keeps the typed input.
   */
  private void applyStateLong(long state) {
    applyStateFull(state, false);
  }

  /**
   * Adjusts the requested action and keyboardState to the configured start layout, maps the action
   * to a label table, prefix and effect flag, and updates the shuffle button image before
   * redrawing. A symbol request on keypad type 2 redraws the current state first; its own pass
   * then finds no table and leaves the keys alone.
   */
  private void applyStateFull(long paramInt, boolean paramBoolean) {
    NFilterLOG.i(CallRecord.decodeString(""), SecureInputLayout.xorDecode(""));

    /* adjust the requested action and current state to the configured start layout */
    if (paramInt != -7938207085153043026L) {
      // Example: start layout 2 with this action (numeric from any state) switches the state to
      // alpha and turns the request into a plain redraw of the current state.
      if ((this.config.getStartLayout() == 2 && this.keyboardState == -7938207085153043026L && paramInt == -8357371130264045198L) ||
              (this.config.getStartLayout() == 2 && paramInt == -8357371130264045198L)) {
        this.keyboardState = -6247240307665525874L;
        paramInt = -339311549335331991L;
      } else if (this.config.getStartLayout() == 2 && this.keyboardState == -4249568308525616876L) {
        this.keyboardState = -6247240307665525874L;
      } else if ((this.config.getStartLayout() == 1 && this.keyboardState == -7938207085153043026L && paramInt == -8357371130264045198L) ||
              (this.config.getStartLayout() == 1 && this.keyboardState == -4249568308525616876L)) {
        // Start layout 1 forces the numeric state and turns the request into the switch-to-numeric
        // action.
        this.keyboardState = -4249568308525616876L;
        paramInt = -8357371130264045198L;
      }
    }

    String[][] labels = null;
    String type = "";
    boolean showEffect;
    int state_int = config.getKeypadType().intValue();

    if (paramInt == -7938207085153043026L) {
      if (state_int == 2) {
        applyStateLong(-339311549335331991L);
      } else {
        this.keyboardState = -7938207085153043026L;
        labels = this.symbolKeyLabels;
        type = CallRecord.decodeString("");
      }
      showEffect = true;
    } else if (paramInt == -8357371130264045198L) {
      if ((this.keyboardState == -4249568308525616876L) || (this.keyboardState == -6247240307665525874L)) {
        this.keyboardState = -4249568308525616876L;
        labels = this.numericKeyLabels;
        type = SecureInputLayout.xorDecode("");
      } else if (this.keyboardState == -7938207085153043026L) {
        this.keyboardState = -4249568308525616876L;
        labels = this.numericKeyLabels;
        type = CallRecord.decodeString("");
      }
      showEffect = true;
    } else if (paramInt == 854218771530054135L) {
      if ((this.keyboardState == -4249568308525616876L) || (this.keyboardState == -6247240307665525874L)) {
        if (this.keyboardState == -4249568308525616876L) {
          this.keyboardState = -6247240307665525874L;
        } else {
          this.keyboardState = -4249568308525616876L;
        }
        if (this.keyboardState == -4249568308525616876L) {
          labels = this.numericKeyLabels;
        } else {
          if (useAlternateLayout) {
            labels = this.alphaUpperKeyLabels;
          } else {
            labels = this.alphaKeyLabels;
          }
        }
        if (this.keyboardState == -4249568308525616876L) {
          type = SecureInputLayout.xorDecode("");
        } else {
          type = CallRecord.decodeString("");
        }
      }
      showEffect = false;
    } else if (paramInt == -339311549335331991L) {
      if ((this.keyboardState == -4249568308525616876L) || (this.keyboardState == -6247240307665525874L)) {
        if (this.keyboardState == -4249568308525616876L) {
          labels = this.numericKeyLabels;
        } else {
          if (useAlternateLayout) {
            labels = this.alphaUpperKeyLabels;
          } else {
            labels = this.alphaKeyLabels;
          }
        }
        if (this.keyboardState == -4249568308525616876L) {
          type = SecureInputLayout.xorDecode("");
        } else {
          type = CallRecord.decodeString("");
        }
      } else if (this.keyboardState == -7938207085153043026L) {
        labels = this.symbolKeyLabels;
        type = SecureInputLayout.xorDecode("");
      }
      showEffect = true;
    } else {
      showEffect = true;
    }

    // The shuffle image differs between the alpha state and the others; failures for the non-alpha
    // image are ignored.
    if (this.keyboardState == -6247240307665525874L) {
      this.shuffleButton.setImageResource(this.resources.getIdentifier(CallRecord.decodeString(""), SecureInputLayout.xorDecode(""),
          this.packageName));
    } else {
      try {
        this.shuffleButton.setImageResource(this.resources.getIdentifier(CallRecord.decodeString(""), SecureInputLayout.xorDecode(""),
            this.packageName));
      } catch (Exception ignore) {
      }
    }

    this.refreshPending = paramBoolean;
    NFilterLOG.i(CallRecord.decodeString(""), SecureInputLayout.xorDecode("") + this.refreshPending);
    refreshButtons(labels, type, showEffect);
  }

  /**
   * Returns false, and sets nothing up, when loadLicense fails. Otherwise it prepares the tooltip
   * if enabled, takes the button metrics from the layout, lays out the top bar and controls, and
   * draws the current state.
   */
  @Override
  public boolean needsUpdate(KeypadLayout2 mLayout) {
    if (!loadLicense()) {
      return false;
    }
    if (this.config.isToolTipEnabled()) {
      setupTooltip();
    }
    this.buttonHeight = mLayout.getButtonHeight();
    this.buttonWidth = mLayout.getColumnCount();
    this.buttonSpacing = mLayout.getHalfColumns();
    layoutButtons(mLayout);
    setupButtons();
    applyStateLong(-339311549335331991L);
    return true;
  }

  /**
   * Redoes layout, control wiring and the redraw for a new layout, without the license check or
   * tooltip setup that needsUpdate does.
   */
  @Override
  public void onBoundNotification(KeypadLayout2 mLayout) {
    layoutButtons(mLayout);
    setupButtons();
    NFilterLOG.i(CallRecord.decodeString(""), SecureInputLayout.xorDecode("") + keyboardState);
    applyStateLong(-339311549335331991L);
  }

  /**
   * Replaces the buffers with fresh zero-filled arrays of the same size and marks the input empty.
   */
  @Override
  public void onDestroy() {
    this.keyBuffer = new byte[this.maxKeyCount];
    this.keyValues = new String[this.maxKeyCount];
    this.keyIndex = -1;
  }

  /**
   * Places the tooltip next to the view, returning x, y, width and height in the order showTooltip
   * reads them; the size is 1.5 times the view's.
   */
  public int[] getToolTipPosition(View view) {
    int[] location = new int[2];
    view.getLocationOnScreen(location);
    Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    this.keypadContainer.measure(-2, -2);
    int screenWidth = ((WindowManager) this.context.getSystemService(SecureInputLayout.xorDecode(""))).getDefaultDisplay().getWidth();
    int right = rect.left + view.getWidth();
    int x = 5;
    // Example on a 1080-wide screen with a 100-wide view: left 1000 gives right 1100 > 1070, so x
    // = 1000 - 50 - 5 = 945. Left 40 gives x = 40 - 33 = 7, and a left under 10 keeps x = 5.
    if (right > screenWidth - 10) {
      x = rect.left - view.getWidth() / 2 - 5;
    } else {
      int left = rect.left;
      if (left >= 10) {
        x = left - view.getWidth() / 3;
      }
    }
    int offset;
    if (this.config.getToolTipOffset() == 0) {
      offset = 20;
    } else {
      offset = this.config.getToolTipOffset();
    }
    // A configured offset of 0 means 20; the tooltip sits two view heights plus the offset above
    // the view, or one height plus the offset below it in overlay mode.
    int aboveY = rect.top - view.getHeight() * 2 - offset;
    return new int[]{x, this.config.isOverlayMode() ? rect.top + view.getHeight() + offset : aboveY,
        view.getWidth() + view.getWidth() / 2, view.getHeight() + view.getHeight() / 2};
  }

  /* getters and setters */
  public static int getCount(SecureKeypadView2 paramNFilterKeypadController) {
    return paramNFilterKeypadController.keyIndex;
  }

  public static byte[] getKeyBytes(SecureKeypadView2 paramNFilterKeypadController, Object paramObject) {
    return paramNFilterKeypadController.getKeyBytesInternal(paramObject);
  }

  /**
   * Returns the live buffer array itself, so callers write straight into the keypad's stored keys.
   */
  public static byte[] getKeyBuffer(SecureKeypadView2 paramNFilterKeypadController) {
    return paramNFilterKeypadController.keyBuffer;
  }

  /**
   * Post-increment: returns the old index and then advances it, so an empty keypad returns -1 and
   * leaves keyIndex at 0.
   */
  public static int getAndIncrementCount(SecureKeypadView2 paramNFilterKeypadController) {
    return paramNFilterKeypadController.keyIndex++;
  }

  public static int getButtonResIdStatic(SecureKeypadView2 paramNFilterKeypadController, View paramView, int paramInt) {
    return paramNFilterKeypadController.getButtonResId(paramView, paramInt);
  }

  public static boolean hasRoomStatic(SecureKeypadView2 paramNFilterKeypadController) {
    return paramNFilterKeypadController.hasRoom();
  }

  public static long getState(SecureKeypadView2 paramNFilterKeypadController) {
    return paramNFilterKeypadController.keyboardState;
  }

  public static long getMode(SecureKeypadView2 paramNFilterKeypadController) {
    return paramNFilterKeypadController.keyboardMode;
  }

  public static String[] getKeyValues(SecureKeypadView2 paramNFilterKeypadController) {
    return paramNFilterKeypadController.keyValues;
  }

  public static void applyState(SecureKeypadView2 paramNFilterKeypadController, long paramInt) {
    paramNFilterKeypadController.applyStateLong(paramInt);
  }

  /**
   * Sets the flag and returns the same value it was given; setEnabled below works the same way.
   */
  public static boolean setDeleting(SecureKeypadView2 paramNFilterKeypadController, boolean paramBoolean) {
    paramNFilterKeypadController.deleting = paramBoolean;
    return paramBoolean;
  }

  public static void sendKeys(SecureKeypadView2 paramNFilterKeypadController, long paramInt) {
    paramNFilterKeypadController.sendKeysInternal(paramInt);
  }

  public static void showTooltip(SecureKeypadView2 paramNFilterKeypadController, int resourceId, int[] paramArrayOfInt) {
    paramNFilterKeypadController.showTooltip(resourceId, paramArrayOfInt);
  }

  public static void hideTooltipView(SecureKeypadView2 paramNFilterKeypadController) {
    paramNFilterKeypadController.hideTooltip();
  }

  public static boolean isEnabled(SecureKeypadView2 paramNFilterKeypadController) {
    return paramNFilterKeypadController.enabled;
  }

  public static boolean setEnabled(SecureKeypadView2 paramNFilterKeypadController, boolean paramboolean) {
    paramNFilterKeypadController.enabled = paramboolean;
    return paramboolean;
  }

  public static ViewGroup getContainer(SecureKeypadView2 paramNFilterKeypadController) {
    return paramNFilterKeypadController.keypadContainer;
  }

  public static NFilterToolTipView getTooltipView(SecureKeypadView2 paramNFilterKeypadController) {
    return paramNFilterKeypadController.tooltipView;
  }

  public static GestureDetector getGestureDetector(SecureKeypadView2 paramNFilterKeypadController) {
    return paramNFilterKeypadController.gestureDetector;
  }
  /* getters and setters end */

  /* Fields and accessors the key listeners use */
  public boolean modalBackground = false;
  public boolean showClearButton = false;
  public boolean showTopBar = false;
  /**
   * Field initializers run after the superclass constructor, so this takes whatever config the
   * superclass assigned.
   */
  public KeypadConfig2 mode = this.config;

  public int[] getTooltipPosition(View view) { return getToolTipPosition(view); }
  /**
   * Shares a name with the instance method needsUpdate but only advances keyIndex through
   * getAndIncrementCount.
   */
  public static int needsUpdate(SecureKeypadView2 keypad) { return getAndIncrementCount(keypad); }
}
