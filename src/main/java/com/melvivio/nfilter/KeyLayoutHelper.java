/*
 * Lays out a twelve-cell keypad in which ten digits and two cells holding the value 10 are placed
 * using positions and values drawn from the key manager. needsUpdate drives setup in a fixed
 * order: license check, root container, sizes, side buttons, control buttons, then buildKeyOrder
 * feeding applyKeyLayout, which binds the digit buttons, clears any entered input and notifies
 * listeners. Entered keys live in keyStrings and valueBytes, whose first count slots are live; the
 * separate listener classes read and advance this state through the public static accessors. After
 * each change, notifyListeners sends every registered listener a fresh NFilterTO describing the
 * current input.
 */
package com.melvivio.nfilter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvivio.nfilter.command.view.NFilterOnClickListener;
import com.melvivio.nfilter.command.view.NFilterTO;
import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;
import com.melvivio.nfilter.util.SecurityHelper;

import java.util.Arrays;

/** 
 * Numeric keypad with twelve randomly arranged key buttons
 */
public class KeyLayoutHelper extends NFilterView {
	/**
	 * Holds the layout's column count, and setupControlButtons uses it directly as the width of
	 * each control button.
	 */
	private int viewWidth;
	/**
	 * Holds one string per entered key; onStop concatenates slots 0 to count-1 into the config's
	 * plain bytes.
	 */
	private String[] keyStrings = null;
	/**
	 * Holds one byte per entered key; a cleared slot is reset to 0xFF, and notifyListeners copies
	 * only the first count bytes.
	 */
	private byte[] valueBytes = null;
	/**
	 * Holds the number of keys entered, which is also the index of the next free slot in both
	 * buffers.
	 */
	private int count = 0;
	/**
	 * Sets the buffer length onDestroy allocates; listeners read it through getCapacity or
	 * getState to bound input.
	 */
	private int capacity = 64;
	/**
	 * Holds the configured override, or the layout's item size when the override is 0; each digit
	 * key is drawn as a square of this size.
	 */
	private int buttonSize;
    /**
     * Holds the config's container; every button lookup goes through it, so it must be set before
     * the layout steps run.
     */
    private ViewGroup rootGroup;
    /**
     * Serves as a scratch holder for layout params, reused and replaced for each button that is
     * sized.
     */
    private LinearLayout.LayoutParams params = null;
    /**
     * Holds the ten decoded strings that buildDummyData picks its random pieces from.
     */
    private String[] dummyStrings;
	/**
	 * When true, notifyListeners also copies the plain payload into the plain normal data field.
	 */
	private boolean useNormalData = false;
	/**
	 * Holds the Base64 form of a decoded string, placed between the header and the ciphertext
	 * unless the config omits the prefix.
	 */
	private String encodedPrefix;

	private ImageButton reBtn = null;
	private ImageButton deleteBtn = null;
	private ImageButton cancelBtn = null;
	/**
	 * Reported to listeners as the deleting flag; onStop sets it when delete mode is nonzero, and
	 * setDeleting sets it from listeners.
	 */
	private boolean deleting = false;

	/**
	 * The two constructors differ only in which decoder fills each dummy slot and the prefix.
	 */
	public KeyLayoutHelper(Context context, KeypadConfig2 config) {
		super(context, config);
		this.dummyStrings = new String[] {
				KeypadConfig2.decodeString(""), SecurityHelper.decodeString(""), KeypadConfig2.decodeString(""), SecurityHelper.decodeString(""),
				KeypadConfig2.decodeString(""), SecurityHelper.decodeString(""), KeypadConfig2.decodeString(""), SecurityHelper.decodeString(""), KeypadConfig2.decodeString(""), SecurityHelper.decodeString("")
		};
		this.encodedPrefix = NFilterUtils.base64Encode(KeypadConfig2.decodeString("").getBytes());
		// Twelve slots, matching the twelve cells built by buildKeyOrder and walked by
		// bindKeyButtons.
		this.buttons = new NFilterButton[12];
	}
	
	public KeyLayoutHelper(Context context, String name, KeypadConfig2 config) {
		super(context, name, config);
		this.dummyStrings = new String[] {
				SecurityHelper.decodeString(""), KeypadConfig2.decodeString(""), SecurityHelper.decodeString(""), KeypadConfig2.decodeString(""),
				SecurityHelper.decodeString(""), KeypadConfig2.decodeString(""), SecurityHelper.decodeString(""), KeypadConfig2.decodeString(""), SecurityHelper.decodeString(""), KeypadConfig2.decodeString("")
		};
		this.encodedPrefix = NFilterUtils.base64Encode(SecurityHelper.decodeString("").getBytes());
		this.buttons = new NFilterButton[12];

	}

	/* ************************************************************ 
	 * Accessors used by the key listeners
	/* ************************************************************ */

	public static int getCount(KeyLayoutHelper helper) {
		// These static accessors let the separate listener classes reach private state and private
		// methods.
		return helper.count;
	}

	/** Increments the entered key count and returns the previous value. */
	public static int incrementCount(KeyLayoutHelper helper) {
		// Uses post-increment, so the value returned is the slot index the new key occupies, and
		// count then grows by one.
		return helper.count++;
	}

	public static int getCapacity(KeyLayoutHelper helper) {
		return helper.capacity;
	}

	public static ViewGroup getRootGroup(KeyLayoutHelper helper) {
		return helper.rootGroup;
	}

	public static void notifyListeners(KeyLayoutHelper helper, long focus) {
		helper.notifyListeners(focus);
	}

	public static void applyKeyLayout(KeyLayoutHelper helper, int[] keyOrder) {
		helper.applyKeyLayout(keyOrder);
	}

	public static boolean setDeleting(KeyLayoutHelper helper, boolean deleting) {
		helper.deleting = deleting;
		// Returns the argument it was given, not the previous flag.
		return deleting;
	}

	public static byte[] getValueBytes(KeyLayoutHelper helper) {
		return helper.valueBytes;
	}

	public static int[] buildKeyOrder(KeyLayoutHelper helper) {
		return helper.buildKeyOrder();
	}

	public static String[] getKeyStrings(KeyLayoutHelper helper) {
		return helper.keyStrings;
	}

	/* ************************************************************ 
	 * Override method - extends NFilterView
	/* ************************************************************ */

	@Override
	public void  destroy() {
		// Requires needsUpdate to have bound the buttons first, because reBtn, deleteBtn and every
		// slot of buttons are dereferenced here.
		this.reBtn.setImageDrawable(null);
		this.reBtn.setBackgroundDrawable(null);
		this.deleteBtn.setImageDrawable(null);
		this.deleteBtn.setBackgroundDrawable(null);
		for(int i = 0, l = this.buttons.length; i < l; i++) {
			this.buttons[i].setImageDrawable(null);
			this.buttons[i].setBackgroundDrawable(null);
		}
	}

	@Override
	public void onStop() {
		// Removes the last entered key as a backspace; with count 0 there is nothing to remove, so
		// it returns before any buffer access.
		if(this.count - 1 == -1) return;
		// Example: with count 3, slot 2 is cleared, count drops to 2, and source is built from
		// slots 0 and 1.
		keyStrings[this.count - 1] = null;
		valueBytes[this.count - 1] = (byte) 0xFF;
		if(this.count > 0) {
			this.count--;
		}

		// When delete mode is nonzero, the notification below reports deleting as true.
		if(this.config.getDeleteMode() != 0) this.deleting = true;

		String source = "";
		for(int i = 0; i < this.count; i++) {
			if(!keyStrings[i].equals(null)) source += keyStrings[i];
			else NFilterLOG.i(KeypadConfig2.decodeString(""), SecurityHelper.decodeString(""));
		}

		// Lowers the key manager's counter together with count so both reflect the removal.
		this.licenseChecker.decrementCounter();
		this.config.setPlainBytes(source.getBytes());
		this.notifyListeners(0L);
	}

	@Override
	public void onDestroy() {
		// Swaps in fresh buffers of capacity entries and resets count; keyStrings and valueBytes
		// stay null until this runs.
		this.keyStrings = new String[this.capacity];
		this.valueBytes = new byte[this.capacity];
		this.count = 0;
	}

	@Override
	public void onItemBound(KeypadLayout2 keypadLayout) {
		// Runs the full layout; the boolean result of needsUpdate is dropped.
		this.needsUpdate(keypadLayout);
	}

	@Override
	public boolean needsUpdate(KeypadLayout2 keypadLayout) {
		// Without a license nothing is laid out and false is returned.
		if(!loadLicense()) return false;

		// Set root view
		this.rootGroup = (ViewGroup) this.config.getContainer();
		// A missing container is only logged, but the layout steps below dereference rootGroup, so
		// the container must exist.
		if(this.rootGroup == null) {
			NFilterLOG.i(SecurityHelper.decodeString(""), KeypadConfig2.decodeString(""));
		} else {
			// A non-clickable container also gets a transparent background.
			if(!this.containerClickable) {
				this.rootGroup.setClickable(this.containerClickable);
				if(!this.containerClickable) {
					this.rootGroup.setBackgroundColor(0);
				}
			}
			// Installs the content click listener only when the container is clickable and
			// flagSecure is set.
			if(this.containerClickable && this.flagSecure) {
				this.rootGroup.setOnClickListener(new ContentClickListener(this));
			}
		}

		// Calculate width and cell size
		this.buttonSize = this.config.getButtonSizeOverride() == 0 ? keypadLayout.getItemSize() : this.config.getButtonSizeOverride();
		this.viewWidth = keypadLayout.getColumnCount();

		// Left, right and center side buttons
		layoutSideButtons(keypadLayout);
		// Cancellation, processing delete, initialization button
		setupControlButtons();
		// Layout, figure out which is where 
		final int[] layoutArray = buildKeyOrder();
		applyKeyLayout(layoutArray);

		return true;
	}

	/* ************************************************************ 
	 * Private method
	/* ************************************************************ */

	private void layoutSideButtons(KeypadLayout2 keypadLayout) {
		// Example: with 6 columns and a size of 100, each side button is 3 wide and 80 tall, and
		// the strip is 90 tall unless a height override is set.
		int colCnt = keypadLayout.getColumnCount();
		int viewSize = config.getButtonSizeOverride() == 0 ? keypadLayout.getItemSize() : config.getButtonSizeOverride();
		int btnWidth = colCnt / 2;
		int btnHeight = viewSize - (viewSize / 5);
		ImageButton imageButton;
		RelativeLayout relativelayout;
		int id;
		
		id = this.resources.getIdentifier(SecurityHelper.decodeString(""), KeypadConfig2.decodeString(""), this.packageName); 
		relativelayout = (RelativeLayout) this.rootGroup.findViewById(id);
		// When side buttons are off, the whole strip is hidden and no side listeners are attached.
		if(!showSideButtons) {
			relativelayout.setVisibility(View.GONE);
			return;
		}
		// A disabled layout leaves the strip's params untouched; setButtonSize skips its sizing
		// for the same reason.
		if(!config.isLayoutDisabled()) {
			LinearLayout.LayoutParams params0 = (LinearLayout.LayoutParams) relativelayout.getLayoutParams();
			params0.height = config.getHeightOverride() == 0 ? btnHeight + 10 : config.getHeightOverride();
			relativelayout.setLayoutParams(params0);
		}

		
		// Left button
		id = this.resources.getIdentifier(SecurityHelper.decodeString(""), KeypadConfig2.decodeString(""), this.packageName);
		imageButton = (ImageButton) this.rootGroup.findViewById(id);
		// The left button reshuffles through ShuffleClickListener, the right uses
		// KeyboardClickListener, and the center uses ScanClickListener.
		imageButton.setOnClickListener(new ShuffleClickListener(this));
		if(config.getLeftButtonSize() == null) {
			this.setButtonSize(imageButton, btnWidth, btnHeight);
		} else {
			// A configured size string must split into at least two integer parts, width then
			// height, or parsing throws.
			String[] a = config.getLeftButtonSize().split(SecurityHelper.decodeString(""));
			this.setButtonSize(imageButton, Integer.parseInt(a[0]), Integer.parseInt(a[1]));
		}

		// Right button 
		id = this.resources.getIdentifier(KeypadConfig2.decodeString(""), SecurityHelper.decodeString(""), this.packageName);
		imageButton = (ImageButton) this.rootGroup.findViewById(id);
		imageButton.setOnClickListener(new KeyboardClickListener(this));
		if(config.getRightButtonSize() == null) {
			this.setButtonSize(imageButton, btnWidth, btnHeight);
		} else {
			String[] a = config.getRightButtonSize().split(KeypadConfig2.decodeString(""));
			this.setButtonSize(imageButton, Integer.parseInt(a[0]), Integer.parseInt(a[1]));
		}
		
		// Center button 
		id = this.resources.getIdentifier(SecurityHelper.decodeString(""), KeypadConfig2.decodeString(""), this.packageName);
		imageButton = (ImageButton) this.rootGroup.findViewById(id);
		imageButton.setOnClickListener(new ScanClickListener(this));
		if(config.getCenterButtonSize() == null) {
			this.setButtonSize(imageButton, btnWidth, btnHeight);
		} else {
			String[] a = config.getCenterButtonSize().split(SecurityHelper.decodeString(""));
			this.setButtonSize(imageButton, Integer.parseInt(a[0]), Integer.parseInt(a[1]));
		}
	}

	/**
	 * Builds the delete, re and cancel buttons, each viewWidth wide and 90% of buttonSize tall;
	 * for example, a size of 100 gives a height of 90.
	 */
	private void setupControlButtons() {
		int col = this.viewWidth;
		int id;
		int viewSize = this.buttonSize;
		int wt = col;
		int ht = viewSize - (viewSize / 10);

		// Add delete button
		id = this.resources.getIdentifier(KeypadConfig2.decodeString(""), SecurityHelper.decodeString(""), this.packageName);
		this.deleteBtn = (ImageButton) this.rootGroup.findViewById(id);
		this.deleteBtn.setContentDescription(KeypadConfig2.decodeString(""));
		this.params = (LinearLayout.LayoutParams) this.deleteBtn.getLayoutParams();
		this.params.width = wt;
		this.params.height = ht;
		this.deleteBtn.setLayoutParams(this.params);
		// The delete button gets click, long-click and touch listeners, so press-and-hold and tap
		// are handled separately.
		this.deleteBtn.setOnClickListener(new BackspaceStopClickListener(this));
		this.deleteBtn.setOnLongClickListener(new KeyboardLongClickListener(this));
		this.deleteBtn.setOnTouchListener(new DeleteTouchListener(this));

		// Add new data button
		id = this.resources.getIdentifier(SecurityHelper.decodeString(""),KeypadConfig2.decodeString(""), this.packageName);
		this.reBtn = (ImageButton) this.rootGroup.findViewById(id);
		this.reBtn.setContentDescription(SecurityHelper.decodeString(""));
		this.params = (LinearLayout.LayoutParams) this.reBtn.getLayoutParams();
		this.params.width = wt;
		this.params.height = ht;
		this.reBtn.setLayoutParams(this.params);
		this.reBtn.setOnClickListener(new ToggleLayoutClickListener(this));

		// Initialization button
		id = this.resources.getIdentifier(KeypadConfig2.decodeString(""), SecurityHelper.decodeString(""), this.packageName);
		this.cancelBtn = (ImageButton) this.rootGroup.findViewById(id);
		this.cancelBtn.setContentDescription(KeypadConfig2.decodeString(""));
		this.params = (LinearLayout.LayoutParams) this.cancelBtn.getLayoutParams();
		this.params.width = wt;
		this.params.height = ht;
		this.cancelBtn.setLayoutParams(this.params);
		this.cancelBtn.setOnClickListener(new ClearClickListener(this));
		// Hides the cancel button when the configured clear text equals the decoded marker;
		// getClearText must not be null here.
		if(this.config.getClearText().equals(SecurityHelper.decodeString(""))) {
			this.cancelBtn.setVisibility(View.GONE);
		}
	}

	/** Builds a dummy string of the given number of randomly picked parts. */
	private String buildDummyData(int length) {
		// Concatenates length random pieces of dummyStrings; a length of 0 returns an empty
		// string.
		String dummy = "";
		for(int i = 0; i < length; i++) {
			int index = (int) (Math.random() * (double) (this.dummyStrings.length - 1));
			if(dummy.equals("")) dummy = this.dummyStrings[index];
			else dummy += this.dummyStrings[index];
		}
		return dummy;
	}

	/** Sends the current input state to every registered listener. */
	private void notifyListeners(long focus) {
		// Builds a new NFilterTO for each listener, so listeners do not share a transfer object.
		for(int i = 0, size = this.listeners.size(); i < size; i++) {
			NFilterOnClickListener listener = this.listeners.elementAt(i);
			NFilterTO to = new NFilterTO();
			to.setFieldName(this.config.getFieldName());
			to.setKeyPadType(-2515736638855147762L);
			to.setFocus(focus);
			// Three cases: count > 0 with focus 0 sends the full payload; count > 0 with any other
			// focus sends only name, type and focus; count 0 sends cleared fields.
			if(this.count > 0) {
				if(focus == 0L) {
					// Copies only the live prefix of valueBytes, so stale 0xFF slots past count
					// are excluded.
					byte[] data = new byte[this.count];
					for(int j = 0; j < this.count; j++) {
						data[j] = this.valueBytes[j];
					}
					// Passes the copied bytes through NFilterUtils decrypt and then encryptBase64,
					// and reports the result as plain data of length count.
					String plain = NFilterUtils.getInstance().encryptBase64(NFilterUtils.getInstance().decrypt(data));
					to.setPlainData(plain);
					to.setPlainLength(this.count);
					if(this.useNormalData) to.setPlainNormalData(plain);
					to.setDeleting(this.deleting);
					// The encrypted payload comes from the key manager using the config's public
					// key; encData is the header, then the optional prefix, then this ciphertext.
					String encrypted = this.licenseChecker.encrypt(this.config.getPublicKey());
					if(this.config.isPrefixOmitted()) {
						to.setEncData(this.licenseChecker.getHeader() + encrypted);
					} else {
						to.setEncData(this.licenseChecker.getHeader() + this.encodedPrefix + encrypted);
						NFilterLOG.i(SecurityHelper.decodeString(""), KeypadConfig2.decodeString("") + this.licenseChecker.getHeader());
						String tag = SecurityHelper.decodeString("");
						String label = KeypadConfig2.decodeString("");
						NFilterUtils.getInstance();
						NFilterLOG.i(tag, label + new String(NFilterUtils.base64Decode(this.encodedPrefix)));
						NFilterLOG.i(SecurityHelper.decodeString(""), KeypadConfig2.decodeString("") + encrypted);
					}
					// The dummy data has one random piece per entered key.
					to.setDummyData(this.buildDummyData(this.count));
				}
			} else {
				to.setPlainData(null);
				to.setEncData("");
				to.setDummyData("");
				to.setPlainLength(0);
			}
			listener.onNFilterClick(to);
		}
	}

	private void setButtonSize(ImageButton imageButton, int a, int b) {
		// The button's params must be RelativeLayout params; a disabled layout keeps them as they
		// are.
		if(config.isLayoutDisabled()) return;

		RelativeLayout.LayoutParams relativeparams = (RelativeLayout.LayoutParams) imageButton.getLayoutParams();
		relativeparams.width = a;
		relativeparams.height = b;
		imageButton.setLayoutParams(relativeparams);
	}

	private int[] buildKeyOrder() {
		// Cells at the drawn positions get 10, and the others take 1 to 9, then 0, in order;
		// example: positions {3, 10} give [1,2,3,10,4,5,6,7,8,9,10,0].
		final int[] numberOrder = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 0 };
		final int limitID = 2;
		// Relies on exactly two distinct positions within 0 to 11; otherwise numberOrder would be
		// over- or under-consumed.
		final int[] pos = randomSortedPositions(limitID, 12);
		final int[] keyLayout = new int[12];
		for(int i = 0, j = 0, k = 0; i < 12; i++) {
			if(i == pos[j]) { j++; keyLayout[i] = 10; if(j ==  pos.length) j = 0; }
			else { keyLayout[i] = numberOrder[k]; k++; }
        }
		return keyLayout;
	}

	/** Produces a sorted integer array of positions taken from the key manager.
	 * @param minimum Lower bound passed (minus one) to the key manager
	 * @param maximum Upper bound passed (minus one) to the key manager
	 * @return Sorted integer array of the returned positions
	 */
	private int[] randomSortedPositions(int minimum, int maximum) {
		// The bounds are passed minus one, so a call with (2, 12) asks for (1, 11).
		byte[] data = this.licenseChecker.getKeyGapString(minimum - 1, maximum - 1);
		int[] randomArray = new int[data.length];
		for(int i = 0; i < data.length; i++) {
			// Masking with 0xFF reads each byte as unsigned 0 to 255 rather than a negative int.
			randomArray[i] = (int) (data[i] & 0xFF);
		}
		// Sorting ascending lets the single pass in buildKeyOrder meet the positions in cell
		// order.
		Arrays.sort(randomArray);
		return randomArray;
    }

	/* ************************************************************ 
	 * Divide key data
	/* ************************************************************ */

	/** Reads ten random values from the key manager, recreating it up to five times if none are returned.
	 * @return Integer array of ten values
	 */
	private int[] generateKeyValues() {
		// Defaults to all zeros, which is what is returned if all five retries fail.
		final int[] output = new int[10];
		final byte[] values = this.licenseChecker.getPermutationSafe(10);

		if(values == null) {
			boolean flag = false;
			for(int i = 0; i < 5; i++) {
					// Each retry replaces licenseChecker itself, so later encryption and counting
					// use the new manager.
					licenseChecker = new KeyManager(activity);
					byte[] result = licenseChecker.getPermutationSafe(10);
					if(result != null) {
						// The key manager must return at most ten bytes, because output has ten
						// slots.
						for(int j = 0; j < result.length; j++) {
							output[j] = (int) (result[j] & 0xFF);
						}
						flag = true;
						break;
					}
			}
			if(flag) return output;
		} else  {
			for(int i = 0; i < values.length; i++) {
				output[i] = (int) (values[i] & 0xFF);
			}
		}

		return output;
	}

	private void applyKeyLayout(int[] keyOrder) {
		// A null order leaves the current layout and input in place.
		if(keyOrder == null) return;

		int[] values = this.generateKeyValues();
		// Rebinding happens before the input is cleared, so a reshuffle discards anything already
		// typed.
		this.bindKeyButtons(keyOrder, values);

		// Clear entered values
		for(int i = 0; i < this.count; i++) {
			this.keyStrings[i] = null;
			this.valueBytes[i] = (byte) 0xFF;
		}

		this.count = 0;
		// With count now 0, listeners receive the cleared payload.
		this.notifyListeners(0L);
	}

	/** Assigns images and click listeners to the key buttons and displays them on the view
	 * @param keyOrder Key placed on each button
	 * @param values Values handed to the key listeners
	 */
	private void bindKeyButtons(int[] keyOrder, int[] values) {
		NFilterLOG.i(KeypadConfig2.decodeString(""), SecurityHelper.decodeString(""));
		
		int imageID, buttonID;
		String resIdentifier = KeypadConfig2.decodeString("");
		// Image names are the prefix plus the key value, and button IDs are the prefix plus i+1,
		// so cells are numbered from 1 in resources.
		for(int i = 0; i < 12; i++) {
			imageID = this.resources.getIdentifier(resIdentifier + keyOrder[i],
					SecurityHelper.decodeString(""), this.packageName);
			NFilterLOG.i(KeypadConfig2.decodeString(""), SecurityHelper.decodeString("") + resIdentifier + keyOrder[i]);
			// A key with no matching image resource gets a hidden, disabled button with a fallback
			// drawable and no digit listener.
			if(imageID <= 0) {
				buttonID = this.resources.getIdentifier(KeypadConfig2.decodeString("") + (i + 1),
						SecurityHelper.decodeString(""), this.packageName);
				this.buttons[i] = (NFilterButton) this.rootGroup.findViewById(buttonID);
				this.buttons[i].setVisibility(View.INVISIBLE);
				this.buttons[i].setEnabled (false);
				this.buttons[i].setImageDrawable(this.resources.getDrawable(this.resources.getIdentifier
						(resIdentifier + KeypadConfig2.decodeString(""), SecurityHelper.decodeString(""), this.packageName)));
				NFilterLOG.i(KeypadConfig2.decodeString(""), SecurityHelper.decodeString(""));
			} else {
				buttonID = this.resources.getIdentifier(KeypadConfig2.decodeString("") + (i + 1),
						SecurityHelper.decodeString(""), this.packageName);
				this.buttons[i] = (NFilterButton) this.rootGroup.findViewById(buttonID);
				this.buttons[i].setVisibility(View.VISIBLE);
				this.buttons[i].setEnabled (true);
				// Exposes the digit as the content description, and the tag stores the cell index
				// i.
				this.buttons[i].setContentDescription(String.valueOf(keyOrder[i]));
				NFilterLOG.i(KeypadConfig2.decodeString(""), SecurityHelper.decodeString(""));
				this.buttons[i].setTag(i);
				NFilterLOG.i(KeypadConfig2.decodeString(""), SecurityHelper.decodeString("") + i);
				if(this.buttons[i] == null) {
					NFilterLOG.i(KeypadConfig2.decodeString(""), SecurityHelper.decodeString(""));
				}
				// Every button's listener receives the same keyOrder and values arrays, and it can
				// use the tag to find its cell.
				this.buttons[i].setOnClickListener(new DigitClickListener(this, keyOrder, values));
			}
    			
			params = (LinearLayout.LayoutParams) this.buttons[i].getLayoutParams();
			// Digit keys are square, with both sides equal to buttonSize.
			params.width = params.height = this.buttonSize;
			this.buttons[i].setLayoutParams(params);
		
			// A drawable or background failure is logged, and the loop continues with the next
			// key.
			try {
				if(imageID > 0) this.buttons[i].setImageDrawable(this.resources.getDrawable(imageID));
				if(this.config.getKeyBackgroundRes()!= null) {
					NFilterLOG.i(KeypadConfig2.decodeString(""), SecurityHelper.decodeString("") + this.config.getKeyBackgroundRes());
					int backgroundID = this.resources.getIdentifier(this.config.getKeyBackgroundRes(), KeypadConfig2.decodeString(""),
							this.packageName);
					// An identifier of 0 means the resource was not found, so the default
					// background stays.
					if(backgroundID != 0) this.buttons[i].setBackgroundResource(backgroundID);
				}
			} catch(Exception e) {
				Log.i(SecurityHelper.decodeString(""), KeypadConfig2.decodeString("") + e);
				NFilterLOG.i(SecurityHelper.decodeString(""), KeypadConfig2.decodeString("") + i);
			}
		}
	}

	/* Fields and accessors the key listeners use */
	public boolean containerClickable = false;
	public boolean showSideButtons = true;
	/**
	 * Field initializers run after the superclass constructor returns, so this captures the config
	 * that constructor stored.
	 */
	public KeypadConfig2 keypad = this.config;
	public KeyManager random = null;

	@Override
	public boolean loadLicense() {
		boolean loaded = super.loadLicense();
		// Mirrors licenseChecker after each license load; generateKeyValues later replaces
		// licenseChecker without updating this field.
		this.random = this.licenseChecker;
		return loaded;
	}

	/**
	 * These are aliases of the accessors above: getState returns capacity, getIndex returns count,
	 * advance post-increments count, and the rest forward to the matching methods.
	 */
	public static int getState(KeyLayoutHelper helper) { return helper.capacity; }
	public static int getIndex(KeyLayoutHelper helper) { return helper.count; }
	public static int advance(KeyLayoutHelper helper) { return helper.count++; }
	public static byte[] getEncryptedKeys(KeyLayoutHelper helper) { return helper.valueBytes; }
	public static boolean setBusy(KeyLayoutHelper helper, boolean deleting) { return setDeleting(helper, deleting); }
	public static void setState(KeyLayoutHelper helper, long focus) { helper.notifyListeners(focus); }
	public static void updateKeys(KeyLayoutHelper helper, long focus) { helper.notifyListeners(focus); }
	public static int[] currentMode(KeyLayoutHelper helper) { return helper.buildKeyOrder(); }
	public static void switchLayout(KeyLayoutHelper helper, int[] keyOrder) { helper.applyKeyLayout(keyOrder); }
}
