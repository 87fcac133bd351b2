/*
 * Lists six terms entries and opens the matching terms document in a popup when one is tapped.
 * onCreateView binds the six rows with this fragment as their click listener. onClick maps the
 * tapped row to one of six RestClient link getters, each given the language HUtils reports for the
 * activity, and hands the link with the host activity to PopupDialog. The dialog it returns is
 * stored in termsDialog so that the row's completion listener can dismiss it later.
 */
package com.mideto.remittance.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivitySetting;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnCompleteListener;
import com.mideto.remittance.utils.PopupDialog;

public class FragSettingDetail_Terms extends BaseFragment implements View.OnClickListener {
	private RelativeLayout layoutLink1;
	private RelativeLayout layoutLink2;
	private RelativeLayout layoutLink3;
	private RelativeLayout layoutLink4;
	private RelativeLayout layoutLink5;
	private RelativeLayout layoutLink6;
	/**
	 * Holds the most recently opened terms dialog; each completion listener closes whatever this
	 * field points to at the moment complete() runs.
	 */
	private Dialog termsDialog;

	private ActivitySetting getSettingActivity() {
		return (ActivitySetting) getActivity();
	}

	public static FragSettingDetail_Terms newInstance(Bundle args, ImageView setting_Back_IV) {
		FragSettingDetail_Terms f = new FragSettingDetail_Terms();
		f.setArguments(args);
		setting_Back_IV.setVisibility(View.GONE);

		return f;
	}

	/**
	 * Each case fills the same four locals, and default returns, so the compiler sees them all
	 * assigned before the single show call at the end. A click from any other view opens nothing.
	 */
	@Override
	public void onClick(View v) {
		BaseActivity baseActivity;
		ActivitySetting setting;
		String termsLink;
		IDialogOnCompleteListener listener;
		switch (v.getId()) {
			case R.id.rl_derms_link1:
				baseActivity = getSettingActivity().mBaseActivity;
				setting = getSettingActivity();
				// The link depends on the language HUtils.getLanguage reports, so the document
				// shown follows that language.
				termsLink = RestClient.getTerms1Link(HUtils.getLanguage(getSettingActivity()));
				// The listener reads termsDialog when complete() runs, not when it is built; by
				// then the show call below has stored the dialog, so dismiss reaches it.
				listener = new IDialogOnCompleteListener() {
					@Override
					public void complete() {
						termsDialog.dismiss();
					}
				};
				break;
			case R.id.rl_derms_link2:
				baseActivity = getSettingActivity().mBaseActivity;
				setting = getSettingActivity();
				termsLink = RestClient.getTerms2Link(HUtils.getLanguage(getSettingActivity()));
				listener = new IDialogOnCompleteListener() {
					@Override
					public void complete() {
						termsDialog.dismiss();
					}
				};
				break;
			case R.id.rl_derms_link3:
				baseActivity = getSettingActivity().mBaseActivity;
				setting = getSettingActivity();
				termsLink = RestClient.getTerms3Link(HUtils.getLanguage(getSettingActivity()));
				listener = new IDialogOnCompleteListener() {
					@Override
					public void complete() {
						termsDialog.dismiss();
					}
				};
				break;
			case R.id.rl_derms_link4:
				baseActivity = getSettingActivity().mBaseActivity;
				setting = getSettingActivity();
				termsLink = RestClient.getTerms4Link(HUtils.getLanguage(getSettingActivity()));
				listener = new IDialogOnCompleteListener() {
					@Override
					public void complete() {
						termsDialog.dismiss();
					}
				};
				break;
			case R.id.rl_derms_link5:
				baseActivity = getSettingActivity().mBaseActivity;
				setting = getSettingActivity();
				termsLink = RestClient.getTerms5Link(HUtils.getLanguage(getSettingActivity()));
				listener = new IDialogOnCompleteListener() {
					@Override
					public void complete() {
						termsDialog.dismiss();
					}
				};
				break;
			case R.id.rl_derms_link6:
				baseActivity = getSettingActivity().mBaseActivity;
				setting = getSettingActivity();
				termsLink = RestClient.getTerms6Link(HUtils.getLanguage(getSettingActivity()));
				listener = new IDialogOnCompleteListener() {
					@Override
					public void complete() {
						termsDialog.dismiss();
					}
				};
				break;
			default:
				return;
		}
		// The dialog must be stored before complete() can fire, because every listener dismisses
		// it through this field.
		termsDialog = PopupDialog.show_terms_detail_setting(baseActivity, setting, termsLink, listener);
	}

	/**
	 * The row ids bound here must match the cases in onClick; a row bound without a case does
	 * nothing when tapped.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_setting_detail_terms, container, false);

		layoutLink1 = (RelativeLayout) view.findViewById(R.id.rl_derms_link1);
		layoutLink2 = (RelativeLayout) view.findViewById(R.id.rl_derms_link2);
		layoutLink3 = (RelativeLayout) view.findViewById(R.id.rl_derms_link3);
		layoutLink4 = (RelativeLayout) view.findViewById(R.id.rl_derms_link4);
		layoutLink5 = (RelativeLayout) view.findViewById(R.id.rl_derms_link5);
		layoutLink6 = (RelativeLayout) view.findViewById(R.id.rl_derms_link6);

		layoutLink1.setOnClickListener(this);
		layoutLink2.setOnClickListener(this);
		layoutLink3.setOnClickListener(this);
		layoutLink4.setOnClickListener(this);
		layoutLink5.setOnClickListener(this);
		layoutLink6.setOnClickListener(this);

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		HLog.d("hyt", "FragSettingDetail_Terms onDestroy");
	}

	@Override
	public void onStart() {
		super.onStart();

		// Reports this fragment to the activity's tracking hook each time it starts.
		getSettingActivity().fragmentEventTracking(getSettingActivity(), this);
	}

}
