/*
 * Scans a QR code with a zxing CaptureManager over the DecoratedBarcodeView in the layout, showing
 * the amount to send and the available balance above the camera. Its inputs come from the "more
 * extras" map of the app's intentIntegrator, not from the launching intent's extras: "Wallet"
 * holds the balance data and "Amount" the optional amount. onResume, onPause, onDestroy, the
 * permission result and saved state are forwarded to captureManager, which drives the camera and
 * decoding.
 */
package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.network.model.BankAccount;
import com.mideto.remittance.network.model.Res_wallet_balance;
import com.mideto.remittance.utils.HUtils;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.Map;

public class WalletQRScanActivity extends BaseActivity {

    private CaptureManager captureManager;
    private DecoratedBarcodeView scannerView;

    private TextView titleText;
    TextView amountText, balanceText;
    private ImageView menuImage;
    ImageView backImage;
    RelativeLayout backShadow;
    public BankAccount selectedAccount;

    public Res_wallet_balance res_wallet_balance;

    public void init(){
        backShadow = (RelativeLayout)findViewById(R.id.rl_back_shadow);
        titleText = (TextView)findViewById(R.id.toolbar_title);
        backImage = (ImageView)findViewById(R.id.toolbar_back_img);
        menuImage = (ImageView)findViewById(R.id.toolbar_menu_img);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);
        titleBarSetting(getWindow());

        init();
        onUpdateTitle(getResources().getString(R.string.wallet_send_title));

        // The menu icon closes the scanner directly, while the back arrow goes through
        // onBackPressed.
        menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleText.setIncludeFontPadding(false);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });




        Map<String, ?> params = getApp().intentIntegrator.getMoreExtras();
        // res_wallet_balance must be present, because the currency and balance lines below use it
        // without a null check.
        res_wallet_balance = (Res_wallet_balance)params.get("Wallet");
        scannerView = findViewById(R.id.zxing_barcode_scanner);
        captureManager = new CaptureManager(this, scannerView);
        // initializeFromIntent reads scan options from the launching intent and restores state
        // from savedInstanceState. decode then starts scanning for a result.
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);

        captureManager.decode();

        amountText = findViewById(R.id.amount);

        String amount = (String) params.get("Amount");

        // 금액이 없으면
        if (HUtils.isEmptyString(amount)) {
            // 금액을 안보여줌
            findViewById(R.id.ll_amount).setVisibility(View.GONE);
        } else {
            amountText.setText(HUtils.NumberSetting(amount, false) + " " + res_wallet_balance.getCurrency());
        }

        // 송금 가능
        balanceText = findViewById(R.id.balance);
        balanceText.setText(HUtils.NumberSetting(res_wallet_balance.getBalance(), false));
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    public void onUpdateTitle(String title){
        titleText.setText(title);

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

        captureManager.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        captureManager.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the camera permission answer on to captureManager, which needs it to open the
        // camera.
        captureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        captureManager.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        captureManager.onSaveInstanceState(outState);
    }


}
