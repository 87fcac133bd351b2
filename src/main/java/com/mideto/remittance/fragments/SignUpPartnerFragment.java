/*
 * Collects an optional partner or referrer code for the last sign-up step and passes it to
 * SignUpActivity.onReqCreateUser. The code can be typed in or taken from a contact. A contact is
 * picked only after the contacts permission is granted, through ContactActivity and
 * onActivityResult. The code can also be filled in automatically: when no referrerUid argument is
 * given, a background thread reads the device's public IP, referrerHandler hashes it on its own
 * thread, and a tracking request returns a partner code that is saved to preferences and copied
 * into the field. When register info was not passed in, onCreateView also fetches it and loads its
 * image.
 */
package com.mideto.remittance.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.ContactActivity;
import com.mideto.remittance.activities.SignUpActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_tracking;
import com.mideto.remittance.network.model.Res_register_info;
import com.mideto.remittance.network.model.Res_tracking;
import com.mideto.remittance.obj.Contact;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import retrofit2.Call;
import retrofit2.Response;

public class SignUpPartnerFragment extends BaseFragment implements View.OnClickListener {

    EditText partnerCodeEditText;
    LinearLayout contactLayout;

    Button nextButton;
    ImageView imageView;

    /**
     * referrerUid, phoneNumber and registerInfo are read from the fragment arguments in
     * onCreateView; phoneNumber is sent with the tracking request.
     */
    String referrerUid;
    String phoneNumber;
    Res_register_info registerInfo;

    private SignUpActivity activity() {
        return (SignUpActivity) getActivity();
    }

    public static SignUpPartnerFragment newInstance(Bundle bundle) {

        SignUpPartnerFragment fragment = new SignUpPartnerFragment();
        fragment.setArguments(bundle);

        return fragment;
    }


    /**
     * Asks for READ_CONTACTS with rationale and denied dialogs. ContactActivity is opened only
     * when the permission is granted, using request code 12345, which onActivityResult checks. A
     * denial shows a toast and leaves the field unchanged.
     */
    public void checkPermission() {

        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                Intent intent = new Intent(getContext(), ContactActivity.class);
                startActivityForResult(intent, 12345);
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                Toast.makeText(getContext(), getString(R.string.str_tst_permission_content1), Toast.LENGTH_SHORT).show();
            }
        };
        TedPermission.with(getContext())
                .setPermissionListener(permissionListener)
                .setRationaleTitle(getString(R.string.str_txt_permission_content2))
                .setRationaleMessage(getString(R.string.str_txt_permission_content3))
                .setRationaleConfirmText(getString(R.string.str_txt_permission_content4))
                .setDeniedTitle(getString(R.string.str_txt_permission_content2))
                .setDeniedMessage(getString(R.string.str_txt_permission_content6))
                .setGotoSettingButtonText(getString(R.string.str_txt_permission_content7))
                .setDeniedCloseButtonText(getString(R.string.str_txt_permission_content8))
                .setPermissions(Manifest.permission.READ_CONTACTS)
                .check();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only a successful result for the contact request is used. Dashes, plus signs and spaces
        // are stripped from the contact's phone, so "+1 555-0100" becomes "15550100" before it
        // goes into the field.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 12345) {
                Contact contact = (Contact) data.getSerializableExtra("Contact");
                String phoneNumber = contact.getPhone().replaceAll("-", "");
                phoneNumber = phoneNumber.replaceAll("\\+", "");
                phoneNumber = phoneNumber.replaceAll(" ", "");

                partnerCodeEditText.setText(phoneNumber);
            }
        }
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.contact:

                checkPermission();
                break;

            case R.id.btn_next:

                // The field's text goes to the activity as it is, even when empty.
                activity().onReqCreateUser(partnerCodeEditText.getText().toString());
                break;

        }


    }

    public SignUpPartnerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        View view = inflater.inflate(R.layout.fragment_signup_partner, container, false);

        nextButton = (Button) view.findViewById(R.id.btn_next);
        partnerCodeEditText = (EditText) view.findViewById(R.id.partner_code);
        contactLayout = (LinearLayout) view.findViewById(R.id.contact);
        imageView = (ImageView) view.findViewById(R.id.img);

        nextButton.setOnClickListener(this);
        contactLayout.setOnClickListener(this);

        partnerCodeEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Switches the next button between two labels. Any text other than the
                // str_btn_signup_authentication_content18 string itself selects that string; empty
                // text, or text equal to it, selects photo_register_complete6.
                if (partnerCodeEditText.getText().toString().length() > 0 && !partnerCodeEditText.getText().toString().equals(getString(R.string.str_btn_signup_authentication_content18))) {
                    nextButton.setText(R.string.str_btn_signup_authentication_content18);
                } else {
                    // Returns early so a label that is already shown is not set again.
                    if (nextButton.getText().toString().equals(getString(R.string.photo_register_complete6))) {
                        return;
                    }
                    nextButton.setText(R.string.photo_register_complete6);
                }
            }
        });

        // Arguments are read with no null check, so the fragment has to be created through
        // newInstance with a bundle.
        referrerUid = getArguments().getString("referrerUid");
        phoneNumber = getArguments().getString("phoneNumber");
        registerInfo = (Res_register_info) getArguments().getSerializable("Res_register_info");

        // Register info is fetched only when the caller did not pass it in.
        if (registerInfo == null) {
            onRegisterInfo();
        }
        // With no referrer given, it is looked up from a hash of the IP. The loading animation
        // shown here is hidden by the tracking callbacks or by the thread's error paths.
        if (HUtils.isEmptyString(referrerUid)) {
            HLog.d("DeepLink", "make hash");
            HUtils.ShowLoadingAnimation(activity());

            // Looks up the public IP so the referrer can be matched by its hash
            new Thread() {
                // Network access runs off the main thread. Results return through referrerHandler,
                // whose no-argument Handler constructor bound it to the looper of the thread that
                // created the fragment.
                public void run() {

                    try {
                        // The "\\A" delimiter makes next() return the whole response body as one
                        // token. On any failure the error is logged and the loading animation is
                        // hidden on the main thread.
                        String ip = new Scanner(new URL(System.getProperty("mideto.ip.url", "https://api.ipify.org")).openStream(), "UTF-8").useDelimiter("\\A").next();
                        HLog.d("referrer", "My current IP address is " + ip);
                        // The raw response body travels as msg.obj to handleMessage.
                        Message msg = referrerHandler.obtainMessage();
                        msg.obj = ip;
                        referrerHandler.sendMessage(msg);
                    } catch (IOException e) {
                        HLog.d("referrer", "REFERRER " + e.getMessage());
                        referrerHandler.post(HUtils::HideLoadingAnimation);

                    } catch (Exception e) {

                        HLog.d("referrer", "REFERRER " + e.getMessage());
                        referrerHandler.post(HUtils::HideLoadingAnimation);

                    }

                }
            }.start();

        } else {
            // A passed referrerUid fills the field directly, and no IP lookup or tracking call is
            // made.
            partnerCodeEditText.setText(referrerUid);

        }

        return view;
    }


    Handler referrerHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                String ip = (String) msg.obj;
                // trim removes trailing newlines or spaces from the response body, which would
                // otherwise change the hash.
                ip = ip.trim();
                HLog.d("referrer", "ACTION_PACKAGE_FIRST_LAUNCH ip = " + ip);
                HLog.d("referrer", "ACTION_PACKAGE_FIRST_LAUNCH hash = Android:" + ip);
                HLog.d("referrer", "ACTION_PACKAGE_FIRST_LAUNCH hash = " + HUtils.sha256("Android:" + ip));
                String hash = HUtils.sha256("Android:" + ip);
                if (HUtils.isEmptyString(hash))
                    return;

                // The tracking request carries the hash, the device uuid and the phone number from
                // the arguments.
                Req_tracking req = new Req_tracking();
                req.setHash(hash);
                req.setUuid(activity().getApp().mBaseUserDevice.getUuid());
                req.setPhoneNumber(phoneNumber);
                HLog.d("referrer", "ACTION_PACKAGE_FIRST_LAUNCH Uuid " + activity().getApp().mBaseUserDevice.getUuid());

                Call<Res_tracking> call = RestClient.getService15(getContext(), activity().getApp()).tracking(req);
                // Both callbacks hide the loading animation shown in onCreateView.
                Server.sendNoPopup(activity(), call, new CallbackListener<Res_tracking>() {
                    @Override
                    public void onResponse(Call<Res_tracking> call, Response<Res_tracking> response) {
                        HUtils.HideLoadingAnimation();
                        Res_tracking res = response.body();
                        if (res != null) {
                            HLog.d("referrer", "ACTION_PACKAGE_FIRST_LAUNCH REFERRER " + res.getPartnerCode());
                            HLog.d("referrer", "ACTION_PACKAGE_FIRST_LAUNCH REFERRER_DATE " + HUtils.getClientTime());
                            // The returned partner code and the client time are stored under
                            // "referrer" and "referrer_date". The field is then filled from the
                            // stored value, so an empty code leaves it as it was.
                            HUtils.setStringPreferences(getContext(), "referrer", res.getPartnerCode());
                            HUtils.setStringPreferences(getContext(), "referrer_date", HUtils.getClientTime());
                            if (!HUtils.isEmptyString(HUtils.getStringPreferences(getContext(), "referrer"))) {

                                partnerCodeEditText.setText(HUtils.getStringPreferences(getContext(), "referrer"));

                                // When the code equals "thepay", ignoring case, the field is
                                // disabled so the code cannot be changed.
                                if ("thepay".equals(partnerCodeEditText.getText().toString().toLowerCase()))
                                    partnerCodeEditText.setEnabled(false);
                            }

                        }

                    }

                    @Override
                    public void onFailure(Call<Res_tracking> call, Response<Res_tracking> response) {
                        HUtils.HideLoadingAnimation();

                    }
                });
            } catch (Exception e) {
                // Any exception thrown while reading the message or building and sending the
                // request is only logged.
                HLog.d("referrer", e.toString());
            }
        }
    };


    /**
     * Fetches register info and loads its image URL into the image view. The signature built from
     * the current time gives each load a new cache key, so Glide does not reuse a cached copy.
     */
    public void onRegisterInfo() {

        Call<Res_register_info> call = RestClient.getService15(getContext(), activity().getApp()).registerInfo();
        Server.send(activity(), call, new CallbackListener<Res_register_info>() {
            @Override
            public void onResponse(Call<Res_register_info> call, Response<Res_register_info> response) {
                registerInfo = response.body();
                Glide.with(getContext())
                        .load(registerInfo.getImgUrl())
                        .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                        .into(imageView);

            }

            // On failure the image view is left as it is.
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
