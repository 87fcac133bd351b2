/*
 * Collects a prepaid card's number, expiry, birth date and password, checks them, and hands an
 * encrypted recharge request to the hosting activity. initViews reads the Req_recharge and the key
 * from the arguments and wires the views. onClick opens pickers for birth date, expiry month and
 * year. On the next button it runs validateInputs, requires the agreement box, encrypts each field
 * through encryptField under one shared timestamp, and calls attachConfirm. The expiry year is
 * kept in the expireYear field set by showYY, while the other values are read back from the views'
 * text, and the fragment must be hosted by a PrepaidActivity because it casts its activity to that
 * type.
 */
package com.mideto.remittance.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.PrepaidActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.network.model.Req_recharge;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;
import com.mideto.remittance.utils.PopupDialog;
import com.mideto.remittance.view.ClearEditText;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class PrepaidPaymentFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Full expiry year chosen in showYY, e.g. 2031 when 31 is picked; zero means no year has been
     * picked yet, which validateInputs treats as missing.
     */
    int expireYear = 0;

    /**
     * Request object taken from the arguments; onClick fills its encrypted fields and passes this
     * same instance to attachConfirm.
     */
    Req_recharge rechargeRequest;
    EditText cardNo1Edit, cardNo2Edit, cardNo3Edit, cardNo4Edit;
    TextView cardNoEmptyText;
    TextView expireMonthText, expireYearText, expireEmptyText;
    TextView birthdayText, birthdayEmptyText;
    ClearEditText cardPwEdit;
    TextView cardPwEmptyText;

    ImageView alertImage;
    CheckBox agreeCheckBox;
    Button nextButton;

    /**
     * Key passed to HUtils.getAES256Base64 for every encrypted field; read from the "encAkey"
     * argument in initViews.
     */
    String encKey;
    /**
     * Holds the dialog returned by PopupDialog.show_card_info when the alert icon is tapped.
     */
    Dialog cardInfoDialog;

    /**
     * Calls hideSoftInputFromWindow with each editable field's window token, so the keyboard is
     * dismissed whichever field last had focus before the confirm step.
     */
    private void hideKeyboard() {
        InputMethodManager keyboard = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(cardNo1Edit.getWindowToken(), 0);
        keyboard.hideSoftInputFromWindow(cardNo2Edit.getWindowToken(), 0);
        keyboard.hideSoftInputFromWindow(cardNo3Edit.getWindowToken(), 0);
        keyboard.hideSoftInputFromWindow(cardNo4Edit.getWindowToken(), 0);

        keyboard.hideSoftInputFromWindow(cardPwEdit.getWindowToken(), 0);
    }

    /**
     * Appends encDate to value and encrypts the joined text with encKey, e.g. value 1234 and
     * timestamp T give the plaintext 1234 followed by T. Newlines are stripped from the Base64
     * output so each field stays on one line. Any encoding or crypto exception is printed and the
     * method returns an empty string, so callers never see the failure as an exception.
     */
    private String encryptField(String value, String encDate) {

        String field = "";
        try {
            String source = value + encDate;
            field  = HUtils.getAES256Base64(source, encKey);
            field = field.replaceAll("\n", "");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return field;
    }

    private PrepaidActivity getPrepaidActivity() {
        return ((PrepaidActivity) getActivity());
    }

    /**
     * Runs every check even after one fails, so each missing value gets its marker shown in one
     * pass; returns true only when all checks pass. Markers switch between VISIBLE and INVISIBLE,
     * so the layout keeps their space either way.
     */
    private boolean validateInputs() {

        boolean valid = true;

        // The birth date text is only set by the date picker in onClick, so only emptiness is
        // checked here.
        String birthday = birthdayText.getText().toString();
        if (HUtils.isEmptyString(birthday)) {
            birthdayEmptyText.setVisibility(View.VISIBLE);
            valid = false;
        } else {
            birthdayEmptyText.setVisibility(View.INVISIBLE);
        }

        // Only the joined length is checked: the four boxes together must hold exactly 16
        // characters, e.g. four boxes of 4 digits each; any split that sums to 16 also passes.
        String cardNo = cardNo1Edit.getText().toString() + cardNo2Edit.getText().toString() + cardNo3Edit.getText().toString() + cardNo4Edit.getText().toString();
        if (HUtils.isEmptyString(cardNo) || cardNo.length() != 16) {
            cardNoEmptyText.setVisibility(View.VISIBLE);
            valid = false;
        } else {
            cardNoEmptyText.setVisibility(View.INVISIBLE);
        }

        String expireMonth = expireMonthText.getText().toString();
        if (HUtils.isEmptyString(expireMonth)) {
            expireEmptyText.setVisibility(View.VISIBLE);
            valid = false;
        } else {
            expireEmptyText.setVisibility(View.INVISIBLE);
        }

        // Month and year share expireEmptyText. This check runs last and hides the marker only
        // when the month is also set, while valid stays false if either check failed.
        if (expireYear == 0) {
            expireEmptyText.setVisibility(View.VISIBLE);
            valid = false;
        } else if (!HUtils.isEmptyString(expireMonth)) {
            expireEmptyText.setVisibility(View.INVISIBLE);
        }


        // The password is only checked for being non-empty; no length or format rule is applied.
        String cardPw = cardPwEdit.getText().toString();

        if (HUtils.isEmptyString(cardPw)) {
            cardPwEmptyText.setVisibility(View.VISIBLE);
            valid = false;
        } else {
            cardPwEmptyText.setVisibility(View.INVISIBLE);
        }

        return valid;
    }

    /**
     * initViews later reads a serializable "Req_recharge" and an "encAkey" string from these
     * arguments.
     */
    public static PrepaidPaymentFragment newInstance(Bundle args) {
        PrepaidPaymentFragment fragment = new PrepaidPaymentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called from onCreateView; binds every view, registers this fragment as the click handler for
     * the pickers, alert icon and next button, and adds the card-number auto-advance watchers.
     */
    public void initViews(View rootView) {

        rechargeRequest = (Req_recharge) getArguments().getSerializable("Req_recharge");
        encKey = getArguments().getString("encAkey", "");

        cardNo1Edit = (EditText) rootView.findViewById(R.id.card_no1);
        cardNo2Edit = (EditText) rootView.findViewById(R.id.card_no2);
        cardNo3Edit = (EditText) rootView.findViewById(R.id.card_no3);
        cardNo4Edit = (EditText) rootView.findViewById(R.id.card_no4);

        alertImage = (ImageView) rootView.findViewById(R.id.alert);
        cardNoEmptyText = (TextView) rootView.findViewById(R.id.card_no_empty);

        expireMonthText = (TextView) rootView.findViewById(R.id.card_expire_mm);
        expireYearText = (TextView) rootView.findViewById(R.id.card_expire_yy);
        expireEmptyText = (TextView) rootView.findViewById(R.id.card_expire_empty);

        birthdayText = (TextView) rootView.findViewById(R.id.birthday);
        birthdayEmptyText = (TextView) rootView.findViewById(R.id.birthday_empty);
        cardPwEdit = (ClearEditText) rootView.findViewById(R.id.card_pw);
        cardPwEmptyText = (TextView) rootView.findViewById(R.id.card_pw_empty);

        agreeCheckBox = (CheckBox) rootView.findViewById(R.id.agree);
        nextButton = (Button) rootView.findViewById(R.id.btn_next);


        expireMonthText.setOnClickListener(this);
        expireYearText.setOnClickListener(this);
        birthdayText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        alertImage.setOnClickListener(this);

        // Once a box holds 4 or more characters focus moves to the next box, so the number can be
        // typed straight through; the fourth box has no watcher, so focus stays there.
        cardNo1Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (cardNo1Edit.getText().toString().length() >= 4) {
                    cardNo2Edit.requestFocus();
                }
            }
        });

        cardNo2Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (cardNo2Edit.getText().toString().length() >= 4) {
                    cardNo3Edit.requestFocus();
                }
            }
        });

        cardNo3Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (cardNo3Edit.getText().toString().length() >= 4) {
                    cardNo4Edit.requestFocus();
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; any other id falls through with no action.
        switch (view.getId()) {
            case R.id.birthday:
                // Get Current Date
                final Calendar c = Calendar.getInstance();

                // The picker opens at the year, month index and day passed after the listener, not
                // at the current date.
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        getPrepaidActivity(),
                        android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                try {
                                    String mFormat = "";
                                    // monthOfYear is zero-based, hence the +1; month index 2
                                    // becomes "03" and day 7 becomes "07", giving the
                                    // year-month-day text with dashes.
                                    mFormat = String.format(Locale.KOREAN, "%d", year) + "-"
                                            + String.format(Locale.KOREAN, "%02d", monthOfYear + 1) + "-"
                                            + String.format(Locale.KOREAN, "%02d", dayOfMonth);

                                    birthdayText.setText(mFormat);

                                    // Removing the dashes and dropping the first two characters
                                    // turns the text into two-digit year, month and day, the same
                                    // form sent in the request.
                                    HLog.d("KNE", birthdayText.getText().toString().replaceAll("-", "").substring(2));

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }, 1980, 0, 1);

                // Hides the calendar view so only the spinner fields show, and clears the window
                // background behind the dialog.
                datePickerDialog.getDatePicker().setCalendarViewShown(false);
                datePickerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                datePickerDialog.show();
                break;
            case R.id.card_expire_mm:
                showMM();
                break;
            case R.id.card_expire_yy:
                showYY();
                break;
            case R.id.alert:
                cardInfoDialog = PopupDialog.show_card_info(getActivity());
                break;
            case R.id.btn_next:
                // Validation markers are shown first; the request is only built when every field
                // is filled and the agreement box is checked.
                if (!validateInputs()) {
                    break;
                }

                if (!agreeCheckBox.isChecked()) {
                    // Both dialog buttons do nothing, and the return leaves onClick before any
                    // field is encrypted or the request is sent.
                    showDialog("", getActivity().getResources().getString(R.string.payment_noti_2), getString(R.string.str_popup_title_done), "", new IDialogOnClickListener() {
                        @Override
                        public void btn1() {

                        }

                        @Override
                        public void btn2() {

                        }
                    });
                    return;
                }

                // One timestamp is used for every encrypted field and stored as encDate, so all
                // ciphertexts and the request carry the same value.
                String encDate = HUtils.getDateToday("yyyyMMddhhmmss");

                // Besides the user's fields, a fixed literal is encrypted into the aes field with
                // the same timestamp.
                rechargeRequest.setAes(encryptField("acmepay", encDate));
                // Sends the birth date as two-digit year, month and day, e.g. a year 1985
                // contributes "85" followed by the month and day digits.
                rechargeRequest.setBirthDate(encryptField(birthdayText.getText().toString().replaceAll("-", "").substring(2), encDate));
                String cardNo = cardNo1Edit.getText().toString() + cardNo2Edit.getText().toString() + cardNo3Edit.getText().toString() + cardNo4Edit.getText().toString();
                rechargeRequest.setCardNo(encryptField(cardNo, encDate));
                // expireYear is an int, so + concatenates it as four digits before the two-digit
                // month text, e.g. 2031 and "07" give "203107".
                rechargeRequest.setCardExp(encryptField(expireYear + expireMonthText.getText().toString(), encDate));
                rechargeRequest.setCardPassword(encryptField(cardPwEdit.getText().toString(), encDate));
                rechargeRequest.setEncDate(encDate);

                // hide keyboard
                hideKeyboard();

                // The filled request goes to the activity, which takes over the confirm step.
                getPrepaidActivity().attachConfirm(rechargeRequest);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_prepaid_payment, container, false);

        initViews(rootView);

        return rootView;
    }

    /**
     * Offers months 1 to 12 without wrapping; OK writes the value zero-padded, e.g. 3 as "03",
     * into expireMonthText, where validateInputs and the request read the month. Cancel keeps the
     * previous choice.
     */
    public void showMM() {
        final Dialog dialog = new Dialog(getContext());
        dialog.setTitle("NumberPicker");

        dialog.setContentView(R.layout.dialog_number_picker);

        Button btnOk = (Button) dialog.findViewById(R.id.button1);
        Button btnCancel = (Button) dialog.findViewById(R.id.button2);

        final NumberPicker numberPicker = (android.widget.NumberPicker) dialog.findViewById(R.id.numberPicker1);
        numberPicker.setMaxValue(12);
        numberPicker.setMinValue(1);
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setOnValueChangedListener(null);

        // if button is clicked, close the custom dialog
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expireMonthText.setText(String.format(Locale.KOREAN, "%02d", numberPicker.getValue()));
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Offers two-digit years from the current year modulo 100 up to ten more, e.g. 25 to 35 when
     * that value is 25, without wrapping.
     */
    public void showYY() {
        final Dialog dialog = new Dialog(getContext());
        dialog.setTitle("NumberPicker");

        dialog.setContentView(R.layout.dialog_number_picker);

        Button btnOk = (Button) dialog.findViewById(R.id.button1);
        Button btnCancel = (Button) dialog.findViewById(R.id.button2);

        final NumberPicker numberPicker = (android.widget.NumberPicker) dialog.findViewById(R.id.numberPicker1);
        int year = Calendar.getInstance().get(Calendar.YEAR) % 100;
        numberPicker.setMaxValue(year + 10);
        numberPicker.setMinValue(year);
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setOnValueChangedListener(null);

        // if button is clicked, close the custom dialog
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the full year from the current century: the current year rounded down
                // to a multiple of 100 plus the picked value, e.g. 2000 + 31 = 2031. The text view
                // shows only the two picked digits.
                int year = Calendar.getInstance().get(Calendar.YEAR);
                year = year / 100 * 100;
                expireYear = year + numberPicker.getValue();

                expireYearText.setText(String.format(Locale.KOREAN, "%02d", numberPicker.getValue()));
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
