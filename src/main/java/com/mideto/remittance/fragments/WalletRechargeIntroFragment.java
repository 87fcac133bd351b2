/*
 * Shows the wallet top-up options screen and sends a tap on each option to the matching amount or
 * deposit screen. onCreateView reads the serialized Res_main from the "main" argument and only
 * then calls initViews. initViews wires every option to onClick and hides the convenience-store,
 * phone-bill and no-bankbook options unless their app property parses as true. onClick opens a
 * screen only when the user has at least one registered account; otherwise it shows a dialog whose
 * confirm button opens ActivityAccount. The host must be a WalletRechargeIntroActivity, because
 * getRechargeActivity casts to it.
 */
package com.mideto.remittance.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityAccount;
import com.mideto.remittance.activities.DanalAmountActivity;
import com.mideto.remittance.activities.GalaxiaAmountActivity;
import com.mideto.remittance.activities.WalletRechargeActivity;
import com.mideto.remittance.activities.WalletRechargeIntroActivity;
import com.mideto.remittance.activities.WithoutBankbookActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.network.model.Res_main;
import com.mideto.remittance.network.model.Res_properties;
import com.mideto.remittance.utils.IDialogOnClickListener;

public class WalletRechargeIntroFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Option rows; initViews registers this fragment as the click listener of each, and onClick
     * tells them apart by view id.
     */
    TextView accountText, convenienceStoreText, danalText, convenienceStoreInfoText ,withoutBankbookText;

    /**
     * Feature flags kept as raw strings that default to "false", so an option whose property key
     * is absent from main stays hidden.
     */
    String galaxiaCvsService = "false", phonebillActivation = "false", depositWoBankbookActivation = "false";
    /**
     * Set from the "main" argument in onCreateView; initViews reads its properties and onClick
     * reads its account count and balance, so it must be assigned before initViews runs.
     */
    Res_main main;
    /**
     * Casts the host; if the host is any other activity type, this throws ClassCastException the
     * first time it is called.
     */
    private WalletRechargeIntroActivity getRechargeActivity() {
        return (WalletRechargeIntroActivity) getActivity();
    }

    // newInstance constructor for creating fragment with arguments
    public static WalletRechargeIntroFragment newInstance(Bundle bundle) {
        // Callers must put a Serializable Res_main under "main" in the bundle, because
        // onCreateView reads it back from the arguments.
        WalletRechargeIntroFragment walletRechargeIntroFragment = new WalletRechargeIntroFragment();
        walletRechargeIntroFragment.setArguments(bundle);
        return walletRechargeIntroFragment;
    }

    public void initViews(View view) {
        accountText = view.findViewById(R.id.recharge_account);
        convenienceStoreText = view.findViewById(R.id.recharge_convenience_store);
        danalText =  view.findViewById(R.id.recharge_danal);
        convenienceStoreInfoText = view.findViewById(R.id.recharge_convenience_store_info1);
        withoutBankbookText = view.findViewById(R.id.recharge_without_bankbook);
        accountText.setOnClickListener(this);
        convenienceStoreText.setOnClickListener(this);
        danalText.setOnClickListener(this);
        convenienceStoreInfoText.setOnClickListener(this);
        withoutBankbookText.setOnClickListener(this);

        // Scans every app property; a duplicate key overwrites the earlier value, so the last one
        // wins. The property list must not be null, or the for-each loop throws.
        for (Res_properties.Property appProperty : main.getAppProperties()) {
            String key = appProperty.getKey();
            switch (key) {
                case "galaxia_cvs_service":
                    galaxiaCvsService = appProperty.getValue();
                    break;
                case "phonebill_activation":
                    phonebillActivation = appProperty.getValue();
                    break;
                case "deposit_wo_bankbook_activation":
                    depositWoBankbookActivation = appProperty.getValue();
                    break;
                default:
                    break;
            }
        }

        // Boolean.parseBoolean is true only for "true" in any letter case, so "TRUE" keeps the
        // option visible while "1", "yes" or null hide it.
        if (!Boolean.parseBoolean(galaxiaCvsService)) {
            convenienceStoreText.setVisibility(View.GONE);
        }

        if (!Boolean.parseBoolean(phonebillActivation)) {
            danalText.setVisibility(View.GONE);
        }

        if (!Boolean.parseBoolean(depositWoBankbookActivation)) {
            withoutBankbookText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        String text2, text3;
        IDialogOnClickListener listener;
        // Every option except the info row follows one pattern: with an account count above zero
        // it opens its screen, otherwise it offers to add an account.
        switch (v.getId())
        {
            case R.id.recharge_account:
                // A count of 0 falls to the else branch, and no recharge screen is started.
                if(main.getAccountCount() > 0){
                    intent = new Intent(getContext(), WalletRechargeActivity.class);
                    // The target screen receives the current wallet balance under the "Wallet"
                    // extra.
                    intent.putExtra("Wallet", main.getWalletBalance());
                    // CLEAR_TOP with SINGLE_TOP removes the activities above an existing instance
                    // of the target and hands that instance this intent instead of creating a new
                    // one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // Finishing the host removes this options screen, so Back from the recharge
                    // screen does not return here.
                    getRechargeActivity().finish();
                }else {
                    text2 = getString(R.string.str_popup_content7);
                    text3 = getString(R.string.str_popup_title_ok);
                    String text4 = getString(R.string.str_popup_title_cancel);
                    listener = new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                            // 계좌 추가
                            Intent intent = new Intent(getContext(), ActivityAccount.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            getActivity().finish();
                        }

                        @Override
                        public void btn2() {
                        }
                    };
                    // Empty title; the confirm button runs btn1 and opens the account screen,
                    // while the cancel button's btn2 runs no action.
                    showDialog("", text2, text3, text4, listener);
                }
                break;

            case R.id.recharge_convenience_store:
                if(main.getAccountCount() > 0){
                    intent = new Intent(getContext(), GalaxiaAmountActivity.class);
                    intent.putExtra("Wallet", main.getWalletBalance());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    getRechargeActivity().finish();
                }else {
                    text2 = getString(R.string.str_popup_content7);
                    text3 = getString(R.string.str_popup_title_ok);
                    String text4 = getString(R.string.str_popup_title_cancel);
                    listener = new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                            // 계좌 추가
                            Intent intent = new Intent(getContext(), ActivityAccount.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            getActivity().finish();
                        }

                        @Override
                        public void btn2() {
                        }
                    };
                    showDialog("", text2, text3, text4, listener);
                }
                break;

            case R.id.recharge_danal:
                if(main.getAccountCount() > 0){
                    intent = new Intent(getContext(), DanalAmountActivity.class);
                    intent.putExtra("Wallet", main.getWalletBalance());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    getRechargeActivity().finish();
                }else {
                    text2 = getString(R.string.str_popup_content7);
                    text3 = getString(R.string.str_popup_title_ok);
                    String text4 = getString(R.string.str_popup_title_cancel);
                    listener = new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                            // 계좌 추가
                            Intent intent = new Intent(getContext(), ActivityAccount.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            getActivity().finish();
                        }

                        @Override
                        public void btn2() {
                        }
                    };
                    showDialog("", text2, text3, text4, listener);
                }
                break;

            case R.id.recharge_convenience_store_info1:
                // The info row starts no screen; it passes control to the host's
                // attachRechargeKind.
                getRechargeActivity().attachRechargeKind();
                break;

            case R.id.recharge_without_bankbook:
                if(main.getAccountCount() > 0){
                    // Unlike the other three options, this screen gets no wallet balance extra.
                    intent = new Intent(getContext(), WithoutBankbookActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    getRechargeActivity().finish();
                }else {
                    text2 = getString(R.string.str_popup_content7);
                    text3 = getString(R.string.str_popup_title_ok);
                    String text4 = getString(R.string.str_popup_title_cancel);
                    listener = new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                            // 계좌 추가
                            Intent intent = new Intent(getContext(), ActivityAccount.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            getActivity().finish();
                        }

                        @Override
                        public void btn2() {
                        }
                    };
                    showDialog("", text2, text3, text4, listener);
                }

                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout
        View view = inflater.inflate(R.layout.fragment_wallet_recharge_intro, container, false);

        // Must run before initViews, which iterates main's properties; if the "main" argument is
        // missing, main is null and initViews throws.
        main = (Res_main) getArguments().getSerializable("main");

        // Initialize Views
        initViews(view);

        return view;
    }
}
