/*
 * Touch handler for one key of the second keypad view. On press it may show a tooltip over the
 * key, and on release it hides the tooltip and records the key. A recorded key is encrypted into
 * the host's key buffer at the current count. Unless raw mode is on, the key is also expanded into
 * a padded printable string that is stored, joined with every earlier string, and submitted to the
 * config. Both phases read the host's shared count, buffers and state.
 */
package com.melvivio.nfilter;

import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

public class KeyTouchListener implements View.OnTouchListener {

    public final SecureKeypadView2 host;
    public final int index;

    public KeyTouchListener(final SecureKeypadView2 host, final int index) {
        this.host = host;
        this.index = index;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int orientation = host.context.getResources().getConfiguration().orientation;
        int sdkVer      = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Tooltips are skipped when the mapped release version equals 3, in landscape
            // (orientation 2 is ORIENTATION_LANDSCAPE), or when the config disables them.
            if (sdkVer != 3 && orientation != 2 && host.config.isTooltipEnabled()) {
                SecureKeypadView2.getTooltipView(host).invalidate();
                int[] tooltipPosition = host.getTooltipPosition(v);
                BitmapFactory.decodeResource(host.context.getResources(),
                        SecureKeypadView2.getButtonResIdStatic(host, v, index));
                SecureKeypadView2.showTooltip(host,
                        SecureKeypadView2.getButtonResIdStatic(host, v, index),
                        tooltipPosition);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (sdkVer != 3 && orientation != 2 && host.config.isTooltipEnabled()) {
                SecureKeypadView2.hideTooltipView(host);
            }
            // Keys are recorded only while the host reports room for another entry; otherwise the
            // release only hides the tooltip and checks the state.
            if (SecureKeypadView2.hasRoomStatic(host)) {
                SecureKeypadView2.setDeleting(host, false);
                SecureKeypadView2.needsUpdate(host);
                byte[] keyBytes = SecureKeypadView2.getKeyBytes(host, v.getTag());

                if (!host.config.isRawMode()) {
                    // Both random bytes are read unsigned: the first chooses which buffer to
                    // create, and the second is the position that receives the real key byte, so
                    // it must be below the buffer length.
                    byte[] idxBytes = host.licenseChecker.randomIndices(1, 10);
                    int sourceIndex = idxBytes[0] & 0xFF;
                    int insertIdx   = idxBytes[1] & 0xFF;
                    byte[] buffer   = host.licenseChecker.createBuffer(sourceIndex);
                    buffer[insertIdx] = keyBytes[0];
                    StringBuffer value = new StringBuffer();
                    for (int i = 0; i < buffer.length; i++) {
                        byte mode = i == insertIdx ? buffer[i] : buffer[i];
                        // Every filler byte is mapped into the 94 printable ASCII characters from
                        // '!' to '~'. For example, byte 200 gives 200 % 94 = 12, and '!' + 12 is
                        // '-'.
                        int printable = (mode & 0xFF) % 94 + '!';
                        // The real key byte is written unchanged, so it is the only position not
                        // forced into that range.
                        if (i == insertIdx) {
                            printable = mode & 0xFF;
                        }
                        value.append((char) printable);
                    }
                    // The padded string is stored at the current count, which is the slot this key
                    // occupies.
                    SecureKeypadView2.getKeyValues(host)[SecureKeypadView2.getCount(host)] = value.toString();
                }

                // Only the first byte of the encrypted result is kept, at the same count index as
                // the string.
                SecureKeypadView2.getKeyBuffer(host)[SecureKeypadView2.getCount(host)] =
                        NFilterUtils.getInstance().encrypt(keyBytes)[0];
                if (SecureKeypadView2.getTooltipView(host) != null) {
                    SecureKeypadView2.getTooltipView(host).invalidate();
                }

                if (!host.config.isRawMode()) {
                    String output = "";
                    // The loop runs through count inclusive, so the string just stored is
                    // included. With count 2, slots 0, 1 and 2 are joined.
                    for (int i = 0; i < SecureKeypadView2.getCount(host) + 1; i++) {
                        if (!SecureKeypadView2.getKeyValues(host)[i].equals(null)) {
                            output = output + SecureKeypadView2.getKeyValues(host)[i];
                        } else {
                            NFilterLOG.i(KeyManager.decodeString(""),
                                    SecureInputLayout.xorDecode(""));
                        }
                    }
                    // The whole joined value is resubmitted on every key, using the platform
                    // default charset.
                    host.config.submit(output.getBytes());
                }
                SecureKeypadView2.sendKeys(host, 0L);
            }
            // This state switch is checked on every release, recorded or not, and runs only when
            // the state, the disabled flag and the secured setting all match.
            if (SecureKeypadView2.getState(host) == -6247240307665525874L
                    && !SecureKeypadView2.isEnabled(host)
                    && host.config.isSecured()) {
                SecureKeypadView2.applyState(host, 854218771530054135L);
            }
        }
        // Returning false leaves the view's own touch handling active.
        return false;
    }
}
