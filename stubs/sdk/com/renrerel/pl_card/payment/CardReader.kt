// Stand-in for the transit card itself (an NFC device): where the library would send its card
// commands over the tag that NfcCardReader holds, this object answers as one simulated card kept in
// memory (card number 1010000012345678, balance 10,000; tests may set its balance, or its
// application's AID to make it a card of another scheme). Its answers have the fixed layouts the
// library's parsers read; signatures and the random value are random hex, not cryptography. Every
// command needs a connected tag, or it fails like an unreadable card (IOException).
package com.renrerel.pl_card.payment

import com.renrerel.pl_card.enums.ResponseCode
import com.renrerel.pl_card.exception.CardErrorException
import com.renrerel.pl_card.support.NfcCardReader
import com.renrerel.pl_card.support.ResponseCodeMapper
import java.io.IOException
import java.util.Random

object CardReader {
    private const val CONFIG_AID = "D4100000290000"
    private const val EP_AID = "D410000029000001"
    private const val ID_EP = "1010000012345678"
    private const val ID_CENTER = "01"

    /** The AID of the card's payment application; selecting any other is refused (6A82). */
    @JvmField
    var epAid = EP_AID
    @JvmField
    var balance = 10000
    private var ntEp = 0
    private var pendingCharge = 0
    private var pendingRefund = 0
    private val records = ArrayList<String>()
    private val random = Random()

    private fun hex8(value: Int) = String.format("%08X", value)

    private fun randomHex(length: Int): String {
        val text = StringBuilder()
        while (text.length < length) text.append(String.format("%X", random.nextInt(16)))
        return text.toString()
    }

    private fun tlv(tag: String, value: String) = tag + String.format("%02X", value.length / 2) + value

    @Throws(IOException::class)
    private fun checkConnected() {
        if (NfcCardReader.tag == null) throw IOException("카드가 연결되지 않았습니다.")
    }

    private fun cardError(statusWord: String): CardErrorException =
        CardErrorException(ResponseCodeMapper.describeCode(statusWord), ResponseCode.UNKNOWN_ERROR, statusWord)

    /** FCI of the transit configuration: config AID, card spec 0100, EP AID and card number. */
    @Throws(IOException::class)
    fun selectConfig(): String {
        checkConnected()
        val proprietary = tlv("50", "0100") + tlv("4F", epAid) + tlv("12", ID_EP)
        return tlv("6F", tlv("84", CONFIG_AID) + tlv("A5", proprietary))
    }

    /** The EP file information, 138 hex characters in the layout EPCardInfo.parse reads. */
    @Throws(IOException::class, CardErrorException::class)
    fun selectFile(aid: String): String {
        checkConnected()
        if (aid != epAid) throw cardError("6A82")
        return "00000000" + epAid + "0000000000" + "01" + "00" + "01" + ID_CENTER + ID_EP +
                "0000000000" + "20200101" + "20991231" + "01" + hex8(500000) + hex8(500000) +
                hex8(0) + hex8(0) + "00" + "00000000000000" + "9000"
    }

    /** The balance (8 hex digits) and status word. */
    @Throws(IOException::class)
    fun readBalance(): String {
        checkConnected()
        return hex8(balance) + "9000"
    }

    /** Record n of the transactions, newest first; past the last one the card answers 6A83. */
    @Throws(IOException::class, CardErrorException::class)
    fun readRecord(n: Int): String {
        checkConnected()
        if (n < 1 || n > records.size) throw cardError("6A83")
        return records[records.size - n]
    }

    /** Opens a load of the amount (8 hex digits): ALG VK BAL ID_CENTER ID_EP NT_EP R_EP SIGN1. */
    @Throws(IOException::class)
    fun initializeEp(amount: String): String {
        checkConnected()
        pendingCharge = Integer.parseInt(amount, 16)
        return "00" + "01" + hex8(balance) + ID_CENTER + ID_EP + hex8(ntEp) + randomHex(16) + randomHex(8)
    }

    /** Completes the open load: the new balance (8 hex digits) and SIGN3 (8 hex digits). */
    @Throws(IOException::class, CardErrorException::class)
    fun completeCredit(command: String): String {
        checkConnected()
        if (pendingCharge == 0) throw cardError("6985")
        balance += pendingCharge
        ntEp++
        records.add("02" + "2E" + hex8(balance) + hex8(ntEp) + hex8(pendingCharge) + command.padEnd(18, '0').substring(0, 18) +
                hex8(ntEp))
        pendingCharge = 0
        return hex8(balance) + randomHex(8)
    }

    /** Opens a purchase (refund) of the amount: ALG VK BAL ID_CENTER ID_EP NT_EP SIGN1. */
    @Throws(IOException::class)
    fun initializeCard(amount: Int): String {
        checkConnected()
        pendingRefund = amount
        return "00" + "01" + hex8(balance) + ID_CENTER + ID_EP + hex8(ntEp) + randomHex(8)
    }

    /** Completes the open purchase: SIGN3 (8 hex digits). */
    @Throws(IOException::class, CardErrorException::class)
    fun purchaseCard(command: String): String {
        checkConnected()
        if (pendingRefund == 0) throw cardError("6985")
        balance -= pendingRefund
        ntEp++
        records.add("01" + "2E" + hex8(balance) + hex8(ntEp) + hex8(pendingRefund) + "00" +
                command.padEnd(16, '0').substring(0, 16) + hex8(ntEp))
        pendingRefund = 0
        return randomHex(8)
    }
}
