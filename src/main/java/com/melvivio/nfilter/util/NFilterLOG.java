package com.melvivio.nfilter.util;

import android.util.Log;

import com.melvivio.nfilter.LayoutController;
import com.melvivio.nfilter.command.view.NFilterTO;

/**
 * 로그를 설정하는 class<br>
 *<br>
 * debug 멤버변수가 true일 때만 로그를 표시한다.<br>
 * 기본값은 false이다.<br>
 *<br>
 * 서비스에서 로그 설정을 하려면 해당 멤버 변수를 true로 설정하면 된다.
 */
public class NFilterLOG
{
	public static boolean debug = false;

	public static void i(Class<?> cls, String tag, String message) {
		if(NFilterLOG.debug)
			Log.i(NFilterTO.decode(""), new StringBuilder(1).append(cls.getSimpleName()).append(LayoutController.decodeString("")).append(tag).append(NFilterTO.decode("")).append(message).toString());
	}

	public static void i (String tag, String message) {
		if(NFilterLOG.debug)
			Log.i(LayoutController.decodeString(""), new StringBuilder(1).append(NFilterTO.decode("")).append(tag).append(LayoutController.decodeString("")).append(message).toString());
	} 
}
