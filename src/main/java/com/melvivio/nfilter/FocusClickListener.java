/*
 * Click listener that cancels the pending what-100 and what-200 masking messages handled by
 * UiHandler, then puts code 110 into the activity's intent, returns it with result code 0 and
 * finishes.
 */
package com.melvivio.nfilter;

import android.content.Intent;
import android.view.View;

public class FocusClickListener implements View.OnClickListener {
    public final NFilterNum num;

    public FocusClickListener(NFilterNum num) {
        this.num = num;
    }

    @Override
    public void onClick(View v) {
        num.handler.removeMessages(100);
        num.handler.removeMessages(200);
        Intent intent = num.getIntent();
        intent.putExtra(KeypadConfig2.decodeString(""), 110);
        num.setResult(0, intent);
        num.finish();
    }
}
