package com.melvivio.nfilter.util;

import android.content.Context;
import android.view.WindowManager;

import com.melvivio.nfilter.SecureWindowManager;

/**
 * 문자열 복원과 system service 감싸기를 돕는 클래스
 */
public class SecurityHelper
{
	/**
	 * Decodes a hidden string of this package. Every encoded literal in this tree is blank and the
	 * key of this decoder is not in it, so the text is returned as it is.
	 */
	public static String decode (String encoded) {
		return encoded;
	}

	/**
	 * Decodes a hidden string of this package (see {@link #decode(String)}).
	 */
	public static String decodeString (String encoded) {
		return encoded;
	}

	/**
	 * The window service is handed out wrapped in a {@link SecureWindowManager}, which adds
	 * FLAG_SECURE to every window added through it; other services are returned as they are.
	 */
	public static Object getWrappedSystemService (Object service, String name) {
		return getWrappedSystemService(service, name, false);
	}

	/**
	 * As {@link #getWrappedSystemService(Object, String)}; with anyName a window manager is wrapped
	 * whatever name it was asked for by.
	 */
	public static Object getWrappedSystemService (Object service, String name, boolean anyName) {
		if (service instanceof WindowManager && (anyName || Context.WINDOW_SERVICE.equals(name)))
			return new SecureWindowManager((WindowManager) service);
		return service;
	}
}
