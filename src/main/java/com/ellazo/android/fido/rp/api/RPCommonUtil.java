/*
 * Holds device and input checks: a local authenticator probe, a weak PIN filter, an OS level check
 * and a model blacklist. The blacklist is static state set by setBlackList and read by
 * isBlockedDevice, so the list must be set before that check means anything; until then every
 * device passes.
 */
package com.ellazo.android.fido.rp.api;

import android.content.Context;
import android.os.Build;

import com.ellazo.android.fido.authenticator.local.wrapper.Authenticate_Wrapper;
import com.ellazo.android.fido.rp.api.exception.KICARPException;

import java.util.ArrayList;

public class RPCommonUtil {

    /**
     * Starts from LOCAL_VERIFY_UNABLE_DEVICE and replaces it only for results 203, 202 and 201;
     * any other value from checkAuthState keeps that default.
     */
    public static KICAResult isAvailableAuth(Context context) throws KICARPException {
        KICAResult isAvailable = new KICAResult(KICAResult.LOCAL_VERIFY_UNABLE_DEVICE, KICAResult.LOCAL_UNABLE_DEVICE);
        Authenticate_Wrapper authWrapper;
        try {
            // Turns a missing wrapper class into a KICARPException carrying the original message.
            Class.forName("com.ellazo.android.fido.authenticator.local.wrapper.Authenticate_Wrapper");
            authWrapper = new Authenticate_Wrapper(context, null);
            authWrapper.setUserVerificationType(101);
            int checkAuthResult = authWrapper.checkAuthState();
            if (checkAuthResult == 203)
                isAvailable = new KICAResult(KICAResult.LOCAL_VERIFY_UNABLE_DEVICE, KICAResult.LOCAL_UNABLE_DEVICE);
            else if (checkAuthResult == 202)
                isAvailable = new KICAResult(KICAResult.LOCAL_VERIFY_NOT_REGIST, KICAResult.LOCAL_NOT_REGIST);
            else if (checkAuthResult == 201)
                isAvailable = new KICAResult(KICAResult.LOCAL_VERIFY_REGISTED, KICAResult.LOCAL_REGISTED);
        } catch (ClassNotFoundException e) {
            throw new KICARPException(e.getMessage());
        }

        return isAvailable;
    }


    /**
     * Every three-digit run of one repeated digit or of consecutive digits, up or down, with
     * wraparound such as 890 and 109.
     */
    private String[] weakPinPatterns = {"000", "111", "222", "333", "444", "555", "666", "777", "888", "999",
            "012", "123", "234", "345", "456", "567", "678", "789", "890", "901",
            "098", "987", "876", "765", "654", "543", "432", "321", "210", "109"};

    /**
     * Returns false when any listed run appears anywhere: 481237 contains 123 and is refused,
     * while 4817 and an empty string pass.
     */
    public boolean allowPinNumber(String pin) {
        boolean allowYN = true;
        for (int i = 0; i < weakPinPatterns.length; i++) {
            if (pin.contains(weakPinPatterns[i]))
                allowYN = false;
        }
        return allowYN;
    }

    public static final String FIDO_DIVISION_PIN = "PIN";
    public static final String FIDO_DIVISION_PAT = "PAT";
    public static final String FIDO_DIVISION_BIO = "BIO";

    public static final String KICA_FIDO_HASH_ALIAS_PIN = "kica_fido_hash_pin_";
    public static final String KICA_FIDO_HASH_ALIAS_PAT = "kica_fido_hash_pat_";

    private static ArrayList<String> blackList;

    public static boolean isBlockedDevice() {
        if (blackList == null) return false;
        if (blackList.size() <= 0) return false;
        boolean result = false;
        String model = Build.MODEL.toLowerCase();
        // Drops the model's last character, so ab12x compares as ab12; a match either way, model
        // inside entry or entry inside model, blocks the device.
        model = model.substring(0, model.length() - 1);
        for (int i = 0; i < blackList.size(); i++) {
            String blockedModel = blackList.get(i).toLowerCase();
            if (model.contains(blockedModel) || blockedModel.contains(model)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static boolean isSupportedOS() {
        // Supported from Android M (API 23)
        boolean result = false;
        if (Build.VERSION.SDK_INT >= 23)
            result = true;
        return result;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in isBlockedDevice;
     * null turns the check off.
     */
    public static void setBlackList(ArrayList<String> list) {
        blackList = list;
    }
}
