/*
 * Turns a hex string of tag-length-value records into a TransitConfigData by walking it
 * recursively. findTag picks the tag at the front, parseLength, getValue and getRemainder slice
 * that record off, and parseTlv stores the value in the matching property before recursing on the
 * rest. Every step writes into the one object that parse creates, so a later record with the same
 * tag replaces an earlier one. An unknown tag raises InvalidParameterException, and a length
 * running past the string end makes substring throw.
 */
package com.renrerel.pl_card.model

import java.security.InvalidParameterException

/**
 * The private constructor leaves parse as the only way to get an instance from outside.
 */
class TransitConfigData private constructor() {
    var configAid: String? = null
    var cardSpec: String? = null
    var supportType: String? = null
    var idCenter: String? = null
    var readBalanceApdu: String? = null
    var epAid: String? = null
    var extraFileType: String? = null
    var cardType: String? = null
    var dexp: String? = null
    var idEp: String? = null
    var aliasNo: String? = null
    var rfu: String? = null

    /**
     * The DF name is the config DF AID (tag 84), so this reads and writes configAid.
     */
    var dfName: String?
        get() = configAid
        set(value) {
            configAid = value
        }

    companion object TlvParser {

        /**
         * Matched as uppercase text prefixes in this order, so the first listed tag that starts
         * the string wins; lowercase hex finds no tag.
         */
        private val tags = arrayListOf(
            "6F", //Template, parsed recursively
            "84", //Config DF AID
            "A5", //Template, parsed recursively
            "87", //Listed but not processed
            "50", //CardSpec
            "47", //Support type
            "43", //ID_CENTER
            "11", //Read balance APDU
            "4F", //EP_AID
            "9F10", //Extra File Type
            "45", //Card Type
            "5F24", //Dexp
            "12", //ID_EP
            "13", //Alias No
            "BF0C" //RFU
        )

        /**
         * Reads only the single byte after the tag as a byte count and doubles it to count hex
         * characters: in "8403A1B2C3", "03" gives 6.
         */
        private fun parseLength(tag: String, hexValue: String): Int {
            return hexValue.substring(tag.length, tag.length + 2).toInt(16) * 2
        }

        /**
         * Continuing that example, the value is characters 4 to 10, "A1B2C3".
         */
        private fun getValue(tag: String, hexValue: String): String {
            return hexValue.substring(
                tag.length + 2,
                tag.length + 2 + parseLength(
                    tag,
                    hexValue
                )
            )
        }

        /**
         * Everything after the value, which holds the next records to parse.
         */
        private fun getRemainder(tag: String, hexValue: String): String {
            return hexValue.substring(
                tag.length + 2 + parseLength(
                    tag,
                    hexValue
                )
            )
        }

        private fun findTag(hexValue: String): String? {
            for (tag in tags) {
                if (hexValue.startsWith(tag)) return tag
            }
            return null
        }


        /**
         * Consumes one record per call and recurses on the rest, returning workObject once the
         * string is empty.
         */
        private fun parseTlv(hexValue: String, workObject: TransitConfigData): TransitConfigData {

            if (hexValue.isEmpty()) return workObject

            val cTag = findTag(hexValue) ?: throw InvalidParameterException("Cannot find a tag from the list. ($hexValue)")
            val cValue = getValue(cTag, hexValue)
            val cRem = getRemainder(cTag, hexValue)

            // A repeated tag overwrites the earlier value. Tag 87 is skipped and parsing goes on.
            // For 6F and A5 only the value is parsed and text after the template
            // is not.
            return when (cTag) {
                "84" -> { workObject.configAid = cValue; parseTlv(cRem, workObject) }
                "50" -> { workObject.cardSpec = cValue; parseTlv(cRem, workObject) }
                "47" -> { workObject.supportType = cValue; parseTlv(cRem, workObject) }
                "43" -> { workObject.idCenter = cValue; parseTlv(cRem, workObject) }
                "11" -> { workObject.readBalanceApdu = cValue; parseTlv(cRem, workObject) }
                "4F" -> { workObject.epAid = cValue; parseTlv(cRem, workObject) }
                "9F10" -> { workObject.extraFileType = cValue; parseTlv(cRem, workObject) }
                "45" -> { workObject.cardType = cValue; parseTlv(cRem, workObject) }
                "5F24" -> { workObject.dexp = cValue; parseTlv(cRem, workObject) }
                "12" -> { workObject.idEp = cValue; parseTlv(cRem, workObject) }
                "13" -> { workObject.aliasNo = cValue; parseTlv(cRem, workObject) }
                "BF0C" -> { workObject.rfu = cValue; parseTlv(cRem, workObject) }
                "6F" -> { parseTlv(cValue, workObject) }
                "A5" -> { parseTlv(cValue, workObject) }
                "87" -> { parseTlv(cRem, workObject) }
                else -> throw InvalidParameterException("Cannot process tag. ($cTag)")
            }
        }

        /**
         * Each call starts from a new, all-null object, so fields whose tags are absent stay null.
         */
        fun parse(hexString: String): TransitConfigData {
            return parseTlv(hexString, TransitConfigData())
        }

    }

    /**
     * Null fields show as 'null' inside the quotes.
     */
    override fun toString(): String {
        return "TransitConfigData(configAid='$configAid', cardSpec='$cardSpec', supportType='$supportType', idCenter='$idCenter', readBalanceApdu='$readBalanceApdu', epAid='$epAid', extraFileType='$extraFileType', cardType='$cardType', dexp='$dexp', idEp='$idEp', aliasNo='$aliasNo', rfu='$rfu')"
    }


}
