/*
 * Builds and rearranges a keypad screen's views inside the host Activity. The public fields act as
 * configuration that callers set before initViews. initViews looks each view up by resource name
 * in the given package, applies colours, text sizes, banner images and the input-field mode, and
 * caches the layouts in private fields. The apply* methods then re-arrange those cached views for
 * different screen shapes by changing orientations, margins and sizes, so initViews must run first
 * or they dereference null views. Button and field sizes are kept as strings of dp numbers, which
 * the layout helpers split and convert to pixels.
 */
package com.melvivio.nfilter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

import java.lang.reflect.Method;

/**
 * Holds both the configuration and the view references for one keypad screen; it is not
 * thread-confined by itself, but all view work here must happen on the UI thread that owns the
 * activity.
 */
public class KeypadPanel {
    private LinearLayout fieldLayout;
    private ImageView secondImageView;
    private RelativeLayout rootLayout;
    private LinearLayout rowLayout;
    private LinearLayout controlLayout;
    private LinearLayout tagLayout;
    private LinearLayout bannerLayout;
    private LinearLayout contentLayout;
    private Activity hostActivity;
    private String packageName;
    /**
     * The single input field; it is hidden when initViews switches to one of the field-group
     * modes.
     */
    public EditText inputField;
    public ImageButton leftImageButton;
    public ImageButton rightImageButton;
    public TextView titleView;
    /**
     * Parsed with Color.parseColor, which throws IllegalArgumentException for an unrecognised
     * colour string; null or empty leaves the layout's colour.
     */
    public String titleColor;
    /**
     * Zero keeps the layout's size; otherwise it is applied in the unit held by titleSizeUnit,
     * whose default of 0 is TypedValue.COMPLEX_UNIT_PX.
     */
    public int titleSize;
    public int titleSizeUnit;
    public TextView messageView;
    public String messageText;
    public String messageColor;
    /**
     * Applied as raw pixels; zero keeps the layout's size.
     */
    public int messageSize;
    public TextView labelView;
    public String labelText;
    public String backgroundColor;
    /**
     * Split into up to five parts: the banner image drawable name, a pixel value used for both the
     * banner's top and bottom margins, a colour for an extra layout, and the left and right button
     * image names. Empty parts are skipped.
     */
    public String imageConfig;
    /**
     * When true, most apply* methods return early or skip all margin and size changes for the
     * fields and buttons.
     */
    public boolean numpadHidden;
    /**
     * Only consulted when imageConfig is empty; it swaps the banner for another layout and makes
     * setBannerHeight do nothing.
     */
    public boolean altBannerEnabled;
    public boolean buttonsSwapped;
    /**
     * Together with a non-null bitmapResource, this puts the bitmap into the alternate banner's
     * image view.
     */
    public boolean bitmapBackground;
    public Bitmap bitmapResource;
    /**
     * Set from the display's densityDpi; several layouts compare it with
     * DisplayMetrics.DENSITY_DEFAULT to pick margins and scale factors.
     */
    public int screenDensity;
    /**
     * When true, initViews shows and configures the second input field and its image, and the
     * apply* methods orient the inner layout horizontally to place both fields side by side.
     */
    public boolean disableSecondField;
    public EditText secondInputField;
    private LinearLayout innerLayout;
    private Handler mHandler;
    /**
     * Filled only in the two field-group modes of initViews, with one entry per looked-up field.
     */
    public EditText[] secondInputFields;
    /**
     * The tag of the tag layout, read once in initViews. applyNarrowLayout and resetLayout apply
     * their extra margins only when it equals a fixed decoded string.
     */
    private String tagValue;
    /**
     * Set true only when the configuration's screen layout size is SCREENLAYOUT_SIZE_XLARGE; it
     * gates the newSize width override.
     */
    private boolean isSmallScreen;
    /**
     * A dp width, optionally followed by a separator and a dp height. Each part goes through
     * Integer.parseInt, so a non-numeric part throws NumberFormatException in the button layout
     * helpers.
     */
    public String leftButtonSize;
    public String rightButtonSize;
    /**
     * A pixel width for the root layout, used only when it is above zero and isSmallScreen is
     * true.
     */
    public int newSize;
    public int rootLeftMargin;
    public int rootRightMargin;
    public int rootGravity;
    /**
     * Passed to TextView.setTextSize(float), which interprets it in scaled pixels; zero keeps the
     * layout's size.
     */
    public int inputTextSize;
    /**
     * A non-zero value overrides the height that setFieldLayout would otherwise take from its
     * width argument, but only when sideLayoutSize is null.
     */
    public int inputFieldHeight;
    /**
     * Up to three dp values, for width, height and bottom margin, separated like the button sizes;
     * when set, it replaces the height logic in setFieldLayout.
     */
    public String sideLayoutSize;
    /**
     * Gravity.LEFT counts as "unchanged", so only other values are applied to the fields.
     */
    public int inputGravity;
    public int fieldCount;
    /**
     * The resource name of a group layout. Its fields are looked up as the tag plus a separator
     * plus an index from 0 to fieldCount - 1.
     */
    public String inputGroupTag;
    /**
     * Used only when inputGroupTag is empty. The fields are named with this prefix and the
     * zero-based form of each entry in groupIndices.
     */
    public String inputTagPrefix;
    public int groupCount;
    /**
     * One-based indices; there must be at least groupCount entries, or initViews throws
     * ArrayIndexOutOfBoundsException.
     */
    public int[] groupIndices;
    /**
     * Decides whether the input fields stay focusable with extra touch and selection handling, or
     * become unfocusable with no input type.
     */
    public boolean allowManual;
    public boolean alignInputLeft;
    public boolean alignInputRight;
    public int fieldTextSize, fixedHeight, gravity, prefixFieldCount, sidePanelWidth, sideLeftMargin, sideRightMargin, sideGravity;
    public boolean mirrored, useBitmap, layoutDisabled, bannerHidden, hasSecondField, inputEnabled, compactMode, fullWidthMode;
    public String fieldIdPrefix, groupLayoutId, fieldSize;
    public Bitmap bannerBitmap;
    public int[] fieldIndices;

    /**
     * The context must be an Activity, or the cast below throws ClassCastException. The
     * no-argument Handler binds to the constructing thread's Looper, so the constructor must run
     * on a thread that has one, such as the UI thread.
     */
    public KeypadPanel(Context context, String packageName) {
        this.hostActivity = null;
        this.packageName = "";
        this.titleSize = 0;
        this.titleSizeUnit = 0;
        this.messageView = null;
        this.messageText = null;
        this.messageColor = null;
        this.messageSize = 0;
        this.labelView = null;
        this.labelText = null;
        this.rootLayout = null;
        this.contentLayout = null;
        this.tagLayout = null;
        this.rowLayout = null;
        this.controlLayout = null;
        this.innerLayout = null;
        this.bannerLayout = null;
        this.fieldLayout = null;
        this.disableSecondField = false;
        this.secondInputField = null;
        this.secondImageView = null;
        this.numpadHidden = false;
        this.backgroundColor = null;
        this.imageConfig = null;
        this.altBannerEnabled = false;
        this.buttonsSwapped = false;
        this.bitmapBackground = false;
        this.bitmapResource = null;
        this.secondInputFields = null;
        this.inputTextSize = 0;
        this.inputFieldHeight = 0;
        this.inputGravity = Gravity.LEFT;
        this.inputGroupTag = "";
        this.fieldCount = 0;
        this.inputTagPrefix = "";
        this.groupCount = 0;
        this.groupIndices = null;
        this.allowManual = false;
        this.tagValue = "";
        this.mHandler = new Handler();
        this.leftButtonSize = null;
        this.rightButtonSize = null;
        this.sideLayoutSize = null;
        this.screenDensity = 0;
        this.newSize = 0;
        this.rootLeftMargin = 0;
        this.rootRightMargin = 0;
        this.rootGravity = Gravity.CENTER_HORIZONTAL;
        this.isSmallScreen = false;
        this.alignInputLeft = false;
        this.alignInputRight = false;
        this.hostActivity = (Activity) context;
        this.packageName = packageName;
        // Reads the density of the default display once; later layout choices use this cached
        // value rather than re-reading it.
        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
        this.hostActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.screenDensity = metrics.densityDpi;
        // Masks out the size bits of screenLayout; the flag is true only for the XLARGE size
        // class.
        this.isSmallScreen = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Returns null until initViews has looked the layout up.
     */
    public static LinearLayout getContentLayout(KeypadPanel panel) {
        return panel.contentLayout;
    }

    /**
     * Sets a height in pixels. It is skipped when the alternate banner is enabled, because
     * initViews has already hidden the banner layout in that case.
     */
    private void setBannerHeight(int newSize) {
        if (altBannerEnabled) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bannerLayout.getLayoutParams();
        params.height = newSize;
        bannerLayout.setLayoutParams(params);
    }

    /**
     * Margins are always replaced. A width is set only when the first part of leftButtonSize is
     * non-empty, and a height only when a second non-empty part exists. For example, a value whose
     * first part is empty changes only the height.
     */
    private void setLeftButtonLayout(int leftMargin, int rightMargin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftImageButton.getLayoutParams();
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;

        if (leftButtonSize != null) {
            NFilterLOG.i(FileFlagStore.decode(""), SecureInputLayout.xorDecode("") + leftButtonSize);
            String[] sizes = leftButtonSize.split(FileFlagStore.decode(""));
            if (sizes[0] != null && !sizes[0].equals("")) {
                params.width = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(sizes[0]), hostActivity.getApplicationContext());
            }
            if (sizes.length > 1 && !sizes[1].equals("")) {
                params.height = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(sizes[1]), hostActivity.getApplicationContext());
            }
        }
        leftImageButton.setLayoutParams(params);
    }

    /**
     * Resolves the layout id by name at run time, so a name absent from the package yields id 0, a
     * null view and only a log line. A margin of -1 keeps the current value.
     */
    private void showLayoutById(String layoutName, int leftMargin, int rightMargin) {
        Resources resources = hostActivity.getResources();
        int id = resources.getIdentifier(layoutName, FileFlagStore.decode(""), packageName);
        LinearLayout layout = (LinearLayout) hostActivity.findViewById(id);

        if (layout != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
            params.leftMargin = leftMargin == -1 ? params.leftMargin : leftMargin;
            params.rightMargin = rightMargin == -1 ? params.rightMargin : rightMargin;
            layout.setVisibility(View.VISIBLE);
        } else {
            NFilterLOG.i(SecureInputLayout.xorDecode(""), layoutName + FileFlagStore.decode(""));
        }
    }

    /**
     * Fills only empty sizes. It takes the pixel value screenAdjustment / 1.5 (300 gives 200) and
     * converts it to dp. Callers invoke it after the button layout helpers, so the new sizes take
     * effect only on a later layout call.
     */
    private void computeButtonSizes(int screenAdjustment) {
        if (leftButtonSize == null || leftButtonSize.equals("")) {
            leftButtonSize = SecureInputLayout.xorDecode("") + (int) NFilterUtils.convertPixelsToDp((int) ((double) screenAdjustment / 1.5), hostActivity.getApplicationContext());
        }
        if (rightButtonSize == null || rightButtonSize.equals("")) {
            rightButtonSize = FileFlagStore.decode("") + (int) NFilterUtils.convertPixelsToDp((int) ((double) screenAdjustment / 1.5), hostActivity.getApplicationContext());
        }
    }

    /**
     * Mirrors setLeftButtonLayout, but reads rightButtonSize and updates the right button.
     */
    private void setRightButtonLayout(int leftMargin, int rightMargin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rightImageButton.getLayoutParams();
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;

        if (rightButtonSize != null) {
            NFilterLOG.i(SecureInputLayout.xorDecode(""), FileFlagStore.decode("") + rightButtonSize);
            String[] sizes = rightButtonSize.split(SecureInputLayout.xorDecode(""));
            if (sizes[0] != null && !sizes[0].equals("")) {
                params.width = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(sizes[0]), hostActivity.getApplicationContext());
            }
            if (sizes.length > 1 && !sizes[1].equals("")) {
                params.height = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(sizes[1]), hostActivity.getApplicationContext());
            }
        }
        rightImageButton.setLayoutParams(params);
    }

    /**
     * -1 means keep the current top margin; any other value, including 0, is applied in pixels.
     */
    private void setFieldTopMargin(int topMargin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fieldLayout.getLayoutParams();
        params.topMargin = topMargin == -1 ? params.topMargin : topMargin;
        fieldLayout.setLayoutParams(params);
    }

    private void setTitleMargins(int topMargin, int bottomMargin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        params.topMargin = topMargin;
        params.bottomMargin = bottomMargin;
        titleView.setLayoutParams(params);
    }

    private void setControlMargins(int topMargin, int leftMargin, int rightMargin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) controlLayout.getLayoutParams();
        params.topMargin = topMargin == -1 ? params.topMargin : topMargin;
        params.leftMargin = leftMargin == -1 ? params.leftMargin : leftMargin;
        params.rightMargin = rightMargin == -1 ? params.rightMargin : rightMargin;
        controlLayout.setLayoutParams(params);
    }

    /**
     * The second argument supplies the height fallback and the third the top margin, each with -1
     * meaning keep. With sideLayoutSize null and inputFieldHeight 0, a call with (200, 15, 40, 40)
     * gives height 200, top margin 15 and side margins of 40 pixels.
     */
    private void setFieldLayout(EditText field, int width, int height, int leftMargin, int rightMargin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) field.getLayoutParams();
        params.topMargin = height == -1 ? params.topMargin : height;
        params.leftMargin = leftMargin == -1 ? params.leftMargin : leftMargin;
        params.rightMargin = rightMargin == -1 ? params.rightMargin : rightMargin;

        if (sideLayoutSize != null) {
            NFilterLOG.i(SecureInputLayout.xorDecode(""), FileFlagStore.decode("") + sideLayoutSize);
            // Parts after the first are optional, so a value with only a width leaves height and
            // bottom margin as they were.
            String[] sizes = sideLayoutSize.split(SecureInputLayout.xorDecode(""));
            if (!sizes[0].equals("")) {
                params.width = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(sizes[0]), hostActivity.getApplicationContext());
            }
            if (sizes.length > 1 && !sizes[1].equals("")) {
                params.height = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(sizes[1]), hostActivity.getApplicationContext());
            }
            if (sizes.length > 2 && !sizes[2].equals("")) {
                params.bottomMargin = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(sizes[2]), hostActivity.getApplicationContext());
            }
        } else {
            // inputFieldHeight wins when non-zero; otherwise the width argument is used unless it
            // is -1.
            params.height = inputFieldHeight != 0 ? inputFieldHeight : (width == -1 ? params.height : width);
        }
        field.setLayoutParams(params);
    }

    /**
     * -1 keeps the current margin; callers pass 0 or 10 pixels here.
     */
    private void setImageTopMargin(ImageView imageView, int topMargin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.topMargin = topMargin == -1 ? params.topMargin : topMargin;
        imageView.setLayoutParams(params);
    }

    /**
     * Exposes the cached activity to code that holds only a panel reference.
     */
    public static Activity getActivity(KeypadPanel panel) {
        return panel.hostActivity;
    }

    /**
     * Returns the handler created in the constructor, which is bound to the constructing thread's
     * Looper.
     */
    public static Handler getUiHandler(KeypadPanel panel) {
        return panel.mHandler;
    }

    /**
     * Returns null until initViews has run.
     */
    public static LinearLayout getTagLayout(KeypadPanel panel) {
        return panel.tagLayout;
    }

    /**
     * Returns null until initViews has run, or if the root lookup found no view.
     */
    public static RelativeLayout getRootLayout(KeypadPanel panel) {
        return panel.rootLayout;
    }

    /**
     * Wires every view from the current content view, so it must run after the activity has set
     * that layout and before any apply* method. The rowLayout check makes repeat calls return at
     * once, but only if the row layout was actually found the first time.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void initViews() {
        Method hiddenMethod;
        NFilterLOG.i(SecureInputLayout.xorDecode(""), FileFlagStore.decode(""));

        if (rowLayout != null) {
            return;
        }

        Resources resources = hostActivity.getResources();
        int rootId = resources.getIdentifier(SecureInputLayout.xorDecode(""), FileFlagStore.decode(""), packageName);
        rootLayout = (RelativeLayout) hostActivity.findViewById(rootId);

        // A custom background colour also zeroes the top margin of an outer layout before the root
        // is painted.
        if (backgroundColor != null && !backgroundColor.equals("")) {
            int outerId = resources.getIdentifier(SecureInputLayout.xorDecode(""), FileFlagStore.decode(""), packageName);
            LinearLayout outer = (LinearLayout) hostActivity.findViewById(outerId);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) outer.getLayoutParams();
            params.topMargin = 0;
            outer.setLayoutParams(params);
            rootLayout.setBackgroundColor(Color.parseColor(backgroundColor));
        }

        // Replaces the root's layout params with FrameLayout ones: width newSize pixels, height -1
        // (MATCH_PARENT), and the configured gravity and side margins.
        if (newSize > 0 && isSmallScreen) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(newSize, -1);
            params.gravity = rootGravity;
            params.leftMargin = rootLeftMargin;
            params.rightMargin = rootRightMargin;
            rootLayout.setLayoutParams(params);
        }

        int tagId = resources.getIdentifier(SecureInputLayout.xorDecode(""), FileFlagStore.decode(""), packageName);
        tagLayout = (LinearLayout) hostActivity.findViewById(tagId);
        // The tag is cast to String, so a tag of another type throws ClassCastException here.
        tagValue = StringUtils.orEmpty((String) tagLayout.getTag());
        NFilterLOG.i(SecureInputLayout.xorDecode(""), FileFlagStore.decode("") + tagValue);

        int contentId = resources.getIdentifier(SecureInputLayout.xorDecode(""), FileFlagStore.decode(""), packageName);
        contentLayout = (LinearLayout) hostActivity.findViewById(contentId);

        int rowId = resources.getIdentifier(SecureInputLayout.xorDecode(""), FileFlagStore.decode(""), packageName);
        rowLayout = (LinearLayout) hostActivity.findViewById(rowId);

        int controlId = resources.getIdentifier(SecureInputLayout.xorDecode(""), FileFlagStore.decode(""), packageName);
        controlLayout = (LinearLayout) hostActivity.findViewById(controlId);

        int innerPanelId = resources.getIdentifier(SecureInputLayout.xorDecode(""), FileFlagStore.decode(""), packageName);
        innerLayout = (LinearLayout) hostActivity.findViewById(innerPanelId);

        int fieldId = resources.getIdentifier(SecureInputLayout.xorDecode(""), FileFlagStore.decode(""), packageName);
        fieldLayout = (LinearLayout) hostActivity.findViewById(fieldId);

        int titleId = resources.getIdentifier(SecureInputLayout.xorDecode(""), FileFlagStore.decode(""), packageName);
        titleView = (TextView) hostActivity.findViewById(titleId);

        if (titleColor != null && !titleColor.equals("")) {
            titleView.setTextColor(Color.parseColor(titleColor));
        }

        if (titleSize != 0) {
            NFilterLOG.i(SecureInputLayout.xorDecode(""), FileFlagStore.decode("") + titleSize);
            titleView.setTextSize(titleSizeUnit, titleSize);
        }

        // The message view is looked up only when there is text, so messageView stays null
        // otherwise, and the apply* methods check for that.
        if (messageText != null && !messageText.equals("")) {
            int messageId = resources.getIdentifier(SecureInputLayout.xorDecode(""), FileFlagStore.decode(""), packageName);
            messageView = (TextView) hostActivity.findViewById(messageId);
            messageView.setText(messageText);
            messageView.setGravity(Gravity.CENTER);
            messageView.setVisibility(View.VISIBLE);

            if (messageColor != null && !messageColor.equals("")) {
                messageView.setTextColor(Color.parseColor(messageColor));
            }

            if (messageSize != 0) {
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageSize);
            }
        }

        int inputId = resources.getIdentifier(SecureInputLayout.xorDecode(""), FileFlagStore.decode(""), packageName);
        inputField = (EditText) hostActivity.findViewById(inputId);
        NFilterLOG.i(SecureInputLayout.xorDecode(""), FileFlagStore.decode("") + inputGroupTag);
        NFilterLOG.i(SecureInputLayout.xorDecode(""), FileFlagStore.decode("") + fieldCount);

        // This local shadows the field of the same name. The visibility changes below act on the
        // view found here, while the apply* methods orient the field's view.
        LinearLayout innerLayout = null;
        try {
            int innerId = resources.getIdentifier(SecureInputLayout.xorDecode(""), FileFlagStore.decode(""), packageName);
            innerLayout = (LinearLayout) hostActivity.findViewById(innerId);
        } catch (Exception ignored) {
        }

        // Three modes, tried in order: a named group of fieldCount fields, a prefixed set chosen
        // by groupIndices, or the single input field. The first two need the inner layout to
        // exist.
        if (innerLayout != null && inputGroupTag != null && !inputGroupTag.equals("")) {
            NFilterLOG.i(SecureInputLayout.xorDecode(""), FileFlagStore.decode(""));
            inputField.setVisibility(View.GONE);
            innerLayout.setVisibility(View.VISIBLE);

            int tabLayoutId = resources.getIdentifier(inputGroupTag, SecureInputLayout.xorDecode(""), packageName);
            LinearLayout tabLayout = (LinearLayout) hostActivity.findViewById(tabLayoutId);
            tabLayout.setVisibility(View.VISIBLE);

            // fieldCount sets the array length; a field name missing from the package leaves a
            // null entry without error.
            secondInputFields = new EditText[fieldCount];
            for (int i = 0; i < fieldCount; i++) {
                int fieldId2 = resources.getIdentifier(inputGroupTag + FileFlagStore.decode("") + i, SecureInputLayout.xorDecode(""), packageName);
                secondInputFields[i] = (EditText) hostActivity.findViewById(fieldId2);
            }
        } else if (innerLayout != null && inputTagPrefix != null && !inputTagPrefix.equals("")) {
            NFilterLOG.i(FileFlagStore.decode(""), SecureInputLayout.xorDecode("") + inputTagPrefix);
            inputField.setVisibility(View.GONE);
            innerLayout.setVisibility(View.VISIBLE);

            int tabLayoutId = resources.getIdentifier(inputTagPrefix, FileFlagStore.decode(""), packageName);
            LinearLayout tabLayout = (LinearLayout) hostActivity.findViewById(tabLayoutId);
            tabLayout.setVisibility(View.VISIBLE);

            secondInputFields = new EditText[groupCount];
            for (int i = 0; i < groupCount; i++) {
                // Converts one-based indices to the zero-based resource suffix; for example,
                // groupIndices {2, 5} looks up the fields ending in 1 and 4.
                NFilterLOG.i(SecureInputLayout.xorDecode(""), FileFlagStore.decode("") + inputTagPrefix + SecureInputLayout.xorDecode("") + (groupIndices[i] - 1));
                int fieldId2 = resources.getIdentifier(inputTagPrefix + FileFlagStore.decode("") + (groupIndices[i] - 1), SecureInputLayout.xorDecode(""), packageName);
                secondInputFields[i] = (EditText) hostActivity.findViewById(fieldId2);
                // Unlike the named group, each prefixed field also gets a background drawable
                // resolved by name; a missing field throws NullPointerException here.
                secondInputFields[i].setBackgroundResource(resources.getIdentifier(FileFlagStore.decode(""), SecureInputLayout.xorDecode(""), packageName));
            }
        } else {
            NFilterLOG.i(FileFlagStore.decode(""), SecureInputLayout.xorDecode(""));
            if (innerLayout != null) {
                innerLayout.setVisibility(View.GONE);
            }
            inputField.setVisibility(View.VISIBLE);

            // Without manual input, the field cannot take focus and TYPE_NULL gives it no editable
            // input type.
            if (!allowManual) {
                NFilterLOG.i(FileFlagStore.decode(""), SecureInputLayout.xorDecode("") + allowManual);
                inputField.setFocusable(false);
                inputField.setInputType(InputType.TYPE_NULL);
            } else {
                NFilterLOG.i(FileFlagStore.decode(""), SecureInputLayout.xorDecode("") + allowManual);
                inputField.setFocusable(true);
                inputField.setClickable(false);
                Handler handler = mHandler;
                // postAtFrontOfQueue runs the runnable before any other messages already queued on
                // the handler.
                handler.postAtFrontOfQueue(new HideKeyboardRunnable2(this));
                inputField.setOnTouchListener(new ContentTouchListener(this));

                // The selection callback is only installed when the looked-up method exists
                try {
                    // The class is loaded by name through reflection. The loop keeps the last
                    // public method whose name matches, and ClassNotFoundException silently leaves
                    // the field without a selection callback.
                    Class<?> viewClass = Class.forName(FileFlagStore.decode(""));
                    Method[] methods = viewClass.getMethods();
                    hiddenMethod = null;
                    for (Method method : methods) {
                        if (method.getName().equals(SecureInputLayout.xorDecode(""))) {
                            NFilterLOG.i(FileFlagStore.decode(""), SecureInputLayout.xorDecode(""));
                            hiddenMethod = method;
                        }
                    }
                    if (hiddenMethod != null) {
                        NFilterLOG.i(FileFlagStore.decode(""), SecureInputLayout.xorDecode(""));
                        inputField.setCustomSelectionActionModeCallback(new FieldSelectionCallback(this));
                    } else {
                        Log.w(FileFlagStore.decode(""), SecureInputLayout.xorDecode(""));
                    }
                } catch (ClassNotFoundException e) {
                }
            }

            // Gravity and text size reach the single input field only in this mode; the group
            // fields keep their layout values.
            if (inputGravity != Gravity.LEFT) {
                inputField.setGravity(inputGravity);
            }
            if (inputTextSize != 0) {
                inputField.setTextSize(inputTextSize);
            }
        }

        int outer3Id = resources.getIdentifier(FileFlagStore.decode(""), SecureInputLayout.xorDecode(""), packageName);
        bannerLayout = (LinearLayout) hostActivity.findViewById(outer3Id);
        String[] bannerConfig = null;

        // Any non-empty imageConfig shows the banner image and clears the banner background so
        // only the image is drawn. The banner image drawable is resolved from the first part.
        if (imageConfig != null && !imageConfig.equals("")) {
            NFilterLOG.i(FileFlagStore.decode(""), SecureInputLayout.xorDecode("") + imageConfig);
            bannerConfig = imageConfig.split(FileFlagStore.decode(""));
            NFilterLOG.i(SecureInputLayout.xorDecode(""), FileFlagStore.decode("") + bannerConfig[0]);

            int imgResId = resources.getIdentifier(SecureInputLayout.xorDecode(""), FileFlagStore.decode(""), packageName);
            ImageView bannerImageView = (ImageView) hostActivity.findViewById(imgResId);
            bannerImageView.setVisibility(View.VISIBLE);
            bannerLayout.setBackgroundDrawable(null);
            bannerImageView.setImageResource(resources.getIdentifier(bannerConfig[0], SecureInputLayout.xorDecode(""), packageName));

            if (bannerConfig.length > 1) {
                NFilterLOG.i(FileFlagStore.decode(""), SecureInputLayout.xorDecode("") + bannerConfig[1]);
                NFilterLOG.i(FileFlagStore.decode(""), SecureInputLayout.xorDecode("") + (bannerConfig.length > 2 ? bannerConfig[2] : ""));

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bannerLayout.getLayoutParams();

                try {
                    // The same pixel value becomes both the bottom and top margin; a non-numeric
                    // part is logged and leaves both margins unchanged.
                    params.bottomMargin = Integer.parseInt(bannerConfig[1]);
                    params.topMargin = params.bottomMargin;
                } catch (NumberFormatException e) {
                    Log.e(FileFlagStore.decode(""), SecureInputLayout.xorDecode(""));
                }

                bannerLayout.setLayoutParams(params);

                if (bannerConfig.length > 2 && !bannerConfig[2].equals("")) {
                    int extraId = resources.getIdentifier(FileFlagStore.decode(""), SecureInputLayout.xorDecode(""), packageName);
                    LinearLayout extra = (LinearLayout) hostActivity.findViewById(extraId);
                    extra.setVisibility(View.VISIBLE);
                    extra.setBackgroundColor(Color.parseColor(bannerConfig[2]));
                }
            }
        } else if (altBannerEnabled) {
            int streamId = resources.getIdentifier(FileFlagStore.decode(""), SecureInputLayout.xorDecode(""), packageName);
            LinearLayout streamLayout = (LinearLayout) hostActivity.findViewById(streamId);

            if (bitmapBackground && bitmapResource != null) {
                int imgId = resources.getIdentifier(FileFlagStore.decode(""), SecureInputLayout.xorDecode(""), packageName);
                ImageView stream2View = (ImageView) hostActivity.findViewById(imgId);
                stream2View.setImageBitmap(bitmapResource);
            }

            streamLayout.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.GONE);
        }

        if (labelText != null && !labelText.equals("")) {
            int labelId = resources.getIdentifier(FileFlagStore.decode(""), SecureInputLayout.xorDecode(""), packageName);
            TextView label = (TextView) hostActivity.findViewById(labelId);
            label.setVisibility(View.VISIBLE);
            label.setText(labelText);
            // Centres the banner's children whenever a label is shown.
            bannerLayout.setGravity(Gravity.CENTER);
        }

        int leftBtnId = resources.getIdentifier(FileFlagStore.decode(""), SecureInputLayout.xorDecode(""), packageName);
        leftImageButton = (ImageButton) hostActivity.findViewById(leftBtnId);
        leftImageButton.setContentDescription(FileFlagStore.decode(""));

        // The fourth imageConfig part names the left button's image, and the same name plus a
        // suffix names its background. Any exception is swallowed, keeping the layout's images.
        if (bannerConfig != null && bannerConfig.length > 3 && !bannerConfig[3].equals("")) {
            try {
                int resId1 = resources.getIdentifier(bannerConfig[3], SecureInputLayout.xorDecode(""), packageName);
                leftImageButton.setImageResource(resId1);
                int resId2 = resources.getIdentifier(bannerConfig[3] + FileFlagStore.decode(""), SecureInputLayout.xorDecode(""), packageName);
                leftImageButton.setBackgroundResource(resId2);
            } catch (Exception ignored) {
            }
        }

        int rightBtnId = resources.getIdentifier(FileFlagStore.decode(""), SecureInputLayout.xorDecode(""), packageName);
        rightImageButton = (ImageButton) hostActivity.findViewById(rightBtnId);
        rightImageButton.setContentDescription(FileFlagStore.decode(""));

        // Same as the left button, using the fifth part.
        if (bannerConfig != null && bannerConfig.length > 4 && !bannerConfig[4].equals("")) {
            try {
                int resId1 = resources.getIdentifier(bannerConfig[4], SecureInputLayout.xorDecode(""), packageName);
                rightImageButton.setImageResource(resId1);
                int resId2 = resources.getIdentifier(bannerConfig[4] + FileFlagStore.decode(""), SecureInputLayout.xorDecode(""), packageName);
                rightImageButton.setBackgroundResource(resId2);
            } catch (Exception ignored) {
            }
        }

        // Sets up the second field the same way as the single field: gravity, text size,
        // manual-input handling and the reflective selection-callback check, each with its own
        // listener and callback types.
        if (disableSecondField) {
            int secondBtnId = resources.getIdentifier(FileFlagStore.decode(""), SecureInputLayout.xorDecode(""), packageName);
            secondInputField = (EditText) hostActivity.findViewById(secondBtnId);

            if (inputGravity != Gravity.LEFT) {
                secondInputField.setGravity(inputGravity);
            }
            if (inputTextSize != 0) {
                secondInputField.setTextSize(inputTextSize);
            }

            secondInputField.setVisibility(View.VISIBLE);

            if (!allowManual) {
                secondInputField.setFocusable(false);
                secondInputField.setInputType(InputType.TYPE_NULL);
            } else {
                secondInputField.setFocusable(true);
                secondInputField.setClickable(false);
                mHandler.postAtFrontOfQueue(new SecondFieldKeyboardRunnable(this));
                secondInputField.setOnTouchListener(new PostingTouchListener(this));

                try {
                    Class<?> viewClass = Class.forName(FileFlagStore.decode(""));
                    Method[] methods = viewClass.getMethods();
                    hiddenMethod = null;
                    for (Method method : methods) {
                        if (method.getName().equals(SecureInputLayout.xorDecode(""))) {
                            NFilterLOG.i(FileFlagStore.decode(""), SecureInputLayout.xorDecode(""));
                            hiddenMethod = method;
                        }
                    }
                    if (hiddenMethod != null) {
                        NFilterLOG.i(FileFlagStore.decode(""), SecureInputLayout.xorDecode(""));
                        secondInputField.setCustomSelectionActionModeCallback(new SecondFieldSelectionCallback(this));
                    } else {
                        Log.w(FileFlagStore.decode(""), SecureInputLayout.xorDecode(""));
                    }
                } catch (ClassNotFoundException e) {
                }
            }

            int secondImgId = resources.getIdentifier(FileFlagStore.decode(""), SecureInputLayout.xorDecode(""), packageName);
            secondImageView = (ImageView) hostActivity.findViewById(secondImgId);
            secondImageView.setVisibility(View.VISIBLE);
        } else {
            if (secondInputField != null) {
                secondInputField.setVisibility(View.GONE);
            }
            if (secondImageView != null) {
                secondImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The message is made visible before the numpadHidden check, so it is shown even when the rest
     * is skipped.
     */
    public void applyWideLayout(int screenAdjustment) {
        if (messageView != null) {
            messageView.setVisibility(View.VISIBLE);
        }

        if (numpadHidden) {
            return;
        }

        setBannerHeight(65);
        // Seventy percent of screenAdjustment, for example 400 gives 280, used as the field height
        // fallback in setFieldLayout.
        int controlMargin = (int) ((float) screenAdjustment * 0.7f);
        controlLayout.setOrientation(LinearLayout.VERTICAL);

        if (!disableSecondField) {
            innerLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            innerLayout.setOrientation(LinearLayout.HORIZONTAL);
        }

        if (!alignInputLeft && !alignInputRight) {
            if (disableSecondField) {
                setFieldLayout(inputField, controlMargin, 0, 100, 10);
                setFieldLayout(secondInputField, controlMargin, 0, 10, 100);
                setImageTopMargin(secondImageView, 0);
            } else {
                // A single field uses half of screenAdjustment as its height fallback and keeps
                // its top margin.
                setFieldLayout(inputField, (int) ((double) screenAdjustment * 0.5), -1, 100, 100);
            }
        } else {
            // A margin of 150 pixels at the default density, otherwise 300, for the side layout
            // shown when either alignment flag is set.
            int leftMargin = (screenDensity == DisplayMetrics.DENSITY_DEFAULT) ? 150 : 300;
            showLayoutById(FileFlagStore.decode(""), leftMargin, 20);
            setFieldLayout(inputField, -1, 0, 30, 290);
        }

        setTitleMargins(50, 50);

        // On non-default densities, the title's pixel size is multiplied by 1.5 (24 px becomes 36)
        // and the field top margin is doubled.
        if (screenDensity != DisplayMetrics.DENSITY_DEFAULT) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((double) titleView.getTextSize() * 1.5));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fieldLayout.getLayoutParams();
            setFieldTopMargin(params.topMargin * 2);
            // measure(0, 0) passes UNSPECIFIED specs, so the measured sizes are the buttons'
            // natural sizes.
            leftImageButton.measure(0, 0);
            rightImageButton.measure(0, 0);

            if (leftButtonSize == null || leftButtonSize.equals("")) {
                // Built as the measured width, a separator, then half the measured height; for
                // example 96 by 80 gives 96 and 40.
                leftButtonSize = leftImageButton.getMeasuredWidth() + SecureInputLayout.xorDecode("") + leftImageButton.getMeasuredHeight() / 2;
            }
            if (rightButtonSize == null || rightButtonSize.equals("")) {
                rightButtonSize = rightImageButton.getMeasuredWidth() + FileFlagStore.decode("") + rightImageButton.getMeasuredHeight() / 2;
            }
        }

        // The swapped flag mirrors the margins so the larger gap stays on the outer side of each
        // button.
        if (buttonsSwapped) {
            setLeftButtonLayout(10, 100);
            setRightButtonLayout(100, 10);
        } else {
            setLeftButtonLayout(100, 10);
            setRightButtonLayout(10, 100);
        }
    }

    /**
     * Hides the banner even when numpadHidden is true, and changes only orientations in that case.
     */
    public void applyNarrowLayout(int screenAdjustment) {
        bannerLayout.setVisibility(View.GONE);
        if (messageView != null) {
            messageView.setGravity(0);
        }

        controlLayout.setOrientation(LinearLayout.VERTICAL);

        if (!disableSecondField) {
            innerLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            innerLayout.setOrientation(LinearLayout.HORIZONTAL);
        }

        if (!numpadHidden) {
            if (buttonsSwapped) {
                setLeftButtonLayout(5, 40);
                setRightButtonLayout(40, 5);
            } else {
                setLeftButtonLayout(40, 5);
                setRightButtonLayout(5, 40);
            }

            // Runs after the buttons are laid out, so filled-in sizes apply on the next layout
            // call.
            computeButtonSizes(screenAdjustment);

            // The field margins change only when the tag layout's tag matches the expected decoded
            // value.
            if (tagValue.equals(FileFlagStore.decode(""))) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inputField.getLayoutParams();
                params.topMargin = 5;
                inputField.setLayoutParams(params);

                params = (LinearLayout.LayoutParams) fieldLayout.getLayoutParams();
                params.topMargin = 5;
                fieldLayout.setLayoutParams(params);

                setFieldTopMargin(screenAdjustment / 5);

                // For example, a screenAdjustment of 300 gives 200, which becomes the field height
                // unless inputFieldHeight or sideLayoutSize overrides it.
                int inputWidth = (int) ((double) screenAdjustment / 1.5);

                if (!disableSecondField) {
                    setFieldLayout(inputField, inputWidth, 15, 40, 40);
                } else {
                    setFieldLayout(inputField, inputWidth, 15, 30, 5);
                    setFieldLayout(secondInputField, inputWidth, 15, 5, 30);
                    setImageTopMargin(secondImageView, 10);
                }
            }
        }
    }

    /**
     * Restores orientations, and with a matching tag, sets a 2-pixel top margin on the control
     * layout; it does not undo the margins set by the other layouts.
     */
    public void resetLayout() {
        if (messageView != null) {
            messageView.setGravity(8);
        }

        controlLayout.setOrientation(LinearLayout.VERTICAL);
        innerLayout.setOrientation(disableSecondField ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);

        if (!numpadHidden && tagValue.equals(FileFlagStore.decode(""))) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) controlLayout.getLayoutParams();
            params.topMargin = 2;
            controlLayout.setLayoutParams(params);
        }
    }

    /**
     * Shows the row layout again after applyHorizontalLayout may have hidden it.
     */
    public void applyCompactLayout(int screenAdjustment) {
        rowLayout.setVisibility(View.VISIBLE);

        if (messageView != null) {
            messageView.setVisibility(View.VISIBLE);
        }

        controlLayout.setOrientation(LinearLayout.VERTICAL);
        innerLayout.setOrientation(disableSecondField ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);

        if (!numpadHidden) {
            // One fifth of screenAdjustment, for example 300 gives 60 pixels, as the field block's
            // top margin.
            setFieldTopMargin(screenAdjustment / 5);

            int inputWidth = (int) ((double) screenAdjustment / 1.5);

            if (!disableSecondField) {
                setFieldLayout(inputField, inputWidth, 15, 40, 40);
            } else {
                setFieldLayout(inputField, inputWidth, 15, 30, 5);
                setFieldLayout(secondInputField, inputWidth, 15, 5, 30);
                setImageTopMargin(secondImageView, 10);
            }

            if (buttonsSwapped) {
                setLeftButtonLayout(5, 80);
                setRightButtonLayout(80, 5);
            } else {
                setLeftButtonLayout(80, 5);
                setRightButtonLayout(5, 80);
            }

            computeButtonSizes(screenAdjustment);
        }
    }

    /**
     * Places the controls and fields in one row, hiding the row layout and the message to save
     * vertical space.
     */
    public void applyHorizontalLayout() {
        rowLayout.setVisibility(View.GONE);

        if (messageView != null) {
            messageView.setVisibility(View.GONE);
        }

        controlLayout.setOrientation(LinearLayout.HORIZONTAL);
        controlLayout.setGravity(Gravity.CENTER_VERTICAL);
        innerLayout.setOrientation(LinearLayout.HORIZONTAL);
        innerLayout.setGravity(Gravity.CENTER_VERTICAL);

        if (!numpadHidden) {
            setControlMargins(15, -1, -1);
            setFieldTopMargin(0);

            // A single field gets its margins set directly rather than through setFieldLayout, so
            // its height is left unchanged.
            if (!disableSecondField) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) controlLayout.getLayoutParams();
                params.topMargin = 15;
                controlLayout.setLayoutParams(params);

                params = (LinearLayout.LayoutParams) inputField.getLayoutParams();
                params.topMargin = 0;
                params.leftMargin = 10;
                params.rightMargin = 0;
                inputField.setLayoutParams(params);

                params = (LinearLayout.LayoutParams) fieldLayout.getLayoutParams();
                params.topMargin = 0;
                fieldLayout.setLayoutParams(params);
            } else {
                // With two fields, -1 keeps each field's height unless inputFieldHeight or
                // sideLayoutSize applies.
                setFieldLayout(inputField, -1, 0, 0, 5);
                setFieldLayout(secondInputField, -1, 0, 5, 0);
                setImageTopMargin(secondImageView, 0);
            }

            setLeftButtonLayout(5, 5);
            setRightButtonLayout(5, 5);
        }
    }

    /**
     * Same structure as applyWideLayout, but with larger side margins, smaller title margins and
     * no density scaling.
     */
    public void applyDefaultLayout(int screenAdjustment) {
        if (messageView != null) {
            messageView.setGravity(8);
        }

        if (numpadHidden) {
            return;
        }

        setBannerHeight(65);
        controlLayout.setOrientation(LinearLayout.VERTICAL);

        if (!disableSecondField) {
            innerLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            innerLayout.setOrientation(LinearLayout.HORIZONTAL);
        }

        // alignInputLeft takes precedence when both alignment flags are set.
        if (alignInputLeft) {
            setFieldLayout(inputField, (int) ((double) screenAdjustment * 0.7), 0, 40, 500);
        } else if (!alignInputRight) {
            if (disableSecondField) {
                int inputWidth = (int) ((double) screenAdjustment * 0.7);
                setFieldLayout(inputField, inputWidth, 0, 200, 10);
                setFieldLayout(secondInputField, inputWidth, 0, 10, 200);
                setImageTopMargin(secondImageView, 0);
            } else {
                int inputWidth = (int) ((double) screenAdjustment * 0.7);
                setFieldLayout(inputField, inputWidth, 0, 200, 200);
            }
        } else {
            // Reached only when alignInputRight is set, giving the mirror of the left-aligned
            // margins.
            setFieldLayout(inputField, (int) ((double) screenAdjustment * 0.7), 0, 500, 40);
        }

        setTitleMargins(25, 25);

        if (buttonsSwapped) {
            setLeftButtonLayout(10, 300);
            setRightButtonLayout(300, 10);
        } else {
            setLeftButtonLayout(300, 10);
            setRightButtonLayout(10, 300);
        }
    }

    /**
     * The orientation, background and banner changes at the end run even when numpadHidden is
     * true; only the field and button work is skipped.
     */
    public void applyWeightedLayout(String layoutTag, int layoutIndex, int layoutWidth) {
        if (messageView != null) {
            messageView.setGravity(8);
        }

        if (!numpadHidden) {
            new LinearLayout.LayoutParams(-2, -2);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inputField.getLayoutParams();
            params.topMargin = 10;
            // The bottom margin is 20 pixels when the layout tag equals a fixed decoded string,
            // otherwise 10.
            params.bottomMargin = layoutTag.equals(SecureInputLayout.xorDecode("")) ? 20 : 10;
            params.weight = 1;
            inputField.setLayoutParams(params);

            params = (LinearLayout.LayoutParams) fieldLayout.getLayoutParams();
            params.topMargin = 10;
            params.bottomMargin = layoutTag.equals(FileFlagStore.decode("")) ? 20 : 10;
            params.weight = 2;
            fieldLayout.setLayoutParams(params);

            // Measures with UNSPECIFIED specs so the field's natural height can size the buttons.
            inputField.measure(0, 0);

            if (leftButtonSize == null || leftButtonSize.equals("")) {
                leftButtonSize = SecureInputLayout.xorDecode("");
                // Appends the measured height at the default density, or half of it otherwise; for
                // example 90 at 240 dpi appends 45.
                leftButtonSize = leftButtonSize + (screenDensity == DisplayMetrics.DENSITY_DEFAULT ? inputField.getMeasuredHeight() : inputField.getMeasuredHeight() / 2);
            }

            if (rightButtonSize == null || rightButtonSize.equals("")) {
                rightButtonSize = FileFlagStore.decode("");
                rightButtonSize = rightButtonSize + (screenDensity == DisplayMetrics.DENSITY_DEFAULT ? inputField.getMeasuredHeight() : inputField.getMeasuredHeight() / 2);
            }

            setLeftButtonLayout(10, 10);
            setRightButtonLayout(10, 10);

            Runnable layoutRunnable = new LayoutPositionRunnable(this, layoutWidth);
            // View.post queues the runnable on the UI thread, so it runs after the layout param
            // changes above have been requested.
            contentLayout.post(layoutRunnable);
        }

        Resources resources = hostActivity.getResources();
        int bannerId = resources.getIdentifier(SecureInputLayout.xorDecode(""), FileFlagStore.decode(""), packageName);
        rowLayout.setBackgroundResource(bannerId);

        // A custom background colour is replaced by 0, which is Color.TRANSPARENT, so the row's
        // background resource shows.
        if (backgroundColor != null) {
            rootLayout.setBackgroundColor(0);
        }

        bannerLayout.setVisibility(View.GONE);
        controlLayout.setOrientation(LinearLayout.HORIZONTAL);
        controlLayout.setBackgroundColor(Color.WHITE);
        innerLayout.setOrientation(LinearLayout.HORIZONTAL);
        innerLayout.setBackgroundColor(Color.WHITE);
    }

    /**
     * Passes all arguments unchanged to applyWeightedLayout.
     */
    public void showPrompt(String layoutTag, int layoutIndex, int layoutWidth) { applyWeightedLayout(layoutTag, layoutIndex, layoutWidth); }
    /**
     * Also delegates unchanged, so it behaves the same as showPrompt.
     */
    public void showAt(String layoutTag, int layoutIndex, int layoutWidth) { applyWeightedLayout(layoutTag, layoutIndex, layoutWidth); }
}
