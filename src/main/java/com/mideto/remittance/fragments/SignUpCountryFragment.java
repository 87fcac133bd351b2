/*
 * First sign-up step: the user chooses a foreigner or resident path and, for foreigners, a
 * nationality. onCreateView wires the views and immediately requests register info from the
 * server. The reply is kept with the "KR" entry removed, so that code can only be reached through
 * the resident option. Tapping nationality opens a country list dialog once the reply has arrived,
 * and the next button resolves a country code and passes it with the register info to
 * SignUpActivity.onShowIntro. Switching between the two options clears any chosen country.
 */
package com.mideto.remittance.fragments;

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

import retrofit2.Call;
import retrofit2.Response;

public class SignUpCountryFragment extends BaseFragment implements View.OnClickListener {

    private SignUpActivity getSignUpActivity() {
        return (SignUpActivity)getActivity();
    }

    Button nextButton;
    LinearLayout nationalityLayout;
    TextView foreignerOption;
    TextView residentOption;
    LinearLayout foreignerLayout;
    ImageView flagImage;
    TextView countryNameText;
    TextView callingCodeText;
    TextView emptyText;

    /**
     * Null until the server reply arrives; showCountryList does nothing before then.
     */
    Res_register_info registerInfo;
    Res_register_info.Country selectedCountry;
    /**
     * Set only by updateCountryCode, just before the value is passed on.
     */
    String countryCode;

    public static SignUpCountryFragment newInstance(Bundle extras){
        SignUpCountryFragment f = new SignUpCountryFragment();
        f.setArguments(extras);
        return f;
    }

    /**
     * Resolves countryCode from the current option and returns false when nothing usable is
     * chosen, that is, no option selected or foreigner with no country picked. Example: resident
     * selected gives "KR" and true, while foreigner without a country gives false and the next
     * click does nothing.
     */
    boolean updateCountryCode() {
        if (foreignerOption.isSelected()) {
            if (selectedCountry != null) {
                countryCode = selectedCountry.getCountryCode();
            } else {
                return false;
            }
        } else if (residentOption.isSelected()) {
            countryCode = "KR";
        } else {
            return false;
        }
        return true;
    }

    /**
     * Clears the picked country, puts the nationality row back to its empty-placeholder look and
     * hides the foreigner section.
     */
    void resetCountrySelection() {
        selectedCountry = null;
        emptyText.setVisibility(View.VISIBLE);
        callingCodeText.setVisibility(View.INVISIBLE);
        flagImage.setVisibility(View.INVISIBLE);
        countryNameText.setVisibility(View.INVISIBLE);
        foreignerLayout.setVisibility(View.GONE);
    }

    void showCountryList() {
        if (registerInfo == null) return;

        // The dialog lists the server's countries after the "KR" entry has been taken out.
        PopupDialog.show_signup_country_list(getSignUpActivity(), R.string.service_register2, registerInfo.getCountryList(), new IDialogOnItemClickListener() {
            @Override
            public void onItemClick(Intent intent) {
                // The picked Country arrives as a serializable extra under "data", and the views
                // below display it.
                selectedCountry = (Res_register_info.Country) intent.getSerializableExtra("data");

                emptyText.setVisibility(View.GONE);
                callingCodeText.setVisibility(View.VISIBLE);
                flagImage.setVisibility(View.VISIBLE);
                countryNameText.setVisibility(View.VISIBLE);

                // The flag lookup uses the lower-case code, while the label shows the upper-case
                // code followed by the calling code.
                int flagImgRes = HUtils.getFlag(getContext(), selectedCountry.getCountryCode().toLowerCase());
                callingCodeText.setText(selectedCountry.getCountryCode().toUpperCase() + " " + selectedCountry.getCallingCode());
                flagImage.setBackgroundResource(flagImgRes);
                countryNameText.setText(selectedCountry.getCountryName());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.foreigner:
                // Tapping the option that is already selected is ignored, so a chosen country is
                // not lost.
                if (!foreignerOption.isSelected()) {
                    resetCountrySelection();
                    foreignerOption.setSelected(true);
                    residentOption.setSelected(false);
                    HUtils.animateVisible(foreignerLayout, getResources().getInteger(android.R.integer.config_shortAnimTime));
                }
                break;
            case R.id.resident:
                if (!residentOption.isSelected()) {
                    resetCountrySelection();
                    foreignerOption.setSelected(false);
                    residentOption.setSelected(true);
                    // Residents never see the nationality row, since their code is fixed.
                    foreignerLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.nationality:
                showCountryList();
                break;
            case R.id.btn_next:
                // An incomplete choice does nothing and shows no message.
                if (updateCountryCode()) {
                    getSignUpActivity().onShowIntro(countryCode, registerInfo);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_signup_country, container, false);

        foreignerOption = (TextView)view.findViewById(R.id.foreigner);
        residentOption = (TextView)view.findViewById(R.id.resident);
        nationalityLayout = (LinearLayout)view.findViewById(R.id.nationality);
        foreignerLayout = (LinearLayout)view.findViewById(R.id.ll_foreigner);
        nextButton = (Button)view.findViewById(R.id.btn_next);

        emptyText = (TextView)view.findViewById(R.id.empty);
        countryNameText = (TextView)view.findViewById(R.id.country_name);
        callingCodeText = (TextView)view.findViewById(R.id.calling_code);
        flagImage = (ImageView) view.findViewById(R.id.flag);

        foreignerOption.setOnClickListener(this);
        residentOption.setOnClickListener(this);
        nationalityLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        onRegisterInfo();

        return view;
    }

    /**
     * 국적정보 요청
     */
    public void onRegisterInfo() {
        // The request carries the member sequence of the current base user held by the app object.
        Call<Res_register_info> call =
                RestClient.getService15(getContext(), getSignUpActivity().getApp()).registerInfo(
                        getApps().mBaseUser.getMember_seq()
                );
        Server.send(getSignUpActivity(), call, new CallbackListener<Res_register_info>() {
            @Override
            public void onResponse(Call<Res_register_info> call, Response<Res_register_info> response) {
                registerInfo = response.body();
                // Removes only the first "KR" entry. Breaking right after the removal ends the
                // loop before the iterator moves over the changed list.
                for (Res_register_info.Country country : registerInfo.getCountryList()) {
                    if ("KR".equals(country.getCountryCode())) {
                        registerInfo.getCountryList().remove(country);
                        break;
                    }
                }
            }

            @Override
            public void onFailure(Call<Res_register_info> call, Response<Res_register_info> response) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
