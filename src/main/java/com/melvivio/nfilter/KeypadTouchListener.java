/*
 * Handles touches on a numeric key of a SecureKeypad. On press it marks a button as pressed and
 * opens a tooltip; on release it clears the mark and closes the tooltip, and when entry is valid
 * it passes the key to SecureKeypad.handleKeyClick. When highlighting is enabled, the keypad's
 * display index is shared state: the press stores it and the release reads it to unpress the same
 * button. After a release, the keypad may be moved to another state when auto-hide is enabled.
 * onTouch returns false on every path, so the view's own touch handling still runs.
 */
package com.melvivio.nfilter;

import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.melvivio.nfilter.util.NFilterUtils;

/**
 * Touch listener of a key button: highlights the key and shows or dismisses its tooltip.
 */
public class KeypadTouchListener implements View.OnTouchListener {
    /**
     * reference to the keypad
     */
    public final SecureKeypad keypad;
    /**
     * clicked key index
     */
    public final int clicked;

    /**
     * Constructor for the KeypadTouchListener.
     *
     * @param keypad  the keypad this touch listener is assigned to
     * @param clicked index of clicked button
     */
    public KeypadTouchListener(SecureKeypad keypad, int clicked) {
        this.keypad = keypad;
        this.clicked = clicked;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Orientation is read again on each event, so a rotation between press and release changes
        // which tooltip branches run.
        int newRotation = ((NFilterView) this.keypad).context.getResources().getConfiguration().orientation;
        // The tooltip branches on press and release are skipped when this reported version equals
        // 3.
        int sdkInt = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (null != keypad.config) {
                if (keypad.config.isHighlightEnabled()) {
                    // reset previous button first
                    if (-1 != SecureKeypad.getDisplayIndex(keypad)) {
                        // -1 in the display index means no button is currently highlighted, so
                        // there is nothing to reset.
                        keypad.buttons[SecureKeypad.getDisplayIndex(keypad)].setPressed(false);
                    }
                    // The touched index is mapped through resolveKeyIndex. The result is stored so
                    // that the tooltip code and the later release address the same highlighted
                    // button.
                    SecureKeypad.setDisplayIndex(keypad, keypad.resolveKeyIndex(36, clicked));
                    keypad.buttons[SecureKeypad.getDisplayIndex(keypad)].setPressed(true);
                }
            }

            if ((3 != sdkInt) && (Configuration.ORIENTATION_LANDSCAPE != newRotation)) {
                if (keypad.config != null && keypad.config.isTooltipEnabled()) {
                    // Outside the legacy path tooltips are popups. With highlighting, two popups
                    // open, one over the touched key and one over the highlighted button, and the
                    // second is flagged true.
                    if (!SecureKeypad.isLegacyApi(keypad)) {
                        if (keypad.config.isHighlightEnabled()) {
                            SecureKeypad.showPopup(keypad, v, clicked, false);
                            SecureKeypad.showPopup(keypad,
                                    keypad.buttons[SecureKeypad.getDisplayIndex(keypad)],
                                    SecureKeypad.getDisplayIndex(keypad), true);
                        } else {
                            SecureKeypad.showPopup(keypad, v, clicked, false);
                        }
                    } else {
                        // The legacy path draws into the shared tooltip view. inSampleSize 2
                        // decodes images at half width and height, so a 200x100 image becomes
                        // 100x50.
                        SecureKeypad.getTooltipView(keypad).invalidate();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 2;
                        options.inPurgeable = true;
                        options.inDither = true;
                        if (keypad.config.isHighlightEnabled()) {
                            // With highlighting, the position comes from both the touched view and
                            // the highlighted button, and the highlighted button's resources serve
                            // as the background.
                            int[] pos = SecureKeypad.getDualTooltipPosition(keypad, v,
                                    keypad.buttons[SecureKeypad.getDisplayIndex(keypad)]);
                            int[] rid = SecureKeypad.getResourceIdsFor(keypad, v,
                                    clicked);
                            int[] bgRid = SecureKeypad.getResourceIdsFor(keypad,
                                    keypad.buttons[SecureKeypad.getDisplayIndex(keypad)],
                                    SecureKeypad.getDisplayIndex(keypad));
                            SecureKeypad.showTooltipWithBackground(keypad, rid, bgRid, pos);
                        } else {
                            int[] pos = SecureKeypad.getTooltipPosition(keypad, v);
                            int[] rid = SecureKeypad.getResourceIdsFor(keypad, v,
                                    clicked);
                            SecureKeypad.showTooltip(keypad, rid, pos);
                        }
                    }
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (null != keypad.config) {
                if (keypad.config.isHighlightEnabled()) {
                    // Reads the index stored on press to unpress that same button.
                    keypad.buttons[SecureKeypad.getDisplayIndex(keypad)].setPressed(false);
                }
            }

            if ((3 != sdkInt) && (Configuration.ORIENTATION_LANDSCAPE != newRotation)) {
                if (keypad.config != null && keypad.config.isTooltipEnabled()) {
                    if (!SecureKeypad.isLegacyApi(keypad)) {
                        // Dismissal follows the same legacy split as the press, so the kind of
                        // tooltip that was shown is the kind that is closed.
                        SecureKeypad.dismissPopups(keypad);
                    } else {
                        SecureKeypad.dismissTooltip(keypad);
                    }
                }
            }

            // When entry is not valid, the key is not handled. Only in the state compared here,
            // and when not busy, may auto-hide still switch the state.
            if (!SecureKeypad.isEntryValidFor(keypad)) {
                if ((-6247240307665525874L != SecureKeypad.getState(keypad)) || SecureKeypad.isBusy(keypad)) {
                    return false;
                }

                if ((null != keypad.config) && keypad.config.isAutoHideEnabled()) {
                    SecureKeypad.setState(keypad, 854218771530054135L);
                }
                return false;
            }

            // The key is handled only after the highlight and the tooltip are cleared.
            SecureKeypad.handleKeyClick(keypad, v);

            // After the key is handled, the same state and busy check lets auto-hide move the
            // keypad to the other state.
            if ((-6247240307665525874L == SecureKeypad.getState(keypad))
                    && !SecureKeypad.isBusy(keypad)) {
                if ((null != keypad.config) && keypad.config.isAutoHideEnabled()) {
                    SecureKeypad.setState(keypad, 854218771530054135L);
                }
            }

        }

        // Returning false leaves the event to the view's own handling, such as its click listener.
        return false;
    }
}
