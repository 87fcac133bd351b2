/*
 * Common base for the app's activities. Each instance registers itself with the shared
 * ActivityManager in onCreate and leaves it in onDestroy, which lets finishAllActivity close the
 * open screens. It keeps one instance per dialog kind it shows, so a new request replaces or skips
 * a visible one. It also lazily builds the BaseApplication and UserService handles, stores the
 * session, checks login state from the app's user object and sets status bar colours. Static
 * fields hold default remittance info, a bundle and a result code shared by all activities.
 */
package com.mideto.remittance.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityLogIn;
import com.mideto.remittance.network.HanRestClient;
import com.mideto.remittance.network.UserService;
import com.mideto.remittance.network.model.Res_remi_info_default;
import com.mideto.remittance.utils.CommonDialog;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;
import com.mideto.remittance.utils.ProgressDialog;
import com.mideto.remittance.utils.RegisterPassportDialog;
import com.mideto.remittance.widget.ActivityManager;

import java.util.List;

public class BaseActivity extends AppCompatActivity {
	/**
	 * Registry shared by all activities; each instance adds itself in onCreate and removes itself
	 * in onDestroy.
	 */
	private ActivityManager activityManager = ActivityManager.getInstance();

	public boolean isBack = false;
	/**
	 * These fields are static, so one bundle and one result code are shared by every activity;
	 * setVirusSetting replaces both.
	 */
	public static Bundle virusBundle = new Bundle();
	public static int iResult = 0;

	public static void logLargeString(String content){
	}

	// 디바이스 저장
	public void SaveMemSeqSession(Activity mActivity,String mem_seq,String session) {
		// The session is trimmed and encrypted before it is stored, while the member sequence is
		// stored as given. Any exception, including the NullPointerException from trim on a null
		// session, is printed and swallowed. A failure in the first write also skips the member
		// sequence write.
		try {
			HUtils.setStringPreferences(mActivity, "mideto_session", HUtils.encrypt(session.trim(), "xhpsSession"));
			HUtils.setStringPreferences(mActivity, "mideto_memseq", mem_seq);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Static, so every activity reads and writes the same default remittance info.
	 */
	public static Res_remi_info_default st_mRes_remi_info_default;
	public Res_remi_info_default.deposit_tab selected_deposit_tab;
	public Res_remi_info_default.currencies selected_currencies;

	public void finishAllActivity(Class<?> elseActivity) {
		HLog.d("hyt", "elseActivity : " + elseActivity);
		// A null argument closes every registered activity, including the caller. Otherwise only
		// activities whose class is exactly elseActivity stay open, and subclasses of it are
		// closed.
		if (elseActivity == null) {
			List<Activity> mActivity = activityManager.getActivityList();
			// finish only schedules the close. Each activity leaves the registry later in its own
			// onDestroy, not during this loop.
			for (Activity aa : mActivity) {
				HLog.d("hyt", "activity : " + aa.getClass().toString());
				aa.finish();
			}
		} else {
			List<Activity> mActivity = activityManager.getActivityList();
			for (Activity aa : mActivity) {
				if (aa.getClass() != elseActivity)
					aa.finish();
			}
		}
	}

	/**
	 * Both fields are set to this in onCreate, so they are null before it runs.
	 */
	public BaseActivity mBaseActivity;
	public Activity mActivity;

	private CommonDialog commonDialog;
	
	public AppCompatDialog custom_progress_dialog;
	private RegisterPassportDialog registerPassportDialog;
	
	private ProgressDialog progressDialog;
	private BaseApplication app;
	private UserService userService;



	// 회원 유형 확인
	protected boolean hasMemberType(String memberType){
		// Returns false when there is no user or the user's type is null or empty; otherwise it
		// compares with a case-sensitive exact match.
		if(getApp().mBaseUser != null) {
			String member_type = getApp().mBaseUser.getMember_type();

			if(member_type != null && !member_type.isEmpty()) {
				if(member_type.equals(memberType)) {
					return true;
				}
			}
		}
		return false;
	}

	// json변환
	protected String toJson2(Object object){
		Gson gson = new Gson();
		return gson.toJson(object);
	}

	protected void logEvent2(String category, String action) {
	}

	// Json파싱
	protected JsonElement parseJson(String error) {
		// Gson throws a JsonSyntaxException when the text is not well-formed JSON.
		return new JsonParser().parse(error);
	}

	public void fragmentEventTracking(Activity activity, BaseFragment mBaseFragment) {
		logEvent2("hyt", "mBaseFragment.getClass().getSimpleName() : " + mBaseFragment.getClass().getSimpleName());
		// Sends the fragment's simple class name as both the screen name and the screen class.
		getApp().mFirebaseAnalytics.setCurrentScreen(activity, mBaseFragment.getClass().getSimpleName(), mBaseFragment.getClass().getSimpleName());
	}

	/* 앱 전체 공유 데이타 */
	public BaseApplication getApp() {
		// The application is cast to BaseApplication on first use and cached.
		if (app == null)
			app = (BaseApplication) getApplication();

		return app;
	}

	public UserService getUserService() {
		// Built once from HanRestClient.getClient and reused for the life of this activity.
		if (userService == null)
			userService = new HanRestClient<UserService>(getApp()).getClient();

		return userService;
	}

	public UserService getUserService15() {
			// Builds a new client with getClient15 on every call and leaves the cached userService
			// untouched.
			UserService userService = new HanRestClient<UserService>(getApp()).getClient15();
		return userService;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		mBaseActivity = this;
		// Registering here is what lets finishAllActivity reach this screen later.
		activityManager.addActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removal pairs with the add in onCreate; it runs after super.onDestroy.
		activityManager.removeActivity(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}



	/* 다이얼로그 상태체크/팝업 처리 */
	public void showDialog(String title, String msg, String btn1, String btn2, IDialogOnClickListener l) {
		// Any common dialog that is still showing is dismissed first, so at most one is visible.
		// The new one is kept for hideDialog.
		if (commonDialog != null) {
			if (commonDialog.isShowing())
				commonDialog.dismiss();
		}

		commonDialog = CommonDialog.show(this, title, msg, btn1, btn2, l);

	}

	public void showDialog_2(String title, String msg, String btn1, String btn2, IDialogOnClickListener l) {
		if (commonDialog != null) {
			if (commonDialog.isShowing())
				commonDialog.dismiss();
		}

		// Ignores the title argument and always passes an empty title.
		commonDialog = CommonDialog.show(this, "", msg, btn1, btn2, l);

	}

	public void showDialog_register(String str_title,String str_msg,String str_btn1,String str_btn2,String str_btn3,IDialogOnClickListener l) {
		// Same replace-on-show rule as showDialog, but tracked in a separate field, so a passport
		// dialog and a common dialog can be visible together.
		if (registerPassportDialog != null) {
			if (registerPassportDialog.isShowing())
				registerPassportDialog.dismiss();
		}

		registerPassportDialog = RegisterPassportDialog.show(this, str_title, str_msg, str_btn1,str_btn2,str_btn3, l);

	}

	public void hideDialog() {
		// Clearing the field makes the next showDialog skip the dismiss check.
		if (commonDialog != null) {
			commonDialog.dismiss();
			commonDialog = null;
		}
	}

	public void showProgress() {
		// Defaults to a progress dialog the user can cancel.
		showProgress(true);
	}

	public void showProgress(boolean cancellable) {
		// A request made while one is showing is ignored, so calls do not nest and a single
		// hideProgress closes it.
		if (progressDialog != null) {
			if (progressDialog.isShowing())
				return;
		}

		// Uses mActivity, which is only set in onCreate.
		progressDialog = ProgressDialog.show(mActivity, cancellable);
	}

	public void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/* 로딩바 설정 */
	public void showProgressLoadingAnim(Activity mActivity) {
		// While the loading dialog is visible, a second request does nothing.
		if(custom_progress_dialog != null && custom_progress_dialog.isShowing()) {

		}else {
			custom_progress_dialog = new AppCompatDialog(mActivity);
			custom_progress_dialog.setCancelable(false);
			custom_progress_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_00000000)));
			custom_progress_dialog.setContentView(R.layout.custom_progress_loading);
			custom_progress_dialog.show();
			ImageView imageView = (ImageView) custom_progress_dialog.findViewById(R.id.iv_custom_frame);
			// The layout's image background must be an AnimationDrawable, or this cast throws
			// ClassCastException.
			final AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getBackground();
			// Starting is posted to the view's queue, so it runs after the dialog has been shown
			// and laid out.
			imageView.post(new Runnable() {
				@Override
				public void run() {
					frameAnimation.start();
				}
			});
		}
	}

	/* 로딩 바 종료 */
	public void hideProgressLoadingAnim() {
		// Dismisses but keeps the instance. isShowing is then false, so the next
		// showProgressLoadingAnim builds a fresh dialog.
		if (custom_progress_dialog != null) {
			if (custom_progress_dialog.isShowing())
				custom_progress_dialog.dismiss();
		}
	}

	public void hideDialogLoading() {
		if (custom_progress_dialog != null) {
			if (custom_progress_dialog.isShowing())
				custom_progress_dialog.dismiss();
		}
	}

	public void hideDialogLoading(Activity mActivity) {
		// Nothing happens while the given activity is finishing.
		if (!mActivity.isFinishing()) {
			if (custom_progress_dialog == null)
				custom_progress_dialog = new AppCompatDialog(mActivity);
			if (custom_progress_dialog != null) {
				if (custom_progress_dialog.isShowing()) {
					custom_progress_dialog.dismiss();
				}
			}
		}
	}

	/* 스데이터스바 커스터마이징 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void titleBarBlueSetting(Window window) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && window != null) {
			// The translucent flag is cleared and the system-bar background flag added because
			// setStatusBarColor only takes effect with them.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.color_1a6eca));
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}

	/* 스데이터스바 커스터마이징 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void titleBarEstimateSetting(Window window) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && window != null) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.color_363ef8));
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}

	/* 스데이터바 흰색 설정 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void titleBarSetting(Window window) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && window != null) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.color_ffffff));
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}

	/* 스데이터스바 색상설정 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void titleBarSetting(Window window, int index) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && window != null) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// index is a colour resource id, not a colour value.
			window.setStatusBarColor(getResources().getColor(index));
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}

	/* 로그인 유무 체크 */
	public boolean isLogin() {
		// A missing session alone means logged out. When a session exists, mBaseUser is read
		// without a null check and must have a member sequence.
		if (HUtils.isEmptyString(HUtils.getSession(getApp()))) {
			return false;
		} else {
			if (HUtils.isEmptyString(getApp().mBaseUser.getMember_seq())) {
				return false;
			}

			return true;
		}
	}

	/* 로그인 안내 팝업 */
	public void showLoginDialog() {
		// A single confirm button opens the login screen, clearing activities above an existing
		// one, with the main extra set to true. The second button does nothing.
		showDialog("",
				getString(R.string.please_login),
				getString(R.string.str_popup_title_done),
				"",
				new IDialogOnClickListener() {
					@Override
					public void btn2() {

					}

					@Override
					public void btn1() {
						Intent intent = new Intent(BaseActivity.this, ActivityLogIn.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
								Intent.FLAG_ACTIVITY_NEW_TASK |
								Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("main", true);
						BaseActivity.this.startActivity(intent);
					}
				});
	}

	/* 로그인 정보가 없으면 로그인 화면으로 이동 */
	public void roseingMemberCheck() {
		// Missing authorization or an empty member sequence shows a toast, opens the login screen
		// and finishes the current activity.
		if (getApp().mBaseUser.getAuthorization() == null || getApp().mBaseUser.getMember_seq() == null
				|| getApp().mBaseUser.getMember_seq().length() == 0) {
			Toast.makeText(this, getString(R.string.str_tst_base_activity_content1), Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, ActivityLogIn.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	public void setVirusSetting(Bundle mBundle,int m_Result){
		// Writes the static fields, so the values are visible to every activity until the next
		// call.
		BaseActivity.iResult = m_Result;
		BaseActivity.virusBundle = mBundle;

	}

}
