/*
 * Requests a one-time ATM withdrawal code and counts down its validity. requestOtp builds the
 * request from the fragment arguments (selected account sequence, amount and currency) plus the
 * member sequence. On success it shows the key and starts a TimerUtil that writes the remaining
 * time into timeView. The timer field is shared between the request callback, the retry link and
 * onDestroy, and each of them cancels a running timer before it is replaced or abandoned. A code
 * is requested once when the view is created and again on every retry tap.
 */
package com.mideto.remittance.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ATMActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_atm_request;
import com.mideto.remittance.network.model.Res_atm_request;
import com.mideto.remittance.utils.TimerListener;
import com.mideto.remittance.utils.TimerUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;

public class ATMOTPFragment extends BaseFragment {

    TextView otpView;
    TextView retryView;
    TextView timeView;
    TimerUtil timer;

    private ATMActivity getAtmActivity() {
        return (ATMActivity) getActivity();
    }

    public static ATMOTPFragment newInstance(Bundle bundle){
        ATMOTPFragment fragment = new ATMOTPFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    void requestOtp(){
        Req_atm_request request = new Req_atm_request();
        request.setAccountSeq(getArguments().getString("selectedAccountSeq"));
        // Money is an inner class, so it needs an enclosing Req_atm_request instance; the extra
        // object created here only serves as that outer instance.
        request.setMoney(new Req_atm_request().new Money());
        request.getMoney().setAmount(getArguments().getInt("amount"));
        request.getMoney().setCurrency(getArguments().getString("currency"));
        request.setMemberSeq(getAtmActivity().getApp().mBaseUser.getMember_seq());

        Call<Res_atm_request> call = RestClient.getService15(getContext(),getAtmActivity().getApp()).getAtmRequest(request);

        Server.send(getAtmActivity(), call, new CallbackListener<Res_atm_request>(){
            @Override
            public void onFailure(Call<Res_atm_request> call, Response<Res_atm_request> response) {

            }

            @Override
            public void onResponse(Call<Res_atm_request> call, Response<Res_atm_request> response) {
                otpView.setText(response.body().getOtp().getKey());
                // Both timestamps must match this pattern, otherwise parse throws and no timer is
                // started, although the key is already shown.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date end = format.parse(response.body().getOtp().getDueAt());
                    Date start = format.parse(response.body().getOtp().getCreateAt());

                    // Validity span in whole seconds between the creation time and the due time.
                    long differ = (end.getTime()-start.getTime())/1000;

                    int minute = (int)(differ/60);
                    int second = (int)(differ%60);

                   // A whole-minute span is passed as one minute fewer plus 60 seconds; for
                   // example, 180 s gives minute 3 and second 0, which becomes 2 and 60.
                   if(second ==0){
                        minute = minute-1;
                        second=60;
                    }
                    // Stops any countdown left from an earlier response so it no longer writes to
                    // timeView.
                    if(timer !=null){
                        timer.cancelTimer();
                    }
                    timer = new TimerUtil(minute,second,timeView,new TimerListener() {
                        @Override
                        public void start() {

                        }

                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void end() {
                            // On expiry the timer cancels itself; the displayed key is not
                            // cleared.
                            if(timer !=null){
                                timer.cancelTimer();
                            }
                        }
                    });
                    timer.startTimer();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_atm_otp,container,false);
        otpView = (TextView) v.findViewById(R.id.otp);
        retryView = (TextView) v.findViewById(R.id.retry);
        timeView = (TextView) v.findViewById(R.id.time);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old countdown is cancelled and cleared before a fresh code is requested.
                if(timer !=null){
                    timer.cancelTimer();
                    timer = null;
                }
                requestOtp();
            }
        });
        requestOtp();
        return v;
    }

    @Override
    public void onDestroy() {
        if(timer !=null){
            timer.cancelTimer();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports this screen to the host activity's event tracking each time the fragment starts.
        getAtmActivity().fragmentEventTracking(getAtmActivity(), this);
    }
}
