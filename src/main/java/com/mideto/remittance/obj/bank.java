package com.mideto.remittance.obj;

import com.google.gson.annotations.SerializedName;
import com.mideto.remittance.network.model.Res_bank_list;

import java.io.Serializable;

/**
 * Gson model of the bank of a manually added account, as Req_bank_add_manual sends it. Its JSON
 * keys use underscores (kfb_code).
 */
public class bank implements Serializable {

    @SerializedName("swift_code")
    private String swift_code;

    @SerializedName("kfb_code")
    private String kfb_code;

    @SerializedName("name_kor")
    private String name_kor;

    @SerializedName("name_eng")
    private String name_eng;

    /**
     * Copies the bank picked from the bank list. The list carries no SWIFT code, so swift_code
     * stays null.
     */
    public void cast(Res_bank_list.Bank bank) {
        this.kfb_code = bank.getKfbCode();
        this.name_kor = bank.getNameKor();
        this.name_eng = bank.getNameEng();
    }

    public String getSwift_code() {
        return swift_code;
    }

    public String getKfb_code() {
        return kfb_code;
    }

    public String getName_kor() {
        return name_kor;
    }

    public String getName_eng() {
        return name_eng;
    }
}
