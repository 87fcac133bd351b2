/*
 * Shows the details of one non-member remittance order and lets the user cancel it or share a link
 * to it again. The order comes in as the Serializable "history" argument, which onCreateView reads
 * before initViews fills the views. initViews also starts a Firebase Dynamic Links build: the long
 * link is ready at once, and the short link arrives later in a field. A cancel runs in a fixed
 * chain of confirm dialog, EnterPinActivity result, PIN check request, then the cancel request,
 * and each server step starts the next only from its onResponse.
 */
package com.mideto.remittance.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.core.widget.TextViewCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.EnterPinActivity;
import com.mideto.remittance.activities.NonMemberHistoryDetailActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_non_member_receive;
import com.mideto.remittance.network.model.Req_remipassword_confirm;
import com.mideto.remittance.network.model.Res;
import com.mideto.remittance.network.model.Res_non_member_history;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;

import retrofit2.Call;
import retrofit2.Response;

public class NonMemberHistoryDetailFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Set from the arguments in onCreateView before initViews runs; every displayed value and the
	 * order seq used by the server calls come from it.
	 */
	Res_non_member_history.NonMember nonMemberHistory;
	private TextView fromAccountView;
	private TextView fromBankView;
	private TextView receiveNameView;
	private TextView historyStatusView;
	private TextView completeDateView;
	private LinearLayout receiveNameLayout;
	private TextView withdrawAmountView;
	LinearLayout cancelLayout;
	LinearLayout retryLayout;
	/**
	 * Stays null until the asynchronous short-link task succeeds, so shareLink checks it and
	 * otherwise falls back to dynamicLink.
	 */
	Uri shortLink;
	/**
	 * The long link, built synchronously in createShortLink, so it is set as soon as initViews has
	 * run.
	 */
	Uri dynamicLink;

	/**
	 * Assumes the host is NonMemberHistoryDetailActivity; Server.send and setResult both go
	 * through this cast.
	 */
	private NonMemberHistoryDetailActivity getDetailActivity() {
		return (NonMemberHistoryDetailActivity) getActivity();
	}

	/**
	 * Last step of the cancel chain, reached only from a successful PIN confirmation. On success
	 * it shows a toast, sets RESULT_OK on the host so its caller can react, and closes the screen.
	 */
	private void requestReceive(String remittanceOrderSeq) {
		Req_non_member_receive req = new Req_non_member_receive();
		req.setMemberSeq(getApps().mBaseUser.getMember_seq());
		req.setRemittanceOrderSeq(remittanceOrderSeq);

		Call<Res> call = RestClient.getService15(getContext(), getApps()).nonMemberReceive(req);
		Server.send(getDetailActivity(), call, new CallbackListener<Res>() {
			@Override
			public void onResponse(Call<Res> call, Response<Res> response) {
				Toast.makeText(getContext(), R.string.non_member_cancel2, Toast.LENGTH_LONG).show();

				getDetailActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}

			@Override
			public void onFailure(Call<Res> call, Response<Res> response) {
			}
		});
	}

	/**
	 * The bundle must carry the order as a Serializable under "history", because onCreateView
	 * reads it from there.
	 */
	public static NonMemberHistoryDetailFragment newInstance(Bundle bundle) {
		NonMemberHistoryDetailFragment fragment = new NonMemberHistoryDetailFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Builds the long link with the order seq as a query parameter, then asks the service to
	 * shorten it. The completion listener is scoped to the activity, so it is dropped once the
	 * activity stops.
	 */
	void createShortLink(String remittanceOrderSeq){
		dynamicLink = FirebaseDynamicLinks.getInstance()
				.createDynamicLink()
				.setLink(Uri.parse("https://www.remit.example/?giftcard="+remittanceOrderSeq))
				.setDomainUriPrefix("https://links.remit.example")
				.setAndroidParameters(
						new DynamicLink.AndroidParameters.Builder()
								.setMinimumVersion(193)
								.build())
				.setIosParameters(
						new DynamicLink.IosParameters.Builder("com.example.remit")
								.setAppStoreId("APP_STORE_ID")
								.setMinimumVersion("3.1.0")
								.build())
				.buildDynamicLink()
				.getUri();

		HLog.d("DYNAMIC", "dynamicLinkUri = " + dynamicLink);

		// Shortening needs a network round trip, so a share tapped before it completes uses the
		// long link instead.
		FirebaseDynamicLinks.getInstance()
				.createDynamicLink()
				.setLongLink(dynamicLink)
				.buildShortDynamicLink()
				.addOnCompleteListener(getActivity(), new OnCompleteListener<ShortDynamicLink>() {
					@Override
					public void onComplete(@NonNull Task<ShortDynamicLink> task) {
						String shortLinkMsg = "shortLink = ";
						// On failure shortLink stays null and only the log records it.
						if (task.isSuccessful()) {
							shortLink = task.getResult().getShortLink();
							shortLinkMsg += shortLink;
						} else {
							shortLinkMsg += "fail";
						}
						HLog.d("DYNAMIC", shortLinkMsg);
					}
				});
	}

	/**
	 * Needs nonMemberHistory to be set. createShortLink runs first so that a link exists before
	 * any button can be tapped.
	 */
	public void initViews(View rootView) {
		// 쉐어링크 생성
		createShortLink(nonMemberHistory.getRemittanceOrderSeq());

		cancelLayout = rootView.findViewById(R.id.cancel);
		retryLayout = rootView.findViewById(R.id.non_member_retry);

		cancelLayout.setOnClickListener(this);
		retryLayout.setOnClickListener(this);

		completeDateView = rootView.findViewById(R.id.complete_date);
		receiveNameLayout = rootView.findViewById(R.id.ll_receive_name);
		receiveNameView = rootView.findViewById(R.id.tv_receive_name);
		withdrawAmountView = rootView.findViewById(R.id.withdraw_amount);
		historyStatusView = rootView.findViewById(R.id.history_status);
		fromBankView = rootView.findViewById(R.id.from_bank);
		fromAccountView = rootView.findViewById(R.id.from_account);

		rootView.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		// 취소, 재전송 버튼 초기화
		if(nonMemberHistory.isCancelable()){
			// The cancel and retry buttons are shown or hidden together, depending only on whether
			// the order is cancelable.
			cancelLayout.setVisibility(View.VISIBLE);
			retryLayout.setVisibility(View.VISIBLE);
		}else{
			cancelLayout.setVisibility(View.GONE);
			retryLayout.setVisibility(View.GONE);
		}

		// The status badge background is kept so it can be tinted with the status colour at the
		// end.
		Drawable drawable = historyStatusView.getBackground();

		// Uses the Korean bank name when the app language is "ko", and the English name otherwise.
		if(HUtils.getLanguage(getContext()).equals("ko"))
			fromBankView.setText(nonMemberHistory.getWithdrawBankNameKor());
		else
			fromBankView.setText(nonMemberHistory.getWithdrawBankNameEng());

		fromAccountView.setText(nonMemberHistory.getWithdrawAccountNumber());
		// The date and time strings are joined with a single space.
		completeDateView.setText(nonMemberHistory.getDate() + " " + nonMemberHistory.getTime());
		withdrawAmountView.setText(HUtils.NumberSetting(nonMemberHistory.getAmount(), false) + " " + nonMemberHistory.getAmountCurrency());

		// The receiver row is hidden when the name is empty, so no blank label is left on screen.
		if (HUtils.isEmptyString(nonMemberHistory.getReceiverName())) {
			receiveNameLayout.setVisibility(View.GONE);
		} else {
			receiveNameLayout.setVisibility(View.VISIBLE);
			receiveNameView.setText(nonMemberHistory.getReceiverName());
		}

		int color;
		// Maps the three known status codes to localized labels and colours; any other code is
		// shown raw in the default dark colour.
		switch(nonMemberHistory.getStatus()){
			case "REQ_COMPLETE" :
				historyStatusView.setText(R.string.non_member_status0);
				color =  getResources().getColor(R.color.color_262626);
				break;
			case "COMPLETE" :
				historyStatusView.setText(R.string.non_member_status1);
				color =  getResources().getColor(R.color.color_00d3a7);
				break;
			case "CANCEL" :
				historyStatusView.setText(R.string.non_member_status2);
				color =  getResources().getColor(R.color.color_9b9b9b);
				break;
			default:
				historyStatusView.setText(nonMemberHistory.getStatus());
				color =  getResources().getColor(R.color.color_262626);
				break;
		}
		// One colour goes to the text, the background (SRC_ATOP keeps the drawable's shape but
		// replaces its colours) and any compound drawables, so the whole badge matches.
		historyStatusView.setTextColor(color);
		drawable.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP));
		TextViewCompat.setCompoundDrawableTintList(historyStatusView, ColorStateList.valueOf(color));
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_non_member_history_detail, container, false);
		// Read before initViews because initViews depends on it.
		nonMemberHistory = (Res_non_member_history.NonMember) getArguments().getSerializable("history");
		// 뷰 초기화
		initViews(rootView);
		return rootView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onClick(View v) {
		// Handles only the cancel and retry views; the done button has its own listener.
		switch (v.getId()) {
			case R.id.cancel:
				// The first dialog button starts PIN entry; the second closes the dialog and does
				// nothing else.
				showDialog(null, getString(R.string.non_member_cancel), getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
					@Override
					public void btn1() {
						launchEnterPinActivity();
					}

					@Override
					public void btn2() {
					}
				});
				break;
			case R.id.non_member_retry:
				shareLink();
				break;
		}
	}

	/**
	 * Sends the PIN and bio session id returned by EnterPinActivity. The order is cancelled
	 * through requestReceive only when this check succeeds.
	 */
	void confirmRemittancePassword(String pin, String bioSessionId) {
		Req_remipassword_confirm req = new Req_remipassword_confirm();
		req.setRemittancePassword(pin);
		req.setBioSessionId(bioSessionId);
		req.setMemberSeq(getApps().mBaseUser.getMember_seq());

		Call<Res> call = RestClient.getService15(getContext(), getApps()).remipasswordConfirm(req);
		Server.send(getDetailActivity(), call, new CallbackListener<Res>() {
			@Override
			public void onResponse(Call<Res> call, Response<Res> response) {
				// 신청내역 취소
				requestReceive(nonMemberHistory.getRemittanceOrderSeq());
			}

			@Override
			public void onFailure(Call<Res> call, Response<Res> response) {

			}
		});
	}

	void shareLink(){
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);

		// Fills the non_member7 text with the formatted amount, an empty second argument and the
		// link, using the short link when it exists.
		String content = getString(R.string.non_member7, HUtils.NumberSetting(nonMemberHistory.getAmount(), false), "", shortLink != null ? shortLink.toString() : dynamicLink.toString());
		sendIntent.putExtra(Intent.EXTRA_TEXT, content);
		sendIntent.setType("text/plain");

		// A chooser with no title lets the user pick which app receives the text.
		Intent shareIntent = Intent.createChooser(sendIntent, null);
		startActivity(shareIntent);
	}

	public void launchEnterPinActivity(){
		Intent intent = new Intent(getContext(), EnterPinActivity.class);
		// The request code is matched in onActivityResult to continue the cancel chain.
		startActivityForResult(intent, 9000);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Continues only when both the result and the request code match, then reads the
		// "EncryptedPin" and "BioSession" extras returned by EnterPinActivity.
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == 9000){
				String encryptedPin = data.getStringExtra("EncryptedPin");
				String bioSession = data.getStringExtra("BioSession");
				confirmRemittancePassword(encryptedPin, bioSession);
			}
		}
	}
}
