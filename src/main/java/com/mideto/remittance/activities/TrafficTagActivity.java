/*
 * Reads a transit card over NFC and either reports its balance or charges it with a prepared
 * amount, then confirms the charge with the server. onCreate sets up the card module and a
 * PendingIntent that points back at this activity. onResume and onPause turn foreground NFC
 * dispatch on and off, so a tapped card arrives in onNewIntent. onNewIntent reads the card and
 * either opens the balance screen or, when the card number matches the prepared charge, calls
 * requestCharge, whose callback feeds confirmCharge. confirmCharge relies on trafficCharge having
 * been set in onNewIntent and ends by opening a result screen and finishing.
 */
package com.mideto.remittance.activities;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_traffic_charge;
import com.mideto.remittance.network.model.Req_traffic_confirm;
import com.mideto.remittance.network.model.Res;
import com.mideto.remittance.network.model.Res_traffic_charge;
import com.mideto.remittance.utils.HLog;
import com.renrerel.pl_card.TCOPlCard;
import com.renrerel.pl_card.model.TCOEpCardResponse;
import com.renrerel.pl_card.model.vo.CardInfo;
import com.renrerel.pl_card.model.vo.ChargeResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import retrofit2.Call;
import retrofit2.Response;

public class TrafficTagActivity extends BaseActivity {
    String logTag = "SAMPLE.TAG";
    NfcAdapter nfcAdapter;
    PendingIntent pendingIntent;


    Button chargeButton;
    Button balanceButton;

    /**
     * Charge details from the launching intent. They are assigned in onNewIntent before
     * requestCharge and read later by confirmCharge.
     */
    Res_traffic_charge trafficCharge;
    CardInfo cardInfo;

    ImageView backImage;
    TextView titleText;

    String moduleName = "YOUR_MODULE_ID";
    String moduleKey = "YOUR_MODULE_KEY";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_traffic);

        chargeButton = (Button) findViewById(R.id.charge_btn);
        balanceButton = (Button) findViewById(R.id.balance_btn);


        backImage = (ImageView) findViewById(R.id.toolbar_back_img);
        titleText = (TextView) findViewById(R.id.toolbar_title);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleText.setText(R.string.traffic_card_recharge);

        // TCOPlCard 초기화
        TCOPlCard.getInstance().initializeModule(moduleName, moduleKey);

        // 디바이스 자원 세팅
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter == null) {
            Toast.makeText(this, R.string.nfc_available_aos, Toast.LENGTH_LONG).show();
            finish();
        }

        // The dispatch intent copies both extras from the launching intent, so a tap re-enters
        // with the same mode and charge data. FLAG_ACTIVITY_SINGLE_TOP makes the tap reuse this
        // instance through onNewIntent instead of stacking a new one.
        Intent intent = new Intent(this, TrafficTagActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra("isBalance", getIntent().getBooleanExtra("isBalance", false));
        intent.putExtra("Res_traffic_charge", getIntent().getSerializableExtra("Res_traffic_charge"));

        // FLAG_MUTABLE lets the system add the tag data to this PendingIntent when it delivers a
        // tap.
        pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);

        // The mode read from the copied intent equals the launching intent's value. In charge mode
        // the prompt text is replaced; balance mode keeps the layout's own text.
        boolean isBalance= intent.getBooleanExtra("isBalance", false);
        if(!isBalance)
        {
            //충전
            ((TextView) findViewById(R.id.content)).setText(R.string.traffic_card_recharge_tag1);
        }
        HLog.d(logTag, "onCreate isBalance = " + intent.getBooleanExtra("isBalance", false));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TCOEpCardResponse<CardInfo> response;
        HLog.d(logTag, "newIntent");

        // 잔액 조회 요청
        response = TCOPlCard.getInstance().getBalance(intent);
        if (!response.getResult()) {
            // 오류 발생
            Toast.makeText(
                    this,
                    "잔액 조회 에러 [메시지:" + response.getMessage() + "][오류 코드:"
                            + response.getCode() + "][추기 오류 코드:"
                            + response.getAdditionalCode() + "]", Toast.LENGTH_LONG).show();
            return;
        }

        cardInfo = response.getData();
        HLog.d(logTag, "isBalance = " + getIntent().getBooleanExtra("isBalance", false));
        // getIntent() still returns the launching intent here, because setIntent is not called.
        // Mode and charge data therefore come from the original launch, not from the tag intent.
        boolean isBalance = getIntent().getBooleanExtra("isBalance", false);
        if(isBalance)
        {
            //잔액조회
            Intent resultIntent = new Intent(TrafficTagActivity.this, TrafficBalanceActivity.class);
            // The balance screen receives a Req_traffic_charge holding only the balance, card
            // number and card type name read from the card.
            Req_traffic_charge trafficBalance = new Req_traffic_charge();
            trafficBalance.setBeforeBalance(cardInfo.getBalance());
            trafficBalance.setTrafficCardNumber(cardInfo.getCardNumber());
            trafficBalance.setTrafficCardType(cardInfo.getCardType().toString());
            resultIntent.putExtra("Req_traffic_charge", trafficBalance);
            startActivity(resultIntent);
            finish();
        }else {
            trafficCharge = (Res_traffic_charge) getIntent().getSerializableExtra("Res_traffic_charge");

            // Charging goes ahead only when the tapped card is the one the charge was prepared
            // for. Any other card goes to the fail screen with code "-1".
            if(cardInfo.getCardNumber().equals(trafficCharge.getTrafficCardNumber()))
            {
                // Runs when requestCharge finishes. Both outcomes reach confirmCharge: a null
                // argument stands for a failed charge, so the server is still told and the fail
                // screen is chosen.
                Function1<TCOEpCardResponse<ChargeResult>, Unit> callback = new Function1<TCOEpCardResponse<ChargeResult>, Unit>() {
                    @Override
                    public Unit invoke(TCOEpCardResponse<ChargeResult> response) {
                        if (!response.getResult()) {
                            // 오류 발생
                            //confirm fail 하기 위하여 호출
                            confirmCharge(null);
                            return null;
                        }
                        HLog.d(logTag, "충전 [데이터:" + response.getData() + "]");
                        confirmCharge(response.getData());

                        return null;
                    }
                };

                // The transaction sequence is zero-padded to 36 digits; for example "123" becomes
                // 33 zeros followed by 123. A non-numeric sequence or amount, or one outside int
                // range, makes Integer.parseInt throw.
                HLog.d(logTag, String.format("%036d",Integer.parseInt(trafficCharge.getTrafficCardTransactionSeq())));
                // 충전 요청
                TCOPlCard.getInstance().requestCharge(intent,
                        null, Integer.parseInt(trafficCharge.getAmount()),
                        String.format("%036d",Integer.parseInt(trafficCharge.getTrafficCardTransactionSeq())), callback);
            }else {
                Res res = new Res();
                res.setResultCode("-1");
                res.setResultMessage(getString(R.string.traffic_card_fail));
                Intent resultIntent = new Intent(TrafficTagActivity.this, TrafficFailActivity.class);
                resultIntent.putExtra("Res", res);

                startActivity(resultIntent);

                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        nfcAdapter.disableForegroundDispatch(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null filters and tech lists send every tag scanned while this activity is in front to
        // pendingIntent.
        nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
    }

    /**
     * Builds the confirm request from trafficCharge. When chargeResult is not null it also adds
     * the charged amount and the new balance; with null those two fields stay unset.
     */
    void confirmCharge(ChargeResult chargeResult) {
        Req_traffic_confirm trafficConfirm = new Req_traffic_confirm();

        trafficConfirm.setMemberSeq(trafficCharge.getMemberSeq());
        if (chargeResult != null) {
            trafficConfirm.setBalance(chargeResult.getChargingAmt());
            trafficConfirm.setCurrentBalance(chargeResult.getCurrentBalance());
        }
        trafficConfirm.setTrafficCardNumber(trafficCharge.getTrafficCardNumber());
        trafficConfirm.setTrafficCardTransactionSeq(trafficCharge.getTrafficCardTransactionSeq());

        Call<Res> net = RestClient.getService15(this, getApp()).trafficConfirm(trafficConfirm);

        // Both outcomes leave this screen. On failure it uses the server's body if one exists,
        // otherwise code "-1" with a generic message. On success it passes the confirm request to
        // TrafficCompleteActivity, or to TrafficFailActivity when the card was not charged.
        Server.sendNoPopup(this, net, new CallbackListener<Res>() {
            @Override
            public void onFailure(Call<Res> call, Response<Res> response) {
                Intent resultIntent = new Intent(TrafficTagActivity.this, TrafficFailActivity.class);
                Res res;

                if (response.body() != null) {
                    res = response.body();
                } else {
                    res = new Res();
                    res.setResultCode("-1");
                    res.setResultMessage(getString(R.string.er_50012));
                }

                resultIntent.putExtra("Res", res);
                startActivity(resultIntent);
                finish();
            }

            @Override
            public void onResponse(Call<Res> call, Response<Res> response) {
                // The server's result code is not checked here, and the body is attached as it is,
                // even when it is null.
                Intent resultIntent = new Intent(TrafficTagActivity.this, chargeResult != null ? TrafficCompleteActivity.class : TrafficFailActivity.class);
                resultIntent.putExtra("Req_traffic_confirm", trafficConfirm);
                resultIntent.putExtra("Res", response.body());

                startActivity(resultIntent);
                finish();
            }
        });
    }
}
