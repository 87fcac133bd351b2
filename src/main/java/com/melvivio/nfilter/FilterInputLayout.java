/*
 * Builds and lays out an on-screen input panel made of a title, an optional subtitle, an input
 * field and confirm/cancel buttons, all taken from the hosting Activity's view hierarchy by
 * resource identifiers. Setup runs on the handler in steps: scheduleSetup sends message 6,
 * findViews looks up the views and sends 7, refreshViews applies the public configuration fields
 * and then signals the activity's own handler with 5, and message 8 reveals the root layout. The
 * public fields (colours, imageSpec, subtitle, messageText, hasLayoutOverride, hasBitmap and the
 * rest) must be set before setup, because findViews only looks up the optional views they need.
 * After setup, the show and layout methods switch the panel between arrangements by rewriting
 * LinearLayout margins, sizes and orientation. The size specs are shared state that those methods
 * read and lazily fill.
 */
package com.melvivio.nfilter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvivio.nfilter.command.view.NFilterTO;
import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

import java.lang.reflect.Method;

/**
 * Receives the setup messages that its own handler delivers to handleMessage.
 */
public class FilterInputLayout implements MessageHandler{
   private RelativeLayout rootLayout;
    private Activity activity = null;
    private String packageName = "";
    public EditText inputField = null;
    public Button confirmButton = null;
    public Button cancelButton = null;
    public String inputKey = "";
    public TextView titleView = null;
    private float titleTextSize = 0;
    public ImageView backgroundImage = null;
    public String messageText = null;
    private LinearLayout containerLayout = null;
    private RelativeLayout tagLayout = null;
    private LinearLayout expandedLayout = null;
    private LinearLayout rowLayout = null;
    private LinearLayout inputLayout = null;
    private LinearLayout controlsLayout = null;
    /**
     * Top margin of controlsLayout as read by findViews before any layout method changes it;
     * layoutHalfWidthInput doubles this value rather than the current margin.
     */
    private int savedTopMargin = 0;
    public TextView subtitleView = null;
    public String subtitle = null;
    public String subtitleColor = null;
    public int subtitleTextSize = 0;
    /**
     * When true, the layout methods leave sizes and margins alone and only switch visibility and
     * orientation.
     */
    public boolean disabled = false;
    public String titleColor = null;
    public String backgroundColor = null;
    public String footerColor = null;
    /**
     * Parts of this spec, split in refreshViews: 0 names the icon resource, 1 is a vertical margin
     * for inputLayout, 2 is a colour for secondaryLayout, and 3 and 4 are name prefixes for the
     * confirm and cancel button backgrounds.
     */
    public String imageSpec = null;
    /**
     * When set and imageSpec is empty, refreshViews shows imageLayout in place of inputLayout, and
     * the layout methods stop forcing inputLayout's height to 65.
     */
    public boolean hasLayoutOverride = false;
    /**
     * Mirrors the left and right margins between the confirm and cancel buttons in every layout
     * method that sets them.
     */
    public boolean swapped = false;
    public boolean hasBitmap = false;
    public Bitmap backgroundBitmap = null;
    /**
     * Passed with titleSizeUnit to TextView.setTextSize(unit, size), so titleSizeUnit must be a
     * TypedValue unit constant; 0 leaves the title size unchanged.
     */
    public int titleSize = 0;
    public int titleSizeUnit = 0;
    public int inputTextSize = 0;
    /**
     * Used as the input field's pixel height when sizeSpec is null, and it overrides the height
     * each layout method passes to applyInputLayout.
     */
    public int fixedHeight = 0;
    public int inputGravity = Gravity.LEFT;
    public boolean editable = false;
    private String tagValue = "";
    public Handler handler = null;
    /**
     * Width and height in dp for the confirm button, parsed by applyConfirmMargins; rightSizeSpec
     * plays the same role for the cancel button. If empty, several layout methods fill them in,
     * and the first value stored is kept by every later call.
     */
    public String leftSizeSpec = null;
    public String rightSizeSpec = null;
    /**
     * Input field size spec read by applyInputLayout: width, height and bottom margin in dp, each
     * part optional.
     */
    public String sizeSpec = null;
    private int densityDpi = 0;
    public int resourceId = 0;
    /**
     * Width in pixels given to the root layout by refreshViews, used only when isSmallScreen is
     * also true.
     */
    public int sideWidth = 0;
    public int leftMargin = 0;
    public int rightMargin = 0;
    public int gravity = Gravity.CENTER_HORIZONTAL;

    /**
     * True only when the configuration's screen size class is XLARGE.
     */
    private boolean isSmallScreen  = false;
    private LinearLayout colorLayout = null;
    private ImageView overlayImage = null;
    private ImageView iconView = null;
    private LinearLayout secondaryLayout = null;
    private LinearLayout imageLayout = null;
    private ImageView bitmapView = null;
    private TextView messageView = null;

    /**
     * The context must be an Activity, or the cast throws ClassCastException. The views are not
     * looked up here, so every view field stays null until scheduleSetup's messages have been
     * handled.
     */
    public FilterInputLayout(Context context, String packageName){
        activity = (Activity) context;
        this.packageName = packageName;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        densityDpi = displayMetrics.densityDpi;
        activity.getWindowManager().getDefaultDisplay().getHeight();
        if (densityDpi != DisplayMetrics.DENSITY_DEFAULT) {
            getDimensionHeight();
        }

        // Masks the screen layout bits so only the size class is compared.
        isSmallScreen = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;

        // The handler is built with this instance as its MessageHandler, so the 6/7/8 messages
        // sent to it are handled by handleMessage.
        this.handler =  new WeakMessageHandler(this);
    }
    /**
     * Sets the cancel button's left and right margins in raw pixels. If rightSizeSpec is set, it
     * also converts the spec's first part to a dp width and its second part to a dp height. An
     * empty part keeps that dimension, and a non-numeric part throws NumberFormatException.
     */
    private void applyCancelMargins(int left, int right){
        LinearLayout.LayoutParams cancelLayoutParams = (LinearLayout.LayoutParams) cancelButton.getLayoutParams();
        cancelLayoutParams.leftMargin = left;
        cancelLayoutParams.rightMargin = right;
        NFilterLOG.i(FileFlagStore.decode(""), NFilterTO.decode("") + cancelLayoutParams.leftMargin + FileFlagStore.decode("") + cancelLayoutParams.rightMargin);
        if (rightSizeSpec != null) {
            NFilterLOG.i(NFilterTO.decode(""), FileFlagStore.decode("") + rightSizeSpec);
            // The spec must split into at least two parts, because params[1] is read without a
            // length check.
            String[] params = rightSizeSpec.split(NFilterTO.decode(""));
            if (params[0] != null && !params[0].equals("")) {
                cancelLayoutParams.width = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(params[0]), activity.getApplicationContext());
            }
            if (params[1] != null && !params[1].equals("")) {
                cancelLayoutParams.height = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(params[1]), activity.getApplicationContext());
            }

        }
        cancelButton.setLayoutParams(cancelLayoutParams);

    }

    /**
     * Static accessors that give other classes access to the private activity, container and root
     * fields.
     */
    public static Activity getActivity(FilterInputLayout inputLayout) {
        return inputLayout.activity;
    }

    /**
     * Called for message 8; refreshViews hides the root while it reconfigures, and this makes it
     * visible again.
     */
    private void showRoot(){
        rootLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Switches to a single horizontal row. The expanded area and subtitle are hidden, and fixed
     * pixel margins place the input field and controls side by side.
     */
    public void showInlineLayout(){
        expandedLayout.setVisibility(View.GONE);
        if(subtitleView != null){
            subtitleView.setVisibility(View.GONE);
        }
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setGravity(Gravity.CENTER_VERTICAL);
        // When disabled, only orientation and visibility change and the margins keep their current
        // values.
        if(!disabled){
            LinearLayout.LayoutParams rowLayoutParams = (LinearLayout.LayoutParams) rowLayout.getLayoutParams();
            rowLayoutParams.topMargin = 15;
            rowLayout.setLayoutParams(rowLayoutParams);
            LinearLayout.LayoutParams editTextParams =  (LinearLayout.LayoutParams) inputField.getLayoutParams();
            editTextParams.leftMargin = 10;
            editTextParams.rightMargin = 0;
            editTextParams.topMargin = 0;
            inputField.setLayoutParams(editTextParams);
            LinearLayout.LayoutParams controlsParams =  (LinearLayout.LayoutParams) controlsLayout.getLayoutParams();
            controlsParams.topMargin = 0;
            controlsLayout.setLayoutParams(controlsParams);
        }
    }

    public static LinearLayout getContainer(FilterInputLayout fil) {
        return fil.containerLayout;
    }

    public static RelativeLayout getRootLayout(FilterInputLayout fil) {
        return fil.rootLayout;
    }

    /**
     * Wide arrangement: the input field gets 70% of screenHeight, the title gets 25px margins
     * above and below, and the buttons get 300px outer margins. For example, screenHeight 1000
     * gives an input height of 700, unless sizeSpec or fixedHeight takes precedence.
     */
    public void layoutWideInput(int screenHeight){

        if(disabled){
            return;
        }

        // The fixed 65px height is skipped when hasLayoutOverride is set, because then the image
        // layout, not inputLayout, is shown.
        if(!hasLayoutOverride){
            LinearLayout.LayoutParams inputlayoutParams =  (LinearLayout.LayoutParams) inputLayout.getLayoutParams();
            inputlayoutParams.height = 65;
            inputLayout.setLayoutParams(inputlayoutParams);
        }

        // Passing -1 as topMargin keeps the input field's existing top margin, while the left and
        // right margins become 200px.
        applyInputLayout(inputField,(int) (screenHeight * 0.7), -1, 200, 200);
        LinearLayout.LayoutParams titleParams =  (LinearLayout.LayoutParams) titleView.getLayoutParams();
        titleParams.topMargin = 25;
        titleParams.bottomMargin = 25;
        titleView.setLayoutParams(titleParams);

        // Not swapped, the confirm button gets 300px on its left and the cancel button 300px on
        // its right, which pushes the pair toward the centre from both sides; swapped mirrors
        // this.
        if (!swapped) {
            applyConfirmMargins(300, 10);
            applyCancelMargins(10,300);
        } else {
            applyConfirmMargins(10, 300);
            applyCancelMargins(300,10);

        }
    }
    /**
     * Counterpart of applyCancelMargins for the confirm button, driven by leftSizeSpec in the same
     * way: the first part sets the width and the second the height, both in dp.
     */
    private void applyConfirmMargins(int left, int right){
        LinearLayout.LayoutParams okLayoutParams = (LinearLayout.LayoutParams) confirmButton.getLayoutParams();
        okLayoutParams.leftMargin = left;
        okLayoutParams.rightMargin = right;
        NFilterLOG.i(FileFlagStore.decode(""), NFilterTO.decode("") + okLayoutParams.leftMargin + FileFlagStore.decode("") + okLayoutParams.rightMargin);

        if (leftSizeSpec != null) {
            NFilterLOG.i(NFilterTO.decode(""), FileFlagStore.decode("") + leftSizeSpec);
            String[] params = leftSizeSpec.split(NFilterTO.decode(""));
            if (params[0] != null && !params[0].equals("")) {
                okLayoutParams.width = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(params[0]), activity.getApplicationContext());
            }
            if (params[1] != null && !params[1].equals("")) {
                okLayoutParams.height = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(params[1]), activity.getApplicationContext());
            }

        }
        NFilterLOG.i(FileFlagStore.decode(""), NFilterTO.decode("") + leftSizeSpec);

        confirmButton.setLayoutParams(okLayoutParams);
    }

    /**
     * Half-width arrangement: the input field gets 50% of screenHeight with 100px side margins,
     * and the title gets 50px vertical margins. For example, screenHeight 800 gives an input
     * height of 400.
     */
    public void layoutHalfWidthInput(int screenHeight){

        if(disabled){
            return;
        }

        if (!hasLayoutOverride) {
            LinearLayout.LayoutParams inputlayoutParams = (LinearLayout.LayoutParams) inputLayout.getLayoutParams();
            inputlayoutParams.height = 65;
            inputLayout.setLayoutParams(inputlayoutParams);
        }

        applyInputLayout(inputField, (int) (screenHeight * 0.5), -1, 100, 100);
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        titleParams.topMargin = 50;
        titleParams.bottomMargin = 50;
        titleView.setLayoutParams(titleParams);


        // Off the default density, the title is scaled from its original pixel size: 40px becomes
        // 60px. The controls margin becomes twice the saved one, so 12px becomes 24px.
        if( densityDpi != DisplayMetrics.DENSITY_DEFAULT)
        {

            int controlsTopMargin = savedTopMargin * 2;
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (titleTextSize * 1.5));
            setControlsTopMargin(controlsTopMargin);
            // measure(0,0) measures with UNSPECIFIED specs, so the measured sizes are the buttons'
            // natural content sizes even before layout.
            confirmButton.measure(0,0);
            cancelButton.measure(0,0);

            // The specs are built from the measured width and half the measured height only when
            // empty, so a spec set earlier or by the caller wins. applyConfirmMargins below then
            // reads it.
            if(leftSizeSpec == null || leftSizeSpec.equals(""))
            {
                leftSizeSpec = confirmButton.getMeasuredWidth() + NFilterTO.decode("") + confirmButton.getMeasuredHeight() / 2;
            }
            if(rightSizeSpec == null || rightSizeSpec.equals("")) {
                rightSizeSpec = cancelButton.getMeasuredWidth() + FileFlagStore.decode("") + cancelButton.getMeasuredHeight() / 2;
            }
        }

        if (!swapped) {
            applyConfirmMargins(100, 10);
            applyCancelMargins(10, 100);
        } else {
            applyConfirmMargins(10,100);
            applyCancelMargins(100, 10);
        }

    }

    /**
     * Vertical arrangement: inputLayout and the subtitle are hidden, the expanded area is shown,
     * and the row is stacked vertically.
     */
    public void showVerticalLayout(int screenHeight){
        inputLayout.setVisibility(View.GONE);
        if(subtitleView != null) {
            subtitleView.setVisibility(View.GONE);
        }
        expandedLayout.setVisibility(View.VISIBLE);
        rowLayout.setOrientation(LinearLayout.VERTICAL);

        if(!disabled){
            if (!swapped) {
                applyConfirmMargins(10, 5);
                applyCancelMargins(5, 10);
            } else {
                applyConfirmMargins(5, 40);
                applyCancelMargins(40, 5);
            }

            // The specs filled here are empty when the applyConfirmMargins and applyCancelMargins
            // calls above run, so they take effect only on the next call that applies button
            // margins.
            computeSizeSpecs(screenHeight);

            // Only the layout variant selected by the tag read from tagLayout gets these extra
            // title, input and controls adjustments.
            if(tagValue.equals(NFilterTO.decode(""))){
                titleView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                titleParams.topMargin = 0;
                titleView.setLayoutParams(titleParams);

                LinearLayout.LayoutParams inputParams =  (LinearLayout.LayoutParams) inputField.getLayoutParams();
                inputParams.topMargin = 5;
                inputField.setLayoutParams(inputParams);

                LinearLayout.LayoutParams controlsParams =  (LinearLayout.LayoutParams) controlsLayout.getLayoutParams();
                controlsParams.topMargin = 5;
                controlsLayout.setLayoutParams(controlsParams);
                // For example, screenHeight 1200 gives a 240px controls margin and an input height
                // of 1000 (1200 / 1.2).
                setControlsTopMargin(screenHeight / 5);
                applyInputLayout(inputField, (int) (screenHeight / 1.2), 0, 10, 10);
            }
        }
    }

    /**
     * Sets controlsLayout's top margin in pixels; -1 keeps the current margin.
     */
    private void setControlsTopMargin(int margin){
        LinearLayout.LayoutParams controlsParams = (LinearLayout.LayoutParams) controlsLayout.getLayoutParams();
        controlsParams.topMargin = (margin == -1) ? controlsParams.topMargin : margin;
        controlsLayout.setLayoutParams(controlsParams);
    }

    // A value of -1 keeps the current layout parameter.
    private void applyInputLayout(EditText ew, int height, int topMargin, int leftMargin, int rightMargin){
        LinearLayout.LayoutParams inputParams =  (LinearLayout.LayoutParams) ew.getLayoutParams();
        inputParams.topMargin = (topMargin == -1) ? inputParams.topMargin : topMargin;
        inputParams.leftMargin = (leftMargin == -1) ? inputParams.leftMargin : leftMargin;
        inputParams.rightMargin = (rightMargin == -1) ? inputParams.rightMargin : rightMargin;

        // Precedence for the input size: sizeSpec, then fixedHeight, then the height argument.
        // When sizeSpec is set, the height argument is ignored even if the spec has no height
        // part.
        if (sizeSpec != null) {
            NFilterLOG.i(FileFlagStore.decode(""), NFilterTO.decode("") + sizeSpec);
            String[] params = sizeSpec.split(FileFlagStore.decode(""));

            // The first part is read without a length check; the later parts are optional because
            // of the length tests.
            if (!params[0].equals("")) {
                inputParams.width = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(params[0]), activity.getApplicationContext());
            }
            if (params.length > 1 && !params[1].equals("")) {
                inputParams.height = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(params[1]), activity.getApplicationContext());
            }
            if (params.length > 2 && !params[2].equals("")) {
                inputParams.bottomMargin = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(params[2]), activity.getApplicationContext());
            }
        } else if (fixedHeight != 0) {
            inputParams.height = fixedHeight ;
        } else {
            inputParams.height = (height == -1) ? inputParams.height : height;
        }

        ew.setLayoutParams(inputParams);
    }

    /**
     * Stacked arrangement: the expanded area and a centred subtitle are shown, the row is
     * vertical, and the input field takes screenHeight / 1.2 with 34px side margins.
     */
    public void showStackedLayout(int screenHeight){
        expandedLayout.setVisibility(View.VISIBLE);

        if (subtitleView != null) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setGravity(Gravity.CENTER);
        }
        rowLayout.setOrientation(LinearLayout.VERTICAL);

        if(!disabled){
            setControlsTopMargin(screenHeight / 5);

            applyInputLayout(inputField, (int) (screenHeight / 1.2), 0, 34, 34);
            // Unswapped, confirm gets 34px left and 3px right, and cancel gets the mirror (3px
            // left, 34px right); swapped uses 5 and 80 instead.
            int right = 3;
            int left = 34;
            if (swapped) {
                right = 80;
                left = 5;
            }
            applyConfirmMargins(left, right);
            applyCancelMargins(right, left);

            computeSizeSpecs(screenHeight);
        }
    }
    /**
     * Fills an empty button spec from height / 1.2 converted from pixels to dp. For example,
     * height 1200 gives 1000px before conversion. Specs that already hold a value are left as they
     * are.
     */
    private void computeSizeSpecs(int height) {
        if (leftSizeSpec == null || leftSizeSpec.equals("")) {
            leftSizeSpec = NFilterTO.decode("") + ((int) NFilterUtils.convertPixelsToDp((int)(height / 1.2), activity.getApplicationContext()));
        }
        if (rightSizeSpec == null || rightSizeSpec.equals("")) {
            rightSizeSpec = FileFlagStore.decode("") + ((int) NFilterUtils.convertPixelsToDp((int)(height / 1.2), activity.getApplicationContext()));
        }
    }

    /**
     * Hides the subtitle. In the tag-selected variant, it also pulls the row up to a 2px top
     * margin to close the gap.
     */
    public void hideSubtitle(){
        if(subtitleView != null){
            subtitleView.setVisibility(View.GONE);
        }

        if(!disabled){
            if(tagValue.equals(NFilterTO.decode(""))){
                LinearLayout.LayoutParams rowLayoutParams = (LinearLayout.LayoutParams) rowLayout.getLayoutParams();
                rowLayoutParams.topMargin = 2;
                rowLayout.setLayoutParams(rowLayoutParams);
            }
        }
    }

    /**
     * Looks up a dimension resource by name and returns its pixel size, or 0 when getIdentifier
     * finds no such resource.
     */
    private int getDimensionHeight() {
        int result = 0;
        int resourceId = activity.getResources().getIdentifier(FileFlagStore.decode(""), NFilterTO.decode(""), FileFlagStore.decode(""));
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Handles message 7: it copies the configuration fields onto the views found by findViews. Any
     * exception, such as Color.parseColor rejecting a colour string, stops the rest of this
     * method; handleMessage catches and prints it.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressLint("NewApi")
    private void refreshViews() {

        NFilterLOG.i(NFilterTO.decode(""), FileFlagStore.decode(""));
        // The root stays invisible until message 8 calls showRoot, so the intermediate states are
        // not drawn.
        rootLayout.setVisibility(View.INVISIBLE);
        // overlayImage is non-null only when findViews saw a non-empty backgroundColor, which
        // guards the parseColor call here.
        if (overlayImage != null) {
            overlayImage.setVisibility(View.GONE);
            rootLayout.setBackgroundColor(Color.parseColor(backgroundColor));
        }

        if (colorLayout != null)
            colorLayout.setBackgroundColor(Color.parseColor(footerColor));
        // The tag is read again because the views may have changed it since findViews; the cast
        // throws if the tag is not a String.
        tagValue = StringUtils.orEmpty((String) tagLayout.getTag());

        NFilterLOG.i(NFilterTO.decode(""), FileFlagStore.decode("") + tagValue);

        // The root gets FrameLayout parameters with a fixed width, the configured gravity and
        // pixel margins.
        if (sideWidth > 0 && isSmallScreen) {
            FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(sideWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            rootLayoutParams.gravity = gravity;
            rootLayoutParams.leftMargin = leftMargin;
            rootLayoutParams.rightMargin = rightMargin;
            rootLayout.setLayoutParams(rootLayoutParams);
        }

        if (titleColor != null && !titleColor.equals("")) {
            titleView.setTextColor(Color.parseColor(titleColor));
        }

        // Applied only when titleSize is non-zero, so a zero value keeps the size from the layout
        // XML.
        if (titleSize != 0) {
            NFilterLOG.i(NFilterTO.decode(""), FileFlagStore.decode("") + titleSize + NFilterTO.decode("") + titleSizeUnit);
            titleView.setTextSize(titleSizeUnit, titleSize);
        }

        if ( this.subtitleView != null) {
            this.subtitleView.setText(subtitle);
            this.subtitleView.setVisibility(View.VISIBLE);
            if (this.subtitleColor != null && !this.subtitleColor.equals("")) {
                this.subtitleView.setTextColor(Color.parseColor(subtitleColor));
            }

            if (this.subtitleTextSize != 0) {
                this.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.subtitleTextSize);
            }
        }

        // Not editable: the field cannot take focus, and TYPE_NULL gives it no text input type.
        if (!editable) {
            inputField.setFocusable(false);
            inputField.setInputType(InputType.TYPE_NULL);

        } else {
            NFilterLOG.i(FileFlagStore.decode(""), NFilterTO.decode("") + editable);
            inputField.setCursorVisible(true);
            inputField.setFocusable(true);
            inputField.requestFocus();
            inputField.setClickable(false);


            // Editable: focus is taken, HideKeyboardTask2 is posted ahead of other queued
            // messages, and touches go through TouchPostListener.
            handler.postAtFrontOfQueue(new HideKeyboardTask2(this));
            inputField.setOnTouchListener(new TouchPostListener(this));
            // A ClassNotFoundException for the looked-up class is swallowed, and the field then
            // keeps its default selection action mode.
            try {

                // Only install the selection callback when the looked-up method exists.
                Class clazzStartInputMode = Class.forName(FileFlagStore.decode(""));
                Method[] methods = clazzStartInputMode.getMethods();
                Method hasCustomSelectionMode = null;

                // Every method name is scanned and the last match is kept; any match is enough to
                // install the callback.
                for(Method method : methods){

                    if(method.getName().equals(NFilterTO.decode(""))){
                        NFilterLOG.i(FileFlagStore.decode(""), NFilterTO.decode(""));
                        hasCustomSelectionMode = method;
                    }
                }

                if(hasCustomSelectionMode != null){
                    NFilterLOG.i(FileFlagStore.decode(""), NFilterTO.decode(""));
                    inputField.setCustomSelectionActionModeCallback(new SelectionCallback(this));
                }else{
                    Log.w(FileFlagStore.decode(""), NFilterTO.decode(""));
                }
             } catch (ClassNotFoundException e) {}
        }

        // Gravity.LEFT is the default, so the field's gravity is only changed when the caller
        // picked something else.
        if(inputGravity != Gravity.LEFT){
            inputField.setGravity(inputGravity);
        }

        // The single-argument setTextSize uses scaled pixel units.
        if (inputTextSize != 0) {
            inputField.setTextSize(inputTextSize);
        }
        inputField.invalidate();

        String[] imageElements = null;
        if(imageSpec != null && !imageSpec.equals("")){
            NFilterLOG.i(FileFlagStore.decode(""), NFilterTO.decode("") + imageSpec);
            // The same separator split is redone here, so the icon found by findViews and the part
            // indices below stay consistent only if imageSpec is unchanged in between.
            imageElements = imageSpec.split(FileFlagStore.decode(""));

            NFilterLOG.i(NFilterTO.decode(""), FileFlagStore.decode("") + imageElements[0]);
            iconView.setVisibility(View.VISIBLE);
            inputLayout.setBackgroundResource(0);
            iconView.setImageResource(activity.getResources()
                    .getIdentifier(imageElements[0], NFilterTO.decode(""), packageName));
            if (imageElements.length > 1) {
                NFilterLOG.i(FileFlagStore.decode(""), NFilterTO.decode("") + imageElements[1]);
                NFilterLOG.i(FileFlagStore.decode(""), NFilterTO.decode("") + (imageElements.length > 2 ? imageElements[2] : ""));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inputLayout.getLayoutParams();
                try {
                    // Part 1 is a raw pixel value applied equally to the top and bottom margins. A
                    // non-numeric value is logged and the margins stay as they were.
                    layoutParams.topMargin = layoutParams.bottomMargin = Integer.parseInt(imageElements[1]);
                } catch (NumberFormatException e) {
                    Log.e(FileFlagStore.decode(""), NFilterTO.decode(""));
                }
                inputLayout.setLayoutParams(layoutParams);
                if (imageElements.length > 2 && !imageElements[2].equals("")) {
                    secondaryLayout.setVisibility(View.VISIBLE);
                    secondaryLayout.setBackgroundColor(Color.parseColor(imageElements[2]));
                }
            }
        } else if (hasLayoutOverride) {
            // Either the supplied bitmap or a named resource fills bitmapView. Any failure is
            // ignored, and the image layout is still shown.
            if (hasBitmap) {
                try {
                    if (backgroundBitmap != null) {
                        bitmapView.setImageBitmap(backgroundBitmap);
                    } else {
                        bitmapView.setBackgroundResource(activity.getResources().getIdentifier(FileFlagStore.decode(""),
                                NFilterTO.decode(""), packageName));
                    }
                } catch (Exception e) {

                }
            }
            imageLayout.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.GONE);
        }

        // A message puts text into messageView and centres inputLayout's content.
        if (messageText != null && !messageText.equals("")) {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(messageText);
                inputLayout.setGravity(Gravity.CENTER);
        }

        // Content descriptions are set on both buttons on every refresh.
        confirmButton.setContentDescription(FileFlagStore.decode(""));
        // Parts 3 and 4 of imageSpec are name prefixes; each is joined with a fixed suffix and
        // looked up as a resource of this package. Lookup failures leave the button's background
        // unchanged.
        if (imageElements != null && imageElements.length > 3 && !imageElements[3].equals("")) {
            try {
                confirmButton.setBackgroundResource(activity.getResources().getIdentifier(imageElements[3] +
                                NFilterTO.decode(""),
                        FileFlagStore.decode(""), packageName));
            } catch (Exception e) {}
        }

        cancelButton.setContentDescription(NFilterTO.decode(""));
        if (imageElements != null && imageElements.length > 4 && !imageElements[4].equals("")) {
            try {
                cancelButton.setBackgroundResource(activity.getResources().getIdentifier(imageElements[4] +
                                FileFlagStore.decode(""),
                        NFilterTO.decode(""), packageName));
            } catch (Exception e) {}
        }

            // The hosting activity must be an NFilterChar, whose handler then receives message 5;
            // any other activity makes the cast throw, and the error is only printed.
            try{
                ((NFilterChar) activity).handler.sendEmptyMessage(5);
            }catch(Exception e){
                e.printStackTrace();
            }
    }

    /**
     * Handles message 6: it looks up every view by resource name in the activity's content.
     * Optional views are looked up only when the matching configuration field is set. It then
     * sends message 7 so refreshViews runs as a separate step.
     */
    private void findViews() {
        // expandedLayout serves as the "already looked up" flag. A failure before it is assigned
        // lets a later call retry, while a failure after it leaves later fields null for good.
        if (expandedLayout != null) {
            return;
        }

        rootLayout = (RelativeLayout)activity.findViewById(activity.getResources().getIdentifier(NFilterTO.decode(""),FileFlagStore.decode(""), packageName));
        resourceId = activity.getResources().getIdentifier(NFilterTO.decode(""),FileFlagStore.decode(""), packageName);
        // Optional views stay null when their setting is empty, and refreshViews checks those
        // nulls before using them.
        if (backgroundColor != null && !backgroundColor.equals("")) {
            overlayImage = (ImageView)activity.findViewById(
                    activity.getResources().getIdentifier(NFilterTO.decode(""),
                            FileFlagStore.decode(""), packageName));
        }

        if (footerColor != null && !footerColor.equals("")) {
            colorLayout = (LinearLayout) activity.findViewById(resourceId);
        }

        tagLayout = (RelativeLayout) activity.findViewById(activity.getResources().getIdentifier(NFilterTO.decode(""),FileFlagStore.decode(""), packageName));
        // The tag picks the layout variant later compared in showVerticalLayout and hideSubtitle.
        tagValue = StringUtils.orEmpty((String) tagLayout.getTag());

        containerLayout = (LinearLayout) activity.findViewById(
                activity.getResources().getIdentifier(NFilterTO.decode(""),
                        FileFlagStore.decode(""), packageName));

        expandedLayout = (LinearLayout) activity.findViewById(
                activity.getResources().getIdentifier(NFilterTO.decode(""),
                        FileFlagStore.decode(""), packageName));

        rowLayout = (LinearLayout) activity.findViewById(
                activity.getResources().getIdentifier(NFilterTO.decode(""),
                        FileFlagStore.decode(""), packageName));

        controlsLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(NFilterTO.decode(""),FileFlagStore.decode(""), packageName));
        LinearLayout.LayoutParams controlsLayoutParams = (LinearLayout.LayoutParams) controlsLayout.getLayoutParams();
        // Captured here, before any layout method rewrites it, so layoutHalfWidthInput always
        // scales from the XML value.
        savedTopMargin = controlsLayoutParams.topMargin;

        titleView = (TextView) activity.findViewById(activity.getResources().getIdentifier(NFilterTO.decode(""),FileFlagStore.decode(""), packageName));
        // getTextSize returns pixels, which is why layoutHalfWidthInput reapplies the scaled size
        // with COMPLEX_UNIT_PX.
        titleTextSize = titleView.getTextSize();

        if (subtitle != null && !subtitle.equals("")) {
            subtitleView = (TextView) activity.findViewById(activity.getResources().getIdentifier(NFilterTO.decode(""),FileFlagStore.decode(""), packageName));
        }

        inputField = (EditText) activity.findViewById(activity.getResources().getIdentifier(NFilterTO.decode(""),FileFlagStore.decode(""), packageName));
        inputLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(NFilterTO.decode(""),FileFlagStore.decode(""), packageName));

        // The icon image is set here already, and refreshViews sets it again with the resource
        // looked up from the same spec.
        if (imageSpec != null && !imageSpec.equals("")) {
            String[] imageElements = imageSpec.split(NFilterTO.decode(""));
            iconView = (ImageView) activity.findViewById(activity.getResources()
                    .getIdentifier(FileFlagStore.decode(""), NFilterTO.decode(""), packageName));
            iconView.setImageResource(activity.getResources().getIdentifier(imageElements[0],
                    FileFlagStore.decode(""), packageName));
            if (imageElements.length > 2 && !imageElements[2].equals("")) {
                secondaryLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(NFilterTO.decode(""),
                        FileFlagStore.decode(""), packageName));
            }
        } else {
            if (hasLayoutOverride) {
                imageLayout = (LinearLayout) activity.findViewById(activity.getResources().
                        getIdentifier(NFilterTO.decode(""), FileFlagStore.decode(""), packageName));
                if (hasBitmap) {
                    bitmapView = (ImageView) activity.findViewById(activity.getResources()
                            .getIdentifier(NFilterTO.decode(""), FileFlagStore.decode(""), packageName));

                }
            }
        }

        if (messageText != null && !messageText.equals("")) {
            messageView = (TextView) activity.findViewById(activity.getResources().getIdentifier
                    (NFilterTO.decode(""), FileFlagStore.decode(""), packageName));
        }

        confirmButton = (Button)activity.findViewById(activity.getResources().getIdentifier(NFilterTO.decode(""),FileFlagStore.decode(""), packageName));
        cancelButton = (Button)activity.findViewById(activity.getResources().getIdentifier(NFilterTO.decode(""),FileFlagStore.decode(""), packageName));
        // Sent only after all lookups succeed, so refreshViews never runs on a partly found set of
        // views from this call.
        handler.sendEmptyMessage( 7 );

    }

    // 6: look up views, 7: apply settings to views, 8: show the root layout.
    @Override
    public void handleMessage(Message msg) {
        // Each step catches its own exception, so a failure stops only that step. A findViews
        // failure also means message 7 is never sent.
        switch ( msg.what ) {
            case 6 :
                try{
                    findViews();
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;

            case 7 :
                try{
                    refreshViews();
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;

            case 8 :
                try{

                    showRoot();

                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Starts the setup chain; the configuration fields must be set before this call.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void scheduleSetup() {
        handler.sendEmptyMessage(6);
    }

    /**
     * Prompt arrangement with a horizontal row. The imageSpec parameter, not the field of the same
     * name, decides the bottom margins, and a null argument throws NullPointerException.
     */
    public void showPrompt(String imageSpec, int height, int screenHeight) {
        if (subtitleView != null) {
            subtitleView.setVisibility(View.GONE);
        }
        ImageView imageWidget = (ImageView) activity.findViewById(
                activity.getResources().getIdentifier(NFilterTO.decode(""),
                        FileFlagStore.decode(""), packageName));
        imageWidget.setVisibility(View.GONE);

        if (backgroundColor != null) {
            rootLayout.setBackgroundColor(Color.TRANSPARENT);
        }

        if(!disabled){
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT , LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams inputLayoutParams = (LinearLayout.LayoutParams) inputField.getLayoutParams();
            inputLayoutParams.topMargin = 10;
            // Input and controls share the row by weight (1 and 2). The bottom margin is 20px when
            // the argument equals the looked-up value, and 10px otherwise.
            inputLayoutParams.bottomMargin = (imageSpec.equals(NFilterTO.decode(""))) ? 20 : 10;
            inputLayoutParams.weight = 1;
            inputField.setLayoutParams(inputLayoutParams);

            LinearLayout.LayoutParams controlsLayoutParams =  (LinearLayout.LayoutParams) controlsLayout.getLayoutParams();
            controlsLayoutParams.topMargin = 10;
            controlsLayoutParams.bottomMargin = (imageSpec.equals(FileFlagStore.decode(""))) ? 20 : 10;
            controlsLayoutParams.weight = 2;
            controlsLayout.setLayoutParams(controlsLayoutParams);

            // The natural height from this measure sizes the buttons: the full height at default
            // density, half of it elsewhere. For example, a 96px field gives 48.
            inputField.measure(0, 0);

            // As elsewhere, a spec the caller already set is kept and only an empty one is built.
            if (leftSizeSpec == null || leftSizeSpec.equals("")) {
                leftSizeSpec = NFilterTO.decode("");
                leftSizeSpec = leftSizeSpec
                        + ((densityDpi == DisplayMetrics.DENSITY_DEFAULT) ? inputField.getMeasuredHeight() :
                        inputField.getMeasuredHeight() / 2);
            }

            if (rightSizeSpec == null || rightSizeSpec.equals("")) {
                rightSizeSpec = FileFlagStore.decode("");
                rightSizeSpec = rightSizeSpec
                        + ((densityDpi == DisplayMetrics.DENSITY_DEFAULT) ? inputField.getMeasuredHeight() :
                        inputField.getMeasuredHeight() / 2);
            }
            int top = 10;
            int bottom = 10;
            // Both buttons get 10px on each side here, so swapped makes no difference in this
            // arrangement.
            applyConfirmMargins(bottom, top);
            applyCancelMargins(top, bottom);

            // Posting to containerLayout runs LayoutRunnable on the UI thread after the current
            // work, once the new parameters have been applied.
            containerLayout.post(new LayoutRunnable(this, screenHeight));
        }

        // Row orientation, background and inputLayout visibility change even when disabled; only
        // the sizing above is skipped.
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setBackgroundColor(Color.WHITE);

        rowLayout.setGravity(Gravity.CENTER_VERTICAL);
        expandedLayout.setBackgroundResource(activity.getResources().getIdentifier(
                NFilterTO.decode(""), FileFlagStore.decode(""), packageName));
        inputLayout.setVisibility(View.GONE);
    }
}
