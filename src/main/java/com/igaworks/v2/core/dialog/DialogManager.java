/*
 * Tracks the single current ad dialog in the static currentDialog field. showDialog moves its work
 * onto the main thread and gives up when the core is inactive or in-app messages are blocked.
 * Otherwise it dismisses any dialog already on screen, builds the subclass matching the type and
 * shows it. dismiss and dismissCurrent both leave no dialog tracked.
 */
package com.igaworks.v2.core.dialog;

import android.app.Activity;
import android.util.Log;

import com.igaworks.v2.core.CoreManager;
import com.igaworks.v2.core.InAppMessageState;
import com.igaworks.v2.core.inapp.dialog.config.BarConfig;
import com.igaworks.v2.core.inapp.dialog.config.CarouselConfig;
import com.igaworks.v2.core.inapp.dialog.config.DialogConfig;
import com.igaworks.v2.core.inapp.dialog.config.FullImageConfig;
import com.igaworks.v2.core.inapp.dialog.config.FullWebViewConfig;
import com.igaworks.v2.core.inapp.dialog.config.ModalConfig;

public class DialogManager {
    protected static AdDialog currentDialog;

    /**
     * Unlike dismiss, this sets the field to null even when it is already null; AdDialog routes
     * back presses here.
     */
    protected static void dismissCurrent() {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        currentDialog = null;
    }

    public static void showDialog(final Activity activity, final DialogText.DialogType type, final DialogConfig config) {
        CoreManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // When the core is inactive, any open dialog is closed instead of a new one being
                // shown.
                if (!CoreManager.getInstance().isActive) {
                    dismissCurrent();
                    return;
                }

                try {
                    // A block returns without touching the current dialog, so one already on
                    // screen stays up.
                    if (InAppMessageState.isBlocked()) {
                        return;
                    }

                    // Only the dismissal is needed here, because the reference is overwritten by
                    // the new dialog just below.
                    if (currentDialog != null && currentDialog.isShowing()) {
                        currentDialog.dismiss();
                    }

                    // The config must be the class matching the type; otherwise the cast throws,
                    // and the catch below logs it with no dialog shown.
                    switch (type) {
                        case FULL_IMAGE:
                            currentDialog = new AdDialog.FullImageDialog(activity, (FullImageConfig) config);
                            break;
                        case FULL_WEB_VIEW:
                            currentDialog = new AdDialog.FullWebDialog(activity, (FullWebViewConfig) config);
                            break;
                        case BAR:
                            currentDialog = new AdDialog.BarDialog(activity, (BarConfig) config);
                            break;
                        case MODAL:
                            currentDialog = new AdDialog.ModalDialog(activity, (ModalConfig) config);
                            break;
                        case CAROUSEL:
                            currentDialog = new AdDialog.CarouselDialog(activity, (CarouselConfig) config);
                            break;
                        default:
                            currentDialog = new AdDialog(activity);
                            break;
                    }

                    // The active state is read again right before show; if it has become inactive,
                    // the new dialog is stored but never shown.
                    if (currentDialog != null && CoreManager.getInstance().isActive) {
                        currentDialog.show();
                    } else {
                        Log.d("Adbrix_QA", "ERROR : Invaild State");
                    }
                } catch (Exception e) {
                    Log.w("Adbrix_QA", "Error: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    public static void dismiss() {
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }
}
