/*
 * Shows the member's KYC profile for a retry and lets the user fix the address and occupation
 * before moving on to identity verification. onAttach starts loading the member record; its
 * callback fills the views that initViews bound in onCreateView. Address edits come back through
 * onActivityResult and occupation picks through a popup list, and both are kept in fields. On
 * "next", submitKyc sends only what changed, or skips the server when nothing did. In both cases
 * it opens IdentityActivity with the isKYC extra and finishes the host activity.
 */
package com.mideto.remittance.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.AddressSearchModifyActivity;
import com.mideto.remittance.activities.IdentityActivity;
import com.mideto.remittance.activities.KYCRetryActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.CodeType;
import com.mideto.remittance.network.model.Req_member_info;
import com.mideto.remittance.network.model.Res;
import com.mideto.remittance.network.model.Res_member_info;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnItemClickListener;
import com.mideto.remittance.utils.PopupDialog;

import retrofit2.Call;
import retrofit2.Response;

public class KYCRetryFragment extends BaseFragment implements View.OnClickListener{

    TextView genderView, countryView, birthdayView, occupationEmptyView;
    EditText occupationInput, addressInput;
    ImageView addressEditButton, occupationEditButton;
    /**
     * Member record from the last successful load; null until the response arrives, and read by
     * the submit check and the occupation dialog.
     */
    Res_member_info memberInfo;
    /**
     * Occupation picked in the popup during this session; null means the user has not picked one.
     */
    CodeType selectedOccupation = null;
    /**
     * Address parts returned by the address search screen; both stay null until that screen
     * returns RESULT_OK.
     */
    String addressDetail1 = null,addressDetail2 = null;

    /**
     * Casts the host, so this fragment must be attached to a KYCRetryActivity, which supplies the
     * app object with the logged-in user's member sequence.
     */
    private KYCRetryActivity getKycActivity(){
        return (KYCRetryActivity) getActivity();
    }

    public static KYCRetryFragment newInstance(Bundle args) {
        KYCRetryFragment fragment = new KYCRetryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fetches the current member's record, stores it in memberInfo and renders it; a failed call
     * leaves memberInfo null and the views empty.
     */
    void loadMemberInfo(){
        Call<Res_member_info> load_info = RestClient.getService15(getContext(), getKycActivity().getApp()).getMemberInfo(getKycActivity().getApp().mBaseUser.getMember_seq());
        Server.send(getKycActivity(), load_info, new CallbackListener<Res_member_info>() {
            @Override
            public void onResponse(Call<Res_member_info> call, Response<Res_member_info> response) {
                memberInfo = response.body();
                showMemberInfo(memberInfo);
            }
            @Override
            public void onFailure(Call<Res_member_info> call, Response<Res_member_info> response) {
            }
        });
    }
    /**
     * Runs when "next" is tapped and decides between blocking, skipping the update, or sending a
     * partial update.
     */
    void submitKyc(){
        Req_member_info member_info = new Req_member_info();
        Call<Res> modify_info;
        // An occupation is required: either picked now or already on record. With neither, the
        // warning label is shown and nothing is sent.
        if(selectedOccupation == null && (memberInfo == null || memberInfo.getOccupationType() == null)){
            occupationEmptyView.setVisibility(View.VISIBLE);
            return;
        }else{
            // With no new address and no new occupation there is nothing to send, so the flow goes
            // straight to identity verification without a server call.
            if(HUtils.isEmptyString(addressDetail1) && HUtils.isEmptyString(addressDetail2) && selectedOccupation == null ){
                Intent ide = new Intent(getActivity(),IdentityActivity.class);
                ide.putExtra("isKYC",true);
                // CLEAR_TOP with SINGLE_TOP reuses an IdentityActivity already in the back stack
                // and drops the activities above it, instead of stacking a second copy.
                ide.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(ide);
                getActivity().finish();
                return;
            }
        }
        // Only the changed values are set. For example, if the user only picked an occupation, the
        // request carries just the occupation code and leaves both address fields unset.
        if (!HUtils.isEmptyString(addressDetail1) ) member_info.setAddressDetails(addressDetail1);
        if (!HUtils.isEmptyString(addressDetail2) ) member_info.setAddressDetails2(addressDetail2);
        if (selectedOccupation != null) member_info.setOccupationType(selectedOccupation.getCode());

        modify_info = RestClient.getService15(getContext(), getKycActivity().getApp()).memberInfo(getKycActivity().getApp().mBaseUser.getMember_seq(), member_info);
        Server.send(getKycActivity(),modify_info,new CallbackListener<Res>() {
            @Override
            public void onResponse(Call<Res> call, Response<Res> response) {
                // After the update call succeeds, the navigation matches the no-change path in
                // submitKyc.
                Intent ide = new Intent(getActivity(),IdentityActivity.class);
                ide.putExtra("isKYC",true);
                ide.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(ide);
                getActivity().finish();
            }

            @Override
            public void onFailure(Call<Res> call, Response<Res> response) {

            }
        });

    }

    /**
     * Fills the read-only profile views from the loaded record and shows the occupation's display
     * name instead of its code.
     */
    void showMemberInfo(Res_member_info info){
        // Only the exact string "MALE" selects the first label; any other value, null included,
        // shows the second.
        int gender = "MALE".equals(info.getGender())?R.string.str_tv_account_content42:R.string.str_tv_account_content43;
        genderView.setText(getString(gender));
        countryView.setText(info.getMemberNationalityName());
        birthdayView.setText(info.getBirthDay());
        addressInput.setText(info.getAddressDetails() + " " + info.getAddressDetails2() );
        // A placeholder label is kept unless an entry in the record's occupation list has the same
        // code as the member's occupation. For example, an occupation code equal to one entry's
        // code shows that entry's display text.
        String jobOc = getString(R.string.str_tv_passport_status1);
        for(CodeType ct:info.getOccupationTypeList()){
            if(ct.getCode().equals(info.getOccupationType())){
                jobOc = ct.getDisplay();
                break;
            }
        }
        occupationInput.setText(jobOc);

    }

    /**
     * Needs memberInfo because the choices come from its occupation list, so taps before the load
     * finishes do nothing.
     */
    void showOccupationDialog(){
        if(memberInfo != null) {
            PopupDialog.show_occupation_list(getKycActivity(), true, memberInfo.getOccupationTypeList(), new IDialogOnItemClickListener() {
                @Override
                public void onItemClick(Intent data) {
                    // The dialog returns the chosen CodeType as the "data" extra; storing it here
                    // is what lets submitKyc pass its required-occupation check.
                    selectedOccupation = (CodeType) data.getSerializableExtra("data");
                    occupationInput.setText(selectedOccupation.getDisplay());
                    occupationEmptyView.setVisibility(View.GONE);
                }
            });
        }

    }

    /**
     * Binds the views. "next" gets its own listener, while both edit icons go through this
     * fragment's onClick, which tells them apart by view id.
     */
    public void initViews(View v) {

        occupationEmptyView = v.findViewById(R.id.occupation_empty);

        genderView = v.findViewById(R.id.gender);
        countryView = v.findViewById(R.id.country);
        birthdayView = v.findViewById(R.id.birthday);
        addressInput = v.findViewById(R.id.address);
        occupationInput = v.findViewById(R.id.occupation);
        addressEditButton = v.findViewById(R.id.address_edit);
        occupationEditButton = v.findViewById(R.id.occupation_edit);
        Button btnNext = v.findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitKyc();
            }
        });
        addressEditButton.setOnClickListener(this);
        addressEditButton.setSelected(false);
        occupationEditButton.setOnClickListener(this);
        occupationEditButton.setSelected(false);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must match the request code passed to startActivityForResult in onClick; results with
        // other codes or a non-OK result are ignored.
        if(requestCode == 54321){
            if (resultCode == Activity.RESULT_OK) {
                addressDetail1 = data.getStringExtra("addressDetail1");
                addressDetail2 = data.getStringExtra("addressDetail2");
                addressInput.setText(addressDetail1 + " " + addressDetail2);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(com.mideto.remittance.R.layout.fragment_kyc_retry, container, false);

        initViews(v);

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The load starts here, before onCreateView, so the request is already under way when the
        // views are bound.
        loadMemberInfo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.address_edit:
                Intent intent = new Intent(getContext(), AddressSearchModifyActivity.class);
                startActivityForResult(intent, 54321);
                break;
            case R.id.occupation_edit:
                showOccupationDialog();
                break;
        }
    }
}
