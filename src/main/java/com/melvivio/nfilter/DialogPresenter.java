/*
 * Shows two alert dialogs built from a string map of settings. showDialog inflates a layout and
 * gives it a toggle whose checked state comes from an integrity check. showMessageDialog shows a
 * plain message with two buttons. The static accessors give code holding a presenter access to its
 * activity, context and flag.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ToggleButton;

import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.SecurityHelper;

import java.util.Map;

public class DialogPresenter {
    private Context context = null;
    private Activity activity = null;
    private String packageName = null;
    private View dialogView = null;
    /**
     * Shown as the toggle's checked state; set only from the integrity check result or through
     * setConfigured, and false until then.
     */
    private boolean configured = false;

    public DialogPresenter(Context context, String packageName) {
        this.context = context;
        // The context is cast to Activity here, so a context that is not an Activity throws
        // ClassCastException.
        this.activity = (Activity) context;
        this.packageName = packageName;
    }

    private void bindToggle() {
        // A throwing check is logged and swallowed, so the toggle still shows the flag's earlier
        // value, false on first use.
        try {
            IntegrityChecker checker = new IntegrityChecker(context);
            configured = checker.check();
        } catch (Exception e) {
            NFilterLOG.i(LayoutController.decodeString(""),
                    new StringBuilder().insert(0, SecurityHelper.decodeString(""))
                            .append(e).toString());
        }

        Resources res = activity.getResources();
        // The toggle is found by resource name in the given package inside dialogView, so this
        // must run after showDialog inflates that view.
        int id = res.getIdentifier(LayoutController.decodeString(""),
                SecurityHelper.decodeString(""), packageName);
        ToggleButton toggleButton = (ToggleButton) dialogView.findViewById(id);
        toggleButton.setChecked(configured);
        toggleButton.setOnClickListener(new ToggleClickListener2(this));
    }

    public static Activity getActivity(DialogPresenter p) { return p.activity; }
    public static Context getContext(DialogPresenter p) { return p.context; }
    public static boolean isConfigured(DialogPresenter p) { return p.configured; }
    /**
     * Returns the value it stored, so a caller can set and test the flag in one expression.
     */
    public static boolean setConfigured(DialogPresenter p, boolean val) { p.configured = val; return val; }

    public void showDialog(Map<String, String> config) {
        // Both ids are parsed from map strings; a missing key gives null, and Integer.parseInt
        // then throws NumberFormatException before any dialog appears.
        int layoutId = Integer.parseInt(config.get(LayoutController.decodeString("")));
        int titleId = Integer.parseInt(config.get(SecurityHelper.decodeString("")));
        String titleKey = config.get(LayoutController.decodeString(""));
        String okText = config.get(SecurityHelper.decodeString(""));
        String cancelKey = config.get(LayoutController.decodeString(""));
        String cancelText = config.get(SecurityHelper.decodeString(""));

        // Inflated with no parent, so no container layout params apply; the view becomes the
        // dialog body through setView below.
        dialogView = activity.getLayoutInflater().inflate(layoutId, null);
        bindToggle();

        new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(titleKey)
                .setPositiveButton(okText, new ConfirmClickListener(this))
                .setNegativeButton(cancelKey, new DialogNoOpClickListener(this))
                .setView(dialogView).show();
    }

    public void showMessageDialog(Map<String, String> config) {
        String titleKey = config.get(LayoutController.decodeString(""));
        String okText = config.get(SecurityHelper.decodeString(""));
        String cancelKey = config.get(LayoutController.decodeString(""));
        String cancelText = config.get(SecurityHelper.decodeString(""));

        new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(titleKey)
                .setMessage(cancelText)
                .setPositiveButton(okText, new MessageOkListener(this))
                .setNegativeButton(cancelKey, new MessageCancelListener(this))
                .show();
    }
}
