/*
 * Numeric keypad view that lays out ten permuted digit buttons plus enter, delete and extra keys
 * inside a container supplied by the config. Typed input is kept in the parallel entries and
 * buffer arrays, indexed up to count, and is reported to registered listeners as NFilterTO
 * objects. needsUpdate drives setup: it loads the license, finds the container, adjusts its margin
 * and clickability, sizes the rows and special buttons, then reads a key permutation from the
 * KeyManager and binds it to the digit buttons. Binding also clears the input and notifies
 * listeners. onStop removes the last entry and onDestroy drops all input. The static accessors at
 * the end expose count, buffer, entries and notification to other classes.
 */
package com.melvivio.nfilter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

/**
 * Extends NFilterView, which supplies config, buttons, resources, packageName, licenseChecker,
 * listeners and the other shared fields used here.
 */
public class SecureKeypadView extends NFilterView {
    private ViewGroup container = null;

    /**
     * The default of 64 is replaced in each constructor by the config's maximum length, which also
     * sizes entries and buffer.
     */
    private int maxLength = 64;
    /**
     * Number of stored keys. Slots 0 to count-1 of entries and buffer are in use, and count also
     * sizes the data sent to listeners.
     */
    private int count = 0;

    /**
     * Pool of strings that makeDummyData picks from at random.
     */
    private String[] dummyChars;
    private String[] entries = null;
    private byte[] buffer = null;
    /**
     * Only passed to computeSpan when item sizes are computed.
     */
    private int mode = 0;
    /**
     * Forwarded to every NFilterTO built with data. onStop sets it when the config's delete flag
     * is non-zero, and setDeleting can change it.
     */
    private boolean deleting = false;
    /**
     * Set only by the constructor that takes a field id. When true, the plain data is also copied
     * into the plain-normal data.
     */
    private boolean plainNormal = false;

    /**
     * Overwritten in needsUpdate before any button uses it, so 50 holds only until then.
     */
    private int buttonHeight = 50;
    private ImageButton enterButton = null;
    private ImageButton deleteButton = null;
    private LinearLayout.LayoutParams layoutParams = null;

    /**
     * Constructor for dynamic keypad creation using KeypadConfig2
     *
     * @param context   activity context
     * @param keypadObj KeypadConfig2 object
     */
    public SecureKeypadView(Context context, KeypadConfig2 keypadObj) {
        super(context, keypadObj);

        dummyChars = new String[]{
                KeyManager.decodeString(""), FileFlagStore.decode(""),
                KeyManager.decodeString(""), FileFlagStore.decode(""),
                KeyManager.decodeString(""), FileFlagStore.decode(""),
                KeyManager.decodeString(""), FileFlagStore.decode(""),
                KeyManager.decodeString(""), FileFlagStore.decode("")
        };

        NFilterUtils.getInstance().base64Encode(KeyManager.decodeString("").getBytes());

        mode = 0;
        this.enterButton = null;
        this.deleteButton = null;

        this.maxLength = keypadObj.getMaxLength();
        // Ten digit button slots. bindNumberButtons looks each one up in the container the first
        // time it is needed.
        this.buttons = new NFilterButton[10];
        // entries and buffer are parallel arrays with one slot per entered key, maxLength slots
        // each.
        this.entries = new String[this.maxLength];
        this.buffer = new byte[this.maxLength];
    }

    /**
     * Constructor for static keypad creation using KeypadConfig2
     *
     * @param context   activity context
     * @param fieldId   view id of the input field
     * @param keypadObj KeypadConfig2 object
     */
    public SecureKeypadView(Context context, String fieldId, KeypadConfig2 keypadObj) {
        // Same setup as the other constructor, except that mode keeps its field default of 0 and
        // plainNormal is read from the config.
        super(context, fieldId, keypadObj);

        dummyChars = new String[]{
                FileFlagStore.decode(""), KeyManager.decodeString(""),
                FileFlagStore.decode(""), KeyManager.decodeString(""),
                FileFlagStore.decode(""), KeyManager.decodeString(""),
                FileFlagStore.decode(""), KeyManager.decodeString(""),
                FileFlagStore.decode(""), KeyManager.decodeString("")
        };

        NFilterUtils.getInstance().base64Encode(FileFlagStore.decode("").getBytes());

        this.enterButton = null;
        this.deleteButton = null;

        this.maxLength = keypadObj.getMaxLength();
        this.buttons = new NFilterButton[10];
        this.entries = new String[this.maxLength];
        this.buffer = new byte[this.maxLength];

        this.plainNormal = keypadObj.isPlainNormal();
    }

    /**
     * Whenever keypad is being rendered, update the layout using the KeypadConfig2 object
     *
     * @param keypadLayout keypad layout
     */
    @Override
    public void onItemBound(KeypadLayout2 keypadLayout) {
        // Binding a layout runs the full setup, and the boolean result is discarded here.
        needsUpdate(keypadLayout);
    }

    @Override
    public boolean needsUpdate(KeypadLayout2 keypadLayout) {
        // Setup ends with false before any view is touched when the license does not load. The
        // overridden loadLicense also copies licenseChecker into keyShuffler.
        if (!loadLicense()) {
            return false;
        }

        // retrieve the keypad container
        this.container = (ViewGroup) config.getContainerView();
        // Without a container view, setup ends with false and nothing is laid out.
        if (this.container == null) {
            NFilterLOG.i(SecureKeypadView.class.getName() + KeyManager.decodeString(""),
                    FileFlagStore.decode(""));
            return false;
        }

        if (config.isMarginAdjusted()) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) container.getLayoutParams();

            NFilterLOG.i(SecureKeypadView.class.getName() + KeyManager.decodeString(""),
                    FileFlagStore.decode("") + p.topMargin);
            NFilterLOG.i(SecureKeypadView.class.getName() + KeyManager.decodeString(""),
                    FileFlagStore.decode("") + keypadLayout.getDisplayHeight());
            // A negative top margin equal to the display height moves the container up by that
            // height; for a display height of 300 the margin becomes -300.
            p.topMargin = -keypadLayout.getDisplayHeight();
            container.setLayoutParams(p);
        }

        // make the whole screen unclickable instead
        if (!backgroundClickable) {
            // Applies only when background clicks are disabled, with the clickable value taken
            // straight from the flag, which is false here.
            container.setClickable(backgroundClickable);
            // transparent background
            if (!backgroundClickable) {
                container.setBackgroundColor(0);
            }
        }
        // Hiding on a background click needs both public flags set to true; both start false, so
        // they must be set before needsUpdate runs.
        if (backgroundClickable && hideOnBackgroundClick) {
            container.setOnClickListener(new HideClickListener(this));
        }

        // An override size of 0 means no override. With override 0 and item size 120 buttons are
        // 120 tall, and with override 90 they are 90.
        this.buttonHeight = 0 == config.getOverrideSize() ? keypadLayout.getItemSize() : config.getOverrideSize();

        // Order matters: the extra row is sized first, then the delete and enter heights, and the
        // digits are bound last. Binding also clears the input and notifies listeners with focus
        // 0.
        layoutButtons(keypadLayout);

        setupSpecialButtons();

        applyKeyValues(readKeyValues(), true);

        return true;
    }

    /**************************************************************************
     * Main
     **************************************************************************/


    @Override
    public void onStop() {
        // t indexes the last stored key, and -1 means nothing is stored, in which case listeners
        // are only notified. With count 3, slot 2 is cleared and count drops to 2.
        int t = count - 1;
        if (t != -1) {
            entries[t] = null;
            // 0xFF marks an emptied buffer slot, as applyKeyValues also does.
            buffer[t] = (byte) 0xFF;
            if (count > 0) {
                count--;
            }
        } else {
            notifyListeners(0L);
            return;
        }

        if (0 != config.getDeleteFlag()) {
            deleting = true;
        }

        // The remaining entries are joined in order and saved as the config's key bytes; for
        // example, entries "a" and "b" give "ab".
        String keys = "";
        for (int i = 0; i < count; i++) {
            if (!entries[i].equals(null)) {
                keys += entries[i];
            } else {
                NFilterLOG.i(KeyManager.decodeString(""), FileFlagStore.decode(""));
            }
        }
        // decrementCounter runs once for each key removed this way.
        licenseChecker.decrementCounter();
        config.setKeyBytes(keys.getBytes());
        notifyListeners(0L);
    }

    @Override
    public void onDestroy() {
        // Fresh arrays replace the old ones instead of clearing them in place, and count 0 marks
        // every slot unused.
        entries = new String[this.maxLength];
        buffer = new byte[this.maxLength];
        count = 0;
    }

    @Override
    public void destroy() {
        // The enter, delete and all ten digit button references must already be set by setup,
        // because each is dereferenced here.
        enterButton.setImageDrawable(null);
        enterButton.setBackgroundDrawable(null);
        deleteButton.setImageDrawable(null);
        deleteButton.setBackgroundDrawable(null);
        for (int i = 0, n = buttons.length; i < n; i++) {
            buttons[i].setImageDrawable(null);
            buttons[i].setBackgroundDrawable(null);
        }
    }

    /**************************************************************************
     * Sub
     **************************************************************************/

    private void notifyListeners(final long focus) {
        // Each listener gets its own NFilterTO. With input present, only focus 0 carries data;
        // other focus values send just the field name, type and focus.
        for (int k = 0, size = listeners.size(); k < size; k++) {
            NFilterOnClickListener onClickListener = listeners.elementAt(k);

            NFilterTO tobj = new NFilterTO();
            tobj.setFieldName(config.getFieldName());
            tobj.setKeyPadType(-2516352365369848050L);
            tobj.setFocus(focus);

            if (0 < count) {
                if (focus == 0L) {
                    // Only the first count bytes of buffer are copied, so slots past count never
                    // leave the keypad.
                    byte[] data = new byte[count];
                    for (int i = 0; i < count; i++) {
                        data[i] = buffer[i];
                    }

                    // The stored bytes are decrypted, then encrypted again into Base64. That
                    // string becomes the plain data, and also the plain-normal data when
                    // plainNormal is set.
                    byte[] decrypted = NFilterUtils.getInstance().decrypt(data);
                    String dataStr =
                            NFilterUtils.getInstance().encryptBase64(decrypted);
                    tobj.setPlainData(dataStr);
                    tobj.setPlainLength(count);
                    if (plainNormal)
                        tobj.setPlainNormalData(dataStr);
                    tobj.setDeleting(deleting);
                    // The encrypted data starts with the KeyManager's public key text and ends
                    // with the encrypted config key string. Unless the config is encrypted-only,
                    // an encoded constant sits between them.
                    String encryptedKeyString = licenseChecker.encryptToBase64(config.getKeyString());
                    String encodedDummy = NFilterUtils.getInstance().base64Encode(FileFlagStore.decode("").getBytes());
                    if (config.isEncryptedOnly()) {
                        tobj.setEncData(licenseChecker.getPublicKeyText() + encryptedKeyString);
                    } else {
                        tobj.setEncData(licenseChecker.getPublicKeyText() + encodedDummy + encryptedKeyString);
                        NFilterLOG.i(KeyManager.decodeString(""), FileFlagStore.decode("") + licenseChecker.getPublicKeyText());
                        NFilterLOG.i(KeyManager.decodeString(""), FileFlagStore.decode("") + new String(NFilterUtils.getInstance().base64Decode(encodedDummy)));
                        NFilterLOG.i(KeyManager.decodeString(""), FileFlagStore.decode("") + encryptedKeyString);
                    }
                    // dummy data
                    tobj.setDummyData(makeDummyData(count));
                }
            } else {
                // With no input, listeners get null plain data, empty strings and length 0,
                // whatever the focus.
                tobj.setPlainData(null);
                tobj.setEncData("");
                tobj.setDummyData("");
                tobj.setPlainLength(0);
            }

            // Listeners are called synchronously, in vector order.
            onClickListener.onNFilterClick(tobj);
        }
    }

    /**
     * Builds one pick from dummyChars per entered key, so the dummy length in picks matches count.
     */
    private String makeDummyData(int length) {
        String dummy_data = "";
        for (int i = 0; i < length; i++) {
            double rand = Math.random();
            double _length = dummyChars.length - 1;

            // pos = (int)(rand * (n - 1)); with 10 strings and rand 0.55, pos is (int)4.95 = 4.
            int pos = (int) (rand * _length);
            if (dummy_data.equals("")) dummy_data = dummyChars[pos];
            else dummy_data = dummy_data + dummyChars[pos];
        }
        return dummy_data;
    }

    /**
     * Resize or show the buttons depending on KeypadConfig2 objects values
     *
     * @param keypadLayout keypad layout
     */
    private void layoutButtons(KeypadLayout2 keypadLayout) {
        // displayWidth holds the layout's column count, and fractionalSpan is its larger half; for
        // example, 5 columns give 5 - 2 = 3.
        int displayWidth = keypadLayout.getColumnCount();
        int itemSize;

        // Without an override, the item size comes from computeSpan with 5 and the current mode.
        if (0 == config.getOverrideSize()) {
            itemSize = computeSpan(keypadLayout, 5, mode);
        } else {
            itemSize = config.getOverrideSize();
        }

        int fractionalSpan = displayWidth - displayWidth / 2;

        // load layout and get the layout params
        ViewGroup extraKeyLayout = (ViewGroup) container.findViewById(resources.getIdentifier(KeyManager.decodeString(""), FileFlagStore.decode(""), packageName));

        // With extra keys disabled, the row is hidden and none of the enter, delete or extra
        // buttons get listeners or sizes here.
        if (!extraKeysEnabled) {
            extraKeyLayout.setVisibility(View.GONE);
            return;
        }

        // This local int padding shadows the byte buffer field. It is added to the row height and
        // removed from the buttons, so item size 100 gives a 110 row and 90-pixel buttons.
        int buffer = 10;

        // The row height is set only when sizes are not fixed, and a fixed height of 0 means
        // itemSize plus the padding.
        if (!config.isSizeFixed()) {
            LinearLayout.LayoutParams specialParams = (LinearLayout.LayoutParams) extraKeyLayout.getLayoutParams();
            // set the row's height
            specialParams.height = config.getFixedHeight() == 0
                    ? itemSize + buffer : config.getFixedHeight();
            extraKeyLayout.setLayoutParams(specialParams);
        }

        itemSize -= buffer;

        // set enter
        ImageButton enterKey = (ImageButton) container
                .findViewById(resources.getIdentifier(KeyManager.decodeString(""), FileFlagStore.decode(""), packageName));
        enterKey.setOnClickListener(new StartFocusClickListener(this));
        // A configured size string is split into width and height, each parsed with
        // Integer.parseInt. A non-numeric part throws NumberFormatException and a missing part
        // throws ArrayIndexOutOfBoundsException.
        if (null == config.getEnterSize()) {
            setButtonSize(enterKey, fractionalSpan, itemSize);
        } else {
            String[] enterSizeParts = config.getEnterSize().split(KeyManager.decodeString(""));
            setButtonSize(enterKey, Integer.parseInt(enterSizeParts[0]), Integer.parseInt(enterSizeParts[1]));
        }

        // set delete
        ImageButton deleteKey = (ImageButton) container.findViewById(
                resources.getIdentifier(FileFlagStore.decode(""), KeyManager.decodeString(""), packageName));
        deleteKey.setOnClickListener(new ConfirmClickListener2(this));
        if (null == config.getDeleteSize()) {
            setButtonSize(deleteKey, fractionalSpan, itemSize);
        } else {
            String[] deleteSizeParts = config.getDeleteSize().split(FileFlagStore.decode(""));
            setButtonSize(deleteKey, Integer.parseInt(deleteSizeParts[0]), Integer.parseInt(deleteSizeParts[1]));
        }

        // set extra
        final ImageButton extraButton = (ImageButton) container.findViewById(
                resources.getIdentifier(KeyManager.decodeString(""), FileFlagStore.decode(""), packageName));
        extraButton.setOnClickListener(new SecondaryActionClickListener(this));
        if (config.getExtraSize() == null) {
            setButtonSize(extraButton, fractionalSpan, itemSize);
        } else {
            String[] extraSizeParts = config.getExtraSize().split(KeyManager.decodeString(""));
            setButtonSize(extraButton, Integer.parseInt(extraSizeParts[0]),
                    Integer.parseInt(extraSizeParts[1]));
        }
    }

    private void setupSpecialButtons() {
        // set delete button properties first
        deleteButton = (ImageButton) container
                .findViewById(resources.getIdentifier(FileFlagStore.decode(""), KeyManager.decodeString(""), packageName));
        deleteButton.setContentDescription(FileFlagStore.decode(""));
        layoutParams = (LinearLayout.LayoutParams) deleteButton.getLayoutParams();

        // layoutParams is a shared field, fetched again for each button before its height is set
        // to buttonHeight.
        layoutParams.height = buttonHeight;
        deleteButton.setLayoutParams(layoutParams);
        deleteButton.setOnClickListener(new PanelClickListener(this));
        deleteButton.setOnLongClickListener(new LongPressRetryListener(this));
        deleteButton.setOnTouchListener(new ModeTouchListener(this));

        // set enter properties
        enterButton = (ImageButton) container.findViewById(
                resources.getIdentifier(KeyManager.decodeString(""), FileFlagStore.decode(""), packageName));
        enterButton.setContentDescription(KeyManager.decodeString(""));
        layoutParams = (LinearLayout.LayoutParams) enterButton.getLayoutParams();
        layoutParams.height = buttonHeight;
        enterButton.setLayoutParams(layoutParams);
        enterButton.setOnClickListener(new ModeClickListener(this));
    }

    /**
     * Modifies the button's dimensions according to the parameters,
     * unless the size is fixed
     *
     * @param button       button to be resized
     * @param buttonWidth  new width
     * @param buttonHeight new height
     */
    private void setButtonSize(ImageButton button, int buttonWidth, int buttonHeight) {

        // Fixed sizes leave the button unchanged. Otherwise the params must be RelativeLayout
        // params, or the cast throws ClassCastException.
        if (config.isSizeFixed()) {
            return;
        }

        // this is to change the height of the buttons
        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) button.getLayoutParams();

        lParams.width = buttonWidth;
        lParams.height = buttonHeight;
        button.setLayoutParams(lParams);
    }

    private int[] readKeyValues() {
        int[] keyValues = new int[10];
        int index = 0;

        // Asks the KeyManager for ten bytes and reads each one unsigned, so a byte of -1 becomes
        // 255.
        byte[] permutedKeys = licenseChecker.getPermutationSafe(10);
        if (permutedKeys != null) {
            for (byte key : permutedKeys) {
                keyValues[index++] = key & 0xFF;
            }
            return keyValues;
        }

        // When no permutation comes back, up to five new KeyManagers are tried in turn. After five
        // failures the unfilled array is returned.
        for (int attempt = 0; attempt < 5; attempt++) {
            // Replacing licenseChecker also changes the instance that later encryption and
            // decrementCounter use, while keyShuffler keeps the instance set in loadLicense.
            licenseChecker = new KeyManager(appContext);

            permutedKeys = licenseChecker.getPermutationSafe(10);
            if (permutedKeys != null) {
                for (byte key : permutedKeys) {
                    keyValues[index++] = key & 0xFF;
                }
                return keyValues;
            }
        }

        return keyValues;
    }

    private void applyKeyValues(int[] keyValues, boolean cycleFlag) {
        // Null key values skip binding, clearing and notification entirely.
        if (keyValues == null) {
            return;
        }

        bindNumberButtons(keyValues);

        // With cycleFlag, every used slot's entry is nulled, its byte is set to 0xFF, and count is
        // reset. Listeners are notified with focus 0 either way.
        if (cycleFlag) {
            for (int i = 0; i < count; i++) {
                entries[i] = null;
                buffer[i] = (byte) 0xFF;
            }
            count = 0;
        }

        notifyListeners(0L);
    }

    /**
     * Sets the appropriate key values to the buttons
     *
     * @param keyValues the key values of the buttons
     */
    private void bindNumberButtons(int[] keyValues) {
        NFilterLOG.i(KeyManager.decodeString(""), FileFlagStore.decode(""));
        int keyButtonLid;

        String baseButtonName = KeyManager.decodeString("");
        String buttonName;

        // Button i shows the image for keyValues[i]. A value without a matching drawable is
        // skipped, and that button keeps its previous image and listener.
        for (int i = 0; i < 10; i++) {
            keyButtonLid = keyValues[i];
            buttonName = baseButtonName + keyButtonLid;

            int buttonId = resources.getIdentifier(buttonName,
                    FileFlagStore.decode(""), packageName);

            if (buttonId <= 0) {
                NFilterLOG.i(KeyManager.decodeString(""),
                        FileFlagStore.decode("") + baseButtonName + keyButtonLid);
                continue;
            }

            // Each slot is looked up once, by an identifier built from i + 1, and is reused on
            // later rebinds.
            if (buttons[i] == null) {
                int initButtonId = resources.getIdentifier(KeyManager.decodeString("") + (i + 1),
                        FileFlagStore.decode(""), packageName);
                buttons[i] = (NFilterButton) container.findViewById(initButtonId);
            }

            if (buttons[i] == null) {
                NFilterLOG.i(KeyManager.decodeString(""),
                        FileFlagStore.decode(""));
            }

            // A slot still null after lookup is only logged, so the view must exist for the calls
            // from here on.
            layoutParams = (LinearLayout.LayoutParams) buttons[i].getLayoutParams();
            layoutParams.height = buttonHeight;
            buttons[i].setLayoutParams(layoutParams);

            // The tag holds the position i and the content description holds the key value, so a
            // listener can read either from the button.
            buttons[i].setTag(i);
            NFilterLOG.i(KeyManager.decodeString(""),
                    FileFlagStore.decode("") + i);

            // map actual key value to the button for retrieval
            buttons[i].setContentDescription(String.valueOf(keyValues[i]));

            // Each button gets a new listener that holds the whole keyValues array.
            buttons[i].setOnClickListener(new KeypadClickListener2(this, keyValues));

            // A failure while loading the image or background is logged, and the loop moves on to
            // the next button.
            try {
                Drawable initDrawable = resources.getDrawable(buttonId);
                buttons[i].setImageDrawable(initDrawable);

                // adding of background if any
                if (null != config.getKeyBackground()) {
                    NFilterLOG.i(KeyManager.decodeString(""),
                            FileFlagStore.decode("") + config.getKeyBackground());

                    int backgroundId = resources.getIdentifier(
                            config.getKeyBackground(),
                            KeyManager.decodeString(""),
                            packageName);

                    // getIdentifier returns 0 when no resource matches, so an unknown background
                    // name leaves the background unchanged.
                    if (0 != backgroundId) {
                        buttons[i].setBackgroundResource(backgroundId);
                    }
                }
            } catch (Exception e) {
                Log.i(FileFlagStore.decode(""),
                        KeyManager.decodeString("") + e);
                NFilterLOG.i(FileFlagStore.decode(""),
                        KeyManager.decodeString("") + i);
            }
        }
    }

    /**************************************************************************
     * Accessors used by the keypad listeners
     **************************************************************************/

    public static int getMaxLength(SecureKeypadView keypad) {
        return keypad.maxLength;
    }

    /**
     * Returns the count before incrementing it, which is the slot for the next key; with count 2
     * it returns 2 and leaves 3.
     */
    public static int getAndIncrementCount(SecureKeypadView keypad) {
        return keypad.count++;
    }

    public static int getCount(SecureKeypadView keypad) {
        return keypad.count;
    }

    public static ViewGroup getContainer(SecureKeypadView keypad) {
        return keypad.container;
    }

    public static void sendKeys(SecureKeypadView keypad, long focus) {
        keypad.notifyListeners(focus);
    }

    public static void refreshKeys(SecureKeypadView keypad, int[] keyValues, boolean reset) {
        keypad.applyKeyValues(keyValues, reset);
    }

    public static boolean setDeleting(SecureKeypadView keypad, boolean deleting) {
        keypad.deleting = deleting;
        return deleting;
    }

    /**
     * Returns the keypad's own array, so writes through it change the stored input.
     */
    public static byte[] getKeyBuffer(SecureKeypadView keypad) {
        return keypad.buffer;
    }

    /**
     * Calls readKeyValues again instead of returning the values already bound to the buttons.
     */
    public static int[] getKeyValues(SecureKeypadView keypad) {
        return keypad.readKeyValues();
    }

    public static String[] getEntries(SecureKeypadView keypad) {
        return keypad.entries;
    }

    /* Fields and accessors the key listeners use */
    public boolean backgroundClickable = false;
    public boolean hideOnBackgroundClick = false;
    public boolean extraKeysEnabled = false;
    /**
     * Field initializers run after the superclass constructor, so these copy activity, config and
     * handler as they were then; later reassignment of those fields is not reflected here.
     */
    public android.app.Activity appContext = this.activity;
    public KeypadConfig2 target = this.config;
    public WeakMessageHandler uiHandler = this.handler;
    /**
     * Stays null until loadLicense runs.
     */
    public KeyManager keyShuffler = null;

    @Override
    public boolean loadLicense() {
        // Mirrors licenseChecker into keyShuffler after every load, whether or not the load
        // succeeded.
        boolean loaded = super.loadLicense();
        this.keyShuffler = this.licenseChecker;
        return loaded;
    }

    /**
     * Aliases that delegate to the accessors above.
     */
    public static void dispatchFocus(SecureKeypadView keypad, long focus) { sendKeys(keypad, focus); }
    public static void applyKeys(SecureKeypadView keypad, int[] keyValues, boolean reset) { refreshKeys(keypad, keyValues, reset); }
    public static byte[] getBuffer(SecureKeypadView keypad) { return getKeyBuffer(keypad); }
    public static int postIncrementCount(SecureKeypadView keypad) { return getAndIncrementCount(keypad); }
}
