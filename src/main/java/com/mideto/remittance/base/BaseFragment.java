/*
 * Each accessor walks the same chain at call time: fragment, host activity, application, member.
 * So they work only while the fragment is attached to a BaseActivity. The JSON helpers wrap Gson
 * and the logger wraps HLog.d.
 */
package com.mideto.remittance.base;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mideto.remittance.network.UserService;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.IDialogOnClickListener;

/**
 * Base of the app's fragments: reaches the hosting BaseActivity, its application, member and
 * services, and shows the host's dialogs.
 */
public class BaseFragment extends Fragment {
	protected final String simpleClassName = getClass().getSimpleName();

	/**
	 * getActivity is null before attach and after detach, so every accessor below throws then. A
	 * host that is not a BaseActivity fails here with a ClassCastException.
	 */
	public BaseActivity getBaseActivity() {
		return (BaseActivity) getActivity();
	}

	public BaseApplication getApps() {
		return getBaseActivity().getApp();
	}

	public BaseUser getBaseUser() {
		return getApps().mBaseUser;
	}

	public UserService getUserService() {
		return getBaseActivity().getUserService();
	}

	public UserService getUserService15() {
		return getBaseActivity().getUserService15();
	}

	/**
	 * Calls equals on the argument, so a null memberType throws, while an unset member type just
	 * gives false.
	 */
	public boolean isMemberType(String memberType) {
		return memberType.equals(getBaseUser().getMember_type());
	}

	public void showDialog(String title, String msg, String btn1, String btn2, IDialogOnClickListener l) {
		getBaseActivity().showDialog(title, msg, btn1, btn2, l);
	}

	public void showDialog_register(String str_title, String str_msg, String str_btn1, String str_btn2, String str_btn3, IDialogOnClickListener l) {
		getBaseActivity().showDialog_register(str_title, str_msg, str_btn1, str_btn2, str_btn3, l);
	}

	protected void logMessage(String tag, String message) {
		HLog.d(tag, message);
	}

	protected JsonElement parseJson(String json) {
		return JsonParser.parseString(json);
	}

	protected String toJson3(Object object) {
		return new Gson().toJson(object);
	}

	/**
	 * Gives the same output as toJson3, e.g. an object whose only field a holds 1 gives {"a":1}.
	 */
	protected String toJsonString(Object object) {
		return toJson3(object);
	}
}
