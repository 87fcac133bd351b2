/*
 * Shows the stored bank account list with its authorization date, expiry date and remaining days,
 * and offers a button that leads to re-authorization. onAttach copies the list from the host
 * ActivityAccount into bankAccountList. onCreateView then calls initView, which fills the date
 * labels and the list adapter only when that list is present. The next button opens a confirmation
 * dialog. Its first button asks the activity to start open-platform re-authorization, and its
 * second button does nothing.
 */
package com.mideto.remittance.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityAccount;
import com.mideto.remittance.adapter.CustomListViewAdapterAutoAccountUpdate;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.network.model.Res_BankAccountList;
import com.mideto.remittance.utils.IDialogOnClickListener;
import com.mideto.remittance.utils.StringUtil;

/**
 * 계좌 만료 시 자동 갱신 요청 화면
 *
 */
public class AutoAccountUpdateFragment extends BaseFragment implements View.OnClickListener {
    CustomListViewAdapterAutoAccountUpdate adapter;

    Button nextButton;
    private ListView accountListView;
    TextView expiredDateView;
    TextView remainDayView;

    /**
     * Copied from the activity in onAttach, which runs before onCreateView, so initView sees it;
     * it stays null if the host is not ActivityAccount.
     */
    Res_BankAccountList bankAccountList;
    /**
     * Activity 반환
     *
     * @return ActivityAccount 반환
     */
    private ActivityAccount getAccountActivity() {
        return (ActivityAccount) getActivity();
    }

    /**
     * 자동 계좌 갱신 화면 생성
     *
     * @return 생성된 AutoAccountUpdateFragment 반환
     */
    public static AutoAccountUpdateFragment newInstance(Bundle bundle) {
        AutoAccountUpdateFragment fragment = new AutoAccountUpdateFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setAccountList(Res_BankAccountList accounts) {
    }

    public void initView(View view){
        logMessage(simpleClassName, "####initView");

        accountListView = (ListView) view.findViewById(R.id.lvAutoAccountUpdate);
        expiredDateView = (TextView) view.findViewById(R.id.tvAutoAccountUpdateExpiredDate);
        remainDayView = (TextView) view.findViewById(R.id.tvAutoAccountUpdateRemainDay);
        if (null != bankAccountList) {
            ((TextView) view.findViewById(R.id.authDate)).setText(bankAccountList.getAuthDate());
            expiredDateView.setText(bankAccountList.getExpiredDate());
            // The remaining day count is inserted into the str_tv_account_content97 template by
            // StringUtil.getMessageFormattedText.
            remainDayView.setText(StringUtil.getMessageFormattedText(getAccountActivity(),R.string.str_tv_account_content97,bankAccountList.getRemindDay()));
        }
        nextButton = (Button)view.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty title; the message, confirm label and cancel label come from string
                // resources.
                getBaseActivity().showDialog("",
                        getString(R.string.str_tv_account_content102),
                        getString(R.string.str_popup_title_done),
                        getString(R.string.str_popup_title_cancel),
                        new IDialogOnClickListener() {
                @Override
                public void btn1() {
                    getAccountActivity().onShowOpenPlatformReAuth();
                }

                @Override
                public void btn2() {

                }
            });
            }
        });

        // Without the list no adapter is set, and the list view stays empty.
        if (null != bankAccountList) {
            // The adapter receives the whole response, a true flag and this fragment as its click
            // listener.
            adapter = new CustomListViewAdapterAutoAccountUpdate(getAccountActivity(), bankAccountList, true, this);
            accountListView.setAdapter(adapter);
        }
    }

    @Override
    public void onAttach(Context context) {
        logMessage(simpleClassName, "####onAttach");
        super.onAttach(context);
        // The host is checked first because the cast below would fail for any other activity.
        if (getActivity() != null && (getActivity() instanceof ActivityAccount)) {
            bankAccountList = ((ActivityAccount) getActivity()).mResBankAccountList;
            logMessage(simpleClassName, "####onAttach mResBankAccountList : " + bankAccountList);
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auto_account_update, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports this screen to the activity's event tracking on each start.
        getAccountActivity().fragmentEventTracking(getAccountActivity(), this);
    }
}
