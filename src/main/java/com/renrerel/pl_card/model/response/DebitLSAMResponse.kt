/*
 * Gson fills these four mutable fields from JSON keys spelled differently from the property names,
 * such as id_LSAM for ID_LSAM.
 */
package com.renrerel.pl_card.model.response

import com.google.gson.annotations.SerializedName

data class DebitLSAMResponse(
    @SerializedName("id_LSAM_CENTER")
    var ID_LSAM_CENTER: String,
    @SerializedName("id_LSAM")
    var ID_LSAM: String,
    @SerializedName("nt_CARD_LSAM")
    var NT_CARD_LSAM: String,
    @SerializedName("sign2")
    var SIGN2: String
)
