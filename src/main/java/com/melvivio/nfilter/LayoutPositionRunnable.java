/*
 * Places the panel's content layout just above a given y coordinate and then shows it together
 * with the tag layout. The top margin is topY minus the status bar height minus the content
 * layout's current height. If that height is still zero when this runs, the content lands at topY
 * minus the status bar.
 */
package com.melvivio.nfilter;

import android.view.View;
import android.widget.RelativeLayout;

import com.melvivio.nfilter.util.NFilterUtils;

public class LayoutPositionRunnable implements Runnable {

    public final KeypadPanel keypadPanel;
    public final int         topY;

    public LayoutPositionRunnable(final KeypadPanel keypadPanel, final int topY) {
        this.keypadPanel = keypadPanel;
        this.topY = topY;
    }

    @Override
    public void run() {
        // 레이아웃 위치 재조정
        KeypadPanel.getContentLayout(keypadPanel).postInvalidate();
        KeypadPanel.getRootLayout(keypadPanel).postInvalidate();
        // Fresh params replace the existing ones, so any other margins or rules on the content
        // layout are dropped.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // For example, topY 1200, a status bar of 60 and a content height of 400 give a margin of
        // 740, so the content's bottom edge sits at 1140.
        params.topMargin = topY
                - NFilterUtils.getStatusBarHeight(KeypadPanel.getActivity(keypadPanel))
                - KeypadPanel.getContentLayout(keypadPanel).getHeight();
        KeypadPanel.getContentLayout(keypadPanel).setLayoutParams(params);
        KeypadPanel.getContentLayout(keypadPanel).setVisibility(View.VISIBLE);
        KeypadPanel.getTagLayout(keypadPanel).setVisibility(View.VISIBLE);
    }
}
