/*
 * Collects the first registration step: the user's nationality and identity document. When the
 * view is created it asks the server for registration info. The response assigns identifier-type
 * tags and labels to the radio buttons and resident field. If the response has a nationality code,
 * it preselects the matching country and shows either the resident section (for "KR") or the
 * foreigner section. Otherwise the nationality field becomes clickable and opens a country list.
 * Pressing Next makes isFormValid rebuild the request from the current views, and on success hands
 * the request and registerInfo to the activity for step two.
 */
package com.mideto.remittance.fragments;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ServiceRegisterActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.CodeType;
import com.mideto.remittance.network.model.Req_register_part2;
import com.mideto.remittance.network.model.Res_register_info;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;
import com.mideto.remittance.utils.IDialogOnItemClickListener;
import com.mideto.remittance.utils.PopupDialog;
import com.mideto.remittance.view.ClearEditText;

import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class ServiceRegister1Fragment extends BaseFragment
        implements View.OnClickListener {
    TextView residentIdType;

    ClearEditText residentIdValue;

    TextView nationalityView;

    RadioGroup foreignerGroup;
    RadioButton arcButton;
    RadioButton passportButton;

    TextView dateTypeView;

    TextView idValueTypeView;

    ClearEditText foreignerIdValue;

    TextView dateView;

    LinearLayout residentLayout;
    LinearLayout foreignerLayout;

    LinearLayout idTypeLayout;
    LinearLayout idDetailLayout;

    ImageView idImage;

    Button nextButton;

    /**
     * Server response that holds the country list and identifier types. It stays null until
     * onResponse runs, and it is passed on unchanged to step two.
     */
    Res_register_info registerInfo;
    /**
     * The selected nationality entry. Null means none is chosen, which makes isFormValid fail;
     * resetForm clears it.
     */
    Res_register_info.Country country;

    /**
     * A new object is built on every isFormValid call, so it only reflects the latest check and
     * may be partly filled when that check returned false.
     */
    Req_register_part2 request;

    /**
     * The cast requires the host activity to be a ServiceRegisterActivity; any other host throws
     * ClassCastException.
     */
    private ServiceRegisterActivity getRegisterActivity() {
        return (ServiceRegisterActivity) getActivity();
    }

    public static ServiceRegister1Fragment newInstance(Bundle arguments) {
        ServiceRegister1Fragment fragment = new ServiceRegister1Fragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_service_register1, container, false);

        onRegisterInfo();

        //Views
        foreignerLayout = view.findViewById(R.id.ll_foreigner);
        residentLayout = view.findViewById(R.id.ll_resident);
        foreignerGroup = view.findViewById(R.id.foreigner_radio_group);
        idTypeLayout = view.findViewById(R.id.ll_id_type);
        idDetailLayout = view.findViewById(R.id.ll_id_detail);
        idImage = view.findViewById(R.id.id_img);

        nationalityView = view.findViewById(R.id.nationality);
        dateTypeView = view.findViewById(R.id.date_type);
        idValueTypeView = view.findViewById(R.id.id_value_type);
        residentIdValue = view.findViewById(R.id.resident_id_value);
        foreignerIdValue = view.findViewById(R.id.foreigner_id_value);
        dateView = view.findViewById(R.id.date);

        residentIdType = view.findViewById(R.id.resident_id_type);
        arcButton = view.findViewById(R.id.arc);
        passportButton = view.findViewById(R.id.passport);

        nextButton = view.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        dateView.setOnClickListener(this);

        // Swaps the illustration and the date and number labels between the two document kinds,
        // then reveals the detail section. foreignerGroup.clearCheck() in resetForm also fires
        // this with -1; no case matches then, but the animate call still runs, and resetForm sets
        // idDetailLayout to GONE after clearing.
        foreignerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.arc:
                        idImage.setBackgroundResource(R.drawable.img_arc_front);
                        dateTypeView.setText(R.string.service_register6);
                        idValueTypeView.setText(R.string.service_register4);
                        break;
                    case R.id.passport:
                        idImage.setBackgroundResource(R.drawable.img_passport);
                        dateTypeView.setText(R.string.str_tv_passport_expired_date);
                        idValueTypeView.setText(R.string.str_tv_passport);
                        break;
                }
                HUtils.animateVisible(idDetailLayout, getResources().getInteger(android.R.integer.config_shortAnimTime));
            }
        });
        return view;
    }

    public void onRegisterInfo() {
        // Starts an asynchronous request keyed by the logged-in member's sequence number; the
        // views are filled only when the callback runs.
        Call<Res_register_info> call = RestClient.getService15(getContext(), getRegisterActivity().getApp()).registerInfo(getApps().mBaseUser.getMember_seq());
        Server.send(getRegisterActivity(), call, new CallbackListener<Res_register_info>() {
            @Override
            public void onResponse(Call<Res_register_info> call, Response<Res_register_info> response) {
                registerInfo = response.body();
                // Runs before any section is shown, so the button and field tags that isFormValid
                // copies into the request are in place first.
                applyIdentifierTypes();
                // A nationality supplied by the server is fixed, because no click listener is
                // attached to nationalityView on this path. The country list is only reachable
                // when the code is empty.
                if(!HUtils.isEmptyString(registerInfo.getNationalityCountryCode())) {
                    // This comparison is case-sensitive, while the matching loop below uppercases
                    // the code before comparing.
                    if("KR".equals(registerInfo.getNationalityCountryCode())) {
                        // resetForm hides both sections, so the branch shows the wanted section
                        // only after calling it.
                        resetForm();
                        foreignerLayout.setVisibility(View.GONE);
                        residentLayout.setVisibility(View.VISIBLE);
                    } else {
                        resetForm();
                        residentLayout.setVisibility(View.GONE);
                        foreignerLayout.setVisibility(View.VISIBLE);
                    }
                    // Takes the first list entry whose code equals the uppercased nationality
                    // code. If none matches, country stays null and isFormValid keeps returning
                    // false.
                    for (Res_register_info.Country countryInfo : registerInfo.getCountryList()) {
                        if(registerInfo.getNationalityCountryCode().toUpperCase().equals(countryInfo.getCountryCode())) {
                            country = countryInfo;
                            nationalityView.setText(countryInfo.getCountryName());
                            // Animates only while the section is hidden, so the reveal is not
                            // replayed.
                            if (idTypeLayout.getVisibility() == View.GONE) {
                                HUtils.animateVisible(idTypeLayout, getResources().getInteger(android.R.integer.config_shortAnimTime));
                            }
                            break;
                        }
                    }
                } else {
                    nationalityView.setOnClickListener(ServiceRegister1Fragment.this);
                }
            }

            // Failures are ignored: registerInfo stays null and the form stays in its layout
            // defaults.
            @Override
            public void onFailure(Call<Res_register_info> call, Response<Res_register_info> response) {

            }
        });
    }

    /**
     * Returns false at the first missing input, and true once every required value is copied into
     * a fresh request. For a foreigner who picks passport, fills the date and enters a number, the
     * request gets the passport button's tag as identifier type, the date text as passport expiry
     * date, and the number as idValue.
     */
    boolean isFormValid() {

        // No nationality chosen yet
        if (country == null) {
            return false;
        }
        request = new Req_register_part2();
        request.setNationalityCountryCode(country.getCountryCode());
        // The foreigner path needs a checked document kind, a date and an ID number. The date is
        // stored as the issue date for ARC but as the expiry date for passport.
        if(!"KR".equals(country.getCountryCode())) {
            if (foreignerGroup.getCheckedRadioButtonId() == -1) {
                return false;
            } else {
                switch (foreignerGroup.getCheckedRadioButtonId()) {
                    case R.id.arc:
                        // The tag is the server code set in applyIdentifierTypes. It is null if
                        // the server list had no matching code.
                        request.setIdentifierType((String) arcButton.getTag());
                        if (HUtils.isEmptyString(dateView.getText().toString())) {
                            return false;
                        } else {
                            request.setIdentifierIssueDate(dateView.getText().toString());
                        }
                        break;
                    case R.id.passport:
                        request.setIdentifierType((String) passportButton.getTag());
                        if (HUtils.isEmptyString(dateView.getText().toString())) {
                            return false;
                        } else {
                            request.setPassportExpireDate(dateView.getText().toString());
                        }
                        break;
                }
                if (HUtils.isEmptyString(foreignerIdValue.getText().toString())) {
                    return false;
                } else {
                    request.setIdValue(foreignerIdValue.getText().toString());
                }
            }
        } else {
            // The resident path needs only the ID number; the identifier type comes from the tag
            // on residentIdType.
            if (HUtils.isEmptyString(residentIdValue.getText().toString())) {
                return false;
            } else {
                request.setIdentifierType((String) residentIdType.getTag());
                request.setIdValue(residentIdValue.getText().toString());
            }
        }
        return true;
    }

    /**
     * Clears the selection and all inputs and hides every section. Callers must re-show the
     * section that fits the chosen nationality after calling it.
     */
    void resetForm() {
        country = null;
        residentIdValue.setText("");
        nationalityView.setText("");
        foreignerGroup.clearCheck();
        foreignerIdValue.setText("");
        dateView.setText("");

        residentLayout.setVisibility(View.GONE);
        foreignerLayout.setVisibility(View.GONE);
        idTypeLayout.setVisibility(View.GONE);
        idDetailLayout.setVisibility(View.GONE);
    }

    /**
     * Maps server identifier codes onto the views: each view's tag stores the code that
     * isFormValid later sends. The resident field gets only a tag, with no label. Unknown codes
     * are skipped, and a repeated code overwrites the earlier one.
     */
    void  applyIdentifierTypes() {
        for(CodeType identifierType : registerInfo.getIdentifierTypeList()) {
            switch (identifierType.getCode()) {
                case "NATIONAL_ID":
                    residentIdType.setTag(identifierType.getCode());
                    break;
                case "ALIEN_REGISTRATION":
                    arcButton.setText(identifierType.getDisplay());
                    arcButton.setTag(identifierType.getCode());
                    break;
                case "PASSPORT":
                    passportButton.setText(identifierType.getDisplay());
                    passportButton.setTag(identifierType.getCode());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Requires registerInfo to be loaded, since its country list feeds the dialog.
     */
    void showCountryList() {
        PopupDialog.show_signup_country_list(getRegisterActivity(), R.string.service_register2, registerInfo.getCountryList(), new IDialogOnItemClickListener() {
            @Override
            public void onItemClick(Intent intentData) {
                // Resets before storing the pick, because resetForm nulls country.
                resetForm();
                // The dialog returns the chosen country as a serializable extra under "data".
                country = (Res_register_info.Country) intentData.getSerializableExtra("data");
                nationalityView.setText(country.getCountryName());
                if("KR".equals(country.getCountryCode())) {
                    foreignerLayout.setVisibility(View.GONE);
                    residentLayout.setVisibility(View.VISIBLE);
                } else {
                    residentLayout.setVisibility(View.GONE);
                    foreignerLayout.setVisibility(View.VISIBLE);
                }
                // Reveals the document-type section only when the picked code also appears in
                // registerInfo's list.
                for (Res_register_info.Country countryInfo : registerInfo.getCountryList()) {
                    if(country.getCountryCode().equals(countryInfo.getCountryCode())) {
                        if (idTypeLayout.getVisibility() == View.GONE) {
                            HUtils.animateVisible(idTypeLayout, getResources().getInteger(android.R.integer.config_shortAnimTime));
                        }
                        break;
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Used only by the date case, so the picker opens on today's date.
        Calendar mcurrentDate = Calendar.getInstance();
        switch (v.getId()) {
            case R.id.btn_next:
                if(isFormValid()) {
                    getRegisterActivity().onShowServiceRegister2(request, registerInfo);
                } else {
                    // One generic message is shown whichever field failed; both button callbacks
                    // do nothing.
                    showDialog(null, getString(R.string.service_register1), getString(R.string.str_popup_title_ok), null, new IDialogOnClickListener() {
                        @Override
                        public void btn1() {

                        }

                        @Override
                        public void btn2() {

                        }
                    });
                }
                break;
            case R.id.nationality :
                showCountryList();
                break;
            case R.id.date :
                // The listener writes digits with no separators: the year, then the 1-based month
                // and the day, each padded to two digits. For example, monthOfYear 0 and
                // dayOfMonth 5 append "01" and "05" after the year.
                DatePickerDialog datePicker = new DatePickerDialog(getRegisterActivity(), android.R.style.Theme_Holo_Light_Dialog_MinWidth, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        try {
                            dateView.setText(
                                    String.format(Locale.KOREAN, "%d", year)
                                            + String.format(Locale.KOREAN, "%02d", monthOfYear + 1)
                                            + String.format(Locale.KOREAN, "%02d", dayOfMonth));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, mcurrentDate.get(Calendar.YEAR), mcurrentDate.get(Calendar.MONTH), mcurrentDate.get(Calendar.DAY_OF_MONTH));
                // Hides the calendar so the dialog shows only the date fields.
                datePicker.getDatePicker().setCalendarViewShown(false);
                // A transparent window background lets only the themed dialog content show.
                datePicker.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                datePicker.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
