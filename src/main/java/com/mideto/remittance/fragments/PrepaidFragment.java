/*
 * Drives a mobile prepaid recharge form. On view creation it wires the widgets and requests a
 * session from the server. That session supplies the member's own phone number, the charge type
 * list, one amount list per type and the keys sent with the request. The user picks own or other
 * phone, then a charge type, then an amount, and each earlier choice clears the later ones. The
 * next button validates all three and hands a Req_recharge to the hosting PrepaidActivity, while
 * picking from contacts goes through a READ_CONTACTS check, a ContactActivity result and a phone
 * normalization step.
 */
package com.mideto.remittance.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityContactUs;
import com.mideto.remittance.activities.ContactActivity;
import com.mideto.remittance.activities.PrepaidActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_recharge;
import com.mideto.remittance.network.model.Res_request_session;
import com.mideto.remittance.obj.Contact;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;
import com.mideto.remittance.utils.IDialogOnItemClickListener;
import com.mideto.remittance.utils.PopupDialog;
import com.mideto.remittance.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PrepaidFragment extends BaseFragment implements View.OnClickListener{

    TextView myPhone, otherPhone;
    Button nextButton;
    TextView contactButton;
    LinearLayout amountLayout;
    ClearEditText phoneNumber;
    TextView amountView;
    TextView chargeTypeView;
    TextView phoneNumberEmpty;
    TextView amountEmpty;
    TextView chargeTypeEmpty;
    /**
     * Last popup shown. Item callbacks dismiss through this field, so it must hold the dialog that
     * was just opened.
     */
    Dialog dialog;
    /**
     * Selected amount as picked from the list. Null or empty means none chosen, which
     * validateInput reports, while the amount view shows "0" in that case.
     */
    String amount;
    /**
     * Selected charge type from the session's list. It is null until chosen and reset whenever the
     * phone source changes, and its code decides which amount list showAmountList offers.
     */
    Res_request_session.Pair chargeType;
    RelativeLayout gotoContact;
    TextView prepaidInfo, prepaidInfo1, prepaidInfo2;

    /**
     * Read by own-phone mode, both list popups and the next button.
     */
    Res_request_session session;

    public static PrepaidFragment newInstance(Bundle args) {
        PrepaidFragment fragment = new PrepaidFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public PrepaidFragment()
    {
    }


    /**
     * The cast assumes the fragment is hosted by PrepaidActivity; any other host throws
     * ClassCastException on first use.
     */
    private PrepaidActivity getPrepaidActivity(){
        return (PrepaidActivity)getActivity();
    }


    /**
     * A member who is not logged in is sent as member sequence "1". The next button uses the same
     * fallback of 1, so keep the two in step. The session stays null until this response arrives.
     * On failure it stays null: own-phone mode and the charge type list then do nothing, and the
     * amount list and the next button need a charge type, which only the session gives.
     */
    private void requestSession(){
        String memberSeq = getPrepaidActivity().getApp().mBaseUser.getMember_seq();
        if (!getPrepaidActivity().isLogin())
            memberSeq = "1";
        Call<Res_request_session> call = RestClient.getService15(getContext(), getPrepaidActivity().getApp()).onRequestSession(memberSeq);

        Server.send(getPrepaidActivity(), call, new CallbackListener<Res_request_session>() {
            @Override
            public void onResponse(Call<Res_request_session> call, Response<Res_request_session> response) {
                logMessage("KNE", "getPrepaidInfo isSuccessful");
                session = response.body();
                // Logged-in users start in own-phone mode and others in other-phone mode. Since
                // nothing is selected yet, neither early return in selectPhoneSource fires on this
                // first call.
                selectPhoneSource(getPrepaidActivity().isLogin());
                if (!getPrepaidActivity().isLogin()){
                    // Guests cannot switch to own-phone mode later, because the my-phone button is
                    // disabled here.
                    myPhone.setEnabled(false);
                }

            }


            @Override
            public void onFailure(Call<Res_request_session> call, Response<Res_request_session> response) {
            }


        });


    }

    /**
     * Checks all three inputs without stopping at the first failure, so every error marker is
     * shown or hidden in one pass. Returns true only when amount is non-empty, a charge type is
     * chosen and the phone text passes HUtils.phoneNum010Vaild.
     */
    private boolean validateInput(){
        boolean valid = true;
        if (HUtils.isEmptyString(amount)){
            amountEmpty.setVisibility(View.VISIBLE);
            valid = false;
        }
        else  amountEmpty.setVisibility(View.INVISIBLE);
        if (chargeType == null){
            chargeTypeEmpty.setVisibility(View.VISIBLE);
            valid = false;
        }
        else  chargeTypeEmpty.setVisibility(View.INVISIBLE);
        if (!HUtils.phoneNum010Vaild(phoneNumber.getText().toString())){
            phoneNumberEmpty.setVisibility(View.VISIBLE);
            valid = false;
        }
        else  phoneNumberEmpty.setVisibility(View.INVISIBLE);
        return valid;
    }

    public void checkPermission() {
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {

                Intent intent = new Intent(getContext(), ContactActivity.class);
                // Request code 12345 must match the one tested in onActivityResult, where the
                // picked contact comes back.
                startActivityForResult(intent, 12345);
            }


            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                // Denial only shows a toast and leaves the phone field as typed.
                Toast.makeText(getContext(),
                        getString(R.string.str_tst_permission_content1), Toast.LENGTH_SHORT).show();

            }

        };
        // TedPermission shows the rationale before asking and, after a denial, a dialog offering
        // the settings screen; the listener above receives the outcome.
        TedPermission.with(getContext())
                .setPermissionListener(permissionlistener)
                .setRationaleTitle(getString(R.string.str_txt_permission_content2))
                .setRationaleMessage(getString(R.string.str_txt_permission_content3))
                .setRationaleConfirmText(getString(R.string.str_txt_permission_content4))
                .setDeniedTitle(getString(R.string.str_txt_permission_content2))
                .setDeniedMessage(
                        getString(R.string.str_txt_permission_content6))
                .setGotoSettingButtonText(getString(R.string.str_txt_permission_content7))
                .setDeniedCloseButtonText(getString(R.string.str_txt_permission_content8))
                .setPermissions(Manifest.permission.READ_CONTACTS)
                .check();
    }

    public void initViews(View v) {

        amountLayout = v.findViewById(R.id.ll_amount);
        contactButton = v.findViewById(R.id.contact);
        nextButton = v.findViewById(R.id.btn_next);
        myPhone = v.findViewById(R.id.my_phone);
        otherPhone = v.findViewById(R.id.other_phone);
        phoneNumber = v.findViewById(R.id.phone_no);
        phoneNumberEmpty = v.findViewById(R.id.phone_no_empty);
        amountView = v.findViewById(R.id.amount);
        amountEmpty = v.findViewById(R.id.amount_empty);
        chargeTypeView = v.findViewById(R.id.charge_type);
        chargeTypeEmpty = v.findViewById(R.id.charge_type_empty);
        gotoContact = v.findViewById(R.id.goto_contact);
        prepaidInfo = v.findViewById(R.id.prepaid_info);
        prepaidInfo1 = v.findViewById(R.id.prepaid_info1);
        prepaidInfo2 = v.findViewById(R.id.prepaid_info2);

        // Each label takes one line of the resource with its first two characters dropped, and
        // prepaid_info2 is trimmed the same way. prepaid_info therefore needs at least two lines,
        // and each used line needs at least two characters, or the index or substring throws.
        String[] prepaidInfoText = getString(R.string.prepaid_info).split("\n");
        prepaidInfo.setText(prepaidInfoText[0].substring(2));
        prepaidInfo1.setText(prepaidInfoText[1].substring(2));
        prepaidInfo2.setText(getString(R.string.prepaid_info2).substring(2));

        amountLayout.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        amountView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        myPhone.setOnClickListener(this);
        otherPhone.setOnClickListener(this);
        chargeTypeView.setOnClickListener(this);
        gotoContact.setOnClickListener(this);
        amountView.addTextChangedListener(new TextWatcher() {

            private String lastText = "";

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Commas are stripped before HUtils.NumberSetting runs. lastText stops the loop:
                // setText re-enters this method with the formatted text, which then equals
                // lastText and is left alone. Empty text is skipped.
                if(!HUtils.isEmptyString(s.toString()) && !s.toString().equals(lastText)) {
                    String formatted = HUtils.NumberSetting(s.toString().replaceAll(",", ""), false);
                    lastText = formatted;
                    amountView.setText(formatted);
                }
            }
        });

    }

    /**
     * Own phone fills the field from the session, locks it and hides the contact button; other
     * phone clears the field, makes it editable and shows the button. Tapping the source that is
     * already selected returns at once and keeps the form. A real switch clears charge type,
     * amount and all error markers, since they belonged to the previous number.
     */
    void selectPhoneSource(boolean isMyPhone){
        if (isMyPhone){
            if (myPhone.isSelected())
                return;
            // Own-phone mode needs the session and does nothing without it.
            if (session == null)
                return;
            phoneNumber.setEnabled(false);
            // Strips dashes, plus signs and spaces, so "+82 10-1234-5678" becomes "821012345678".
            String phone = session.getMemberPhoneNumber().replaceAll("-", "").replaceAll("\\+", "").replaceAll(" ", "");

            phoneNumber.setText(phone);
            myPhone.setSelected(true);
            otherPhone.setSelected(false);
            contactButton.setVisibility(View.GONE);
        }
        else {
            if (otherPhone.isSelected())
                return;
            phoneNumber.setEnabled(true);
            phoneNumber.setText("");
            myPhone.setSelected(false);
            otherPhone.setSelected(true);
            contactButton.setVisibility(View.VISIBLE);
        }
        setAmount("");
        chargeTypeView.setText("");
        chargeType = null;
        amount = null;
        phoneNumberEmpty.setVisibility(View.INVISIBLE);
        amountEmpty.setVisibility(View.INVISIBLE);
        chargeTypeEmpty.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.btn_next:{
                // session and chargeType are non-null here, because validateInput requires a
                // charge type and one can only be picked from the session's list.
                if (validateInput()){
                    Req_recharge req_recharge = new Req_recharge();
                    req_recharge.setRcgPhoneNumber(phoneNumber.getText().toString().replaceAll("-", ""));
                    req_recharge.setRcgAmount(amount);
                    req_recharge.setRcgType(chargeType.getCode());
                    req_recharge.setEncSession(session.getEncSession());
                    // Guests are sent member sequence 1, matching requestSession. For logged-in
                    // users the stored sequence must parse as an int, or parseInt throws.
                    req_recharge.setMemberSeq(getPrepaidActivity().isLogin()?  Integer.parseInt(getPrepaidActivity().getApp().mBaseUser.getMember_seq()) : 1);
                    // The session's encrypted key travels with the request to the activity, which
                    // carries on with payment.
                    getPrepaidActivity().attachPayment(session.getEncAkey(), req_recharge);
                }
            } break;

            case R.id.amount:
            case R.id.ll_amount:{
                showAmountList();
            } break;

            case R.id.charge_type:{
                // Until the session arrives the charge type popup cannot open.
                if (session == null)
                    break;
                dialog = PopupDialog.show_Pair_list(getActivity(), session.getRcgTypeList(), new IDialogOnItemClickListener() {
                    @Override
                    public void onItemClick(Intent data) {
                        // The popup reports the tapped row as "position", an index into the
                        // session's type list.
                        int position = data.getIntExtra("position", -1);
                        chargeType = session.getRcgTypeList().get(position);
                        chargeTypeView.setText(session.getRcgTypeList().get(position).getName());
                        // A new charge type clears the amount, because amounts come from a list
                        // chosen by type and an earlier pick may not be in the new list.
                        setAmount("");
                        dialog.dismiss();
                    }
                });

            } break;
            case R.id.contact:{
                checkPermission();
            } break;
            case R.id.goto_contact:{
                Intent intent = new Intent(getContext(), ActivityContactUs.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } break;
            case R.id.my_phone:{
                selectPhoneSource(true);
            } break;
            case R.id.other_phone:{
                selectPhoneSource(false);
            } break;
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the contact pick started with request code 12345 is handled; a cancelled pick
        // leaves the field unchanged.
        if (resultCode ==  Activity.RESULT_OK && requestCode == 12345){
            Contact contact = (Contact)data.getSerializableExtra("Contact");
            String phone = contact.getPhone();
            phone = phone.replaceAll("-", "").replaceAll("\\+", "").replaceAll(" ", "");
            // Worked example: "+82 10-1234-5678" is stripped to "821012345678", then the
            // four-character prefix "8210" becomes "010", giving "01012345678". The "82010" form
            // drops five characters instead, and any other number is used exactly as stripped.
            if (phone.startsWith("8210")){
                phone = "010"+phone.substring(4);
            }
            else if (phone.startsWith("82010")){
                phone = "010"+phone.substring(5);
            }
            phoneNumber.setText(phone);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_prepaid, container, false);
        // initViews must run before requestSession, since the response writes into the views it
        // looks up.
        initViews(v);
        requestSession(); //  요청 세션 정보를 받아온다.
        return v;
    }


    /**
     * Requires a charge type; without one it only shows an info dialog whose buttons do nothing.
     */
    private void showAmountList(){
        if (chargeType == null){
            showDialog("", getString(R.string.charge_type_empty), getString(R.string.str_popup_title_done), "", new IDialogOnClickListener() {
                @Override
                public void btn1() {

                }
                @Override
                public void btn2() {

                }

            });
            return;
        }

        ArrayList<String> amountList;
        // Code "L" uses the session's L amount list, and any other code uses the V list.
        if (chargeType.getCode().equals("L"))
            amountList = session.getRcgLAmountList();
        else amountList = session.getRcgVAmountList();

        dialog = PopupDialog.show_string_list(getActivity(), false,  amountList, new IDialogOnItemClickListener() {
            @Override
            public void onItemClick(Intent data) {
                String str = data.getStringExtra("string");
                setAmount(str);
                dialog.dismiss();
            }
        });
    }

    /**
     * Keeps the raw value in amount but shows "0" for an empty one. For example setAmount("")
     * leaves amount "" and the view "0", so the display resets while validateInput still sees no
     * amount.
     */
    private void setAmount(String val){
        amount = val;
        if (HUtils.isEmptyString(val))
            val = "0";
        amountView.setText(val);
    }





}
