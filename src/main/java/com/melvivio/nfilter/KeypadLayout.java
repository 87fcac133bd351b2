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

import java.util.Vector;

/**
 * Numeric keypad view with a shuffled key layout that reports encrypted input to its listeners.
 */
public class KeypadLayout
        extends NFilterView {

    public int state;

    public char[] charBuffer = null;

    public String[] segments = null;

    public byte[] encBytes = null;

    public int inputLength = 0;

    public int keyCount = 18;

    public LinearLayout.LayoutParams linearLayoutParams = null;

    public ViewGroup.LayoutParams layoutParams = null;

    public RelativeLayout.LayoutParams relativeLayoutParams = null;

    public String[] keyNames = {StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""),
            TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""),
            TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode("")};

    public boolean plainDataEnabled = false;

    private ViewGroup keypadContainer = null;

    private LinearLayout topBar = null;

    private LinearLayout tipLayout = null;

    private String emptyBase64 = NFilterUtils.base64Encode(StringCodec.decode("").getBytes());

    private boolean deleting = false;

    private boolean sendPlain = false;

    private int displayHeight = 0;

    private int statusBarHeight = 0;

    private View parentView = null;

    private int selectedIndex = -1;

    public int[] createKeyOrder() {
        int[] arr = new int[10];
        byte[] value = random.randomBytes(10);
        int i, j;
        int v;
        if (value == null) {
            KeyManager manager;
            byte[] value2 = null;
            for (i = 0; i < 5; i++) {
                manager = new KeyManager(activity);
                this.random = manager;
                value2 = random.secureRandomBytes(10);
                if (value2 == null)
                    continue;
                else {
                    for (j = 0; j < value2.length; j++) {
                        v = (int) (value2[j] & 0xff);
                        arr[j] = v;
                    }
                    break;
                }
            }
        } else {
            for (i = 0; i < value.length; i++) {
                v = (int) (value[i] & 0xff);
                arr[i] = v;
            }
        }
        return arr;
    }

    private int[] generateKeyOrder() {
        int arr[] = new int[10];
        int i, j;
        int v;
        byte value[] = random.secureRandomBytes(10);
        if (value == null) {
            KeyManager obj;
            byte value2[] = null;
            for (i = 0; i < 5; i++) {
                obj = new KeyManager(activity);
                random = obj;
                value2 = random.secureRandomBytes(10);
                if (value2 == null)
                    continue;
                else {
                    for (j = 0; j < value2.length; j++) {
                        v = (int) (value2[j] & 0xff);
                        arr[j] = v;
                    }
                    break;
                }
            }
        } else {
            for (i = 0; i < value.length; i++) {
                v = (int) (value[i] & 0xff);
                arr[i] = v;
            }
        }
        return arr;
    }


    public KeypadLayout(final Context context, final KeypadConfig2 options) {
        super(context, options);
        int count = options.getKeyCount();
        this.keyCount = count;
        this.buttons = new ImageButton[10];
        this.segments = new String[count];
        this.encBytes = new byte[count];
        this.charBuffer = new char[count];
        this.plainDataEnabled = options.isPlainData();
        this.sendPlain = options.isSendPlain();
        this.parentView = options.getParentView();
        if (!options.isCustomView()) {
            statusBarHeight = 0;
        } else {
            statusBarHeight = NFilterUtils.getStatusBarHeight(activity);
        }
    }

    public KeypadLayout(final Context context, final String name, final KeypadConfig2 options) {
        super(context, name, options);
        int count = options.getKeyCount();
        this.keyCount = count;
        this.buttons = new ImageButton[10];
        this.segments = new String[count];
        this.encBytes = new byte[count];
        this.charBuffer = new char[count];
        this.plainDataEnabled = options.isPlainData();
        this.sendPlain = options.isSendPlain();
        this.parentView = options.getParentView();
        if (!options.isCustomView()) {
            statusBarHeight = 0;
        } else {
            statusBarHeight = NFilterUtils.getStatusBarHeight(activity);
        }
    }

    private void bindButtons() {
        ImageButton biometric = (ImageButton) findViewByName(StringCodec.decode(""));
        if (biometric != null)
            biometric.setOnClickListener(new KeypadClearClickListener(this));
        ImageButton close = (ImageButton) findViewByName(TextCodec.decode(""));
        if (close != null) {
            close.setOnClickListener(new PinPadClickListener(this));
            if (clearButtonVisible)
                close.setVisibility(View.GONE);
        }
        ImageButton clear = (ImageButton) findViewByName(StringCodec.decode(""));
        if (clear != null) {
            clear.setContentDescription(TextCodec.decode(""));
            boolean enable = config.isSoundDisabled();
            clear.setSoundEffectsEnabled(!enable);
            int image = getIdentifier(config.getKeyColors()[0], ResourceIds.DRAWABLE);
            if (image > 0)
                clear.setImageResource(image);
            int color = getIdentifier(config.getKeyColors()[1], ResourceIds.DRAWABLE);
            if (color > 0)
                clear.setBackgroundResource(color);
            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) clear.getLayoutParams();
            clear.setLayoutParams(layout);
            clear.setOnClickListener(new ButtonClickForwarder(this));
            clear.setOnLongClickListener(new OwnerLongClickListener(this));
            clear.setOnTouchListener(new RecognizerTouchListener(this));
            if (clearButtonVisible) {
                clear.setVisibility(View.VISIBLE);
            } else {
                clear.setVisibility(View.GONE);
            }
        }
    }

    public static int getSelectedIndex(KeypadLayout keypad) {
        return keypad.selectedIndex;
    }

    public static LinearLayout getTipLayout(KeypadLayout keypad) {
        return keypad.tipLayout;
    }

    public static int getStatusBarHeight(KeypadLayout keypad) {
        return keypad.statusBarHeight;
    }

    public static int getDisplayHeight(KeypadLayout keypad) {
        return keypad.displayHeight;
    }

    public static int setSelectedIndex(KeypadLayout keypad, int index) {
        keypad.selectedIndex = index;
        return index;
    }

    public static ViewGroup getKeypadContainer(KeypadLayout keypad) {
        return keypad.keypadContainer;
    }

    public static LinearLayout getTopBar(KeypadLayout keypad) {
        return keypad.topBar;
    }

    public static void notifyListeners(KeypadLayout keypad, long eventType) {
        keypad.dispatchClick(eventType);
    }

    public static void handleKeyClick(KeypadLayout keypad, View view, int[] keyCodes) {
        keypad.onKeyClicked(view, keyCodes);
    }

    public static void rebindKeys(KeypadLayout keypad, int[] keys, boolean state) {
        keypad.resetAndBind(keys, state);
    }

    public static int[] newKeyOrder(KeypadLayout keypad) {
        return keypad.generateKeyOrder();
    }


    private void setupTipLayout() {
        LinearLayout layout = (LinearLayout) findViewByName(TextCodec.decode(""));
        this.tipLayout = layout;
        if (layout == null)
            return;
        else {
            layout.setVisibility(View.INVISIBLE);
            layout.postDelayed(new ShowViewRunnable(this), 100L);
            return;
        }
    }

    private void scheduleDelayedSetup() {
        keypadContainer.postDelayed(new ContainerShowTask(this), 200L);
    }

    private int indexOf(Integer value, int[] array) {
        for (int i = 0; i < array.length; i++) {
            if (value == array[i]) {
                return i;
            }
        }
        return -1;
    }

    private String buildDummyData(String input, int length) {
        StringBuffer buffer = new StringBuffer();
        NFilterUtils.getInstance().permutation(keyCount);
        charBuffer[inputLength - 1] = input.charAt(1);
        for (char c2 : charBuffer) {
            if (c2 != '\u0000') {
                buffer.append(c2);
            }
        }
        return buffer.toString();
    }


    private void onKeyClicked(View view, int[] keyCodes) {
        deleting = false;
        if (keyCount == inputLength)
            return;
        byte[] features = random.randomBytesRange(1, 10);
        int key1 = features[0] & 0xff;
        int key2 = features[1] & 0xff;
        int[] random = this.random.permutationOf(key1);
        if (KeypadMode.L.name().equals(config.getModeName())) {
            random[key2] = indexOf((Integer) view.getTag(), keyCodes);
        } else {
            random[key2] = (Integer) view.getTag();
        }
        String segment = "";
        for (int i = 0; i < random.length; i++) {
            segment = new StringBuilder().insert(0, segment).append(random[i])
                    .append("").toString();
        }
        String finalKeys = "";
        for (int i = 0; i < inputLength; i++) {
            finalKeys = new StringBuilder().insert(0, finalKeys)
                    .append(StringCodec.decode("")).toString();
        }
        if (KeypadMode.L.name().equals(config.getModeName())) {
            byte[] encrypted = NFilterUtils.getInstance().nSaferEncryptIntenal(new StringBuilder().insert(0, finalKeys)
                    .append((Integer) view.getTag()).toString().getBytes());
            encBytes[inputLength] = encrypted[inputLength];
        } else {
            byte[] encrypted = NFilterUtils.getInstance().nSaferEncryptIntenal(new StringBuilder().insert(0, finalKeys)
                    .append(keyCodes[((Integer) view.getTag()).intValue()]).toString().getBytes());
            encBytes[inputLength] = encrypted[inputLength];
        }
        segments[inputLength] = segment;
        inputLength++;
        segment = "";
        for (int i = 0; i < inputLength; i++) {
            if (!segments[i].equals(null)) {
                segment = new StringBuilder().insert(0, segment).append(segments[i])
                        .toString();
            } else {
                NFilterLOG.i(TextCodec.decode(""), StringCodec.decode(""));
            }
        }
        byte[] bytes = segment.getBytes();
        config.storeBytes(bytes);
        dispatchClick(0L);
    }

    // Sends the current input state to every registered listener; event type 0 carries the encrypted data.
    private void dispatchClick(final long eventType) {
        Vector<NFilterOnClickListener> listeners = this.listeners;
        if (listeners == null)
            return;
        int i = 0;
        final int max = listeners.size();
        while (i < max) {
            byte[] plain = null;
            NFilterOnClickListener clickListener = this.listeners.elementAt(i);
            NFilterTO to = new NFilterTO();
            to.setFieldName(config.getFieldName());
            to.setKeyPadType(-2516352365369848050L);
            to.setFocus(eventType);
            if (inputLength > 0) {
                if (eventType == 0L) {
                    byte[] original = new byte[inputLength];
                    for (int k = 0; k < inputLength; k++)
                        original[k] = encBytes[k];
                    plain = NFilterUtils.getInstance().decrypt(original);
                    String word = NFilterUtils.getInstance().encryptBase64(plain);
                    try {
                        to.setAESEncData(AesCipher.getInstance().encrypt(toBytes(this.random.getKeyText()), plain));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (sendPlain) {
                        to.setPlainData(NFilterUtils.base64Encode(original));
                    }
                    to.setPlainLength(inputLength);
                    if (plainDataEnabled) {
                        to.setPlainNormalData(word);
                    }
                    to.setDeleting(deleting);
                    String append = this.random.encode(config.getEncKey());
                    if (config.isEncryptedKeys()) {
                        to.setEncData(new StringBuilder().insert(0, this.random.getPrefix())
                                .append(append).toString());
                        NFilterLOG.i(TextCodec.decode(""), new StringBuilder().insert(0, StringCodec.decode(""))
                                .append(this.random.getPrefix()).toString());
                        NFilterLOG.i(TextCodec.decode(""), new StringBuilder().insert(0, StringCodec.decode(""))
                                .append(append).toString());
                    } else {
                        to.setEncData(new StringBuilder().insert(0, this.random.getPrefix())
                                .append(emptyBase64).append(append).toString());
                        NFilterLOG.i(TextCodec.decode(""), new StringBuilder().insert(0, StringCodec.decode(""))
                                .append(this.random.getPrefix()).toString());
                        NFilterLOG.i(TextCodec.decode(""), new StringBuilder().insert(0, StringCodec.decode(""))
                                .append(new String(NFilterUtils.base64Decode(emptyBase64))).toString());
                        NFilterLOG.i(TextCodec.decode(""), new StringBuilder().insert(0, StringCodec.decode(""))
                                .append(append).toString());
                    }
                    String nsafrValue = NFilterUtils.getInstance().getSHA256(new String(original));
                    to.setDummyData(buildDummyData(nsafrValue, inputLength));
                    for (int k = 0; k < plain.length; k++) {
                        plain[k] = 0;
                    }
                }
            } else {
                to.setPlainData(null);
                to.setEncData("");
                to.setDummyData("");
                to.setPlainLength(0);
            }
            clickListener.onNFilterClick(to);
            i++;
        }
    }

    private void bindKeyButtons(int[] keyCodes) {
        NFilterLOG.i(TextCodec.decode(""), StringCodec.decode(""));
        int id_index = 0;
        String prefix = TextCodec.decode("");
        while (id_index < 10) {
            int imgId;
            int keyId;
            if (KeypadMode.L.name().equals(config.getModeName())) {
                if (id_index == 9) {
                    keyId = 0;
                } else {
                    keyId = id_index + 1;
                }
            } else {
                keyId = keyCodes[id_index];
            }
            imgId = super.resources.getIdentifier(new StringBuilder().insert(0, prefix).append(keyId)
                            .append(StringCodec.decode("")).toString(),
                    TextCodec.decode(""), super.packageName);
            if (imgId <= 0) {
                NFilterLOG.i(StringCodec.decode(""), new StringBuilder().insert(0, TextCodec.decode(""))
                        .append(prefix).append(keyId).toString());
            } else {
                if (buttons[id_index] == null) {
                    buttons[id_index] = (ImageButton) findViewByName(new StringBuilder().insert(0, StringCodec.decode(""))
                            .append(id_index + 1).toString());
                }
                if (buttons[id_index] == null) {
                    NFilterLOG.i(TextCodec.decode(""), StringCodec.decode(""));
                }
                if (KeypadMode.L.name().equals(config.getModeName())) {
                    buttons[id_index].setTag(Integer.valueOf(keyId));
                    NFilterLOG.i(TextCodec.decode(""), new StringBuilder().insert(0, StringCodec.decode(""))
                            .append(keyCodes[id_index]).toString());
                } else {
                    buttons[id_index].setTag(Integer.valueOf(id_index));
                    NFilterLOG.i(TextCodec.decode(""), new StringBuilder().insert(0, StringCodec.decode(""))
                            .append(id_index).toString());
                }
                buttons[id_index].setContentDescription(String.valueOf(keyCodes[id_index]));
                if (config.isTouchListenerMode()) {
                    buttons[id_index].setOnTouchListener(new PinPadTouchListener(this, keyCodes));
                } else {
                    buttons[id_index].setOnClickListener(new GridClickListener(this, keyCodes));
                }
                try {
                    Drawable drawable = super.resources.getDrawable(imgId);
                    buttons[id_index].setImageDrawable(drawable);
                } catch (Exception e) {
                    Log.i(TextCodec.decode(""), new StringBuilder().insert(0, StringCodec.decode("")).append(e)
                            .toString());
                    NFilterLOG.i(TextCodec.decode(""), new StringBuilder().insert(0, StringCodec.decode(""))
                            .append(id_index).toString());
                }
            }
            id_index++;
        }
    }

    private void resetAndBind(int[] keys, boolean state) {
        if (keys == null)
            return;
        bindKeyButtons(keys);
        if (state) {
            for (int keyIndex = 0; keyIndex < inputLength; keyIndex++) {
                segments[keyIndex] = null;
                encBytes[keyIndex] = -1;
            }
            inputLength = 0;
        }
        dispatchClick(0L);
    }

    // Removes the last entered key.
    @Override
    public void onStop() {
        int i = inputLength - 1;
        if (i == -1)
            return;
        segments[i] = null;
        charBuffer[i] = 0;
        encBytes[i] = -1;
        if (inputLength > 0)
            inputLength = inputLength - 1;
        if (config.getDeleteCount() != 0)
            deleting = true;
        String build = "";
        for (i = 0; i < inputLength; i++) {
            if (!segments[i].equals(null)) {
                build = new StringBuilder().insert(0, build).append(segments[i])
                        .toString();
            } else {
                NFilterLOG.i(StringCodec.decode(""), TextCodec.decode(""));
            }
        }
        random.reset();
        config.storeBytes(build.getBytes());
        dispatchClick(0L);
    }

    @Override
    public void onDestroy() {
        segments = new String[keyCount];
        encBytes = new byte[keyCount];
        inputLength = 0;
    }

    public void clearKeyImages() {
        for (int i = 0, keyCount = buttons.length; i < keyCount; i++) {
            buttons[i].setImageDrawable(null);
            buttons[i].setBackgroundResource(0);
        }
    }

    @Override
    public View findViewByName(final String name) {
        View viewId;
        if (config.isCustomView() == false) {
            viewId = keypadContainer.findViewById(getIdentifier(name, ResourceIds.ID));
            return viewId;
        }
        return super.findViewByName(name);
    }

    @Override
    public void onItemBound(KeypadLayout2 keypadLayout) {
        setupViews();
    }

    @Override
    public boolean needsUpdate(KeypadLayout2 keypadLayout) {

        int id = 0;
        if (isLayoutReady() == false)
            return false;
        id = super.resources.getIdentifier(TextCodec.decode(""), StringCodec.decode(""), super.packageName);
        NFilterLOG.i(TextCodec.decode(""), new StringBuilder().insert(0, StringCodec.decode("")).append(id)
                .append(TextCodec.decode("")).append(config.isCustomView()).toString());
        keypadContainer = (ViewGroup) (config.isCustomView() == false ? this.parentView.findViewById(id) : activity.findViewById(id));
        if (keypadContainer != null)
            keypadContainer.setVisibility(View.INVISIBLE);
        displayHeight = NFilterUtils.getRealDisplaySize(super.context)[1];
        setupViews();
        bindButtons();
        int[] value = generateKeyOrder();
        resetAndBind(value, true);
        return true;
    }

    private void setupViews() {
        setupTipLayout();
        scheduleDelayedSetup();
    }

    /* Fields and accessors the key listeners use */
    public boolean clearButtonVisible = false;
    public WeakMessageHandler uiHandler = this.handler;
    private KeyManager random = null;

    private boolean isLayoutReady() {
        boolean loaded = loadLicense();
        this.random = this.licenseChecker;
        return loaded;
    }
    public int keyIndexFor(int maxValue, int exceptValue) { return randomExcept(maxValue, exceptValue); }
    public static void dispatchClickOf(KeypadLayout keypad, long eventType) { notifyListeners(keypad, eventType); }
}
