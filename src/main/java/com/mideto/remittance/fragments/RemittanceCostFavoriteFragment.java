/*
 * Lets the user price a remittance to a saved favorite or recent recipient and then continue to
 * the estimate or recipient screen. Typing in the KRW send field or the recipient-currency receive
 * field sets the shared inputAmount and isSendSide, then schedules one debounced cost request. The
 * response fills in both amounts, the exchange rate, the fee and the time, and limit checks can
 * reject it. At the same time the member's bank accounts load and a default account is chosen. The
 * Next button may first offer coupons, then branches into the favorite estimate flow or the
 * recent-detail flow.
 */
package com.mideto.remittance.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityAccount;
import com.mideto.remittance.activities.CouponActivity;
import com.mideto.remittance.activities.RemittanceEstimateActivity;
import com.mideto.remittance.activities.RemittanceRecipientActivity;
import com.mideto.remittance.activities.RemittanceWithdrawActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.contants.CountryCodes;
import com.mideto.remittance.listener.AccountListener;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.BankAccount;
import com.mideto.remittance.network.model.Req_EstimateFavoriteRemittance;
import com.mideto.remittance.network.model.Req_EstimateRemittance;
import com.mideto.remittance.network.model.Req_RecipientFavorite;
import com.mideto.remittance.network.model.Req_RemittanceCost;
import com.mideto.remittance.network.model.Req_recent_detail;
import com.mideto.remittance.network.model.Res_BankAccountList;
import com.mideto.remittance.network.model.Res_EstimateRemittance;
import com.mideto.remittance.network.model.Res_RecipientFavoriteList;
import com.mideto.remittance.network.model.Res_RemittanceCost;
import com.mideto.remittance.network.model.Res_coupon_list;
import com.mideto.remittance.network.model.Res_recent_detail;
import com.mideto.remittance.network.model.Res_recent_list;
import com.mideto.remittance.network.model.Res_transaction_balance;
import com.mideto.remittance.network.model.Res_withdraw_info;
import com.mideto.remittance.utils.AccountDialog;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Exactly one of the two recipient fields is expected to be non-null, and most methods branch on
 * whether favoriteRecipient is null. Flows that start other screens come back through
 * onActivityResult, matched by the request codes 20000 and 65432.
 */
public class RemittanceCostFavoriteFragment extends BaseFragment {

	private TextView requiredTimeText;
	/**
	 * Set from the "FavoriteRecipient" argument in initViews; when null, the code uses
	 * recentRecipient instead.
	 */
	Res_RecipientFavoriteList.FavoriteRecipient favoriteRecipient;
	Res_recent_list.RecentRecipient recentRecipient = null;
	/**
	 * Latest server quote; replaced by each fetchRemittanceCost response and read by
	 * checkAmountLimits and requestRecentDetail.
	 */
	Res_RemittanceCost remittanceCost;

	private TextView remittanceOptionText;

	private LinearLayout selectBankLayout;
	private LinearLayout selectedBankLayout;

	private ImageView selectedBankIcon;
	private TextView selectedBankName;
	private TextView selectedAccountNumber;

	private RelativeLayout selectBankRow;
	private TextView selectAccountText;

	LinearLayout accountBalanceLayout;
	TextView accountBalanceText;

	ImageView couponButton;
	TextView tooltipText;
	/**
	 * Coupon chosen in the coupon screen; when set, its seq goes into every cost and estimate
	 * request.
	 */
	private Res_coupon_list.Coupon selectedCoupon = null;

	private LinearLayout costResultLayout;

	private Button nextButton;

	private TextView exchangeRateText; // 환율정보 ex 1원 = 1,000USD
	private TextView transferFeeText; // 송금수수료

	private EditText sendAmountEdit;
	private EditText receiveAmountEdit;

	private View dimBackground;

	private TextView sendCommentText; // 송금금액 아래 메세지
	private TextView sendLimitText; // send 한도 문구
	private TextView receiveLimitText; // receive 한도 문구

	/**
	 * depositAmount and toAmount keep the last quote that passed the limit checks, while
	 * inputAmount is the number typed by the user.
	 */
	private int depositAmount = 0;
	private int toAmount = 0;
	private int inputAmount = 0;
	/**
	 * True when the send (KRW) field was the last one edited; it decides the input currency and
	 * which limits to check.
	 */
	private boolean isSendSide = true;
	private boolean sendFocused = false;
	private boolean receiveFocused = false;

	/**
	 * One-shot flags set just before the code writes to a field itself, so that field's watcher
	 * skips the change instead of sending a new request.
	 */
	boolean skipSendWatch = false;
	boolean skipReceiveWatch = false;

	/**
	 * Together with requestRunnable, debounces cost requests: each edit cancels the pending
	 * runnable and posts it again.
	 */
	private Handler handler;
	private Runnable requestRunnable;

	BankAccount mainAccount;
	boolean isLoadingCost;

	/**
	 * Dismissed when a pending account is picked, but nothing in this file assigns it.
	 */
	private Dialog pendingDialog;

	/**
	 * Recent-recipient path for Next: fetches the recent transfer's details and copies them into
	 * an estimate request for the recipient screen.
	 */
	private void requestRecentDetail(int recent_seq) {
		Req_recent_detail param = new Req_recent_detail(getApps().mBaseUser.getMember_seq(), recent_seq, 1);
		final Call<Res_recent_detail> call = RestClient.getService15(getContext(), getApps()).getRecentDetail(param);
		Server.send(getActivity(), call, new CallbackListener<Res_recent_detail>() {
			@Override
			public void onFailure(Call<Res_recent_detail> call, Response<Res_recent_detail> response) {

			}

			@Override
			public void onResponse(Call<Res_recent_detail> call, Response<Res_recent_detail> response) {
				Res_recent_detail res = response.body();

				logMessage("@@@", "@@@fieldRes "+toJson3(res));

				// Built from the current inputs, not from the last quote, so the amount and side
				// match what the user typed.
				Req_RemittanceCost param = new Req_EstimateRemittance();

				param.setMemberSeq(getBaseUser().getMember_seq());

				param.setInputAmount(inputAmount);
				if(selectedCoupon != null) param.setMemberCouponSeq(""+selectedCoupon.getCouponSeq());

				// A receive-side amount is in the recipient's currency; here it comes from
				// recentRecipient, because this method only runs when favoriteRecipient is null.
				if(isSendSide){
					//보내는 사람
					param.setInputCurrencyCode("KRW");
				}else{
					//받는 사람
					param.setInputCurrencyCode(recentRecipient.getToCurrencyCode());
				}

				// Route details (option, country, currency, provider, service center) all come
				// from the fetched detail, not from the list entry.
				param.setRemittanceOption(res.getRemittanceOptionCode());
				param.setToCountryCode(res.getToCountryCode());
				param.setToCurrencyCode(res.getToCurrencyCode());

				param.setMtoProviderCode(res.getMtoProviderCode());
				param.setMtoServiceCenterCode(res.getMtoSvcCenterCode());

				// The recipient screen gets the quote, the detail, the prepared request and both
				// accounts; request code 1000 has no branch in onActivityResult.
				Intent intent = new Intent(getActivity(), RemittanceRecipientActivity.class);
				intent.putExtra("Res_RemittanceCost", remittanceCost);
				intent.putExtra("Res_recent_detail", res);

				intent.putExtra("Req_EstimateRemittance", param);
				intent.putExtra("account", selectedAccount);
				intent.putExtra("mainAccount", mainAccount);
				startActivityForResult(intent, 1000);

			}
		});
	}

	AccountDialog accountDialog;
	/**
	 * Account used for the transfer; set by chooseDefaultAccount or selectAccount, and
	 * requestEstimate requires it.
	 */
	public BankAccount selectedAccount;
	/**
	 * Passes args through unchanged; initViews expects the Serializable "RecentRecipient" or
	 * "FavoriteRecipient" in them.
	 */
	public static RemittanceCostFavoriteFragment newInstance(Bundle args) {
		RemittanceCostFavoriteFragment fragment = new RemittanceCostFavoriteFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// All field setup and the first network calls happen in initViews, called from here.
		View view = inflater.inflate(R.layout.fragment_remittance_cost_inquery, container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * The last account list response; showAccountList reuses it instead of fetching again.
	 */
	private Res_BankAccountList bankAccountList;


	/**
	 * Validates remittanceCost against the limits for the side being edited and shows the matching
	 * limit message. It returns false when the amount is out of range, which blocks the result
	 * view and the estimate. Both messages are hidden first, so an earlier warning goes away.
	 */
	private boolean checkAmountLimits() {
		if (isSendSide) {
			int min = remittanceCost.getMinAmountLimit();
			int max = remittanceCost.getMaxAmountLimit();

			sendLimitText.setVisibility(View.INVISIBLE);
			receiveLimitText.setVisibility(View.INVISIBLE);

			logMessage("RemittanceCostFragment", "#####setMinMax(KRW) "+min+" : "+max+" : "+remittanceCost.getDepositAmount());
			// Send side compares the server's deposit amount with its min and max, e.g. min 10000
			// and deposit 5000 shows the minimum message followed by 10000 formatted and "KRW".
			if (min > remittanceCost.getDepositAmount()) {
				sendLimitText.setVisibility(View.VISIBLE);
				String text = getString(R.string.str_tv_send_content4)+" "+ HUtils.NumberSetting(min, false)+" "+"KRW";
				sendLimitText.setText(text);
				return false;
			} else if (max < remittanceCost.getDepositAmount()) {
				sendLimitText.setVisibility(View.VISIBLE);
				String text = getString(R.string.str_tv_send_content4_2)+" "+HUtils.NumberSetting(max, false)+" "+"KRW";
				sendLimitText.setText(text);
				return false;
			} else {
				// Deposit minus fee times the exchange rate, e.g. (100000 − 5000) × 0.00075 =
				// 71.25; the text is written while the view stays invisible as set above.
				int deposit = remittanceCost.getDepositAmount() - remittanceCost.getTransferFee();
				receiveLimitText.setText(""+ deposit*Double.valueOf(remittanceCost.getExchangeRate()));
			}

		} else {
			// Receive side checks the quoted toAmount against the term limits; the message uses
			// the recipient's currency instead of KRW.
			int min = remittanceCost.getTermMinAmount();
			int max = remittanceCost.getTermMaxAmount();
			int receive =  remittanceCost.getToAmount();

			logMessage("RemittanceCostFragment", "#####setMinMax "+min+" : "+max+" : "+remittanceCost.getToAmount());
			sendLimitText.setVisibility(View.INVISIBLE);
			receiveLimitText.setVisibility(View.INVISIBLE);
			if (min > receive) {
				receiveLimitText.setVisibility(View.VISIBLE);
				if(favoriteRecipient == null){
					String text = getString(R.string.str_tv_send_content4)+" "+ HUtils.NumberSetting(min, false)+" "+recentRecipient.getToCurrencyCode();
					receiveLimitText.setText(text);
				}else {
					String text = getString(R.string.str_tv_send_content4)+" "+ HUtils.NumberSetting(min, false)+" "+favoriteRecipient.getToCurrencyCode();
					receiveLimitText.setText(text);
				}
				return false;
			} else if (max < receive) {
				receiveLimitText.setVisibility(View.VISIBLE);
				if(favoriteRecipient == null){
					String text = getString(R.string.str_tv_send_content4_2)+" "+ HUtils.NumberSetting(max, false)+" "+recentRecipient.getToCurrencyCode();
					receiveLimitText.setText(text);
				}else {
					String text = getString(R.string.str_tv_send_content4_2)+" "+ HUtils.NumberSetting(max, false)+" "+favoriteRecipient.getToCurrencyCode();
					receiveLimitText.setText(text);
				}
				return false;
			}
		}

		return true;
	}

	/**
	 * Asks the server for a quote for inputAmount in the given direction, and on success writes
	 * the quoted amounts back into both fields. Runs through requestRunnable after typing stops,
	 * and again directly after a coupon is picked.
	 */
	private void fetchRemittanceCost(boolean isSend) {
		// A zero amount clears the edited field and sends nothing; that empty setText reaches its
		// watcher, which ignores empty text.
		if (inputAmount == 0) {
			if (isSend)
				sendAmountEdit.setText("");
			else
				receiveAmountEdit.setText("");
			return;
		}

		HUtils.ShowLoadingAnimation(getActivity());


		// The source currency is always KRW; only the input currency changes with the side, and
		// exactly one of favoriteSeq or recentSeq identifies the recipient.
		final Req_RemittanceCost cost = new Req_RemittanceCost();
		if(selectedCoupon != null) cost.setMemberCouponSeq(""+selectedCoupon.getCouponSeq());
		cost.setInputAmount(inputAmount);
		if (isSend)
			cost.setInputCurrencyCode("KRW");
		else
			cost.setInputCurrencyCode(favoriteRecipient == null ? recentRecipient.getToCurrencyCode() : favoriteRecipient.getToCurrencyCode());

		cost.setFromCurrencyCode("KRW");

		//파라미터 favoriteSeq, recentSeq
		if (favoriteRecipient == null){
			cost.setRecentSeq(""+recentRecipient.getRecentSeq());
		}else {
			cost.setFavoriteSeq(favoriteRecipient.getFavoriteSeq());
		}

		cost.setMemberSeq(getApps().mBaseUser.getMember_seq());

		final Call<Res_RemittanceCost> call = RestClient.getService15(getContext(), getApps()).onRemittanceCost(cost);
		Server.send(getActivity(), call, new CallbackListener<Res_RemittanceCost>() {

			@Override
			public void onFailure(Call<Res_RemittanceCost> call, Response<Res_RemittanceCost> response) {

				isLoadingCost = false;
				costResultLayout.setVisibility(View.GONE);
				dimBackground.setVisibility(View.VISIBLE);
			}

			@Override
			public void onResponse(Call<Res_RemittanceCost> call, Response<Res_RemittanceCost> response) {
				// Stores the new quote before checkAmountLimits, because that method reads the
				// field rather than a parameter.
				remittanceCost = response.body();
				logMessage("@@@onResponse","onRemittanceCost"+toJson3(remittanceCost));
				if (checkAmountLimits()) {
					depositAmount = remittanceCost.getDepositAmount();
					toAmount = remittanceCost.getToAmount();

					// Each skip flag is set just before its own setText, so the formatted
					// write-back does not start another debounced request.
					skipSendWatch = true;
					sendAmountEdit.setText(HUtils.NumberSetting(depositAmount,false));
					skipReceiveWatch = true;
					receiveAmountEdit.setText(HUtils.NumberSetting(toAmount,false));

					// Clearing focus here means the next focus gain sees formatted text and strips
					// its commas.
					sendAmountEdit.clearFocus();
					receiveAmountEdit.clearFocus();

					costResultLayout.setVisibility(View.VISIBLE);
					dimBackground.setVisibility(View.GONE);
				} else {
					if (isSendSide) {
						receiveAmountEdit.setText("");
					} else {
						sendAmountEdit.setText("");
					}
					costResultLayout.setVisibility(View.GONE);
					dimBackground.setVisibility(View.VISIBLE);
				}
				if(favoriteRecipient == null){
					// JPY and VND rates are shown per 100 units. For example, a reverse rate of
					// 9.1234 times 100 rounds half-up to 912.34, so the text reads " : 912.34
					// <from> = 100 JPY".
					BigDecimal unit = new BigDecimal(1);
					if ("JPY".equals(recentRecipient.getToCurrencyCode()) || "VND".equals(recentRecipient.getToCurrencyCode()))
						unit = new BigDecimal(100);
					BigDecimal rate = new BigDecimal(remittanceCost.getReverseExchangeRate());
					rate = rate.multiply(unit).setScale(2, RoundingMode.HALF_UP);

					exchangeRateText.setText(" : "+rate.toPlainString()+" "+remittanceCost.getFromCurrencyCode()+" = " + unit + " " +  recentRecipient.getToCurrencyCode());
				}else {
					BigDecimal unit = new BigDecimal(1);
					if ("JPY".equals(favoriteRecipient.getToCurrencyCode()) || "VND".equals(favoriteRecipient.getToCurrencyCode()))
						unit = new BigDecimal(100);
					BigDecimal rate = new BigDecimal(remittanceCost.getReverseExchangeRate());
					rate = rate.multiply(unit).setScale(2, RoundingMode.HALF_UP);

					exchangeRateText.setText(" : "+rate.toPlainString()+" "+remittanceCost.getFromCurrencyCode()+" = " + unit + " " +  favoriteRecipient.getToCurrencyCode());
				}
				transferFeeText.setVisibility(View.VISIBLE);
				transferFeeText.setText(" : " + HUtils.NumberSetting(remittanceCost.getTransferFee(),false));
				// The fee turns blue only when a coupon is applied; nothing here resets the
				// colour.
				if (selectedCoupon != null) transferFeeText.setTextColor(Color.parseColor("#1785ef"));
				requiredTimeText.setText(" : " + remittanceCost.getRequiredTimeCode());
				HUtils.HideLoadingAnimation();
				isLoadingCost = false;
			}
		});
	}

	/**
	 * Loads every account of the member. It records the main account and picks a default one; if
	 * no accounts are found, it offers to open the account screen.
	 */
	private void loadBankAccounts() {
		final Call<Res_BankAccountList> call = RestClient.getService15(getContext(), getApps()).onGetBankAccount(getApps().mBaseUser.getMember_seq(), "all", false);
		Server.send(getActivity(), call, new CallbackListener<Res_BankAccountList>() {

			@Override
			public void onFailure(Call<Res_BankAccountList> call, Response<Res_BankAccountList> response) {

			}

			@Override
			public void onResponse(Call<Res_BankAccountList> call, Response<Res_BankAccountList> response) {
				HLog.w("hyt", "onReqAccountList isSuccessful");
				bankAccountList = response.body();
				// When several accounts are marked main, the loop keeps the last one.
				if (bankAccountList != null && bankAccountList.getAccountBankList() != null && bankAccountList.getAccountBankList().size() > 0 ) {
					for (BankAccount account : bankAccountList.getAccountBankList()) {
						if (account.isMainAccount()) mainAccount = account;
					}
					chooseDefaultAccount(bankAccountList.getAccountBankList());
				} else {

					// Confirming moves to the account screen with clear-top flags and finishes
					// this activity; cancel does nothing.
					getBaseActivity().showDialog("", getString(R.string.str_popup_content7),
							getString(R.string.str_popup_title_done), getString(R.string.str_popup_title_cancel),
							new IDialogOnClickListener() {
								@Override
								public void btn1() {
									Intent intent = new Intent(getActivity(), ActivityAccount.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									getActivity().finish();

								}

								@Override
								public void btn2() {

								}
							});
				}
			}
		});
	}


	/**
	 * Favorite path for Next. Every check must pass before an estimate starts, and with no account
	 * chosen the account picker opens instead.
	 */
	void requestEstimate() {
		// Both fields must be filled, so the user has to wait for a quote before going on.
		if (HUtils.isEmptyString(receiveAmountEdit.getText().toString()) || HUtils.isEmptyString(sendAmountEdit.getText().toString())) {
			Toast.makeText(getActivity(), getString(R.string.str_tv_remittance_cost_toast1), Toast.LENGTH_SHORT).show();
			return;
		}
		if (!checkAmountLimits()) {
			return;
		}

		if (selectedAccount == null) {
			showAccountList();
			return;
		}
		// Accounts with this flag first fetch withdraw info for the favorite recipient.
		if(selectedAccount.isSupportKwangjuManual()){
			//광주중앙 진행해야함

			Req_RecipientFavorite param2 = new Req_RecipientFavorite();
			param2.setFavoriteSeq(favoriteRecipient.getFavoriteSeq());
			param2.setMemberSeq(getApps().mBaseUser.getMember_seq());
			final Call<Res_withdraw_info> call = RestClient.getService15(getContext(),getApps()).getFavoriteWithdrawInfo(param2);
			Server.send(getActivity(), call, new CallbackListener<Res_withdraw_info>() {
				@Override
				public void onFailure(Call<Res_withdraw_info> call, Response<Res_withdraw_info> response) {

				}

				@Override
				public void onResponse(Call<Res_withdraw_info> call, Response<Res_withdraw_info> response) {
					Res_withdraw_info withdravInfo = response.body();
					// Only auto-possible info without a fee event skips the withdraw screen;
					// otherwise its result arrives with request code 20000.
					if (withdravInfo.isPossibleAuto() && !withdravInfo.isFeeEvent()) {
						estimateFavoriteRemittance(null, null);
					} else {
						Intent intent = new Intent(getContext(), RemittanceWithdrawActivity.class);
						intent.putExtra("account", selectedAccount);
						intent.putExtra("Res_withdraw_info", withdravInfo);
						startActivityForResult(intent, 20000);
					}
				}
			});

		}else{
			estimateFavoriteRemittance(null, null);
		}


	}

	/**
	 * Sends the favorite estimate and opens the estimate screen on success. The withdraw and
	 * eventCode values are null on the direct path and come from the withdraw screen's result
	 * otherwise.
	 */
	private void estimateFavoriteRemittance(String withdraw, String eventCode) {

		HUtils.ShowLoadingAnimation(getActivity());
		Req_EstimateFavoriteRemittance req = new Req_EstimateFavoriteRemittance();

		req.setMemberSeq(getApps().mBaseUser.getMember_seq());
		req.setFavoriteSeq(favoriteRecipient.getFavoriteSeq());
		req.setInputAmount(inputAmount);
		if(selectedCoupon != null) req.setMemberCouponSeq(""+selectedCoupon.getCouponSeq());
		// On the receive side, inputAmount is in the recipient currency.
		req.setInputCurrencyCode(isSendSide?"KRW":favoriteRecipient.getToCurrencyCode());

		if(!HUtils.isEmptyString(eventCode)){
			req.setRewardEventCode(eventCode);
		}
		// Uses enqueue directly, so failures go to this callback's own error popups.
		Call<Res_EstimateRemittance> estimateCall = getBaseActivity().getUserService15().onEstimateFavoriteRemittance(getApps().mBaseUser.getAuthorization(), req);
		logMessage("@@@", "request url"+estimateCall.request().url().toString());
		estimateCall.enqueue(new Callback<Res_EstimateRemittance>() {
			@Override
			public void onFailure(Call<Res_EstimateRemittance> call, Throwable t) {
				HUtils.errorPopup(getBaseActivity(),"", -1);
				logMessage("yck","REmittanceCostFragment > onFailure ");
			}

			@Override
			public void onResponse(Call<Res_EstimateRemittance> call, Response<Res_EstimateRemittance> response) {
				Res_EstimateRemittance res = response.body();
				boolean isOk = response.isSuccessful();
				HUtils.HideLoadingAnimation();

				// On success, the estimate screen gets the estimate, both accounts, withdraw and
				// the coupon seq.
				if (isOk) {
					Intent intent = new Intent(getActivity(), RemittanceEstimateActivity.class);
					intent.putExtra("Res_EstimateRemittance", res);
					intent.putExtra("account", selectedAccount);
					intent.putExtra("withdraw", withdraw);
					intent.putExtra("mainAccount", mainAccount);
					if(selectedCoupon != null) intent.putExtra("CouponSeq", ""+selectedCoupon.getCouponSeq());
					startActivityForResult(intent, 1000);
				} else {
					// An error body is expected to be JSON with string fields resultCode and
					// resultMessage; an unreadable body falls back to a generic popup.
					try {
						String serverErrCode = toJson3(parseJson(response.errorBody().string()));
						JSONObject jobj = new JSONObject(serverErrCode);

						String errorCode = (String) jobj.get("resultCode");
						String message = (String) jobj.get("resultMessage");

						HUtils.errorPopup15(getBaseActivity(), message, errorCode);

					} catch (IOException | JSONException e) {
						e.printStackTrace();
						HUtils.errorPopup(getBaseActivity(),"", -1);
					}
				}
			}
		});

	}

	/**
	 * Handles an account picked by the user. Null or typeless accounts are ignored, and a pending
	 * (proceeding) account shows a notice without changing the selection.
	 */
	private void selectAccount(BankAccount account) {
		if (account == null || HUtils.isEmptyString(account.getAccountType()))
			return;
		if (account.isProceeding()) {
			if (pendingDialog != null) {
				pendingDialog.dismiss();
			}
			getBaseActivity().showDialog("", getString(R.string.str_tst_send_content81),
					getString(R.string.str_popup_title_done), "",
					new IDialogOnClickListener() {
						@Override
						public void btn1() {

						}

						@Override
						public void btn2() {

						}
					});
			return;
		}
		// Same display steps as showSelectedAccount; this path also saves the account and stores
		// its seq for chooseDefaultAccount next time.
		selectBankLayout.setVisibility(View.GONE);
		selectedBankLayout.setVisibility(View.VISIBLE);
		String kfbCode = account.getKfbCode();
		int resId = HUtils.getBank(getContext(), kfbCode);
		selectedBankIcon.setBackgroundResource(resId);
		if (HUtils.getLanguage(getContext()).equals("ko")) {
			selectedBankName.setText(account.getBankNameKor());
		} else {
			selectedBankName.setText(account.getBankNameEng());
		}
		selectedAccountNumber.setText(account.getAccountNumber());
		selectedAccount = account;

		// The stored seq is what chooseDefaultAccount matches against on later loads.
		HUtils.setStringPreferences(getContext(), "PRE_ACCOUNT_SEQ", selectedAccount.getAccountSeq());

		loadAccountBalance();
	}

	/**
	 * Displays an account already set as selectedAccount and loads its balance, but does not
	 * update the stored preference.
	 */
	void showSelectedAccount(BankAccount account) {
		selectBankLayout.setVisibility(View.GONE);
		selectedBankLayout.setVisibility(View.VISIBLE);
		String kfbCode = account.getKfbCode();
		int resId = HUtils.getBank(getContext(), kfbCode);
		selectedBankIcon.setBackgroundResource(resId);
		if (HUtils.getLanguage(getContext()).equals("ko")) {
			selectedBankName.setText(account.getBankNameKor());
		} else {
			selectedBankName.setText(account.getBankNameEng());
		}
		selectedAccountNumber.setText(account.getAccountNumber());

		loadAccountBalance();
	}

	/**
	 * Choose the default account in priority order: the saved preference, then the first "hancash"
	 * account, then the first account; none of them may be proceeding.
	 */
	private void chooseDefaultAccount(ArrayList<BankAccount> list) {
		if (list == null || list.size() == 0)
			return;
		// Proceeding이 아닌 계좌 중 사전에 사용 등록한 계좌를 선택한다.
		for (BankAccount account : list) {
			if (account.isProceeding()) continue;
			// The preference loop does not break, so when several accounts match the seq, the last
			// one wins.
			String selectedSeq = HUtils.getStringPreferences(getContext(), "PRE_ACCOUNT_SEQ");
			if (account.getAccountSeq().equals(selectedSeq)) {
				selectedAccount = account;
			}
		}
		if (selectedAccount == null) {
			for (BankAccount account : list) {
				if (!"hancash".equals(account.getAccountType().toLowerCase())) continue;
				if (account.isProceeding()) continue;
				selectedAccount = account;
				break;
			}
		}
		if (selectedAccount == null) {
			for (BankAccount account : list) {
				if (account.isProceeding()) continue;
				selectedAccount = account;
				break;
			}
		}
		// Still null only when every account is proceeding, so selectAccount just shows the
		// pending notice for the first one.
		if (selectedAccount == null) {
			selectAccount(list.get(0));
		} else {
			showSelectedAccount(selectedAccount);
		}
	}

	/**
	 * Left side is always Korea and KRW; the right side shows the recipient's country flag and
	 * currency.
	 */
	private void bindCountryFlags(View view) {
		{
			ImageView imageView = (ImageView) view.findViewById(R.id.iv_send_country);
			int resId = HUtils.getFlag(getContext(), CountryCodes.KR.getTwoCode().toLowerCase());
			imageView.setBackgroundResource(resId);

			TextView textView = (TextView) view.findViewById(R.id.tv_send_country);
			textView.setText("KRW");
		}
		{
			ImageView imageView = (ImageView) view.findViewById(R.id.iv_receive_country);
			int resId =  favoriteRecipient == null ? HUtils.getFlag(getContext(), recentRecipient.getToCountryCode().toLowerCase()) : HUtils.getFlag(getContext(), favoriteRecipient.getToCountryCode().toLowerCase());
			imageView.setBackgroundResource(resId);

			TextView textView = (TextView) view.findViewById(R.id.tv_receive_country);
			textView.setText(favoriteRecipient == null ? recentRecipient.getToCurrencyCode() : favoriteRecipient.getToCurrencyCode());
		}
	}


	/**
	 * Reads the recipient arguments, binds views and listeners, prefills the last amount and
	 * starts loading accounts. The watchers, handler and runnable must exist before the prefill,
	 * because setText runs the watcher and it uses them.
	 */
	public void initViews(View view) {

		recentRecipient = (Res_recent_list.RecentRecipient) getArguments().getSerializable("RecentRecipient");
		favoriteRecipient = (Res_RecipientFavoriteList.FavoriteRecipient) getArguments().getSerializable("FavoriteRecipient");

		requiredTimeText = view.findViewById(R.id.tv_required_time_code);

		remittanceOptionText = view.findViewById(R.id.tv_remittance_option);

		accountBalanceLayout = view.findViewById(R.id.ll_account_balance);
		accountBalanceText = view.findViewById(R.id.account_balance);

		tooltipText = view.findViewById(R.id.tooltip);
		couponButton = view.findViewById(R.id.coupon);
		// The coupon button always opens the coupon list (next = false).
		couponButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCouponList(false);
			}
		});

		if(favoriteRecipient == null){
			remittanceOptionText.setText(recentRecipient.getMtoDefineName());
		}else {
			remittanceOptionText.setText(favoriteRecipient.getMtoDefineName());
		}

		remittanceOptionText.setCompoundDrawables(null, null, null, null);
		remittanceOptionText.setSelected(true);


		selectBankRow = view.findViewById(R.id.rl_remiinfo_selectbank);
		selectAccountText = view.findViewById(R.id.tv_select_account);
		selectBankRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAccountList();
			}
		});

		selectedBankIcon = (ImageView) view.findViewById(R.id.iv_selected_bank);
		selectedBankName = (TextView) view.findViewById(R.id.tv_selected_bank);
		selectedAccountNumber = (TextView) view.findViewById(R.id.tv_selected_account);

		dimBackground = view.findViewById(R.id.bg_dim);
		costResultLayout = view.findViewById(R.id.cost_result);
		selectBankLayout = view.findViewById(R.id.ll_remiinfo_selectbank);
		selectedBankLayout = view.findViewById(R.id.ll_remiinfo_selectedbank);

		bindCountryFlags(view);

		nextButton = (Button) view.findViewById(R.id.tv_next);
		// Next goes through the coupon check first (next = true).
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCouponList(true);
			}
		});

		exchangeRateText = (TextView) view.findViewById(R.id.tv_exchange_rate);
		transferFeeText = (TextView) view.findViewById(R.id.tv_transfer_fee);


		// Focus is requested before the focus listener exists, so this call does not set
		// sendFocused.
		sendAmountEdit = (EditText) view.findViewById(R.id.et_info_send);
		sendAmountEdit.requestFocus();
		receiveAmountEdit = (EditText) view.findViewById(R.id.et_info_receive);
		sendAmountEdit.setHint("0");
		receiveAmountEdit.setHint("0");

		sendCommentText = (TextView) view.findViewById(R.id.tv_send_comment);

		sendLimitText = (TextView) view.findViewById(R.id.tv_send_limit);
		receiveLimitText = (TextView) view.findViewById(R.id.tv_receive_limit);

		// Ends by clearing focus, which resets both focus flags to false.
		editTextWatcherSet();
		handler = new Handler();
		requestRunnable = new Runnable() {
			@Override
			public void run() {
				fetchRemittanceCost(isSendSide);
			}
		};


		//연결
		if(favoriteRecipient == null){
			// The deposit amount has priority. Its setText runs the send watcher, which parses it
			// and posts the first quote request 1500 ms later.
			if(!HUtils.isEmptyString(recentRecipient.getDepositRoundingAmount())){
				sendAmountEdit.setText(recentRecipient.getDepositRoundingAmount());
			}else if(!HUtils.isEmptyString(recentRecipient.getReceiveRoundingAmount())){
				receiveAmountEdit.setText(recentRecipient.getReceiveRoundingAmount());
			}
		}else {
			if(!HUtils.isEmptyString(favoriteRecipient.getDepositRoundingAmount())){
				sendAmountEdit.setText(favoriteRecipient.getDepositRoundingAmount());
			}else if(!HUtils.isEmptyString(favoriteRecipient.getReceiveRoundingAmount())){
				receiveAmountEdit.setText(favoriteRecipient.getReceiveRoundingAmount());
			}
		}

		loadBankAccounts();
	}

	/**
	 * Opens the account picker from the cached list; auto mode is on when a main account is known,
	 * and a pick goes to selectAccount.
	 */
	public void showAccountList() {
		if (bankAccountList != null && bankAccountList.getAccountBankList() != null && bankAccountList.getAccountBankList().size() > 0) {
			boolean auto = false;
			if(mainAccount != null){
				auto = true;
			}
			accountDialog = new AccountDialog(getActivity(), bankAccountList, auto, new AccountListener() {
				@Override
				public void onItemClick(Intent intent) {
					accountDialog.dismiss();
					BankAccount selected = (BankAccount) intent.getSerializableExtra("account");
					selectAccount(selected);
				}

				@Override
				public void onChangeAutoMain(boolean changed) {

				}
			});
			accountDialog.show();
		} else {
			Toast.makeText(getActivity(), getString(R.string.str_tst_send_content83), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Result code −1 is Activity.RESULT_OK. Code 20000 returns from the withdraw screen and
	 * continues the estimate. Code 65432 returns a coupon, refetches the quote and clears the
	 * coupon prompt.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		HLog.d("KNE", "Fragment");
		if (requestCode == 20000) {
			if (resultCode == -1) {
				String withdraw = data.getStringExtra("withdraw");
				String eventCode = data.getStringExtra("eventCode");
				estimateFavoriteRemittance(withdraw, eventCode);
			}
		} else if (requestCode == 65432) {
			if (resultCode == -1) {
				selectedCoupon = (Res_coupon_list.Coupon) data.getSerializableExtra("Coupon");
				fetchRemittanceCost(isSendSide);
				couponButton.setSelected(false);
				tooltipText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Only accounts of type AUTO (any case) show a balance, fetched with the account seq parsed as
	 * an int; other types hide the balance row.
	 */
	void loadAccountBalance() {
		if ("AUTO".equals(selectedAccount.getAccountType().toUpperCase())) {
			Call<Res_transaction_balance> call = RestClient.getService15(getContext(), getApps())
					.getTransactionBalance(getBaseUser().getMember_seq(), Integer.parseInt(selectedAccount.getAccountSeq()));
			Server.send(getActivity(), call, new CallbackListener<Res_transaction_balance>() {
				@Override
				public void onFailure(Call<Res_transaction_balance> call, Response<Res_transaction_balance> response) {

				}

				@Override
				public void onResponse(Call<Res_transaction_balance> call, Response<Res_transaction_balance> response) {
					Res_transaction_balance res_transaction_balance = response.body();
					accountBalanceText.setText(HUtils.NumberSetting(res_transaction_balance.getBalanceAmt(), false));
					accountBalanceLayout.setVisibility(View.VISIBLE);
				}
			});
		} else {
			accountBalanceLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Links the two amount fields. Editing one clears the other, records the side and debounces a
	 * quote, and focus and skip flags keep writes made by the code from counting as user input.
	 */
	public void editTextWatcherSet() {
		sendAmountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				sendFocused = hasFocus;
				if (hasFocus) {
					// Gaining focus strips commas. That setText reaches afterTextChanged while the
					// focus flag is still true, so it is skipped and the flag is cleared for real
					// typing.
					sendAmountEdit.setText(sendAmountEdit.getText().toString().replace(",", ""));
					// Posted so the cursor moves to the end after the new text is applied.
					sendAmountEdit.post(new Runnable() {
						@Override
						public void run() {
							sendAmountEdit.setSelection(sendAmountEdit.length());
						}
					});
				}
			}
		});

		receiveAmountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				receiveFocused = hasFocus;
				if (hasFocus) {
					receiveAmountEdit.setText(receiveAmountEdit.getText().toString().replace(",", ""));
					receiveAmountEdit.post(new Runnable() {
						@Override
						public void run() {
							receiveAmountEdit.setSelection(receiveAmountEdit.length());
						}
					});
				}
			}
		});

		sendAmountEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				logMessage("RemittanceCostFavoriteFragment", "##### start send : start : "+i+", before : "+i1+", count : "+i2);
				if (charSequence.toString().length() == 0) {
					sendAmountEdit.setHint("0");
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Any change cancels the pending request, so typing "5", "0", "0" quickly sends
				// only one request, 1500 ms after the last key.
				handler.removeCallbacks(requestRunnable);
				if (skipSendWatch || sendFocused) {
					skipSendWatch = false;
					sendFocused = false;
					return;
				}
				// Commas are removed before parsing; text outside the int range makes parseInt
				// throw.
				if (s.length() > 0) {
					inputAmount = Integer.parseInt(s.toString().replace(",", ""));
					// Clearing the other field runs its watcher, which also removes callbacks, so
					// the new request is posted only after that.
					receiveAmountEdit.setText("");
					handler.removeCallbacks(requestRunnable);
					isSendSide = true;
					handler.postDelayed(requestRunnable, 1500);
				}
			}
		});

		receiveAmountEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				logMessage("RemittanceCostFavoriteFragment", "##### start receive : start : "+i+", before : "+i1+", count : "+i2);
				if (charSequence.toString().length() == 0) {
					receiveAmountEdit.setHint("0");
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The receive watcher follows the same rules as the send watcher, with the sides
				// swapped.
				handler.removeCallbacks(requestRunnable);
				if (skipReceiveWatch || receiveFocused) {
					skipReceiveWatch = false;
					receiveFocused = false;
					return;
				}
				if (s.length() > 0) {
					// Clears the send field first so its watcher's removeCallbacks cannot cancel
					// the request posted below.
					sendAmountEdit.setText("");
					inputAmount = Integer.parseInt(s.toString().replace(",", ""));
					isSendSide = false;
					handler.postDelayed(requestRunnable, 1500);
				}
			}
		});

		sendAmountEdit.clearFocus();
		receiveAmountEdit.clearFocus();
	}

	/**
	 * A favorite recipient goes to the estimate flow; a recent recipient goes through the detail
	 * lookup and the recipient screen.
	 */
	void proceedEstimate() {
		if(favoriteRecipient != null){
			requestEstimate();
		}else{
			requestRecentDetail(recentRecipient.getRecentSeq());
		}
	}
	/**
	 * Called with next = true from Next. On the first tap it fetches coupons, and if any exist it
	 * highlights the coupon button, shows the tooltip, vibrates and stops. A second tap then
	 * proceeds because the button is selected. Called with next = false, it opens the coupon
	 * screen or says there are none.
	 */
	public void getCouponList(boolean next) {
		// Skips the coupon prompt when the user has already seen it or has chosen a coupon.
		if (next && (couponButton.isSelected() || selectedCoupon != null)) {
			proceedEstimate();
			return;
		}

		Call<Res_coupon_list> call = RestClient.getService15(getContext(), getApps())
				.getCouponList(getApps().mBaseUser.getMember_seq(), 1, 0);
		Server.send(getActivity(), call, new CallbackListener<Res_coupon_list>() {
			@Override
			public void onFailure(Call<Res_coupon_list> call, Response<Res_coupon_list> response) {
			}

			@Override
			public void onResponse(Call<Res_coupon_list> call, Response<Res_coupon_list> response) {
				Res_coupon_list couponList = response.body();
				if (next) {
					// With no coupons available, Next proceeds straight away without a prompt.
					if (couponList.getCouponList() != null && couponList.getCouponList().size() > 0) {
						couponButton.setSelected(true);
						tooltipText.setVisibility(View.VISIBLE);
						Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
						v.vibrate(500);
					} else {
						proceedEstimate();
					}
				} else {
					// The coupon screen's choice comes back with request code 65432.
					if (couponList.getCouponList() != null && couponList.getCouponList().size() > 0) {
						Intent intent = new Intent(getContext(), CouponActivity.class);
						intent.putExtra("Res_coupon_list", couponList);
						startActivityForResult(intent, 65432);
					} else {
						showDialog("", getString(R.string.coupon_empty),
								getContext().getString(R.string.str_popup_title_ok), "",
								new IDialogOnClickListener() {
									@Override
									public void btn1() {
									}
									@Override
									public void btn2() {
									}
								});
					}
				}
			}
		});
	}
}
