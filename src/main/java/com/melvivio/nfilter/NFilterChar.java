/*
 * Runs a secure on-screen character keypad as an Activity. onCreate sets FLAG_SECURE and posts
 * message 2, and handleMessage then runs setup as a chain of handler messages: 2 reads the intent
 * extras and posts 1, 1 inflates the layout and posts 4, 4 builds the keyboard and session and
 * posts 3, and 3 creates the input controller. Message 5 wires the buttons and posts 6, which
 * applies the layout for the current orientation. Each key press arrives in onNFilterClick as an
 * NFilterTO; the plain text is decrypted only to build a masked display string, and the decrypted
 * bytes are then zeroed. The encrypted forms are kept in fields that the static accessors expose.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.method.KeyListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.melvivio.nfilter.command.view.NFilterOnClickListener;
import com.melvivio.nfilter.command.view.NFilterTO;
import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;
import com.melvivio.nfilter.util.SecurityHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * As a KeyListener it consumes every hardware key event without editing, so text reaches the input
 * field only through onNFilterClick.
 */
public class NFilterChar extends Activity implements NFilterOnClickListener, KeyListener, MessageHandler {
	private KeypadLayout2 keyboard = null;
	private String inputKey = "";
	private String displayText = "";
	private Intent intent = null;
	private String packageName = "";
	public NFilterView session = null;
	private boolean useDefaultLayout = true;
	private boolean masked = false;
	private boolean disabled = false;
	private boolean showImageButton = false;
	private boolean useProcessCheck = false;
	/**
	 * Copied from each NFilterTO; when true, onNFilterClick shows only bullets, even if plain data
	 * is present.
	 */
	private boolean deleting = false;
	private String backgroundColor = null;
	private String titleColor = null;
	private String footerColor = null;
	private String subtitle = "";
	private String subtitleColor = null;
	private int subtitleTextSize = 0;
	private String imageSpec = null;
	private boolean hasLayoutOverride = false;
	/**
	 * Display mode for typed text: 0 shows the whole decrypted text, 2 shows only bullets, and any
	 * other value shows the last character until message 100 masks it. Replaced by a parsed intent
	 * string when that string is non-empty.
	 */
	private int inputMode = 1;
	private int titleSize = 0;
	private int titleSizeUnit = 0;
	private int inputTextSize = 0;
	private int fixedHeight = 0;
	/**
	 * Default 3 equals Gravity.LEFT, the same default readIntentExtras uses.
	 */
	private int inputGravity = 3;
	private String watermark = "";
	private boolean strictSecurity = false;
	/**
	 * When true, onNFilterClick replaces one fixed substring of the masked text before it is
	 * displayed.
	 */
	private boolean replaceDisplay = false;
	private boolean swapped = false;
	private boolean hasBitmap = false;
	private Bitmap backgroundBitmap = null;
	private String locale = null;
	private boolean useOrientation = false;
	private int layoutWidth = 0;
	private int layoutHeight = 0;
	private boolean useLocale = false;
	
	private boolean useCustomKeys = false;
	
	private String leftSizeSpec = null;
	
	private String rightSizeSpec = null;
	
	private String sizeSpec = null;

	private int keyGap = 0;
	
	private int keyHeight = 0;
	
	private boolean allowCopy = false;

	private boolean editable = false;
	
	private String fontPath = "";

	private int sideWidth = 0;

	private int leftMargin = 0;

	private int rightMargin = 0;

	private int gravity = 1;
	
	private boolean wideLayout = true;

	private boolean allowTouch = true;
	
	private int keyStyle = 0;
	
	private boolean disableCapture = false;

	private byte[] encryptedData = null;
	private String base64Data = null;
	private int keyboardType = 0;
	private int cryptoMode = 0;
	private String seedText = null;
	private boolean useSeed = true;
	private boolean randomLayout = false;
	private boolean hideKeys = false;
	/**
	 * Always overwritten by readIntentExtras, whose fallback value differs from this initializer.
	 */
	private long seedValue = 4634733121445232331L;
	private boolean enableFeedback = false;
	/**
	 * Passed to KeypadConfig.setKeyCount; stays 64 when the extra is missing or blank.
	 */
	private int keyCount = 64;
	private HashMap<Integer, String> extraParams = null;
	private String extraText = null;
	private String[] labelsA = new String[2];
	private String[] labelsB = new String[2];
	/**
	 * When true, the last typed character is also shown as a bullet if it matches a fixed string.
	 */
	private boolean maskLast = false;
	private boolean allowCancel = true;
	private boolean allowBack = false;
	/**
	 * False makes initKeyboard rebind an existing session to the new keyboard instead of building
	 * a new SecureKeypad.
	 */
	private boolean reuseSession = true;
	private String keyLayout = null;

	/**
	 * Drives the whole setup chain and the delayed masking; onDestroy sets it to null.
	 */
	public Handler handler = null;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, or
	 * unregisterReceiver throws IllegalArgumentException.
	 */
	private BroadcastReceiver keyReceiver = new CharCancelReceiver(this);

	{
		// Created in an instance initializer so that the handler exists before onCreate posts the
		// first message.
		handler = new WeakMessageHandler(this);
	}

	private FilterInputLayout keypadView = null;
	
	/**
	 * The fields from here on hold the latest values from onNFilterClick, replaced on every key
	 * press.
	 */
	private String plainData = null;

	private String dummyData = null;

	private String encData = "";

	private int plainLength = 0;

	private byte[] fieldName = null;

	private String plainNormalData = null;

	private String aesEncData = null;
	/**
	 * Set only on the non-default layout path of the two orientation methods, so it stays null
	 * until one of them takes that path.
	 */
	private View highlightView = null;

	private void unregisterKeyReceiver() {
		unregisterReceiver(keyReceiver);
	}

	/**
	 * Chooses the landscape keypad grid and input layout. On release versions 3 to 5 with one of
	 * two layout names, the default layout gets an 11x5 grid; when wideLayout is false and height
	 * plus width exceeds 2080, it gets 22x16 instead. For example, 1080+1920=3000 gives 22x16. The
	 * custom layout uses 11x11 or 22x22 and defers positioning to a runnable. Other cases only
	 * switch to the inline layout.
	 */
	private void applyLandscapeLayout() {
		int osVersion = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);
		int totalSize = keyboard.getDisplayHeight() + keyboard.getDisplayWidth();
		
		NFilterLOG.i(NativeCrypto.decodeString(""), ProcessChecker.decodeString("") + osVersion);

		if ((osVersion == 3 || osVersion == 4 || osVersion == 5)
				&& (keyboard.getLayoutName().equals(NativeCrypto.decodeString("")) || keyboard.getLayoutName()
						.equals(ProcessChecker.decodeString("")))) {
			if (useDefaultLayout) {
				keyboard.setGrid(11, 5);
				if (wideLayout == false && totalSize > 2080)
					keyboard.setGrid(22, 16);
				// setGrid must run first, because getItemSize depends on the grid just chosen.
				keypadView.layoutWideInput(keyboard.getItemSize());
			} else {
				keyboard.setGrid(11, 11);
				if (wideLayout == false && totalSize > 2080) {
					keyboard.setGrid(22, 22);
				}
				findViewById(this.getResources().getIdentifier(NativeCrypto.decodeString(""),
						ProcessChecker.decodeString(""), this.packageName)).setVisibility(View.INVISIBLE);
				this.highlightView = findViewById(
						this.getResources().getIdentifier(NativeCrypto.decodeString(""),
								ProcessChecker.decodeString(""), this.packageName));
				this.highlightView.setVisibility(View.INVISIBLE);
				// post defers CharLocationRunnable until the view's message queue runs, after the
				// visibility changes above are applied.
				this.highlightView.post(new CharLocationRunnable(this));
			}
		} else {
			if (keyboard.getLayoutName().equals(NativeCrypto.decodeString(""))) {
				keypadView.showInlineLayout();
				keypadView.hideSubtitle();
			} else {
				keypadView.showInlineLayout();
			}
		}
		// Runs on every path, so the session always sees the keyboard after the grid or layout
		// changes.
		session.needsUpdate(keyboard);
	}

	private void registerKeyReceiver() {
		IntentFilter localIntentFilter = new IntentFilter(NativeCrypto.decodeString(""));
		registerReceiver(keyReceiver, localIntentFilter);
	}

	/**
	 * Portrait counterpart of applyLandscapeLayout. It keeps the grid set earlier and only picks
	 * an input layout: half width or a deferred runnable on release versions 3 to 5, vertical for
	 * one layout name at DENSITY_DEFAULT (160 dpi), and stacked otherwise.
	 */
	private void applyPortraitLayout() {
		int osVersion = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);

		NFilterLOG.i(ProcessChecker.decodeString(""), NativeCrypto.decodeString("") + osVersion);

		if ((osVersion == 3 || osVersion == 4 || osVersion == 5)
				&& (keyboard.getLayoutName().equals(ProcessChecker.decodeString(""))
						|| keyboard.getLayoutName().equals(NativeCrypto.decodeString("")))) {
			if (useDefaultLayout) {
				keypadView.layoutHalfWidthInput(keyboard.getItemSize());
			} else {
				findViewById(this.getResources().getIdentifier(ProcessChecker.decodeString(""),
						NativeCrypto.decodeString(""), this.packageName)).setVisibility(View.INVISIBLE);
				this.highlightView = findViewById(
						this.getResources().getIdentifier(ProcessChecker.decodeString(""),
								NativeCrypto.decodeString(""), this.packageName));
				this.highlightView.setVisibility(View.INVISIBLE);
				this.highlightView.post(new CharPortraitLocationRunnable(this));
			}
		} else if ((keyboard.getLayoutName().equals(ProcessChecker.decodeString("")))
				&& (keyboard.getDensityDpi() == DisplayMetrics.DENSITY_DEFAULT)) {
			keypadView.showVerticalLayout(keyboard.getItemSize());
		} else {
			keypadView.showStackedLayout(keyboard.getItemSize());
		}
		// Runs after the branch above, so for this layout name the vertical layout replaces the
		// stacked one on every path.
		if (keyboard.getLayoutName().equals(NativeCrypto.decodeString(""))) {
			keypadView.showVerticalLayout(keyboard.getItemSize());
		}
		session.needsUpdate(keyboard);
	}

	/**
	 * Stores this app's package name for all the getIdentifier lookups. If the package is not
	 * found, the error is logged and packageName stays empty, so later lookups return 0.
	 */
	private void loadPackageInfo() {
		try {
			this.packageName = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
			if ((this.packageName.equals("")) && (this.packageName.equals(null)))
				NFilterLOG.i(NativeCrypto.decodeString(""), ProcessChecker.decodeString(""));
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
			NFilterLOG.i(NativeCrypto.decodeString(""), ProcessChecker.decodeString("")
					+ localNameNotFoundException);
		}
	}

	/**
	 * Creates the FilterInputLayout once, because a later call returns early when keypadView is
	 * set. It copies display settings into it, and optional values (colors, size specs, margins,
	 * gravity) override the layout's own defaults only when they are set or positive.
	 * readIntentExtras must have run first, since imageSpec starts as null. scheduleSetup comes
	 * last, so the layout sees every field before setup.
	 */
	private void initController() {
		if (this.keypadView != null)
			return;

		this.keypadView = new FilterInputLayout(this, this.packageName);
		this.keypadView.inputKey = this.inputKey;

		NFilterLOG.i(NativeCrypto.decodeString(""), ProcessChecker.decodeString("") + titleSize + NativeCrypto.decodeString("")
				+ fixedHeight + ProcessChecker.decodeString("") + inputGravity);
		this.keypadView.titleSize = titleSize;
		this.keypadView.titleSizeUnit = titleSizeUnit;
		this.keypadView.inputTextSize = inputTextSize;
		this.keypadView.fixedHeight = fixedHeight;
		this.keypadView.inputGravity = inputGravity;
		this.keypadView.swapped = swapped;
		this.keypadView.hasBitmap = hasBitmap;
		this.keypadView.backgroundBitmap = backgroundBitmap;
		this.keypadView.editable = this.editable;
		this.keypadView.subtitle = this.subtitle;
		this.keypadView.subtitleColor = this.subtitleColor;

		if (this.subtitleTextSize != 0)
			this.keypadView.subtitleTextSize = this.subtitleTextSize;

		this.keypadView.disabled = this.disabled;
		this.keypadView.hasLayoutOverride = this.hasLayoutOverride;

		if (this.backgroundColor != null)
			this.keypadView.backgroundColor = this.backgroundColor;

		if (this.footerColor != null)
			this.keypadView.footerColor = this.footerColor;

		if (this.titleColor != null)
			this.keypadView.titleColor = this.titleColor;

		if (!this.imageSpec.equals(""))
			this.keypadView.imageSpec = this.imageSpec;
		
		if (this.leftSizeSpec != null)
			this.keypadView.leftSizeSpec = this.leftSizeSpec;

		if (this.rightSizeSpec != null)
			this.keypadView.rightSizeSpec = this.rightSizeSpec;

		if (this.sizeSpec != null)
			this.keypadView.sizeSpec = this.sizeSpec;

		if (this.sideWidth > 0)
			this.keypadView.sideWidth = this.sideWidth;

		if (this.leftMargin > 0)
			this.keypadView.leftMargin = this.leftMargin;

		if (this.rightMargin > 0)
			this.keypadView.rightMargin = this.rightMargin;

		if (this.gravity > 0) 
			this.keypadView.gravity = this.gravity;
		
		this.keypadView.scheduleSetup();
	}

	/**
	 * Reads every configuration extra from the launching intent into fields, then posts message 1.
	 * Blank key-count or input-mode strings keep the defaults 64 and 1. A non-numeric string makes
	 * Integer.parseInt throw; handleMessage catches it, and message 1 is then never posted, so
	 * setup stops here.
	 */
	private void readIntentExtras() {
		this.intent = getIntent();
		this.locale = this.intent.getStringExtra(NativeCrypto.decodeString(""));
		this.useLocale = this.intent.getBooleanExtra(ProcessChecker.decodeString(""), false);
		this.encryptedData = this.intent.getByteArrayExtra(NativeCrypto.decodeString(""));
		this.base64Data = StringUtils.orEmpty(this.intent.getStringExtra(ProcessChecker.decodeString("")));
		
		if(this.intent.getByteArrayExtra(NativeCrypto.decodeString("")) == null) {
			NFilterLOG.i(ProcessChecker.decodeString(""),NativeCrypto.decodeString("")+this.intent.getByteArrayExtra(ProcessChecker.decodeString("")));
		}
		
		if(this.intent.getStringExtra(NativeCrypto.decodeString("")) == null) {
			NFilterLOG.i(ProcessChecker.decodeString(""),NativeCrypto.decodeString("")+this.intent.getStringExtra(ProcessChecker.decodeString("")));
		}

		this.keyboardType = this.intent.getIntExtra(NativeCrypto.decodeString(""), 0);
		this.cryptoMode = this.intent.getIntExtra(ProcessChecker.decodeString(""), 0);
		this.seedText = this.intent.getStringExtra(NativeCrypto.decodeString(""));
		this.useSeed = this.intent.getBooleanExtra(ProcessChecker.decodeString(""), true);
		this.intent.getBooleanExtra(NativeCrypto.decodeString(""), true);
		this.randomLayout = this.intent.getBooleanExtra(ProcessChecker.decodeString(""), false);
		this.useOrientation = this.intent.getBooleanExtra(NativeCrypto.decodeString(""), false);
		this.layoutWidth = this.intent.getIntExtra(ProcessChecker.decodeString(""), 0);
		this.layoutHeight = this.intent.getIntExtra(NativeCrypto.decodeString(""), 0);
		this.disabled = this.intent.getBooleanExtra(ProcessChecker.decodeString(""), false);
		this.hasLayoutOverride = this.intent.getBooleanExtra(NativeCrypto.decodeString(""), false);
		this.masked = this.intent.getBooleanExtra(ProcessChecker.decodeString(""), false);
		this.inputKey = StringUtils.orEmpty(this.intent.getStringExtra(NativeCrypto.decodeString("")));
		this.displayText = StringUtils.orEmpty(this.intent.getStringExtra(ProcessChecker.decodeString("")));
		this.useProcessCheck = this.intent.getBooleanExtra(NativeCrypto.decodeString(""), false);
		if (this.useProcessCheck) {
			// Runs only when the process-check extra is true, before the rest of the extras are
			// read.
			new ProcessChecker(this).prepareLogin(true);
		}

		this.editable = this.intent.getBooleanExtra(ProcessChecker.decodeString(""), false);
		this.subtitle = StringUtils.orEmpty(this.intent.getStringExtra(NativeCrypto.decodeString("")));
		this.subtitleColor = StringUtils.orEmpty(this.intent.getStringExtra(ProcessChecker.decodeString("")));
		this.subtitleTextSize = this.intent.getIntExtra(NativeCrypto.decodeString(""), 0);

		String stringCount = StringUtils.orEmpty(this.intent.getStringExtra(ProcessChecker.decodeString(""))).trim();
		this.keyCount = !stringCount.equals("") ? Integer.parseInt(stringCount) : 64;

		this.useDefaultLayout = this.intent.getBooleanExtra(NativeCrypto.decodeString(""), true);
		this.hideKeys = this.intent.getBooleanExtra(ProcessChecker.decodeString(""), false);

		this.strictSecurity = this.intent.getBooleanExtra(NativeCrypto.decodeString(""), false);
		this.showImageButton = this.intent.getBooleanExtra(ProcessChecker.decodeString(""), false);

		if (this.showImageButton) {
			// May show a dialog before the layout exists, because it runs in the middle of reading
			// the extras.
			checkSecurity(this.strictSecurity);
		}

		String inputModeText = StringUtils.orEmpty(this.intent.getStringExtra(NativeCrypto.decodeString("")));
		NFilterLOG.i(ProcessChecker.decodeString(""), NativeCrypto.decodeString("")+ inputModeText);
		if (!inputModeText.equals(""))
			this.inputMode = Integer.parseInt(inputModeText);

		this.backgroundColor = StringUtils.orEmpty(this.intent.getStringExtra(ProcessChecker.decodeString("")));
		NFilterLOG.i(NativeCrypto.decodeString(""), ProcessChecker.decodeString("") + this.backgroundColor);
		this.footerColor = StringUtils.orEmpty(this.intent.getStringExtra(NativeCrypto.decodeString("")));
		NFilterLOG.i(ProcessChecker.decodeString(""), NativeCrypto.decodeString("") + this.footerColor);
		this.titleColor = StringUtils.orEmpty(this.intent.getStringExtra(ProcessChecker.decodeString("")));
		NFilterLOG.i(NativeCrypto.decodeString(""), ProcessChecker.decodeString("") + this.titleColor);
		this.imageSpec = StringUtils.orEmpty(this.intent.getStringExtra(NativeCrypto.decodeString("")));
		NFilterLOG.i(ProcessChecker.decodeString(""), NativeCrypto.decodeString("") + this.imageSpec);
		this.titleSize = this.intent.getIntExtra(ProcessChecker.decodeString(""), 0);
		this.titleSizeUnit = this.intent.getIntExtra(NativeCrypto.decodeString(""), 0);
		this.inputTextSize = this.intent.getIntExtra(ProcessChecker.decodeString(""), 0);
		this.fixedHeight = this.intent.getIntExtra(NativeCrypto.decodeString(""), 0);
		this.inputGravity = this.intent.getIntExtra(ProcessChecker.decodeString(""), Gravity.LEFT);
		this.swapped = this.intent.getBooleanExtra(NativeCrypto.decodeString(""), false);
		this.hasBitmap = this.intent.getBooleanExtra(ProcessChecker.decodeString(""), false);
		this.backgroundBitmap = (Bitmap) this.intent.getParcelableExtra(NativeCrypto.decodeString(""));
		this.watermark = StringUtils.orEmpty(this.intent.getStringExtra(ProcessChecker.decodeString("")));
		NFilterLOG.i(NativeCrypto.decodeString(""), ProcessChecker.decodeString("") + this.watermark);
		this.seedValue = this.intent.getLongExtra(NativeCrypto.decodeString(""), 2986451623921606016L);
		this.enableFeedback = this.intent.getBooleanExtra(ProcessChecker.decodeString(""), false);
		this.replaceDisplay = this.intent.getBooleanExtra(NativeCrypto.decodeString(""), false);
		this.useCustomKeys = this.intent.getBooleanExtra(ProcessChecker.decodeString(""), false);
		
		this.leftSizeSpec = this.intent.getStringExtra(NativeCrypto.decodeString(""));
		this.rightSizeSpec = this.intent.getStringExtra(ProcessChecker.decodeString(""));
		this.sizeSpec = this.intent.getStringExtra(NativeCrypto.decodeString(""));
		this.keyGap = this.intent.getIntExtra(ProcessChecker.decodeString(""), 0);
		this.keyHeight = this.intent.getIntExtra(NativeCrypto.decodeString(""), 0);

		NFilterLOG.i(ProcessChecker.decodeString(""), NativeCrypto.decodeString("") + this.leftSizeSpec);
		NFilterLOG.i(ProcessChecker.decodeString(""), NativeCrypto.decodeString("") + this.rightSizeSpec);
		NFilterLOG.i(ProcessChecker.decodeString(""), NativeCrypto.decodeString("") + this.sizeSpec);

		this.allowCopy = this.intent.getBooleanExtra(ProcessChecker.decodeString(""), false);
		this.fontPath = this.intent.getStringExtra(NativeCrypto.decodeString(""));

		this.sideWidth = this.intent.getIntExtra(ProcessChecker.decodeString(""), 0);
		this.leftMargin = this.intent.getIntExtra(NativeCrypto.decodeString(""), 0);
		this.rightMargin = this.intent.getIntExtra(ProcessChecker.decodeString(""), 0);
		this.gravity = this.intent.getIntExtra(NativeCrypto.decodeString(""), Gravity.CENTER_VERTICAL); 
		
		this.keyStyle = this.intent.getIntExtra(ProcessChecker.decodeString(""), 0);
		this.wideLayout = this.intent.getBooleanExtra(NativeCrypto.decodeString(""), true);
		this.allowTouch = this.intent.getBooleanExtra(ProcessChecker.decodeString(""), true);
		this.disableCapture = this.intent.getBooleanExtra(NativeCrypto.decodeString(""), false);
		
		this.extraParams = (HashMap<Integer, String>) this.intent.getSerializableExtra(ProcessChecker.decodeString(""));
		this.extraText = this.intent.getStringExtra(NativeCrypto.decodeString(""));
		this.labelsA = this.intent.getStringArrayExtra(ProcessChecker.decodeString(""));
		this.labelsB = this.intent.getStringArrayExtra(NativeCrypto.decodeString(""));
		this.allowCancel = this.intent.getBooleanExtra(ProcessChecker.decodeString(""), true);
		this.allowBack = this.intent.getBooleanExtra(NativeCrypto.decodeString(""), false);
		this.maskLast = this.intent.getBooleanExtra(ProcessChecker.decodeString(""), false);
		this.reuseSession = this.intent.getBooleanExtra(NativeCrypto.decodeString(""), true);
		this.keyLayout = StringUtils.orEmpty(this.intent.getStringExtra(ProcessChecker.decodeString("")));
		
		// Sent last, so the layout is inflated only after every field has been filled.
		this.handler.sendEmptyMessage(1);
	}

	private void startController() {
		this.initController();
	}

	/**
	 * Inflates the keypad layout and prepares its overlay view, then posts message 4.
	 * loadPackageInfo must run before any getIdentifier call, because those lookups use
	 * packageName.
	 */
	private void setupContentView() {
		if (useLocale) {
			// Locale's constructor throws NullPointerException on a null language, so useLocale
			// needs the locale extra. If it is missing, handleMessage catches the exception and
			// setup stops.
			this.setLocale(this.locale);
		}

		this.loadPackageInfo();

		int resId = this.getResourceIdentifier(NativeCrypto.decodeString(""), ResourceType.J);
		if(resId == 0) {
			NFilterLOG.i(ProcessChecker.decodeString(""),NativeCrypto.decodeString(""));
		}
		NFilterLOG.i(ProcessChecker.decodeString(""), NativeCrypto.decodeString("") + resId);
		this.setContentView(resId);
		NFilterLOG.i(ProcessChecker.decodeString(""), NativeCrypto.decodeString("") + resId + ProcessChecker.decodeString(""));

		View localView1 = findViewById(this.getResources().getIdentifier(NativeCrypto.decodeString(""),
				ProcessChecker.decodeString(""), this.packageName));
		localView1.setVisibility(View.VISIBLE);
		// 0 is a fully transparent color, and setClickable(false) lets touches pass through this
		// overlay.
		localView1.setBackgroundColor(0);
		localView1.setClickable(false);
		localView1.findViewById(this.getResources().getIdentifier(NativeCrypto.decodeString(""),
				ProcessChecker.decodeString(""), this.packageName)).setVisibility(View.GONE);
		this.handler.sendEmptyMessage(4);
	}

	/**
	 * Applies the font and title text, attaches the confirm, cancel and optional image-button
	 * listeners, and then posts message 6 so the orientation layout is applied after the views are
	 * wired.
	 */
	private void setupListeners() {
		// Apply the font for the input digits when a font path is given
		if (this.fontPath != null && !this.fontPath.equals("")) {
			// One fixed name selects the system default typeface; any other value is loaded as a
			// font file from the app assets.
			if (ProcessChecker.decodeString("").equalsIgnoreCase(this.fontPath)) {
				this.keypadView.titleView.setTypeface(Typeface.DEFAULT);
			} else {
				Typeface typeFace = Typeface.createFromAsset(this.getAssets(), this.fontPath);
				this.keypadView.titleView.setTypeface(typeFace);
			}
		}
		this.keypadView.titleView.setText(this.displayText);

		this.keypadView.confirmButton.setOnClickListener(new ResultClickListener2(this));
		this.keypadView.cancelButton.setOnClickListener(new CharCloseClickListener(this));

		if (this.showImageButton) {
			int displayDrawable = this.getResources().getIdentifier(NativeCrypto.decodeString(""),
					ProcessChecker.decodeString(""), packageName);
			int printDrawable = this.getResources().getIdentifier(NativeCrypto.decodeString(""),
					ProcessChecker.decodeString(""), packageName);
			ImageView imageButton = (ImageView) findViewById(this.getResources().getIdentifier(NativeCrypto.decodeString(""),
					ProcessChecker.decodeString(""), packageName));
			imageButton.setVisibility(View.VISIBLE);
			imageButton.setOnClickListener(new ReportClickListener(this, displayDrawable, printDrawable));
		}
		this.handler.sendEmptyMessage(6);
	}

	/**
	 * Looks up a resource by name, using the enum constant's name as the resource type. It returns
	 * 0 when no such resource exists.
	 */
	private int getResourceIdentifier(String name, ResourceType type) {
		return this.getResources().getIdentifier(name, type.name(), this.packageName);
	}

	/**
	 * Builds a KeypadConfig from the intent fields, creates the keyboard, picks its grid and
	 * creates or rebinds the session. It posts message 3 only when the session reports that it
	 * needs an update; otherwise the controller is never created and keypadView stays null.
	 */
	private void initKeyboard() {
		KeypadConfig config = new KeypadConfig();

		try {
			if ((this.encryptedData.length != 0) || (this.encryptedData != null)) {
				config.setEncryptedData(this.encryptedData);
			}
		} catch (Exception e) {
			// Dummy
		}
		try {
			if ((!this.base64Data.equals("")) || (this.base64Data != null)) {
				config.setBase64Data(this.base64Data);
			}
		} catch (Exception e) {
			// Dummy
		}
		// A missing seed text becomes an empty byte array, so setSeed never gets null.
		if (seedText != null) {
			config.setSeed(seedText.getBytes());
		} else {
			config.setSeed("".getBytes());
		}
		config.setRandomLayout(this.randomLayout);
		config.setMasked(this.masked);
		config.setKeyCount(this.keyCount);
		config.setKeyboardType(this.keyboardType);
		config.setHideKeys(this.hideKeys);
		config.setCryptoMode(this.cryptoMode);
		config.setFeedbackEnabled(this.enableFeedback);

		config.setLayoutTag(ProcessChecker.decodeString(""));

		config.setSeedValue(this.seedValue);

		NFilterLOG.i(NativeCrypto.decodeString(""), ProcessChecker.decodeString("") + this.inputMode);
		config.setInputMode(this.inputMode);
		config.setLeftSizeSpec(this.leftSizeSpec);
		config.setSizeSpec(this.rightSizeSpec);
		config.setSizeSpec(this.sizeSpec);
		config.setAllowCopy(this.allowCopy);
		config.setAllowTouch(this.allowTouch);
		config.setDisableCapture(this.disableCapture);
		
		// Zero means not set, so the values below reach the config only when the intent supplied
		// them.
		if (this.keyStyle != 0) {
			config.setKeyStyle(this.keyStyle);
		}
		if (this.keyGap != 0) {
			config.setKeyGap(this.keyGap);
		}
		if (this.keyHeight != 0) {
			config.setKeyHeight(this.keyHeight);
		}

		config.setExtraParams(this.extraParams);
		config.setExtraText(this.extraText);
		config.setLabelsA(this.labelsA);
		config.setLabelsB(this.labelsB);
		config.setUseCustomKeys(this.useCustomKeys);
		config.setAllowCancel(this.allowCancel);
		config.setAllowBack(this.allowBack);
		config.setReuseSession(this.reuseSession);
		config.setKeyLayout(this.keyLayout);

		// useOrientation takes the explicit width and height; otherwise a sideWidth of 0 selects
		// the plain constructor.
		if (useOrientation) {
			keyboard = new KeypadLayout2(this, this.useOrientation, this.layoutWidth, this.layoutHeight);
		} else {
			if (this.sideWidth == 0) {
				keyboard = new KeypadLayout2(this);
			} else {
				keyboard = new KeypadLayout2(this, this.sideWidth);
			}
		}
		int osVersion = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);
		int totalSize = keyboard.getDisplayHeight() + keyboard.getDisplayWidth();

		// && binds tighter than ||, so the else branch runs only on release versions 3 to 5 when
		// the layout name equals one of the two strings.
		if ((osVersion != 3 && osVersion != 4 && osVersion != 5)
				|| !keyboard.getLayoutName().equals(NativeCrypto.decodeString(""))
				&& !keyboard.getLayoutName().equals(ProcessChecker.decodeString(""))) {
			if (keyboard.getLayoutName().equals(NativeCrypto.decodeString(""))) {
				keyboard.setGrid(11, 4);			
			} else {
				// Without a seed, the keypad is limited to 15 keys on a smaller 11x4 grid.
				if (useSeed) {
					keyboard.setGrid(11, 5);
				} else {
					config.setMaxKeys(15);
					keyboard.setGrid(11, 4);
				}
			}
		} else {
			keyboard.setGrid(11, 8);
			if (this.wideLayout == false && totalSize > 2080) {
				keyboard.setGrid(22, 16);
			}
			// This path also turns off cancelling in the config, overriding the intent value set
			// earlier.
			config.setAllowCancel(false);
		}

		if (reuseSession == false && this.session != null) {
			session.onItemBound(this.keyboard);
		} else {
			this.session = new SecureKeypad(this, this.packageName, config);
		}

		if (this.session.needsUpdate(keyboard) == false) {
			return;
		}
		this.session.registerListener();
		this.handler.sendEmptyMessage(3);
	}

	@Override
	public void clearMetaKeyState(View view, Editable editable, int i) {
		return;
	}

	@Override
	public void finish() {
    handler.removeMessages(100);
    NFilter.onKeypadFinished();
		super.finish();
	}

	@Override
	public int getInputType() {
		return 0;
	}

	@Override
	public Object getSystemService(String name) {
		if (Build.VERSION.SDK_INT >= 21 && !NFilterUtils.getInstance().isDexMode(this)) {
			return SecurityHelper.getWrappedSystemService(super.getSystemService(name), name);
		} else {
			return super.getSystemService(name);
		}
	}

  /**
   * For each index i below i_amount, takes the code point at i of the first i_amount bytes decoded
   * as text and adds i + 134. For example, 'A' (65) at index 0 becomes 199. Only the first char of
   * each result is kept.
   */
  public String decodeChars(int i_amount, byte[] encryptedData) {
    String value = "";
    String out;
    for (int i = 0; i < i_amount; i++) {
      out = new String(encryptedData, 0, i_amount);
      int temp = out.codePointAt(i);
      temp += i + 5 + 129;
      value += Character.toChars(temp)[0];
    }
    return value;
  }

  // Decodes from the last character backwards, then restores the original order
  public String decodeReversed(byte[] encryptedData) {
    String plainReversed;
    String value = "";
    for (int i = plainLength - 1; i >= 0; i--) {
      plainReversed = new String(encryptedData);
      int temp = plainReversed.codePointAt(i);
      temp -= i + 5 + 129;
      value += Character.toChars(temp)[0];
    }
    StringBuffer reversedValue = new StringBuffer(value);
    return new String(reversedValue.reverse());
  }

	/**
	 * Dispatches the setup chain and the delayed masking. Each setup case catches its own
	 * exception, but because each step posts the next one only at its end, a failure stops the
	 * remaining steps. Case 5 catches only NullPointerException.
	 */
	@Override
	public void handleMessage(Message message) {
	  switch(message.what){
      // Sent two seconds after a key press: replaces the last shown character with a bullet
      // (U+2022), so "ab" becomes "a•", and moves the cursor to the end.
      case 100:
        try {
          if (keypadView.inputField.getText().length() != 0) {
            String trimmed = keypadView.inputField.getText().toString();
            trimmed = trimmed.substring(0, trimmed.length() - 1);
            String endValue = trimmed;
            endValue += (Character.toString((char) 0x2022));
            keypadView.inputField.setText(endValue);
            keypadView.inputField.setSelection(endValue.length());
            return;
          } else {
            return;
          }
        } catch (NullPointerException e) {
          e.printStackTrace();
        }
        break;

      case 1 :
        try {
          setupContentView();
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      case 2 :
        try {
          readIntentExtras();
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      case 3 :
        try {
          startController();
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      case 4 :
        try {
          this.initKeyboard();
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      case 5 :
        try {
          this.setupListeners();
        } catch (NullPointerException e) {
          e.printStackTrace();
        }
        break;
      case 6 :
        try {
          // Reuses the orientation handler so the first layout follows the current configuration.
          onConfigurationChanged(getResources().getConfiguration());
        } catch (Exception e) {
          e.printStackTrace();
        }
    }
	}
  /**
   * Sets the JVM default locale and updates the base context's resources, so later resource
   * lookups use that language.
   */
  public void setLocale(String lang) {
    Locale myLocale = new Locale(lang);
    Locale.setDefault(myLocale);
    android.content.res.Configuration config = new android.content.res.Configuration();
    config.locale = myLocale;
    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
  }

	/**
	 * Reads the stored flag; if it cannot be read, strictSecurity decides whether it is set.
	 * 
	 * @param strictSecurity
	 */
	public void checkSecurity(boolean strictSecurity) {
		boolean hasUnknownApps = false;
		FileFlagStore flagStore = null;

		try {
			flagStore = new FileFlagStore(this);
			hasUnknownApps = flagStore.readFlag();
			NFilterLOG.i(NativeCrypto.decodeString(""), ProcessChecker.decodeString("") + hasUnknownApps);
		} catch (Exception e) {
			NFilterLOG.i(NativeCrypto.decodeString(""), ProcessChecker.decodeString(""));
			// If strictSecurity is set and the flag cannot be read, the flag is set to true and
			// saved; otherwise it is treated as false.
			if (strictSecurity) {
				hasUnknownApps = true;
				flagStore.writeFlag(hasUnknownApps);
				NFilterLOG.i(NativeCrypto.decodeString(""), ProcessChecker.decodeString("") + hasUnknownApps);
			} else {
				hasUnknownApps = false;
				NFilterLOG.i(NativeCrypto.decodeString(""), ProcessChecker.decodeString("") + hasUnknownApps);
			}
		}

		NFilterLOG.i(NativeCrypto.decodeString(""), ProcessChecker.decodeString("") + hasUnknownApps);
		if (hasUnknownApps) {
			NetworkParamsProvider networkProvider = new NetworkParamsProvider();
			Map<String, String> networkParams = networkProvider.buildNetworkParams(this);
			if (networkParams != null) {
				CancelHandler cancelHandler = new CancelHandler(this, "");
				cancelHandler.showDialog(networkParams);
			}
			return;
		}
	}

	@Override
	public void onBackPressed() {
		// Adds the code 110 to the launching intent and returns it as RESULT_CANCELED. setResult
		// must come before super.onBackPressed, which finishes the activity.
		Intent data = getIntent();
		data.putExtra(ProcessChecker.decodeString(""), 110);
		setResult(Activity.RESULT_CANCELED, data);
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		NFilterLOG.i(NativeCrypto.decodeString(""), ProcessChecker.decodeString(""));
		if (this.useOrientation) {
			this.keyboard.applyLayoutMode("", configuration.orientation);
		} else {
			this.keyboard.reload(NativeCrypto.decodeString(""));
		}
		switch (configuration.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			applyPortraitLayout();
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			applyLandscapeLayout();
		}
		super.onConfigurationChanged(configuration);
		NFilterLOG.i(ProcessChecker.decodeString(""), NativeCrypto.decodeString(""));
		this.keypadView.handler.sendEmptyMessage(8);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT > 10) {
			// FLAG_SECURE keeps the keypad out of screenshots and screen recordings.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		
		// The message is only queued, so requestWindowFeature below still runs before the
		// setContentView that message 1 eventually triggers.
		this.handler.sendEmptyMessage(2);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.registerKeyReceiver();
	}

	@Override
	public void onDestroy() {
		// Recycles the view tree and drops references to the keyboard, controller, session and
		// handler before unregistering the receiver.
		View v = NFilterChar.this.getWindow().getDecorView();
		ViewRecycler.recycle2(v);
		this.keyboard = null;
		this.keypadView = null;
		this.session = null;
		this.handler = null;
		this.unregisterKeyReceiver();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(View view, Editable editable, int i, KeyEvent keyEvent) {
		return true;
	}

	@Override
	public boolean onKeyOther(View view, Editable editable, KeyEvent keyEvent) {
		return true;
	}

	@Override
	public boolean onKeyUp(View view, Editable editable, int i, KeyEvent keyEvent) {
		return true;
	}

  @Override
  public void onNFilterClick(NFilterTO nFilterTO) {

			// plain length
			plainLength = nFilterTO.getPlainLength();
			// plain data
			plainData = nFilterTO.getPlainData();
			plainNormalData = nFilterTO.getPlainNormalData();
			deleting = nFilterTO.isDeleting();
			fieldName = nFilterTO.getFieldName();

			byte[] plainDecrypted = null;
      String maskedValue = "";
			if (plainData != null) {
				handler.removeMessages(100);
				plainDecrypted = NFilterUtils.getInstance().nSaferDecryptWithBase64(plainData);
			
				if(inputMode != 2 && deleting == false) {
					if(inputMode == 0) {
						maskedValue = new String(plainDecrypted);
					} else {
						if (plainLength == 1) {
              if (maskLast) {
                // With maskLast, a single character that equals a fixed string is shown as a
                // bullet instead of itself.
                if (new String(plainDecrypted).contentEquals(NativeCrypto.decodeString(""))) {
                  maskedValue += Character.toString((char) 0x2022);
                } else {
                  maskedValue += new String(plainDecrypted);
                }
              } else {
                maskedValue += new String(plainDecrypted);
              }
            } else if (inputMode == 0) {
              maskedValue += new String(plainDecrypted, plainLength - 1, 1);
            } else {
              for (int i = 0; i < plainLength; i++) {
                if (maskLast) {
                  if(((new String(plainDecrypted, plainLength - 1, 1)).contentEquals(ProcessChecker.decodeString("")) == false)
                      && i == (plainLength - 1)) {
                    maskedValue += new String(plainDecrypted, plainLength - 1, 1);
                  } else {
                    maskedValue += Character.toString((char)0x2022);
                  }
                } else if (i == (plainLength - 1)) {
                  maskedValue += new String(plainDecrypted, plainLength - 1, 1);
                } else {
                  maskedValue += Character.toString((char)0x2022);
                }
              }
            }
					}
				} else {
					for (int i = 0; i < plainLength; i++) {
						maskedValue += Character.toString((char)0x2022);
					}
				}
			} else {
				for(int i = 0; i < plainLength; i++) {
					maskedValue += Character.toString((char)0x2022);
				}
			}
			this.dummyData = nFilterTO.getDummyData();
			this.encData = nFilterTO.getEncData();
			this.aesEncData = nFilterTO.getAESEncData();

			String normalData = replaceDisplay ? maskedValue.replace(NativeCrypto.decodeString(""),
					ProcessChecker.decodeString("")) : maskedValue;

			// Display masked value on TextView
			keypadView.inputField.setText(normalData);
			// The cursor goes to plainLength, which matches the displayed length in every masking
			// branch.
			keypadView.inputField.setSelection(plainLength);

			// Schedules the two-second masking only when text is shown and the mode can reveal a
			// character.
			if(plainLength != 0 && inputMode != 0) {
				handler.sendEmptyMessageDelayed(100, 2000);
			}
			
			// Wipe the decrypted bytes
			if(plainDecrypted != null) {
				// Zeroes the decrypted bytes so the plain text does not stay in this array after
				// it has been displayed.
				for (int i = 0; i < plainDecrypted.length; i++) {
					plainDecrypted[i] = 0;
				}			
			}
		}

	@Override
	public void onResume() {
		// Invalidates the decor view so the whole window redraws when the activity returns to the
		// foreground.
		View v = NFilterChar.this.getWindow().getDecorView();
		v.invalidate();
		super.onResume();
	}

	/* Accessors the listeners use */
	public static View getHighlightView(NFilterChar a) { return a.highlightView; }
	/**
	 * Static so the helper classes can read private state by passing the activity. They return the
	 * live fields, which change with each key press.
	 */
	public static FilterInputLayout getController(NFilterChar a) { return a.keypadView; }
	public static KeypadLayout2 getKeyboard(NFilterChar a) { return a.keyboard; }
	public static String getPkg(NFilterChar a) { return a.packageName; }
	public static Intent getCurrentIntent(NFilterChar a) { return a.intent; }
	/**
	 * Returns the process-check flag read from the intent.
	 */
	public static boolean isDummyFlag(NFilterChar a) { return a.useProcessCheck; }
	public static boolean isMasked(NFilterChar a) { return a.masked; }
	public static int getPlainLengthOf(NFilterChar a) { return a.plainLength; }
	public static String getPlainDataOf(NFilterChar a) { return a.plainData; }
	public static String getPlainNormalDataOf(NFilterChar a) { return a.plainNormalData; }
	public static String getDisplayTextOf(NFilterChar a) { return a.displayText; }
	public static String getAesEncDataOf(NFilterChar a) { return a.aesEncData; }
	public static String getDummyDataOf(NFilterChar a) { return a.dummyData; }
	public static String getWatermark(NFilterChar a) { return a.watermark; }
	public static byte[] getFieldNameOf(NFilterChar a) { return a.fieldName; }
}
