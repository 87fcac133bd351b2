/*
 * Dialog callback for the CARD flow when mainInfo has no ID type. The first button builds an
 * intent for ServiceRegisterActivity in the click listener's shared intent field and starts it
 * through the fragment; the second does nothing.
 */
package com.mideto.remittance.fragments;

import android.content.Intent;

import com.mideto.remittance.activities.ServiceRegisterActivity;
import com.mideto.remittance.utils.IDialogOnClickListener;

class ServiceRegisterDialogListener implements IDialogOnClickListener {

    final EventItemClickListener listener;

    ServiceRegisterDialogListener(EventItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void btn1() {
        listener.intent = new Intent(listener.owner.getContext(), ServiceRegisterActivity.class);
        listener.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        listener.owner.startActivity(listener.intent);
    }

    @Override
    public void btn2() {

    }
}
