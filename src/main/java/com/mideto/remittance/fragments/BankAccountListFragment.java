/*
 * Shows the signed-in member's bank accounts inside ActivityAccount and handles the actions taken
 * on them. onStart calls loadBankAccounts. Its response fills the expiry and free-inquiry banner
 * and, through setAccountList, builds the adapter that calls back into onAccountHistory,
 * onDeleteAccountPopup and onOpenPlatformIntroStart. The last list response is kept in
 * accountListResponse and read later by click handlers, so those handlers rely on a load having
 * completed. A successful deletion or main-account change ends by calling loadBankAccounts again,
 * so the screen is redrawn from the server's data.
 */
package com.mideto.remittance.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityAccount;
import com.mideto.remittance.adapter.CustomListViewAdapter_accountlistNew;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.AccountListener;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.HanErrorUtils;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.BankAccount;
import com.mideto.remittance.network.model.Res;
import com.mideto.remittance.network.model.Res_BankAccountList;
import com.mideto.remittance.network.model.Res_bank_add;
import com.mideto.remittance.utils.AccountDialog;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;
import com.mideto.remittance.utils.PopupDialog;
import com.mideto.remittance.utils.StringUtil;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BankAccountListFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout addAccountLayout;
    private TextView renewalText, expirationDateText;
    private ListView accountListView;
    private RelativeLayout expiredTopBar;

    private LinearLayout remainDayLayout;
    private TextView remainDayText;

    private ImageView inquiryFreeCountInfoIcon;
    private TextView inquiryFreeCountText;
    private LinearLayout autoFreeLayout;

    /**
     * Last body received by loadBankAccounts, null until the first response arrives.
     * onAccountHistory and the info-icon click read the free counts and the fee from it.
     */
    private Res_BankAccountList accountListResponse;
    CustomListViewAdapter_accountlistNew adapter;
    Dialog popupDialog;
    /**
     * Created in showMainAccountDialog and dismissed by requestSetMainAccount once the server
     * accepts the new main account.
     */
    AccountDialog accountDialog;

    /**
     * Assigned in onStart before loadBankAccounts runs, so by the time setAccountList builds the
     * adapter this field already holds the fragment.
     */
    private BankAccountListFragment currentFragment = null;

    /**
     * The given bundle becomes the fragment's arguments.
     */
    public static BankAccountListFragment newInstance(Bundle bundle) {
        BankAccountListFragment fragment = new BankAccountListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Casts the host activity, so every caller assumes the fragment is attached to an
     * ActivityAccount.
     */
    private ActivityAccount getAccountActivity() {
        return (ActivityAccount) getActivity();
    }

    private void loadBankAccounts() {
        // Fetches the accounts with the "auto_manual" value, unlike showMainAccountDialog, which
        // asks for "auto". Server.send passes the result to the listener below, and this method
        // ignores failures.
        final Call<Res_BankAccountList> request = RestClient.getService15(getContext(), getAccountActivity().getApp())
                .onGetBankAccount(getAccountActivity().getApp().mBaseUser.getMember_seq(), "auto_manual", true);
        Server.send(getAccountActivity(), request, new CallbackListener<Res_BankAccountList>() {
            @Override
            public void onFailure(Call<Res_BankAccountList> call, Response<Res_BankAccountList> response) {
            }

            @Override
            public void onResponse(Call<Res_BankAccountList> call, Response<Res_BankAccountList> response) {
                HLog.w("hyt", "onReqAccountList isSuccessful");
                accountListResponse = response.body();

                // The banner and free-inquiry counter are shown only when the response carries an
                // expiry date. Otherwise they keep the visibility set in the layout.
                if (accountListResponse != null && accountListResponse.getExpiredDate() != null) {
                    expiredTopBar.setVisibility(View.VISIBLE);
                    expirationDateText.setText(accountListResponse.getExpiredDate());

                    // The remaining-days notice appears only under 60 days: 59 shows it, and 60
                    // leaves it as it was. This branch never hides it; only the click handler
                    // does.
                    if (accountListResponse.getRemindDay() < 60) {
                        remainDayLayout.setVisibility(View.VISIBLE);
                        remainDayText.setText(StringUtil.getMessageFormattedText(getAccountActivity(), R.string.str_tv_account_content97,
                                accountListResponse.getRemindDay()));
                    }

                    autoFreeLayout.setVisibility(View.VISIBLE);
                    // The count is joined to an empty string so that it reaches the format as
                    // text.
                    inquiryFreeCountText.setText(getString(R.string.inquiry_free_count2, "" + accountListResponse.getInquiryFreeCount()));

                }

                // A non-empty list builds a new adapter and is also stored on the activity as
                // mResBankAccountList. An empty list or a missing body hides the list and shows a
                // toast instead.
                if (accountListResponse != null && accountListResponse.getAccountBankList().size() > 0) {
                    accountListView.setVisibility(View.VISIBLE);
                    setAccountList(accountListResponse);
                    getAccountActivity().mResBankAccountList = accountListResponse;
                } else {
                    accountListView.setVisibility(View.GONE);
                    Toast.makeText(getAccountActivity(), getString(R.string.str_tst_account_content51), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Asks the server to make accountSeq the main account. On success it closes the dialog opened
     * by showMainAccountDialog and reloads the list so the new main account shows. Failures are
     * ignored, and the dialog stays open.
     */
    private void requestSetMainAccount(final String accountSeq) {
        Call<Res> call = RestClient.getService15(getContext(), getApps())
                .setMainAccount(getApps().mBaseUser.getMember_seq(), accountSeq);
        Server.send(getAccountActivity(), call, new CallbackListener<Res>() {
            @Override
            public void onFailure(Call<Res> call, Response<Res> response) {
            }

            @Override
            public void onResponse(Call<Res> call, Response<Res> response) {
                HLog.w("hyt", "onReqAccountList isSuccessful");

                accountDialog.dismiss();
                loadBankAccounts();
            }
        });
    }

    /**
     * Asks for confirmation before opening an account's history. With free inquiries left, the
     * first warning is shown; otherwise the second warning quotes the fee, formatted by
     * HUtils.NumberSetting. In both cases OK opens the history and Cancel does nothing.
     */
    public void onAccountHistory(final BankAccount account) {
        if (accountListResponse.getInquiryFreeCount() > 0) {
            getAccountActivity().showDialog(null, getString(R.string.account_history_warning1),
                    getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                            getAccountActivity().onShowBankAccountHistory(account);
                        }

                        @Override
                        public void btn2() {
                        }
                    });
        } else {
            getAccountActivity().showDialog(null, getString(R.string.account_history_warning2, HUtils.NumberSetting(accountListResponse.getInquiryFeeAmount(), false)),
                    getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                            getAccountActivity().onShowBankAccountHistory(account);
                        }

                        @Override
                        public void btn2() {
                        }
                    });
        }
    }

    @Override
    public void onClick(View view) {
        // Add and renewal are blocked for one member type. Tapping the banner or the
        // remaining-days notice hides only the notice. The info icon opens a popup with the
        // monthly free count and the fee from the last list response.
        switch (view.getId()) {
            case R.id.ll_add_account:
                if (!isMemberType("SAMSUNG_PAY"))
                    getAccountActivity().onShowBankAccountAdd();
                break;
            case R.id.tv_renewal:
                if (!isMemberType("SAMSUNG_PAY")) {
                    getAccountActivity().onShowAutoAccountUpdate();
                }
                break;
            case R.id.llBankAccountListRemainDay:
            case R.id.rlExpiredTopBar:
                remainDayLayout.setVisibility(View.GONE);
                break;
            case R.id.inquiry_free_count_info:
                popupDialog = PopupDialog.show_account_history_info(getActivity(), getString(R.string.account_history_info2, accountListResponse.getInquiryMonthFreeCount()),
                        getString(R.string.account_history_info3, HUtils.NumberSetting(accountListResponse.getInquiryFeeAmount(), false)));
                break;
            default:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bank_account_list, container, false);

        final View tv_account_con1 = new View(getAccountActivity());

        expirationDateText = rootView.findViewById(R.id.tv_renewal_expiration);

        addAccountLayout = rootView.findViewById(R.id.ll_add_account);
        addAccountLayout.setOnClickListener(this);

        renewalText = rootView.findViewById(R.id.tv_renewal);
        renewalText.setOnClickListener(this);

        accountListView = rootView.findViewById(R.id.lv_accoutlist);

        expiredTopBar = rootView.findViewById(R.id.rlExpiredTopBar);
        expiredTopBar.setOnClickListener(this);

        remainDayLayout = rootView.findViewById(R.id.llBankAccountListRemainDay);
        remainDayText = rootView.findViewById(R.id.tvBankAccountListRemainDay);
        remainDayLayout.setOnClickListener(this);

        autoFreeLayout = rootView.findViewById(R.id.auto_free);
        inquiryFreeCountText = rootView.findViewById(R.id.inquiry_free_count);
        inquiryFreeCountInfoIcon = rootView.findViewById(R.id.inquiry_free_count_info);
        inquiryFreeCountInfoIcon.setOnClickListener(this);

        // Hands the activity a click handler that opens the main-account chooser through
        // showMainAccountDialog.
        getAccountActivity().setMainOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMainAccountDialog();
            }
        });

        return rootView;
    }

    /**
     * Deletes one account through the user service after showing the loading animation, which each
     * callback path hides again. The flag is true for any status other than "ACTIVE":
     * "CONFIRM_PENNY" sends true and "ACTIVE" sends false.
     */
    public void onDeleteAccount(BankAccount account) {

        //Loading Animation
        HUtils.ShowLoadingAnimation(getActivity());

        HLog.d("hyt", "account.getStatus() : " + account.getStatus());
        boolean temp;
        temp = !account.getStatus().equals("ACTIVE");

        try {
            // Adds language and platform headers to the member's authorization map and stores the
            // map back before the request reads it. Any exception is only printed, and the request
            // is still built from whatever the map holds.
            Map<String, String> ht = getApps().mBaseUser.getAuthorization();
            ht.put("Accept-Language", HUtils.getLanguage(getActivity()));
            ht.put("os", "aos");
            getApps().mBaseUser.setAuthorization(ht);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final Call<Res_bank_add> request = this.getUserService().onDeleteAccount(
                getAccountActivity().getApp().mBaseUser.getAuthorization()
                , account.getAccountSeq()
                , temp
                , getAccountActivity().getApp().mBaseUser.getMember_seq()
        );

        HLog.w("hyt", "onDeleteAccount req : " + request.request().url().toString());
        // The call runs asynchronously, so the fragment may be detached by the time a callback
        // fires. Both callbacks check for a null activity and, in that case, only hide the loading
        // animation.
        request.enqueue(new Callback<Res_bank_add>() {
            @Override
            public void onFailure(Call<Res_bank_add> call, Throwable t) {
                if (getAccountActivity() == null) {
                    HUtils.HideLoadingAnimation();
                    return;
                }
                // A network failure is reported with error code -1.
                HUtils.errorPopup(getAccountActivity().mBaseActivity, "", -1);
                HLog.w("MIDETO", "onReqAccountList onFailure call : " + call.toString() + "  t : " + t.toString());
                HUtils.HideLoadingAnimation();
            }

            @Override
            public void onResponse(Call<Res_bank_add> call, Response<Res_bank_add> response) {
                if (getAccountActivity() == null) {
                    HUtils.HideLoadingAnimation();
                    return;
                }
                if (response.isSuccessful()) {
                    HLog.d("hyt", "onDeleteAccount isSuccessful");

                    Toast.makeText(getAccountActivity(), getString(R.string.str_tst_account_content63), Toast.LENGTH_SHORT).show();

                    // The row is removed from the adapter at once. The list is then reloaded from
                    // the server, which also refreshes the banner and counters.
                    adapter.deleteItem(account);
                    loadBankAccounts();
                } else {
                    // The server's error body is parsed into a code for the popup.
                    int errorCode = HanErrorUtils.parseError(response.errorBody());
                    HUtils.errorPopup(getAccountActivity().mBaseActivity, "", errorCode);
                }

                // Loading Animation
                HUtils.HideLoadingAnimation();
                return;
            }
        });
    }

    /**
     * Deletes only after the first dialog button is pressed. The member-type check at the top
     * skips the dialog entirely.
     */
    public void onDeleteAccountPopup(final BankAccount account) {

        if (isMemberType("SAMSUNG_PAY")) return;

        getAccountActivity().showDialog("", getString(R.string.str_popup_content15),
                getString(R.string.str_popup_title_done), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {

                    @Override
                    public void btn1() {
                        onDeleteAccount(account);
                    }

                    @Override
                    public void btn2() {

                    }

                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Stores the chosen account on the activity as mSelectedBankAccount before switching screens.
     * It is blocked for the same member type as deletion.
     */
    public void onOpenPlatformIntroStart(BankAccount account) {

        if (isMemberType("SAMSUNG_PAY")) return;

        getAccountActivity().mSelectedBankAccount = account;
        getAccountActivity().onShowOpenPlatformIntro("OpenPlatformIntroFragment", true, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reports this screen to the activity's tracking each time the fragment starts.
        getAccountActivity().fragmentEventTracking(getAccountActivity(), this);

        currentFragment = this;

        // Reloading here refreshes the list and banner every time the fragment starts again.
        loadBankAccounts();
    }

    /**
     * Builds a new adapter on each call instead of updating the old one, passing the response and
     * currentFragment. The item listener is attached again each time.
     */
    public void setAccountList(Res_BankAccountList list) {

        ListView lv = this.accountListView;
        adapter = new CustomListViewAdapter_accountlistNew(getAccountActivity(), list, true, currentFragment);
        lv.setAdapter(adapter);

        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                HLog.d("hyt", "item click position : " + position);
                HLog.d("yck_position", "yck_position : " + position);

                // Null rows are ignored. The tapped account becomes the activity's selected
                // account for whichever screen follows.
                BankAccount account = adapter.getItem(position);

                if (account != null) {

                    getAccountActivity().mSelectedBankAccount = account;

                    HLog.d("hyt", "getPActivity().selectedAccount.getAccount_type().equals() : " + getAccountActivity().mSelectedBankAccount.getAccountType());
                    HLog.d("yck", "yck_account_seq : " + account.getAccountSeq());

                    // Builds the label of the account being certified: the Korean bank name when
                    // the language is "ko", otherwise the English name, then a space and the
                    // number. Bank name "X" with number "123" gives "X 123". When the number is
                    // null the previous label is kept.
                    if (account.getAccountNumber() != null) {
                        getAccountActivity().certingAccount = (HUtils.getLanguage(getAccountActivity()).equals("ko") ?
                                getAccountActivity().certingAccount = account.getBankNameKor() + " " + account.getAccountNumber()
                                : (getAccountActivity().certingAccount = account.getBankNameEng() + " " + account.getAccountNumber()));
                    }

                    HLog.d("hyt", "account.getStatus() : " + account.getStatus());
                    // An ACTIVE account leads nowhere further. Other statuses pick the next
                    // registration step: CONFIRM_PENNY opens the penny check, the two password
                    // statuses open password setup, the listed completion and error statuses open
                    // open-platform registration, and any other status shows only a toast.
                    if (!account.getStatus().equals("ACTIVE")) {
                        if (account.getStatus().equals("CONFIRM_PENNY")) {
                            getAccountActivity().onShowBankAccountPenny(true);
                        }
                        else if (account.getStatus().equals("SET_PASSWORD") || account.getStatus().equals("CONFIRM_PASSWORD")) {
                            getAccountActivity().onShowBankAccountSetPassword(true);
                        }
                        else if (account.getStatus().equals("COMPLETE_START") || account.getStatus().equals("ERR_CONTINUE")
                                || account.getStatus().equals("COMPLETE_CONTINUE") || account.getStatus().equals("ERR_CONTINUE_ARS")
                                || account.getStatus().equals("COMPLETE_CONTINUE_ARS") || account.getStatus().equals("ERR_COMPLETE")
                                || account.getStatus().equals("ON_COMPLETE")) {
                            getAccountActivity().onShowOpenPlatformRegister();
                        }else{
                            Toast.makeText(getAccountActivity(), getString(R.string.str_popup_content13), Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }
        });
    }

    /**
     * Formats the remaining-days string resource with param. The lint warning on the argument
     * count is suppressed.
     */
    @SuppressLint("StringFormatMatches")
    public String setExpirationDate(int param) {

        String expiration_date_value = new String();

        expiration_date_value = String.format(getActivity().getResources()
                .getString(R.string.str_tv_account_content97), param);

        return expiration_date_value;
    }

    /**
     * Loads the accounts with the "auto" value and, if any come back, lists them in an
     * AccountDialog. Picking the current main account just closes the dialog. Any other account
     * goes to requestSetMainAccount, which closes the dialog after the server confirms. An empty
     * result shows a toast instead.
     */
    void showMainAccountDialog() {
        final Call<Res_BankAccountList> request = RestClient.getService15(getContext(), getAccountActivity().getApp())
                .onGetBankAccount(getAccountActivity().getApp().mBaseUser.getMember_seq(), "AUTO".toLowerCase(), true);
        Server.send(getAccountActivity(), request, new CallbackListener<Res_BankAccountList>() {
            @Override
            public void onFailure(Call<Res_BankAccountList> call, Response<Res_BankAccountList> response) {
            }

            @Override
            public void onResponse(Call<Res_BankAccountList> call, Response<Res_BankAccountList> response) {
                Res_BankAccountList list = response.body();

                if (list != null && list.getAccountBankList() != null && list.getAccountBankList().size() > 0) {
                    accountDialog = new AccountDialog(getContext(), response.body(), false, new AccountListener() {
                        @Override
                        public void onItemClick(Intent intent) {
                            BankAccount account = (BankAccount) intent.getSerializableExtra("account");
                            if (!account.isMainAccount()) {
                                requestSetMainAccount(account.getAccountSeq());
                            } else {
                                accountDialog.dismiss();
                            }
                        }

                        @Override
                        public void onChangeAutoMain(boolean isChecked) {
                        }
                    });
                    accountDialog.setTitle(R.string.title_main_account);
                    accountDialog.show();
                } else {
                    Toast.makeText(getContext(), getString(R.string.str_tst_send_content83), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
