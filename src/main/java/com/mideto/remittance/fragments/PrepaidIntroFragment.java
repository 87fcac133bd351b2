/*
 * Lets the user choose between domestic and foreign prepaid. Domestic opens PrepaidActivity
 * directly. Foreign first passes login, ID, photo and remittance PIN checks against a
 * certification status that onResume fetches for logged-in users and stores through
 * HUtils.saveStatus. Once a target screen is chosen it is started and the intro activity finishes.
 */
package com.mideto.remittance.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.DingPrepaidActivity;
import com.mideto.remittance.activities.KYCRetryActivity;
import com.mideto.remittance.activities.PhotoRegisterActivity;
import com.mideto.remittance.activities.PrepaidActivity;
import com.mideto.remittance.activities.PrepaidIntroActivity;
import com.mideto.remittance.activities.RemittancePasswordActivity;
import com.mideto.remittance.activities.ServiceRegisterActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Res_certi_getstatus;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;

import retrofit2.Call;
import retrofit2.Response;

public class PrepaidIntroFragment extends BaseFragment  implements View.OnClickListener{


    TextView domesticPrepaid, foreignPrepaid;

    public static PrepaidIntroFragment newInstance(Bundle args) {
        PrepaidIntroFragment fragment = new PrepaidIntroFragment();
        fragment.setArguments(args);
        return fragment;
    }


    public PrepaidIntroFragment()
    {
    }

    /**
     * The cast assumes the host is PrepaidIntroActivity; any other host throws ClassCastException.
     */
    private PrepaidIntroActivity getPrepaidIntroActivity(){
        return (PrepaidIntroActivity)getActivity();
    }

    /**
     * Latest certification status. It is null until the first fetch responds, and a failed fetch
     * leaves the previous value in place.
     */
    Res_certi_getstatus certiStatus;

    private void fetchCertiStatus() {

        Call<Res_certi_getstatus> call = RestClient.getService15(getContext(), getPrepaidIntroActivity().getApp()).onGetCertiStatus(getPrepaidIntroActivity().getApp().mBaseUser.getMember_seq());

        Server.send(getPrepaidIntroActivity(), call, new CallbackListener<Res_certi_getstatus>() {
            @Override
            public void onResponse(Call<Res_certi_getstatus> call, Response<Res_certi_getstatus> response) {
                logMessage("KNE", "onReqGetStatus isSuccessful");
                Res_certi_getstatus res_getStatus = response.body();
                certiStatus = res_getStatus;
                // The status is kept in this field for the click checks and also stored in the app
                // through HUtils.saveStatus.
                HUtils.saveStatus(getPrepaidIntroActivity().getApp(), certiStatus);
            }

            @Override
            public void onFailure(Call<Res_certi_getstatus> call, Response<Res_certi_getstatus> response) {
            }




        });
    }

    public void initViews(View v) {
        domesticPrepaid = v.findViewById(R.id.domestic_prepaid);
        foreignPrepaid = v.findViewById(R.id.foreign_prepaid);
        domesticPrepaid.setOnClickListener(this);
        foreignPrepaid.setOnClickListener(this);
    }

    /**
     * OK opens RemittancePasswordActivity so the user can set a PIN; cancel just closes the
     * dialog.
     */
    void  showRemittancePasswordDialog() {

        showDialog("", getString(R.string.remittance_pw_popup), getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
            @Override
            public void btn1() {
                Intent intent = new Intent(getContext(), RemittancePasswordActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            @Override
            public void btn2() {
            }

        });

    }

    @Override
    public void onClick(View v) {
        // Stays null whenever a check stops the flow, so nothing is launched at the end.
        Intent intent = null;
        switch (v.getId())
        {
            case R.id.domestic_prepaid:{
                intent = new Intent(getContext(), PrepaidActivity.class);
            } break;

            // Checks run in this order: login, ID registration, photo status, then remittance PIN.
            // The first failing check shows its dialog and returns, so each later check relies on
            // the earlier ones having passed. If certiStatus has not been fetched yet, the fetch is
            // started again and the click does nothing.
            case R.id.foreign_prepaid:{

                if (!getPrepaidIntroActivity().isLogin()) {
                    getPrepaidIntroActivity().showLoginDialog();
                    return;
                }

                // For example, a tap right after resume, before the response, only starts another
                // fetch; the user must tap again.
                if (certiStatus == null) {
                    fetchCertiStatus();
                    return;
                }

                // An empty ID type stops the flow with a dialog whose OK opens
                // ServiceRegisterActivity.
                if (HUtils.isEmptyString(certiStatus.getIdType())) {

                    showDialog("", getString(R.string.main_popup0), getContext().getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                            Intent intent = new Intent(getContext(), ServiceRegisterActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }

                        @Override
                        public void btn2() {
                        }

                    });
                    return;
                }
                else {
                    // ID_PHOTO_ACTIVATION_REQUIRED leads to photo registration.
                    // ID_PHOTO_ACTIVATION_COMPLETE continues only if remind days are above zero.
                    // Any other value shows an info dialog and stops.
                    if ("ID_PHOTO_ACTIVATION_REQUIRED".equals(certiStatus.getIdPhotoStatus())) {
                        showDialog("", getString(R.string.main_popup3), getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                            @Override
                            public void btn1() {
                                Intent intent = new Intent(getContext(), PhotoRegisterActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }

                            @Override
                            public void btn2() {
                            }

                        });
                        return;
                    } else if ("ID_PHOTO_ACTIVATION_COMPLETE".equals(certiStatus.getIdPhotoStatus())) {
                        // A remind day of 0 or -1 shows the retry dialog and stops; 3 falls
                        // through to the PIN check. This dialog passes null as the second button
                        // label.
                        if (certiStatus.getIdPhotoActivateRemindDay() <= 0) {
                            showDialog("", getString(R.string.kyc_popup2), getContext().getString(R.string.kyc_retry), null, new IDialogOnClickListener() {
                                @Override
                                public void btn1() {
                                    Intent intent = new Intent(getContext(), KYCRetryActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }

                                @Override
                                public void btn2() {
                                }

                            });
                            return;
                        }
                    } else {
                        showDialog("", getString(R.string.main_popup4), getString(R.string.str_popup_title_ok), "", new IDialogOnClickListener() {
                            @Override
                            public void btn1() {
                            }

                            @Override
                            public void btn2() {
                            }

                        });
                        return;
                    }
                }
                // Reached only with an ID type set, photo status complete and remind days above
                // zero.
                if (!certiStatus.isSetRemittancePin()){
                    showRemittancePasswordDialog();
                    return;
                }

                intent = new Intent(getContext(), DingPrepaidActivity.class);
            } break;
        }

        // Set only for domestic or after every foreign check has passed, in which case it targets
        // DingPrepaidActivity.
        if (intent != null)
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // Finishing the intro activity means back from the launched screen does not return
            // here.
            getPrepaidIntroActivity().finish();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_prepaid_intro, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume refetches, so status changes made in screens launched from here are seen on
        // return. Guests skip the fetch, and the login check stops them before certiStatus is
        // read.
        if (getPrepaidIntroActivity().isLogin())
            fetchCertiStatus();
    }
}
