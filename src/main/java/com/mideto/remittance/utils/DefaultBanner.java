/*
 * Sets up an auto-scrolling looping banner in views the activity already has. The constructor
 * finds the pager and a page indicator. LoopImageBanner then sets the scroll interval, swaps in a
 * fixed-duration CustomScroller, attaches a one-page adapter, and ties the indicator and
 * auto-scrolling to page events. The activity's content view must already contain
 * looping_view_pager and point_1 when the constructor runs.
 */
package com.mideto.remittance.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.mideto.remittance.R;

import java.lang.reflect.Field;

import lic.swifter.banner.LoopingPagerAdapter;
import lic.swifter.banner.LoopingViewPager;

public class DefaultBanner {

    private LoopingViewPager viewPager;

    private ImageView point1;
    private Activity activity;
    /**
     * Nothing in this class changes it, so the idle and drag handling below is always active.
     */
    private boolean autoScroll = true;

    public DefaultBanner(Activity activity ) {
        this.activity = activity;
        initViews();
    }

    private void initViews(){
        viewPager = activity.findViewById(R.id.looping_view_pager);
        point1 = activity.findViewById(R.id.point_1);

    }

    /**
     * interVal becomes the pager's auto-scroll interval, and duration becomes the length of each
     * page animation through CustomScroller.
     */
    public void LoopImageBanner(int interVal, int duration){
        viewPager.setInterVal(interVal);
        viewPager.startScroll();

        // Replace the pager's internal scroller to control the scroll duration
        try {
            // If the field is missing or cannot be set, the exception is only printed and the
            // pager keeps its own scroller at default speed.
            Field scroller = ViewPager.class.getDeclaredField("j");
            scroller.setAccessible(true);
            try {
                scroller.set(viewPager,new CustomScroller(activity,duration));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }



        viewPager.setAdapter(new DefaultBanner.BannerPageAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Resets the indicator to the inactive drawable, then highlights it when the pager
                // reports page 0.
                point1.setBackground(activity.getResources().getDrawable(R.drawable.oval_ececec));

                if(viewPager.getCurrentPage() == 0){
                    point1.setBackground(activity.getResources().getDrawable(R.drawable.oval_1a6eca_0_0));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Auto-scrolling stops while the user drags and restarts once the pager settles.
                if (autoScroll) {
                    switch (state) {
                        case ViewPager.SCROLL_STATE_IDLE:
                            viewPager.startScroll();
                            break;
                        case ViewPager.SCROLL_STATE_DRAGGING:
                            viewPager.stopScroll();
                            break;
                    }
                }


            }
        });

    }

    private class BannerPageAdapter extends LoopingPagerAdapter {
        @Override
        public int getPageCount() {
            return 1;
        }

        @Override
        public View getPageView(LayoutInflater inflater, ViewGroup container, int position) {
            // This empty RelativeLayout is what any position other than 0 returns.
            RelativeLayout page = new RelativeLayout(activity);
            switch (position){
                case 0:
                    page = (RelativeLayout) inflater.inflate(R.layout.include_banner_page1,container,false);
                    break;
            }

            return page;
        }
    }

}
