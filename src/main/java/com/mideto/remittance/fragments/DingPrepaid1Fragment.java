/*
 * First step of a prepaid top-up flow: the user picks a funding account, a destination country and
 * a phone number, then submits. onCreateView binds the views and starts two requests side by side.
 * One loads the user's bank accounts and picks a default account; the other builds the country
 * list shown in the picker dialog. On Next, isInputValid gates loadProviders, whose response goes
 * through createOrder to the host DingPrepaidActivity. The selected account and country are shared
 * fields that the callbacks, dialogs and validation all read and write.
 */
package com.mideto.remittance.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityAccount;
import com.mideto.remittance.activities.ContactActivity;
import com.mideto.remittance.activities.DingPrepaidActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.AccountListener;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.BankAccount;
import com.mideto.remittance.network.model.Req_ding_order;
import com.mideto.remittance.network.model.Req_ding_provider;
import com.mideto.remittance.network.model.Res_BankAccountList;
import com.mideto.remittance.network.model.Res_ding_country;
import com.mideto.remittance.network.model.Res_ding_provider;
import com.mideto.remittance.obj.Contact;
import com.mideto.remittance.utils.AccountDialog;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;
import com.mideto.remittance.utils.IDialogOnItemClickListener;
import com.mideto.remittance.utils.PopupDialog;
import com.mideto.remittance.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class DingPrepaid1Fragment extends BaseFragment implements View.OnClickListener {

	private TextView countryText;
	private TextView countryEmptyText;
	private TextView callingCodeText;
	private ClearEditText phoneNumberInput;
	private TextView phoneEmptyText;
	private TextView contactText;
	private Button nextButton;
	/**
	 * Kept as a field so its own item callback can dismiss it.
	 */
	AccountDialog accountDialog;
	private TextView selectAccountText;
	private RelativeLayout selectBankLayout;
	private LinearLayout selectBankContainer;
	private RelativeLayout selectedBankLayout;

	private TextView selectedAccountText;
	private TextView selectedBankText;
	/**
	 * countryResponse holds the raw server reply; countryList is the display list built from it;
	 * selectedCountry stays null until the user picks a country.
	 */
	Res_ding_country countryResponse;
	ArrayList<Res_ding_country.Country> countryList;
	Res_ding_country.Country selectedCountry;
	private Dialog countryDialog;
	/**
	 * Set by selectDefaultAccount or showSelectedAccount. It is null until the account list has
	 * loaded and a non-proceeding account was chosen.
	 */
	public BankAccount selectedAccount;
	private Res_BankAccountList bankAccountList;
	/**
	 * Last account in the loaded list flagged as main. It is only used to tell AccountDialog
	 * whether a main account exists.
	 */
	BankAccount mainAccount;



	/**
	 * Needs selectedAccount and selectedCountry to be non-null, which isInputValid checks before
	 * loadProviders can reach here.
	 */
	private void createOrder(Res_ding_provider providerResponse){
		Req_ding_order reqOrder = new Req_ding_order();
		reqOrder.setAccountSeq(selectedAccount.getAccountSeq());
		reqOrder.setMemberSeq(getDingActivity().getApp().mBaseUser.getMember_seq());
		// Strips '+' from the calling code and '-' from the number and joins them, e.g. "+63" and
		// "912-345" give "63912345". loadProviders builds the same string.
		reqOrder.setPhoneNumber(callingCodeText.getText().toString().replaceAll("\\+","")+phoneNumberInput.getText().toString().replaceAll("-",""));
		// Only hancash accounts (case-insensitive) carry the auto-main preference, which defaults
		// to true; other account types leave the field unset.
		if("hancash".equals(selectedAccount.getAccountType().toLowerCase())) {
			boolean auto_main = HUtils.getBooleanPreferences(getContext(),"PRE_AUTO_MAIN", true);
			reqOrder.setDeductsFromMainAccountIfNeeded(auto_main);
		}
		getDingActivity().attachAmount2(reqOrder,providerResponse,selectedCountry.getCountryName());
	}

	/**
	 * Throws ClassCastException if the fragment is hosted by any other activity.
	 */
	private DingPrepaidActivity getDingActivity() {
		return (DingPrepaidActivity)getActivity();
	}
	private void loadCountries (){

		Call<Res_ding_country> apiCall = RestClient.getService15(getContext(),getDingActivity().getApp()).getRechargeCountry();
		Server.send(getDingActivity(), apiCall, new CallbackListener<Res_ding_country>() {
			@Override
			public void onFailure(Call<Res_ding_country> call, Response<Res_ding_country> response) {

			}

			@Override
			public void onResponse(Call<Res_ding_country> call, Response<Res_ding_country> response) {
				// The body is used without a null check.
				countryResponse = response.body();
				countryList = new ArrayList<Res_ding_country.Country>();
				// Layout: a main_country header and a blank entry, then the important countries,
				// padding, an all_country header and a blank entry, then the full list. Example: 3
				// important countries found gives size 5, which is padded to 6, so the headers sit
				// at 6–7 and the full list starts at 8.
				countryList.add((new Res_ding_country()).new Country(getString(R.string.main_country)));
				countryList.add((new Res_ding_country()).new Country(""));
				// Important countries keep the order of the important-code list. A code with no
				// matching country is skipped, and the inner break takes only the first match per
				// code.
				for(String code : countryResponse.getImportantCountryList()) {
					for (Res_ding_country.Country country : countryResponse.getCountryList()) {
						if(country.getCountry().equals(code)){
							countryList.add(country);
							break;
						}
					}
				}
				// Pads an odd count with a blank entry so the all_country header always lands at
				// an even index, paired with the blank after it.
				if(countryList.size()%2>0){
					countryList.add((new Res_ding_country()).new Country(""));
				}

				countryList.add((new Res_ding_country()).new Country(getString(R.string.all_country)));
				countryList.add((new Res_ding_country()).new Country(""));
				countryList.addAll(countryResponse.getCountryList());
			}
		});
	}
	/**
	 * The phone string and the selected country code are sent with the member seq. The failure
	 * callback does nothing here, so only a successful reply continues to createOrder.
	 */
	private void loadProviders(){
		Req_ding_provider requestProv = new Req_ding_provider(getDingActivity().getApp().mBaseUser.getMember_seq(),
				callingCodeText.getText().toString().replaceAll("\\+","")+phoneNumberInput.getText().toString().replaceAll("-",""), selectedCountry.getCountry());
		Call<Res_ding_provider> apiCall = RestClient.getService15(getContext(),getDingActivity().getApp()).getProviderList(requestProv);
		Server.send(getDingActivity(), apiCall, new CallbackListener<Res_ding_provider>() {

			@Override
			public void onFailure(Call<Res_ding_provider> call, Response<Res_ding_provider> response) {

			}

			@Override
			public void onResponse(Call<Res_ding_provider> call, Response<Res_ding_provider> response) {
				createOrder(response.body());
			}
		});
	}
	public static DingPrepaid1Fragment newInstance(Bundle arguments) {
		DingPrepaid1Fragment f = new DingPrepaid1Fragment();
		f.setArguments(arguments);

		return f;
	}
	/**
	 * Checks every field without returning early, so all missing inputs are flagged in one pass.
	 * The country and phone hints are shown or hidden each time, while the account prompt is only
	 * ever turned red.
	 */
	private boolean isInputValid(){
		boolean valid=true;
		if(selectedAccount==null){
			selectAccountText.setTextColor(getResources().getColor(R.color.color_e90000));
			valid=false;
		}
		if(selectedCountry==null){
			countryEmptyText.setVisibility(View.VISIBLE);
			valid=false;
		}
		else{
			countryEmptyText.setVisibility(View.INVISIBLE);
		}
		// Only emptiness is checked here, not the number's format.
		if(HUtils.isEmptyString(phoneNumberInput.getText().toString())){
			phoneEmptyText.setVisibility(View.VISIBLE);
			valid=false;
		}
		else{
			phoneEmptyText.setVisibility(View.INVISIBLE);
		}

		return valid;
	}

	private void loadBankAccounts() {
		HLog.w("KNE", "onReqAccountList");
		// Requests the member's full account list. On a reply, the loop and selectDefaultAccount
		// run only when the list is non-empty.
		Call<Res_BankAccountList> call = RestClient.getService15(getContext(),getDingActivity().getApp()).onGetBankAccount(getDingActivity().getApp().mBaseUser.getMember_seq(), "all", false);
		Server.send(getDingActivity(), call, new CallbackListener<Res_BankAccountList>() {
			@Override
			public void onFailure(Call<Res_BankAccountList> call, Response<Res_BankAccountList> response) {

			}

			@Override
			public void onResponse(Call<Res_BankAccountList> call, Response<Res_BankAccountList> response) {
				HLog.w("KNE", "onReqAccountList isSuccessful");
				bankAccountList = response.body();
				// A null body, a null list and an empty list all lead to the dialog offering to
				// open the account screen.
				if(bankAccountList!=null && bankAccountList.getAccountBankList()!=null && bankAccountList.getAccountBankList().size() > 0) {
					// If several accounts are flagged as main, the last one wins.
					for(BankAccount acct : bankAccountList.getAccountBankList()){
						if(acct.isMainAccount()){
							mainAccount=acct;
						}
					}
					BankAccount successAccount = bankAccountList.getAccountBankList().get(0);

					selectDefaultAccount(bankAccountList.getAccountBankList());

				}
				else {
					getBaseActivity().showDialog("", getString(R.string.str_popup_content7), getString(R.string.str_popup_title_done), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener(){
						@Override
						public void btn1() {
							Intent accountIntent = new Intent(getActivity(), ActivityAccount.class);
							// Opens the account screen with these flags and finishes the host
							// activity, which closes the prepaid flow.
							accountIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(accountIntent);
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
	 * Ignores null accounts or accounts without a type. A proceeding account only triggers a
	 * notice and leaves the current selection unchanged.
	 */
	private void showSelectedAccount(BankAccount selectedAcc){
		if(selectedAcc==null||HUtils.isEmptyString(selectedAcc.getAccountType()))return;
		if(selectedAcc.isProceeding()){
			// Closes any open country picker first so the notice is not shown behind it.
			if(countryDialog!= null) countryDialog.dismiss();
			getBaseActivity().showDialog("", getString(R.string.str_tst_send_content81), getString(R.string.str_popup_title_done), "", new IDialogOnClickListener() {
				@Override
				public void btn1() {

				}

				@Override
				public void btn2() {

				}
			});
		}
		else{
			selectBankContainer.setVisibility(View.GONE);
			selectedBankLayout.setVisibility(View.VISIBLE);
			// Korean bank names are used only when the app language is exactly "ko"; every other
			// language gets the English name.
			if(HUtils.getLanguage(getContext()).equals("ko")){
				selectedBankText.setText(selectedAcc.getBankNameKor());
			}
			else{
				selectedBankText.setText(selectedAcc.getBankNameEng());
			}

			selectedAccountText.setText(selectedAcc.getAccountNumber());
			selectedAccount = selectedAcc;
			// Saves the choice so that selectDefaultAccount prefers this account on the next load.
			HUtils.setStringPreferences(getContext(),"PRE_DING_ACCOUNT_SEQ", selectedAccount.getAccountSeq());
		}
	}
	/**
	 * Priority: first the saved account seq if it is non-proceeding, then the first non-proceeding
	 * hancash account, then the first non-proceeding account. Example: [A proceeding, B bank, C
	 * hancash] with no saved seq selects C.
	 */
	private void selectDefaultAccount(ArrayList<BankAccount> accountList){
		if(accountList!=null&&accountList.size() > 0){
			for (BankAccount account:accountList){
				if (!account.isProceeding()) {
					String account_seq = HUtils.getStringPreferences(getContext(),"PRE_DING_ACCOUNT_SEQ");
					// Every non-proceeding match is assigned, so with duplicate seqs the last
					// match is kept.
					if (account.getAccountSeq().equals(account_seq)){
						selectedAccount=account;
					}
				}
			}
			if(selectedAccount==null){
				for (BankAccount account : accountList){
					if("hancash".equals(account.getAccountType().toLowerCase()) && !account.isProceeding() ){
						selectedAccount = account;
						break;
					}
				}
			}
			if (selectedAccount == null){
				for (BankAccount account : accountList){
					if(!account.isProceeding()){
						selectedAccount=account;
						break;
					}
				}
			}
			// When every account is proceeding, the first one is passed on. showSelectedAccount
			// then shows the proceeding notice and selectedAccount stays null.
			if(selectedAccount==null){
				BankAccount acc = accountList.get(0);
				showSelectedAccount(acc);
			}
			else{
				showSelectedAccount(selectedAccount);
			}

		}
	}
	/**
	 * Asks for READ_CONTACTS. If granted, it opens the contact picker with request code 12345,
	 * which onActivityResult matches.
	 */
	public void checkPermission() {

		PermissionListener permissionListener = new PermissionListener() {
			@Override
			public void onPermissionGranted() {
				Intent ci = new Intent(getContext(), ContactActivity.class);
				startActivityForResult(ci, 12345);
			}

			@Override
			public void onPermissionDenied(List<String> deniedPermissions) {
				Toast.makeText(getContext(), getString(R.string.str_tst_permission_content1), Toast.LENGTH_SHORT).show();
			}
		};
		TedPermission.with(getContext())
				.setPermissionListener(permissionListener)
				.setRationaleTitle(getString(R.string.str_txt_permission_content2))
				.setRationaleMessage(getString(R.string.str_txt_permission_content3))
				.setRationaleConfirmText(getString(R.string.str_txt_permission_content4))
				.setDeniedTitle(getString(R.string.str_txt_permission_content2))
				.setDeniedMessage(getString(R.string.str_txt_permission_content6))
				.setGotoSettingButtonText(getString(R.string.str_txt_permission_content7))
				.setDeniedCloseButtonText(getString(R.string.str_txt_permission_content8))
				.setPermissions(Manifest.permission.READ_CONTACTS)
				.check();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_ding_prepaid1, container, false);
		// Views are bound before the loads start because the load callbacks write to them.
		initViews(v);
		loadBankAccounts();
		loadCountries();
		return v;
	}

	public void initViews(View view){
		contactText = (TextView)view.findViewById(R.id.contact);
		selectAccountText = (TextView) view.findViewById(R.id.tv_select_account);
		selectBankLayout = (RelativeLayout) view.findViewById(R.id.rl_remiinfo_selectbank);
		selectedBankLayout = (RelativeLayout) view.findViewById(R.id.rl_remiinfo_selectedbank);
		selectBankContainer = (LinearLayout)view.findViewById(R.id.ll_remiinfo_selectbank);
		selectedAccountText = (TextView) view.findViewById(R.id.tv_selected_account);
		selectedBankText = (TextView)view.findViewById(R.id.tv_selected_bank);

		selectBankLayout.setOnClickListener(this);
		contactText.setOnClickListener(this);
		countryText = (TextView)view.findViewById(R.id.prepaid_country);
		countryEmptyText = (TextView)view.findViewById(R.id.prepaid_country_empty);
		callingCodeText = (TextView) view.findViewById(R.id.calling_code);
		phoneNumberInput = (ClearEditText)view.findViewById(R.id.phone_no);
		phoneEmptyText = (TextView)view.findViewById(R.id.prepaid_phone_empty);
		nextButton = (Button)view.findViewById(R.id.btn_next);
		nextButton.setOnClickListener(this);
		countryText.setOnClickListener(this);


	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result for request 12345 is handled. The contact's number has dashes, '+' and
		// spaces removed before it fills the field; the calling code is left unchanged.
		if (resultCode == Activity.RESULT_OK && requestCode == 12345) {

			Contact contact;
			contact = (Contact) data.getSerializableExtra("Contact");
			String phone = contact.getPhone().replaceAll("-", "").replaceAll("\\+", "").replaceAll(" ","");
			phoneNumberInput.setText(phone);
		}
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.prepaid_country:
				// The dialog is stored so that both this item callback and showSelectedAccount can
				// dismiss it.
				countryDialog = PopupDialog.show_ding_country_list(getActivity(), countryList, new IDialogOnItemClickListener(){
					@Override
					public void onItemClick(Intent data) {
						Res_ding_country.Country country = (Res_ding_country.Country)data.getSerializableExtra("data");
						setSelectedCountry(country);
						countryDialog.dismiss();
					}
				});
				break;
			case R.id.contact:
				checkPermission();
				break;
			case R.id.btn_next:
				// The provider lookup runs only with valid input; otherwise a generic "info empty"
				// dialog is shown on top of the per-field hints.
				if(isInputValid()){
					loadProviders();
				}
				else{

					showDialog("",getString(R.string.pripaid_charge_info_empty),  getString(R.string.str_popup_title_done), "", new IDialogOnClickListener() {
						@Override
						public void btn1() {

						}

						@Override
						public void btn2() {

						}
					});
				}
				break;
			case R.id.rl_remiinfo_selectbank:
				showAccountList();
				break;
		}

	}
	/**
	 * The calling-code label set here is the one that loadProviders and createOrder read when
	 * building the phone string.
	 */
	void setSelectedCountry(Res_ding_country.Country country){
		selectedCountry = country;
		countryText.setText(selectedCountry.getCountryName());
		callingCodeText.setText(selectedCountry.getCallingCode());
	}
	/**
	 * Opens the picker only once a non-empty account list has loaded. Picks go through
	 * showSelectedAccount, so proceeding accounts are rejected there too; onChangeAutoMain does
	 * nothing here.
	 */
	public void showAccountList() {
		boolean isMAin = false;
		if (bankAccountList != null && bankAccountList.getAccountBankList() != null && bankAccountList.getAccountBankList().size() > 0){
			if(mainAccount!=null)isMAin=true;
			accountDialog = new AccountDialog(getActivity(), bankAccountList, isMAin, new AccountListener() {
				@Override
				public void onItemClick(Intent data) {

					accountDialog.dismiss();

					BankAccount selected = (BankAccount)data.getSerializableExtra("account");
					showSelectedAccount(selected);
				}

				@Override
				public void onChangeAutoMain(boolean b) {

				}
			});

			accountDialog.show();
		}
		else{
			// Shown when the account list has not loaded yet or came back empty.
			Toast.makeText(getActivity(), getString(R.string.str_tst_send_content83), Toast.LENGTH_SHORT).show();
		}

	}
}
