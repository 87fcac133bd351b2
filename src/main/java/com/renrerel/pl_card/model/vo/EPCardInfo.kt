package com.renrerel.pl_card.model.vo

/**
 * Fields hold raw hex text with no number or date conversion. Only idEp and typeHolder are
 * readable outside.
 */
data class EPCardInfo(
    private val aid:String ,//: 8 bytes
    private val typeEp:String, //: 1byte
    private val alg:String, //: 1byte, 암호화 알고리즘
    private val vk:String, //: 1byte, 공개키 버전
    private val idCenter:String,  //: 1byte, 발행사
    val idEp: String, // '다기능 카드발급번호'로 판단 //: 8 bytes
    private val idTr: String, //: 5 bytes
    private val diss: String, //: 4 bytes
    private val dexp:String, //: 4 bytes
    val typeHolder:String, //: 1 byte
    private val balMax: String, //: 4 bytes
    private val mMax: String, //: 4 bytes
    private val mAl:String, //: 4 bytes
    private val baAl:String, //: 4 bytes
    private val disRate:String, //: 1 byte
    private val rfuL:String,  //: 7 bytes
    private val resCode:String// 2 bytes
){
    companion object{
        // 16진 문자열 응답을 고정 위치로 잘라 각 필드를 만든다
        fun parse(res: String): EPCardInfo {
            // Each byte is two hex characters, so 4-byte balMax spans 86 to 94. Input shorter than
            // 138 characters throws StringIndexOutOfBoundsException. Characters 0-8, 24-34 and
            // past 138 are not stored.
            return EPCardInfo(
                aid = res.substring(8,24),
                typeEp = res.substring(34,36),
                alg = res.substring(36,38),
                vk = res.substring(38,40),
                idCenter = res.substring(40,42),
                idEp = res.substring(42,58),
                idTr = res.substring(58,68),
                diss = res.substring(68,76),
                dexp = res.substring(76,84),
                typeHolder = res.substring(84,86),
                balMax = res.substring(86,94),
                mMax = res.substring(94,102),
                mAl = res.substring(102,110),
                baAl = res.substring(110,118),
                disRate = res.substring(118,120),
                rfuL = res.substring(120,134),
                resCode = res.substring(134,138)
            )
        }
    }
}
