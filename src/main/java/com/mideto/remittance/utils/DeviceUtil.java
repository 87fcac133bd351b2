/*
 * Reads the language code of the JVM's default locale; isKorean is true only for "ko".
 */
package com.mideto.remittance.utils;

import java.util.Locale;

public class DeviceUtil {

    public static String getCurrentLanguage(){
        return Locale.getDefault().getLanguage();
    }
    public static boolean isKorean(){
        return Locale.getDefault().getLanguage().equals("ko");
    }

}
