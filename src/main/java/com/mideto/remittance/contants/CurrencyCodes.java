package com.mideto.remittance.contants;

import com.mideto.remittance.utils.DeviceUtil;

/**
 * Each constant lists the ISO currency code, a Korean name and an English name.
 */
public enum CurrencyCodes {
    KRW("KRW", "원", "Korean Won");

    private final String code;
    private final String nameKor;
    private final String nameEng;

    private CurrencyCodes(String code, String nameKor, String nameEng) {
        this.code = code;
        this.nameKor = nameKor;
        this.nameEng = nameEng;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * The Korean name on a Korean device, otherwise the English one, decided at call time as
     * CountryCodes.getName does.
     */
    public String getName() {
        if (DeviceUtil.isKorean()) {
            return this.nameKor;
        } else {
            return this.nameEng;
        }
    }
}
