/*
 * Creates one of three keypad views according to the config's keypad type. It chooses a grid size
 * for a KeypadLayout2 from the layout name and the Android release version. It then binds the view
 * to that layout, registers the view's listener, makes the config's root view visible and keeps
 * that view as the anchor. refreshLayout later recomputes the layout and rebinds it, and destroy
 * forwards to the view's teardown.
 */
package com.melvivio.nfilter;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

public class KeypadLoader {
    private NFilterView keypadView = null;
    private KeypadLayout2 layout = null;
    private View anchor = null;

    public KeypadLoader(Context context, KeypadConfig2 config) {
        this.layout = new KeypadLayout2(context);
        final String layoutName = this.layout.getLayoutName();
        // ==== 키패드 타입별 레이아웃 프리셋 ====
        if (config.getKeypadType() == 6868156910171058480L) {
            NFilterLOG.i(IntegrityChecker.decodeString(""), KeyManager.decodeString(""));
            this.keypadView = new SecureKeypadView2(context, config);

            if (layoutName.equals(IntegrityChecker.decodeString(""))) {
                this.layout.setGrid(11, 4);
            } else {
                // relVer is derived from the SDK level by NFilterUtils and is compared with 3 and
                // 4 below.
                int relVer = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);
                NFilterLOG.i(KeyManager.decodeString(""), IntegrityChecker.decodeString("") + relVer);
                // By De Morgan this is !A && relVer == 4 && nameMatch, and A needs relVer == 3, so
                // it reduces to relVer 4 with a name match; relVer 3 gives setGrid(11, 5), and
                // relVer 4 with a matching name gives setGrid(11, 9).
                final boolean extended =
                        !((relVer == 3 && this.layout.getLayoutName().equals(KeyManager.decodeString("")))
                                || relVer != 4
                                || !this.layout.getLayoutName().equals(IntegrityChecker.decodeString("")));
                this.layout.setGrid(11, extended ? 9 : 5);
            }
        } else if (config.getKeypadType() == -2516352365369848050L) {
            NFilterLOG.i(KeyManager.decodeString(""), IntegrityChecker.decodeString(""));
            this.keypadView = new SecureKeypadView(context, config);

            int relVer = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);
            NFilterLOG.i(KeyManager.decodeString(""), IntegrityChecker.decodeString("") + relVer);
            // Release 4 with a matching layout name changes the second grid value from 4 to 8; any
            // other case uses 4.
            if (relVer == 4 && this.layout.getLayoutName().equals(KeyManager.decodeString(""))) {
                this.layout.setGrid(3, 8);
            } else {
                this.layout.setGrid(3, 4);
            }
        } else if (config.getKeypadType() == -2515736638855147762L) {
            NFilterLOG.i(IntegrityChecker.decodeString(""), KeyManager.decodeString(""));
            this.keypadView = new KeyLayoutHelper(context, config);

            // The same release and name test as the branch above picks 8 or 4.
            if (NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT) == 4
                    && this.layout.getLayoutName().equals(IntegrityChecker.decodeString(""))) {
                this.layout.setGrid(3, 8);
            } else {
                this.layout.setGrid(3, 4);
            }
        }

        // A keypad type outside the three values leaves keypadView null, so this call throws;
        // binding happens before listener registration.
        this.keypadView.needsUpdate(this.layout);
        this.keypadView.registerListener();
        config.getRootView().setVisibility(View.VISIBLE);
        this.setAnchor(config.getRootView());
    }

    private void setAnchor(View v) { anchor = v; }

    public void destroy() { keypadView.onDestroy(); }

    public View getAnchor() { return (anchor == null) ? null : anchor; }

    /**
     * When no view exists this does nothing; otherwise the layout is refreshed before onItemBound,
     * so the view binds the updated layout.
     */
    public void refreshLayout() {
        if (keypadView != null) {
            NFilterLOG.i(KeypadLoader.class.getName() + KeyManager.decodeString(""),
                    IntegrityChecker.decodeString(""));
            layout.refresh();
            keypadView.onItemBound(layout);
        }
    }
}
