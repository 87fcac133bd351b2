/*
 * Runnable that asks the layout's container and root view to redraw, then places the container
 * above a given y value and shows it together with a view found by resource id.
 */
package com.melvivio.nfilter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melvivio.nfilter.util.NFilterUtils;

public class PostRunnable implements Runnable {
    public final FilterInputLayout layout;
    public final int topMargin;

    public PostRunnable(FilterInputLayout layout, int topMargin) {
        this.layout = layout;
        this.topMargin = topMargin;
    }

    @Override
    public void run() {
        FilterInputLayout.getContainer(layout).postInvalidate();
        FilterInputLayout.getRootLayout(layout).postInvalidate();
        // New params replace any earlier ones, so the width always fills the parent and the height
        // wraps the content.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // For example, 1200 minus a 60 status bar minus a 300 container gives a top margin of 840;
        // a container that has not been measured has height 0, so only the status bar is
        // subtracted.
        params.topMargin = topMargin
                - NFilterUtils.getStatusBarHeight(FilterInputLayout.getActivity(layout))
                - FilterInputLayout.getContainer(layout).getHeight();
        FilterInputLayout.getContainer(layout).setLayoutParams(params);
        FilterInputLayout.getContainer(layout).setVisibility(View.VISIBLE);
        FilterInputLayout.getActivity(layout).findViewById(layout.resourceId)
                .setVisibility(View.VISIBLE);
    }
}
