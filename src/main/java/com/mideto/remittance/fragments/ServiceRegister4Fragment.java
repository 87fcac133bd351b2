/*
 * Collects a postal address as one step of registration. Tapping the search label or the address
 * text opens AddressSearchActivity for a result, and onActivityResult stores the returned Address
 * and displays it. The next button validates the input, then hands the English road address and
 * the typed details to the hosting activity. The "isForeigner" argument read in onCreateView
 * decides whether the address is optional, and for foreigners a text watcher also swaps the next
 * button's label depending on whether an address is shown. selectedAddress is the state shared by
 * the result callback, validation and submission.
 */
package com.mideto.remittance.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.AddressSearchActivity;
import com.mideto.remittance.activities.AddressSearchModifyActivity;
import com.mideto.remittance.activities.ServiceRegisterActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.network.model.Address;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;
import com.mideto.remittance.view.ClearEditText;

import java.io.Serializable;

/**
 * 주소 입력
 */

public class ServiceRegister4Fragment extends BaseFragment implements View.OnClickListener {

    TextView searchText;
    TextView addressText;
    ClearEditText addressDetailsInput;

    Button nextButton;
    TextView optionText;

    /**
     * Null until a search returns RESULT_OK. Its null state lets foreigners skip the address step
     * and blocks everyone else.
     */
    Address selectedAddress;
    LinearLayout detailLayout;
    /**
     * Copied from the "isForeigner" argument in onCreateView, so it stays false until the view is
     * created.
     */
    boolean foreigner;

    public static ServiceRegister4Fragment newInstance(Bundle extras){
        ServiceRegister4Fragment f = new ServiceRegister4Fragment();
        f.setArguments(extras);
        return f;
    }

    /**
     * Returns whether the step may proceed. Foreigners pass with no address at all, but once they
     * have picked one the detail field must be non-empty; everyone else needs both an address and
     * details. Example: a foreigner with no address and empty details gets true, while a foreigner
     * with an address and empty details gets false.
     */
    boolean isInputValid() {
        if (foreigner) { // 외국인은 주소 검색 옵션
            if (selectedAddress != null) {
                if (HUtils.isEmptyString(addressDetailsInput.getText().toString())) { // 주소 검색 시, 상세 주소 필수
                    return false;
                }
            }
        } else {
            if (selectedAddress == null) {
                return false;
            } else {
                if (HUtils.isEmptyString(addressDetailsInput.getText().toString())) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // The request code must match the one passed to startActivityForResult in onClick. A
        // cancelled search leaves the previous selection untouched.
        if (requestCode == 54321
                && resultCode == Activity.RESULT_OK) {
            Serializable seliaziable = data.getSerializableExtra("Address");
            selectedAddress = (Address) seliaziable;
            // Replaces the search label and reveals the detail section only after a successful
            // pick.
            searchText.setText(R.string.service_register11);
            HUtils.animateVisible(detailLayout, getResources().getInteger(android.R.integer.config_shortAnimTime));
            // The user's chosen address type decides which form is displayed: "R" shows the road
            // address and anything else shows the jibun address. startMain sends the English road
            // address regardless of this choice.
            if("R".equals(selectedAddress.getUserSelectedType())) {
                addressText.setText(selectedAddress.getRoadAddress());
            } else {
                addressText.setText(selectedAddress.getJibunAddress());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                if(isInputValid()) {
                    startMain();
                } else {
                    // Both dialog buttons do nothing, so the dialog only informs and the user
                    // stays on this step.
                    showDialog(null, getString(R.string.service_register1), getString(R.string.str_popup_title_ok), null, new IDialogOnClickListener() {
                        @Override
                        public void btn1() {}
                        @Override
                        public void btn2() {}
                    });
                }
                break;
            // Both the search label and the displayed address reopen the search, so a picked
            // address can be replaced.
            case R.id.search:
            case R.id.province:
                startActivityForResult(new Intent(getContext(), AddressSearchActivity.class), 54321);
                break;
        }
    }

    /**
     * Only reached after isInputValid passes. With no address, which only foreigners can reach,
     * registration is called with two nulls. Otherwise the English road address plus the detail
     * text goes to ServiceRegisterActivity.serviceRegister, or to searchAddress when any other
     * activity hosts the fragment.
     */
    void startMain() {
        if (selectedAddress == null) {
            if(getActivity() instanceof ServiceRegisterActivity) {
                ((ServiceRegisterActivity)getActivity()).serviceRegister(null, null);
            }
        } else {
            if(getActivity() instanceof ServiceRegisterActivity) {
                ((ServiceRegisterActivity)getActivity()).serviceRegister(selectedAddress.getRoadAddressEnglish(), addressDetailsInput.getText().toString());
            } else {
                ((AddressSearchModifyActivity)getActivity()).searchAddress(selectedAddress.getRoadAddressEnglish(), addressDetailsInput.getText().toString());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_register4, container, false);
        searchText = (TextView)view.findViewById(R.id.search);
        addressText = (TextView)view.findViewById(R.id.province);
        addressDetailsInput = (ClearEditText)view.findViewById(R.id.addressDetails);
        detailLayout = (LinearLayout)view.findViewById(R.id.ll_detail);
        optionText = (TextView)view.findViewById(R.id.option);
        nextButton = (Button) view.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        searchText.setOnClickListener(this);
        addressText.setOnClickListener(this);

        // Reads the flag from the arguments bundle supplied through newInstance.
        foreigner = getArguments().getBoolean("isForeigner");
        if (foreigner) {
            optionText.setVisibility(View.VISIBLE);
            nextButton.setText(R.string.photo_register_complete6);
        }

        // Watches the displayed address text; for non-foreigners it does nothing.
        addressText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (foreigner) {
                    // A non-empty text that differs from the placeholder string means an address
                    // is shown, so the button reads "done". Otherwise the button returns to the
                    // label set at creation, and it is rewritten only when it differs.
                    if (addressText.getText().toString().length() > 0 && !addressText.getText().toString().equals(getString(R.string.str_btn_signup_authentication_content18))) {
                        nextButton.setText(R.string.str_popup_title_done);
                    } else {
                        if (!nextButton.getText().toString().equals(getString(R.string.photo_register_complete6))) {
                            nextButton.setText(R.string.photo_register_complete6);
                        }
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
