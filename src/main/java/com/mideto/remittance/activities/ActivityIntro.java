/*
 * Runs the app's startup sequence before handing off to the main screen. On a first launch it asks
 * for a language; otherwise it requests permissions and fills the shared device record held by the
 * application object (language, persistent UUID, push token, OS and model). It then starts the
 * DroidX service, fetches service status and banners, and walks a chain of gates: version check,
 * maintenance notice, dynamic-link read, then a 2-second delay before either the welcome screen or
 * a session check. The session check restores saved request headers, asks the server for the
 * member's status, and on either callback opens MainActivity and finishes this screen, sending
 * deep-link tracking and device registration along the way.
 */
package com.mideto.remittance.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.base.BaseApplication;
import com.mideto.remittance.droidX.DroidXServiceListener;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Device;
import com.mideto.remittance.network.model.Req_device_init;
import com.mideto.remittance.network.model.Req_tracking;
import com.mideto.remittance.network.model.Res;
import com.mideto.remittance.network.model.Res_certi_getstatus;
import com.mideto.remittance.network.model.Res_getBanner_list;
import com.mideto.remittance.network.model.Res_remi_info_default;
import com.mideto.remittance.network.model.Res_service_status;
import com.mideto.remittance.network.model.Res_tracking;
import com.mideto.remittance.utils.CommonDialog;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;
import com.mideto.remittance.utils.TextDialog;
import com.igaworks.v2.core.AdBrixRm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.melvivio.droidx3.manager.library.DroidXLibraryManager;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityIntro extends BaseActivity {

	public static final String TAG = ActivityIntro.class.getName();
	/**
	 * Kept as a field by startDroidX; onBackPressed looks the manager up again through
	 * DroidXLibraryManager.getInstance() instead of reading this field.
	 */
	private DroidXLibraryManager droidXManager = null;
	private DroidXServiceListener droidXListener = null;

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; initLanguage uses
	 * LANGUAGE.
	 */
	public static final int PERMISSION = 12345;
	public static final int LANGUAGE = 54321;
	/**
	 * On a first launch onResume opens the picker without touching this flag. onActivityResult
	 * runs before the next onResume, and that resume only clears the flag, so the startup chain is
	 * not started a second time.
	 */
	boolean isFirstResume = true;

	public static ArrayList<String> st_arrlist_banner_img = new ArrayList<>();

	/**
	 * Reads the launching intent's data URI, reports it to AdBrix, and, if the URI has tracking
	 * parameters, sends a tracking request. The reply stores the partner code and the current
	 * client time under "referrer" and "referrer_date". Two URI shapes are handled, and any URI
	 * that matches neither returns before a request is built. This is called from several points
	 * in the startup flow, so one launch may send it more than once.
	 */
	private void handleDeepLink() {
		Intent intent = getIntent();
		if (intent != null) {
			Uri data = intent.getData();
			if(data != null) {
				AdBrixRm.deeplinkEvent(this);

				HLog.d("DeepLink", "DeepLink = " + data.toString());
				String deepLink = data.toString();
				Call<Res_tracking> call = null;
				CallbackListener<Res_tracking> listener = null;
				// Campaign branch: the hash is everything after "utm_content=", whose 12
				// characters are skipped. For example, "...&utm_content=abc123" yields "abc123",
				// and any parameters after it stay in the hash. Only the device UUID is sent with
				// it, not a member number.
				if(deepLink.contains("20191226_KT_LMS")){
					HLog.d("DeepLink", "DeepLink = " + deepLink.indexOf("utm_content="));
					if(!deepLink.contains("utm_content=")) {
						return;
					}
					String subString = deepLink.substring(deepLink.indexOf("utm_content=") + 12);
					HLog.d("DeepLink", "DeepLink = " + subString);
					Req_tracking req_tracking = new Req_tracking();
					req_tracking.setHash(subString);
					req_tracking.setUuid(getApp().mBaseUserDevice.getUuid());
					call = RestClient.getService15(this, getApp()).tracking(req_tracking);
					listener = new CallbackListener<Res_tracking>() {
						@Override
						public void onFailure(Call<Res_tracking> call, Response<Res_tracking> response) {

						}

						@Override
						public void onResponse(Call<Res_tracking> call, Response<Res_tracking> response) {
							Res_tracking data = response.body();
							if(data != null) {
								HUtils.setStringPreferences(ActivityIntro.this, "referrer", data.getPartnerCode());
								HUtils.setStringPreferences(ActivityIntro.this, "referrer_date", HUtils.getClientTime());
							}
						}
					};
				} else {
					// Partner branch: both markers only need to appear somewhere in the URI, but
					// the parsing below also depends on their order.
					if(!deepLink.contains("partnerCode") || !deepLink.contains("hash")) {
						return;
					}
					// The query slice runs from just after '?' to just before "referrer", which
					// drops the '&' in front of it. With no '?' the start is 0; with no "referrer"
					// the end is -2, so the check below returns.
					int queryStart = deepLink.indexOf("?") + 1;
					int queryEnd = deepLink.indexOf("referrer") - 1;
					if(queryEnd < queryStart) {
						return;
					}
					String subString = deepLink.substring(queryStart, queryEnd);
					HLog.d("DeepLink", "subString = " + subString);
					// Parsing is positional: the first pair must be partnerCode and the second
					// hash. Example: "?partnerCode=P01&hash=h9&referrer=x" slices to
					// "partnerCode=P01&hash=h9". substring(12) drops "partnerCode=" to give "P01",
					// and substring(5) drops "hash=" to give "h9".
					String[] params = subString.split("&");
					if(params.length < 2) {
						return;
					}
					String partnerCode = params[0].substring(12);
					String hash = params[1].substring(5);
					HLog.d("DeepLink", "partnerCode = " + partnerCode);
					HLog.d("DeepLink", "hash = " + hash);
					Req_tracking req_tracking = new Req_tracking();
					req_tracking.setHash(hash);
					// Unlike the campaign branch, this request also carries the member number
					// currently in the application object. checkSession sets that number to ""
					// before calling here when no session is stored.
					req_tracking.setMemberSeq(getApp().mBaseUser.getMember_seq());
					req_tracking.setUuid(getApp().mBaseUserDevice.getUuid());
					call = RestClient.getService15(this, getApp()).tracking(req_tracking);
					listener = new CallbackListener<Res_tracking>() {
						@Override
						public void onFailure(Call<Res_tracking> call, Response<Res_tracking> response) {

						}

						@Override
						public void onResponse(Call<Res_tracking> call, Response<Res_tracking> response) {
							Res_tracking data = response.body();
							if(data != null) {
								HUtils.setStringPreferences(ActivityIntro.this, "referrer", data.getPartnerCode());
								HUtils.setStringPreferences(ActivityIntro.this, "referrer_date", HUtils.getClientTime());
							}
						}
					};
				}
				// Both branches reach this point with a call and listener assigned, because every
				// other path has already returned.
				Server.send(this, call, listener);
			}
		}
	}
	/**
	 * Second gate, after the version check. A maintenance block in the status shows a one-button
	 * dialog whose button closes the screen; otherwise startup continues through startApp.
	 */
	private void showMaintenance(final Res_service_status res_service_status) {
		if(res_service_status.getMaintenance() != null) {
			new TextDialog(ActivityIntro.this,
					res_service_status.getMaintenance().getTitle(),
					res_service_status.getMaintenance().getDescriptions(),
					getString(R.string.str_popup_title_done),
					new IDialogOnClickListener() {
						@Override
						public void btn1() {
							finish();
						}

						@Override
						public void btn2() {

						}
					}).show();
		} else {
			startApp();
		}
	}
	/**
	 * First gate of the chain, fed by getServiesStatus. Without version info it goes straight to
	 * startApp and bypasses the maintenance gate. A forced update offers only an update button. An
	 * optional update is skipped silently if it was already dismissed today; otherwise it offers
	 * update or two other buttons, both of which continue to showMaintenance. When no update is
	 * available it goes straight to showMaintenance.
	 */
	private void checkAppVersion(final Res_service_status res_service_status) {
		if(res_service_status.getAppversion() == null) {
			startApp();
			return;
		}
		if(res_service_status.getAppversion().isUpdatable()){ // 신버전 출시 상태
			if(res_service_status.getAppversion().isForecedUpdate()){ // 강제 업데이트
				new TextDialog(ActivityIntro.this,
						getString(R.string.update_title),
						res_service_status.getAppversion().getDescriptions(),
                        getString(R.string.version_update, res_service_status.getAppversion().getVersionName()),
						new IDialogOnClickListener() {
							@Override
							public void btn1() {
								if(!HUtils.isEmptyString(res_service_status.getAppversion().getStoreUrl())) {
									try {
										startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + res_service_status.getAppversion().getStoreUrl())));
									} catch (android.content.ActivityNotFoundException anfe) {
										startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + res_service_status.getAppversion().getStoreUrl())));
									}
								}
								finish();
							}

							@Override
							public void btn2() {

							}
						}).show();
			} else {

				// The skip marker holds the date of the last dismissal, so a dismissal lasts for
				// the rest of that day. On a later date the dialog shows again.
				if (!HUtils.isEmptyString(HUtils.getStringPreferences(ActivityIntro.this, "skip_update"))
						&& HUtils.getStringPreferences(ActivityIntro.this, "skip_update").equals(HUtils.getDateToday_())){
					showMaintenance(res_service_status);
				}else{
					new TextDialog(ActivityIntro.this,
							getString(R.string.update_title),
							res_service_status.getAppversion().getDescriptions(),
                            getString(R.string.str_tv_setting_content28) + "\n3.3.4",
                            getString(R.string.version_update, res_service_status.getAppversion().getVersionName()),
							new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									if (!HUtils.isEmptyString(res_service_status.getAppversion().getStoreUrl())) {
										try {
											startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + res_service_status.getAppversion().getStoreUrl())));
										} catch (android.content.ActivityNotFoundException anfe) {
											startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + res_service_status.getAppversion().getStoreUrl())));
										}
									}
									finish();
								}
							}, R.string.update_skip, R.string.str_tv_signup_content33, new IDialogOnClickListener() {
						@Override
						public void btn1() {
							// Storing today's date makes the check above pass until the date
							// changes. btn2 continues without storing it, so the dialog returns on
							// the next launch.
							HUtils.setStringPreferences(ActivityIntro.this, "skip_update", HUtils.getDateToday_());
							showMaintenance(res_service_status);
						}

						@Override
						public void btn2() {
							showMaintenance(res_service_status);
						}
					}).show();
				}
			}
		}else{ // 최신버전
			showMaintenance(res_service_status);
		}
	}

	/**
	 * Sends the device record built by setPreUserDevice to the server. A null memberSeq leaves the
	 * member number unset on the request. The no-popup sender is used and both callbacks are
	 * empty, so the listener does nothing with the outcome.
	 */
	private void sendDeviceInit(String memberSeq) {
		Req_device_init req = new Req_device_init();
		Device device = new Device();
		device.setAppId(getApp().mBaseUserDevice.getApp_id());
		device.setAppVersion(getApp().mBaseUserDevice.getApp_version());
		device.setFcmToken(getApp().mBaseUserDevice.getFcm_token());
		device.setModelName(getApp().mBaseUserDevice.getModel_name());
		device.setOsName(getApp().mBaseUserDevice.getOs_name());
		device.setOsVersion(getApp().mBaseUserDevice.getOs_version());
		device.setUuid(getApp().mBaseUserDevice.getUuid());
		if(memberSeq != null) {
			req.setMemberSeq(memberSeq);
		}
		req.setDeviceDTO(device);
		CallbackListener<Res> listener = new CallbackListener<Res>() {
			@Override
			public void onFailure(Call<Res> call, Response<Res> response) {

			}

			@Override
			public void onResponse(Call<Res> call, Response<Res> response) {

			}
		};
		Call<Res> call = RestClient.getService15(this, getApp()).deviceInit(req);
		Server.sendNoPopup(this, call, listener);
	}

	/**
	 * Fetches main-screen banners incrementally. The stored last-update date is sent, and a
	 * successful reply is cached as JSON under "banner_info" along with the reply's own
	 * last-update date for the next request. This runs alongside the status check, not inside its
	 * chain.
	 */
	private void requestBanners() {
		CallbackListener listBannerListener = new CallbackListener<Res_getBanner_list>() {
			@Override
			public void onFailure(Call<Res_getBanner_list> call, Response<Res_getBanner_list> response) {
			}

			@Override
			public void onResponse(Call<Res_getBanner_list> call, Response<Res_getBanner_list> response) {
				// 요청 성공이면
				if (response.isSuccessful()) {
					Res_getBanner_list top_data = response.body();
					logEvent2("yck", "배너리스트 : => " + " " + toJson2(top_data));
					HUtils.setStringPreferences(ActivityIntro.this, "banner_info", toJson2(top_data));
					HUtils.setStringPreferences(ActivityIntro.this,"main_last_update_date", top_data.getLastUpdateDate());
				}

			}
		};
		Call<Res_getBanner_list> banner_list_call = RestClient.getService15(this, getApp()).onGetBannerList(HUtils.getStringPreferences(this,"main_last_update_date"),"MAIN",0,0,"328X96");
		Server.send(this, banner_list_call, listBannerListener);
	}

	/**
	 * Final step for users who are past the welcome screen. With no stored session it clears the
	 * member number, opens MainActivity, and sends device init and deep-link tracking without a
	 * member. With a session it asks for the member's status, and either callback opens
	 * MainActivity. The SINGLE_TOP, NEW_TASK and CLEAR_TOP flags clear any screens above an
	 * existing instance.
	 */
	private void checkSession() {
		try {

			Map<String, String> map = getApp().mBaseUser.getAuthorization();

			if (HUtils.isEmptyString(HUtils.getStringPreferences(this,
					"mideto_session"))) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				// finish() only schedules destruction, so the calls after it still run on this
				// activity.
				finish();
				getApp().mBaseUser.setMember_seq("");
				sendDeviceInit(null);
				handleDeepLink();
				return;
			}
			// Headers are added to the map taken from the user object and then set back, so later
			// requests carry the decrypted session, the language and the os value.
			map.put("x-hps-session", HUtils.decrypt(HUtils.getStringPreferences(this, "mideto_session"), "xhpsSession"));
			map.put("Accept-Language", HUtils.getLanguage(this));
			map.put("os", "aos");
			getApp().mBaseUser.setAuthorization(map);

			// Stays empty when no member number is stored, and the status request then sends that
			// empty value.
			String memberSeq = "";
			if(!HUtils.isEmptyString(HUtils.getStringPreferences(this,
					"mideto_memseq"))){
				getApp().mBaseUser.setMember_seq(HUtils.getStringPreferences(this,
						"mideto_memseq"));
				memberSeq = getApp().mBaseUser.getMember_seq();
			}
			CallbackListener<Res_certi_getstatus> listRemiHomeStatusListListener = new CallbackListener<Res_certi_getstatus>() {
				@Override
				public void onFailure(Call<Res_certi_getstatus> call, Response<Res_certi_getstatus> response) {
					// On failure the in-memory member number is cleared and device init goes out
					// without one. The user continues as in the no-session branch above.
					HUtils.clearMemSeqSession(ActivityIntro.this);
					getApp().mBaseUser.setMember_seq("");
					sendDeviceInit(null);
					handleDeepLink();
					Intent intent = new Intent(ActivityIntro.this, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}

				@Override
				public void onResponse(Call<Res_certi_getstatus> call, Response<Res_certi_getstatus> response) {
					// On success the deep link and device init are sent with the restored member
					// number. The returned status is passed to HUtils.saveStatus before the switch
					// to MainActivity.
					handleDeepLink();
					sendDeviceInit(getApp().mBaseUser.getMember_seq());
					Res_certi_getstatus data = response.body();
					HUtils.saveStatus(getApp(), data);
					Intent intent = new Intent(ActivityIntro.this,
							MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			};
			Call<Res_certi_getstatus> call = RestClient.getService15(this,getApp()).onGetCertiStatus(memberSeq);
			Server.send(this, call, listRemiHomeStatusListListener);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for camera, storage and network-state permissions through TedPermission, which builds
	 * its rationale and go-to-settings dialogs from the given strings. If all are granted,
	 * setPreUserDevice runs; any denial shows a toast and closes the screen.
	 */
	public void checkPermission() {
		PermissionListener permissionlistener = new PermissionListener() {
			@Override
			public void onPermissionGranted() {
				HLog.i("hyt", " 권한모두허용 ");
				setPreUserDevice();
			}

			@Override
			public void onPermissionDenied(List<String> deniedPermissions) {
				Toast.makeText(ActivityIntro.this,
						getString(R.string.str_tst_permission_content1),
						Toast.LENGTH_SHORT).show();
				finish();
			}
		};
		TedPermission.with(this)
				.setPermissionListener(permissionlistener)
				.setRationaleTitle(getString(R.string.str_txt_permission_content2))
				.setRationaleMessage(getString(R.string.str_txt_permission_content3))
				.setRationaleConfirmText(getString(R.string.str_txt_permission_content4))
				.setDeniedTitle(getString(R.string.str_txt_permission_content2))
				.setDeniedMessage(getString(R.string.str_txt_permission_content6))
				.setGotoSettingButtonText(getString(R.string.str_txt_permission_content7))
				.setDeniedCloseButtonText(getString(R.string.str_txt_permission_content8))
				.setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE)
				.check();
	}

	/**
	 * Starts the gate chain by sending the version name "3.3.4" and version code 202 to the status
	 * endpoint, and passes the reply to checkAppVersion. On failure, a dialog whose button closes
	 * the screen is shown, but only while the activity is not already finishing.
	 */
	public void getServiesStatus() {
		String versionCode = String.valueOf(202);

		CallbackListener<Res_service_status> listener = new CallbackListener<Res_service_status>() {

			@Override
			public void onFailure(Call<Res_service_status> call, Response<Res_service_status> response) {
				if(!isFinishing()) {
					CommonDialog.show(mActivity, "", getString(R.string.str_popup_content3), getString(R.string.str_popup_title_ok), null, new IDialogOnClickListener() {
						@Override
						public void btn1() {
							finish();
						}

						@Override
						public void btn2() {

						}
					});
				}

			}

			@Override
			public void onResponse(Call<Res_service_status> call, Response<Res_service_status> response) {
				HLog.w("KNE", "onReqAccountList isSuccessful");

				Res_service_status data = response.body();
				checkAppVersion(data);
			}
		};

		Call<Res_service_status> call = RestClient.getService15(this,
				getApp()).getServiceStatus("3.3.4", versionCode);
		Server.send(this, call, listener);
	}

	/**
	 * Opens the language picker; its result comes back to onActivityResult under LANGUAGE.
	 */
	public void initLanguage(){
		Intent intent = new Intent(this, ActivityLanguage.class);
		startActivityForResult(intent,LANGUAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
			// The picker returns the chosen list position in the "position" extra. That value is
			// turned into a string, parsed as an int, and mapped to a language code; for example,
			// position 3 becomes "tl". A position outside 0 to 15 leaves the numeric string itself
			// as the stored code.
			case LANGUAGE:

				if (resultCode == Activity.RESULT_OK) {
					String language_code_str =String.valueOf(data.getSerializableExtra("position"));
					int language_code  = Integer.parseInt(language_code_str);

					HLog.i("yck_intro", "position : " + language_code);

					switch (language_code){
						case 0:
							language_code_str ="ko";
							break;
						case 1:
							language_code_str ="en";
							break;
						case 2:
							language_code_str ="in";
							break;
						case 3:
							language_code_str ="tl";
							break;
						case 4:
							language_code_str ="km";
							break;
						case 5:
							language_code_str ="ne";
							break;
						case 6:
							language_code_str ="vi";
							break;
						case 7:
							language_code_str ="si";
							break;
						case 8:
							language_code_str ="zh";
							break;
						case 9:
							language_code_str ="th";
							break;
						case 10:
							language_code_str ="uz";
							break;
						case 11:
							language_code_str ="mm";
							break;
						case 12:
							language_code_str ="pk";
							break;
						case 13:
							language_code_str ="ru";
							break;
						case 14:
							language_code_str ="mn";
							break;
						case 15:
							language_code_str ="bn";
							break;
					}
					HLog.i("yck_intro", "yck_intro_language : " + language_code_str);
					HUtils.setStringPreferences(mActivity, "language", language_code_str);

					HUtils.setLanguage(mActivity, HUtils.getStringPreferences(mActivity, "language"));	// 사용언어 설정
					// Setting skip_language to true makes later onResume calls take the startup
					// branch instead of reopening the picker.
					HUtils.setBooleanPreferences(getApplicationContext(), "skip_language", true);

					// Runs the same chain onResume would run, plus the deep-link request, because
					// on this launch onResume showed the picker instead.
					setPreUserDevice();

					startDroidX();
					getServiesStatus();
					requestBanners();
					handleDeepLink();
				} else {
					finish();
				}

				break;
			// On Android 11 (R) and above, the result only counts if all-files access was granted.
			// On older versions this branch does nothing.
			case PERMISSION:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

					if (Environment.isExternalStorageManager()){
						setPreUserDevice();
					}else {
						Toast.makeText(this,getString(R.string.str_tst_permission_content1),Toast.LENGTH_SHORT).show();
						finish();
					}

				}

				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed(){
		super.onBackPressed();

		// Runs after the default back handling. The null check covers the case where no manager
		// instance is returned.
		DroidXLibraryManager droidXManager = DroidXLibraryManager.getInstance();

		if( droidXManager != null)
		{
			HLog.i("hyt", " mDroidXLibraryManager is stoped !!!");
			droidXManager.stopService();
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_intro);
		titleBarSetting(getWindow());

		// Restores cached default remittance info that was saved as JSON, passing it through
		// parseJson before Gson.
		if(!HUtils.isEmptyString(HUtils.getStringPreferences(this,
				"Res_remi_info_default"))){
			st_mRes_remi_info_default = new Gson().fromJson(parseJson(HUtils.getStringPreferences(this, "Res_remi_info_default")), Res_remi_info_default.class);
		}

		// The grant callback of this request fills the device record. The status chain waits for a
		// later onResume or for the language result.
		checkPermission();

	}

	@Override
	protected void onDestroy() {
		HUtils.HideLoadingAnimation();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With a language already chosen, the first resume after onCreate only clears
		// isFirstResume. Later resumes, such as after returning from a screen this one opened,
		// rerun device setup, DroidX, the status check and banners. Without a language, the picker
		// opens on every resume.
		if (HUtils.getBooleanPreferences(this, "skip_language")) {
			if (!isFirstResume) {
				setPreUserDevice();
				startDroidX();
				getServiesStatus();
				requestBanners();
			}
			isFirstResume = false;
		} else {
			initLanguage();
		}
	}

	/**
	 * Reads any pending Firebase Dynamic Link from the launch intent. A "friend" parameter is
	 * stored on the application object as the referrer uid, and a "giftcard" parameter is stored
	 * there with spaces turned into '+'. getBooleanQueryParameter treats a missing value, "false"
	 * or "0" as false, so those values are not stored. Success and failure both continue to
	 * startAfterDelay.
	 */
	void handleDynamicLink() {
		FirebaseDynamicLinks.getInstance()
				.getDynamicLink(getIntent())
				.addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
					@Override
					public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
						// Get deep link from result (may be null if no link is found)
						Uri deepLink = null;
						if (pendingDynamicLinkData != null) {
							deepLink = pendingDynamicLinkData.getLink();
						}
						if (deepLink != null
								&& deepLink.getBooleanQueryParameter("friend", false)) {
							((BaseApplication) getApplication()).referrerUid = deepLink.getQueryParameter("friend");
							HLog.d("DYNAMIC", "referrerUid = " + ((BaseApplication) getApplication()).referrerUid);
						}
						if (deepLink != null
								&& deepLink.getBooleanQueryParameter("giftcard", false)) {
							((BaseApplication) getApplication()).giftcard = deepLink.getQueryParameter("giftcard").replaceAll(" ", "+");
							HLog.d("DYNAMIC", "giftcard = " + ((BaseApplication) getApplication()).giftcard);
						}
						if (deepLink != null) {
							HLog.d("DYNAMIC", "deepLink = " + deepLink);
						}
						startAfterDelay();
					}
				})
				.addOnFailureListener(this, new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {
						HLog.e("DYNAMIC", "getDynamicLink:onFailure", e);
						startAfterDelay();
					}
				});
	}

	/**
	 * Builds the shared device record. The language comes from preferences or, the first time,
	 * from the device locale if it is one of seven listed codes, otherwise "en"; for example, a
	 * "fr" locale stores "en". The UUID is generated once and kept in preferences, so it stays the
	 * same across launches. The push token is set only when it is non-empty, and errors while
	 * fetching it are printed and ignored.
	 */
	public void setPreUserDevice() {

		if (HUtils.getStringPreferences(mActivity, "language") != null && HUtils.getStringPreferences(mActivity, "language").length() > 0) {
			HLog.i("hyt", "Preferences language : " +HUtils.getStringPreferences(mActivity, "language"));
		} else {
			String cur_lang = getResources().getConfiguration().locale.getLanguage();

			if (cur_lang.equals("en") || cur_lang.equals("in") || cur_lang.equals("tl") || cur_lang.equals("km") || cur_lang.equals("ne") || cur_lang.equals("ko") || cur_lang.equals("vi")  ) {
				HUtils.setStringPreferences(mActivity, "language", cur_lang);
			} else {
				HUtils.setStringPreferences(mActivity, "language", "en");
			}
		}
		HUtils.setLanguage(mActivity, HUtils.getStringPreferences(mActivity, "language"));    // 사용언어 설정


		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		String uuid;
		if (HUtils.isEmptyString(HUtils.getStringPreferences(this, "UUID"))) {
			uuid = UUID.randomUUID().toString();
			HUtils.setStringPreferences(this, "UUID", uuid);
		} else {
			uuid = HUtils.getStringPreferences(this, "UUID");
		}
		HLog.d("UUID", uuid);
		getApp().mBaseUserDevice.setUuid(uuid);
		try {
			String fcm_token = FirebaseInstanceId.getInstance().getToken();
			if (fcm_token != null && fcm_token.length() > 0) {
				getApp().mBaseUserDevice.setFcm_token(fcm_token);
				HLog.d("fcm", "fcm_token = " + fcm_token);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		String version = android.os.Build.VERSION.RELEASE;
		String modelName = android.os.Build.MODEL;

		getApp().mBaseUserDevice.setOs_name("ANDROID");
		getApp().mBaseUserDevice.setOs_version(version);
		getApp().mBaseUserDevice.setApp_id("com.mideto.remittance");
		// Same literal as the version code sent by getServiesStatus.
		getApp().mBaseUserDevice.setApp_version("202");
		getApp().mBaseUserDevice.setModel_name(modelName);

	}

	/**
	 * Entry point once the version and maintenance gates pass; only the dynamic-link read sits
	 * between it and the delayed hand-off.
	 */
	public void startApp() {
		handleDynamicLink();
	}

	// DroidX v3 start
	public void startDroidX()
	{
		droidXListener = new DroidXServiceListener( mActivity, mBaseActivity );
		droidXManager = DroidXLibraryManager.getInstance( mActivity );

		droidXManager.setNotificationUse(true);
		droidXManager.setLogView(true); // 개발 단계에서 : true , 배포 단계에서 : false
		droidXManager.setIntroView(false);
		droidXManager.setUpdateMaxTime(5000); // DX 3.0 서버 업데이트 응답 timeout 시간 설정
		droidXManager.setUpdateMode(0); //  0: 업데이트 강제 (팝업창에서 취소불가), 1:선택 가능 (팝업창에서 취소 가능)
		droidXManager.setDefaultRemoveDialogMode(false); // DX 3.0 설치안내 팝업을 노출하고자 할 경우에 필요 (default 는 노출. 노출을 안하려면 true)

		droidXManager.setDXCallbackListener(droidXListener);

		// An already running service is stopped first, so the start below applies the settings
		// above.
		if(droidXManager.chkProc()){
			droidXManager.stopService();
		}
		droidXManager.startService();
		droidXManager.getDroidXVersion(0); //  0: 마지막으로 받았던 버전 리턴, 1: 서버로 버전정보를 다시 요청하여 리턴

	}

	/**
	 * Waits 2000 ms on the current thread's looper. If skip_welcome is set, it then runs
	 * checkSession; otherwise it opens the welcome screen and closes this one.
	 */
	void startAfterDelay() {

		(new Handler()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (HUtils.getBooleanPreferences(ActivityIntro.this, "skip_welcome")) {
					checkSession();
				} else {
					startActivity(new Intent(ActivityIntro.this, ActivityWelcomeNew.class));
					finish();
				}
			}
		}, 2000);
	}


}
