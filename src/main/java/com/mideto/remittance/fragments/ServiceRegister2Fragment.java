/*
 * Collects the second registration step: first, middle and last name, birth date and gender. These
 * are written into the request that step one placed in the arguments under "Req_register_part2".
 * The form reveals itself in stages: the birth row appears once first and last names are
 * non-empty, and the gender row appears after a birth date is picked. Next validates, copies the
 * values into that same request object, and passes it to the activity for step three. The
 * middle-name row is hidden for "KR" nationality.
 */
package com.mideto.remittance.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ServiceRegisterActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.network.model.Req_register_part2;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;
import com.mideto.remittance.view.ClearEditText;

import java.util.Calendar;
import java.util.Locale;

public class ServiceRegister2Fragment extends BaseFragment
        implements View.OnClickListener {

    TextView birthView;

    ClearEditText firstName;
    ClearEditText middleName;
    ClearEditText lastName;

    LinearLayout birthLayout;
    LinearLayout genderLayout;

    LinearLayout backgroundLayout;
    LinearLayout middleTitleLayout;

    Button nextButton;

    RadioGroup genderGroup;

    /**
     * One watcher is shared by the first and last name fields, and it checks both fields on every
     * change.
     */
    TextWatcher nameWatcher;
    Req_register_part2 request;

    /**
     * Hides the soft keyboard from each name field's window; called when the background is tapped.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(firstName.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(middleName.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(lastName.getWindowToken(), 0);
    }

    private ServiceRegisterActivity getRegisterActivity() {
        return (ServiceRegisterActivity) getActivity();
    }

    public static ServiceRegister2Fragment newInstance(Bundle arguments) {
        ServiceRegister2Fragment fragment = new ServiceRegister2Fragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_service_register2, container, false);

        //Views
        firstName = view.findViewById(R.id.first);
        middleName = view.findViewById(R.id.middle);
        lastName = view.findViewById(R.id.last);
        birthView = view.findViewById(R.id.birth);
        genderGroup = view.findViewById(R.id.gender_radio_group);

        genderLayout = view.findViewById(R.id.ll_gender);
        birthLayout = view.findViewById(R.id.ll_birth);

        backgroundLayout = view.findViewById(R.id.background);
        middleTitleLayout = view.findViewById(R.id.middle_title);

        // Each name field gets the input filters that HUtils builds with an argument of 30.
        firstName.setFilters(HUtils.filter_enSpecialLanguage(30));
        middleName.setFilters(HUtils.filter_enSpecialLanguage(30));
        lastName.setFilters(HUtils.filter_enSpecialLanguage(30));

        nextButton = view.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        birthView.setOnClickListener(this);
        backgroundLayout.setOnClickListener(this);

        // The request must be present in the arguments with a non-null nationality code, or the
        // uppercase call below throws.
        request = (Req_register_part2)getArguments().getSerializable("Req_register_part2");

        nameWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The birth row is only ever revealed here; clearing a name later does not hide it
                // again.
                if(firstName.getText().toString().length() > 0
                && lastName.getText().toString().length() > 0) {
                    if (birthLayout.getVisibility() == View.GONE) {
                        HUtils.animateVisible(birthLayout, getResources().getInteger(android.R.integer.config_shortAnimTime));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        };
        firstName.addTextChangedListener(nameWatcher);
        lastName.addTextChangedListener(nameWatcher);

        // The code is uppercased before comparing, so "kr" also hides the middle-name row.
        if("KR".equals(request.getNationalityCountryCode().toUpperCase())) {
            middleTitleLayout.setVisibility(View.GONE);
            middleName.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Blanks the five fields first, so a failed check cannot leave values from an earlier attempt
     * in the shared request. The middle name is optional and stays "" when empty.
     */
    boolean isFormValid() {
        request.setFirstName("");
        request.setMiddleName("");
        request.setLastName("");
        request.setBirthDay("");
        request.setGender("");

        if(HUtils.isEmptyString(firstName.getText().toString())) {
            return false;
        } else {
            request.setFirstName(firstName.getText().toString());
        }
        if(!HUtils.isEmptyString(middleName.getText().toString())) {
            request.setMiddleName(middleName.getText().toString());
        }
        if(HUtils.isEmptyString(lastName.getText().toString())) {
            return false;
        } else {
            request.setLastName(lastName.getText().toString());
        }
        if(HUtils.isEmptyString(birthView.getText().toString())) {
            return false;
        } else {
            request.setBirthDay(birthView.getText().toString());
        }
        // A gender must be checked; male is sent as "1" and female as "2".
        if(genderGroup.getCheckedRadioButtonId() == -1) {
            return false;
        } else {
            switch (genderGroup.getCheckedRadioButtonId()) {
                case R.id.male:
                    request.setGender("1");
                    break;
                case R.id.female:
                    request.setGender("2");
                    break;
            }
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        Calendar mcurrentDate = Calendar.getInstance();
        switch (v.getId()) {
            case R.id.btn_next:
                if(isFormValid()) {
                    getRegisterActivity().onShowServiceRegister3(request);
                } else {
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
            case R.id.birth :
                // The picker opens on year 2000, month index 0, day 1, and formats the result the
                // same way as step one: year followed by two-digit month and day.
                DatePickerDialog datePicker = new DatePickerDialog(getRegisterActivity(), android.R.style.Theme_Holo_Light_Dialog_MinWidth, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        try {
                            birthView.setText(
                                    String.format(Locale.KOREAN, "%d", year)
                                            + String.format(Locale.KOREAN, "%02d", monthOfYear + 1)
                                            + String.format(Locale.KOREAN, "%02d", dayOfMonth));
                            // Reveals the gender row on every date set, not only the first.
                            HUtils.animateVisible(genderLayout, getResources().getInteger(android.R.integer.config_shortAnimTime));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 2000, 0, 1);
                datePicker.getDatePicker().setCalendarViewShown(false);
                datePicker.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                datePicker.show();
                break;
            // Tapping the background dismisses the keyboard.
            case R.id.background :
                hideKeyboard();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
