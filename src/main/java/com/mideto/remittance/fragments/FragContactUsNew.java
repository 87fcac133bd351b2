/*
 * Builds the customer-support contact screen: it fetches the support list from the server as soon
 * as the view is created and adds one item view per entry under the header. Each entry's optional
 * fields become empty strings and a flag drawable before being passed to ContactUsItemRenew. The
 * loading animation is shown before the request and hidden in both callbacks. Tapping the FAQ row
 * opens the FAQ screen and closes the hosting contact activity.
 */
package com.mideto.remittance.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityContactUs;
import com.mideto.remittance.activities.ActivityFAQ;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Res_contact_us;
import com.mideto.remittance.obj.ContactUsItemRenew;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;

import retrofit2.Call;
import retrofit2.Response;

public class FragContactUsNew extends BaseFragment implements View.OnClickListener {

    /**
     * Container for the item views; each response entry becomes one child of it, in list order.
     */
    LinearLayout headerLayout;
    LinearLayout faqLayout;
    /**
     * Holds the last response body; it stays null until a successful response arrives, and it can
     * still be null if the body is empty.
     */
    public Res_contact_us mres_contact_us;

    public static FragContactUsNew newInstance(Bundle bundle) {
        FragContactUsNew fragment = new FragContactUsNew();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Casts the host, so this fragment assumes ActivityContactUs; any other host throws
     * ClassCastException.
     */
    private ActivityContactUs getPActivity() {
        return (ActivityContactUs) getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_contact_us_renew, container, false);
        initView(rootView);
        // The request starts on every view creation, and each result is drawn into that freshly
        // inflated layout, so re-created views do not repeat items.
        onGetCsInfo();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        HLog.d("yck", "onStart");
        getPActivity().fragmentEventTracking(getPActivity(), this);
    }

    private void initView(View rootView){
        headerLayout = rootView.findViewById(R.id.ll_header);
        faqLayout = rootView.findViewById(R.id.ll_faq);
        faqLayout.setOnClickListener(this);
    }

    /**
     * Each call appends a new item at the end of headerLayout, so the screen order follows the
     * order of the calls.
     */
    private void addContactItem(Drawable img_country_flag, String text_country_name, String txt_cs_number, String text_kakao_id, String kakao_link, String imo_id, String weekdaytime, String weekendtime) {
        ContactUsItemRenew contactUsItem = new ContactUsItemRenew(getActivity());
        contactUsItem.setUxNew(img_country_flag, text_country_name, txt_cs_number, text_kakao_id, kakao_link, imo_id, weekdaytime, weekendtime);
        headerLayout.addView(contactUsItem);
    }

    /**
     * Every text field is replaced with an empty string when missing, so the item view never
     * receives null text; only the flag can be null. The messenger label and link come from
     * whichever link is present. With neither link set, both stay empty.
     */
    private void addCsInfoItem(Res_contact_us.cs_informations cs_information){
        String kakao_id = "";
        String link = "";
        if(!HUtils.isEmptyString(cs_information.getKakaoLink())){
            kakao_id = "KAKAO";
            link = cs_information.getKakaoLink();
        }

        // a Facebook link takes precedence over a Kakao link
        if(!HUtils.isEmptyString(cs_information.getFacebookLink())){
            kakao_id = "FACEBOOK";
            link = cs_information.getFacebookLink();
        }

        String number = "";
        if(!HUtils.isEmptyString(cs_information.getCsNumber())){
            number = cs_information.getCsNumber();
        }

        String imo_link = "";
        if(!HUtils.isEmptyString(cs_information.getImoLink())){
            imo_link = cs_information.getImoLink();
        }

        String weekdaytime = "";
        if(!HUtils.isEmptyString(cs_information.getCsWeekdayTime())){
            weekdaytime = cs_information.getCsWeekdayTime();
        }

        String weekendtime = "";
        if(!HUtils.isEmptyString(cs_information.getCsWeekendTime())){
            weekendtime = cs_information.getCsWeekendTime();
        }

        Drawable img_country_flag = null;
        if(!HUtils.isEmptyString(cs_information.getCountryCode())) {
            // The flag is looked up only when a country code is present; otherwise a null drawable
            // is passed on.
            int flag_image = HUtils.getFlag(getContext(), cs_information.getCountryCode());
            img_country_flag = getResources().getDrawable(flag_image);
        }

        String text_country_name ="";
        if(!HUtils.isEmptyString(cs_information.getCountryName())){
            text_country_name = cs_information.getCountryName();
        }

        addContactItem(img_country_flag, text_country_name, number, kakao_id,link,imo_link, weekdaytime, weekendtime);
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent();

        // Only the FAQ row is handled; clicks from any other view id do nothing.
        switch (v.getId()) {
            case R.id.ll_faq:
                intent = new Intent(getActivity(), ActivityFAQ.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                // Finishing the contact activity keeps it out of the back stack under the FAQ
                // screen.
                getActivity().finish();
                break;
        }
    }

    /**
     * A null response or an empty list only logs and adds nothing, leaving just the header and FAQ
     * row.
     */
    private void showCsInfoList(){
        if(mres_contact_us != null) {
            if((mres_contact_us.getCsInfoList() != null) && (mres_contact_us.getCsInfoList().size() > 0)) {
                for(int i = 0; i < mres_contact_us.getCsInfoList().size(); i++) {
                    addCsInfoItem(mres_contact_us.getCsInfoList().get(i));
                }
            } else {
                logMessage("yck", "고객센터 getCsinfo Nodata");
            }
        }
    }

    /**
     * Shows the loading animation, then sends the request through Server.send; the listener below
     * is the only place results arrive.
     */
    public void onGetCsInfo() {
        HUtils.ShowLoadingAnimation(getActivity());
        Call<Res_contact_us> call15 = RestClient.getService15(getContext(), getPActivity().getApp()).onGetCsInfo();
        Server.send(getPActivity(), call15, new CallbackListener<Res_contact_us>() {

            // The animation is hidden before the activity check, so it is cleared even when the
            // fragment has already been detached.
            @Override
            public void onResponse(Call<Res_contact_us> call, Response<Res_contact_us> response) {
                HUtils.HideLoadingAnimation();
                // After the fragment is detached there is no activity, so the response is dropped
                // instead of being drawn into views.
                if (getActivity() == null) {
                    return;
                }
                // Unsuccessful responses and failures leave only the header on screen, because
                // onFailure only hides the loading animation.
                if (response.isSuccessful()) {
                    // A successful response can still have a null body; showCsInfoList's null
                    // check covers that case.
                    mres_contact_us = response.body();
                    logMessage("yck", "jsonInString(getPActivity().mres_contact_us) =>  " + toJson3(mres_contact_us));
                    showCsInfoList();
                }
            }

            // The screen stays with only the header and FAQ row; no retry or message follows.
            @Override
            public void onFailure(Call<Res_contact_us> call, Response<Res_contact_us> response) {
                HUtils.HideLoadingAnimation();
            }
        });
    }
}
