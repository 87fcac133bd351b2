/*
 * Shows a wallet's balance and a QR code built from the wallet's details plus an optional amount.
 * The wallet arrives serialized in the arguments under "Wallet". onCreateView builds the fixed
 * qrContent prefix and draws a first code from the amount label's current text. Picking a favorite
 * amount in the dialog calls setAmountString, which shows the amount and redraws the code. The
 * input label and the dialog's add option both hand off to the host activity's
 * attachAddFavoriteAmountFragment.
 */
package com.mideto.remittance.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.WalletMyQRActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.network.model.Res_wallet_balance;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnItemClickListener;
import com.mideto.remittance.utils.WalletFavoriteAmountDialog;

public class WalletMyQRFragment extends BaseFragment implements View.OnClickListener   {

    /**
     * Fields joined by "::" and ending in "::", so generateQr only has to append the amount as the
     * last field.
     */
    String qrContent;
    TextView currencyText;
    TextView balanceText;
    TextView inputAmountText;
    TextView amountText;
    TextView favoriteAmountText;
    TextView timeText;
    ImageView qrImage;

    /**
     * Only one bitmap is held at a time; the one being replaced is recycled in generateQr.
     */
    Bitmap qrBitmap = null;

    Res_wallet_balance walletBalance;

    private WalletMyQRActivity getWalletActivity() {
        return (WalletMyQRActivity) getActivity();
    }

    public static WalletMyQRFragment newInstance(Bundle bundle) {
        WalletMyQRFragment fragment = new WalletMyQRFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    void generateQr(String amount) {
        String qrString = qrContent + amount;
        // Recycling frees the old bitmap's pixel memory before a new one is created, instead of
        // waiting for garbage collection.
        if (qrBitmap != null) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
        // The code is drawn at 200 by 200 pixels.
        qrBitmap = HUtils.generateRQCode(qrString, 200, 200);

        qrImage.setImageBitmap(qrBitmap);
        qrImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_wallet_amount : {
                // The input label passes false and the dialog's add option passes true to the same
                // activity method.
                getWalletActivity().attachAddFavoriteAmountFragment(false);
            }break;
            case  R.id.favorit_wallet_amount : {
                new WalletFavoriteAmountDialog(getContext(), getWalletActivity(), walletBalance, new IDialogOnItemClickListener() {
                    @Override
                    public void onItemClick(Intent intent) {
                        // If the dialog reports "add", the add-amount screen is opened. Otherwise
                        // only a non-empty "amount" is applied, and an empty or missing amount
                        // changes nothing.
                        if(intent.getBooleanExtra("add", false)) {
                            getWalletActivity().attachAddFavoriteAmountFragment(true);
                        }
                        else {
                            if(!HUtils.isEmptyString(intent.getStringExtra("amount")))
                                setAmountString(intent.getStringExtra("amount"));
                        }
                    }
                }).show();

            }break;
            default: break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_qr, container, false);
        // Every step below reads walletBalance, so the arguments must carry a Res_wallet_balance
        // under "Wallet".
        walletBalance = (Res_wallet_balance) getArguments().getSerializable("Wallet");

        timeText = view.findViewById(R.id.time);
        balanceText = view.findViewById(R.id.balance);
        inputAmountText = view.findViewById(R.id.input_wallet_amount);
        favoriteAmountText = view.findViewById(R.id.favorit_wallet_amount);
        currencyText = view.findViewById(R.id.currency);
        amountText = view.findViewById(R.id.amount);

        balanceText.setText(HUtils.NumberSetting(walletBalance.getBalance(), false));
        currencyText.setText(walletBalance.getCurrency());

        inputAmountText.setOnClickListener(this);
        favoriteAmountText.setOnClickListener(this);

        qrImage = view.findViewById(R.id.qr);

        // Produces "mideto::card::currency::partner::member::kfb::holder::", and the amount is
        // appended after the final separator.
        qrContent = "mideto::" + walletBalance.getCardNumber() + "::" + walletBalance.getCurrency() + "::" +
                walletBalance.getWalletPartnerCode() + "::" + getApps().mBaseUser.getMember_seq() + "::" +
                walletBalance.getKfbCode() + "::" + walletBalance.getHolderName() + "::";

        balanceText.setText(HUtils.NumberSetting(walletBalance.getBalance(), false));

        // Commas are removed, so a label reading "1,000" puts "1000" into the code; an empty label
        // leaves the code ending in "::".
        generateQr(amountText.getText().toString().replaceAll(",",""));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        getWalletActivity().fragmentEventTracking(getWalletActivity(), this);
    }

    public void setAmountString(String amount) {
        amountText.setVisibility(View.VISIBLE);
        // The label shows the formatted amount plus the currency, while the unformatted amount
        // string goes into the QR code.
        amountText.setText(HUtils.NumberSetting(amount, false) + " " + walletBalance.getCurrency());
        generateQr(amount);
    }
}
