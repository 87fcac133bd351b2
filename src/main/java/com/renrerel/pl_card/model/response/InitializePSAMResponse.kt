/*
 * Gson fills these four mutable string fields from JSON keys like id_PSAM and sign2, which differ
 * in case from the property names.
 */
package com.renrerel.pl_card.model.response

import com.google.gson.annotations.SerializedName

data class InitializePSAMResponse(
    @SerializedName("id_PSAM")
    var ID_PSAM:String,
    @SerializedName("nt_PSAM")
    var NT_PSAM:String,
    @SerializedName("sc_PSAM")
    var SC_PSAM:String,
    @SerializedName("sign2")
    var SIGN2:String
)
