/*
 * Collects the sign-up phone number and its country. When the view is created, the fragment
 * requests registration info from the server. When the response arrives, the country list is
 * stored and the entry whose code is "KR" becomes the default selection. Tapping the country row
 * opens a picker over that list, and the chosen country refreshes the flag, name and code views.
 * Next hands the calling code and typed number to the hosting SignUpActivity only when the number
 * is non-empty and a country is selected.
 */
package com.mideto.remittance.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.SignUpActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Res_register_info;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnItemClickListener;
import com.mideto.remittance.utils.PopupDialog;
import com.mideto.remittance.view.ClearEditText;

import retrofit2.Call;
import retrofit2.Response;

public class SignUpPhoneFragment extends BaseFragment implements View.OnClickListener  {

    ClearEditText phoneNumberInput;
    TextView countryNameView, callingCodeView, phoneValidView;
    ImageView flagView;
    Button nextButton;
    LinearLayout countryLayout;

    Res_register_info registerInfo;
    Res_register_info.Country selectedCountry;


    /**
     * A plain cast, so attaching this fragment to any activity other than SignUpActivity throws
     * ClassCastException on first use.
     */
    private SignUpActivity getSignUpActivity(){
        return (SignUpActivity)getActivity();
    }

    private void showCountryList() {
        // The country list only exists after the onRegisterInfo response has arrived, so taps
        // before that, or after a failed request, do nothing.
        if (registerInfo == null) {
            return;
        }
        PopupDialog.show_signup_country_list(getSignUpActivity(),R.string.phone_input2, registerInfo.getCountryList(), new IDialogOnItemClickListener() {
            @Override
            public void onItemClick(Intent data) {
                // The picker returns the chosen country as a Serializable extra under "data", and
                // it replaces any earlier choice, including the KR default.
                selectedCountry = (Res_register_info.Country)data.getSerializableExtra("data");
                updateCountryViews();
            }
        });

    }




    public static SignUpPhoneFragment newInstance(Bundle bundle){
        SignUpPhoneFragment fragment = new SignUpPhoneFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The text is tested only with HUtils.isEmptyString. When that reports empty, the warning
     * label is shown and false is returned; otherwise the label is hidden again.
     */
    boolean validatePhoneInput() {
        String _in = phoneNumberInput.getText().toString();
        if( HUtils.isEmptyString(_in) ){
            phoneValidView.setVisibility(View.VISIBLE);
            return false;
        }
        phoneValidView.setVisibility(View.GONE);
        return true;
    }


    void selectKoreaByDefault() {
        // Codes are upper-cased before comparing, so "kr" or "Kr" also match, and the break keeps
        // the first match. If no entry matches, selectedCountry keeps its previous value, which is
        // null on first load, and Next stays inert until the user picks a country.
        for( Res_register_info.Country country : registerInfo.getCountryList() ){
            if("KR".equals(country.getCountryCode().toUpperCase())) {
                selectedCountry = country;
                updateCountryViews();
                break;
            }
        }
    }

    void updateCountryViews() {

        Context ctx = getContext();
        // The flag resource is looked up by the lower-cased code, so "KR" becomes "kr". The code
        // label then shows the country code, a space and the calling code.
        int resid = HUtils.getFlag(ctx, selectedCountry.getCountryCode().toLowerCase());
        countryNameView.setText(selectedCountry.getCountryName());
        callingCodeView.setText(selectedCountry.getCountryCode() + " " + selectedCountry.getCallingCode());
        flagView.setBackgroundResource(resid);
     }

    @Override
    public void onClick(View view) {
        switch( view.getId() ){
            case R.id.ll_country:
                showCountryList();
                break;
            case  R.id.btn_next:
                // validatePhoneInput runs first, so the empty-number warning updates even when no
                // country is selected yet. The first argument passed to onShowPartner is always
                // null here.
                if (validatePhoneInput() && selectedCountry != null) {
                    getSignUpActivity().onShowPartner(null,
                            selectedCountry.getCallingCode(),
                            phoneNumberInput.getText().toString());
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_signup_phone, container, false);

        nextButton = view.findViewById(R.id.btn_next);
        phoneNumberInput = view.findViewById(R.id.phone_no);
        countryNameView = view.findViewById(R.id.country_name);
        callingCodeView = view.findViewById(R.id.calling_code);
        flagView = view.findViewById(R.id.flag);
        countryLayout = view.findViewById(R.id.ll_country);
        phoneValidView = view.findViewById(R.id.phone_valid);
        nextButton.setOnClickListener(this);
        countryLayout.setOnClickListener(this);
        // This runs on every view creation, so a recreated view fetches the info again and resets
        // the selection to the KR default.
        onRegisterInfo();
        return view;
    }

    public void onRegisterInfo() {
        retrofit2.Call<Res_register_info> call = RestClient.getService15(getContext(), getSignUpActivity().getApp()).registerInfo();
        Server.send(getSignUpActivity(), call, new CallbackListener<Res_register_info>() {
            @Override
            public void onFailure(retrofit2.Call<Res_register_info> call, Response<Res_register_info> response) {

            }

            @Override
            public void onResponse(retrofit2.Call<Res_register_info> call, Response<Res_register_info> response) {
                // selectKoreaByDefault reads the country list from this body, so the body is
                // stored first.
                registerInfo = response.body();
                selectKoreaByDefault();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }



}
