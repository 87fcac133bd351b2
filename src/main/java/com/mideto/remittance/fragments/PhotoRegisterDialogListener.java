/*
 * Dialog callback for the CARD flow when ID photo activation is required: the first button opens
 * PhotoRegisterActivity through the owning fragment, and the second does nothing.
 */
package com.mideto.remittance.fragments;

import android.content.Intent;

import com.mideto.remittance.activities.PhotoRegisterActivity;
import com.mideto.remittance.utils.IDialogOnClickListener;

class PhotoRegisterDialogListener implements IDialogOnClickListener {

    final EventItemClickListener listener;

    PhotoRegisterDialogListener(EventItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void btn1() {
        Intent intent = new Intent(listener.owner.getContext(), PhotoRegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        listener.owner.startActivity(intent);
    }

    @Override
    public void btn2() {

    }
}
