/*
 * An Android Activity that shows a secure on-screen keypad and displays what is typed as masked
 * text. onCreate sets FLAG_SECURE, reads many Intent extras into fields, copies most of them into
 * a KeypadConfig2, builds a KeypadLayout2 and hands both to a SecureKeypad2 controller. It then
 * calls onConfigurationChanged directly, which builds the SecureInputLayout once through
 * setupKeypad and applies a portrait or landscape grid. Each key press arrives in onNFilterClick,
 * which decrypts the current text, builds a masked display string from maskMode, writes it into
 * one or more edit fields and queues messages 100 and 200 on uiHandler. finish and onDestroy
 * remove those messages before dropping the handler.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import com.melvivio.nfilter.command.view.NFilterOnClickListener;
import com.melvivio.nfilter.command.view.NFilterTO;
import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NFilterSerialNum extends Activity implements NFilterOnClickListener, KeyListener {
	
	/**
	 * Built in onCreate by one of three KeypadLayout2 constructors and reconfigured on every
	 * orientation change; the layout name, display size and density read from it choose the grid
	 * and layout calls.
	 */
	private KeypadLayout2 layoutConfig = null;
	
	private String hintText = "";
	private String displayText = "";
	/**
	 * After onCreate this is never null, because StringUtils.orEmpty wraps the extra; setupKeypad
	 * copies it into keypad.titleColor.
	 */
	private String initialText = null;
	/**
	 * Copied into keypad.titleTextSize in setupKeypad, so it sizes the title rather than limiting
	 * input length.
	 */
	private int maxLength = 0;
	private int mode = 0;
	private String formatType = "";
	private String title = null;
	private int theme = 0;
	
	private Intent launchIntent = null;
	private String packageName = "";
	private boolean alternateMode = false;
	private boolean defaultLayout = true;
	private boolean splitFields = false;
	/**
	 * Public so helper classes can reach it; onCreate assigns it before its first use, and every
	 * layout pass ends with controller.needsUpdate(layoutConfig).
	 */
	public NFilterView controller = null;
	private boolean secureInput = false;
	private boolean disabled = false;
	private boolean showImageButton = false;
	private boolean autoRotate = true;
	/**
	 * Refreshed from the NFilterTO on each click; while true, most mask modes show bullets only
	 * (see onNFilterClick).
	 */
	private boolean isDeleting = false;
	private boolean forceNumericMode;
	private boolean securityCheck = false;
	private String localeCode = null;
	private String label = null;
	private boolean useEncryption = false;
	/**
	 * Selects the masking rule in onNFilterClick; defaults to 1 and is replaced only when the
	 * matching string extra is non-empty and parses as an int.
	 */
	private int maskMode = 1;
	
    private int rowCount = 0;
    private int labelCount = 0;
    private int keySize = 3;
    private String subtitle = "";
    private String fieldSpec = "";
    private String splitSpec = "";
    /**
     * Set in onCreate: 13 when splitFields is on, otherwise the parsed extra, or 64 when that
     * extra is empty; it also sizes the arrays returned by splitText.
     */
    private int maxDigits = 0;
    private boolean allowPaste = false;
    private boolean hideText = false;
    private boolean useBitmap = false;
    private Bitmap background = null;
    private String skin = null;	
    
    private boolean usesCustomKeypad = false;
	private int customWidth = 0;
	private int customHeight = 0;
	
    private boolean localeOverride = false;
	
    private boolean encrypted = false;
    private String prefix = null;
    private String suffix = null;
    private String extraText = null;
    private int timeout = 0;
    private int gravity = 0;
    private float textScale = 0.0F;
    private int colorIndex = 0;
    private boolean reverseOrder = false;
	private String fontAsset = "";
	
	
	/**
	 * Static accessors like this one let code holding only an activity reference read private
	 * state without extra instance methods.
	 */
	public static boolean isSecureInput(NFilterSerialNum activity) {
		return activity.secureInput;
	}
    
	private int fieldCount = 0;
	private int leftMargin = 0;
	private int padding = 0;
	/**
	 * The field starts at 1, but onCreate replaces it with the extra whose default is 16, so
	 * setupKeypad usually passes a positive value to panelGravity.
	 */
	private int blockSize = 1;
	/**
	 * When false, the layout methods switch to the doubled grid once display height plus width
	 * exceeds keypadWidthThreshold.
	 */
	private boolean strictLength = true;
	private boolean useRandom = true;
	private HashMap<Integer, String> keyMap = null;
	private String sessionKey = null;
	/**
	 * Replaced in onCreate by getStringArrayExtra, which yields null when the extra is absent, so
	 * the two-slot initial arrays do not survive onCreate.
	 */
	private String[] keyLabels = new String[2];
	private String[] keyValues = new String[2];
	private boolean useMask = false;
	private boolean focusOnStart = false;
	private boolean reuseActivity = true;
	private String seed = null;
	private String nameTag = null;
	
    /**
     * Carries the delayed messages 100 and 200 queued 2000 ms after input; finish and onDestroy
     * remove them and set this to null.
     */
    public Handler uiHandler = new MaskingHandler(this);
	/**
	 * Registered in onCreate and unregistered in onDestroy; what it does on receipt lives in
	 * FinishReceiver.
	 */
	private BroadcastReceiver finishReceiver = new FinishReceiver(this);
		
	/**
	 * Must pair with registerFinishReceiver; onCreate registers before any early return, so the
	 * receiver is registered by the time onDestroy calls this.
	 */
	private void unregisterFinishReceiver() {
    	unregisterReceiver(this.finishReceiver);
    }
    
    /**
     * Left empty because the keypad keeps no meta-key state for hardware keys.
     */
    @Override
    public void clearMetaKeyState(View view, Editable content, int states) {
    }

    /** Activity 종료시 */
	public void finish() {
    	// Pending mask messages are removed before the handler is dropped so none runs against a
    	// finishing activity; NFilter.release then runs before the platform finish.
    	if(this.uiHandler != null) {
		    this.uiHandler.removeMessages(100);
		    this.uiHandler.removeMessages(200);
		    this.uiHandler = null;
    	}
    	NFilter.release();
    	super.finish();
    }

	@Override
    public int getInputType() {
        // Reports TYPE_NULL so a field using this KeyListener does not describe itself as
        // accepting text from the system soft keyboard.
        return EditorInfo.TYPE_NULL;
    }

	/**
	 * Both values are refreshed from the NFilterTO in onNFilterClick and are read through the
	 * static getters below.
	 */
	private String aesEncData = null;
	private String plainNormalData = null;
	
	private SecureInputLayout keypad = null;
	
	public String encData = "";
	public String dummyData = null;
    public int plainLength = 0;
    public String plainData = null;
    
	//byte[]일 때 필요한 변수
	private byte[] fieldName = null;
	/**
	 * For each index i below codeLength it builds a String from the first codeLength bytes, reads
	 * the code point at char index i, adds 134 + i and keeps the first char of the result. For
	 * example, index 0 is raised by 134 and index 2 by 136.
	 */
	public String decodeShifted(int codeLength, byte[] code) {
		String decodeCode = "";
		for (int i = 0; i < codeLength;) {
			int codePoint = new String(code, 0, codeLength).codePointAt(i);
			int checkNum = (129 + (i + 5));
			codePoint += checkNum;
			decodeCode += Character.toChars(codePoint)[0];
			i++;
		}
		return decodeCode;
	}
	
	/**
	 * Walks char indexes from plainLength - 1 down to 0, subtracting 134 + i from each code point,
	 * then reverses the collected chars so the output runs in the input's order. It relies on
	 * plainLength set by the last onNFilterClick; with plainLength 3, indexes 2, 1 and 0 are read,
	 * shifted down by 136, 135 and 134, and returned in order 0, 1, 2.
	 */
	public String decodeShiftedReversed(byte[] code) {		
		String decodeCode = "";
		for (int i = plainLength-1; i >= 0;) {
			int codePoint = new String(code).codePointAt(i);
			int checkNum = (129 + (i + 5));
			codePoint -= checkNum;
			decodeCode += Character.toChars(codePoint)[0];
			i--;
		}
		StringBuffer memory = new StringBuffer(decodeCode);
		
		return new String(memory.reverse());
	}

    @Override
    public boolean onKeyDown (View view, Editable content, int keyCode, KeyEvent event) {
    	return true;
    }
    
    @Override
    public boolean onKeyOther(View view, Editable content, KeyEvent event) {
    	return true;
    }
    
    @Override
    public boolean onKeyUp (View view, Editable content, int keyCode, KeyEvent event) {
    	return true;
    }
	
	/**
	 * Android creates the activity through this no-argument constructor; all real setup waits for
	 * onCreate.
	 */
	public NFilterSerialNum() {
	}
	
	/** intent로 Locale이 넘어온 경우 적용 */
    public void setLocale(String lang) {
    	Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }
	
	/**
	 * With the matching separator the result always has two entries: the first six chars and the
	 * rest. For example, "12345678" gives "123456" and "78", and "12345" gives "12345" and "". Any
	 * other separator gives expectedLength one-char entries, blank past the end, so "ab" with 4
	 * gives "a", "b", "", "".
	 */
	private String[] splitText(String target, String separator, int expectedLength) {
		int targetLength = target.length();
		int value = separator.equals(ProcessChecker.decodeString("")) ? 2 : expectedLength;
		String[] results = new String[value];
		
		if(separator.equals(ProcessChecker.decodeString(""))) {
			if(targetLength <= 6) {
				results[0] = target;
				results[1] = "";
			} else {
				results[0] = target.substring(0, 6);
				results[1] = target.substring(6);
			}
		} else {
			for(int i = 0; i < results.length; i++) {
				try {
					results[i] = target.substring(i, i + 1);
				} catch (StringIndexOutOfBoundsException e) {
					results[i] = "";
				}
			}
		}
		
		return results;
	}
	
	public static boolean isSecurityCheck(NFilterSerialNum activity) {
		return activity.securityCheck;
	}
	
	public static String getAesEncData(NFilterSerialNum activity) {
		return activity.aesEncData;
	}
	
	public static String getPlainNormalData(NFilterSerialNum activity) {
		return activity.plainNormalData;
	}

	public static String getSubtitle(NFilterSerialNum activity) {
		return activity.subtitle;
	}

	public static Intent getLaunchIntent(NFilterSerialNum activity) {
		return activity.launchIntent;
	}

	public static View getLoadingView(NFilterSerialNum activity) {
		return activity.loadingView;
	}

	public static SecureInputLayout getKeypad(NFilterSerialNum activity) {
		return activity.keypad;
	}

	public static KeypadLayout2 getLayoutConfig(NFilterSerialNum activity) {
		return activity.layoutConfig;
	}

	public static String getAppPackageName(NFilterSerialNum activity) {
		return activity.packageName;
	}
	
	/**
	 * Found by resource name in the layout methods and used only to post a runnable, which then
	 * runs after the view's next layout pass.
	 */
	private View loadingView = null;
	
	/**
	 * Called by the system on rotation and once directly from the end of onCreate, so startup and
	 * rotation share one path. Pending mask messages are cleared first and setupKeypad builds the
	 * keypad only on the first call. Display mode 7 is chosen only with autoRotate and a matching
	 * layout name, otherwise 0. Orientations other than portrait and landscape skip the
	 * per-orientation step.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		NFilterLOG.i(ProcessChecker.decodeString(""), SecureInputLayout.decodeString("") + newConfig.orientation);
	    if(this.uiHandler != null) {
		    this.uiHandler.removeMessages(100);
		    this.uiHandler.removeMessages(200);
    	}
		
		setupKeypad();
		
		if (this.autoRotate && this.layoutConfig.getLayoutName().equals(ProcessChecker.decodeString(""))) {
			this.layoutConfig.setDisplayMode(7);
		} else {
			this.layoutConfig.setDisplayMode(0);
		}
		
		if (this.usesCustomKeypad) {
			this.layoutConfig.applyLayoutMode("", newConfig.orientation);
		}
		else {
			this.layoutConfig.reload(SecureInputLayout.decodeString(""));
		}
		
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			applyPortraitLayout();
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			applyLandscapeLayout();
			break;
		}
		
		// super runs last, after the keypad has been rebuilt for the new orientation.
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onDestroy() {
		// Views under the decor view are recycled before the handler and receiver are torn down.
		ViewRecycler.recycle2(getWindow().getDecorView());
		
		if(this.uiHandler != null) {
			this.uiHandler.removeMessages(100);
			this.uiHandler.removeMessages(200);
			this.uiHandler = null;
		}
				
		unregisterFinishReceiver();
		
		super.onDestroy();
	}
	    
	/**
	 * The result is set on the launch Intent, with the int 110 under an extra key, before
	 * super.onBackPressed finishes the activity; a result set after finish would not reach the
	 * caller.
	 */
	public void onBackPressed() {
		Intent iBackBtn = getIntent();
		iBackBtn.putExtra(ProcessChecker.decodeString(""), 110);
		setResult(RESULT_CANCELED, iBackBtn);
        super.onBackPressed();
    }
    
    public void onSaveInstanceState (Bundle outState) {
 	    super.onSaveInstanceState(outState);
 	}

    /**
     * The parameter shadows the securityCheck field; onCreate passes the virtualKeypad extra here.
     * A normal verify() result is used as is. If the check throws, a true argument marks the
     * checker verified and keeps check true, while false makes check false. Only a true check
     * builds the network parameters, and a dialog appears only when they are non-null.
     */
    public void checkAndLoad(boolean securityCheck) {
    	boolean check = true;
    	IntegrityChecker cheker = null;
    	try {
			cheker = new IntegrityChecker(this);
			boolean result = cheker.verify();
			NFilterLOG.i(ProcessChecker.decodeString(""), SecureInputLayout.decodeString("") + result);
			check = result;
		} catch (Exception e) {
			NFilterLOG.i(ProcessChecker.decodeString(""), SecureInputLayout.decodeString(""));
			if(securityCheck) {
				cheker.setVerified(true);
				NFilterLOG.i(ProcessChecker.decodeString(""), SecureInputLayout.decodeString("") + true);
			} else {
				NFilterLOG.i(ProcessChecker.decodeString(""), SecureInputLayout.decodeString("") + false);
				check = false;
			}
		}
    	NFilterLOG.i(ProcessChecker.decodeString(""), SecureInputLayout.decodeString("") + check);
		if(check) {
			NetworkParamsProvider npp = new NetworkParamsProvider();
	    	Map<String, String> params = npp.buildNetworkParams(this);
	    	if(params != null) {
	    		DialogPresenter dialog = new DialogPresenter(this, "");
		    	dialog.showMessageDialog(params);
	    	}
	    }			
    }
    
    /**
     * Called early in onCreate, before the layout lookup that can return, so onDestroy's
     * unregister call finds it registered.
     */
    private void registerFinishReceiver() {
    	IntentFilter close = new IntentFilter(ProcessChecker.decodeString(""));
        registerReceiver(this.finishReceiver, close);
    }
    
    /**
     * For release versions 3 to 5 with a matching layout name, the default layout uses a 3x4 grid
     * and the other uses 3x8. Each doubles to 6x12 or 6x16 when strictLength is false and height
     * plus width exceeds 2080; for example, 1080 + 1920 = 3000 qualifies. Other versions pick
     * layoutDefault at 160 dpi for the matching name, otherwise layoutExpanded.
     */
    private void applyPortraitLayout() {
    	int version = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);
    	int maxDimension = this.layoutConfig.getDisplayHeight() + this.layoutConfig.getDisplayWidth();
    	NFilterLOG.i(ProcessChecker.decodeString(""), SecureInputLayout.decodeString("") + version);
    	if ((version == 3 || version == 4 || version == 5) && 
    			(this.layoutConfig.getLayoutName().equals(ProcessChecker.decodeString("")) || this.layoutConfig.getLayoutName().equals(SecureInputLayout.decodeString("")))) {
    		if(this.defaultLayout) {
    			this.layoutConfig.setGrid(3,4);
        		if((!this.strictLength) && maxDimension > keypadWidthThreshold) {
        			this.layoutConfig.setGrid(6,12);
        		}
        		this.keypad.layoutButtons(this.layoutConfig.getItemSize());
    		} else {
    			this.layoutConfig.setGrid(3,8);
    			if((!this.strictLength) && maxDimension > keypadWidthThreshold) {
        			this.layoutConfig.setGrid(6,16);
        		} 
    			// The non-default path hides two views and posts ShowLayoutRunnable, so the final
    			// layout happens after this layout pass; the named views must exist in the content
    			// layout or the lookups return null.
    			this.loadingView = findViewById(getResources().getIdentifier(ProcessChecker.decodeString(""), SecureInputLayout.decodeString(""), this.packageName));
    			findViewById(getResources().getIdentifier(ProcessChecker.decodeString(""), SecureInputLayout.decodeString(""), packageName)).setVisibility(View.INVISIBLE);
        		findViewById(getResources().getIdentifier(ProcessChecker.decodeString(""), SecureInputLayout.decodeString(""), packageName)).setVisibility(View.INVISIBLE);
        		this.loadingView.post(new ShowLayoutRunnable(this));
    		}
    	} else {
			if (this.layoutConfig.getLayoutName().equals(ProcessChecker.decodeString("")) && 
					this.layoutConfig.getDensityDpi() == 160) {
				this.keypad.layoutDefault(this.layoutConfig.getItemSize());
			} else {
				this.keypad.layoutExpanded(this.layoutConfig.getItemSize());
			}
			
		}
		// Runs after the branches above, so for this layout name layoutDefault is applied last and
		// its result stands over any earlier layout call.
		if(this.layoutConfig.getLayoutName().equals(SecureInputLayout.decodeString(""))) {
			this.keypad.layoutDefault(this.layoutConfig.getItemSize());
		}
			// The boolean result is ignored here; only onCreate uses it to decide whether to go
			// on.
			this.controller.needsUpdate(this.layoutConfig);
    }
    
    /**
     * 여기서 하나의 View를 보고 Listener등록
     */
    private void setupKeypad() {
    	if(this.keypad != null)
    		return;
    	this.keypad = new SecureInputLayout(this,this.packageName);
    	
    	this.keypad.captionText = this.hintText;
    	NFilterLOG.i(ProcessChecker.decodeString(""), SecureInputLayout.decodeString("") + this.maxLength + ProcessChecker.decodeString("") + this.labelCount + SecureInputLayout.decodeString("") + this.keySize);
    	this.keypad.titleTextSize = this.maxLength;
    	this.keypad.titleTextUnit = this.mode;
    	this.keypad.messageText = this.formatType;
    	this.keypad.messageColor = this.title;
    	if(this.theme != 0) {
    		this.keypad.messageTextSize = this.theme;
    	}
    	
    	this.keypad.textSize = this.rowCount;
    	this.keypad.fixedHeight = this.labelCount;
    	this.keypad.gravity = this.keySize;
    	this.keypad.hideTextEnabled = this.hideText;
    	this.keypad.useBitmap = this.useBitmap;
    	this.keypad.bitmap = this.background;
    
    	NFilterLOG.i(ProcessChecker.decodeString(""), SecureInputLayout.decodeString("") + this.fieldSpec);
  	    NFilterLOG.i(ProcessChecker.decodeString(""), SecureInputLayout.decodeString("") + this.splitSpec);
    	// splitSpec takes priority over fieldSpec. After splitting, the first token names the
    	// second group and every later token must parse as an int, otherwise parseInt throws.
    	// Tokens A, 3 and 7 give secondGroupName A and indices {3, 7}.
    	if(this.splitSpec != null && !this.splitSpec.equals("")) {
    		String[] split = this.splitSpec.split(ProcessChecker.decodeString(""));
    		this.keypad.secondGroupName = split[0];
    		this.keypad.secondGroupCount = this.maxDigits;
    		int[] indexes = new int[split.length-1];
    		for(int i = 0; i < indexes.length; i++) {
    			indexes[i] = Integer.parseInt(split[i+1]);
    		}
    		this.keypad.indices = indexes;
    	} else if(this.fieldSpec != null && !this.fieldSpec.equals("")) {
			this.keypad.groupName = this.fieldSpec;
			this.keypad.groupCount = this.maxDigits;
    	}
    	this.keypad.disabled = this.disabled;
    	this.keypad.showFallback = this.useEncryption;
    	this.keypad.dualInput = this.splitFields;
    	if(this.localeCode != null) {
    		this.keypad.rootBackgroundColor = this.localeCode;
    	}
    	if(this.initialText != null) {
    		this.keypad.titleColor = this.initialText;
    	}
    	// label is non-null here because onCreate wraps it with orEmpty, and onCreate finishes
    	// setting it before setupKeypad first runs.
    	if(!this.label.equals("")) {
    		this.keypad.iconSpec = this.label;
    	}
    	if(this.prefix != null) {
    		this.keypad.leftButtonSpec = this.prefix;
    	}
    	if(this.suffix != null) {
    		this.keypad.rightButtonSpec = this.suffix;
    	}
    	if(this.extraText != null) {
    		this.keypad.inputSpec = this.extraText;
    	}
    	
    	// Only positive values override the keypad's own panel settings; zero, the extra default
    	// for the first three, leaves them as they are.
    	if(this.fieldCount > 0) {
    		this.keypad.panelWidth = this.fieldCount;
    	}
    	if(this.leftMargin > 0) {
    		this.keypad.panelLeftMargin = this.leftMargin;
    	}
    	if(this.padding > 0) {
    		this.keypad.panelRightMargin = this.padding;
    	}
    	if(this.blockSize > 0) {
    		this.keypad.panelGravity = this.blockSize;
    	}
    	this.keypad.secureKeypad = this.allowPaste;
    	this.keypad.bindViews();
    	// fontAsset comes from getStringExtra without orEmpty, so it is null-checked first. A
    	// case-insensitive match on the constant selects the default typeface; any other name is
    	// loaded from assets and fails at runtime if that asset is absent.
    	if (fontAsset != null && !this.fontAsset.equals("")) {
	    	if (SecureInputLayout.decodeString("").equalsIgnoreCase(this.fontAsset)) {
	    		this.keypad.titleView.setTypeface(Typeface.DEFAULT);
	    	} else {
	        	Typeface tf = Typeface.createFromAsset(getAssets(), this.fontAsset);
	        	this.keypad.titleView.setTypeface(tf);
	    	}
    	}
    	this.keypad.titleView.setText(this.displayText);
    	this.keypad.leftButton.setOnClickListener(new SerialNumClickListener(this));
    	this.keypad.rightButton.setOnClickListener(new SecondButtonClickListener(this));
    	// Both drawable ids are resolved here and handed to SerialClickListener; the image view is
    	// made visible only when this flag is set.
    	if (this.showImageButton) {
			int imageId1 = getResources().getIdentifier(ProcessChecker.decodeString(""), SecureInputLayout.decodeString(""), this.packageName);
			int imageId2 = getResources().getIdentifier(ProcessChecker.decodeString(""), SecureInputLayout.decodeString(""), this.packageName);
	    	ImageView image = (ImageView)findViewById(getResources().getIdentifier(ProcessChecker.decodeString(""), SecureInputLayout.decodeString(""), this.packageName));
	    	image.setVisibility(View.VISIBLE);
	    	SerialClickListener listener = new SerialClickListener(this, imageId1, imageId2);
	    	image.setOnClickListener(listener);
    	}
    	// forceNumericMode wins when both flags are set; when neither is set, wide and stacked
    	// keep the keypad's own values.
    	if(this.forceNumericMode) {
    		this.keypad.wide = true;
    		this.keypad.stacked = false;
    	} else if(this.alternateMode) {
    		this.keypad.wide = false;
    		this.keypad.stacked = true;
    	}
    }
    
    /**
     * Mirrors applyPortraitLayout with a 3x6 base grid and layoutPrimary, and posts
     * LocationReporter on the non-default path. For other versions or names the keypad is hidden,
     * and for one layout name it is also reset. needsUpdate is called whichever branch runs.
     */
    private void applyLandscapeLayout() {
    	int version = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);
    	int maxDimension = this.layoutConfig.getDisplayHeight() + this.layoutConfig.getDisplayWidth();
    	NFilterLOG.i(SecureInputLayout.decodeString(""), ProcessChecker.decodeString("") + version);
    	if ((version == 3 || version == 4 || version == 5) && 
    			(this.layoutConfig.getLayoutName().equals(SecureInputLayout.decodeString("")) || this.layoutConfig.getLayoutName().equals(ProcessChecker.decodeString("")))) {
    		if(this.defaultLayout) {
    			this.layoutConfig.setGrid(3,6);
        		if((!this.strictLength) && maxDimension > this.keypadWidthThreshold) {
        			this.layoutConfig.setGrid(6,12);
        		}
        		this.keypad.layoutPrimary(this.layoutConfig.getItemSize());
    		} else {
    			this.layoutConfig.setGrid(3,8);
    			if((!this.strictLength) && maxDimension > this.keypadWidthThreshold) {
        			this.layoutConfig.setGrid(6,16);
        		} 
    			this.loadingView = findViewById(getResources().getIdentifier(SecureInputLayout.decodeString(""), ProcessChecker.decodeString(""), this.packageName));
    			findViewById(getResources().getIdentifier(SecureInputLayout.decodeString(""), ProcessChecker.decodeString(""), this.packageName)).setVisibility(View.INVISIBLE);
        		findViewById(getResources().getIdentifier(SecureInputLayout.decodeString(""), ProcessChecker.decodeString(""), this.packageName)).setVisibility(View.INVISIBLE);
        		this.loadingView.post(new LocationReporter(this));
    		}
    	} else {
	    	if(this.layoutConfig.getLayoutName().equals(SecureInputLayout.decodeString(""))) {
	    		this.keypad.hideLayout();
	    		this.keypad.resetLayout();
	    	} else {
	    		this.keypad.hideLayout();
	    	}
    	}
    	this.controller.needsUpdate(this.layoutConfig);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// FLAG_SECURE is added only on SDK levels above 10; it keeps the window out of screenshots
    	// and non-secure displays.
    	if(Build.VERSION.SDK_INT > 10) {
    		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    	}
    	
    	// Registered before the return below, so onDestroy's unregister is always paired.
    	registerFinishReceiver();
		
    	this.launchIntent = getIntent();
    	this.skin = this.launchIntent.getStringExtra(ProcessChecker.decodeString(""));
    	this.localeOverride = this.launchIntent.getBooleanExtra(SecureInputLayout.decodeString(""), false);
    	// The locale is applied before setContentView so the layout inflates with it; the string
    	// passed is the skin extra read just above.
    	if(this.localeOverride) {
    		setLocale(this.skin);
    	}
    	// requestWindowFeature has to come before setContentView, or Android throws.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	NFilterLOG.i(ProcessChecker.decodeString(""), SecureInputLayout.decodeString(""));
    	try {
			this.packageName = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
			if(this.packageName.equals("") && this.packageName.equals(null)) {
				NFilterLOG.i(ProcessChecker.decodeString(""), SecureInputLayout.decodeString(""));
			}
		} catch (PackageManager.NameNotFoundException e) {
			NFilterLOG.i(ProcessChecker.decodeString(""), SecureInputLayout.decodeString("") + e);
		}
    	// The content layout is looked up by name in the app's own package; 0 means it is absent,
    	// and onCreate then returns with no content, layout config or keypad.
    	int layoutId = this.getResources().getIdentifier(ProcessChecker.decodeString(""), SecureInputLayout.decodeString(""), this.packageName);
    	if(layoutId == 0) {
    		NFilterLOG.i(ProcessChecker.decodeString(""), SecureInputLayout.decodeString(""));
    		return;
    	}
    	NFilterLOG.i(ProcessChecker.decodeString(""), SecureInputLayout.decodeString("") + layoutId);
    	setContentView(layoutId);
    	NFilterLOG.i(ProcessChecker.decodeString(""), SecureInputLayout.decodeString(""));
    	
    	// This local shadows the fieldName field and may be null when the extra is absent.
    	byte[] fieldName = this.launchIntent.getByteArrayExtra(ProcessChecker.decodeString(""));
    	String keyboardType = StringUtils.orEmpty(this.launchIntent.getStringExtra(SecureInputLayout.decodeString(""))); 
    	String scrambleID = StringUtils.orEmpty(this.launchIntent.getStringExtra(ProcessChecker.decodeString(""))); 
    	boolean keyboardChange = this.launchIntent.getBooleanExtra(SecureInputLayout.decodeString(""), true);
    	NFilterLOG.i(ProcessChecker.decodeString(""), SecureInputLayout.decodeString("") + keyboardChange);
		
    	boolean enableChange = this.launchIntent.getBooleanExtra(ProcessChecker.decodeString(""), true); 
    	NFilterLOG.i(SecureInputLayout.decodeString(""), ProcessChecker.decodeString("") + enableChange);
    	
    	this.autoRotate = this.launchIntent.getBooleanExtra(SecureInputLayout.decodeString(""), true); 
    	NFilterLOG.i(ProcessChecker.decodeString(""), SecureInputLayout.decodeString("") + this.autoRotate);
    	boolean hasStrictLength = this.launchIntent.getBooleanExtra(ProcessChecker.decodeString(""), false);
    	this.secureInput = this.launchIntent.getBooleanExtra(SecureInputLayout.decodeString(""), false);
    	this.usesCustomKeypad = this.launchIntent.getBooleanExtra(ProcessChecker.decodeString(""), false);
    	this.customWidth = this.launchIntent.getIntExtra(SecureInputLayout.decodeString(""), 0);
    	this.customHeight = this.launchIntent.getIntExtra(ProcessChecker.decodeString(""), 0);
    	this.splitFields = this.launchIntent.getBooleanExtra(SecureInputLayout.decodeString(""), false);
    	String nameFilter = this.launchIntent.getStringExtra(ProcessChecker.decodeString(""));
    	this.disabled = this.launchIntent.getBooleanExtra(SecureInputLayout.decodeString(""), false);
    	this.useEncryption = this.launchIntent.getBooleanExtra(ProcessChecker.decodeString(""), false);
    	NFilterLOG.i(SecureInputLayout.decodeString(""), ProcessChecker.decodeString("") + this.useEncryption);
    	
    	this.hintText = StringUtils.orEmpty(this.launchIntent.getStringExtra(SecureInputLayout.decodeString(""))); 
    	NFilterLOG.i(ProcessChecker.decodeString(""), SecureInputLayout.decodeString("") + this.hintText);
    	this.displayText = StringUtils.orEmpty(this.launchIntent.getStringExtra(ProcessChecker.decodeString(""))); 
    	this.initialText = StringUtils.orEmpty(this.launchIntent.getStringExtra(SecureInputLayout.decodeString(""))); 
    	NFilterLOG.i(ProcessChecker.decodeString(""), SecureInputLayout.decodeString("") + this.initialText);
    	this.maxLength = this.launchIntent.getIntExtra(ProcessChecker.decodeString(""), 0); 
		this.mode = this.launchIntent.getIntExtra(SecureInputLayout.decodeString(""), 0); 
		this.formatType = StringUtils.orEmpty(this.launchIntent.getStringExtra(ProcessChecker.decodeString(""))); 
		this.title = StringUtils.orEmpty(this.launchIntent.getStringExtra(SecureInputLayout.decodeString(""))); 
		NFilterLOG.i(ProcessChecker.decodeString(""), SecureInputLayout.decodeString("") + this.title);
		this.theme = this.launchIntent.getIntExtra(ProcessChecker.decodeString(""), 0);
		this.securityCheck = this.launchIntent.getBooleanExtra(SecureInputLayout.decodeString(""), false);
		NFilterLOG.i(ProcessChecker.decodeString(""), SecureInputLayout.decodeString("") + this.securityCheck);
		// Only when the extra is set does ProcessChecker.prepareLogin(true) run, before the keypad
		// is configured.
		if(this.securityCheck) {
			ProcessChecker checker = new ProcessChecker(this);
			checker.prepareLogin(true);
		}
		
		this.allowPaste = this.launchIntent.getBooleanExtra(ProcessChecker.decodeString("") , false);
		
		// Split-field input is fixed at 13 digits. Otherwise the extra must be an int string or
		// parseInt throws, and an empty extra gives 64.
		this.maxDigits = 0;
		if(this.splitFields) {
			this.maxDigits = 13;
		} else {
			String maskCount = StringUtils.orEmpty(this.launchIntent.getStringExtra(SecureInputLayout.decodeString(""))); 
			if(!maskCount.equals("")) {
				this.maxDigits = Integer.parseInt(maskCount);
				NFilterLOG.i(ProcessChecker.decodeString(""), SecureInputLayout.decodeString("") + this.maxDigits);
			} else {
				this.maxDigits = 64;
				NFilterLOG.i(ProcessChecker.decodeString(""), SecureInputLayout.decodeString("") + this.maxDigits);
			}
		}
		
		this.forceNumericMode = this.launchIntent.getBooleanExtra(ProcessChecker.decodeString("") , false);
    	NFilterLOG.i(SecureInputLayout.decodeString(""), ProcessChecker.decodeString("") + this.forceNumericMode);
    	
    	this.alternateMode = this.launchIntent.getBooleanExtra(SecureInputLayout.decodeString(""), false);
		NFilterLOG.i(ProcessChecker.decodeString(""), SecureInputLayout.decodeString("") + this.alternateMode);
		
		this.defaultLayout = this.launchIntent.getBooleanExtra(ProcessChecker.decodeString(""), true);
		NFilterLOG.i(SecureInputLayout.decodeString(""), ProcessChecker.decodeString("") + this.defaultLayout);
    	
    	boolean virtualKeypad = this.launchIntent.getBooleanExtra(SecureInputLayout.decodeString(""), false);
    	this.showImageButton = this.launchIntent.getBooleanExtra(ProcessChecker.decodeString("") , false);
    	// checkAndLoad runs only when the image button is requested, and receives the
    	// virtualKeypad extra as its flag.
    	if(this.showImageButton) {
			checkAndLoad(virtualKeypad);
    	}
		String length = StringUtils.orEmpty(this.launchIntent.getStringExtra(SecureInputLayout.decodeString(""))); 
		NFilterLOG.i(ProcessChecker.decodeString(""), SecureInputLayout.decodeString("") + length);
		// An empty extra keeps maskMode at 1; a non-numeric one makes parseInt throw.
		if(!length.equals("")) {
			this.maskMode = Integer.parseInt(length);
		}
		this.localeCode = StringUtils.orEmpty(this.launchIntent.getStringExtra(ProcessChecker.decodeString(""))); 
		NFilterLOG.i(SecureInputLayout.decodeString(""), ProcessChecker.decodeString("") + this.localeCode);
		this.label = StringUtils.orEmpty(this.launchIntent.getStringExtra(SecureInputLayout.decodeString(""))); 
		NFilterLOG.i(ProcessChecker.decodeString(""), SecureInputLayout.decodeString("") + this.label);
		this.rowCount = this.launchIntent.getIntExtra(ProcessChecker.decodeString(""), 0); 
		this.labelCount = this.launchIntent.getIntExtra(SecureInputLayout.decodeString(""), 0);
		this.keySize = this.launchIntent.getIntExtra(ProcessChecker.decodeString(""), 3); 
		this.hideText = this.launchIntent.getBooleanExtra(SecureInputLayout.decodeString(""), false);
		this.useBitmap = this.launchIntent.getBooleanExtra(ProcessChecker.decodeString(""), false);
		// Null when the extra is absent; setupKeypad copies it to the keypad whether or not
		// useBitmap is set.
		this.background = (Bitmap)this.launchIntent.getParcelableExtra(SecureInputLayout.decodeString(""));
		this.subtitle = StringUtils.orEmpty(this.launchIntent.getStringExtra(ProcessChecker.decodeString("")));
		NFilterLOG.i(SecureInputLayout.decodeString(""), ProcessChecker.decodeString("") + this.subtitle);
		this.fieldSpec = StringUtils.orEmpty(this.launchIntent.getStringExtra(SecureInputLayout.decodeString("")));
		this.splitSpec = StringUtils.orEmpty(this.launchIntent.getStringExtra(ProcessChecker.decodeString("")));
		this.encrypted = this.launchIntent.getBooleanExtra(SecureInputLayout.decodeString(""), false);
		this.prefix = this.launchIntent.getStringExtra(ProcessChecker.decodeString(""));
		this.suffix = this.launchIntent.getStringExtra(SecureInputLayout.decodeString(""));
		this.extraText = this.launchIntent.getStringExtra(ProcessChecker.decodeString(""));
		this.timeout = this.launchIntent.getIntExtra(SecureInputLayout.decodeString(""), 0);
		this.gravity = this.launchIntent.getIntExtra(ProcessChecker.decodeString(""), 0);
		NFilterLOG.i(SecureInputLayout.decodeString(""), ProcessChecker.decodeString("") + prefix);
		NFilterLOG.i(SecureInputLayout.decodeString(""), ProcessChecker.decodeString("") + suffix);
		NFilterLOG.i(SecureInputLayout.decodeString(""), ProcessChecker.decodeString("") + extraText);
		this.colorIndex = this.launchIntent.getIntExtra(SecureInputLayout.decodeString(""), 0);
		this.reverseOrder = this.launchIntent.getBooleanExtra(ProcessChecker.decodeString(""), false);
		this.fontAsset = this.launchIntent.getStringExtra(SecureInputLayout.decodeString(""));
		this.fieldCount = this.launchIntent.getIntExtra(ProcessChecker.decodeString(""), 0);
		this.leftMargin = this.launchIntent.getIntExtra(SecureInputLayout.decodeString(""), 0);
		this.padding= this.launchIntent.getIntExtra(ProcessChecker.decodeString(""), 0);
		this.blockSize = this.launchIntent.getIntExtra(SecureInputLayout.decodeString(""), 16);
		this.strictLength = this.launchIntent.getBooleanExtra(ProcessChecker.decodeString(""), true);
		this.useRandom = this.launchIntent.getBooleanExtra(SecureInputLayout.decodeString(""), true);
		// Unchecked cast: an extra of another Serializable type throws ClassCastException here,
		// and an absent one gives null.
		this.keyMap = (HashMap<Integer, String>)this.launchIntent.getSerializableExtra(ProcessChecker.decodeString(""));
		this.sessionKey = this.launchIntent.getStringExtra(SecureInputLayout.decodeString(""));
		this.keyLabels = this.launchIntent.getStringArrayExtra(ProcessChecker.decodeString(""));
		this.keyValues = this.launchIntent.getStringArrayExtra(SecureInputLayout.decodeString(""));
		this.textScale = this.launchIntent.getFloatExtra(ProcessChecker.decodeString(""), 0.0F);
		this.useMask = this.launchIntent.getBooleanExtra(SecureInputLayout.decodeString(""), false);
		this.focusOnStart = this.launchIntent.getBooleanExtra(ProcessChecker.decodeString(""), false);
		this.reuseActivity = this.launchIntent.getBooleanExtra(SecureInputLayout.decodeString(""), true);
		this.seed = this.launchIntent.getStringExtra(ProcessChecker.decodeString(""));
		this.nameTag = this.launchIntent.getStringExtra(SecureInputLayout.decodeString(""));
		
	  	// Each guarded setter swallows its exception, leaving that config value at its default.
	  	// keyboardType is applied after scrambleID, so it wins when both are non-empty. When the
	  	// byte extra is absent, reading its length throws inside the try and setFieldName is
	  	// skipped.
	  	KeypadConfig2 scramb = new KeypadConfig2();
	  	try {
    		if(!scrambleID.equals("")) {
    			scramb.setKeypadType(scrambleID);
    		}
    	} catch (Exception e) {
    	}
    	try {
    		if(fieldName.length != 0 && fieldName != null) {
    			scramb.setFieldName(fieldName);
    		}
    	} catch (Exception e) {
    	}
    	try {
    		if(!keyboardType.equals("")) {
    			scramb.setKeypadType(keyboardType);
    		}
    	} catch (Exception e) {
    	}
    	if(nameFilter != null) {
    		scramb.setNameFilter(nameFilter.getBytes());
    	}
    	scramb.setStrictLength(hasStrictLength);
    	// Mirrors the maxDigits rule above, so split-field input always gets 13 digits in the
    	// config.
    	if(this.splitFields) {
    		scramb.setMaxDigits(13);
    	} else {
    		scramb.setMaxDigits(this.maxDigits);
    	}
    	scramb.setSplitFields(this.splitFields);
    	scramb.setConfigName(ProcessChecker.decodeString(""));
    	scramb.setMaskMode(this.maskMode);
    	scramb.setEncrypted(this.encrypted);
    	scramb.setPrefix(this.prefix);
    	scramb.addSpec(this.suffix);
    	scramb.addSpec(this.extraText);
    	scramb.setReverseOrder(this.reverseOrder);
    	scramb.setSecureInput(this.secureInput);
    	scramb.setUseRandom(this.useRandom);
    	// Zero means not supplied, so timeout, gravity and colorIndex reach the config only when
    	// non-zero.
    	if(this.timeout != 0) {
    		scramb.setTimeout(this.timeout);
    	}
    	if(this.gravity != 0) {
    		scramb.setGravity(this.gravity);
    	}
    	if(this.colorIndex != 0) {
    		scramb.setColorIndex(this.colorIndex);
    	}
    	scramb.setTextScale(this.textScale);
    	scramb.setKeyMap(this.keyMap);
    	scramb.setSessionKey(this.sessionKey);
    	scramb.setKeyLabels(this.keyLabels);
    	scramb.setKeyValues(this.keyValues);
    	scramb.setUseMask(this.useMask);
    	scramb.setFocusOnStart(this.focusOnStart);
    	scramb.setReuseActivity(this.reuseActivity);
    	scramb.setSeed(this.seed);
    	scramb.setNameTag(this.nameTag);
    	
    	// A custom keypad passes its width and height; otherwise a positive fieldCount picks the
    	// sized constructor and 0 the plain one.
    	if(this.usesCustomKeypad) {
    		this.layoutConfig = new KeypadLayout2(this, this.usesCustomKeypad, this.customWidth, this.customHeight);
    	} else {
    		if(this.fieldCount == 0) {
		    	this.layoutConfig = new KeypadLayout2(this);
    		} else {
		    	this.layoutConfig = new KeypadLayout2(this, this.fieldCount);
    		}
    	}
    	
    	// This initial grid (4x5, doubled to 8x10 past the threshold, or 4x4 otherwise) comes
    	// before the first onConfigurationChanged call below, which sets the grid again on some
    	// paths.
    	int version = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);
    	int maxDimension = this.layoutConfig.getDisplayHeight() + this.layoutConfig.getDisplayWidth();
    	if ((version == 3 || version == 4 || version == 5) && 
    			(this.layoutConfig.getLayoutName().equals(SecureInputLayout.decodeString("")) || this.layoutConfig.getLayoutName().equals(ProcessChecker.decodeString("")))) {
    		this.layoutConfig.setGrid(4, 5);
    		if((!this.strictLength) && maxDimension > this.keypadWidthThreshold) {
    			this.layoutConfig.setGrid(8, 10);
    		}
    	} else {
	    	if (this.autoRotate && this.layoutConfig.getLayoutName().equals(SecureInputLayout.decodeString(""))) {
	    		this.layoutConfig.setDisplayMode(7);
	    	}
	    	this.layoutConfig.setGrid(4, 4);
    	}
    	
    	// On a fresh activity instance controller is still null, so a new SecureKeypad2 is built
    	// with the config assembled above.
    	if(this.reuseActivity || this.controller == null) {
    		this.controller = new SecureKeypad2(this, this.packageName, scramb);
    	} else {
    		this.controller.onItemBound(this.layoutConfig);
    	}
    	
		// A false result stops onCreate before the listener is registered and before
		// onConfigurationChanged, so the keypad is never built.
		if(this.controller.needsUpdate(this.layoutConfig) == false) {
			return;
		}
		this.controller.registerListener();
		// The loader view is shown transparent and non-clickable, so touches pass through to the
		// keypad, and one of its children is hidden.
		View loader = findViewById(getResources().getIdentifier(ProcessChecker.decodeString(""), SecureInputLayout.decodeString(""), this.packageName));
		loader.setVisibility(View.VISIBLE);
		loader.setBackgroundColor(Color.TRANSPARENT);
		loader.setClickable(false);
		loader.findViewById(getResources().getIdentifier(ProcessChecker.decodeString(""), SecureInputLayout.decodeString(""), this.packageName)).setVisibility(View.GONE);
		
		// Runs the rotation path once with the current configuration to build the keypad and apply
		// the first orientation layout.
		onConfigurationChanged(getResources().getConfiguration());
    }

    public static byte[] getFieldName(NFilterSerialNum activity) {
		return activity.fieldName;
	}

	/**
	 * Called for each keypad event. If plainData is present, pending mask messages are cancelled
	 * and the text is decrypted from Base64. Mode 2, or deletion outside modes 4 and 5, shows all
	 * bullets; mode 0 shows plaintext; with 7 or more chars, modes 4 and 5 show six chars, bullets
	 * and the last char. A single char shows in clear in other modes; mode 1 shows bullets plus
	 * the last char. Without plainData every position is a bullet.
	 */
	@Override
	public void onNFilterClick(NFilterTO scrambledObject) {
		this.plainLength = scrambledObject.getPlainLength();
		this.plainData = scrambledObject.getPlainData();
		this.plainNormalData = scrambledObject.getPlainNormalData(); 
		this.isDeleting = scrambledObject.isDeleting();
		byte[] fieldName = scrambledObject.getFieldName();
		this.fieldName = fieldName;
		
		byte[] plainBytes = null;	
		
		String md;
		if(plainData != null) {
			this.uiHandler.removeMessages(100);
	    	this.uiHandler.removeMessages(200);
			byte[] decryptedData = NFilterUtils.getInstance().nSaferDecryptWithBase64(plainData);
			plainBytes = decryptedData;
			if(maskMode == 2 || this.isDeleting) {
				// While deleting in mode 4 or 5, six chars stay visible and the rest become
				// bullets. For length 9 that gives six chars and three bullets, and mode 5 adds
				// its constant after the sixth char.
				if(maskMode == 4 && this.isDeleting || maskMode == 5 && this.isDeleting) {
					if(this.plainLength < 7) {
						md = new String(decryptedData);
					} else {
						if(maskMode == 5) {
							md = new String(decryptedData, 0, 6)+SecureInputLayout.decodeString("");
						} else {
							md = new String(decryptedData, 0, 6);
						}
						for(int i = 0; i < this.plainLength; i++) {
				    		if(i > 5) {
				    			md += Character.toString('\u2022');
				    		}
				    	}
					}
				} else {
		    		md = "";
					for(int i = 0; i < this.plainLength; i++) {
			    		md += Character.toString('\u2022');
			    	}
				}
			} else if(maskMode == 0) {
				md = new String(decryptedData);
			} else if(maskMode == 4) {
				// Mode 4 shows up to 7 chars in clear. Length 10 gives six chars, three bullets
				// and the real last char, since index 9 is the final position.
				if(this.plainLength <= 7) {
					md = new String(decryptedData);
				} else {
					md = new String(decryptedData, 0, 6);
					for(int i = 0; i < this.plainLength; i++) {
			    		if(i > 5) {
			    			md += i == this.plainLength - 1 ? new String(decryptedData, this.plainLength - 1, 1) : Character.toString('\u2022');
			    		}
			    	}
				}
			} else if(maskMode == 5) {
				// Unlike mode 4, length 7 is already masked here: six chars, the constant, then
				// the last char with no bullets, because index 6 is also the final index.
				if(this.plainLength < 7) {
					md = new String(decryptedData);
				} else {
					md = new String(decryptedData, 0, 6)+ProcessChecker.decodeString("");
					for(int i = 0; i < this.plainLength; i++) {
						if(i > 5) {
				    		md += i == this.plainLength - 1 ? new String(decryptedData, this.plainLength - 1, 1) : Character.toString('\u2022');
				    	}
			    	}
				}
			} else if (this.plainLength == 1) {
				md = "";
				md += new String(decryptedData);
			} else if(maskMode == 0) {
				md = "";
				md += new String(decryptedData, this.plainLength-1, 1);
			} else if(maskMode == 1) {
				md = "";
	    		for(int i = 0; i < this.plainLength; i++) {
	    			md += i == this.plainLength - 1 ? new String(decryptedData, this.plainLength - 1, 1) : Character.toString('\u2022');            		
	    		}
			} else {
				md = "";
			}
		} else {
			md = "";
			for(int i = 0; i < this.plainLength; i++) {
	    		md += Character.toString('\u2022');
	    	}
		}
		
		// The encrypted forms from the NFilterTO are kept for the caller; only the masked string
		// md reaches the views.
		this.aesEncData = scrambledObject.getAESEncData();
    	this.encData = scrambledObject.getEncData();
		this.dummyData = scrambledObject.getDummyData();

	    // The display target is chosen in order: splitSpec groups, then fieldSpec groups, then the
	    // two split fields, else one field. The splitSpec branch writes every editTexts slot,
	    // while the fieldSpec branch skips null slots.
	    if(this.splitSpec != null && !this.splitSpec.equals("")) {
	    	String[] groups = splitText(md, "", this.maxDigits);
	    	if(groups != null) {
	    		for(int i = 0; i < groups.length; i++) {
	    			this.keypad.editTexts[i].setText(groups[i]);
	    		}
	    	}
	    } else if(this.fieldSpec != null && !this.fieldSpec.equals("")) {
	    	String[] groups = splitText(md, "", this.maxDigits);
	    	if(groups != null) {
	    		for(int i = 0; i < groups.length; i++) {
	    			if(this.keypad.editTexts[i] != null) {
	    				this.keypad.editTexts[i].setText(groups[i]);
	    			}
	    		}
	    	}
	    } else if(this.splitFields) {
			String delimiter = SecureInputLayout.decodeString("");
	    	String[] groups = splitText(md, delimiter, 2);
	    	this.keypad.editText.setText(groups[0]);
	    	this.keypad.secondEditText.setText(groups[1]);
	    	
	    	// An empty second part means input is still in the first field. Six chars there move
	    	// focus to the second field. Message 100 is queued for any input and 200 for more than
	    	// 7 chars, both after 2000 ms.
	    	if(groups[1].equals("")) {
	    		if(this.allowPaste) {
	    			this.keypad.editText.requestFocus();
	        		this.keypad.editText.setClickable(false);
	    		}
	    		if(groups[0].length() == 6) {
	    			this.keypad.secondEditText.requestFocus();
	    		}
	    		this.keypad.editText.setSelection(groups[0].length());
	    		if(plainLength != 0) {
	    			uiHandler.sendEmptyMessageDelayed(100, 2000);
	    		}
	    		if(this.plainLength > 7) {
	    			uiHandler.sendEmptyMessageDelayed(200, 2000);
	    		}
	    	} else {
	    		// With input in the second field, paste mode pins focus there and the cursor goes
	    		// to the end of the second part; the same two delayed messages are queued.
	    		if(this.allowPaste) {
	    			this.keypad.secondEditText.requestFocus();
		    		this.keypad.secondEditText.setClickable(false);
	    		}	    		
	    		if(groups[1].length() == 0) {
	    			this.keypad.editText.requestFocus();
	    		}
	    		this.keypad.secondEditText.setSelection(groups[1].length());
	    		if(plainLength != 0) {
	    			uiHandler.sendEmptyMessageDelayed(100, 2000);
	    		}
	    		if(this.plainLength > 7) {
	    			uiHandler.sendEmptyMessageDelayed(200, 2000);
	    		}
	    	}
	    } else { 
	    	this.keypad.editText.setText(md);
    		// In mode 5 the cursor sits at plainLength below 7 chars and one past it above 7.
    		// Exactly 7 falls to the last branch, whose cursor follows md's length. Mode 0 and
    		// empty text queue no message.
    		if(this.maskMode == 5 && this.plainLength < 7) {
    			this.keypad.editText.setSelection(this.plainLength);
    		} else if(this.maskMode == 5 && this.plainLength > 7) {
    			this.keypad.editText.setSelection(this.plainLength + 1);
    			uiHandler.sendEmptyMessageDelayed(100, 2000);
    		} else {
    			this.keypad.editText.setSelection(md.length());
    			if(md.length() > 0) {
    				if(this.maskMode != 0) {
    					uiHandler.sendEmptyMessageDelayed(100, 2000);
    				}
    			}
    		}
	    }
	    // 메모리 제거
	    if(plainBytes != null) {
	    	int plainLength = plainBytes.length;
	    	for(int i = 0; i<plainLength; i++) {
	    		plainBytes[i] = (byte)0;
	    	}
	    }
	}
	
	/**
	 * Compared with display height plus width, not with either dimension alone; it is static, so
	 * every instance shares one value.
	 */
	private static int keypadWidthThreshold = 2080; //default 2080;

	/**
	 * Same result as getAppPackageName, under a second name.
	 */
	public static String getPackageName2(NFilterSerialNum activity) { return getAppPackageName(activity); }
}
