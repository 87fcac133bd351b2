package com.melvivio.nfilter;

import android.view.View;

public class StartClickListener implements View.OnClickListener {
    public final SecureKeypadView2 keypadView;

    public StartClickListener(SecureKeypadView2 keypadView) {
        this.keypadView = keypadView;
    }

    @Override
    public void onClick(View v) {
        SecureKeypadView2.sendKeys(keypadView, 7265331176354107495L);
    }
}
