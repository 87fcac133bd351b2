/*
 * Shows two marketing-consent check boxes, one for app push and one for SMS, and keeps them
 * matched to the member's server record. onCreateView binds the boxes and calls loadMarketingInfo,
 * which fetches the member's current flags by member_seq, then enables and checks each box from
 * them. A tap goes through onClick to updatePushSetting or updateSmsSetting. Each of these posts
 * both flags together, so the server always gets the full pair, and shows a toast when the call
 * answers.
 */
package com.mideto.remittance.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivitySetting;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_member_info;
import com.mideto.remittance.network.model.Res;
import com.mideto.remittance.network.model.Res_marketing_info;
import com.mideto.remittance.utils.CommonToast;

import retrofit2.Call;
import retrofit2.Response;

public class FragSettingDetail_Push extends BaseFragment implements View.OnClickListener{
	CheckBox pushCheckBox;
	CheckBox smsCheckBox;
	CommonToast toast;
	private ActivitySetting getSettingActivity() {
		return (ActivitySetting) getActivity();
	}

	/**
	 * Besides setting the arguments, the factory hides the caller's back image at creation time,
	 * before the fragment is even attached.
	 */
	public static FragSettingDetail_Push newInstance(Bundle args, ImageView setting_Back_IV) {
		FragSettingDetail_Push f = new FragSettingDetail_Push();
		f.setArguments(args);
		setting_Back_IV.setVisibility(View.GONE);

		return f;
	}

	@Override
	public void onClick(View v) {
		// A CheckBox toggles itself before its click listener runs, so isChecked() here is the
		// state the user just chose; e.g. tapping an unchecked push box reads true and sends true.
		switch (v.getId()) {
		case R.id.ckb_app_push://앱 푸쉬 수신 동의
			if(pushCheckBox.isChecked()){
				pushCheckBox.setChecked(true);
				updatePushSetting(true);
			}else{
				pushCheckBox.setChecked(false);
				updatePushSetting(false);
			}
			break;
		case R.id.ckb_sms_reception://sms 수신 동의
			if(smsCheckBox.isChecked()){
				smsCheckBox.setChecked(true);
				updateSmsSetting(true);
			}else{
				smsCheckBox.setChecked(false);
				updateSmsSetting(false);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_setting_detail_push, container, false);

		pushCheckBox = (CheckBox) view.findViewById(R.id.ckb_app_push);
		smsCheckBox = (CheckBox) view.findViewById(R.id.ckb_sms_reception);

		pushCheckBox.setOnClickListener(this);
		smsCheckBox.setOnClickListener(this);
		
		// The toast helper is built from the host activity, which is why the update callbacks
		// check getActivity() before they use it.
		toast = new CommonToast(getSettingActivity());
		
		// Both boxes stay disabled (layout) until this response arrives, so no tap can send the
		// other flag from an unloaded box.
		loadMarketingInfo();

		return view;
	}

	private void loadMarketingInfo(){
		Call<Res_marketing_info> call = RestClient.getService15(getContext(), getApps()).getMarketingInfo(getApps().mBaseUser.getMember_seq());
		Server.send(getActivity(), call, new CallbackListener<Res_marketing_info>() {
			
			@Override
			public void onResponse(Call<Res_marketing_info> call, Response<Res_marketing_info> response) {
				
				Res_marketing_info info = response.body();
				// A failed load leaves both boxes disabled.
				pushCheckBox.setEnabled(true);
				smsCheckBox.setEnabled(true);
				// setChecked does not fire the OnClickListener, so filling the boxes here sends no
				// update back to the server.
				if(info.isSupportMarketingPush()){
					pushCheckBox.setChecked(true);
				}else{
					pushCheckBox.setChecked(false);
				}
				if(info.isSupportMarketingSms()){
					smsCheckBox.setChecked(true);
				}else{
					smsCheckBox.setChecked(false);
				}
			}
			
			@Override
			public void onFailure(Call<Res_marketing_info> call, Response<Res_marketing_info> response) {

			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Reports this fragment to the activity's tracking hook on every start, including a return
		// from the background.
		getSettingActivity().fragmentEventTracking(getSettingActivity(), this);
	}
	
	
	/**
	 * Sends the chosen push flag with the SMS box's current state, so a push change keeps the SMS
	 * choice; e.g. push off with SMS checked sends push=false, sms=true.
	 */
	private void updatePushSetting(final boolean enabled){
		Req_member_info user = new Req_member_info();
		user.setSupportMarketingPush(enabled);
		user.setSupportMarketingSms(smsCheckBox.isChecked());
		Call<Res> call = RestClient.getService15(getContext(), getApps()).memberInfo(getApps().mBaseUser.getMember_seq(), user);
		Server.send(getActivity(), call, new CallbackListener<Res>() {
			
			@Override
			public void onResponse(Call<Res> arg0, Response<Res> response) {
				// The reply can arrive after the fragment is detached, and getString would then
				// throw, so the toast is skipped.
				if(getActivity() == null)
					return;
				// The confirmation text is picked from the requested value, not from anything in
				// the response.
				if(enabled){
					toast.showToast(getString(R.string.str_tst_setting_content38), Toast.LENGTH_SHORT);
				}else{
					toast.showToast(getString(R.string.str_tst_setting_content39), Toast.LENGTH_SHORT);
				}
			}
			
			// On failure nothing is shown and the box keeps its tapped state.
			@Override
			public void onFailure(Call<Res> call, Response<Res> response) {
				
			}
		});
	}
	
	/**
	 * Works the same way as updatePushSetting, but the SMS value comes from the argument, the push
	 * value comes from the push box, and it uses toast strings 40 and 41.
	 */
	private void updateSmsSetting(final boolean enabled){
		Req_member_info user = new Req_member_info();
		user.setSupportMarketingPush(pushCheckBox.isChecked());
		user.setSupportMarketingSms(enabled);
		Call<Res> call = RestClient.getService15(getContext(), getApps()).memberInfo(getApps().mBaseUser.getMember_seq(), user);
		Server.send(getActivity(), call, new CallbackListener<Res>() {
			
			@Override
			public void onResponse(Call<Res> arg0, Response<Res> response) {
				if(getActivity() == null)
					return;
				if(enabled){
					toast.showToast(getString(R.string.str_tst_setting_content40), Toast.LENGTH_SHORT);
				}else{
					toast.showToast(getString(R.string.str_tst_setting_content41), Toast.LENGTH_SHORT);
				}
			}
			
			@Override
			public void onFailure(Call<Res> call, Response<Res> response) {
				
			}
		});
	}

}
