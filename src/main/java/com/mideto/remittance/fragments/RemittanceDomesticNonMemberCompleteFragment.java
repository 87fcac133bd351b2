/*
 * Shows the result screen after a domestic remittance to a non-member and lets the sender share it
 * as a text message carrying a Firebase Dynamic Link. onCreateView reads the remittance result and
 * an optional message from the fragment arguments, shows the formatted amount with its currency,
 * and calls createShareLinks with the remittance order sequence. createShareLinks sets the long
 * link at once and asks for a short link in the background. shareReceipt runs from the share
 * button and uses whichever of the two links exists when it is tapped. The done button finishes
 * the host activity.
 */
package com.mideto.remittance.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.network.model.Res_non_member_remittance;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;

public class RemittanceDomesticNonMemberCompleteFragment extends BaseFragment {
    /**
     * Optional text from the "Message" argument; onCreateView turns a missing value into an empty
     * string so the share text never gets a null in that slot.
     */
    String message;
    TextView shareButton;
    TextView amountText;
    /**
     * Long link, set synchronously by createShareLinks; shareReceipt falls back to it while
     * shortLink is still null.
     */
    Uri dynamicLinkUri;
    /**
     * Stays null until the asynchronous shortening request succeeds, and stays null for good if
     * that request fails.
     */
    Uri shortLink;
    Res_non_member_remittance remittanceResult;

    public static RemittanceDomesticNonMemberCompleteFragment newInstance(Bundle params) {
        RemittanceDomesticNonMemberCompleteFragment fragment = new RemittanceDomesticNonMemberCompleteFragment();
        fragment.setArguments(params);
        return fragment;
    }

    /**
     * Builds the long link from the given code right away, then asks Firebase to shorten it; the
     * short link only arrives later through the completion listener, so shortLink is not yet set
     * when this method returns.
     */
    void createShareLinks(String giftCardCode) {
        // Dynamic Link
        dynamicLinkUri = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("https://www.remitapp.example/?giftcard=" + giftCardCode))
                .setDomainUriPrefix("https://links.remitapp.example")
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder()
                                .setMinimumVersion(193)
                                .build())
                .setIosParameters(
                        new DynamicLink.IosParameters.Builder("com.example.remit")
                                .setAppStoreId("YOUR_APP_STORE_ID")
                                .setMinimumVersion("3.1.0")
                                .build())
                .buildDynamicLink()
                .getUri();

        HLog.d("DYNAMIC", "dynamicLinkUri = " + dynamicLinkUri);

        // The listener is registered with the activity, so the Tasks API ties it to that
        // activity's lifecycle and removes it when the activity stops.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLongLink(dynamicLinkUri)
                .buildShortDynamicLink()
                .addOnCompleteListener(getActivity(), new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        if (task.isSuccessful()) {
                            shortLink = task.getResult().getShortLink();
                            HLog.d("DYNAMIC", "shortLink = " + shortLink);
                        } else {
                            HLog.d("DYNAMIC", "shortLink = fail");
                        }
                    }
                });
    }

    /**
     * Fills the non_member7 string with the formatted amount, the message and a link, using the
     * short link if it has arrived and the long one otherwise, so tapping share before shortening
     * finishes still puts a link in the text.
     */
    void shareReceipt() {
        String shareMessage = "";
        if(shortLink != null) {
            shareMessage = getString(R.string.non_member7, HUtils.NumberSetting(remittanceResult.getAmount(),false), message, shortLink.toString());
        } else {
            shareMessage = getString(R.string.non_member7, HUtils.NumberSetting(remittanceResult.getAmount(),false), message, dynamicLinkUri.toString());
        }

        // Sends plain text through the system chooser; the null title leaves the chooser with its
        // default heading.
        Intent msg = new Intent();
        msg.setAction(Intent.ACTION_SEND);
        msg.putExtra(Intent.EXTRA_TEXT, shareMessage);
        msg.setType("text/plain");
        startActivity(Intent.createChooser(msg, null));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_remittance_domestic_non_member_complete, container, false);

        shareButton = (TextView) root.findViewById(R.id.share);
        amountText = (TextView) root.findViewById(R.id.tv_amount);

        // This fragment expects the "Res_non_member_remittance" argument to be present, because
        // its order sequence and amount are read directly below.
        remittanceResult = (Res_non_member_remittance) getArguments().getSerializable("Res_non_member_remittance");
        message = getArguments().getString("Message");
        if(message == null) message = "";

        // The order sequence is passed as the gift-card code, so it becomes the giftcard query
        // parameter of the shared link.
        createShareLinks(remittanceResult.getRemittanceOrderSeq());

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareReceipt();
            }
        });

        Button btnDone = (Button) root.findViewById(R.id.btn_remittance_done);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        // The formatted amount and the currency code are joined with no space between them.
        String amountTxt = HUtils.NumberSetting(remittanceResult.getAmount(), false);
        amountText.setText(amountTxt + remittanceResult.getCurrency());
        return root;
    }
}
