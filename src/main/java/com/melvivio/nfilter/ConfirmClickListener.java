/*
 * On a dialog's confirm click, saves the presenter's configured state through FileFlagStore; when
 * configured, it builds network parameters from the presenter's context and shows them in a
 * message dialog.
 */
package com.melvivio.nfilter;

import android.content.DialogInterface;

import java.util.Map;

/**
 * Listener for confirm button
 */
public class ConfirmClickListener implements DialogInterface.OnClickListener {
    /**
     * presenter of the dialog
     */
    public final DialogPresenter presenter;

    /**
     * Constructs a ConfirmClickListener
     *
     * @param presenter dialog displaying this listener
     */
    public ConfirmClickListener(DialogPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FileFlagStore flagStore = new FileFlagStore(
                DialogPresenter.getContext(presenter));
        // The flag is written on every click, configured or not, before the branch below reads the
        // same state.
        flagStore.writeFlag(DialogPresenter.isConfigured(presenter));

        if (DialogPresenter.isConfigured(presenter)) {
            NetworkParamsProvider dpp = new NetworkParamsProvider();

            Map<String, String> params = dpp
                    .buildNetworkParams(DialogPresenter.getContext(presenter));
            // A null parameter map means no message dialog is shown.
            if (params != null) {
                presenter.showMessageDialog(params);
            }
        }
    }
}
