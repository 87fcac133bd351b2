/*
 * Holds the shared state of a keypad screen that runs either inside an Activity or inside a
 * container view, copying its settings from a KeypadConfig2 in initialize. Every view lookup goes
 * to the activity or to the container depending on useActivity, which is fixed once at
 * initialization. loadLicense checks permissions and then sets up a KeyManager from a key file,
 * from inline key data, or from neither, reporting failure through a dialog or finishWithError.
 * release drops every reference and needs licenseChecker to be set, which only loadLicense does
 * after the permission check passes.
 */
package com.melvivio.nfilter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvivio.nfilter.command.view.NFilterOnClickListener;
import com.melvivio.nfilter.command.view.NFilterTO;
import com.melvivio.nfilter.util.NFilterLOG;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Vector;

public class NFilterView implements MessageHandler {
    /**
     * Targets of finishWithError's error reports in view mode; filled by registerListener, emptied
     * and nulled by release.
     */
    public Vector<NFilterOnClickListener> listeners;
    /**
     * The last listener chosen by registerListener: the config's own listener, or otherwise the
     * context itself.
     */
    public NFilterOnClickListener activeListener;
    public final int sentinel = 0;
    public Context context = null;
    public Activity activity = null;
    public ImageButton[] buttons = null;
    /**
     * Package used to resolve every resource identifier; initialize falls back to the context's
     * package when the given name is empty.
     */
    public String packageName = null;
    public Resources resources = null;
    public KeypadConfig2 config = null;
    public boolean flagE = false;
    /**
     * flagF adds one slot to the item count in computeSize (except in one view mode) and makes
     * getViewHeight return the layout height instead of 0.
     */
    public boolean flagF = true;
    public boolean flagA = true;
    public boolean flagI = true;
    public boolean flagK = true;
    public boolean flagL = false;
    /**
     * Preferred height for computeSize and computeSpan, used as-is only when it is smaller than
     * the display height.
     */
    public int startValue = 0;
    /**
     * Subtracted from the display height, together with the margins, when startValue does not fit.
     */
    public int offset = 0;
    public boolean flagSecure = false;
    /**
     * Alert built by loadLicense when the key cannot be set up and the config enables dialogs.
     */
    public AlertDialog dialog = null;
    public HashMap<Integer, String> labels = null;
    public String label = null;
    public String[] keysA = new String[2];
    public String[] keysB = new String[2];
    public ViewGroup containerView = null;
    /**
     * Chooses between activity and containerView for all view lookups; exactly one of the two is
     * non-null after initialize.
     */
    public boolean useActivity = true;
    public KeyManager licenseChecker = null;
    /**
     * Routes messages back to handleMessage on this object; cleared and nulled by release.
     */
    public WeakMessageHandler handler = null;

    public NFilterView(Context ctx, String name, KeypadConfig2 keypadConfig) {
        this.initialize(ctx, name, keypadConfig);
    }

    /**
     * An empty name makes packageName fall back to the context's own package.
     */
    public NFilterView(Context ctx, KeypadConfig2 keypadConfig) {
        this.initialize(ctx, "", keypadConfig);
    }

    /**
     * The dialog has a single positive button whose DialogConfirmListener receives this view.
     */
    private AlertDialog buildDialog(String title, String message) {
        return new AlertDialog.Builder(this.context).setTitle(title).setMessage(message).setPositiveButton(NFilterTO.decode(""), new DialogConfirmListener(this)).create();
    }

    /**
     * In activity mode ctx must be an Activity, and in view mode the config's keypad view must be
     * a ViewGroup; either cast otherwise throws ClassCastException.
     */
    public void initialize(Context ctx, String name, KeypadConfig2 keypadConfig) {
        this.context = ctx;
        if (keypadConfig.isActivityMode()) {
            this.activity = (Activity) ctx;
            this.useActivity = true;
            this.containerView = null;
        } else {
            this.activity = null;
            this.useActivity = false;
            this.containerView = (ViewGroup) keypadConfig.getKeypadView();
        }
        this.packageName = name.equals("") ? ctx.getPackageName() : name;
        this.resources = ctx.getResources();
        this.config = keypadConfig;
        this.listeners = new Vector();
        this.flagE = keypadConfig.isFlagE();
        this.flagF = keypadConfig.isFlagF();
        this.flagA = keypadConfig.isFlagA();
        this.flagI = keypadConfig.isFlagI();
        this.flagK = keypadConfig.isFlagK();
        this.flagL = keypadConfig.isFlagL();
        this.startValue = keypadConfig.getStartValue();
        this.offset = keypadConfig.getOffset();
        this.flagSecure = keypadConfig.isSecure();
        this.labels = keypadConfig.getLabels();
        this.label = keypadConfig.getLabel();
        this.keysA = keypadConfig.getKeysA();
        this.keysB = keypadConfig.getKeysB();
        this.handler = new WeakMessageHandler(this);
        // Debug-only logging of the configuration; new String on a null array throws
        // NullPointerException, so those two calls are wrapped and their exceptions are swallowed
        // so that initialization still completes.
        if (NFilterLOG.debug) {
            try {
                NFilterLOG.i(ProcessChecker.decodeString(""), new StringBuilder().insert(0, NFilterTO.decode("")).append(new String(keypadConfig.getEncodedData())).toString());
            } catch (Exception e) {
            }

            NFilterLOG.i(ProcessChecker.decodeString(""), new StringBuilder().insert(0, NFilterTO.decode("")).append(keypadConfig.getFieldName()).toString());
            NFilterLOG.i(ProcessChecker.decodeString(""), new StringBuilder().insert(0, NFilterTO.decode("")).append(keypadConfig.getMaxLength()).toString());
            NFilterLOG.i(ProcessChecker.decodeString(""), new StringBuilder().insert(0, NFilterTO.decode("")).append(keypadConfig.getKeypadType()).toString());
            NFilterLOG.i(ProcessChecker.decodeString(""), new StringBuilder().insert(0, NFilterTO.decode("")).append(keypadConfig.getInputMode()).toString());
            NFilterLOG.i(ProcessChecker.decodeString(""), new StringBuilder().insert(0, NFilterTO.decode("")).append(keypadConfig.getKeyFileName()).toString());

            try {
                NFilterLOG.i(ProcessChecker.decodeString(""), new StringBuilder().insert(0, NFilterTO.decode("")).append(new String(keypadConfig.getKeyData())).toString());
            } catch (Exception e) {
            }

            NFilterLOG.i(ProcessChecker.decodeString(""), new StringBuilder().insert(0, NFilterTO.decode("")).append(keypadConfig.getTitle()).toString());
            NFilterLOG.i(ProcessChecker.decodeString(""), new StringBuilder().insert(0, NFilterTO.decode("")).append(this.flagF).toString());
            NFilterLOG.i(ProcessChecker.decodeString(""), new StringBuilder().insert(0, NFilterTO.decode("")).append(this.flagE).toString());
            NFilterLOG.i(ProcessChecker.decodeString(""), new StringBuilder().insert(0, NFilterTO.decode("")).append(this.flagA).toString());
            NFilterLOG.i(ProcessChecker.decodeString(""), new StringBuilder().insert(0, NFilterTO.decode("")).append(this.startValue).toString());
            NFilterLOG.i(ProcessChecker.decodeString(""), new StringBuilder().insert(0, NFilterTO.decode("")).append(this.offset).toString());
            NFilterLOG.i(ProcessChecker.decodeString(""), new StringBuilder().insert(0, NFilterTO.decode("")).append(this.flagSecure).toString());
            NFilterLOG.i(ProcessChecker.decodeString(""), new StringBuilder().insert(0, NFilterTO.decode("")).append(keypadConfig.getDisplayMode()).toString());
            NFilterLOG.i(ProcessChecker.decodeString(""), new StringBuilder().insert(0, NFilterTO.decode("")).append(keypadConfig.getDescription()).toString());
        }

    }

    public void onStart() {
    }

    /**
     * Frees all state; close delegates here, so both end the object's usable life.
     */
    public void onDestroy() {
        this.release();
    }

    public void onStop() {
    }

    public void onFinish() {
    }

    public void onPause() {
    }

    public void destroy() {
    }

    public void close() {
        this.onDestroy();
    }

    /**
     * Afterwards context, config, listeners and handler are null, so most other methods would
     * throw NullPointerException if called. The config and handler are cleared before being
     * dropped, so their own contents are released rather than only unreferenced.
     */
    public void release() {
        this.context = null;
        this.resources = null;
        this.activity = null;
        this.config.clear();
        this.config = null;
        this.licenseChecker.clear();
        this.licenseChecker = null;
        this.handler.clear();
        this.handler = null;
        this.listeners.removeAllElements();
        this.listeners = null;
        this.dialog = null;
    }

    public void onItemBound(KeypadLayout2 keypadBody) {
    }

    public void onBoundNotification(KeypadLayout2 keypadBody) {
    }

    public boolean needsUpdate(KeypadLayout2 keypadBody) {
        return false;
    }

    /**
     * The config's listener takes priority; otherwise the context must implement
     * NFilterOnClickListener. If the chosen object is not one, the ClassCastException is logged,
     * nothing is added, and activeListener keeps its previous value.
     */
    public void registerListener() {
        try {
            this.activeListener = (NFilterOnClickListener) (this.config.getOnClickListener() == null ? this.context : this.config.getOnClickListener());
            this.listeners.addElement(this.activeListener);
        } catch (ClassCastException e) {
            NFilterLOG.i(ProcessChecker.decodeString(""), NFilterTO.decode(""));
        }

    }

    // Activities report the error through their result intent, embedded views through the registered listeners.
    public void finishWithError(int errorCode) {
        Intent result;
        int size;
        NFilterTO to;
        // The view mode is compared against two decoded constants; if it matches neither, the
        // method does nothing.
        if (this.config.getViewMode().equals(NFilterTO.decode(""))) {
            result = new Intent();
            result.putExtra(ProcessChecker.decodeString(""), errorCode);
            // Result code 0 is Activity.RESULT_CANCELED; the error code travels in an extra of the
            // result intent.
            this.activity.setResult(0, result);
            this.activity.finish();
            // Dropped after finish so a second call cannot reuse the finished activity.
            this.activity = null;
        } else if (this.config.getViewMode().equals(NFilterTO.decode(""))) {
            size = this.listeners.size();

            // Each listener gets its own NFilterTO carrying the same error code.
            for (int i = 0; i < size; ++i) {
                to = new NFilterTO();
                to.setErrorCode(errorCode);
                this.listeners.elementAt(i).onNFilterClick(to);
            }

            // Hiding is posted to the keypad view's queue, so it runs after the listener callbacks
            // return.
            this.config.getKeypadView().post(new HideViewTask(this));
        }

    }

    /**
     * Keeps only the characters that Character.isDigit accepts, each cast to one byte, in their
     * original order; for example "12-3a4" gives the bytes of '1','2','3','4'. Non-ASCII digits,
     * which isDigit also accepts, keep only their low eight bits.
     */
    public byte[] digitsToBytes(String input) {
        try {
            // The empty default is returned for null or empty input; if the decoded charset name
            // is rejected, the catch returns an empty array as well.
            byte[] result = "".getBytes(ProcessChecker.decodeString(""));
            if (input != null && input.length() != 0) {
                List<Byte> tmpResult = new ArrayList();
                char[] inputChars = input.toCharArray();
                int length = inputChars.length;

                for (int i = 0; i < length; ++i) {
                    char inputChar = inputChars[i];
                    if (Character.isDigit(inputChar)) {
                        tmpResult.add((byte) inputChar);
                    }
                }

                result = this.unboxBytes(tmpResult.toArray(new Byte[tmpResult.size()]));
            }
            return result;
        } catch (Exception e) {
            return "".getBytes();
        }
    }

    /**
     * Copies the boxed bytes into a primitive array of the same length and order.
     */
    private byte[] unboxBytes(Byte[] tmp) {
        byte[] ret = new byte[tmp.length];

        for (int i = 0; i < tmp.length; ++i)
            ret[i] = tmp[i];

        return ret;
    }

    /**
     * Passes a decoded constant and the input to encrypt on the shared AesCipher instance and
     * returns the returned string's bytes in the platform default charset.
     */
    public byte[] toBytes(String input) {
        return AesCipher.getInstance().encrypt(NFilterTO.decode(""), input).getBytes();
    }

    /**
     * Passes if the first permission is granted or the second is not denied;
     * checkCallingOrSelfPermission returns only GRANTED or DENIED, so the second test also means
     * granted. On failure it reports error 985 before returning false.
     */
    public boolean checkPermissions() {
        if (this.context.checkCallingOrSelfPermission(ProcessChecker.decodeString("")) == PackageManager.PERMISSION_GRANTED
                || this.context.checkCallingOrSelfPermission(NFilterTO.decode("")) != PackageManager.PERMISSION_DENIED) {
            return true;
        }
        this.finishWithError(985);
        return false;
    }

    /**
     * Tries key sources in order: a non-empty key file name, then non-empty inline key data, then
     * neither. Only the first two can return true, after generateKeyPair runs on the prepared
     * KeyManager.
     */
    public boolean loadLicense() {
        if (!this.checkPermissions()) {
            return false;
        } else {
            // The KeyManager receives the activity only in activity mode, and null in view mode.
            this.licenseChecker = this.useActivity ? new KeyManager(this.activity) : new KeyManager(null);
            String keyFileName = this.config.getKeyFileName();
            boolean hasDialog = this.config.isDialogEnabled();

            try {
                KeyManager keyManager;
                // A null key file name throws NullPointerException here, and the catch below
                // treats it like a missing key.
                if (!keyFileName.equals("")) {
                    if (!this.licenseChecker.fetchKeyAsync(keyFileName)) {
                        if (hasDialog) {
                            this.dialog = this.buildDialog(ProcessChecker.decodeString(""), NFilterTO.decode(""));
                            this.dialog.show();
                        } else {
                            this.finishWithError(990);
                        }

                        return false;
                    }

                    keyManager = this.licenseChecker;
                } else if (this.config.getKeyData().length > 0) {
                    this.licenseChecker.setKeyFromBase64(new String(this.config.getKeyData()));
                    keyManager = this.licenseChecker;
                } else {
                    // With no key source, a key and a key pair are still generated, but the method
                    // still reports failure.
                    this.licenseChecker.generateKey();
                    this.licenseChecker.generateKeyPair();
                    Log.e(ProcessChecker.decodeString(""), NFilterTO.decode(""));
                    if (hasDialog) {
                        this.dialog = this.buildDialog(ProcessChecker.decodeString(""), NFilterTO.decode(""));
                        this.dialog.show();
                    } else {
                        this.finishWithError(990);
                    }

                    return false;
                }

                keyManager.generateKeyPair();
                return true;
            } catch (NullPointerException e) {
                Log.e(ProcessChecker.decodeString(""), NFilterTO.decode(""));
                if (hasDialog) {
                    this.dialog = this.buildDialog(ProcessChecker.decodeString(""), NFilterTO.decode(""));
                    this.dialog.show();
                } else {
                    this.finishWithError(990);
                }

                return false;
            }
        }
    }

    /**
     * Redraws from [0, maxValue) with SecureRandom until the value differs from exceptValue; with
     * maxValue 10 and exceptValue 3, any of 0–9 except 3 can come back. maxValue must be positive,
     * or nextInt throws, and the range must hold a value other than exceptValue, or the loop never
     * ends.
     */
    public int randomExcept(int maxValue, int exceptValue) {
        Random rand = new SecureRandom();

        int num;
        do {
            num = rand.nextInt(maxValue);
        } while (num == exceptValue);

        return num;
    }

    /**
     * Example: with startValue 2000 and display height 1920, size is 1920 − 40 margins − 80 offset
     * = 1800; with 4 items, flagF adding one and orientation 1, the result is 1800 / 5 = 360
     * (integer division).
     */
    public int computeSize(KeypadLayout2 keypadBody, int itemCount, int totalMargins) {
        int size;
        int height = this.startValue;
        NFilterLOG.i(ProcessChecker.decodeString(""), new StringBuilder().insert(0, NFilterTO.decode("")).append(this.startValue).toString());
        // A startValue of 0 is below any positive display height, so size becomes 0 and the
        // item-size branch below is used.
        if (height < keypadBody.getDisplayHeight()) {
            size = height;
        } else {
            size = keypadBody.getDisplayHeight() - totalMargins - this.offset;
        }

        if (this.flagF && !this.config.getViewMode().equals(ProcessChecker.decodeString(""))) {
            ++itemCount;
        }

        // Divides only when size is non-zero and orientation equals 1; itemCount must then be
        // non-zero, or ArithmeticException is thrown.
        if (size != 0 && keypadBody.orientation == 1) {
            size /= itemCount;
        } else {
            size = keypadBody.getItemSize() - this.config.getItemPadding();
        }

        NFilterLOG.i(NFilterTO.decode(""), new StringBuilder().insert(0, ProcessChecker.decodeString("")).append(totalMargins).toString());
        NFilterLOG.i(NFilterTO.decode(""), new StringBuilder().insert(0, ProcessChecker.decodeString("")).append(itemCount).toString());
        NFilterLOG.i(NFilterTO.decode(""), new StringBuilder().insert(0, ProcessChecker.decodeString("")).append(size).toString());
        return size;
    }

    /**
     * Same height choice as computeSize, but without the flagF slot or the orientation check; for
     * example, startValue 600 below a 1920 display height with 4 items gives 150.
     */
    public int computeSpan(KeypadLayout2 keypadBody, int itemCount, int verticalMargin) {
        int span;
        int size = this.startValue;
        if (size < keypadBody.getDisplayHeight()) {
            span = size;
        } else {
            span = keypadBody.getDisplayHeight() - verticalMargin - this.offset;
        }

        if (span != 0) {
            return span / itemCount;
        } else {
            return keypadBody.getItemSize() - this.config.getItemPadding();
        }
    }

    /**
     * The id is a decoded prefix plus viewName, resolved in packageName. The view must be a
     * LinearLayout whose parent is a LinearLayout, or the casts fail. The result is top plus
     * bottom margin, e.g. 12 + 8 = 20.
     */
    public int getVerticalMargins(String viewName) {
        String viewId = new StringBuilder().insert(0, ProcessChecker.decodeString("")).append(viewName).toString();
        LinearLayout parentView = (LinearLayout) (this.useActivity
                ? this.activity.findViewById(this.resources.getIdentifier(viewId, NFilterTO.decode(""), this.packageName))
                : this.containerView.findViewById(this.resources.getIdentifier(viewId, ProcessChecker.decodeString(""), this.packageName)));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parentView.getLayoutParams();
        int margins = params.bottomMargin + params.topMargin;
        return margins;
    }

    /**
     * When flagF is set it returns params.height, which can be the negative MATCH_PARENT or
     * WRAP_CONTENT constant rather than a pixel size; otherwise it returns 0.
     */
    public int getViewHeight(String viewName) {
        RelativeLayout parentView = (RelativeLayout) (this.useActivity
                ? this.activity.findViewById(this.resources.getIdentifier(viewName, ProcessChecker.decodeString(""), this.packageName))
                : this.containerView.findViewById(this.resources.getIdentifier(viewName, NFilterTO.decode(""), this.packageName)));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parentView.getLayoutParams();
        int height = 0;
        if (this.flagF) {
            height = params.height;
        }

        return height;
    }

    /**
     * A null or empty name gives 0 without a lookup; the resource type string is the enum
     * constant's name.
     */
    public int getIdentifier(String resourceName, ResourceIds resourceType) {
        return resourceName != null && !resourceName.equals("") ? this.resources.getIdentifier(resourceName, resourceType.name(), this.packageName) : 0;
    }

    public View findViewById(int resourceId) {
        return this.useActivity ? this.activity.findViewById(resourceId) : this.containerView.findViewById(resourceId);
    }

    /**
     * Resolves the name with type ResourceIds.g through getIdentifier, then searches the activity
     * or the container.
     */
    public View findViewByName(String resourceName) {
        return this.useActivity ? this.activity.findViewById(this.getIdentifier(resourceName, ResourceIds.g)) : this.containerView.findViewById(this.getIdentifier(resourceName, ResourceIds.g));
    }

    @SuppressLint({"NewApi"})
    public void releaseView(View targetView) throws Exception {
        targetView.setOnClickListener(null);
        targetView.setOnTouchListener(null);
        targetView.setOnLongClickListener(null);
        targetView.setAnimation(null);
        if (targetView.getDrawingCache() != null) {
            targetView.getDrawingCache().recycle();
            targetView.destroyDrawingCache();
        }

        ImageButton button = (ImageButton) targetView;
        if (button.getDrawable() != null) {
            button.getDrawable().setCallback(null);
        }

        // The background bitmap is recycled and the view is removed from its parent only when the
        // button has a background.
        if (button.getBackground() != null) {
            button.getBackground().setCallback(null);
            Drawable background = targetView.getBackground();
            if (background instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) background;
                if (bitmapDrawable.getBitmap() != null) {
                    bitmapDrawable.getBitmap().recycle();
                }
            }

            button.setBackgroundResource(0);
            // setBackground(null) runs only above SDK 16; setBackgroundResource(0) above already
            // clears the background on every version.
            if (Build.VERSION.SDK_INT > 16) {
                button.setBackground(null);
            }

            if (targetView.getParent() instanceof ViewGroup) {
                ((ViewGroup) targetView.getParent()).removeView(targetView);
            }
        }

    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            this.onStop();
        }

    }

    @SuppressLint({"NewApi"})
    public CharSequence coerceItemToText(Context context, ClipData.Item item) {
        CharSequence text = item.getText();
        if (text != null) {
            return text;
        } else {
            Uri uri = item.getUri();
            if (uri != null) {
                FileInputStream stream = null;

                CharSequence fallback;
                try {
                    // The content is opened through the content resolver with a decoded MIME type
                    // and read in chunks of 8192 characters until read returns end of stream.
                    AssetFileDescriptor descriptor = context.getContentResolver().openTypedAssetFileDescriptor(uri, ProcessChecker.decodeString(""), null);
                    stream = descriptor.createInputStream();
                    InputStreamReader reader = new InputStreamReader(stream, NFilterTO.decode(""));
                    StringBuilder builder = new StringBuilder(128);
                    char[] buffer = new char[8192];

                    while (true) {
                        int size = reader.read(buffer);
                        if (size <= 0) {
                            CharSequence result = builder.toString();
                            return result;
                        }

                        builder.append(buffer, 0, size);
                    }
                } catch (FileNotFoundException e) {
                    fallback = uri.toString();
                } catch (IOException e) {
                    Log.w(ProcessChecker.decodeString(""), NFilterTO.decode(""), e);
                    fallback = e.toString();
                    return fallback;
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                        }
                    }

                }

                return fallback;
            } else {
                Intent intent = item.getIntent();
                return (CharSequence) (intent != null ? intent.toUri(1) : "");
            }
        }
    }

    @SuppressLint({"NewApi"})
    public String getClipboardText(Context context) {
        if (Build.VERSION.SDK_INT < 11) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(ProcessChecker.decodeString(""));
            return clipboard.getText().toString();
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(NFilterTO.decode(""));
            context.getContentResolver();
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null) {
                ClipData.Item item = clip.getItemAt(0);
                item.getUri();
                return coerceItemToText(context, item).toString();
            } else {
                return "";
            }
        }
    }
}
