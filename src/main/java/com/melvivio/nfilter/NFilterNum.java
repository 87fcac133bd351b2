/*
 * Hosts a numeric on-screen keypad in an Activity, with screenshots blocked through FLAG_SECURE.
 * onCreate reads many intent extras into fields, copies them into a KeypadConfig2, picks a
 * KeypadLayout2 sizing and hands both to an NFilterKeypadView controller, then calls
 * onConfigurationChanged itself to lay the panel out for the current orientation. setupKeypadView
 * builds the KeypadPanel once, and the two orientation methods pick a grid and a layout. Every
 * onNFilterClick callback turns the NFilterTO's data into a masked string, writes it into the
 * panel's fields, then zeroes the decoded bytes. Handler messages 100 and 200 are scheduled there
 * and cancelled on each callback, rotation, finish and destroy.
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
import android.text.Editable;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;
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

public class NFilterNum extends Activity implements NFilterOnClickListener, KeyListener{

	/**
	 * Built once in onCreate by one of three constructors, resized by both orientation methods
	 * through setGrid, and set to null in onDestroy.
	 */
	private KeypadLayout2 keypadConfig=null;
	private String inputFormat="";
	private String initialValue="";
	private String titleText=null;
	private int maxLength=0;
	private int inputMode=0;
	private String themeName="";
	private String placeholder=null;
	private int textSize=0;
	private Intent intent=null;
	private String packageName="";
	/**
	 * Read only by setupKeypadView, and only when inputLocked is false; it then selects the
	 * panel's compactMode.
	 */
	private boolean autoSwitch=false; 
	/**
	 * Defaults to true both here and as the intent default; it picks the compact branch in
	 * applyLandscapeLayout and applyPortraitLayout.
	 */
	private boolean compactLayout=true;
	private boolean pinMode=false;
	/**
	 * Public so that helper classes can reach the controller; onCreate assigns it and the layout
	 * methods pass keypadConfig to it after every resize.
	 */
	public NFilterView controller=null;
	private boolean secureInput=false;
	private boolean shuffleKeys=false;
	private boolean showImageButton = false;
	private boolean enableAnimation=true;
	/**
	 * Copied from each NFilterTO; it changes how onNFilterClick masks the text in display modes 2,
	 * 4 and 5.
	 */
	private boolean isDeleting=false;
	private boolean debugMode=false;
	private String secondHint=null;
	private String caption=null;
	private boolean allowCopy = false;
	/**
	 * Default 1, replaced by the parsed intent string when one is given; onNFilterClick branches
	 * on it, and a value of 5 forces charCount to 13.
	 */
	private int displayMode=1;
	private int keyRows=0;
	private int bufferSize=0;
	/**
	 * Default 3, which is also the intent default; setupKeypadView copies it to the panel's
	 * gravity.
	 */
	private int keyboardType=3;
	private String labelText="";
	private String prefixText="";
	private String splitPattern="";
	/**
	 * Ends as 13 in PIN mode or display mode 5, otherwise as the parsed intent string, or 64 when
	 * that string is empty; it sizes the per-character split in onNFilterClick.
	 */
	private int charCount=0;
	private boolean requestFocusOnClick=false;
	private boolean shuffleEnabled=false;
	private boolean useSystemKeys=false;
	private Bitmap keyBitmap=null;
	private String rawInput=null;
	private boolean useFixedKeyboard=false;
	private int customWidth=0;
	private int fixedHeight=0;
	private boolean customLocale=false;
	private boolean maskInput=false;
	private boolean inputLocked;
	private String hintAlt=null;
	private String errorText=null;
	private String emptyText=null;
	private int minLength=0; 
	private int textColor=0;
	private String fontName=null;
	private int keyPadding=0;
	private String backgroundName=null;
	private boolean clearOnFocus=false;
	private String fontPath="";
	private int keyWidth=0;
	private int keyHeight=0;
	private int keySpacing=0;
	/**
	 * The initial 1 only matters before onCreate runs, because onCreate reads this value with an
	 * intent default of 16.
	 */
	private int buttonSize=1;
	private boolean useAnimation=true;
	private boolean vibrate=true;
	private float touchScale=0;
	private HashMap<Integer, String> keyMap=null;
	private String sessionKey=null;
	/**
	 * Both arrays are replaced by whatever getStringArrayExtra returns, which is null when the
	 * extra is absent.
	 */
	private String[] extraKeys=new String[2];
	private String[] extraValues=new String[2];
	private boolean ignoreWhitespace=false;
	private boolean encryptedMode=false;

	/**
	 * Public, with messages 100 and 200 only; it is set to null in onDestroy, so each other use
	 * checks for null or runs only while the activity is alive.
	 */
	public Handler handler=new BackspaceHandler(this);
	/**
	 * Registered in onCreate before any early return and unregistered in onDestroy, so the two
	 * calls stay paired.
	 */
	private BroadcastReceiver filterReceiver=new NumCancelReceiver(this);
	private KeypadPanel keypadView=null;
	/**
	 * The fields from plainData to plainLength are overwritten on each onNFilterClick; plainLength
	 * also bounds decodeReverse.
	 */
	public String plainData=null;
	public String encData="";
	public String dummyData=null;
	public int plainLength=0;
	private byte[] fieldName=null;
	private String plainNormalData=null;
	private String aesEncData=null;
	private View keypadRoot=null;

	/**
	 * These static accessors give classes that receive the activity as an argument read access to
	 * its private fields; each returns the current value without copying it.
	 */
	public static String packageOf(NFilterNum num)
	{
		return num.packageName;
		
	}
	
	public static boolean secureInputOf(NFilterNum num)
	{
		return num.secureInput;
		
	}
	
	public static String labelTextOf(NFilterNum num)
	{
		return num.labelText;
		
	}
	
	/**
	 * Returns aesEncData, the value that the last onNFilterClick copied from
	 * NFilterTO.getAESEncData.
	 */
	public static String secondaryTextOf(NFilterNum num)
	{
		return num.aesEncData;
		
	}
	
	/**
	 * Called only from onDestroy; the receiver was registered at the start of onCreate.
	 */
	private void unregisterFilterReceiver(){
		NFilterNum.this.unregisterReceiver(NFilterNum.this.filterReceiver);
	}
	

	/**
	 * Sizes the keypad for landscape. On release versions 3 to 5, with one of two layout names, it
	 * sets a grid: a 3x4 grid in compact mode, otherwise 3x8 with a deferred runnable. Other
	 * layout names get the horizontal layout instead. Every path ends by passing keypadConfig to
	 * the controller.
	 */
	private void applyLandscapeLayout(){
		int version=NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);
		int totalRes=(NFilterNum.this.keypadConfig.getDisplayHeight()+NFilterNum.this.keypadConfig.getDisplayWidth());
		NFilterLOG.i(StringDecoder.decode(""), new StringBuilder().insert(0,SecurityHelper.decode("")).append(version).toString());
		// getReleaseVersion maps SDK_INT to a small number; only results 3, 4 and 5, together with
		// a matching layout name, take the grid branch.
		if((version==3 || version==4 || version ==5) && (NFilterNum.this.keypadConfig.getLayoutName().equals(StringDecoder.decode("")) || NFilterNum.this.keypadConfig.getLayoutName().equals(SecurityHelper.decode("")))){
			if(NFilterNum.this.compactLayout){
				NFilterNum.this.keypadConfig.setGrid(3, 4);
				// totalRes is the display height plus its width, so a 1080x1920 display gives 3000
				// and, with useAnimation off, gets the doubled 6x12 grid; 480x800 gives 1280 and
				// stays at 3x4.
				if(NFilterNum.this.useAnimation==false&&totalRes>2080){
					NFilterNum.this.keypadConfig.setGrid(6, 12);
				}
				NFilterNum.this.keypadView.applyDefaultLayout(NFilterNum.this.keypadConfig.getItemSize());
			}else{
				NFilterNum.this.keypadConfig.setGrid(3, 8);
				if(NFilterNum.this.useAnimation==false&&totalRes>2080){
					NFilterNum.this.keypadConfig.setGrid(6, 16);
				}
				// keypadRoot is stored before it is posted to, and two views are hidden first.
				// View.post runs LandscapeKeypadRunnable after the view has been laid out, when
				// real sizes are known.
				NFilterNum.this.keypadRoot=findViewById(getResources().getIdentifier(StringDecoder.decode(""), SecurityHelper.decode(""), NFilterNum.this.packageName));
				findViewById(getResources().getIdentifier(StringDecoder.decode(""), SecurityHelper.decode(""), NFilterNum.this.packageName)).setVisibility(View.INVISIBLE);
				findViewById(getResources().getIdentifier(StringDecoder.decode(""), SecurityHelper.decode(""), NFilterNum.this.packageName)).setVisibility(View.INVISIBLE);
				NFilterNum.this.keypadRoot.post(new LandscapeKeypadRunnable(NFilterNum.this));
			}
			
		}else if(NFilterNum.this.keypadConfig.getLayoutName().equals(StringDecoder.decode(""))){
			NFilterNum.this.keypadView.applyHorizontalLayout();
			NFilterNum.this.keypadView.resetLayout();
		}else{
			NFilterNum.this.keypadView.applyHorizontalLayout();
		}
		// Reached from every branch, so the controller always receives the grid that was just set.
		NFilterNum.this.controller.needsUpdate(NFilterNum.this.keypadConfig);
	}
	
	/**
	 * The filter matches a single action, and registration happens first in onCreate so that
	 * onDestroy can always unregister.
	 */
	private void registerFilterReceiver(){
		IntentFilter intentFilter=new IntentFilter(SecurityHelper.decode(""));
		NFilterNum.this.registerReceiver(NFilterNum.this.filterReceiver, intentFilter);
	}
	
	/**
	 * Mirrors applyLandscapeLayout, except that the compact grid is 3x6 instead of 3x4 and
	 * applyWideLayout replaces applyDefaultLayout. The doubling rule is the same: with
	 * useAnimation off and height plus width above 2080, the grid becomes 6x12, or 6x16 in the
	 * non-compact branch.
	 */
	private void applyPortraitLayout(){
		int version=NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);
		int totalRes=(NFilterNum.this.keypadConfig.getDisplayHeight()+NFilterNum.this.keypadConfig.getDisplayWidth());
		NFilterLOG.i(SecurityHelper.decode(""), new StringBuilder().insert(0,StringDecoder.decode("")).append(version).toString());
		if((version==3 || version==4 || version ==5) && (NFilterNum.this.keypadConfig.getLayoutName().equals(SecurityHelper.decode("")) || NFilterNum.this.keypadConfig.getLayoutName().equals(StringDecoder.decode("")) )){
			if(NFilterNum.this.compactLayout){
				NFilterNum.this.keypadConfig.setGrid(3, 6);
				if(NFilterNum.this.useAnimation==false&&totalRes>2080){
					NFilterNum.this.keypadConfig.setGrid(6, 12);
				}
				NFilterNum.this.keypadView.applyWideLayout(NFilterNum.this.keypadConfig.getItemSize());
			}else{
				NFilterNum.this.keypadConfig.setGrid(3, 8);
				if(NFilterNum.this.useAnimation==false&&totalRes>2080){
					NFilterNum.this.keypadConfig.setGrid(6, 16);
				}
				NFilterNum.this.keypadRoot=findViewById(getResources().getIdentifier(SecurityHelper.decode(""), StringDecoder.decode(""), NFilterNum.this.packageName));
				findViewById(getResources().getIdentifier(SecurityHelper.decode(""), StringDecoder.decode(""), NFilterNum.this.packageName)).setVisibility(View.INVISIBLE);
				findViewById(getResources().getIdentifier(SecurityHelper.decode(""), StringDecoder.decode(""), NFilterNum.this.packageName)).setVisibility(View.INVISIBLE);
				NFilterNum.this.keypadRoot.post(new PortraitKeypadRunnable(NFilterNum.this));
			}
			
		}else if(NFilterNum.this.keypadConfig.getLayoutName().equals(SecurityHelper.decode(""))&& NFilterNum.this.keypadConfig.getDensityDpi() ==160){
			NFilterNum.this.keypadView.applyNarrowLayout(NFilterNum.this.keypadConfig.getItemSize());
		}else{
			NFilterNum.this.keypadView.applyCompactLayout(NFilterNum.this.keypadConfig.getItemSize());
		}		
		// Runs after the branch above, so for this layout name applyNarrowLayout is always the
		// last layout applied, whatever that branch chose.
		if(NFilterNum.this.keypadConfig.getLayoutName().equals(StringDecoder.decode(""))){
			NFilterNum.this.keypadView.applyNarrowLayout(NFilterNum.this.keypadConfig.getItemSize());
		}
		NFilterNum.this.controller.needsUpdate(NFilterNum.this.keypadConfig);
	}
	
	/**
	 * The null guard matters because onConfigurationChanged calls this on every rotation; the
	 * panel is built only once. Panel properties do not share the activity's field names (for
	 * example, maxLength feeds titleSize and bufferSize feeds fixedHeight), so the copy below
	 * follows assignments, not names.
	 */
	private void setupKeypadView(){
		if(NFilterNum.this.keypadView!=null){
			return;
		}
		NFilterNum.this.keypadView=new KeypadPanel(NFilterNum.this,NFilterNum.this.packageName);
		NFilterNum.this.keypadView.labelText=NFilterNum.this.inputFormat;
		NFilterLOG.i(StringDecoder.decode(""), new StringBuilder().insert(0,SecurityHelper.decode("")).append(NFilterNum.this.maxLength).append(StringDecoder.decode("")).append(NFilterNum.this.bufferSize).append(SecurityHelper.decode("")).append(NFilterNum.this.keyboardType).toString());
		KeypadPanel keypadPanel=NFilterNum.this.keypadView;
		keypadPanel.titleSize=NFilterNum.this.maxLength;
		keypadPanel.titleSizeUnit=NFilterNum.this.inputMode;
		keypadPanel.messageText=NFilterNum.this.themeName;
		keypadPanel.messageColor=NFilterNum.this.placeholder;
		// A zero textSize leaves the panel's own messageSize untouched.
		if(NFilterNum.this.textSize!=0){
			keypadPanel.messageSize=NFilterNum.this.textSize;
		}
		keypadPanel.fieldTextSize=NFilterNum.this.keyRows;
		keypadPanel.fixedHeight=NFilterNum.this.bufferSize;
		keypadPanel.gravity=NFilterNum.this.keyboardType;
		keypadPanel.mirrored=NFilterNum.this.shuffleEnabled;
		keypadPanel.useBitmap=NFilterNum.this.useSystemKeys;
		keypadPanel.bannerBitmap=NFilterNum.this.keyBitmap;
		NFilterLOG.i(StringDecoder.decode(""), new StringBuilder().insert(0,SecurityHelper.decode("")).append(NFilterNum.this.prefixText).toString());
		NFilterLOG.i(StringDecoder.decode(""), new StringBuilder().insert(0,SecurityHelper.decode("")).append(NFilterNum.this.splitPattern).toString());
		// splitPattern takes precedence over prefixText, which is the same order onNFilterClick
		// uses when it picks which fields to fill.
		if(NFilterNum.this.splitPattern!=null&&NFilterNum.this.splitPattern.equals("")==false){
			// First part is the field id prefix, the rest are field indices
			String[] splitArray=NFilterNum.this.splitPattern.split(StringDecoder.decode(""));
			keypadPanel.fieldIdPrefix=splitArray[0];
			keypadPanel.prefixFieldCount=NFilterNum.this.charCount;
			// A pattern that splits into one token gives an empty index array; a non-numeric token
			// makes Integer.parseInt throw NumberFormatException.
			int[] fieldIndices=new int[splitArray.length-1];
			for(int i=0;i<fieldIndices.length;i++){
				fieldIndices[i]=Integer.parseInt(splitArray[1+i]);
			}
			NFilterNum.this.keypadView.fieldIndices=fieldIndices;
		}else if(NFilterNum.this.prefixText!=null&&NFilterNum.this.prefixText.equals("")==false){
			keypadPanel.groupLayoutId=NFilterNum.this.prefixText;
			keypadPanel.fieldCount=NFilterNum.this.charCount;
		}

		keypadPanel.layoutDisabled=NFilterNum.this.shuffleKeys;
		keypadPanel.bannerHidden=NFilterNum.this.allowCopy;
		keypadPanel.hasSecondField=NFilterNum.this.pinMode;
		if(NFilterNum.this.secondHint!=null){
			keypadPanel.backgroundColor=NFilterNum.this.secondHint;
		}
		if(NFilterNum.this.titleText!=null){
			keypadPanel.titleColor=NFilterNum.this.titleText;
		}
		// An empty caption leaves the panel's imageConfig at its default.
		if(NFilterNum.this.caption.equals("")==false){
			keypadPanel.imageConfig=NFilterNum.this.caption;
		}

		if(NFilterNum.this.hintAlt!=null){
			keypadPanel.leftButtonSize=NFilterNum.this.hintAlt;
		}
		if(NFilterNum.this.errorText!=null){
			keypadPanel.rightButtonSize=NFilterNum.this.errorText;
		}
		if(NFilterNum.this.emptyText!=null){
			keypadPanel.fieldSize=NFilterNum.this.emptyText;
		}
		// keyWidth, keyHeight, keySpacing and buttonSize override the panel only when positive, so
		// zero or negative intent values keep the panel defaults.
		if(NFilterNum.this.keyWidth>0){
			keypadPanel.sidePanelWidth=NFilterNum.this.keyWidth;
		}
		if(NFilterNum.this.keyHeight>0){
			keypadPanel.sideLeftMargin=NFilterNum.this.keyHeight;
		}
		if(NFilterNum.this.keySpacing>0){
			keypadPanel.sideRightMargin=NFilterNum.this.keySpacing;
		}
		if(NFilterNum.this.buttonSize>0){
			keypadPanel.sideGravity=NFilterNum.this.buttonSize;
		}
		keypadPanel.inputEnabled=NFilterNum.this.requestFocusOnClick;
		// Every panel property is set before initViews, and titleView and the image buttons are
		// used only after it.
		keypadPanel.initViews();
		// If the path matches one special name, ignoring case, the title gets Typeface.DEFAULT.
		// Otherwise the path is loaded from assets, and Typeface.createFromAsset throws if the
		// asset cannot be found.
		if(NFilterNum.this.fontPath!=null&&NFilterNum.this.fontPath.equals("")==false){
			if(SecurityHelper.decode("").equalsIgnoreCase(NFilterNum.this.fontPath)){
				NFilterNum.this.keypadView.titleView.setTypeface(Typeface.DEFAULT);
			}else{
				Typeface typeface=Typeface.createFromAsset(getAssets(), NFilterNum.this.fontPath);
				NFilterNum.this.keypadView.titleView.setTypeface(typeface);
			}
		}
		NFilterNum.this.keypadView.titleView.setText(NFilterNum.this.initialValue);
		NFilterNum.this.keypadView.leftImageButton.setOnClickListener(new LeftButtonClickListener(NFilterNum.this));
		NFilterNum.this.keypadView.rightImageButton.setOnClickListener(new RightButtonClickListener(NFilterNum.this));
		// The two resource ids are looked up here and handed to HiddenButtonClickListener together
		// with the activity.
		if(NFilterNum.this.showImageButton){
			int debugIconId=getResources().getIdentifier(StringDecoder.decode(""), SecurityHelper.decode(""), NFilterNum.this.packageName);
			int resultButtonId=getResources().getIdentifier(StringDecoder.decode(""), SecurityHelper.decode(""), NFilterNum.this.packageName);
			ImageView sendButton=(ImageView) findViewById(getResources().getIdentifier(StringDecoder.decode(""), SecurityHelper.decode(""), NFilterNum.this.packageName));
			sendButton.setVisibility(View.VISIBLE);
			sendButton.setOnClickListener(new HiddenButtonClickListener(NFilterNum.this, debugIconId, resultButtonId));
		}
		// inputLocked wins over autoSwitch; when both are false, neither panel flag is changed.
		if(NFilterNum.this.inputLocked){
			keypadPanel.fullWidthMode=true;
			keypadPanel.compactMode=false;
		}else if(NFilterNum.this.autoSwitch){
			keypadPanel.fullWidthMode=false;
			keypadPanel.compactMode=true;
		}		
	}
	
	/**
	 * Has two modes. When the delimiter matches one special value, it cuts the input after six
	 * characters: "12345678" gives ["123456", "78"], and any input of six or fewer gives [input,
	 * ""]. Any other delimiter gives count one-character strings, and the positions past the end
	 * of the input become "": "•2" with count 4 gives ["•", "2", "", ""]. Characters beyond count
	 * are dropped, and a count of 0 returns an empty array.
	 */
	private String[] splitIntoChars(String input, String delimiter, int count){
		int length=input.length();
		if(delimiter.equals(SecurityHelper.decode(""))){
			String[] result;
			if(length<=6){
				result=new String[2];
				result[0]=input;
				result[1]="";
				return result;
			}else{
				result=new String[2];
				result[0]=input.substring(0, 6);
				result[1]=input.substring(6);
				return result;
			}
		}else{
			String[] parts=new String[count];
			for(int i=0;i<count;i++){
				try{
					parts[i]=input.substring(i, i+1);
				}catch(StringIndexOutOfBoundsException e){
					parts[i]="";
				}
			}
			return parts;
		}
	}
	
	public static Intent intentOf(NFilterNum num)
	{
		return num.intent;
		
	}
	
	public static View keypadRootOf(NFilterNum num)
	{
		return num.keypadRoot;
		
	}
	
	public static KeypadPanel keypadViewOf(NFilterNum num)
	{
		return num.keypadView;
		
	}
	
	public static KeypadLayout2 keypadConfigOf(NFilterNum num)
	{
		return num.keypadConfig;
		
	}
	
	public static String plainNormalDataOf(NFilterNum num)
	{
		return num.plainNormalData;
		
	}
	
	public static boolean debugModeOf(NFilterNum num)
	{
		return num.debugMode;
		
	}
	
	public static byte[] fieldNameOf(NFilterNum num)
	{
		return num.fieldName;
		
	}
	
	/**
	 * The KeyListener methods ignore their input; the onKey methods return true, which marks the
	 * event as handled, so key events never edit the Editable.
	 */
	@Override
	public void clearMetaKeyState(View paramView,
			Editable paramEditable, int paramInt) {
		
	}

	/**
	 * Pending messages 100 and 200 are removed before keypadView is cleared, so no queued message
	 * runs after the panel reference is gone.
	 */
	@Override
	public void finish()
	{
		if(NFilterNum.this.handler!=null){
			NFilterNum.this.handler.removeMessages(100);
			NFilterNum.this.handler.removeMessages(200);
		}
		NFilter.release();
		NFilterNum.this.keypadView=null;
		super.finish();
	}

	/**
	 * Zero is InputType.TYPE_NULL.
	 */
	@Override
	public int getInputType() {
		return 0;
	}

	// Shifts each code point forward by its index plus a fixed offset
	public String decodeForward(int length, byte[] data){
		String result="";
		for(int i=0;i<length;i++){
			char[] chars=Character.toChars(new String(data, 0, length).codePointAt(i)+((i+5)+129));
			result=new StringBuilder().insert(0, result).append(chars[0]).toString();
		}
		return result;
	}
	
	// Reverses the shift of decodeForward over the first plainLength code points
	public String decodeReverse(byte[] data){
		String result="";
		for(int i=NFilterNum.this.plainLength-1;i>=0;i--){
			char[] chars=Character.toChars(new String(data).codePointAt(i)-((i+5)+129));
			result=new StringBuilder().insert(0, result).append(chars[0]).toString();
		}
		StringBuffer sb=new StringBuffer(result);
		return new String(sb.reverse());
	}

	/**
	 * Sets both the JVM default locale and the base context's resources. The new Configuration
	 * carries only the locale, and onCreate calls this before setContentView, so the layout
	 * inflates with the new locale.
	 */
	public void changeLocale(String language){
		Locale locale=new Locale(language);
		Locale.setDefault(locale);
		Configuration config=new Configuration();
		config.locale=locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}
	
	/**
	 * If IntegrityChecker construction or its check throws, the parameter chooses the outcome:
	 * true treats the device as detected (and marks the checker if it was built), false treats it
	 * as not detected. When detected, a message dialog is shown, but only if NetworkParamsProvider
	 * returns a non-null parameter map.
	 */
	public void verifyEnvironment(boolean showLoginDialog){
		IntegrityChecker checker=null;
		boolean isRooted=false;
		try{
			checker=new IntegrityChecker(this);
			isRooted=checker.isDetected();
			NFilterLOG.i(StringDecoder.decode(""), new StringBuilder().insert(0,SecurityHelper.decode("")).append(isRooted).toString());
		}catch(Exception e){
			NFilterLOG.i(StringDecoder.decode(""), SecurityHelper.decode(""));
			if(showLoginDialog){
				if(checker!=null) checker.markDetected(true);
				isRooted=true;
				NFilterLOG.i(StringDecoder.decode(""), new StringBuilder().insert(0,SecurityHelper.decode("")).append(isRooted).toString());
			}else{
				isRooted=false;
				NFilterLOG.i(StringDecoder.decode(""), new StringBuilder().insert(0,SecurityHelper.decode("")).append(isRooted).toString());
			}
		}
		NFilterLOG.i(StringDecoder.decode(""), new StringBuilder().insert(0,SecurityHelper.decode("")).append(isRooted).toString());
		if(isRooted){
			NetworkParamsProvider provider=new NetworkParamsProvider();
			Map<String, String> params=provider.buildNetworkParams(this);
			if(params!=null){
				DialogPresenter presenter=new DialogPresenter(this, "");
				presenter.showMessageDialog(params);
			}
		}
	}
	
	/**
	 * Puts the value 110 into the launching intent and sets result code 0, which is
	 * RESULT_CANCELED, before super.onBackPressed finishes the activity; setResult has to run
	 * before finishing for the caller to receive it.
	 */
	@Override
	public void onBackPressed(){
		Intent resultIntent=getIntent();
		resultIntent.putExtra(SecurityHelper.decode(""), 110);
		setResult(0, resultIntent);
		super.onBackPressed();
	}

	/**
	 * Android calls this on configuration changes the activity handles itself, and onCreate also
	 * calls it once directly. Pending messages are cancelled, the panel is created if needed, and
	 * keypadConfig is reloaded before the orientation-specific layout runs. Orientations other
	 * than landscape and portrait skip the layout step.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		NFilterLOG.i(StringDecoder.decode(""), 
				new StringBuilder()
					.insert(0, SecurityHelper.decode("")).append(newConfig.orientation)
					.toString());
		if(NFilterNum.this.handler!=null){
			NFilterNum.this.handler.removeMessages(100);
			NFilterNum.this.handler.removeMessages(200);
		}
		setupKeypadView();
		// Display mode 7 is used only when enableAnimation is on and the layout name matches;
		// every other case resets the mode to 0.
		if(this.enableAnimation&&keypadConfig.getLayoutName().equals(StringDecoder.decode(""))){
			keypadConfig.setDisplayMode(7);
		}else{
			keypadConfig.setDisplayMode(0);
		}
		// With a fixed keyboard, the layout is recomputed from the new orientation; otherwise
		// keypadConfig reloads by name.
		if(this.useFixedKeyboard){
			keypadConfig.applyLayoutMode("", newConfig.orientation);
		}else{
			keypadConfig.reload(SecurityHelper.decode(""));
		}

		switch(newConfig.orientation){
		case Configuration.ORIENTATION_LANDSCAPE:
			applyLandscapeLayout();
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			applyPortraitLayout();
			break;
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Reads all configuration from the launch intent, so a recreated activity rebuilds the same
	 * state. The order matters: the receiver is registered first, the locale is changed and the
	 * window feature requested before setContentView, and the controller exists before
	 * onConfigurationChanged runs at the end.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// FLAG_SECURE is added only above SDK 10.
		if(Build.VERSION.SDK_INT>10){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		registerFilterReceiver();
		NFilterNum.this.intent=getIntent();
		NFilterNum.this.rawInput=NFilterNum.this.intent.getStringExtra(StringDecoder.decode(""));
		NFilterNum.this.customLocale=NFilterNum.this.intent.getBooleanExtra(SecurityHelper.decode(""), false);
		if(NFilterNum.this.customLocale){
			changeLocale(NFilterNum.this.rawInput);
		}
		// requestWindowFeature must come before setContentView, and this order keeps it so.
		requestWindowFeature(1);
		NFilterLOG.i(StringDecoder.decode(""), SecurityHelper.decode(""));
		try{
			PackageManager pm=getPackageManager();
			// This name is the package used for every getIdentifier lookup below; if the lookup
			// throws, packageName stays "" and those lookups return 0.
			String packageName=pm.getPackageInfo(getPackageName(), 0).packageName;
			NFilterNum.this.packageName=packageName;
			if(packageName.equals("")&&packageName.equals(null)){
				NFilterLOG.i(StringDecoder.decode(""), SecurityHelper.decode(""));
			}
		}catch(PackageManager.NameNotFoundException ne){
			NFilterLOG.i(StringDecoder.decode(""), new StringBuilder().insert(0,SecurityHelper.decode("")).append(ne).toString());
		}
		final int xmlId=getResources().getIdentifier(StringDecoder.decode(""), SecurityHelper.decode(""), NFilterNum.this.packageName);
		// Without the layout resource, onCreate returns before setContentView. The receiver stays
		// registered and is still released in onDestroy.
		if(xmlId==0){
			NFilterLOG.i(StringDecoder.decode(""), SecurityHelper.decode(""));
			return;
		}
		NFilterLOG.i(StringDecoder.decode(""), new StringBuilder().insert(0,SecurityHelper.decode("")).append(xmlId).toString());
		setContentView(xmlId);
		NFilterLOG.i(StringDecoder.decode(""), SecurityHelper.decode(""));
		// keyDefinitions, initialDigits, the two data flags, needsAllowCopy and byPassMode stay
		// local; the later ones are used only to configure keypadController.
		byte[] keyDefinitions=NFilterNum.this.intent.getByteArrayExtra(StringDecoder.decode(""));
    	String initialDigits=StringUtils.orEmpty(NFilterNum.this.intent.getStringExtra(SecurityHelper.decode("")));
		boolean needsPlainData=NFilterNum.this.intent.getBooleanExtra(StringDecoder.decode(""), true);
		NFilterLOG.i(SecurityHelper.decode(""), new StringBuilder().insert(0,StringDecoder.decode("")).append(needsPlainData).toString());
		boolean needsNormalData=NFilterNum.this.intent.getBooleanExtra(SecurityHelper.decode(""), true);
		NFilterLOG.i(StringDecoder.decode(""), new StringBuilder().insert(0,SecurityHelper.decode("")).append(needsNormalData).toString());
		NFilterNum.this.enableAnimation=NFilterNum.this.intent.getBooleanExtra(StringDecoder.decode(""), true);
		NFilterLOG.i(SecurityHelper.decode(""), new StringBuilder().insert(0,StringDecoder.decode("")).append(NFilterNum.this.enableAnimation).toString());
    	boolean needsAllowCopy=NFilterNum.this.intent.getBooleanExtra(SecurityHelper.decode(""), false);
		NFilterNum.this.secureInput=NFilterNum.this.intent.getBooleanExtra(StringDecoder.decode(""), false);
		NFilterNum.this.useFixedKeyboard=NFilterNum.this.intent.getBooleanExtra(SecurityHelper.decode(""), false);
		NFilterNum.this.customWidth=NFilterNum.this.intent.getIntExtra(StringDecoder.decode(""), 0);
		NFilterNum.this.fixedHeight=NFilterNum.this.intent.getIntExtra(SecurityHelper.decode(""), 0);
		NFilterNum.this.pinMode=NFilterNum.this.intent.getBooleanExtra(StringDecoder.decode(""), false);
		final String byPassMode=NFilterNum.this.intent.getStringExtra(SecurityHelper.decode(""));
		NFilterNum.this.shuffleKeys=NFilterNum.this.intent.getBooleanExtra(StringDecoder.decode(""), false);
		NFilterNum.this.allowCopy=NFilterNum.this.intent.getBooleanExtra(SecurityHelper.decode(""), false);
		NFilterLOG.i(StringDecoder.decode(""), new StringBuilder().insert(0,SecurityHelper.decode("")).append(NFilterNum.this.allowCopy).toString());
		NFilterNum.this.inputFormat=StringUtils.orEmpty(NFilterNum.this.intent.getStringExtra(StringDecoder.decode("")));
		NFilterLOG.i(SecurityHelper.decode(""), new StringBuilder().insert(0,StringDecoder.decode("")).append(NFilterNum.this.inputFormat).toString());
    	NFilterNum.this.initialValue=StringUtils.orEmpty(NFilterNum.this.intent.getStringExtra(SecurityHelper.decode("")));
		NFilterNum.this.titleText=StringUtils.orEmpty(NFilterNum.this.intent.getStringExtra(StringDecoder.decode("")));
		NFilterLOG.i(SecurityHelper.decode(""), new StringBuilder().insert(0,StringDecoder.decode("")).append(NFilterNum.this.titleText).toString());
		NFilterNum.this.maxLength=NFilterNum.this.intent.getIntExtra(SecurityHelper.decode(""), 0);
		NFilterNum.this.inputMode=NFilterNum.this.intent.getIntExtra(StringDecoder.decode(""), 0);
    	NFilterNum.this.themeName=StringUtils.orEmpty(NFilterNum.this.intent.getStringExtra(SecurityHelper.decode("")));
		NFilterNum.this.placeholder=StringUtils.orEmpty(NFilterNum.this.intent.getStringExtra(StringDecoder.decode("")));
		NFilterLOG.i(SecurityHelper.decode(""), new StringBuilder().insert(0,StringDecoder.decode("")).append(NFilterNum.this.placeholder).toString());
		NFilterNum.this.textSize=NFilterNum.this.intent.getIntExtra(SecurityHelper.decode(""), 0);
		NFilterNum.this.debugMode=NFilterNum.this.intent.getBooleanExtra(StringDecoder.decode(""), false);
		NFilterLOG.i(SecurityHelper.decode(""), new StringBuilder().insert(0,StringDecoder.decode("")).append(NFilterNum.this.debugMode).toString());
		// In debug mode, ProcessChecker.prepareLogin(true) runs before the remaining extras are
		// read.
		if(NFilterNum.this.debugMode){
			ProcessChecker processChecker=new ProcessChecker(this);
			processChecker.prepareLogin(true);
		}
		NFilterNum.this.requestFocusOnClick=NFilterNum.this.intent.getBooleanExtra(SecurityHelper.decode(""), false);
		NFilterNum.this.inputLocked=NFilterNum.this.intent.getBooleanExtra(StringDecoder.decode(""), false);
		NFilterLOG.i(SecurityHelper.decode(""), new StringBuilder().insert(0,StringDecoder.decode("")).append(NFilterNum.this.inputLocked).toString());
		NFilterNum.this.autoSwitch=NFilterNum.this.intent.getBooleanExtra(SecurityHelper.decode(""), false);
		NFilterLOG.i(StringDecoder.decode(""), new StringBuilder().insert(0,SecurityHelper.decode("")).append(NFilterNum.this.autoSwitch).toString());
		NFilterNum.this.compactLayout=NFilterNum.this.intent.getBooleanExtra(StringDecoder.decode(""), true);
		NFilterLOG.i(SecurityHelper.decode(""), new StringBuilder().insert(0,StringDecoder.decode("")).append(NFilterNum.this.compactLayout).toString());
		boolean useWifiForNetworkCheck=NFilterNum.this.intent.getBooleanExtra(SecurityHelper.decode(""), false);
		NFilterNum.this.showImageButton=NFilterNum.this.intent.getBooleanExtra(StringDecoder.decode(""), false);
		// The environment check runs only when the image button is requested, and the Wi-Fi flag
		// is passed as its failure policy.
		if(NFilterNum.this.showImageButton){
			verifyEnvironment(useWifiForNetworkCheck);
		}
		String displayModeStr=StringUtils.orEmpty(NFilterNum.this.intent.getStringExtra(SecurityHelper.decode("")));
		NFilterLOG.i(StringDecoder.decode(""), new StringBuilder().insert(0,SecurityHelper.decode("")).append(displayModeStr).toString());
		// A non-numeric string makes Integer.parseInt throw NumberFormatException, which ends
		// onCreate; an empty string keeps the default of 1.
		if(displayModeStr.equals("")==false){
			NFilterNum.this.displayMode=Integer.parseInt(displayModeStr);
		}
		NFilterNum.this.charCount=0;
		// For example, PIN mode gives 13; otherwise "8" gives 8, and an empty extra gives 64.
		if(NFilterNum.this.pinMode||NFilterNum.this.displayMode==5){
			NFilterNum.this.charCount=13;
		}else{
			String charCountStr=StringUtils.orEmpty(NFilterNum.this.intent.getStringExtra(StringDecoder.decode("")));
			if(charCountStr.equals("")==false){
				NFilterNum.this.charCount=Integer.parseInt(charCountStr);
				NFilterLOG.i(SecurityHelper.decode(""), new StringBuilder().insert(0,StringDecoder.decode("")).append(NFilterNum.this.charCount).toString());
			}else{
				NFilterNum.this.charCount=64;
				NFilterLOG.i(SecurityHelper.decode(""), new StringBuilder().insert(0,StringDecoder.decode("")).append(NFilterNum.this.charCount).toString());
			}
		}
		NFilterNum.this.secondHint=StringUtils.orEmpty(NFilterNum.this.intent.getStringExtra(SecurityHelper.decode("")));
		NFilterLOG.i(StringDecoder.decode(""), new StringBuilder().insert(0,SecurityHelper.decode("")).append(NFilterNum.this.secondHint).toString());
		NFilterNum.this.caption=StringUtils.orEmpty(NFilterNum.this.intent.getStringExtra(StringDecoder.decode("")));
		NFilterLOG.i(SecurityHelper.decode(""), new StringBuilder().insert(0,StringDecoder.decode("")).append(NFilterNum.this.caption).toString());
    	NFilterNum.this.keyRows=NFilterNum.this.intent.getIntExtra(SecurityHelper.decode(""), 0);
		NFilterNum.this.bufferSize=NFilterNum.this.intent.getIntExtra(StringDecoder.decode(""), 0);
		NFilterNum.this.keyboardType=NFilterNum.this.intent.getIntExtra(SecurityHelper.decode(""), 3);
    	NFilterNum.this.shuffleEnabled=NFilterNum.this.intent.getBooleanExtra(StringDecoder.decode(""), false);
		NFilterNum.this.useSystemKeys=NFilterNum.this.intent.getBooleanExtra(SecurityHelper.decode(""), false);
		// getParcelableExtra returns null when the extra is absent, and the panel then gets a null
		// bannerBitmap.
		NFilterNum.this.keyBitmap=(Bitmap) NFilterNum.this.intent.getParcelableExtra(StringDecoder.decode(""));
		NFilterNum.this.maskInput=NFilterNum.this.intent.getBooleanExtra(SecurityHelper.decode(""), false);
		NFilterLOG.i(StringDecoder.decode(""), new StringBuilder().insert(0,SecurityHelper.decode("")).append(NFilterNum.this.maskInput).toString());
		NFilterNum.this.labelText=StringUtils.orEmpty(NFilterNum.this.intent.getStringExtra(StringDecoder.decode("")));
		NFilterLOG.i(SecurityHelper.decode(""), new StringBuilder().insert(0,StringDecoder.decode("")).append(NFilterNum.this.labelText).toString());
		NFilterNum.this.prefixText=StringUtils.orEmpty(NFilterNum.this.intent.getStringExtra(SecurityHelper.decode("")));
		NFilterNum.this.splitPattern=StringUtils.orEmpty(NFilterNum.this.intent.getStringExtra(StringDecoder.decode("")));
		NFilterNum.this.ignoreWhitespace=NFilterNum.this.intent.getBooleanExtra(SecurityHelper.decode(""), false);
		NFilterNum.this.hintAlt=NFilterNum.this.intent.getStringExtra(StringDecoder.decode(""));
		NFilterNum.this.errorText=NFilterNum.this.intent.getStringExtra(SecurityHelper.decode(""));
		NFilterNum.this.emptyText=NFilterNum.this.intent.getStringExtra(StringDecoder.decode(""));
		NFilterNum.this.minLength=NFilterNum.this.intent.getIntExtra(SecurityHelper.decode(""), 0);
		NFilterNum.this.textColor=NFilterNum.this.intent.getIntExtra(StringDecoder.decode(""), 0);
		NFilterNum.this.fontName=NFilterNum.this.intent.getStringExtra(SecurityHelper.decode(""));
		NFilterNum.this.keyPadding=NFilterNum.this.intent.getIntExtra(StringDecoder.decode(""), 0);
		NFilterNum.this.backgroundName=NFilterNum.this.intent.getStringExtra(SecurityHelper.decode(""));
		NFilterNum.this.touchScale=NFilterNum.this.intent.getFloatExtra(StringDecoder.decode(""), 0);
		NFilterLOG.i(SecurityHelper.decode(""), new StringBuilder().insert(0,StringDecoder.decode("")).append(NFilterNum.this.hintAlt).toString());
		NFilterLOG.i(SecurityHelper.decode(""), new StringBuilder().insert(0,StringDecoder.decode("")).append(NFilterNum.this.errorText).toString());
		NFilterLOG.i(SecurityHelper.decode(""), new StringBuilder().insert(0,StringDecoder.decode("")).append(NFilterNum.this.emptyText).toString());
		NFilterLOG.i(SecurityHelper.decode(""), new StringBuilder().insert(0,StringDecoder.decode("")).append(NFilterNum.this.fontName).toString());
		NFilterLOG.i(SecurityHelper.decode(""), new StringBuilder().insert(0,StringDecoder.decode("")).append(NFilterNum.this.backgroundName).toString());
		NFilterNum.this.clearOnFocus=NFilterNum.this.intent.getBooleanExtra(SecurityHelper.decode(""), false);
		NFilterNum.this.fontPath=NFilterNum.this.intent.getStringExtra(StringDecoder.decode(""));
    	NFilterNum.this.keyWidth=NFilterNum.this.intent.getIntExtra(SecurityHelper.decode(""), 0);
		NFilterNum.this.keyHeight=NFilterNum.this.intent.getIntExtra(StringDecoder.decode(""), 0);
		NFilterNum.this.keySpacing=NFilterNum.this.intent.getIntExtra(SecurityHelper.decode(""), 0);
		NFilterNum.this.buttonSize=NFilterNum.this.intent.getIntExtra(StringDecoder.decode(""), 16);
		NFilterNum.this.useAnimation=NFilterNum.this.intent.getBooleanExtra(SecurityHelper.decode(""), true);
		NFilterNum.this.vibrate=NFilterNum.this.intent.getBooleanExtra(StringDecoder.decode(""), true);
		// The unchecked cast to HashMap throws ClassCastException if the extra holds another
		// Serializable type; an absent extra gives null.
		NFilterNum.this.keyMap=(HashMap) NFilterNum.this.intent.getSerializableExtra(SecurityHelper.decode(""));
		NFilterNum.this.sessionKey=NFilterNum.this.intent.getStringExtra(StringDecoder.decode(""));
		NFilterNum.this.extraKeys=NFilterNum.this.intent.getStringArrayExtra(SecurityHelper.decode(""));
		NFilterNum.this.extraValues=NFilterNum.this.intent.getStringArrayExtra(StringDecoder.decode(""));
		NFilterNum.this.encryptedMode=NFilterNum.this.intent.getBooleanExtra(SecurityHelper.decode(""), false);
		// The two try blocks swallow any exception, so bad key definitions or initial digits leave
		// those settings unset and do not stop setup.
		KeypadConfig2 keypadController=new KeypadConfig2();
		try{
			// When the extra is absent or empty, no definitions are set; any exception is caught
			// just below.
			if(keyDefinitions.length!=0&&keyDefinitions!=null){
				keypadController.setKeyDefinitions(keyDefinitions);
			}
		}catch(Exception e1){
		}
		try{
			if((initialDigits.equals("")==false)||initialDigits!=null){
				keypadController.setInitialDigits(initialDigits);
			}
		}catch(Exception e2){
		}
		// getBytes uses the platform default charset.
		if(byPassMode!=null){
			keypadController.setByPassMode(byPassMode.getBytes());
		}
		keypadController.setAllowCopy(needsAllowCopy);
		// PIN mode forces 13 here too, matching the charCount set above for that case.
		if(NFilterNum.this.pinMode){
			keypadController.setCharCount(13);
		}else{
			keypadController.setCharCount(NFilterNum.this.charCount);
		}
		keypadController.setPinMode(NFilterNum.this.pinMode);
		keypadController.setModeName(StringDecoder.decode(""));
		keypadController.setDisplayMode(NFilterNum.this.displayMode);
		keypadController.setMaskInput(NFilterNum.this.maskInput);
		keypadController.setHintAlt(NFilterNum.this.hintAlt);
		keypadController.setSubText(NFilterNum.this.errorText);
		keypadController.setSubText(NFilterNum.this.emptyText);
		keypadController.setBackgroundName(NFilterNum.this.backgroundName);
		keypadController.setTouchScale(NFilterNum.this.touchScale);
		keypadController.setClearOnFocus(NFilterNum.this.clearOnFocus);
		keypadController.setSecureInput(NFilterNum.this.secureInput);
		keypadController.setVibrate(NFilterNum.this.vibrate);
		if(NFilterNum.this.minLength!=0){
			keypadController.setMinLength(NFilterNum.this.minLength);
		}
		if(NFilterNum.this.textColor!=0){
			keypadController.setTextColor(NFilterNum.this.textColor);
		}
		if(NFilterNum.this.fontName!=null){
			keypadController.setFontName(NFilterNum.this.fontName);
		}
		if(NFilterNum.this.keyPadding!=0){
			keypadController.setKeyPadding(NFilterNum.this.keyPadding);
		}
		keypadController.setKeyMap(NFilterNum.this.keyMap);
		keypadController.setSessionKey(NFilterNum.this.sessionKey);
		keypadController.setExtraKeys(NFilterNum.this.extraKeys);
		keypadController.setExtraValues(NFilterNum.this.extraValues);
		keypadController.setIgnoreWhitespace(NFilterNum.this.ignoreWhitespace);
		keypadController.setEncryptedMode(NFilterNum.this.encryptedMode);
		// The fixed keyboard takes precedence; otherwise a zero keyWidth selects the default
		// sizing and a positive one passes the width in.
		if(NFilterNum.this.useFixedKeyboard){
			NFilterNum.this.keypadConfig=new KeypadLayout2(this, NFilterNum.this.useFixedKeyboard, NFilterNum.this.customWidth, NFilterNum.this.fixedHeight);
		}else if(NFilterNum.this.keyWidth==0){
			NFilterNum.this.keypadConfig=new KeypadLayout2(this);
		}else{
			NFilterNum.this.keypadConfig=new KeypadLayout2(this, NFilterNum.this.keyWidth);
		}
		int version=NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);
		int totalRes=(NFilterNum.this.keypadConfig.getDisplayHeight()+NFilterNum.this.keypadConfig.getDisplayWidth());
		// Sets the grid before the first layout pass. onConfigurationChanged at the end of
		// onCreate then overwrites it with the orientation-specific grid.
		if((version==3 || version==4 || version ==5) && (NFilterNum.this.keypadConfig.getLayoutName().equals(SecurityHelper.decode("")) || NFilterNum.this.keypadConfig.getLayoutName().equals(StringDecoder.decode("")) )){
			NFilterNum.this.keypadConfig.setGrid(3, 4);
			if(NFilterNum.this.useAnimation==false&&totalRes>2080){
				NFilterNum.this.keypadConfig.setGrid(6, 8);
			}
		}else{
			if(NFilterNum.this.enableAnimation&&NFilterNum.this.keypadConfig.getLayoutName().equals(SecurityHelper.decode(""))){
				NFilterNum.this.keypadConfig.setDisplayMode(7);
			}
			NFilterNum.this.keypadConfig.setGrid(3, 4);
		}
		NFilterNum.this.controller=new NFilterKeypadView(this, NFilterNum.this.packageName,(KeypadConfig2)keypadController);
		// If the controller rejects the layout, onCreate stops here: the listener is not
		// registered and no layout pass runs.
		if(!NFilterNum.this.controller.needsUpdate(NFilterNum.this.keypadConfig)){
			return;
		}
		NFilterNum.this.controller.registerListener();
		// The container is brought to the front and made visible, transparent and non-clickable,
		// and one of its children is removed from layout with GONE.
		View container=findViewById(getResources().getIdentifier(StringDecoder.decode(""), SecurityHelper.decode(""), NFilterNum.this.packageName));
		container.bringToFront();
		container.setVisibility(View.VISIBLE);
		container.setBackgroundColor(0);
		container.setClickable(false);
		container.findViewById(getResources().getIdentifier(StringDecoder.decode(""), SecurityHelper.decode(""), NFilterNum.this.packageName)).setVisibility(View.GONE);
		// Passing the current configuration runs the same panel setup and orientation layout that
		// a rotation would.
		onConfigurationChanged(getResources().getConfiguration());
		
	}

	/**
	 * Recycles the decor view tree, drops the layout, panel and controller references, cancels
	 * messages 100 and 200 before setting the handler to null, and then unregisters the receiver.
	 */
	@Override
	public void onDestroy(){
		final View view = getWindow().getDecorView();
		ViewRecycler.recycle2(view);
		NFilterNum.this.keypadConfig=null;
		NFilterNum.this.keypadView=null;
		NFilterNum.this.controller=null;
		if(NFilterNum.this.handler!=null){
			NFilterNum.this.handler.removeMessages(100);
			NFilterNum.this.handler.removeMessages(200);
			NFilterNum.this.handler=null;
		}
		unregisterFilterReceiver();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(View paramView,
			Editable paramEditable, int paramInt,
			KeyEvent paramKeyEvent) {
		return true;
	}

	@Override
	public boolean onKeyOther(View paramView,
			Editable paramEditable, KeyEvent paramKeyEvent) {
		return true;
	}

	@Override
	public boolean onKeyUp(View paramView,
			Editable paramEditable, int paramInt, KeyEvent paramKeyEvent) {
		return true;
	}
	
	/**
	 * Copies the NFilterTO into fields, then builds maskedInput. When plainData is present, its
	 * bytes are decoded with nSaferDecryptWithBase64 and masked according to displayMode and
	 * isDeleting; when absent, each of the plainLength positions becomes a bullet. The string then
	 * goes to per-character fields, to two PIN fields, or to one input field, in the same
	 * precedence setupKeypadView uses. Messages are rescheduled and the decoded bytes are zeroed.
	 */
	@Override
	public void onNFilterClick(NFilterTO filterTO){
		String maskedInput="";
		byte[] aesData=null;
		NFilterNum.this.plainLength=filterTO.getPlainLength();
		NFilterNum.this.plainData=filterTO.getPlainData();
		NFilterNum.this.plainNormalData=filterTO.getPlainNormalData();
		NFilterNum.this.isDeleting=filterTO.isDeleting();
		NFilterNum.this.fieldName=filterTO.getFieldName();
		NFilterNum.this.aesEncData=filterTO.getAESEncData();
		// Build the text shown in the input field according to the display mode
		if(NFilterNum.this.plainData!=null){
			// Pending messages from the previous callback are removed first, so only the schedule
			// set below remains.
			NFilterNum.this.handler.removeMessages(100);
			NFilterNum.this.handler.removeMessages(200);
			aesData=NFilterUtils.getInstance().nSaferDecryptWithBase64(NFilterNum.this.plainData);
			// Mode 2, or any deletion, gives bullets. The exception is deleting in modes 4 and 5
			// with at least seven bytes: the first six bytes stay visible, mode 5 adds a
			// separator, and the rest become bullets. For example, mode 4 deleting with nine bytes
			// gives "123456•••".
			if(NFilterNum.this.displayMode==2||NFilterNum.this.isDeleting){
				if((NFilterNum.this.displayMode==4&&NFilterNum.this.isDeleting)||(NFilterNum.this.displayMode==5&&NFilterNum.this.isDeleting)){
					if(NFilterNum.this.plainLength<7){
						maskedInput=maskedInput+new String(aesData);
					}else{
						if(NFilterNum.this.displayMode==5){
							maskedInput=new StringBuilder()
								.insert(0, maskedInput)
								.append(new String(aesData, 0, 6))
								.append(StringDecoder.decode(""))
								.toString();
						}else{
							maskedInput=maskedInput+new String(aesData, 0, 6);
						}
						for(int i=0;i<NFilterNum.this.plainLength;i++){
							if(i>5){
								maskedInput=new StringBuilder()
									.insert(0, maskedInput)
									.append(Character.toString('•'))
									.toString();
							}
						}
					}
				}else{
					for(int i=0;i<NFilterNum.this.plainLength;i++){
						maskedInput=new StringBuilder().insert(0, maskedInput).append(Character.toString('•')).toString();
					}
				}
			}else if(NFilterNum.this.displayMode==0){
				maskedInput=maskedInput+new String(aesData);
			}else if(NFilterNum.this.displayMode==4){
				if(NFilterNum.this.plainLength<=7){
					maskedInput=maskedInput+new String(aesData);
				}else{
					maskedInput=maskedInput+new String(aesData, 0, 6);
					for(int i=0;i<NFilterNum.this.plainLength;i++){
						if(i>5){
							String symbol=null;
							if(i==NFilterNum.this.plainLength-1){
								symbol=new String(aesData, NFilterNum.this.plainLength-1, 1);
							}else{
								symbol=Character.toString('•');
							}
							maskedInput=new StringBuilder().insert(0, maskedInput).append(symbol).toString();
						}
					}
				}
			}else if(NFilterNum.this.displayMode==5){
				if(NFilterNum.this.plainLength<7){
					maskedInput=maskedInput+new String(aesData);
				}else{
					maskedInput=maskedInput+new String(aesData, 0, 6);
					maskedInput=maskedInput+SecurityHelper.decode("");
					for(int i=0;i<NFilterNum.this.plainLength;i++){
						if(i>5){
							String symbol=null;
							if(i==NFilterNum.this.plainLength-1){
								symbol=new String(aesData, NFilterNum.this.plainLength-1, 1);
							}else{
								symbol=Character.toString('•');
							}
							maskedInput=new StringBuilder().insert(0, maskedInput).append(symbol).toString();
						}
					}
				}
			}else if(NFilterNum.this.plainLength==1){
				maskedInput=maskedInput+new String(aesData);
			}else if(NFilterNum.this.displayMode!=0){
				// Mode 1 bullets every byte except the last, so "1234" gives "•••4"; any other
				// mode leaves maskedInput empty.
				if(NFilterNum.this.displayMode==1){
					for(int i=0;i<NFilterNum.this.plainLength;i++){
						String symbol=null;
						if(i==NFilterNum.this.plainLength-1){
							symbol=new String(aesData, NFilterNum.this.plainLength-1, 1);
						}else{
							symbol=Character.toString('•');
						}
						maskedInput=new StringBuilder().insert(0, maskedInput).append(symbol).toString();
					}
				}
			}else{
				maskedInput=maskedInput+new String(aesData, NFilterNum.this.plainLength-1, 1);
			}
		}else{
			for(int i=0;i<NFilterNum.this.plainLength;i++){
				maskedInput=new StringBuilder().insert(0, maskedInput).append(Character.toString('•')).toString();
			}
		}
		NFilterNum.this.encData=filterTO.getEncData();
		NFilterNum.this.dummyData=filterTO.getDummyData();
		// Each per-character field gets one element of the split. Here secondInputFields must have
		// at least charCount entries, while the prefix branch below skips null slots.
		if(NFilterNum.this.splitPattern!=null&&NFilterNum.this.splitPattern.equals("")==false){
			String[] chars=splitIntoChars(maskedInput, "", NFilterNum.this.charCount);
			if(chars!=null){
				for(int i=0;i<chars.length;i++){
					NFilterNum.this.keypadView.secondInputFields[i].setText(chars[i]);
				}
			}
		}else if(NFilterNum.this.prefixText!=null&&NFilterNum.this.prefixText.equals("")==false){
			String[] chars=splitIntoChars(maskedInput, "", NFilterNum.this.charCount);
			if(chars!=null){
				for(int i=0;i<chars.length;i++){
					if(NFilterNum.this.keypadView.secondInputFields[i]!=null){
						NFilterNum.this.keypadView.secondInputFields[i].setText(chars[i]);
					}
				}
			}
		}else if(NFilterNum.this.pinMode){
			String[] chars=splitIntoChars(maskedInput, StringDecoder.decode(""), 2);
			NFilterNum.this.keypadView.inputField.setText(chars[0]);
			NFilterNum.this.keypadView.secondInputField.setText(chars[1]);
			if(chars[1].equals("")){
				if(NFilterNum.this.requestFocusOnClick){
					NFilterNum.this.keypadView.inputField.requestFocus();
					NFilterNum.this.keypadView.inputField.setClickable(false);
				}
				if(chars[0].length()==6){
					NFilterNum.this.keypadView.secondInputField.requestFocus();
				}
				NFilterNum.this.keypadView.inputField.setSelection(chars[0].length());
			}else{
				if(NFilterNum.this.requestFocusOnClick){
					NFilterNum.this.keypadView.secondInputField.requestFocus();
					NFilterNum.this.keypadView.secondInputField.setClickable(false);
				}
				if(chars[1].length()==0){
					NFilterNum.this.keypadView.inputField.requestFocus();
				}
				NFilterNum.this.keypadView.secondInputField.setSelection(chars[1].length());
			}
			// Message 100 is queued for 2 seconds whenever there is input and the mode is not 0;
			// message 200 is added when more than seven bytes have been entered.
			if(NFilterNum.this.plainLength!=0&&NFilterNum.this.displayMode!=0){
				NFilterNum.this.handler.sendEmptyMessageDelayed(100, 2000);
			}
			if(NFilterNum.this.plainLength>7&&NFilterNum.this.displayMode!=0){
				NFilterNum.this.handler.sendEmptyMessageDelayed(200, 2000);
			}
		}else{
			NFilterNum.this.keypadView.inputField.setText(maskedInput);
			// Mode 5 puts the cursor at plainLength below seven and one past plainLength above
			// seven, where message 100 is also queued. Exactly seven falls through to the general
			// case, which uses the masked string's length.
			if(NFilterNum.this.displayMode==5&&NFilterNum.this.plainLength<7){
				NFilterNum.this.keypadView.inputField.setSelection(NFilterNum.this.plainLength);
			}else if(NFilterNum.this.displayMode==5&&NFilterNum.this.plainLength>7){
				NFilterNum.this.keypadView.inputField.setSelection(NFilterNum.this.plainLength+1);
				NFilterNum.this.handler.sendEmptyMessageDelayed(100, 2000);
			}else{
				NFilterNum.this.keypadView.inputField.setSelection(maskedInput.length());
				// A non-empty masked string in any mode other than 0 queues message 100 for 2
				// seconds.
				if(maskedInput.length()>0&&NFilterNum.this.displayMode!=0){
					NFilterNum.this.handler.sendEmptyMessageDelayed(100, 2000);
				}
			}
		}
		// Wipe the decrypted plain bytes
		if(aesData!=null){
			for(int i=0;i<aesData.length;i++){
				aesData[i]=0;
			}
		}
	}

	/**
	 * Invalidates the decor view before super.onResume, so the whole window redraws on return.
	 */
	@Override
	public void onResume(){
		final View view = getWindow().getDecorView();
		view.invalidate();
		super.onResume();
	}

	/**
	 * Only the default state is saved; on recreation the fields are rebuilt from the launch intent
	 * in onCreate.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
	}
}
