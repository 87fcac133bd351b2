/*
 * Provides a keypad-style image button whose accessibility content description is worked out again
 * each time an accessibility event is initialized. Each constructor builds six four-row string
 * tables, with rows of 10, 10, 9 and 7 cells, from decodeString calls. The view's tag is split
 * into parts that give a row index, a column index and two marker fields, and these choose the
 * table and the cell. onInitializeAccessibilityEvent then sets no description, a fixed description
 * that depends on the language, or a table lookup through resolveBytes or resolveAltBytes, based
 * on the headset state, the talkbackViaSpeaker and serialBlankButton flags, the tag and the system
 * language. On API 26 and later it also replays accessibility clicks to the registered touch
 * listener as a synthetic ACTION_UP, and on API 16 and later a hover-enter requests accessibility
 * focus.
 */
package com.melvivio.nfilter;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageButton;

import com.melvivio.nfilter.util.HeadSetIntentReceiver;

import java.util.List;

/**
 * NewApi lint is silenced for the whole class, so newer-API calls rely on the explicit
 * Build.VERSION.SDK_INT checks in the methods below (greater than 15 and greater than 25) rather
 * than on lint.
 */
@SuppressLint("NewApi")
public class NFilterButton extends ImageButton {
	/**
	 * Four rows of 10, 10, 9 and 7 cells, indexed [row][column] by tag parts 0 and 1. Both
	 * resolveBytes and resolveAltBytes read it, so which column is valid depends on the row: row 2
	 * accepts 0 to 8 and row 3 only 0 to 6.
	 */
	private final String[][] defaultTable;
	/**
	 * Same four-row shape as defaultTable and also read by both resolvers, on a different value of
	 * tag part 3.
	 */
	private final String[][] fallbackTable;
	/**
	 * Same shape, read only by resolveBytes, the lookup used when the system language matches the
	 * decoded language code.
	 */
	private final String[][] speakerTable;
	/**
	 * Same shape, read only by resolveBytes, through the last marker test in that method.
	 */
	private final String[][] serialTable;
	/**
	 * Same shape, read only by resolveAltBytes, in the slot that speakerTable fills in
	 * resolveBytes.
	 */
	private final String[][] blankTable;
	/**
	 * Same shape, read only by resolveAltBytes, in the slot that serialTable fills in
	 * resolveBytes.
	 */
	private final String[][] blankFallbackTable;
	/**
	 * When true, a description is produced even when the headset receiver reports unplugged. It
	 * starts false and is changed only through setUseTalkbackViaSpeaker.
	 */
	private boolean talkbackViaSpeaker;
	/**
	 * When true and the first branch of onInitializeAccessibilityEvent does not blank the
	 * description, the fixed language-dependent text from updateContentDescription replaces any
	 * tag lookup.
	 */
	private boolean serialBlankButton;
	/**
	 * Context given to the constructor, stored as the last step of each constructor. The
	 * accessibility-service lookup and the headset check in onInitializeAccessibilityEvent both go
	 * through it.
	 */
	private Context context;
	/**
	 * Keeps the listener passed to setOnTouchListener, because View has no getter for it. While it
	 * is null, the click replay in onInitializeAccessibilityEvent is skipped.
	 */
	private View.OnTouchListener touchListener;

	static {
		// Runs once when the class is first initialized, before any constructor builds its tables.
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
	}

	/**
	 * Constructor for creating the button in code. The three constructors differ only in their
	 * super call, so any change to a table has to be made in all three. Layout inflation uses the
	 * (Context, AttributeSet) form, and code may use the others.
	 */
	public NFilterButton(Context context) {
		super(context);
		talkbackViaSpeaker = false;
		serialBlankButton = false;
		touchListener = null;
		// Tables are built per instance, so every button holds its own six tables of 36 cells
		// each. Tags must use row and column indices that fit these row lengths, or the lookup
		// throws.
		defaultTable = new String[][] {
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") },
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") },
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString("") },
				{ NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") } };
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		// Filled cell by cell with the same alternating KeyManager and NativeCrypto calls and the
		// same row lengths as defaultTable, so indices valid for one are valid for the other.
		fallbackTable = new String[][] {
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") },
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") },
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString("") },
				{ NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") } };
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		// Shape matches the other tables, so a tag's row and column index into it exactly as they
		// do into defaultTable.
		speakerTable = new String[][] {
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") },
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") },
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString("") },
				{ NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") } };
		serialTable = new String[][] {
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") },
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") },
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString("") },
				{ NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") } };
		blankTable = new String[][] {
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") },
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") },
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString("") },
				{ NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") } };
		// The last of the six tables. After it is built, only the context remains to be stored.
		blankFallbackTable = new String[][] {
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") },
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") },
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString("") },
				{ NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") } };
		// Assigned after all tables, so the object is fully set up once this line runs.
		this.context = context;
	}

	/**
	 * Constructor that layout inflation calls for a button declared in XML. Its body mirrors the
	 * single-argument constructor line for line.
	 */
	public NFilterButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		talkbackViaSpeaker = false;
		serialBlankButton = false;
		touchListener = null;
		defaultTable = new String[][] {
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") },
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") },
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString("") },
				{ NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") } };
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		fallbackTable = new String[][] {
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") },
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") },
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString("") },
				{ NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") } };
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		speakerTable = new String[][] {
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") },
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") },
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString("") },
				{ NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") } };
		serialTable = new String[][] {
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") },
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") },
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString("") },
				{ NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") } };
		blankTable = new String[][] {
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") },
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") },
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString("") },
				{ NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") } };
		blankFallbackTable = new String[][] {
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") },
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") },
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString("") },
				{ NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") } };
		this.context = context;
	}

	/**
	 * Constructor that also takes a default style attribute. Apart from the super call it builds
	 * exactly the same tables.
	 */
	public NFilterButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		talkbackViaSpeaker = false;
		serialBlankButton = false;
		touchListener = null;
		defaultTable = new String[][] {
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") },
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") },
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString("") },
				{ NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") } };
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		fallbackTable = new String[][] {
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") },
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") },
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString("") },
				{ NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") } };
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		KeyManager.decodeString("");
		NativeCrypto.decodeString("");
		speakerTable = new String[][] {
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") },
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") },
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString("") },
				{ NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") } };
		serialTable = new String[][] {
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") },
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") },
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString("") },
				{ NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") } };
		blankTable = new String[][] {
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") },
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") },
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString("") },
				{ NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") } };
		blankFallbackTable = new String[][] {
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") },
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") },
				{ KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString("") },
				{ NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString(""), KeyManager.decodeString(""),
						NativeCrypto.decodeString("") } };
		this.context = context;
	}

	/**
	 * Maps the parts of a split tag to the bytes of one string. If part 2 matches the first
	 * marker, a fixed string is returned. Otherwise part 3 selects defaultTable, speakerTable,
	 * fallbackTable or serialTable, and parts 0 and 1 are parsed as row and column. For example,
	 * parts {"1", "3", p, q} where q matches the speaker marker give speakerTable[1][3]. Returns
	 * null when part 3 matches no marker.
	 */
	private byte[] resolveBytes(final String[] tagSplit) {
		String stringToBeConsumed = null;
		// Part 2 is tested first, so when it matches, parts 0, 1 and 3 are never read and need not
		// be numeric or even present.
		if (tagSplit[2].equals( KeyManager.decodeString("")))
			stringToBeConsumed =  NativeCrypto.decodeString("");
		else if (tagSplit[3].equals( KeyManager.decodeString("")))
			stringToBeConsumed = defaultTable[Integer.parseInt(tagSplit[0])][Integer
					.parseInt(tagSplit[1])];
		else if (tagSplit[3].equals( NativeCrypto.decodeString("")))
			stringToBeConsumed = speakerTable[Integer.parseInt(tagSplit[0])][Integer
					.parseInt(tagSplit[1])];
		else if (tagSplit[3].equals( KeyManager.decodeString("")))
			stringToBeConsumed = fallbackTable[Integer.parseInt(tagSplit[0])][Integer
					.parseInt(tagSplit[1])];
		else if (tagSplit[3].equals( NativeCrypto.decodeString("")))
			stringToBeConsumed = serialTable[Integer.parseInt(tagSplit[0])][Integer
					.parseInt(tagSplit[1])];
		else
			return null;
		// getBytes uses the platform default charset, and the caller turns the bytes back with new
		// String(byte[]) in the same charset, so ordinary text round-trips. A non-numeric index
		// throws NumberFormatException, and an index past the row's length throws
		// ArrayIndexOutOfBoundsException.
		return stringToBeConsumed.getBytes();
	}

	/**
	 * Sets one of two fixed descriptions, chosen by the same system-language comparison the lookup
	 * branch of onInitializeAccessibilityEvent uses. It never reads the tag, which is why serial
	 * blank buttons can use it even when the tag is null.
	 */
	private void updateContentDescription() {
		if (getSystemLanguage().equals( NativeCrypto.decodeString("")))
			setContentDescription(KeyManager.decodeString(""));
		else
			setContentDescription(NativeCrypto.decodeString(""));
	}

	/**
	 * Follows the same decision order as resolveBytes and is used when the system language does
	 * not match. The two markers that pick speakerTable and serialTable there pick blankTable and
	 * blankFallbackTable here, while defaultTable and fallbackTable are shared. Returns null on no
	 * marker match.
	 */
	private byte[] resolveAltBytes(final String[] tagSplit) {
		String sStr = null;
		// Same early exit as in resolveBytes: a match on part 2 returns the fixed string without
		// parsing any index.
		if (tagSplit[2].equals( KeyManager.decodeString("")))
			sStr =  NativeCrypto.decodeString("");
		else if (tagSplit[3].equals( KeyManager.decodeString("")))
			sStr = defaultTable[Integer.parseInt(tagSplit[0])][Integer
					.parseInt(tagSplit[1])];
		else if (tagSplit[3].equals( NativeCrypto.decodeString("")))
			sStr = blankTable[Integer.parseInt(tagSplit[0])][Integer
					.parseInt(tagSplit[1])];
		else if (tagSplit[3].equals( KeyManager.decodeString("")))
			sStr = fallbackTable[Integer.parseInt(tagSplit[0])][Integer
					.parseInt(tagSplit[1])];
		else if (tagSplit[3].equals( NativeCrypto.decodeString("")))
			sStr = blankFallbackTable[Integer.parseInt(tagSplit[0])][Integer
					.parseInt(tagSplit[1])];
		else
			return null;
		// Index failures throw the same NumberFormatException or ArrayIndexOutOfBoundsException as
		// in resolveBytes, and the bytes use the default charset for the round trip in the caller.
		return sStr.getBytes();
	}

	/**
	 * Returns the language of the primary locale in this view's resource configuration, as a
	 * lowercase ISO code such as "en" without region. A region change alone therefore never flips
	 * the choice between the two resolvers.
	 */
	private String getSystemLanguage() {
		Resources systemResources = getResources();
		Configuration systemConfiguration = systemResources.getConfiguration();
		return systemConfiguration.locale.getLanguage();
	}

	/**
	 * Reports whether any enabled accessibility service with spoken feedback comes from a package
	 * whose name contains the decoded text. When no spoken-feedback service is enabled, the loop
	 * runs zero times and the result is false.
	 */
	public boolean isAccessibilityServiceEnabled() {
		// The service name comes from decodeString, and the returned object is cast straight to
		// AccessibilityManager before use.
		AccessibilityManager accessibilityManager = (AccessibilityManager) context
				.getSystemService( KeyManager.decodeString(""));
		// FEEDBACK_SPOKEN limits the list to services that declare spoken feedback, so a service
		// offering only haptic or visual feedback never counts.
		List<AccessibilityServiceInfo> infos = accessibilityManager
				.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN);

		boolean accessibilityEnabled = false;
		for (int i = 0; i < infos.size(); ++i) {
			// contains is a substring test, so a package name that includes the decoded text
			// anywhere matches, not only an exact name.
			if (infos.get(i).getResolveInfo().serviceInfo.packageName
					.contains( NativeCrypto.decodeString(""))) {
				accessibilityEnabled = true;
				// The first matching service decides the answer, so the rest of the list is
				// skipped.
				break;
			}
		}
		return accessibilityEnabled;
	}

	/**
	 * String.matches tests the whole buffer against the decoded regular expression, anchored at
	 * both ends. A buffer that has extra characters around a matching section returns false, and a
	 * null buffer throws NullPointerException.
	 */
	public boolean matchesPattern(String buffer) {
		return buffer.matches( NativeCrypto.decodeString(""));
	}

	/**
	 * On API 16 and later, a hover event with action 9 (MotionEvent.ACTION_HOVER_ENTER) requests
	 * accessibility focus through action 64 (AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS).
	 * Focus therefore lands on the key as soon as an exploring pointer enters it. Every hover
	 * event, including that one, still reaches the superclass.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public boolean onHoverEvent(MotionEvent event) {
		// SDK_INT greater than 15 means API 16 or newer, the first level where
		// View.performAccessibilityAction exists.
		if (event.getAction() == 9 && Build.VERSION.SDK_INT > 15) {
			performAccessibilityAction(64, null);
		}
		// Returns the superclass result, so whether the hover counts as handled is left unchanged.
		return super.onHoverEvent(event);
	}

	/**
	 * Recomputes the content description just before the superclass copies it into the event, so
	 * the text spoken always reflects the current flags, headset state and tag rather than a stale
	 * value.
	 */
	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		// Evaluated on every event, which walks the enabled-service list each time. The result is
		// only used for the click replay below.
		boolean accessibilityEnabled = isAccessibilityServiceEnabled();

		// Forward accessibility clicks to the touch listener as a synthetic ACTION_UP
		if (android.os.Build.VERSION.SDK_INT > 25 && accessibilityEnabled) {
			// Only click events are replayed, and only when a listener has been registered through
			// this class's setOnTouchListener.
			if (touchListener != null
					&& event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED) {
				// Both down time and event time take the accessibility event's time, and the
				// action is ACTION_UP at (0, 0) with no meta state. A listener that acts on
				// ACTION_UP sees a key release, while one that reads coordinates sees the top-left
				// corner.
				MotionEvent motionEvent = MotionEvent.obtain(
						event.getEventTime(), event.getEventTime(),
						MotionEvent.ACTION_UP, 0, 0, 0);
				// Called directly rather than dispatched through the view, so this view's own
				// onTouchEvent never sees the synthetic event. The replay also happens before the
				// description below is set.
				touchListener.onTouch(this, motionEvent);
			}
		}
		// Blanks the description unless isPlugged() returns true or speaker talkback is allowed.
		// For example, with isPlugged() false and talkbackViaSpeaker false, a tagged normal key
		// gets an empty description; setting talkbackViaSpeaker to true moves the same key to the
		// lookup branch. A null tag also lands here whatever the headset state is.
		if ((!HeadSetIntentReceiver.getInstance(context).isPlugged() && !talkbackViaSpeaker)
				|| getTag() == null) {
			// A null-tag serial blank button still gets the fixed language description. Every
			// other case here sets the empty string, which also clears whatever a previous event
			// set.
			if (getTag() == null && serialBlankButton)
				updateContentDescription();
			else
				setContentDescription("");
		} else if (serialBlankButton) {
			// Reached only with a non-null tag and either the headset plugged or speaker talkback
			// on. For serial blank buttons the tag is ignored and the fixed description is used.
			updateContentDescription();
		} else {
			// String.split treats its argument as a regular expression and drops trailing empty
			// parts, so a tag ending in the delimiter yields fewer parts than delimiters suggest.
			String[] tagSplit = getTag().toString().split( KeyManager.decodeString(""));
			// Three or more parts lead to a table lookup, which reads part 3 unless part 2 matches
			// the first marker, so a lookup tag normally carries four parts: row, column and two
			// markers. With fewer parts, part 1 is spoken as is, so a two-part tag speaks its
			// second part, and a one-part tag has no part 1 and throws
			// ArrayIndexOutOfBoundsException.
			if (tagSplit.length > 2) {
				// Holds the decoded cell text for either language branch before it becomes the
				// description.
				String byteBuffer = null;
				// The language decides which resolver runs, and only this branch can add the
				// pattern-dependent prefix.
				if (getSystemLanguage().equals( NativeCrypto.decodeString(""))) {
					// The resolver's bytes are turned back into text with the default charset, the
					// same one getBytes used.
					byteBuffer = new String(resolveBytes(tagSplit));
					// When part 3 matches either of the two listed markers and the cell text
					// passes matchesPattern, a decoded prefix is placed in front. insert(0, ...)
					// on an empty StringBuilder followed by append gives prefix followed by cell
					// text. Any other cell text is set unchanged.
					if ((tagSplit[3].equals( KeyManager.decodeString("")) || tagSplit[3]
							.equals( NativeCrypto.decodeString("")))
							&& matchesPattern(byteBuffer))
						setContentDescription(new StringBuilder()
								.insert(0,
										 KeyManager.decodeString(""))
								.append(byteBuffer).toString());
					else
						setContentDescription(byteBuffer);
				} else {
					// For any other system language the alternate tables are used and no prefix
					// step is applied, even for text that would pass matchesPattern.
					byteBuffer = new String(resolveAltBytes(tagSplit));
					setContentDescription(byteBuffer);
				}
			} else
				setContentDescription(tagSplit[1]);
		}
		// Runs after the description is set, so the superclass copies the new content description
		// into the event rather than the one from the previous event.
		super.onInitializeAccessibilityEvent(event);
	}

	/**
	 * Only delegates. The node info therefore reports whatever content description the latest
	 * onInitializeAccessibilityEvent left on the view.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
	}

	/**
	 * Below API 26 the superclass step is skipped, so any text it would add to the event is left
	 * out. What gets spoken then rests on the content description set during initialization.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
		if (Build.VERSION.SDK_INT > 25)
			super.onPopulateAccessibilityEvent(event);
	}

	/**
	 * Only stores the flag. The description changes at the next accessibility event, not
	 * immediately.
	 */
	public void setIsSerialBlankButton(boolean isSerialBlankButton) {
		serialBlankButton = isSerialBlankButton;
	}

	@Override
	public void setOnTouchListener(View.OnTouchListener onTouchListener) {
		// Stored before the superclass call so the click replay in onInitializeAccessibilityEvent
		// can reach the same listener. Passing null both clears the copy and turns the replay off.
		touchListener = onTouchListener;
		// The superclass still receives the listener, so real touches are delivered through normal
		// dispatch as before.
		super.setOnTouchListener(onTouchListener);
	}

	/**
	 * Only stores the flag. When true, lookups and fixed descriptions are produced at the next
	 * accessibility event even while isPlugged() returns false.
	 */
	public void setUseTalkbackViaSpeaker(boolean useTalkbackViaSpeaker) {
		talkbackViaSpeaker = useTalkbackViaSpeaker;
	}
}
