/*
 * Lets the user pick a bank from a list fetched from the server, type an account number and
 * register that account with the server. Tapping the empty or the chosen bank row calls
 * requestBankList, whose popup fills the bank image and name and stores the choice in
 * selectedBank. The next button checks that a bank is chosen and the number is not empty, then
 * calls requestAddAccount. On success that method copies the response into the host
 * ActivityAccount's mSelectedBankAccount and calls onShowBankAccountPenny(false). The fragment
 * relies on being hosted by ActivityAccount, since it casts getActivity() to that type everywhere.
 */
package com.mideto.remittance.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityAccount;
import com.mideto.remittance.activities.IdentityActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.HanErrorUtils;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.BankAccount;
import com.mideto.remittance.network.model.Req_bank_add_manual;
import com.mideto.remittance.network.model.Res_bank_add_manual;
import com.mideto.remittance.network.model.Res_bank_list;
import com.mideto.remittance.obj.bank;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;
import com.mideto.remittance.utils.IDialogOnItemClickListener;
import com.mideto.remittance.utils.PopupDialog;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BankAccountAddFragment extends BaseFragment implements View.OnClickListener {
    Dialog bankListDialog = null;
    ImageView bankImage;
    TextView selectedBankName;
    EditText ownerEdit;
    EditText accountNumberEdit;
    EditText birthEdit;
    LinearLayout emptyBankLayout;
    LinearLayout selectBankLayout;
    Button nextButton;

    /**
     * Null until the user picks an item in the bank list popup, and replaced on each later pick.
     * onClick sends nothing while it is null, and requestAddAccount puts it in the request.
     */
    bank selectedBank = null;

    /**
     * Casts the host activity, so the fragment only works inside ActivityAccount. After detach
     * getActivity() is null, which is why the network callbacks check this result first.
     */
    private ActivityAccount getAccountActivity() {
        return (ActivityAccount) getActivity();
    }

    // Registers the entered account number with the selected bank
    private void requestAddAccount() {
        // The loading animation started here is hidden again at the end of every response and
        // failure path below.
        HUtils.ShowLoadingAnimation(getActivity());
        Req_bank_add_manual req_bank_add_manual = new Req_bank_add_manual();
        req_bank_add_manual.setMember_seq(getAccountActivity().getApp().mBaseUser.getMember_seq());
        req_bank_add_manual.setAccount_number(accountNumberEdit.getText().toString());
        req_bank_add_manual.setBank(selectedBank);

        // Adds the language and "os" headers to the stored authorization map and saves the map
        // back, so the call built below sends them. Any exception here is only printed, and the
        // request still goes out with whatever authorization is stored.
        try {
            Map<String, String> authorization = getApps().mBaseUser.getAuthorization();
            authorization.put("Accept-Language", HUtils.getLanguage(getActivity()));
            authorization.put("os", "aos");
            getApps().mBaseUser.setAuthorization(authorization);

        } catch (Exception e) {
            e.printStackTrace();

        }

        Call<Res_bank_add_manual> call = getUserService().onAccountBankAdd_manual(getAccountActivity().getApp().mBaseUser.getAuthorization(), req_bank_add_manual);
        HLog.w("hyt", "onReqBankAdd req : " + call.request().url().toString());
        call.enqueue(new Callback<Res_bank_add_manual>() {
            @Override
            public void onResponse(Call<Res_bank_add_manual> call, Response<Res_bank_add_manual> response) {
                // The response can arrive after the fragment has left its activity. In that case
                // only the loading animation is hidden and nothing else is touched.
                if (getAccountActivity() == null) {
                    HUtils.HideLoadingAnimation();
                    return;
                }
                if (response.isSuccessful() == false) {

                    // The error body is parsed into a numeric result code. Code 40032 gets a
                    // dialog whose first button opens IdentityActivity and finishes the host.
                    // Every other code goes to the generic error popup.
                    int result = HanErrorUtils.parseError(response.errorBody());
                    if (result == 40032) {
                        showDialog("", getString(R.string.account_reg_fail), getString(R.string.retry_identity), "", new IDialogOnClickListener() {
                            @Override
                            public void btn1() {
                                startActivity(new Intent(getContext(), IdentityActivity.class));
                                getActivity().finish();
                            }

                            @Override
                            public void btn2() {

                            }
                        });

                    } else {
                        HUtils.errorPopup(getAccountActivity().mBaseActivity, "", result);
                    }


                } else {

                    Res_bank_add_manual resRegistAccount = response.body();

                    // Creates the host's BankAccount when none is selected yet, so the setters
                    // below always have a target. An existing one is overwritten field by field
                    // with the server's values.
                    if (getAccountActivity().mSelectedBankAccount == null) {
                        getAccountActivity().mSelectedBankAccount = new BankAccount();
                    }
                    getAccountActivity().mSelectedBankAccount.setStatus(resRegistAccount.getStatus());
                    getAccountActivity().mSelectedBankAccount.setAccountSeq(resRegistAccount.getAccount_seq());
                    getAccountActivity().mSelectedBankAccount.setAccountType(resRegistAccount.getAccount_type());
                    getAccountActivity().mSelectedBankAccount.setKfbCode(resRegistAccount.getKfb_code());

                    getAccountActivity().mSelectedBankAccount.setAccountNumber(resRegistAccount.getAccount_number());

                    HLog.d("hyt", "\ubc45\ud06c \ucd94\uac00  account seq : " + getAccountActivity().mSelectedBankAccount.getAccountSeq());

                    // Hands control back to the host so it can move to its next step, once the new
                    // account's sequence and number are stored.
                    getAccountActivity().onShowBankAccountPenny(false);

                }

                HUtils.HideLoadingAnimation();
            }

            @Override
            public void onFailure(Call<Res_bank_add_manual> call, Throwable t) {
                if (getAccountActivity() == null) {
                    HUtils.HideLoadingAnimation();
                    return;
                }
                // A transport failure has no server code, so -1 is passed to the error popup.
                HUtils.errorPopup(getAccountActivity().mBaseActivity, "", -1);
                HLog.w("MIDETO", "onReqBankAdd onFailure call : " + call.toString() + "  t : " + t.toString());
                HUtils.HideLoadingAnimation();
            }

        });
    }

    /**
     * Fetches the bank list through Server.send and, for a non-empty list, shows it in a popup
     * whose item click becomes the current selection. The list is requested again on every tap of
     * a bank row.
     */
    private void requestBankList() {
        Call<Res_bank_list> call = RestClient.getService15(getContext(), getAccountActivity().getApp()).onGetBankList();
        Server.send(getAccountActivity(), call, new CallbackListener<Res_bank_list>() {
            @Override
            public void onResponse(Call<Res_bank_list> call, Response<Res_bank_list> response) {
                getAccountActivity().hideDialogLoading();
                if (response.isSuccessful() == false) {
                    int resultCode = HanErrorUtils.parseError(response.errorBody());
                    HUtils.errorPopup(getAccountActivity().mBaseActivity, "", resultCode);

                } else {
                    HLog.w("hyt", "onReqBankList isSuccessful");
                    Res_bank_list resById = response.body();

                    HLog.w("hyt", "onReqBankList size  : " + resById.getBankList().size());

                    // Only a non-empty list opens the popup; an empty list leaves the screen as it
                    // was.
                    if (resById != null && resById.getBankList().size() > 0) {
                        bankListDialog = PopupDialog.show_account_banklist(getAccountActivity(), resById.getBankList(), new IDialogOnItemClickListener() {
                            @Override
                            public void onItemClick(Intent intent) {
                                // The chosen item arrives as a Res_bank_list.Bank in the intent
                                // extra "bank" and is copied into the local bank type with cast().
                                bank bank = new bank();
                                bank.cast((Res_bank_list.Bank) intent.getSerializableExtra("bank"));
                                HLog.d("yck", "bank.getSwift_code() : "+bank.getSwift_code());

                                // Swaps the "no bank" placeholder for the row that shows the
                                // chosen bank.
                                emptyBankLayout.setVisibility(View.GONE);
                                selectBankLayout.setVisibility(View.VISIBLE);

                                // The bank image comes from the kfb code, not a display name:
                                // HUtils.getBank maps that code to the drawable resource set
                                // below.
                                String bankName =bank.getKfb_code() ;
                                int bankCode = HUtils.getBank(getContext(), bankName);

                                bankImage.setBackgroundResource(bankCode);
                                // The Korean bank name is shown when the app language is "ko", and
                                // the English name for every other language.
                                if(HUtils.getLanguage(getContext()).equals("ko"))
                                    selectedBankName.setText(bank.getName_kor());
                                else
                                    selectedBankName.setText(bank.getName_eng());

                                bankListDialog.dismiss();
                                HLog.d("yck", "bankName : "+bankName);

                                // Set last, after the UI is updated. From here on it is the bank
                                // that requestAddAccount sends.
                                selectedBank = bank;
                            }
                        });
                    }
                }
                HUtils.HideLoadingAnimation();
            }

            // Failure is ignored, so the user sees no popup and the current selection is kept.
            @Override
            public void onFailure(Call<Res_bank_list> call, Response<Res_bank_list> response) {

            }
        });
    }

    public static BankAccountAddFragment newInstance(Bundle args) {
        BankAccountAddFragment fragment = new BankAccountAddFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binds the view fields. It must run before onCreateView sets listeners and visibility,
     * because those steps use these fields.
     */
    public void init(View v) {
        bankImage = v.findViewById(R.id.iv_selected_bank);
        selectedBankName = v.findViewById(R.id.tv_selected_bank);
        emptyBankLayout = v.findViewById(R.id.ll_list_add_account_selectbank_empty);
        selectBankLayout = v.findViewById(R.id.rl_list_add_account_selectbank);
        nextButton = v.findViewById(R.id.btn_next);
        ownerEdit = v.findViewById(R.id.et_account_owner);
        accountNumberEdit = v.findViewById(R.id.et_account_num);
        birthEdit = v.findViewById(R.id.et_account_birth);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next: {

                // Checks run in order: the bank first, then an account number length above zero.
                // For example, a chosen bank with an empty field shows the empty_account dialog
                // and sends nothing.
                if(selectedBank == null) {
                    showDialog("", getString(R.string.empty_bank), getString(R.string.str_popup_title_ok), null, new IDialogOnClickListener() {
                        @Override
                        public void btn1() {

                        }

                        @Override
                        public void btn2() {

                        }
                    });
                } else if(accountNumberEdit.length() > 0) {
                    requestAddAccount();

                } else {
                    showDialog("", getString(R.string.empty_account), getString(R.string.str_popup_title_ok), null, new IDialogOnClickListener() {
                        @Override
                        public void btn1() {

                        }

                        @Override
                        public void btn2() {

                        }
                    });
                }

                break;
            }
            // Both bank rows open the same list, whether no bank is chosen yet or the user is
            // changing the choice.
            case R.id.ll_list_add_account_selectbank_empty: // no bank chosen yet
            case R.id.rl_list_add_account_selectbank: {     // change the chosen bank
                requestBankList();
                break;
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_account_list_add_account, container, false);
        init(v);

        emptyBankLayout.setOnClickListener(this);
        selectBankLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Only the account number is entered on this screen. The owner and birth fields are
        // hidden, though setFilter still sets their filters.
        ownerEdit.setVisibility(View.GONE);
        birthEdit.setVisibility(View.GONE);

        accountNumberEdit.requestFocus();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        getAccountActivity().fragmentEventTracking(getAccountActivity(), this);

        InputMethodManager imm = (InputMethodManager) getAccountActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Hides the keyboard 100 ms after start using a delayed main-thread post. The runnable
        // looks up the host activity again at run time.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) getAccountActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(accountNumberEdit.getWindowToken(), 0);
            }
        }, 100);
        // Called from onStart, so the filters are applied again each time the fragment starts.
        setFilter();
    }

    /**
     * Gives the HUtils filter helpers the lengths 40 for the owner name, 100 for the account
     * number and 8 for the birth field.
     */
    public void setFilter() {
        ownerEdit.setFilters(HUtils.filter_name(40));
        accountNumberEdit.setFilters(HUtils.filter_number(100));
        birthEdit.setFilters(HUtils.filter_number(8));
    }
}
