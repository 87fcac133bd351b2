/*
 * Handles taps on event list rows by switching on the row's landing type. INT_WEB, EXT_WEB and
 * DEEP_LINK open the row's URL. They add an sm2 query parameter when the user is logged in and the
 * row's session flag is "Y"; it holds the URL-encoded Base64 of the session and member seq. CARD
 * and GIFT check the fragment's mainInfo for ID type, photo status, accounts and remittance PIN.
 * They then open CardActivity or GiftActivity with a formatted URL, or show a dialog whose
 * listener leads to the matching setup screen. Those dialog listeners reach back through owner and
 * the intent field.
 */
package com.mideto.remittance.fragments;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.CardActivity;
import com.mideto.remittance.activities.GiftActivity;
import com.mideto.remittance.activities.WebActivity;
import com.mideto.remittance.base.BaseApplication;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class EventItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Reused by every case; ServiceRegisterDialogListener also writes its own intent here.
     */
    Intent intent;
    /**
     * Supplies the adapter, mainInfo, login state, dialogs and startActivity used by every case.
     */
    final EventFragment owner;

    EventItemClickListener(EventFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // Switching on a null type throws NullPointerException. Types with no matching case do
        // nothing.
        String type = owner.adapter.getItem(position).getLandingType();


        switch (type) {
            case "INT_WEB":
                intent = new Intent(owner.getContext(), WebActivity.class);
                intent.putExtra("title", owner.getResources().getString(R.string.event_detail));

                // A URL without "?" gets "?sm2=" plus the value, and one that already has a query
                // gets "&sm2=" plus the value.
                String out_url = owner.adapter.getItem(position).getLandingUrl();
                if (owner.getEventActivity().isLogin() && "Y".equals(owner.adapter.getItem(position).getSessionYn())) {
                    // Joins session and member seq with a comma. NO_WRAP keeps the Base64 on one
                    // line, and URL encoding escapes the '+', '/' and '=' that Base64 can contain.
                    String raw = HUtils.getSession(owner.getApps()) + "," + owner.getApps().mBaseUser.getMember_seq();
                    String base64 = Base64.encodeToString(raw.getBytes(), Base64.NO_WRAP);
                    String sm2;
                    try {
                        sm2 = URLEncoder.encode(base64, "UTF-8");
                        if (out_url.contains("?")) {
                            out_url += "&sm2=" + sm2;
                        }
                        else {
                            out_url += "?sm2=" + sm2;
                        }

                    } catch (UnsupportedEncodingException e) {
                        // If encoding throws, sm2 is not added and the plain URL is still used.
                        e.printStackTrace();
                    }
                }
                // INT_WEB opens the URL inside the app's WebActivity with a localized title.
                intent.putExtra("url", out_url);

                owner.startActivity(intent);
                break;
            case "EXT_WEB":
                // EXT_WEB follows the same sm2 rule but hands the URL to whichever app handles
                // ACTION_VIEW.
                out_url = owner.adapter.getItem(position).getLandingUrl();
                if (owner.getEventActivity().isLogin() && "Y".equals(owner.adapter.getItem(position).getSessionYn())) {
                    String raw = HUtils.getSession(owner.getApps()) + "," + owner.getApps().mBaseUser.getMember_seq();
                    String base64 = Base64.encodeToString(raw.getBytes(), Base64.NO_WRAP);
                    String sm2;
                    try {
                        sm2 = URLEncoder.encode(base64, "UTF-8");
                        if (out_url.contains("?")) {
                            out_url += "&sm2=" + sm2;
                        }
                        else {
                            out_url += "?sm2=" + sm2;
                        }

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(out_url));
                owner.startActivity(intent);
                break;
            case "DEEP_LINK":
                // DEEP_LINK uses exactly the same steps as EXT_WEB.
                out_url = owner.adapter.getItem(position).getLandingUrl();
                if (owner.getEventActivity().isLogin() && "Y".equals(owner.adapter.getItem(position).getSessionYn())) {
                    String raw = HUtils.getSession(owner.getApps()) + "," + owner.getApps().mBaseUser.getMember_seq();
                    String base64 = Base64.encodeToString(raw.getBytes(), Base64.NO_WRAP);
                    String sm2;
                    try {
                        sm2 = URLEncoder.encode(base64, "UTF-8");
                        if (out_url.contains("?")) {
                            out_url += "&sm2=" + sm2;
                        }
                        else {
                            out_url += "?sm2=" + sm2;
                        }

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(out_url));
                owner.startActivity(intent);
                break;
            case "B_CALLBACK":
                // B_CALLBACK opens the raw URL without sm2, and only for logged-in users;
                // logged-out taps do nothing.
                if (owner.getEventActivity().isLogin()) {
                    String url = owner.adapter.getItem(position).getLandingUrl();
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    owner.startActivity(intent);
                }
                break;
            case "NONE":
                break;
            case "CARD":
                // Checks run in order and each failing check returns after its dialog, so at most
                // one dialog shows. The order is: missing ID type, then photo activation required,
                // then any status other than complete. After that, accounts and PIN decide the
                // outcome.
                if (owner.getEventActivity().isLogin()) {
                    if (HUtils.isEmptyString(owner.mainInfo.getIdType())) {
                        owner.showDialog("",
                                owner.getString(R.string.main_popup0),
                                owner.getString(R.string.str_popup_title_ok),
                                owner.getString(R.string.str_popup_title_cancel), new ServiceRegisterDialogListener(this));
                        return;
                    }
                    if ("ID_PHOTO_ACTIVATION_REQUIRED".equals(owner.mainInfo.getIdPhotoStatus())) {
                        owner.showDialog("",
                                owner.getString(R.string.main_popup3),
                                owner.getString(R.string.str_popup_title_ok),
                                owner.getString(R.string.str_popup_title_cancel), new PhotoRegisterDialogListener(this));
                        return;
                    }
                    if (!"ID_PHOTO_ACTIVATION_COMPLETE".equals(owner.mainInfo.getIdPhotoStatus())) {
                        // This notice has an empty second label and buttons that do nothing.
                        owner.showDialog("",
                                owner.getString(R.string.main_popup4),
                                owner.getString(R.string.str_popup_title_ok),
                                "", new IDialogOnClickListener() {
                                    @Override
                                    public void btn1() {

                                    }

                                    @Override
                                    public void btn2() {

                                    }
                                });
                        return;
                    }
                    // With no accounts, a CARD tap passes every check above and then does nothing.
                    if (owner.mainInfo.getAccountCount() > 0) {


                        if (owner.mainInfo.isSetRemittancePin()) {

                            intent = new Intent(owner.getContext(), CardActivity.class);
                            intent.putExtra("title", owner.getResources().getString(R.string.main_card));
                            // The landing URL is used as a String.format pattern, filled in order
                            // with member seq, session and language.
                            String url = String.format(owner.adapter.getItem(position).getLandingUrl(),
                                    owner.getApps().mBaseUser.getMember_seq(),
                                    HUtils.getSession((BaseApplication) owner.getEventActivity().getApplication()),
                                    HUtils.getLanguage(owner.getContext()));
                            intent.putExtra("url", url);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            owner.startActivity(intent);
                        }
                        else {
                            owner.promptRemittancePassword();
                        }
                    }
                }
                break;
            case "GIFT":
                if (owner.getEventActivity().isLogin()) {

                    // GIFT checks the PIN before accounts, the reverse of CARD, and skips the ID
                    // and photo checks.
                    if (owner.mainInfo.isSetRemittancePin()) {

                        if (owner.mainInfo.getAccountCount() > 0) {
                            intent = new Intent(owner.getContext(), GiftActivity.class);
                            intent.putExtra("title", R.string.all_service_gift);
                            String url = String.format(owner.adapter.getItem(position).getLandingUrl(),
                                    owner.getApps().mBaseUser.getMember_seq(),
                                    HUtils.getSession((BaseApplication) owner.getEventActivity().getApplication()),
                                    HUtils.getLanguage(owner.getContext()));
                            intent.putExtra("url", url);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            owner.startActivity(intent);
                        }
                        else {
                            // No accounts: the dialog's first button opens ActivityAccount.
                            owner.showDialog("",
                                    owner.getString(R.string.str_popup_content7),
                                    owner.getString(R.string.str_popup_title_done),
                                    owner.getString(R.string.str_popup_title_cancel), new AccountDialogListener(this));
                        }
                    }
                    else {
                        // No PIN set: asks the user to create a remittance password.
                        owner.promptRemittancePassword();
                    }
                }

        }

    }
}
