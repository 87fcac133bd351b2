/*
 * Implements a ten-digit PIN keypad view that records each key press as an encrypted byte plus a
 * digit string, and reports the current input to registered listeners as NFilterTO objects.
 * needsUpdate drives setup: after loadLicense succeeds it resolves the container, sizes the top
 * bar and special buttons through layoutButtons and bindSpecialButtons, then takes a ten-entry
 * permutation from generateShuffledKeys and passes it to populateButtons to set key images, tags
 * and listeners. Key presses come back from the listener classes through the static bridges into
 * onKeyClicked, onStop removes the last entry, and onDestroy, release and destroy clear state.
 * inputCount indexes digitStrings, encBytes and charBuffer, all sized by config.getMaxLength(),
 * while licenseChecker supplies random bytes, digit arrays and permutations and is rebuilt when a
 * permutation cannot be obtained.
 */
package com.melvivio.nfilter;

import android.content.Context;
import android.util.Log;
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

public class NFilterKeypadView extends NFilterView {
    /**
     * One entry per entered position: the shuffled digit array, joined as text, that onKeyClicked
     * builds for that press; the first inputCount entries, concatenated, become the config's input
     * data.
     */
    private String[] digitStrings = null;
    /**
     * One byte per entered position, taken from the encryption result at index inputCount;
     * deletion and reset set a slot to -1, release sets it to 0, and notifyListeners copies the
     * first inputCount bytes.
     */
    private byte[] encBytes = null;
    /**
     * Sized like the other buffers; in this class it is only written by onStop, which zeroes the
     * slot being removed.
     */
    private char[] charBuffer = null;

    /**
     * Gates setPlainNormalData in notifyListeners.
     */
    private boolean normalDataEnabled;
    /**
     * Base64 text placed between the public key text and the signature in the enc data, unless the
     * config asks to skip it.
     */
    private String encPrefix;
    /**
     * Gates setPlainData, which carries the Base64 of the copied encBytes.
     */
    private boolean plainDataEnabled;
    private boolean talkbackViaSpeaker;

    /**
     * Number of digits entered, from 0 up to pinLength; onKeyClicked returns early once it equals
     * pinLength.
     */
    private int inputCount = 0;
    /**
     * The 64 is replaced in both constructors by config.getMaxLength().
     */
    private int pinLength = 64;
    /**
     * Set by onStop when the config's delete mode is non-zero, cleared by the next key click, and
     * sent to listeners through setDeleting.
     */
    private boolean deleting;
    /**
     * Chooses how setKeyImages places digits and tags and how onKeyClicked turns a tag into a
     * value.
     */
    private boolean shuffled;

    private ImageButton deleteButton;
    private ImageButton enterButton;

    private LinearLayout container;

    /**
     * Pixel height applied to every key and special button; needsUpdate replaces the 50 with the
     * key height or the layout item size before any button is sized.
     */
    private int buttonHeight = 50;
    private LinearLayout.LayoutParams lastLayoutParams = null;
    private Button confirmButton;
    /**
     * Starts at -1 and is read or written only through the static getLastIndex and setLastIndex.
     */
    private int lastIndex;
    /**
     * Drawable id resolved from label in setKeyImages; 0 means no background is applied to the
     * keys.
     */
    private int backgroundRes;

    /**
     * Builds the keypad for the default layout; the buffers are sized here, so the maximum length
     * can't change without rebuilding the view.
     */
    public NFilterKeypadView(Context context, KeypadConfig2 config) {
        super(context, config);

        ViewRecycler.decodeString("");
        ProcessChecker.decodeString("");
        ViewRecycler.decodeString("");
        ProcessChecker.decodeString("");
        ViewRecycler.decodeString("");
        ProcessChecker.decodeString("");
        ViewRecycler.decodeString("");
        ProcessChecker.decodeString("");
        ViewRecycler.decodeString("");
        ProcessChecker.decodeString("");

        this.deleting = false;
        this.normalDataEnabled = false;
        this.shuffled = false;
        // Computed once per instance and reused by every notifyListeners call.
        this.encPrefix = NFilterUtils.base64Encode(ViewRecycler.decodeString("").getBytes());
        this.plainDataEnabled = false;
        this.talkbackViaSpeaker = false;
        this.deleteButton = null;
        this.enterButton = null;
        this.lastIndex = -1;
        this.backgroundRes = 0;

        // A maximum length of 0 gives empty buffers, and onKeyClicked then returns at once because
        // pinLength equals inputCount at 0.
        int length = config.getMaxLength();
        this.pinLength = length;

        // Ten slots, one per digit key, filled lazily by setKeyImages.
        this.buttons = new ImageButton[10];

        this.digitStrings = new String[length];
        this.encBytes = new byte[length];
        this.charBuffer = new char[length];

        this.normalDataEnabled = config.isNormalDataEnabled();
        this.plainDataEnabled = config.isPlainDataEnabled();
        this.shuffled = config.isShuffleMode();
        this.talkbackViaSpeaker = config.isTalkbackViaSpeaker();
    }

    /**
     * Same setup as the first constructor, but the superclass is given a custom layout id.
     */
    public NFilterKeypadView(Context context, String customLayoutId, KeypadConfig2 config) {
        super(context, customLayoutId, config);
        ProcessChecker.decodeString("");
        ViewRecycler.decodeString("");
        ProcessChecker.decodeString("");
        ViewRecycler.decodeString("");
        ProcessChecker.decodeString("");
        ViewRecycler.decodeString("");
        ProcessChecker.decodeString("");
        ViewRecycler.decodeString("");
        ProcessChecker.decodeString("");
        ViewRecycler.decodeString("");

        this.deleting = false;
        this.normalDataEnabled = false;
        this.shuffled = false;
        this.encPrefix = NFilterUtils.base64Encode(ProcessChecker.decodeString("").getBytes());
        this.plainDataEnabled = false;
        this.talkbackViaSpeaker = false;
        this.deleteButton = null;
        this.enterButton = null;
        this.lastIndex = -1;
        this.backgroundRes = 0;

        int length = config.getMaxLength();
        this.pinLength = length;

        this.buttons = new ImageButton[10];

        this.digitStrings = new String[length];
        this.encBytes = new byte[length];
        this.charBuffer = new char[length];

        this.normalDataEnabled = config.isNormalDataEnabled();
        this.plainDataEnabled = config.isPlainDataEnabled();
        this.shuffled = config.isShuffleMode();
        this.talkbackViaSpeaker = config.isTalkbackViaSpeaker();
    }

    /**
     * Sizes the top bar and wires its three optional buttons; when the top layout is hidden it
     * hides the bar and binds none of them.
     */
    private void layoutButtons(KeypadLayout2 layout) {
        int columnCount = layout.getColumnCount();
        int itemSize;
        // A configured key height of 0 means the layout's item size is used instead.
        if (this.config.getKeyHeight() == 0)
            itemSize = layout.getItemSize();
        else
            itemSize = this.config.getKeyHeight();

        // Integer division, so 4 or 5 columns both give 2; default top buttons get width halfCols
        // and height itemSize - 10, e.g. setButtonSize(btn, 2, 50) for 4 columns and an item size
        // of 60.
        int halfCols = (int)(columnCount / 2);
        int size1 = itemSize - 10;

        RelativeLayout fcContainer = null;
        if (this.config.usesOwnLayout()) {
            // With its own layout the view searches itself, otherwise it searches the container
            // set by needsUpdate, so needsUpdate must assign container before this runs.
            fcContainer = (RelativeLayout) this.findViewById(this.resources.getIdentifier(ViewRecycler.decodeString(""), ProcessChecker.decodeString(""), this.packageName));
        } else {
            fcContainer = (RelativeLayout) this.container.findViewById(this.resources.getIdentifier(ViewRecycler.decodeString(""), ProcessChecker.decodeString(""), this.packageName));
        }

        if (!this.topLayoutVisible) {
            // 8 is View.GONE; returning here leaves the top, clear and close buttons without
            // listeners.
            fcContainer.setVisibility(8);
            return;
        }

        // Fixed-size mode keeps the bar's layout height; otherwise the height is the configured
        // top height, or twice the status bar height when that is 0, e.g. 24 gives 48.
        if (!this.config.isFixedSize()) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) fcContainer.getLayoutParams();
            int h;
            // useActivity only picks whether the activity or the context is used to read the
            // status bar height.
            if (this.useActivity) {
                if (this.config.getTopLayoutHeight() != 0) {
                    h = this.config.getTopLayoutHeight();
                } else {
                    int statusBarHeight = NFilterUtils.getStatusBarHeight(this.activity);
                    h = statusBarHeight * 2;
                }
            } else {
                if (this.config.getTopLayoutHeight() != 0) {
                    h = this.config.getTopLayoutHeight();
                } else {
                    int statusBarHeight = NFilterUtils.getStatusBarHeight(this.context);
                    h = statusBarHeight * 2;
                }
            }
            lp.height = h;
            fcContainer.setLayoutParams(lp);
        }

        ImageButton btn = null;
        if (this.config.usesOwnLayout()) {
            btn = (ImageButton) this.findViewById(this.resources.getIdentifier(ViewRecycler.decodeString(""), ProcessChecker.decodeString(""), this.packageName));
        } else {
            btn = (ImageButton) this.container.findViewById(this.resources.getIdentifier(ViewRecycler.decodeString(""), ProcessChecker.decodeString(""), this.packageName));
        }
        if (btn != null) {
            btn.setOnClickListener(new EventClickHandler(this));
            if (this.config.getTopButtonSize() == null) {
                this.setButtonSize(btn, halfCols, size1);
            } else {
                // The size text is split on a pattern into width and height; non-numeric parts
                // throw NumberFormatException and fewer than two parts throw
                // ArrayIndexOutOfBoundsException.
                String[] sizes = this.config.getTopButtonSize().split(ViewRecycler.decodeString(""));
                int w = Integer.parseInt(sizes[0]);
                this.setButtonSize(btn, w, Integer.parseInt(sizes[1]));
            }
        }

        ImageButton clearBtn = null;
        if (this.config.usesOwnLayout()) {
            clearBtn = (ImageButton) this.findViewById(this.resources.getIdentifier(ProcessChecker.decodeString(""), ViewRecycler.decodeString(""), this.packageName));
        } else {
            clearBtn = (ImageButton) this.container.findViewById(this.resources.getIdentifier(ProcessChecker.decodeString(""), ViewRecycler.decodeString(""), this.packageName));
        }

        if (clearBtn != null) {
            // Only NullPointerException is caught here, so a bad clear-button size string still
            // propagates.
            try {
                clearBtn.setOnClickListener(new ActionClickListener(this));
                if (this.config.getClearButtonSize() == null) {
                    this.setButtonSize(clearBtn, halfCols, size1);
                } else {
                    String[] sizes = this.config.getClearButtonSize().split(ProcessChecker.decodeString(""));
                    int w = Integer.parseInt(sizes[0]);
                    this.setButtonSize(clearBtn, w, Integer.parseInt(sizes[1]));
                }
            } catch (NullPointerException ignored) {
            }
        }

        ImageButton closeBtn = null;
        if (this.config.usesOwnLayout()) {
            closeBtn = (ImageButton) this.findViewById(this.resources.getIdentifier(ViewRecycler.decodeString(""), ProcessChecker.decodeString(""), this.packageName));
        } else {
            closeBtn = (ImageButton) this.container.findViewById(this.resources.getIdentifier(ViewRecycler.decodeString(""), ProcessChecker.decodeString(""), this.packageName));
        }
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new FieldClickListener(this));
            if (this.config.getCloseButtonSize() == null) {
                this.setButtonSize(closeBtn, halfCols, size1);
            } else {
                String[] sizes = this.config.getCloseButtonSize().split(ViewRecycler.decodeString(""));
                int w = Integer.parseInt(sizes[0]);
                this.setButtonSize(closeBtn, w, Integer.parseInt(sizes[1]));
            }
        }
    }

    /**
     * Finds the enter, delete and confirm buttons, and for each one found sets an accessibility
     * description by system language, sound effects, height, images and click handling; any of
     * them may be absent.
     */
    private void bindSpecialButtons() {
        // enter button
        ImageButton enterBtn = null;
        if (this.config.usesOwnLayout()) {
            enterBtn = (ImageButton) this.findViewByName(ProcessChecker.decodeString(""));
        } else {
            enterBtn = (ImageButton) this.container.findViewById(this.resources.getIdentifier(ProcessChecker.decodeString(""), ViewRecycler.decodeString(""), this.packageName));
        }
        this.enterButton = enterBtn;

        if (this.enterButton != null) {
            String lang = NFilterUtils.getInstance().getSystemLanguage(this.context);
            String aria;
            // The system language picks one of two content descriptions for screen readers.
            if (lang.equals(ViewRecycler.decodeString("")))
                aria = ProcessChecker.decodeString("");
            else
                aria = ViewRecycler.decodeString("");
            this.enterButton.setContentDescription(aria);
            this.enterButton.setSoundEffectsEnabled(!this.config.isSoundEffectsDisabled());

            // Index 0 of the enter images is the foreground drawable and index 1 the background;
            // an id of 0 or less leaves the layout's own drawable.
            int res = this.getIdentifier(this.config.getEnterButtonImages()[0], ResourceIds.DRAWABLE);
            if (res > 0) this.enterButton.setImageResource(res);
            res = this.getIdentifier(this.config.getEnterButtonImages()[1], ResourceIds.DRAWABLE);
            if (res > 0) this.enterButton.setBackgroundResource(res);

            // The cast requires the button's parent to be a LinearLayout; another parent type
            // throws ClassCastException.
            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) this.enterButton.getLayoutParams();
            lp2.height = this.buttonHeight;
            this.enterButton.setLayoutParams(lp2);

            // Enter gets click, long-click and touch handlers, each holding this view.
            this.enterButton.setOnClickListener(new PrimaryClickListener(this));
            this.enterButton.setOnLongClickListener(new HostLongClickListener(this));
            this.enterButton.setOnTouchListener(new FcTouchListener(this));
        }

        // delete button
        ImageButton delBtn = null;
        if (this.config.usesOwnLayout()) {
            delBtn = (ImageButton) this.findViewByName(ProcessChecker.decodeString(""));
        } else {
            delBtn = (ImageButton) this.container.findViewById(this.resources.getIdentifier(ProcessChecker.decodeString(""), ViewRecycler.decodeString(""), this.packageName));
        }
        this.deleteButton = delBtn;

        if (this.deleteButton != null) {
            String lang = NFilterUtils.getInstance().getSystemLanguage(this.context);
            String aria;
            if (lang.equals(ViewRecycler.decodeString("")))
                aria = ProcessChecker.decodeString("");
            else
                aria = ViewRecycler.decodeString("");
            this.deleteButton.setContentDescription(aria);
            this.deleteButton.setSoundEffectsEnabled(!this.config.isSoundEffectsDisabled());

            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) this.deleteButton.getLayoutParams();
            lp2.height = this.buttonHeight;
            this.deleteButton.setLayoutParams(lp2);

            // Delete images use the same index rule as enter: 0 for the image, 1 for the
            // background.
            int res = this.getIdentifier(this.config.getDeleteButtonImages()[0], ResourceIds.DRAWABLE);
            if (res > 0) this.deleteButton.setImageResource(res);
            res = this.getIdentifier(this.config.getDeleteButtonImages()[1], ResourceIds.DRAWABLE);
            if (res > 0) this.deleteButton.setBackgroundResource(res);

            this.deleteButton.setOnClickListener(new ToggleClickListener(this));
        }

        // confirm button
        Button confirmBtn = null;
        if (this.config.usesOwnLayout()) {
            confirmBtn = (Button) this.findViewByName(ProcessChecker.decodeString(""));
        } else {
            confirmBtn = (Button) this.container.findViewById(this.resources.getIdentifier(ProcessChecker.decodeString(""), ViewRecycler.decodeString(""), this.packageName));
        }
        this.confirmButton = confirmBtn;

        if (this.confirmButton != null) {
            String lang = NFilterUtils.getInstance().getSystemLanguage(this.context);
            String aria;
            if (lang.equals(ViewRecycler.decodeString("")))
                aria = ProcessChecker.decodeString("");
            else
                aria = ViewRecycler.decodeString("");
            this.confirmButton.setContentDescription(aria);

            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) this.confirmButton.getLayoutParams();
            lp2.height = this.buttonHeight;
            this.confirmButton.setLayoutParams(lp2);

            this.confirmButton.setSoundEffectsEnabled(!this.config.isSoundEffectsDisabled());

            // The confirm button reuses the delete-button image entries: index 0 becomes its text
            // when non-empty, index 1 its background.
            if (this.config.getDeleteButtonImages()[0] != null && !this.config.getDeleteButtonImages()[0].equals("")) {
                this.confirmButton.setText(this.config.getDeleteButtonImages()[0]);
            }

            int res = this.getIdentifier(this.config.getDeleteButtonImages()[1], ResourceIds.DRAWABLE);
            if (res > 0) this.confirmButton.setBackgroundResource(res);

            this.confirmButton.setOnClickListener(new ToggleClickListener3(this));
        }
    }

    /**
     * Linear search returning the first position holding value, or -1 when absent; e.g. 7 in {3,
     * 7, 7} gives 1. The comparison unboxes value, so a null Integer throws.
     */
    private int indexOf(Integer value, int[] array) {
        String tag = ProcessChecker.decodeString("");
        String msg = ViewRecycler.decodeString("");
        NFilterLOG.i(tag, msg);

        int i;
        for (i = 0; i < array.length; i++) {
            if (value == array[i]) {
                break;
            }
        }
        if (i >= array.length) i = -1;

        NFilterLOG.i(ProcessChecker.decodeString(""), ViewRecycler.decodeString(""));
        return i;
    }

    /**
     * Builds a key tag of displayIndex, a separator from decodeString, then actualValue;
     * getTagValue gives back the first part.
     */
    private String makeTag(int displayIndex, int actualValue) {
        return displayIndex + ViewRecycler.decodeString("") + actualValue;
    }

    private String getTagValue(View v) {
        // split reads the separator as a regular expression, and parts[0] is the text before its
        // first match; a view without a tag throws NullPointerException here.
        String tag = v.getTag().toString().trim();
        String[] parts = tag.split(ViewRecycler.decodeString(""));
        return parts[0];
    }

    // Picks the characters of source at the first positions of a random permutation.
    private String permuteChars(String source, int length) {
        // The permutation is sized by pinLength, so length must not exceed pinLength and every
        // used permutation value must be a valid index into source, or charAt or the array access
        // throws.
        char[] chars = new char[length];
        int[] perm = NFilterUtils.getInstance().permutation(this.pinLength);
        for (int i = 0; i < length; i++) {
            chars[i] = source.charAt(perm[i]);
        }
        return new String(chars);
    }

    /**
     * Sends a fresh NFilterTO to each registered listener; with no input the object carries empty
     * data, with input and focus 0 it carries decrypted, re-encrypted and signed forms of the
     * input, and with another focus only field name, type and focus are set.
     */
    private void notifyListeners(long focus) {
        int count = this.listeners.size();

        for (int i = 0; i < count; i++) {
            NFilterOnClickListener listener = this.listeners.elementAt(i);
            // A new object per listener, so the decryption and AES work below is repeated once for
            // each listener.
            NFilterTO data = new NFilterTO();

            data.setFieldName(this.config.getFieldName());
            // The same constant key-pad type is set on every object sent from this view.
            long kt = -2516352365369848050L;
            data.setKeyPadType(kt);
            data.setFocus(focus);

            int inputLen = this.inputCount;
            // Empty input reports null plain data, empty enc and dummy text and length 0.
            if (inputLen <= 0) {
                data.setPlainData(null);
                data.setEncData("");
                data.setPlainLength(0);
                data.setDummyData("");
            } else if (focus == 0L) {
                // Copies exactly inputCount bytes so unused buffer slots are not decrypted.
                byte[] rawPlain = new byte[inputLen];
                int idx = 0;
                while (idx < this.inputCount) {
                    rawPlain[idx] = this.encBytes[idx];
                    idx++;
                }
                byte[] decrypted = NFilterUtils.getInstance().decrypt(rawPlain);
                String normalData = NFilterUtils.getInstance().encryptBase64(decrypted);

                String aesEnc = "";
                // If AES fails the stack trace is printed, AESEncData stays unset and aesEnc stays
                // empty, which still feeds the hash used for the dummy data.
                try {
                    AesCipher aes = AesCipher.getInstance();
                    aesEnc = aes.encrypt(this.deriveKey(this.licenseChecker.getKeyMaterial()), decrypted);
                    data.setAESEncData(aesEnc);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (this.plainDataEnabled) {
                    data.setPlainData(NFilterUtils.base64Encode(rawPlain));
                }

                data.setPlainLength(this.inputCount);
                if (this.normalDataEnabled) {
                    data.setPlainNormalData(normalData);
                }

                data.setDeleting(this.deleting);

                // The signature depends only on the server key from the config, not on the entered
                // digits.
                String signature = this.licenseChecker.encryptToBase64(this.config.getServerKey());

                // The enc data is the public key text followed by the signature, with encPrefix
                // between them unless skipEncPrefix is set.
                if (this.config.skipEncPrefix()) {
                    String combined = this.licenseChecker.getPublicKeyText() + signature;
                    data.setEncData(combined);
                    NFilterLOG.i(ViewRecycler.decodeString(""), ProcessChecker.decodeString("") + this.licenseChecker.getPublicKeyText());
                } else {
                    String combined = this.licenseChecker.getPublicKeyText() + this.encPrefix + signature;
                    data.setEncData(combined);
                    NFilterLOG.i(ViewRecycler.decodeString(""), ProcessChecker.decodeString("") + this.licenseChecker.getPublicKeyText());
                    NFilterLOG.i(ViewRecycler.decodeString(""), ProcessChecker.decodeString("") + new String(NFilterUtils.base64Decode(this.encPrefix)));
                    NFilterLOG.i(ViewRecycler.decodeString(""), ProcessChecker.decodeString("") + signature);
                }

                // Dummy data has one character per entered digit, drawn from the SHA-256 text of
                // the AES result at positions from a random permutation, so its length matches the
                // input without revealing it.
                data.setDummyData(this.permuteChars(NFilterUtils.getInstance().getSHA256(aesEnc), this.inputCount));

                // The decrypted input is overwritten with zeros once every field that needs it has
                // been filled.
                for (int k2x = 0; k2x < decrypted.length; k2x++) {
                    decrypted[k2x] = 0;
                }
            }

            listener.onNFilterClick(data);
        }
    }

    /**
     * Records one key press: picks a random digit array and position from licenseChecker, writes
     * the pressed value there, stores that array as text, encrypts a padded copy of the value to
     * obtain this position's byte, then publishes the joined input and notifies listeners.
     */
    private void onKeyClicked(View v, int[] dummyKeys) {
        this.deleting = false;

        // Full input ignores further presses without notifying anyone.
        if (this.pinLength == this.inputCount) return;

        // Both bytes are masked to 0..255; idx1 selects the digit array and idx2 the slot in it to
        // overwrite, so idx2 must fall inside that array.
        byte[] padBytes = this.licenseChecker.getRandomBytes(1, 10);
        int idx1 = padBytes[0] & 0xff;
        int idx2 = padBytes[1] & 0xff;
        int[] shuffledKeys = this.licenseChecker.getDigits(idx1);

        String msg = ViewRecycler.decodeString("") + this.shuffled;
        NFilterLOG.i(ProcessChecker.decodeString(""), msg);

        msg = ViewRecycler.decodeString("");
        NFilterLOG.i(ProcessChecker.decodeString(""), msg);

        msg = ViewRecycler.decodeString("");
        NFilterLOG.i(ProcessChecker.decodeString(""), msg);

        // In shuffled mode the tag's first part is a displayed digit and the stored value is its
        // position in dummyKeys; otherwise the tag's first part is the key's position and is
        // stored directly.
        if (this.shuffled) {
            shuffledKeys[idx2] = this.indexOf(Integer.valueOf(this.getTagValue(v)), dummyKeys);
        } else {
            int value = Integer.valueOf(this.getTagValue(v)).intValue();
            shuffledKeys[idx2] = value;
        }

        String shuffledKeyStr = "";
        int ki = 0;
        while (ki < shuffledKeys.length) {
            int d = shuffledKeys[ki];
            shuffledKeyStr += d + "";
            ki++;
        }

        // The text to encrypt is inputCount filler copies followed by the key's value, and only
        // byte number inputCount of the result is kept; e.g. at the third press two fillers
        // precede the value and byte 2 is stored.
        String paddingPrefix = "";
        int pi = 0;
        while (pi < this.inputCount) {
            paddingPrefix += ProcessChecker.decodeString("");
            pi++;
        }

        if (this.shuffled) {
            paddingPrefix += this.getTagValue(v);
            byte[] nSaferResult = NFilterUtils.getInstance().nSaferEncryptIntenal(paddingPrefix.getBytes());
            byte encValue = nSaferResult[this.inputCount];
            this.encBytes[this.inputCount] = encValue;
        } else {
            // Non-shuffled keys are tagged by position, so dummyKeys[position] is the value
            // encrypted; e.g. tag 4 with dummyKeys[4] = 7 appends "7".
            int keyIndex = Integer.valueOf(this.getTagValue(v)).intValue();
            int dummyKeyValue = dummyKeys[keyIndex];
            paddingPrefix += dummyKeyValue;
            byte[] nSaferResult = NFilterUtils.getInstance().nSaferEncryptIntenal(paddingPrefix.getBytes());
            byte encValue = nSaferResult[this.inputCount];
            this.encBytes[this.inputCount] = encValue;
        }

        // Stored before inputCount is incremented, so slot and encrypted byte share the same
        // index.
        this.digitStrings[this.inputCount] = shuffledKeyStr;
        this.inputCount = this.inputCount + 1;

        String accumulated = "";
        int d2i = 0;
        while (d2i < this.inputCount) {
            if (!this.digitStrings[d2i].equals(null)) {
                accumulated = accumulated + this.digitStrings[d2i];
            } else {
                String lt = ViewRecycler.decodeString("");
                String lm = ProcessChecker.decodeString("");
                NFilterLOG.i(lt, lm);
            }
            d2i++;
        }

        // The config receives the concatenation of all entered digit arrays, not the digits
        // themselves.
        byte[] accBytes = accumulated.getBytes();
        this.config.setInputData(accBytes);

        this.notifyListeners(0L);
    }

    /**
     * Static bridges like this one let the listener classes holding this view reach its private
     * state and methods.
     */
    public static int getLastIndex(NFilterKeypadView view) {
        return view.lastIndex;
    }

    /**
     * Returns the index it stored, so callers can assign and use it in one expression.
     */
    public static int setLastIndex(NFilterKeypadView view, int index) {
        view.lastIndex = index;
        return index;
    }

    public static LinearLayout getContainer(NFilterKeypadView view) {
        return view.container;
    }

    public static String getTagValue(NFilterKeypadView view, View v) {
        return view.getTagValue(v);
    }

    public static void notifyListeners(NFilterKeypadView view, long focus) {
        view.notifyListeners(focus);
    }

    public static void onKeyClicked(NFilterKeypadView view, View v, int[] dummyKeys) {
        view.onKeyClicked(v, dummyKeys);
    }

    public static void populateButtons(NFilterKeypadView view, int[] dummyKeys, boolean reset) {
        view.populateButtons(dummyKeys, reset);
    }

    public static int[] generateShuffledKeys(NFilterKeypadView view) {
        return view.generateShuffledKeys();
    }

    /**
     * Does nothing in fixed-size mode; otherwise overwrites width and height in pixels on the
     * button's existing layout params.
     */
    private void setButtonSize(ImageButton btn, int w, int h) {
        if (this.config.isFixedSize()) return;

        ViewGroup.LayoutParams lp = btn.getLayoutParams();
        lp.width = w;
        lp.height = h;
        btn.setLayoutParams(lp);
    }

    /**
     * For each of the ten keys resolves an image id, finds the button once, and applies height,
     * sound setting, tag, talkback mode, input listener, image and background.
     */
    private void setKeyImages(int[] dummyKeys) {
        NFilterLOG.i(ProcessChecker.decodeString(""), ViewRecycler.decodeString(""));

        String prefix = ProcessChecker.decodeString("");
        String m = ProcessChecker.decodeString("") + this.labels;
        NFilterLOG.i(ViewRecycler.decodeString(""), m);
        String msg = ProcessChecker.decodeString("") + this.label;
        NFilterLOG.i(ViewRecycler.decodeString(""), msg);

        // Resolved on every call, so a changed label takes effect on the next re-shuffle.
        this.backgroundRes = this.getIdentifier(this.label, ResourceIds.DRAWABLE);

        int i = 0;
        while (i < 10) {
            int digit = 0;
            int resId = 0;

            // Shuffled mode fixes the faces in the order 1 to 9 then 0 and puts the random values
            // only in the tags; otherwise button i shows dummyKeys[i].
            if (this.shuffled) {
                if (i == 9) digit = 0;
                else digit = i + 1;

                if (this.config.getImageSuffix() != null) {
                    String imgName = prefix + digit + this.config.getImageSuffix();
                    resId = this.resources.getIdentifier(imgName, ViewRecycler.decodeString(""), this.packageName);
                } else {
                    String imgName = prefix + digit;
                    resId = this.resources.getIdentifier(imgName, ProcessChecker.decodeString(""), this.packageName);
                }
            } else {
                digit = dummyKeys[i];
                if (this.config.getImageSuffix() != null) {
                    String imgName = prefix + digit + this.config.getImageSuffix();
                    resId = this.resources.getIdentifier(imgName, ViewRecycler.decodeString(""), this.packageName);
                } else {
                    // The label map is used only outside shuffled mode, without an image suffix,
                    // and only when it has exactly ten entries.
                    if (this.labels != null && this.labels.size() == 10) {
                        String labelName = this.labels.get(Integer.valueOf(digit));
                        resId = this.getIdentifier(labelName, ResourceIds.DRAWABLE);
                    } else {
                        String imgName = prefix + digit;
                        resId = this.resources.getIdentifier(imgName, ProcessChecker.decodeString(""), this.packageName);
                    }
                }
            }

            // A key whose image can't be resolved gets no tag and no listener, so it cannot be
            // pressed.
            if (resId <= 0) {
                String lmsg = ViewRecycler.decodeString("");
                String rsht = ProcessChecker.decodeString("") + prefix + digit;
                NFilterLOG.i(lmsg, rsht);
            } else {
                // Buttons are looked up by an id name ending in i + 1 and cached, so later calls
                // with a new permutation skip the lookup.
                if (this.buttons[i] == null) {
                    String id = ViewRecycler.decodeString("") + (i + 1);
                    String ntype = ProcessChecker.decodeString("");
                    int nId = this.resources.getIdentifier(id, ntype, this.packageName);
                    if (this.config.usesOwnLayout()) {
                        this.buttons[i] = (ImageButton) this.findViewById(nId);
                    } else {
                        this.buttons[i] = (ImageButton) this.container.findViewById(nId);
                    }
                }

                // The explicit increment is needed because continue skips the increment at the
                // bottom of the loop.
                if (this.buttons[i] == null) {
                    String lmsg = ViewRecycler.decodeString("");
                    String rsht = ProcessChecker.decodeString("");
                    NFilterLOG.i(lmsg, rsht);
                    i++;
                    continue;
                }

                this.lastLayoutParams = (LinearLayout.LayoutParams) this.buttons[i].getLayoutParams();
                this.lastLayoutParams.height = this.buttonHeight;
                this.buttons[i].setLayoutParams(this.lastLayoutParams);
                this.buttons[i].setSoundEffectsEnabled(!this.config.isSoundEffectsDisabled());

                // E.g. dummyKeys[0] = 5: shuffled mode tags button 0 with digit 1 and value 5,
                // while normal mode tags it with position 0 and value 5.
                if (this.shuffled) {
                    String tagVal = this.makeTag(digit, dummyKeys[i]);
                    this.buttons[i].setTag(tagVal);
                    String lmsg2 = ViewRecycler.decodeString("");
                    String v2 = ProcessChecker.decodeString("") + dummyKeys[i];
                    NFilterLOG.i(lmsg2, v2);
                } else {
                    String tagVal = this.makeTag(i, dummyKeys[i]);
                    this.buttons[i].setTag(tagVal);
                    String lmsg2 = ViewRecycler.decodeString("");
                    String v2 = ProcessChecker.decodeString("") + i;
                    NFilterLOG.i(lmsg2, v2);
                }

                // An exact class comparison, so subclasses of NFilterButton are not given the
                // talkback setting.
                if (this.buttons[i].getClass() == NFilterButton.class) {
                    NFilterButton nb = (NFilterButton) this.buttons[i];
                    nb.setUseTalkbackViaSpeaker(this.talkbackViaSpeaker);
                }

                // Touch-input mode and click mode are mutually exclusive; both listeners get the
                // same dummyKeys array used for the tags.
                if (this.config.useTouchInput()) {
                    this.buttons[i].setOnTouchListener(new KeyPressTouchListener(this, dummyKeys));
                } else {
                    this.buttons[i].setOnClickListener(new DummyKeyClickListener(this, dummyKeys));
                }

                // An image or background failure is logged, but the key keeps the tag and listener
                // already set.
                try {
                    this.buttons[i].setImageResource(resId);
                    if (this.backgroundRes > 0) {
                        this.buttons[i].setBackgroundResource(this.backgroundRes);
                    }
                } catch (Exception e) {
                    String exTag = ViewRecycler.decodeString("");
                    String exMsg = ProcessChecker.decodeString("") + e;
                    Log.i(exTag, exMsg);
                    String dbg = ViewRecycler.decodeString("");
                    String dbgmsg = ProcessChecker.decodeString("") + i;
                    NFilterLOG.i(dbg, dbgmsg);
                }
            }

            i++;
        }
    }

    /**
     * Applies a new key permutation and optionally clears input; null keys do nothing, not even a
     * notification.
     */
    private void populateButtons(int[] dummyKeys, boolean reset) {
        if (dummyKeys == null) return;
        this.setKeyImages(dummyKeys);

        // Reset clears only the used slots, marking encrypted bytes with -1, then sets the count
        // to 0.
        if (reset) {
            int i = 0;
            while (i < this.inputCount) {
                this.digitStrings[i] = null;
                this.encBytes[i] = -1;
                i++;
            }
            this.inputCount = 0;
        }

        // Listeners are told of the new state, which after a reset is the empty-input case.
        this.notifyListeners(0L);
    }

    /**
     * Turns a ten-byte permutation from licenseChecker into values 0..255; if none comes back it
     * rebuilds the KeyManager from the activity up to five times, and returns ten zeros when every
     * attempt fails.
     */
    private int[] generateShuffledKeys() {
        int[] keys = new int[10];
        byte[] perm = this.licenseChecker.getPermutationSafe(10);

        if (perm != null) {
            int i = 0;
            while (i < perm.length) {
                // The result array has ten slots, so a permutation longer than ten throws
                // ArrayIndexOutOfBoundsException.
                keys[i] = perm[i] & 0xff;
                i++;
            }
            return keys;
        } else {
            // Recreate the key manager and retry up to 5 times
            for (int att = 0; att < 5; att++) {
                this.licenseChecker = new KeyManager(this.activity);
                perm = this.licenseChecker.getPermutationSafe(10);
                if (perm != null) {
                    int i = 0;
                    while (i < perm.length) {
                        keys[i] = perm[i] & 0xff;
                        i++;
                    }
                    return keys;
                }
            }
            return keys;
        }
    }

    /**
     * Clears digit strings and zeroes encrypted bytes before dropping the arrays, then drops the
     * buttons and prefix and lets the superclass release its part.
     */
    @Override
    public void release() {
        if (this.digitStrings != null) {
            int len = this.digitStrings.length;
            int i = 0;
            while (i < len) {
                this.digitStrings[i] = null;
                i++;
            }
            this.digitStrings = null;
        }

        if (this.encBytes != null) {
            int len = this.encBytes.length;
            int i = 0;
            while (i < len) {
                this.encBytes[i] = 0;
                i++;
            }
            this.encBytes = null;
        }

        this.buttons = null;
        this.encPrefix = null;

        super.release();
    }

    /**
     * Releases each key view and detaches the container's listeners; any exception is printed and
     * release still runs in the finally block.
     */
    @Override
    public void destroy() {
        try {
            // If buttons is already null this throws, and the catch and finally still reach
            // release, which tolerates null arrays.
            int len = this.buttons.length;
            int i = 0;
            while (i < len) {
                this.releaseView(this.buttons[i]);
                this.buttons[i] = null;
                i++;
            }
            this.buttons = null;

            this.container.setOnClickListener(null);
            this.container.setOnTouchListener(null);
            this.container.setOnLongClickListener(null);
            this.container.setAnimation(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            this.release();
        }
    }

    /**
     * Like generateShuffledKeys, but the first attempt asks for a regenerated permutation; retries
     * on a new KeyManager use the same call as generateShuffledKeys.
     */
    public int[] loadShuffledKeys() {
        int[] keys = new int[10];
        byte[] perm = this.licenseChecker.getPermutationRegen(10);

        if (perm == null) {
            for (int att = 0; att < 5; att++) {
                this.licenseChecker = new KeyManager(this.activity);
                perm = this.licenseChecker.getPermutationSafe(10);
                if (perm != null) {
                    int i = 0;
                    while (i < perm.length) {
                        keys[i] = perm[i] & 0xff;
                        i++;
                    }
                    return keys;
                }
            }
            return keys;
        }

        int i = 0;
        while (i < perm.length) {
            keys[i] = perm[i] & 0xff;
            i++;
        }
        return keys;
    }

    @Override
    public void onStart() {
        this.onStop();
    }

    @Override
    public void onStop() {
        int last = this.inputCount - 1;
        if (last == -1) {
            this.notifyListeners(0L);
        } else {
            // Clears the same slot in all three buffers, e.g. inputCount 3 clears index 2 and
            // leaves two digits.
            this.digitStrings[this.inputCount - 1] = null;
            this.charBuffer[this.inputCount - 1] = 0;
            this.encBytes[this.inputCount - 1] = -1;

            if (this.inputCount > 0) {
                this.inputCount = this.inputCount - 1;
            }

            // Delete mode 0 leaves deleting false, so listeners don't see the removal flagged.
            if (this.config.getDeleteMode() != 0) {
                this.deleting = true;
            }

            String accumulated = "";
            int i = 0;
            while (i < this.inputCount) {
                if (!this.digitStrings[i].equals(null)) {
                    accumulated = accumulated + this.digitStrings[i];
                } else {
                    String lmsg = ViewRecycler.decodeString("");
                    String lmsg2 = ProcessChecker.decodeString("");
                    NFilterLOG.i(lmsg, lmsg2);
                }
                i++;
            }

            // licenseChecker's counter is decremented to match the removed digit; onDestroy resets
            // it.
            this.licenseChecker.decrementCounter();
            byte[] accBytes = accumulated.getBytes();
            this.config.setInputData(accBytes);
            this.notifyListeners(0L);
        }
    }

    @Override
    public void onDestroy() {
        this.digitStrings = new String[this.pinLength];
        this.encBytes = new byte[this.pinLength];
        this.inputCount = 0;
        this.licenseChecker.resetCounter();
    }

    @Override
    public View findViewByName(String name) {
        if (this.config.usesOwnLayout()) {
            return super.findViewByName(name);
        } else {
            return this.container.findViewById(this.resources.getIdentifier(name, ProcessChecker.decodeString(""), this.packageName));
        }
    }

    @Override
    public void onFinish() {
        int i = 0;
        while (i < this.buttons.length) {
            if (this.buttons[i] != null) {
                this.buttons[i].setOnClickListener(null);
                this.buttons[i].setOnTouchListener(null);
            }
            i++;
        }
        if (this.deleteButton != null) this.deleteButton.setOnClickListener(null);
        if (this.confirmButton != null) this.confirmButton.setOnClickListener(null);
        if (this.enterButton != null) {
            this.enterButton.setOnTouchListener(null);
            this.enterButton.setOnLongClickListener(null);
        }
        if (this.deleteButton != null) this.deleteButton.setOnClickListener(null);
        super.onFinish();
    }

    @Override
    public void onItemBound(KeypadLayout2 layout) {
        this.layoutButtons(layout);
    }

    @Override
    public boolean needsUpdate(KeypadLayout2 layout) {
        boolean ok = this.loadLicense();
        if (!ok) return false;

        if (this.labels != null && this.labels.size() != 10) {
            String tag = ViewRecycler.decodeString("");
            String msg = ProcessChecker.decodeString("") + this.labels.size();
            Log.e(tag, msg);
            // A label map of the wrong size ends the keypad with error code 980.
            this.finishWithError(980);
            return false;
        } else {
            int id = 0;

            // The keypad type chooses which container id is resolved; a missing id is only logged
            // and id stays 0.
            if (this.config.getKeypadType().equals(ViewRecycler.decodeString(""))) {
                id = this.resources.getIdentifier(ProcessChecker.decodeString(""), ViewRecycler.decodeString(""), this.packageName);
                if (id == 0) {
                    String tmsg = ProcessChecker.decodeString("");
                    String resMsg = ViewRecycler.decodeString("");
                    NFilterLOG.i(tmsg, resMsg);
                }
            } else {
                id = this.resources.getIdentifier(ProcessChecker.decodeString(""), ViewRecycler.decodeString(""), this.packageName);
                if (id == 0) {
                    String tmsg = ProcessChecker.decodeString("");
                    String resMsg = ViewRecycler.decodeString("");
                    NFilterLOG.i(tmsg, resMsg);
                }
            }

            String resMsg2 = ViewRecycler.decodeString("") + id;
            NFilterLOG.i(ProcessChecker.decodeString(""), resMsg2);

            // The default layout takes the container from the config, while a custom layout finds
            // it by the resolved id.
            if (!this.config.usesOwnLayout()) {
                this.container = (LinearLayout) this.config.getContainerView();

                if (!this.topLayoutVisible) {
                    int orientation = layout.orientation;
                    layout.getDisplayHeight();
                    LinearLayout.LayoutParams clp = null;

                    // With the top bar hidden the container gets full width (-1) and four key rows
                    // of height: e.g. key height 0 and item size 120 give 480; in the other
                    // orientation a key height of 100 is halved, giving 200.
                    if (orientation == 1) {
                        int padSize = this.config.getKeyHeight() == 0 ? layout.getItemSize() : this.config.getKeyHeight();
                        clp = new LinearLayout.LayoutParams(-1, padSize * 4);
                    } else {
                        int padSize = this.config.getKeyHeight() == 0 ? layout.getItemSize() : this.config.getKeyHeight() / 2;
                        clp = new LinearLayout.LayoutParams(-1, padSize * 4);
                    }
                    this.container.setLayoutParams(clp);
                }
            } else {
                this.container = (LinearLayout) this.findViewById(id);
            }

            if (!this.config.getKeypadType().equals(ProcessChecker.decodeString(""))) {
                // For these keypad types a hidden start sets a negative top margin equal to the
                // window's decor height, moving the container above the visible area; this needs
                // an activity and margin layout params.
                if (this.config.startsHidden()) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) this.container.getLayoutParams();
                    int topM = -this.activity.getWindow().getDecorView().getHeight();
                    mlp.topMargin = topM;
                    this.container.setLayoutParams(mlp);
                }
            }

            NFilterLOG.i(ViewRecycler.decodeString(""), ProcessChecker.decodeString("") + this.transparentMode);

            // In transparent mode, except for one keypad type, the container is made unclickable
            // and its background fully transparent.
            if (this.config.getKeypadType().equals(ViewRecycler.decodeString("")) || !this.transparentMode) {
                if (!this.config.getKeypadType().equals(ProcessChecker.decodeString(""))) {
                    if (!this.transparentMode) {
                        this.container.setClickable(!this.transparentMode);
                    }
                }
            } else {
                this.container.setClickable(!this.transparentMode);
                this.container.setBackgroundColor(0);
            }

            // Only an opaque keypad with flagSecure set gets a container click handler that hides
            // the view.
            if (!this.transparentMode) {
                if (flagSecure) {
                    this.container.setOnClickListener(new HideViewClickListener2(this));
                }
            }

            // buttonHeight must be set here, before the calls below size every button with it.
            int h = this.config.getKeyHeight() == 0 ? (int)layout.getItemSize() : this.config.getKeyHeight();
            this.buttonHeight = h;

            // Top bar, then special buttons, then keys; the reset in populateButtons empties any
            // earlier input and sends the first empty notification.
            this.layoutButtons(layout);
            this.bindSpecialButtons();

            int[] permutedDummyKeys = this.generateShuffledKeys();
            this.populateButtons(permutedDummyKeys, true);

            return true;
        }
    }

    /* Fields and accessors the listeners use */
    public boolean transparentMode = false;
    /**
     * When false, layoutButtons hides the top bar and needsUpdate sizes the container from key
     * height alone.
     */
    public boolean topLayoutVisible = false;

    /**
     * Turns licenseChecker's key material into the AES key bytes used by notifyListeners.
     */
    private byte[] deriveKey(String keyMaterial) { return toBytes(keyMaterial); }
    /**
     * The aliases below forward to the static bridges above, so both names reach the same private
     * methods.
     */
    public static LinearLayout getKeypadLayout(NFilterKeypadView view) { return getContainer(view); }
    /**
     * Each call draws a new permutation, possibly rebuilding licenseChecker.
     */
    public static int[] getShuffledKeys(NFilterKeypadView view) { return generateShuffledKeys(view); }
    public static String getTagValueOf(NFilterKeypadView view, View v) { return getTagValue(view, v); }
    public static void notifyListenersOf(NFilterKeypadView view, long focus) { notifyListeners(view, focus); }
    public static void onKeyClickedOf(NFilterKeypadView view, View v, int[] dummyKeys) { onKeyClicked(view, v, dummyKeys); }

    /**
     * Forwards to populateButtons, including its null check and optional reset.
     */
    public static void populateButtonsOf(NFilterKeypadView view, int[] dummyKeys, boolean reset) { populateButtons(view, dummyKeys, reset); }
}
