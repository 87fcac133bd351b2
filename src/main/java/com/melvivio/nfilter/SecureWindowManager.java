/*
 * WindowManager wrapper that forwards each shown call to a delegate. On addView and
 * updateViewLayout it adds FLAG_SECURE to window layout params, which keeps those windows out of
 * screenshots and non-secure displays. The other methods pass straight through. The params are
 * changed in place, so the caller's object carries the flag afterwards.
 */
package com.melvivio.nfilter;

import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.SecurityHelper;

public class SecureWindowManager implements WindowManager {

    private final WindowManager delegate;

    public SecureWindowManager(final WindowManager delegate) {
        this.delegate = delegate;
    }

    /**
     * Params that are not WindowManager.LayoutParams are returned untouched, so plain ViewGroup
     * params get no flag.
     */
    private ViewGroup.LayoutParams applySecureFlag(ViewGroup.LayoutParams params) {
        if (params instanceof LayoutParams) {
            LayoutParams layoutParams = (LayoutParams) params;
            NFilterLOG.i(SecurityHelper.decodeString(""), KeyManager.decodeString(""));


            // The flags are logged before and after the change.
            NFilterLOG.i(SecurityHelper.decodeString(""), KeyManager.decodeString("") + layoutParams.flags);

            // The OR keeps every existing flag, and applying it again leaves the value unchanged.
            layoutParams.flags |= LayoutParams.FLAG_SECURE;
            NFilterLOG.i(SecurityHelper.decodeString(""), KeyManager.decodeString("") + layoutParams.flags);
        }
        return params;
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        delegate.addView(view, applySecureFlag(params));
    }

    @Override
    public Display getDefaultDisplay() {
        return delegate.getDefaultDisplay();
    }

    @Override
    public void removeView(View view) {
        delegate.removeView(view);
    }

    @Override
    public void removeViewImmediate(View view) {
        delegate.removeViewImmediate(view);
    }

    @Override
    public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
        // Updates go through the same step, so updated params regain the flag even if the caller
        // cleared it.
        delegate.updateViewLayout(view, applySecureFlag(params));
    }

    @Override
    public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
        delegate.requestAppKeyboardShortcuts(receiver, deviceId);
    }

    @Override
    public android.graphics.Region getCurrentImeTouchRegion() {
        return delegate.getCurrentImeTouchRegion();
    }
}
