/*
 * Shows a pay-by-code screen. It fetches a QR code and a CODABAR barcode from the server, draws
 * them as view backgrounds and counts down until they expire, while a CaptureManager runs the
 * embedded barcode scanner. onCreate reads the wallet balance and main-account flag from the
 * intentIntegrator extras, wires the taps and calls requestQrCode. Each successful response is
 * stored in lastQrResponse, resets the small layout and starts a TimerUtil whose end and cancel
 * callbacks set isExpired and fade both codes. Tapping a code toggles an enlarged layout, and
 * retry and the info dialog cancel the timer before requesting a fresh code.
 */
package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.core.widget.TextViewCompat;

import com.google.zxing.BarcodeFormat;
import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.listener.AccountListener;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.BankAccount;
import com.mideto.remittance.network.model.Req_dynamic_cpm_generate_qr_request;
import com.mideto.remittance.network.model.Res_dynamic_cpm_generate_qr_request;
import com.mideto.remittance.network.model.Res_wallet_balance;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.TimerListener;
import com.mideto.remittance.utils.TimerUtil;
import com.mideto.remittance.utils.ZeroPayDialog;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ZeroPayActivity extends BaseActivity {

	private TextView titleText;

	ImageView backImage;

	RelativeLayout backShadowLayout;

	private ImageView menuImage;

	/**
	 * Drives the embedded scanner; the lifecycle overrides below forward to it, so each of them
	 * must keep its forwarding call.
	 */
	private CaptureManager captureManager;


	private DecoratedBarcodeView barcodeScanner;

	TextView balanceText;

	TextView qrText;

	TextView barcodeText;

	TextView barcodeValueText;

	ImageView infoImage;

	TextView retryText;

	TextView timeText;

	LinearLayout timeLayout;

	LinearLayout qrLayout;

	LinearLayout barcodeLayout;

	LinearLayout defaultLayout;

	public Res_wallet_balance res_wallet_balance;


	/**
	 * Bitmaps currently drawn behind qrText and barcodeText; showSmallCodes and showLargeCodes
	 * recycle the old one before generating its replacement.
	 */
	Bitmap qrBitmap = null;
	Bitmap barcodeBitmap = null;

	public BankAccount selectedAccount;

	Bundle savedInstanceState;

	/**
	 * Null until the first successful response; the code tap handlers return early while it is
	 * null, and every redraw reuses it.
	 */
	Res_dynamic_cpm_generate_qr_request lastQrResponse;

	/**
	 * Countdown for the current code; retry and the info dialog cancel it and set it to null
	 * before requesting a new code.
	 */
	TimerUtil timer;

	/**
	 * Set once the countdown ends or is cancelled, and cleared on each new response;
	 * updateButtonState reads it to fade the codes.
	 */
	boolean isExpired;

	/**
	 * Set by showLargeCodes and cleared by showSmallCodes; when the codes have expired, it decides
	 * whether the QR view shows the limit text.
	 */
	boolean isLargeMode = false;

	/**
	 * Decides whether the QR request carries the deduction flag, and is passed to the info dialog.
	 */
	boolean hasMainAccount;

	/**
	 * Switches to enlarged codes: the QR is drawn at space_120 square and the barcode at space_300
	 * by space_90. updateButtonState runs last because it filters the new backgrounds.
	 */
	void showLargeCodes(Res_dynamic_cpm_generate_qr_request response) {
		isLargeMode = true;
		if (this.qrBitmap != null) {
			this.qrBitmap.recycle();
			this.qrBitmap = null;
		}
		this.qrBitmap = HUtils.generateRQCode(response.getQrCode(), HUtils.convertDpToPixel(R.dimen.space_120, this), HUtils.convertDpToPixel(R.dimen.space_120, this));
		this.qrText.setBackground(new BitmapDrawable(getResources(), this.qrBitmap));
		if (this.barcodeBitmap != null) {
			this.barcodeBitmap.recycle();
			this.barcodeBitmap = null;
		}
		// Spaces are stripped before encoding, while barcodeValueText shows the spaced form from
		// the server.
		this.barcodeBitmap = HUtils.generateBarcodeCode(response.getBarcode().replaceAll(" ", ""), HUtils.convertDpToPixel(R.dimen.space_300, this), HUtils.convertDpToPixel(R.dimen.space_90, this), BarcodeFormat.CODABAR);
		this.barcodeText.setBackground(new BitmapDrawable(getResources(), this.barcodeBitmap));
		this.barcodeValueText.setText(response.getBarcode());
		updateButtonState(this.barcodeText);
		updateButtonState(this.qrText);
	}

	/**
	 * Same steps as showLargeCodes but at the small sizes: the QR at space_75 square and the
	 * barcode at space_56 high.
	 */
	void showSmallCodes(Res_dynamic_cpm_generate_qr_request response) {
		isLargeMode = false;
		if (this.qrBitmap != null) {
			this.qrBitmap.recycle();
			this.qrBitmap = null;
		}
		this.qrBitmap = HUtils.generateRQCode(response.getQrCode(), HUtils.convertDpToPixel(R.dimen.space_75, this), HUtils.convertDpToPixel(R.dimen.space_75, this));
		this.qrText.setBackground(new BitmapDrawable(getResources(), this.qrBitmap));
		if (this.barcodeBitmap != null) {
			this.barcodeBitmap.recycle();
			this.barcodeBitmap = null;
		}
		this.barcodeBitmap = HUtils.generateBarcodeCode(response.getBarcode().replaceAll(" ", ""), HUtils.convertDpToPixel(R.dimen.space_300, this), HUtils.convertDpToPixel(R.dimen.space_56, this), BarcodeFormat.CODABAR);
		this.barcodeText.setBackground(new BitmapDrawable(getResources(), this.barcodeBitmap));
		this.barcodeValueText.setText(response.getBarcode());
		updateButtonState(this.barcodeText);
		updateButtonState(this.qrText);
	}


	/**
	 * Asks the server for a new code for the logged-in member. Only onResponse changes state; the
	 * failure callback is empty, so a failed request leaves every field as it was.
	 */
	void requestQrCode() {
		Req_dynamic_cpm_generate_qr_request req_dynamic_cpm_generate_qr_request = new Req_dynamic_cpm_generate_qr_request();
		req_dynamic_cpm_generate_qr_request.setMemberSeq(getApp().mBaseUser.getMember_seq());

		// Without a main account no deduction flag is set at all; otherwise the PRE_AUTO_MAIN
		// preference is sent, which is true when it was never stored.
		if (hasMainAccount) {
			req_dynamic_cpm_generate_qr_request.setDeductsFromMainAccountIfNeeded(
					HUtils.getBooleanPreferences(this,
							"PRE_AUTO_MAIN",
							true));
		}

		Server.send(this,
				RestClient.getService15(this, getApp()).dynamicCpmGenerateQrRequest(req_dynamic_cpm_generate_qr_request),
				new CallbackListener<Res_dynamic_cpm_generate_qr_request>() {
					public void onFailure(Call<Res_dynamic_cpm_generate_qr_request> call, Response<Res_dynamic_cpm_generate_qr_request> response) {

					}

					public void onResponse(Call<Res_dynamic_cpm_generate_qr_request> call, Response<Res_dynamic_cpm_generate_qr_request> response) {
						lastQrResponse = response.body();
						isExpired = false;
						// Redraws the codes in small mode before a timer exists, so
						// updateButtonState already sees isExpired as false.
						resetLayout();
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

						try {
							// Validity period in seconds, split into minutes and seconds for the countdown
							long sec = (format.parse(lastQrResponse.getExpirationDatetime()).getTime() - format.parse(lastQrResponse.getRequestDatetime()).getTime()) / 1000;

							// For example, a request at 10:00:00 that expires at 10:02:30 gives
							// sec 150, so min is 2 and sec2 is 30.
							long min = sec / 60;

							long sec2 = sec % 60;

							// An exact minute is passed as one fewer minute plus 60 seconds: 180
							// seconds gives min 3 and sec2 0, which becomes min 2 and sec2 60.
							if (sec2 == 0) {
								min--;
								sec2 = 60;
							}

							timer = new TimerUtil((int) min, (int) sec2, timeText, new TimerListener() {
								@Override
								public void start() {

								}

								@Override
								public void end() {
									// Once retry or the dialog has set timer to null, this end
									// callback does nothing.
									if (timer != null) {
										timer.cancelTimer();
										isExpired = true;
										updateButtonState(barcodeText);
										updateButtonState(qrText);
									}
								}

								@Override
								public void cancel() {
									isExpired = true;
									updateButtonState(barcodeText);
									updateButtonState(qrText);
								}
							});
							timer.startTimer();
						} catch (ParseException e) {
							// An unparsable date starts no countdown, so this code is never faded
							// as expired.
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Restores the small layout from either mode: the barcode row goes back to index 1, the QR is
	 * shown, the digits are hidden and small codes are redrawn. It is needed because a new code
	 * can arrive while a code is enlarged.
	 */
	void resetLayout() {
		barcodeLayout.setPadding(0, 0, 0, 0);
		barcodeText.setVisibility(View.VISIBLE);
		defaultLayout.removeView(barcodeLayout);
		defaultLayout.addView(barcodeLayout, 1);
		barcodeValueText.setVisibility(View.GONE);
		timeLayout.setOrientation(LinearLayout.VERTICAL);
		qrText.setVisibility(View.VISIBLE);
		qrLayout.setOrientation(LinearLayout.HORIZONTAL);
		qrLayout.setPadding(0, HUtils.convertDpToPixel(R.dimen.space_49, this), 0, HUtils.convertDpToPixel(R.dimen.space_24, this));
		showSmallCodes(lastQrResponse);
	}

	/**
	 * Applies the active or expired look to one code view. An expired view has its background and
	 * icons faded and shows the limit text, except the small QR, which gets empty text like every
	 * unexpired view.
	 */
	void updateButtonState(TextView textView) {
		if (isExpired) {
			// DST_IN scales the bitmap by the filter colour's alpha: the 0x19 alpha fades it,
			// while the opaque active colour leaves it unchanged.
			textView
					.getBackground()
					.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.parseColor("#19414c5d"), BlendModeCompat.DST_IN));
			TextViewCompat.setCompoundDrawableTintList(textView,
					ColorStateList.valueOf(Color.parseColor("#19414c5d")));

			// For example, with isLargeMode false the qr view falls through to empty text, while
			// the barcode view gets the limit text.
			if (isLargeMode || textView.getId() != R.id.qr) {
				textView.setText(R.string.limit);
				return;
			}
		} else {
			textView.getBackground()
					.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.parseColor("#414c5d"), BlendModeCompat.DST_IN));
			TextViewCompat.setCompoundDrawableTintList(textView,
					ColorStateList.valueOf(Color.parseColor("#414c5d")));
		}
		textView.setText("");
	}

	public void init() {
		this.backShadowLayout = (RelativeLayout) findViewById(R.id.rl_back_shadow);
		this.titleText = (TextView) findViewById(R.id.toolbar_title);
		this.backImage = (ImageView) findViewById(R.id.toolbar_back_img);
		this.menuImage = (ImageView) findViewById(R.id.toolbar_menu_img);
	}

	/**
	 * init must run before onUpdateTitle, and requestQrCode runs last, after every view it touches
	 * has been found.
	 */
	@SuppressLint({"NewApi"})
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zero_pay);
		this.savedInstanceState = savedInstanceState;
		titleBarSetting(getWindow());
		this.setResult(0);
		init();


		barcodeLayout = (LinearLayout) findViewById(R.id.ll_barcode);
		defaultLayout = (LinearLayout) findViewById(R.id.default_view);

		onUpdateTitle(getResources().getString(R.string.payment0));

		this.menuImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				finish();
			}
		});
		this.titleText.setIncludeFontPadding(false);
		this.backImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();

			}
		});

		// The extras come from the app-wide intentIntegrator rather than from the intent; Wallet
		// must be a Res_wallet_balance and hasMainAccount a String.
		Map<String, ?> data = getApp().intentIntegrator.getMoreExtras();

		barcodeValueText = findViewById(R.id.str_barcode);
		barcodeValueText.setVisibility(View.GONE);

		res_wallet_balance = (Res_wallet_balance) data.get("Wallet");

		// Any value other than a case-insensitive "true", including a missing one, yields false.
		hasMainAccount = Boolean.parseBoolean(((String) data.get("hasMainAccount")));

		balanceText = findViewById(R.id.balance);
		balanceText.setText(HUtils.NumberSetting(res_wallet_balance.getBalance(), false));
		qrText = findViewById(R.id.qr);
		timeLayout = findViewById(R.id.ll_time);


		barcodeText = findViewById(R.id.barcode);

		// Toggles the barcode between small and enlarged. Enlarging moves its row to index 0 above
		// the QR, hides the QR and shows the digits; the else branch repeats resetLayout.
		barcodeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (lastQrResponse == null) {
					return;
				}
				if (qrText.getVisibility() == View.VISIBLE) {
					barcodeLayout.setPadding(0, HUtils.convertDpToPixel(R.dimen.space_40, ZeroPayActivity.this), 0, 0);
					defaultLayout.removeView(barcodeLayout);
					defaultLayout.addView(barcodeLayout, 0);
					timeLayout.setOrientation(LinearLayout.HORIZONTAL);
					qrText.setVisibility(View.GONE);
					barcodeValueText.setVisibility(View.VISIBLE);
					showLargeCodes(lastQrResponse);
					qrLayout.setPadding(0, HUtils.convertDpToPixel(R.dimen.space_20, ZeroPayActivity.this), 0, HUtils.convertDpToPixel(R.dimen.space_24, ZeroPayActivity.this));
				} else {
					barcodeLayout.setPadding(0, 0, 0, 0);
					defaultLayout.removeView(barcodeLayout);
					defaultLayout.addView(barcodeLayout, 1);
					timeLayout.setOrientation(LinearLayout.VERTICAL);
					qrText.setVisibility(View.VISIBLE);
					barcodeValueText.setVisibility(View.GONE);
					showSmallCodes(lastQrResponse);
					qrLayout.setPadding(0, HUtils.convertDpToPixel(R.dimen.space_49, ZeroPayActivity.this), 0, HUtils.convertDpToPixel(R.dimen.space_24, ZeroPayActivity.this));
				}
			}
		});

		// Found after the barcode listener is created, but that listener reads it only on a tap,
		// after onCreate has finished.
		qrLayout = (LinearLayout) findViewById(R.id.ll_qr);


		// Toggles the QR: enlarging stacks qrLayout vertically and hides the barcode, and
		// shrinking restores the horizontal row.
		qrText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (lastQrResponse == null) {
					return;
				}
				if (barcodeText.getVisibility() == View.VISIBLE) {
					qrLayout.setOrientation(LinearLayout.VERTICAL);
					timeLayout.setOrientation(LinearLayout.HORIZONTAL);
					barcodeText.setVisibility(View.GONE);
					showLargeCodes(lastQrResponse);
					qrLayout.setPadding(0, HUtils.convertDpToPixel(R.dimen.space_40, ZeroPayActivity.this), 0, HUtils.convertDpToPixel(R.dimen.space_20, ZeroPayActivity.this));
				} else {
					qrLayout.setOrientation(LinearLayout.HORIZONTAL);
					timeLayout.setOrientation(LinearLayout.VERTICAL);
					barcodeText.setVisibility(View.VISIBLE);
					showSmallCodes(lastQrResponse);
					qrLayout.setPadding(0, HUtils.convertDpToPixel(R.dimen.space_49, ZeroPayActivity.this), 0, HUtils.convertDpToPixel(R.dimen.space_24, ZeroPayActivity.this));
				}
			}
		});

		balanceText.setText(HUtils.NumberSetting(res_wallet_balance.getBalance(), false));

		infoImage = findViewById(R.id.info);

		infoImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				new ZeroPayDialog(ZeroPayActivity.this, hasMainAccount, new AccountListener() {
					@Override
					public void onItemClick(Intent intent) {
					}

					@Override
					public void onChangeAutoMain(boolean b) {
						// A change to the auto-main setting makes the current code stale, so the
						// timer is stopped and a new code is requested with the new preference.
						if (timer != null) {
							timer.cancelTimer();
							timer = null;
						}
						requestQrCode();
					}
				}).show();

			}
		});

		retryText = findViewById(R.id.retry);

		timeText = findViewById(R.id.time);


		// Cancels and clears the current timer, then requests a new code; the view keeps the old
		// code until the response arrives.
		this.retryText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (timer != null) {
					timer.cancelTimer();
					timer = null;
				}
				requestQrCode();
			}
		});

		barcodeScanner = findViewById(R.id.zxing_barcode_scanner);


		// Binds the scanner to this activity's intent and saved state, then starts decoding.
		captureManager = new CaptureManager(this, barcodeScanner);
		captureManager.initializeFromIntent(getIntent(), savedInstanceState);
		captureManager.decode();

		requestQrCode();
	}


	@Override
	protected void onDestroy() {
		// Cancels any running countdown before the scanner is released.
		if (timer != null) {
			timer.cancelTimer();
		}
		captureManager.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		captureManager.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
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

	@Override
	public void onStart() {
		super.onStart();
	}

	public void onUpdateTitle(String title) {
		this.titleText.setText(title);
	}
}
