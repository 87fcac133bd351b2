/*
 * Shows the bank account selected in the host ActivityAccount (logo, number, localized bank name)
 * and lets the user copy the number or go on to open-platform registration. newInstance stores the
 * bundle and a dialog flag in static fields, so the values are shared by all instances. onStart
 * reads the flag: if set, it shows a dialog whose confirm button copies the number and proceeds,
 * and whose cancel button backs out. Every action reaches mSelectedBankAccount through the host,
 * which must therefore be an ActivityAccount.
 */
package com.mideto.remittance.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityAccount;
import com.mideto.remittance.activities.BioRegActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;

public class OpenPlatformIntroFragment extends BaseFragment implements View.OnClickListener {

	private TextView bankNameView;
	private ImageView bankLogoView;
	private TextView accountNumberView;
	private TextView copyTextView;
	private Button nextButton;
	View rootView;
	/**
	 * Static, so it holds the bundle from the most recent newInstance call, whichever instance it
	 * is.
	 */
	public static  Bundle mbundle;
	/**
	 * Static and set only in newInstance: calling newInstance(bundle, false) makes it true, and
	 * calling it with true makes it false.
	 */
	private static  boolean showStartDialog = false;
	boolean isBio = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_account_list_add_openplatform_intro, container, false);


		bankLogoView = rootView.findViewById(R.id.iv_bank);
		bankNameView = rootView.findViewById(R.id.tv_bank);
		accountNumberView = rootView.findViewById(R.id.tv_account);
		copyTextView = rootView.findViewById(R.id.btn_copy);
		nextButton = rootView.findViewById(R.id.btn_next);

		copyTextView.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		// Called after the views are found, because init writes into them.
		init();

		// The flag is stored and tested in one step. Once it is set, later view creations do not
		// open the bio registration screen again.
		if( !isBio && (isBio = getArguments().getBoolean("isBio")) ){
			// 지문인증 화면 열기
			Intent intent = new Intent(getContext(), BioRegActivity.class);
			// The extra tells BioRegActivity to open in its PIN registration form.
			intent.putExtra("IS_PIN_REG", true);
			startActivity(intent);
		}

		return rootView;
	}

	private ActivityAccount getAccountActivity() {
		return (ActivityAccount) getActivity();
	}

	public static OpenPlatformIntroFragment newInstance(Bundle bundle, boolean isWithdrawRegister) {
		OpenPlatformIntroFragment fragment = new OpenPlatformIntroFragment();
		fragment.setArguments(bundle);
		mbundle = bundle;
		showStartDialog = (!isWithdrawRegister);
		return fragment;
	}

	/**
	 * Fills the views only when the host has a selected account; otherwise they keep their layout
	 * defaults.
	 */
	public void init() {
		ActivityAccount activity = getAccountActivity();

		if (activity.mSelectedBankAccount != null) {
			final String kfbCode = activity.mSelectedBankAccount.getKfbCode();
			// HUtils.getBank turns the bank code into a drawable resource id, which is used as the
			// logo background.
			int res = HUtils.getBank(getContext(),kfbCode);
			bankLogoView.setBackgroundResource(res);
			accountNumberView.setText(activity.mSelectedBankAccount.getAccountNumber());
			if(HUtils.getLanguage(getContext()).equals("ko"))
				bankNameView.setText(activity.mSelectedBankAccount.getBankNameKor());
			else
				bankNameView.setText(activity.mSelectedBankAccount.getBankNameEng());
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_copy:
				copyAccountNumber();
				break;

			case R.id.btn_next:
				goToRegister();
				break;
		}
	}

	/**
	 * Returns silently when no account is selected; otherwise it copies the number as plain text
	 * and confirms with a toast.
	 */
	private void copyAccountNumber(){
		if (getAccountActivity().mSelectedBankAccount == null) {
			return;
		}
		ClipboardManager clipboardManager = (ClipboardManager)getAccountActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clipData = ClipData.newPlainText("Account", getAccountActivity().mSelectedBankAccount.getAccountNumber());
		clipboardManager.setPrimaryClip(clipData);

		Toast.makeText(getAccountActivity(), getAccountActivity().getString(R.string.str_tv_account_content82), Toast.LENGTH_SHORT).show();
	}

	/**
	 * The host activity performs the switch to the registration step; the account seq is only
	 * logged.
	 */
	private void goToRegister(){
		if (getAccountActivity().mSelectedBankAccount == null) {
			return;
		}
		getAccountActivity().onShowOpenPlatformRegister();
		HLog.d("hyt", "Next 계좌 account seq : " + getAccountActivity().mSelectedBankAccount.getAccountSeq());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Checked on every start, so while the flag is true the dialog appears again each time the
		// fragment comes back to the foreground, for example after bio registration.
		if (showStartDialog) {
			getAccountActivity().showDialog_2("dismiss", getString(R.string.str_popup_content17),
					getString(R.string.str_popup_title_done), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
						@Override
						public void btn1() {
							copyAccountNumber();
							goToRegister();
						}

						@Override
						public void btn2() {
							getAccountActivity().onBackPressed();
						}
					});
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		HLog.d("hyt", "onStop");
	}
}
