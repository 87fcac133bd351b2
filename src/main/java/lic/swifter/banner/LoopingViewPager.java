package lic.swifter.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager for a LoopingPagerAdapter: it starts in the middle of the adapter's endless range so
 * the user can swipe both ways, and while scrolling is started it moves to the next page every
 * interval milliseconds. Attributes: auto_scroll (start scrolling once attached) and
 * loop_interval (the interval, 5000 ms when absent).
 */
public class LoopingViewPager extends ViewPager {

    private boolean autoScroll;
    private int interVal;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // Without pages there is nothing to move to; the timer keeps going until stopped.
            if (getAdapter() != null && getPageCount() > 0) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            postDelayed(this, interVal);
        }
    };

    public LoopingViewPager(Context context) {
        this(context, null);
    }

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.looping_banner);
        autoScroll = a.getBoolean(R.styleable.looping_banner_auto_scroll, false);
        interVal = a.getInt(R.styleable.looping_banner_loop_interval, 5000);
        a.recycle();
    }

    public void setInterVal(int interVal) {
        this.interVal = interVal;
    }

    /**
     * (Re)starts the timer: the next page comes one interval from now.
     */
    public void startScroll() {
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, interVal);
    }

    public void stopScroll() {
        removeCallbacks(scrollTask);
    }

    /**
     * The real page shown: the pager position modulo the adapter's page count.
     */
    public int getCurrentPage() {
        return getCurrentItem() % getPageCount();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof LoopingPagerAdapter && getPageCount() > 0) {
            int middle = Integer.MAX_VALUE / 2;
            setCurrentItem(middle - middle % getPageCount(), false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            startScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScroll();
        super.onDetachedFromWindow();
    }

    private int getPageCount() {
        return ((LoopingPagerAdapter) getAdapter()).getPageCount();
    }
}
