/*
 * Computes keypad sizing from the screen. Each constructor records an Activity or Context and a
 * display size (the real one, a scaled one, or one passed in), then initLayout reads the
 * orientation, fills in the real display size unless a size was provided, and reads the screen
 * size class and density. setGrid stores a column step and a row span, and updateLayout turns them
 * into a column count, half that count and a per-item size; until setGrid supplies two non-zero
 * values, those stay 0. refresh, reload and applyLayoutMode re-read the screen before recomputing,
 * and applyLayoutMode can first force the taller or the wider side to be the height.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.melvivio.nfilter.command.view.NFilterTO;
import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

/**
 * {@link KeypadLayout2} 클래스는 화면의 크기, 방향, 밀도를 읽어 keypad 의 크기와 layout 값을 계산하고 저장합니다.
 * <p/>
 * method
 * <ul>
 * <li>{@link KeypadLayout2#KeypadLayout2(Context)}</li>
 * <li>{@link KeypadLayout2#KeypadLayout2(Context, int)}</li>
 * <li>{@link KeypadLayout2#KeypadLayout2(Context, boolean, float, boolean)}</li>
 * <li>{@link KeypadLayout2#KeypadLayout2(Context, boolean, int, int)}</li>
 * <li>{@link KeypadLayout2#getColumnCount()}</li>
 * <li>{@link KeypadLayout2#refresh()}</li>
 * <li>{@link KeypadLayout2#getHalfColumns()}</li>
 * <li>{@link KeypadLayout2#getDisplayHeight()}</li>
 * <li>{@link KeypadLayout2#getDisplayWidth()}</li>
 * <li>{@link KeypadLayout2#getItemSize()}</li>
 * <li>{@link KeypadLayout2#getDensityDpi()}</li>
 * <li>{@link KeypadLayout2#getScaledBase()}</li>
 * <li>{@link KeypadLayout2#getLayoutName()}</li>
 * <li>{@link KeypadLayout2#setDisplayMode(int)}</li>
 * <li>{@link KeypadLayout2#setGrid(int, int)}</li>
 * <li>{@link KeypadLayout2#reload(String)}</li>
 * <li>{@link KeypadLayout2#applyLayoutMode(String, int)}</li>
 * </ul>
 */

public class KeypadLayout2 {
    /**
     * Set whenever a constructor casts the context, which all do except the non-fixed branch of
     * the float constructor; every screen read prefers this over context when it is non-null.
     */
    private Activity activity = null;
    /**
     * Fallback source of resources and metrics when activity is null; the fixed-size branch of the
     * float constructor leaves this null and relies on activity instead.
     */
    private Context context = null;
    private int displayWidth = 0;
    private int displayHeight = 0;
    /**
     * Number of whole gridStep-wide columns that fit in displayWidth; stays 0 until updateLayout
     * runs with a non-zero grid.
     */
    private int columnCount = 0;
    private int halfColumns = 0;
    /**
     * Per-key size in pixels, chosen by updateLayout from either the landscape path or the
     * half-height path; the four alias getters at the end all return it.
     */
    private int itemSize = 0;

    /**
     * When true, initLayout keeps the display size set by the constructor instead of replacing it
     * with the real display size.
     */
    private boolean sizeProvided = false;
    /**
     * Base size in dp, turned into pixels by getScaledBase using the density read in
     * readScreenConfig.
     */
    private int baseDp = 50;
    /**
     * Filled by readScreenConfig from the screen size class; for an undefined size class it keeps
     * whatever value it already had, which is this initial value on the first pass.
     */
    private String layoutName = "";
    /**
     * Zero means loadDisplaySize uses the real display width; any other value replaces that width
     * while the real height is still used.
     */
    private int requestedWidth = 0;
    private int densityDpi = 0;
    private float density = 1.0F;

    /**
     * Column width divisor for computeColumnCount; updateLayout returns early while it is 0, which
     * avoids a division by zero.
     */
    private int gridStep;
    /**
     * Row count that the usable height is divided by in both item-size paths; also guarded against
     * 0 in updateLayout.
     */
    private int gridSpan;
    /**
     * Margin in dp that computeItemSizeTablet converts and subtracts from each item in landscape.
     */
    private int itemMarginDp = 10;

    public int orientation;
    public int portraitOrientation;
    public int landscapeOrientation;

    /**
     * 전달받은 context 를 통해 화면 정보를 읽어 keypad 의 크기와 layout 값을 설정합니다.
     *
     * @param context Activity 인 Context
     */
    public KeypadLayout2(Context context) {
        NFilterTO.decode("");
        this.gridStep = 0;
        this.gridSpan = 0;
        NFilterLOG.i(KeypadConfig2.decode(""),
                NFilterTO.decode(""));
        // The cast throws ClassCastException if the context is not an Activity, so this
        // constructor needs an Activity.
        this.activity = (Activity) context;
        this.context = context;

        // sizeProvided is still false here, so initLayout always loads the real display size, and
        // requestedWidth is not yet set, so the real width is used.
        initLayout();
    }

    /**
     * 전달받은 context 를 통해 화면 정보를 읽어 keypad 의 크기와 layout 값을 설정합니다.
     *
     * @param context Activity 인 Context
     * @param width   0 이 아니면 화면의 가로 크기 대신 사용할 값
     */
    public KeypadLayout2(Context context, int width) {
        NFilterTO.decode("");
        this.gridStep = 0;
        this.gridSpan = 0;
        NFilterLOG.i(KeypadConfig2.decode(""),
                NFilterTO.decode(""));
        this.activity = (Activity) context;
        this.context = context;
        // Must be assigned before initLayout, because loadDisplaySize reads it to decide between
        // this width and the real width.
        this.requestedWidth = width;

        initLayout();
    }

    /**
     * Constructs an KeypadLayout2 from the display size, scaled by scaleFactor when hasFixedSize is set.
     */
    public KeypadLayout2(Context context, boolean useCustomSize, float scaleFactor, boolean hasFixedSize) {
        KeypadConfig2.decode("");
        this.gridStep = 0;
        this.gridSpan = 0;

        NFilterLOG.i(NFilterTO.decode(""),
                KeypadConfig2.decode("") + this.displayHeight + NFilterTO.decode("") + this.displayWidth + KeypadConfig2.decode("") + hasFixedSize);

        // The fixed branch sets only activity, and the other branch sets only context; later code
        // picks whichever one is non-null.
        if (hasFixedSize) {
            Activity activity = (Activity) context;
            this.activity = activity;
            this.sizeProvided = useCustomSize;
            // computeScaledSize reads this.activity, so the assignment above has to come first.
            int[] displaySize = computeScaledSize(scaleFactor);
            // The scaled height is doubled. For example, a real height of 2000 with scaleFactor
            // 0.25 gives 500 from computeScaledSize and a stored height of 1000.
            this.displayHeight = displaySize[1] * 2;
            this.displayWidth = displaySize[0];
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            this.displayHeight = metrics.heightPixels;
            this.displayWidth = metrics.widthPixels;
            this.context = context;
            // If useCustomSize is false, initLayout calls loadDisplaySize and overwrites both
            // sizes set in either branch.
            this.sizeProvided = useCustomSize;
        }

        initLayout();
    }

    /**
     * Constructs an KeypadLayout2 with explicit size.
     */
    public KeypadLayout2(Context context, boolean useCustomSize, int height, int width) {
        KeypadConfig2.decode("");
        this.gridStep = 0;
        this.gridSpan = 0;

        NFilterLOG.i(NFilterTO.decode(""),
                KeypadConfig2.decode(""));
        this.activity = (Activity) context;
        this.context = context;
        // With useCustomSize false, the height and width passed in are replaced by the real
        // display size during initLayout.
        this.sizeProvided = useCustomSize;
        this.displayWidth = width;
        this.displayHeight = height;

        initLayout();
    }

    /**
     * Looks up a resource identifier from names produced by KeypadConfig2 and NFilterTO.
     * getIdentifier returns 0 when nothing matches, so the method falls back to 0 pixels, which
     * leaves the full display height in the non-tablet landscape calculation.
     */
    private int getDimensionFromResource() {
        if (this.activity != null) {
            int resId = this.activity.getResources().getIdentifier(KeypadConfig2.decode(""), NFilterTO.decode(""), KeypadConfig2.decode(""));
            if (resId > 0) {
                return this.activity.getResources().getDimensionPixelSize(resId);
            }
        } else {
            int resId = this.context.getResources().getIdentifier(NFilterTO.decode(""), KeypadConfig2.decode(""), NFilterTO.decode(""));
            if (resId > 0) {
                return this.context.getResources().getDimensionPixelSize(resId);
            }
        }
        return 0;
    }

    /**
     * Reorders the stored width and height. Mode 1 puts the larger side in height and mode 2 puts
     * the smaller side in height; any other mode only logs and changes nothing.
     */
    private void setLayoutMode(int mode) {
        NFilterLOG.i(NFilterTO.decode(""),
                KeypadConfig2.decode("") + this.displayHeight + NFilterTO.decode("") + this.displayWidth);

        int height = this.displayHeight;
        int width = this.displayWidth;
        if (mode == 1) {
            // larger side becomes the height
            int maxDimension = (height > width) ? height : width;
            this.displayHeight = maxDimension;
            // When height was the larger side, maxDimension exceeds width, so width stays width;
            // otherwise the old height moves into width. For 1080x1920 (width x height), the
            // result stays 1080x1920, and 1920x1080 becomes 1080 wide and 1920 high.
            this.displayWidth = (maxDimension > width) ? width : height;
            NFilterLOG.i(KeypadConfig2.decode(""),
                    NFilterTO.decode("") + this.displayHeight + KeypadConfig2.decode("") + this.displayWidth);
        } else if (mode == 2) {
            // smaller side becomes the height
            int minDimension = (height > width) ? width : height;
            this.displayHeight = minDimension;
            // Mirror of mode 1. For width 1080 and height 1920, minDimension is 1080, which is not
            // less than width, so the width becomes the old height of 1920 and the height becomes
            // 1080.
            this.displayWidth = (minDimension < width) ? width : height;
            NFilterLOG.i(NFilterTO.decode(""),
                    KeypadConfig2.decode("") + this.displayHeight + NFilterTO.decode("") + this.displayWidth);
        }
        NFilterLOG.i(KeypadConfig2.decode(""),
                NFilterTO.decode("") + this.displayHeight + KeypadConfig2.decode("") + this.displayWidth);
    }

    /**
     * Subtracting the remainder and then dividing is the same as integer division of the width by
     * gridStep. For example, width 1080 with step 100 gives remainder 80, adjusted width 1000 and
     * 10 columns. The caller must guarantee that gridStep is non-zero.
     */
    private int computeColumnCount() {
        int remainder = this.displayWidth - (this.displayWidth / this.gridStep) * this.gridStep;
        int adjustedWidth = this.displayWidth - remainder;
        int result = adjustedWidth / this.gridStep;

        NFilterLOG.i(KeypadConfig2.decode(""),
                NFilterTO.decode("") + this.displayWidth);
        NFilterLOG.i(KeypadConfig2.decode(""),
                NFilterTO.decode("") + adjustedWidth);
        NFilterLOG.i(KeypadConfig2.decode(""),
                NFilterTO.decode("") + remainder);
        NFilterLOG.i(KeypadConfig2.decode(""),
                NFilterTO.decode("") + result);
        return result;
    }

    /**
     * Re-reads everything that depends on the device state but does not compute columns or item
     * size; callers that need those follow it with updateLayout.
     */
    private void initLayout() {
        NFilterLOG.i(NFilterTO.decode(""),
                KeypadConfig2.decode(""));

        this.landscapeOrientation = Configuration.ORIENTATION_LANDSCAPE;
        this.portraitOrientation = Configuration.ORIENTATION_PORTRAIT;
        Resources resources = this.activity != null ? this.activity.getResources() : this.context.getResources();
        // The comparison below uses the literal 2, which is the value of
        // Configuration.ORIENTATION_LANDSCAPE; the result only feeds the log label.
        this.orientation = resources.getConfiguration().orientation;
        String label = this.orientation == 2 ? NFilterTO.decode("") : KeypadConfig2.decode("");
        NFilterLOG.i(NFilterTO.decode(""),
                KeypadConfig2.decode("") + label);

        // Keeps constructor-supplied sizes when sizeProvided is true; otherwise the real display
        // size replaces them on every call, including through refresh, reload and applyLayoutMode.
        if (!this.sizeProvided) {
            loadDisplaySize();
        }
        readScreenConfig();
    }

    /**
     * Silently keeps the previous columnCount, itemSize and halfColumns if either grid value is 0,
     * so setGrid must supply both before the getters return anything useful.
     */
    private void updateLayout() {
        if (this.gridStep == 0) {
            return;
        }
        if (this.gridSpan == 0) {
            return;
        }
        this.columnCount = computeColumnCount();
        boolean isLandscape;
        // Both branches evaluate the same comparison, so the item-size path depends only on
        // whether the current orientation is landscape.
        if (NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT) == 3) {
            isLandscape = this.orientation == this.landscapeOrientation;
        } else {
            isLandscape = this.orientation == this.landscapeOrientation;
        }
        if (isLandscape) {
            this.itemSize = computeItemSizeTablet();
        } else {
            // Portrait and any non-landscape orientation use half the display height divided by
            // gridSpan.
            this.itemSize = computeHalfItemSize();
        }
        NFilterLOG.i(NFilterTO.decode(""),
                KeypadConfig2.decode("") + this.itemSize);
        // Integer halving, so 7 columns give 3 and 10 give 5.
        this.halfColumns = this.columnCount / 2;
    }

    /**
     * For example, a height of 1920 and a gridSpan of 4 give 960 / 4 = 240 pixels per item. The
     * result of getReleaseVersion is discarded and does not affect the value.
     */
    private int computeHalfItemSize() {
        NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);
        int halfHeight = this.displayHeight / 2;
        int result = halfHeight / this.gridSpan;
        NFilterLOG.i(KeypadConfig2.decode(""),
                NFilterTO.decode("") + result);
        return result;
    }

    /**
     * Uses NFilterUtils.getRealDisplaySize, taking index 0 as the width and index 1 as the height,
     * the same order computeScaledSize relies on.
     */
    private void loadDisplaySize() {
        Context contextToUse = this.activity != null ? this.activity : this.context;
        int[] displaySize = NFilterUtils.getRealDisplaySize(contextToUse);
        this.displayWidth = this.requestedWidth == 0 ? displaySize[0] : this.requestedWidth;
        this.displayHeight = displaySize[1];
    }

    /**
     * Landscape item size. Half the height is used when the release version check returns 3 or the
     * device counts as a tablet; otherwise it is the height minus three times the resource
     * dimension. The result is divided by gridSpan and the converted margin is subtracted.
     */
    private int computeItemSizeTablet() {
        NFilterLOG.i(NFilterTO.decode(""),
                KeypadConfig2.decode("") + this.displayWidth + NFilterTO.decode("") + this.displayHeight);
        NFilterLOG.i(KeypadConfig2.decode(""),
                NFilterTO.decode("") + this.gridSpan + KeypadConfig2.decode("") + this.displayHeight);

        int baseHeight;
        if (NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT) == 3) {
            baseHeight = this.displayHeight / 2;
        } else {
            boolean isTablet = false;
            if (this.activity != null) {
                isTablet = NFilterUtils.isTablet(this.activity);
            } else {
                isTablet = NFilterUtils.isTablet(this.context);
            }

            if (isTablet) {
                baseHeight = this.displayHeight / 2;
            } else {
                int dimenHeight = getDimensionFromResource();
                // For example, a height of 1080 with a dimension of 72 gives 1080 - 216 = 864, and
                // with a gridSpan of 4 that gives 216 before the margin.
                baseHeight = this.displayHeight - 3 * dimenHeight;
            }
        }
        int result = baseHeight / this.gridSpan;
        NFilterLOG.i(NFilterTO.decode(""),
                KeypadConfig2.decode("") + result);

        // The margin is subtracted after the division, so it is taken once per item. With a base
        // of 540 / 4 = 135 and a conversion yielding 20, the item size is 115; a large margin with
        // a small height can make the result negative.
        int marginInPixels = 0;
        if (this.activity != null) {
            marginInPixels = (int) NFilterUtils.convertDpToPixel(itemMarginDp, this.activity);
        } else {
            marginInPixels = (int) NFilterUtils.convertDpToPixel(itemMarginDp, this.context);
        }
        return result - marginInPixels;
    }

    /**
     * Reads the screen size class and density from activity if present, else from context. Only
     * the if-chain that follows the switch changes state, by setting layoutName; the switch and
     * the density comparisons only log.
     */
    private void readScreenConfig() {
        Configuration configuration;
        if (this.activity != null) {
            configuration = this.activity.getResources().getConfiguration();
            switch (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
                case 0:
                    NFilterLOG.i(KeypadConfig2.decode(""),
                            NFilterTO.decode("") + this.displayWidth + KeypadConfig2.decode("") + this.displayHeight);
                    break;
                case Configuration.SCREENLAYOUT_SIZE_SMALL:
                    NFilterLOG.i(NFilterTO.decode(""),
                            KeypadConfig2.decode("") + this.displayWidth + NFilterTO.decode("") + this.displayHeight);
                    break;
                case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                    NFilterLOG.i(KeypadConfig2.decode(""),
                            NFilterTO.decode("") + this.displayWidth + KeypadConfig2.decode("") + this.displayHeight);
                    break;
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                    NFilterLOG.i(NFilterTO.decode(""),
                            KeypadConfig2.decode("") + this.displayWidth + NFilterTO.decode("") + this.displayHeight);
                    break;
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                    NFilterLOG.i(KeypadConfig2.decode(""),
                            NFilterTO.decode("") + this.displayWidth + KeypadConfig2.decode("") + this.displayHeight);
                    break;
                default:
                    NFilterLOG.i(NFilterTO.decode(""),
                            KeypadConfig2.decode("") + this.displayWidth + NFilterTO.decode("") + this.displayHeight);
                    break;
            }

            // The size class is re-read from the configuration for each test rather than from the
            // configuration variable above; an undefined or unknown class leaves layoutName
            // unchanged.
            if ((this.activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                NFilterLOG.i(KeypadConfig2.decode(""),
                        NFilterTO.decode("") + this.displayWidth + KeypadConfig2.decode("") + this.displayHeight);
                this.layoutName = NFilterTO.decode("");
            } else if ((this.activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                NFilterLOG.i(KeypadConfig2.decode(""),
                        NFilterTO.decode("") + this.displayWidth + KeypadConfig2.decode("") + this.displayHeight);
                this.layoutName = NFilterTO.decode("");
            } else if ((this.activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                NFilterLOG.i(KeypadConfig2.decode(""),
                        NFilterTO.decode("") + this.displayWidth + KeypadConfig2.decode("") + this.displayHeight);
                this.layoutName = NFilterTO.decode("");
            } else if ((this.activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
                NFilterLOG.i(KeypadConfig2.decode(""),
                        NFilterTO.decode("") + this.displayWidth + KeypadConfig2.decode("") + this.displayHeight);
                this.layoutName = NFilterTO.decode("");
            } else {
                NFilterLOG.i(KeypadConfig2.decode(""),
                        NFilterTO.decode("") + this.displayWidth + KeypadConfig2.decode("") + this.displayHeight);
            }

            DisplayMetrics metrics = new DisplayMetrics();
            // The Activity path reads metrics from the window's default display, while the Context
            // path below uses the resource display metrics.
            this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            this.densityDpi = metrics.densityDpi;
            // Stored for getScaledBase; it stays at 1.0 only until the first readScreenConfig,
            // which every constructor reaches through initLayout.
            this.density = metrics.density;
            if (this.densityDpi == DisplayMetrics.DENSITY_HIGH) {
                NFilterLOG.i(NFilterTO.decode(""),
                        KeypadConfig2.decode("") + String.valueOf(this.densityDpi) + NFilterTO.decode("") + String.valueOf(this.density));
            } else if (this.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
                NFilterLOG.i(KeypadConfig2.decode(""),
                        NFilterTO.decode("") + String.valueOf(this.densityDpi) + KeypadConfig2.decode("") + String.valueOf(this.density));
            } else if (this.densityDpi == DisplayMetrics.DENSITY_LOW) {
                NFilterLOG.i(NFilterTO.decode(""),
                        KeypadConfig2.decode("") + String.valueOf(this.densityDpi) + NFilterTO.decode("") + String.valueOf(this.density));
            } else {
                NFilterLOG.i(KeypadConfig2.decode(""),
                        NFilterTO.decode("") + String.valueOf(this.densityDpi) + KeypadConfig2.decode("") + String.valueOf(this.density));
            }
        } else {
            configuration = this.context.getResources().getConfiguration();
            switch (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
                case 0:
                    NFilterLOG.i(NFilterTO.decode(""),
                            KeypadConfig2.decode("") + this.displayWidth + NFilterTO.decode("") + this.displayHeight);
                    break;
                case Configuration.SCREENLAYOUT_SIZE_SMALL:
                    NFilterLOG.i(KeypadConfig2.decode(""),
                            NFilterTO.decode("") + this.displayWidth + KeypadConfig2.decode("") + this.displayHeight);
                    break;
                case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                    NFilterLOG.i(NFilterTO.decode(""),
                            KeypadConfig2.decode("") + this.displayWidth + NFilterTO.decode("") + this.displayHeight);
                    break;
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                    NFilterLOG.i(KeypadConfig2.decode(""),
                            NFilterTO.decode("") + this.displayWidth + KeypadConfig2.decode("") + this.displayHeight);
                    break;
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                    NFilterLOG.i(NFilterTO.decode(""),
                            KeypadConfig2.decode("") + this.displayWidth + NFilterTO.decode("") + this.displayHeight);
                    break;
                default:
                    NFilterLOG.i(KeypadConfig2.decode(""),
                            NFilterTO.decode("") + this.displayWidth + KeypadConfig2.decode("") + this.displayHeight);
                    break;
            }

            if ((this.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                NFilterLOG.i(NFilterTO.decode(""),
                        KeypadConfig2.decode("") + this.displayWidth + NFilterTO.decode("") + this.displayHeight);
                this.layoutName = KeypadConfig2.decode("");
            } else if ((this.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                NFilterLOG.i(NFilterTO.decode(""),
                        KeypadConfig2.decode("") + this.displayWidth + NFilterTO.decode("") + this.displayHeight);
                this.layoutName = KeypadConfig2.decode("");
            } else if ((this.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                NFilterLOG.i(NFilterTO.decode(""),
                        KeypadConfig2.decode("") + this.displayWidth + NFilterTO.decode("") + this.displayHeight);
                this.layoutName = KeypadConfig2.decode("");
            } else if ((this.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
                NFilterLOG.i(NFilterTO.decode(""),
                        KeypadConfig2.decode("") + this.displayWidth + NFilterTO.decode("") + this.displayHeight);
                this.layoutName = KeypadConfig2.decode("");
            } else {
                NFilterLOG.i(NFilterTO.decode(""),
                        KeypadConfig2.decode("") + this.displayWidth + NFilterTO.decode("") + this.displayHeight);
            }

            // Context-only path used when activity is null, so the window manager is not available
            // here.
            DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
            this.densityDpi = metrics.densityDpi;
            this.density = metrics.density;
            if (this.densityDpi == DisplayMetrics.DENSITY_HIGH) {
                NFilterLOG.i(KeypadConfig2.decode(""),
                        NFilterTO.decode("") + String.valueOf(this.densityDpi) + KeypadConfig2.decode("") + String.valueOf(this.density));
            } else if (this.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
                NFilterLOG.i(NFilterTO.decode(""),
                        KeypadConfig2.decode("") + String.valueOf(this.densityDpi) + NFilterTO.decode("") + String.valueOf(this.density));
            } else if (this.densityDpi == DisplayMetrics.DENSITY_LOW) {
                NFilterLOG.i(KeypadConfig2.decode(""),
                        NFilterTO.decode("") + String.valueOf(this.densityDpi) + KeypadConfig2.decode("") + String.valueOf(this.density));
            } else {
                NFilterLOG.i(NFilterTO.decode(""),
                        KeypadConfig2.decode("") + String.valueOf(this.densityDpi) + NFilterTO.decode("") + String.valueOf(this.density));
            }
        }
    }

    /**
     * Returns {width, height}, keeping the real width and multiplying only the height by
     * scaleFactor, truncated to int. For example, a height of 2340 with 0.5 gives 1170.
     */
    private int[] computeScaledSize(float scaleFactor) {
        Context contextToUse = this.activity != null ? this.activity : this.context;
        int[] metrics = NFilterUtils.getRealDisplaySize(contextToUse);
        int height = (int) ((float) metrics[1] * scaleFactor);
        return new int[]{metrics[0], height};
    }

    public int getColumnCount() {
        return this.columnCount;
    }

    /**
     * Re-reads orientation, size and density, then recomputes the grid values using the last
     * gridStep and gridSpan.
     */
    public void refresh() {
        NFilterLOG.i(KeypadConfig2.decode(""),
                NFilterTO.decode(""));
        initLayout();
        updateLayout();
    }

    public int getHalfColumns() {
        return this.halfColumns;
    }

    public int getDisplayHeight() {
        return this.displayHeight;
    }

    public int getDisplayWidth() {
        return this.displayWidth;
    }

    public int getItemSize() {
        return this.itemSize;
    }

    public int getDensityDpi() {
        return this.densityDpi;
    }

    /**
     * Truncates baseDp times density. For example, 50 dp at a density of 2.75 gives 137.5, which
     * becomes 137 pixels.
     */
    public int getScaledBase() {
        return (int) ((float) this.baseDp * this.density);
    }

    public String getLayoutName() {
        return this.layoutName;
    }

    public void setDisplayMode(int mode) {
        // Intentionally empty
    }

    /**
     * Zero in either value stores it but leaves the earlier computed values in place, because
     * updateLayout returns early.
     */
    public void setGrid(int gridStep, int gridSpan) {
        this.gridStep = gridStep;
        this.gridSpan = gridSpan;
        updateLayout();
    }

    /**
     * Same recomputation as refresh; the string argument does not affect the result.
     */
    public void reload(String arg) {
        NFilterLOG.i(NFilterTO.decode(""),
                KeypadConfig2.decode(""));
        NFilterLOG.i(NFilterTO.decode(""),
                KeypadConfig2.decode(""));
        initLayout();
        updateLayout();
    }

    public void applyLayoutMode(String arg, int mode) {
        NFilterLOG.i(NFilterTO.decode(""),
                KeypadConfig2.decode(""));
        NFilterLOG.i(NFilterTO.decode(""),
                KeypadConfig2.decode(""));
        // initLayout runs first, so the forced orientation is applied to a freshly loaded size;
        // calling setLayoutMode before it would have its swap overwritten when sizeProvided is
        // false.
        initLayout();
        switch (mode) {
            case 1:
                setLayoutMode(1);
                break;
            case 2:
                setLayoutMode(2);
                break;
        }
        // The item-size path inside still follows the configuration orientation, not the mode, so
        // mode 2 on a portrait device uses the half-height formula with the swapped, smaller
        // height.
        updateLayout();
    }

    /**
     * These four getters all return itemSize and do not compute separate button height, offset,
     * size or width values.
     */
    public int getButtonHeight() { return getItemSize(); }
    public int getOffset() { return getItemSize(); }
    public int getSize() { return getItemSize(); }
    public int getWidth() { return getItemSize(); }
}
