/*
 * Screen where the user picks a domestic transfer recipient in one of four tabs. The user can type
 * a bank and account number, pick a recent recipient, pick one of their own bank accounts, or
 * enter a message as a non-member. The bank list is fetched once in onAttach and kept in bankList
 * for the bank picker dialog. The recent and own-account lists are fetched again on every tap of
 * their tab. The three account paths all go through checkAccount, which hands the reply to
 * AccountCheckCallback. The non-member path calls the activity's attachConfirm directly.
 * selectedTabId, set in onClick, decides what the send button does.
 */
package com.mideto.remittance.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.RemittanceDomesticActivity;
import com.mideto.remittance.adapter.LatestAccountAdapter;
import com.mideto.remittance.adapter.MyAccountAdapter;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.BankAccount;
import com.mideto.remittance.network.model.Req_account_check;
import com.mideto.remittance.network.model.Req_remittance_favorite;
import com.mideto.remittance.network.model.Res_BankAccountList;
import com.mideto.remittance.network.model.Res_account_check;
import com.mideto.remittance.network.model.Res_bank_list;
import com.mideto.remittance.network.model.Res_remi_list;
import com.mideto.remittance.network.model.Res_remittance_favorite;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnItemClickListener;
import com.mideto.remittance.utils.PopupDialog;

import java.util.ArrayList;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

public class RemittanceDomesticAccountFragment extends BaseFragment implements View.OnClickListener {
    // server
    Res_bank_list bankList;

    // ui
    TextView directTab;
    TextView latestTab;
    TextView myTab;
    TextView nonMemberTab;
    LinearLayout directLayout;
    LinearLayout latestLayout;
    LinearLayout myLayout;
    LinearLayout nonMemberLayout;
    LinearLayout sendLayout;

    ListView latestListView;
    ListView myListView;

    // member
    EditText sendNameInput;
    EditText accountNumberInput;
    ImageView bankIcon;
    TextView bankNameText;
    TextView emptyBankText;
    TextView emptyAccountText;
    RelativeLayout emptyBankLayout;
    LinearLayout selectedBankLayout;

    // non member
    EditText messageInput;

    /**
     * Stays null until the user picks a bank in the dialog. While it is null, validateInputs
     * blocks the direct-entry send.
     */
    Res_bank_list.Bank selectedBank = null;
    LatestAccountAdapter latestAccountAdapter;
    MyAccountAdapter myAccountAdapter;
    /**
     * Built on the first call to showBankListDialog that finds a non-empty bank list, then reused.
     * Its entries are therefore fixed at that moment.
     */
    Dialog bankListDialog = null;

    /**
     * Starts on the direct tab, matching directTab.setSelected(true) in initViews. The send
     * button's switch reads it.
     */
    int selectedTabId = R.id.tv_direct;

    /**
     * Copied from the "Amount" argument in initViews and sent with every account check.
     */
    String amount;

    public RemittanceDomesticAccountFragment() {
    }

    /**
     * The Bundle becomes the fragment's arguments, and initViews reads its "Amount" string for the
     * account checks.
     */
    public static RemittanceDomesticAccountFragment newInstance(Bundle args) {
        RemittanceDomesticAccountFragment fragment = new RemittanceDomesticAccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_remittance_domestic_account, container, false);

        initViews(v);

        return v;
    }

    /**
     * Looks up the views, attaches the adapters and click listeners, marks the direct tab as
     * selected, installs the sender-name filters and finally reads the amount. onCreateView calls
     * it once per view creation.
     */
    public void initViews(View v) {
        messageInput = v.findViewById(R.id.message);
        sendNameInput = v.findViewById(R.id.et_send_name);
        accountNumberInput = v.findViewById(R.id.et_account_number);
        bankIcon = v.findViewById(R.id.iv_selected_bank);
        bankNameText = v.findViewById(R.id.tv_selected_bank);

        emptyBankLayout = v.findViewById(R.id.rl_list_add_account_selectbank_empty);
        selectedBankLayout = v.findViewById(R.id.rl_list_add_account_selectbank);

        directTab = v.findViewById(R.id.tv_direct);
        latestTab = v.findViewById(R.id.tv_latest);
        myTab = v.findViewById(R.id.tv_my);
        nonMemberTab = v.findViewById(R.id.tv_non_member);

        directLayout = v.findViewById(R.id.ll_direct);
        latestLayout = v.findViewById(R.id.ll_latest);
        myLayout = v.findViewById(R.id.ll_my);
        nonMemberLayout = v.findViewById(R.id.ll_non_member);

        latestListView = v.findViewById(R.id.latest_list);
        myListView = v.findViewById(R.id.my_list);

        emptyBankText = v.findViewById(R.id.tv_empty_bank);
        emptyAccountText = v.findViewById(R.id.tv_empty_account);

        latestAccountAdapter = new LatestAccountAdapter(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view's tag must hold an Integer id. loadFavorite sends that id and
                // replaces the recent list with the reply.
                loadFavorite((int) v.getTag());
            }
        });
        myAccountAdapter = new MyAccountAdapter(getContext());

        latestListView.setAdapter(latestAccountAdapter);
        myListView.setAdapter(myAccountAdapter);

        emptyBankLayout.setOnClickListener(this);
        selectedBankLayout.setOnClickListener(this);

        directTab.setOnClickListener(this);
        latestTab.setOnClickListener(this);
        myTab.setOnClickListener(this);
        nonMemberTab.setOnClickListener(this);

        sendLayout = v.findViewById(R.id.ll_remittance_send);
        sendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onClick shows sendLayout only on the direct and non-member tabs, so only those
                // two cases arise here. The recent and own-account tabs send through item clicks
                // instead.
                switch (selectedTabId) {
                    case R.id.tv_direct: {
                        // 정보 입력 끝나면 계좌 유효성 체크 => 다음 화면으로 이동
                        if (!validateInputs()) return;

                        String bankName;
                        // The Korean name is used when the app language is "ko", otherwise the
                        // English name. Every bank name on this screen follows the same rule.
                        if (HUtils.getLanguage(getContext()).equals("ko")) {
                            bankName = selectedBank.getNameKor();
                        } else {
                            bankName = selectedBank.getNameEng();
                        }
                        // Passes false, so AccountCheckCallback may offer the wallet choice when
                        // the reply includes a wallet.
                        checkAccount(accountNumberInput.getText().toString(), selectedBank.getKfbCode(), bankName, false);
                    }
                    break;
                    case R.id.tv_non_member:
                        // Non-member sending skips the account check and passes only the message
                        // text.
                        getDomesticActivity().attachConfirm(messageInput.getText().toString());
                        break;
                }
            }
        });

        latestListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Res_remi_list.DomesticRecipient account = latestAccountAdapter.getItem(i);
                String name;
                if (HUtils.getLanguage(getContext()).equals("ko")) {
                    name = account.getReceiveBankNameKor();
                } else {
                    name = account.getReceiveBankNameEng();
                }
                // Recent recipients also pass false, so a wallet in the reply can still prompt a
                // choice.
                checkAccount(account.getReceiveAccountNumber(), account.getReceiveBankCode(), name, false);
            }
        });

        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                BankAccount account = myAccountAdapter.getItem(i);
                String name;
                if (HUtils.getLanguage(getContext()).equals("ko")) {
                    name = account.getBankNameKor();
                } else {
                    name = account.getBankNameEng();
                }
                // Own accounts pass true, which sends AccountCheckCallback straight to confirm and
                // never opens the wallet dialog.
                checkAccount(account.getAccountNumber(), account.getKfbCode(), name, true);
            }
        });

        directTab.setSelected(true);
        // Filters run in array order. CustomInputFilter first rejects chunks with other
        // characters, then LengthFilter caps the name at 9 characters.
        sendNameInput.setFilters(new InputFilter[]{new CustomInputFilter(), new InputFilter.LengthFilter(9)});

        Bundle args = getArguments();
        amount = args.getString("Amount");
    }

    /**
     * Accepts an inserted chunk only if every character is a Hangul jamo or syllable, a Latin
     * letter or a digit. Otherwise it shows a toast and returns "", so the whole chunk is dropped.
     * For example, typing "김a1" is kept, but pasting "a-b" inserts nothing. An empty source, as in
     * a deletion, skips the check. Returning source unchanged keeps the edit as typed.
     */
    protected class CustomInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            Pattern ps = Pattern.compile("^[ㄱ-ㅎ가-힣a-zA-Z0-9]+$");
            if (!source.equals("") && !ps.matcher(source).matches()) {
                Toast.makeText(getActivity(), R.string.check_send_name, Toast.LENGTH_SHORT).show();
                return "";
            }
            return source;
        }
    }

    /**
     * Casts the host activity to RemittanceDomesticActivity. Every server call on this screen and
     * the confirm step go through it.
     */
    final RemittanceDomesticActivity getDomesticActivity() {
        return (RemittanceDomesticActivity) getActivity();
    }

    // 입력한 정보가 유효한지 확인
    private boolean validateInputs() {

        // The bank is checked first. When no bank is chosen, the method returns before the account
        // check, so the account error text keeps its previous visibility.
        if (selectedBank == null) {
            emptyBankText.setVisibility(View.VISIBLE);
            return false;
        } else {
            emptyBankText.setVisibility(View.GONE);
        }

        // Each check hides its error text once the field passes, so a corrected field clears its
        // earlier message.
        if (HUtils.isEmptyString(accountNumberInput.getText().toString())) {
            emptyAccountText.setVisibility(View.VISIBLE);
            return false;
        } else {
            emptyAccountText.setVisibility(View.GONE);
        }

        return true;
    }

    // 계좌 체크 => 성공 후 => 다음 화면으로 이동
    private void checkAccount(String account, String bank_kfb_code, String bankName, boolean directTransfer) {
        // The amount from the arguments goes with the account number and bank code. For example,
        // typed account 123 at code 004 with amount 50000 sends those three values.
        Req_account_check request = new Req_account_check(account, bank_kfb_code, amount);

        Call<Res_account_check> call = RestClient.getService15(getContext(), getDomesticActivity().getApp()).onAccountCheck(request);
        // The callback keeps the request and bank name so it can set the name on the request when
        // the reply arrives.
        Server.send(getDomesticActivity(), call, new AccountCheckCallback(this, request, bankName, directTransfer));
    }

    // 나의 은행계좌 조회
    private void loadMyAccounts() {
        // Looks up the signed-in member's accounts by the member sequence held by the app's base
        // user. The "auto_manual" and false arguments are passed as they stand.
        Call<Res_BankAccountList> call = RestClient.getService15(getContext(), getDomesticActivity().getApp()).onGetBankAccount(getDomesticActivity().getApp().mBaseUser.getMember_seq(), "auto_manual", false);
        Server.send(getDomesticActivity(), call, new CallbackListener<Res_BankAccountList>() {
            @Override
            public void onResponse(Call<Res_BankAccountList> call, Response<Res_BankAccountList> response) {
                Res_BankAccountList res_BankAccountList = response.body();
                // The reply's list replaces the adapter's contents. onFailure does nothing, so a
                // failed call leaves the previous list on screen.
                myAccountAdapter.setAccountList(res_BankAccountList.getAccountBankList());
            }

            @Override
            public void onFailure(Call<Res_BankAccountList> call, Response<Res_BankAccountList> response) {

            }

        });
    }

    // 가장 최근에 송금한 계좌 조회
    private void loadLatestRecipients() {
        // Queries past transfers for the current member, and the reply's domestic recipients fill
        // the recent tab.
        Call<Res_remi_list> call = RestClient.getService15(getContext(), getDomesticActivity().getApp()).getResRemittanceList(getDomesticActivity().getApp().mBaseUser.getMember_seq());

        Server.send(getDomesticActivity(), call, new CallbackListener<Res_remi_list>() {
            @Override
            public void onResponse(Call<Res_remi_list> call, Response<Res_remi_list> response) {
                HLog.d("KNE", "onReqGetStatus isSuccessful\n" + response.body().toString());
                Res_remi_list res_remi_list = response.body();
                // Replaces the whole list on every load, since the tab reloads on each tap.
                latestAccountAdapter.setAccountList(res_remi_list.getDomesticRecipients());
            }

            @Override
            public void onFailure(Call<Res_remi_list> call, Response<Res_remi_list> response) {

            }
        });
    }

    private void loadBankList() {
        // Runs from onAttach. The true and 1 arguments are passed as they stand.
        Call<Res_bank_list> call = RestClient.getService15(getContext(), getDomesticActivity().getApp()).onGetBankList(true, 1);
        Server.send(getDomesticActivity(), call, new CallbackListener<Res_bank_list>() {
            @Override
            public void onResponse(Call<Res_bank_list> call, Response<Res_bank_list> response) {
                HLog.d("KNE", "onReqGetStatus isSuccessful\n" + response.body().toString());
                // Cached for showBankListDialog. Until this reply arrives, tapping the bank row
                // does nothing.
                bankList = response.body();
            }

            @Override
            public void onFailure(Call<Res_bank_list> call, Response<Res_bank_list> response) {

            }
        });
    }

    private void showBankListDialog() { // 은행 선택 다이얼로그. 은행 리스트 받아 와야 함.
        // The dialog is built only on the first call that finds a list with banks or securities.
        // Later calls just show the cached dialog.
        if (bankListDialog == null) {
            if (bankList != null && (bankList.getBankList().size() > 0 || bankList.getInvestList().size() > 0)) {

                ArrayList<Res_bank_list.Bank> bankArrayList = new ArrayList<>();

                // Each non-empty group gets a header first: a Bank with only its Korean name set
                // to the group label. For example, 3 banks and 2 securities give 7 entries:
                // header, 3 banks, header, 2 securities.
                if (bankList.getBankList().size() > 0) {
                    // Bank is an inner class, so it needs an enclosing Res_bank_list instance to
                    // be created.
                    Res_bank_list.Bank bank = new Res_bank_list().new Bank();
                    bank.setNameKor(getString(R.string.bank));

                    bankArrayList.add(bank);
                    bankArrayList.addAll(bankList.getBankList());
                }

                if (bankList.getInvestList().size() > 0) {
                    Res_bank_list.Bank bank = new Res_bank_list().new Bank();
                    bank.setNameKor(getString(R.string.securities));

                    bankArrayList.add(bank);
                    bankArrayList.addAll(bankList.getInvestList());
                }

                bankListDialog = PopupDialog.show_account_banklist(getDomesticActivity(), bankArrayList, new IDialogOnItemClickListener() {
                    @Override
                    public void onItemClick(Intent intent) {
                        // The dialog returns the picked Bank as the serializable extra "bank".
                        Res_bank_list.Bank selectedItem = (Res_bank_list.Bank) intent.getSerializableExtra("bank");
                        HLog.d("yck", "bank.getSwift_code() : " + selectedItem.getKfbCode());

                        emptyBankLayout.setVisibility(View.GONE);
                        selectedBankLayout.setVisibility(View.VISIBLE);

                        String bankCode = selectedItem.getKfbCode();
                        // HUtils.getBank maps the bank code to a drawable resource for the bank
                        // icon.
                        int bankres = HUtils.getBank(getContext(), bankCode);

                        bankIcon.setBackgroundResource(bankres);
                        if (HUtils.getLanguage(getContext()).equals("ko")) {
                            bankNameText.setText(selectedItem.getNameKor());
                        } else {
                            bankNameText.setText(selectedItem.getNameEng());
                        }
                        // Dismissed but kept in bankListDialog, so the next tap re-shows the same
                        // dialog.
                        bankListDialog.dismiss();
                        HLog.d("yck", "bankName : " + bankCode);
                        // Once this is set, validateInputs passes the bank check.
                        selectedBank = selectedItem;
                    }
                });
            }
        } else bankListDialog.show();
    }

    /**
     * The bank list request starts at attach, before the view is created.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        loadBankList();
    }

    /**
     * Each tab case sets selectedTabId, selects only its own tab and shows only its own layout.
     * sendLayout is visible only on the direct and non-member tabs.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_list_add_account_selectbank:
            case R.id.rl_list_add_account_selectbank_empty:
                showBankListDialog();
                break;
            case R.id.tv_direct:
                selectedTabId = R.id.tv_direct;
                directTab.setSelected(true);
                latestTab.setSelected(false);
                myTab.setSelected(false);
                nonMemberTab.setSelected(false);
                sendLayout.setVisibility(View.VISIBLE);
                directLayout.setVisibility(View.VISIBLE);
                latestLayout.setVisibility(View.GONE);
                myLayout.setVisibility(View.GONE);
                nonMemberLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_latest:
                selectedTabId = R.id.tv_latest;
                directTab.setSelected(false);
                latestTab.setSelected(true);
                myTab.setSelected(false);
                nonMemberTab.setSelected(false);
                sendLayout.setVisibility(View.GONE);
                directLayout.setVisibility(View.GONE);
                latestLayout.setVisibility(View.VISIBLE);
                myLayout.setVisibility(View.GONE);
                nonMemberLayout.setVisibility(View.GONE);
                // Reloads recent recipients on every tap, not only the first.
                loadLatestRecipients();
                break;
            case R.id.tv_my:
                selectedTabId = R.id.tv_my;
                directTab.setSelected(false);
                latestTab.setSelected(false);
                myTab.setSelected(true);
                nonMemberTab.setSelected(false);
                sendLayout.setVisibility(View.GONE);
                directLayout.setVisibility(View.GONE);
                latestLayout.setVisibility(View.GONE);
                myLayout.setVisibility(View.VISIBLE);
                nonMemberLayout.setVisibility(View.GONE);
                // Reloads the member's own accounts on every tap.
                loadMyAccounts();
                break;
            case R.id.tv_non_member:
                selectedTabId = R.id.tv_non_member;
                directTab.setSelected(false);
                latestTab.setSelected(false);
                myTab.setSelected(false);
                nonMemberTab.setSelected(true);
                sendLayout.setVisibility(View.VISIBLE);
                directLayout.setVisibility(View.GONE);
                latestLayout.setVisibility(View.GONE);
                myLayout.setVisibility(View.GONE);
                nonMemberLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Sends the member sequence and the tapped item's id. The reply's domestic recipients replace
     * the recent list.
     */
    private void loadFavorite(int id) {
        Req_remittance_favorite request = new Req_remittance_favorite(getDomesticActivity().getApp().mBaseUser.getMember_seq(), id);

        Call<Res_remittance_favorite> call = RestClient.getService15(getContext(), getDomesticActivity().getApp()).getResRemittanceFavorite(request);
        Server.send(getDomesticActivity(), call, new CallbackListener<Res_remittance_favorite>() {
            @Override
            public void onResponse(Call<Res_remittance_favorite> call, Response<Res_remittance_favorite> response) {
                HLog.d("KNE", "onReqGetStatus isSuccessful\n" + response.body().toString());
                Res_remittance_favorite res = response.body();
                // Replaces the recent list just as loadLatestRecipients does. onFailure leaves it
                // unchanged.
                latestAccountAdapter.setAccountList(res.getDomesticRecipients());
            }

            @Override
            public void onFailure(Call<Res_remittance_favorite> call, Response<Res_remittance_favorite> response) {

            }
        });
    }
}
