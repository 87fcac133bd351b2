/*
 * Shows the bank account the user must pay into to complete a prepaid order. onCreateView caches
 * the text views, and onStart reports the screen to the host's tracker and then calls init. init
 * fills the views from the Res_ding_order stored in the arguments, or finishes the host activity
 * if the order is missing. The next button asks for confirmation in a dialog and then returns to
 * MainActivity.
 */
package com.mideto.remittance.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.DingPrepaidActivity;
import com.mideto.remittance.activities.MainActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.network.model.Res_ding_order;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;

public class DingVirtualAccountFragment extends BaseFragment implements View.OnClickListener
{
    private Button nextButton;
    private TextView depositFrom, accountNumber, depositTo, depositAccountNumber, accountHolderName, depositAmount, validUntil;
    private TextView depositToHint, accountHolderNameHint, depositAmountHint;

    /**
     * showDialog, fragmentEventTracking and finish are all reached through this cast, so the host
     * must be a DingPrepaidActivity.
     */
    private DingPrepaidActivity getPrepaidActivity()
    {
        return (DingPrepaidActivity) getActivity();
    }

    public static DingVirtualAccountFragment newInstance(Bundle args)
    {
        DingVirtualAccountFragment fragment = new DingVirtualAccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_ding_virtual_account, container, false);

        nextButton = view.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        depositFrom = view.findViewById(R.id.tv_remi_virtual_depositfrom);
        accountNumber = view.findViewById(R.id.tv_remi_virtual_accountnumber);
        depositTo = view.findViewById(R.id.tv_remi_virtual_depositto);
        depositAccountNumber = view.findViewById(R.id.tv_remi_virtual_depositaccountnumber);
        accountHolderName = view.findViewById(R.id.tv_remi_virtual_accountholdername);
        depositAmount = view.findViewById(R.id.tv_remi_virtual_despositamount);
        validUntil = view.findViewById(R.id.tv_remi_virtual_vailduntil);
        depositToHint = view.findViewById(R.id.tv_remi_virtual_depositto_hint);
        accountHolderNameHint = view.findViewById(R.id.tv_remi_virtual_accountholdername_hint);
        depositAmountHint = view.findViewById(R.id.tv_remi_virtual_despositamount_hint);

        return view;
    }
    /**
     * init runs on every onStart, after onCreateView has cached the views, so they are filled
     * again each time the fragment comes back to the foreground.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        getPrepaidActivity().fragmentEventTracking(getPrepaidActivity(), this); //tracker 적용
        init();
    }

    public void init()
    {
        Res_ding_order res_ding_order = ((Res_ding_order) getArguments().getSerializable("Res_ding_order"));

        // A missing order ends the flow: a short toast is shown and the host activity is finished.
        if (res_ding_order != null)
        {
            // The payer's bank name follows the app language: "ko" picks the Korean name, and any
            // other language picks the English one.
            depositFrom.setText(HUtils.getLanguage(getPrepaidActivity()).equals("ko") ?
                    res_ding_order.getBankNameKor() : res_ding_order.getBankNameEng());
            accountNumber.setText(res_ding_order.getAccountNumber());
            // The deposit bank appears twice, with the Korean name as the main text and the
            // English name as its hint line.
            depositTo.setText(res_ding_order.getDepositBankNameKor());
            depositToHint.setText(res_ding_order.getDepositBankNameEng());
            depositAccountNumber.setText(res_ding_order.getDepositAccountNumber());
            accountHolderName.setText(res_ding_order.getDepositerName());
            accountHolderNameHint.setText(getString(R.string.str_hint_send_content77));
            // Amount and currency are joined with one space, so 10000 with KRW reads "10000 KRW".
            depositAmount.setText(res_ding_order.getDepositAmount() + " " + res_ding_order.getDepositAmountCurrency());
            // The fee hint text is set below, but the view stays hidden.
            depositAmountHint.setVisibility(View.GONE);
            depositAmountHint.setText(getString(R.string.str_tv_send_content78) + res_ding_order.getFee() + " " + res_ding_order.getFeeCurrency());
            validUntil.setText(res_ding_order.getDepositUntil());
        }
        else
        {
            Toast.makeText(getPrepaidActivity(), getString(R.string.str_tst_send_content79), Toast.LENGTH_SHORT).show();
            getPrepaidActivity().finish();
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_next:
                getPrepaidActivity().showDialog("", getString(R.string.ding_virtual), getString(R.string.str_popup_title_done), "", new IDialogOnClickListener()
                {
                    @Override
                    public void btn1()
                    {
                        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task and
                        // removes the activities above it. This activity is then finished so the
                        // user cannot navigate back to it.
                        Intent intent = new Intent(getPrepaidActivity(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        getPrepaidActivity().finish();
                    }

                    // The second dialog button takes no action of its own, so the user stays on
                    // this screen.
                    @Override
                    public void btn2()
                    {

                    }
                });
                break;
        }
    }
}
