package com.renrerel.pl_card.payment

import com.renrerel.pl_card.enums.ResponseCode
import com.renrerel.pl_card.exception.CardErrorException
import com.renrerel.pl_card.support.Logger
import com.renrerel.pl_card.support.NfcCardReader
import com.renrerel.pl_card.support.ResponseCodeMapper
import java.io.IOException

/**
 * 교통카드 명령(APDU) 송수신
 *
 * Each method sends one ISO 7816 command to the card over the connected tag and returns the card's
 * reply as upper-case hex, status word included. A status word other than 9000 is thrown as
 * CardErrorException carrying it.
 */
object CardReader {
    /** 교통카드 설정 애플리케이션 AID */
    private const val CONFIG_AID = "D4100000290000"

    /** SELECT: the transit configuration (FCI). */
    @Throws(CardErrorException::class, IOException::class)
    fun selectConfig(): String = send("00A40400", CONFIG_AID)

    /** SELECT: the payment application by its AID (file information). */
    @Throws(CardErrorException::class, IOException::class)
    fun selectFile(aid: String): String = send("00A40400", aid)

    /** READ BALANCE: the balance, 8 hex digits. */
    @Throws(CardErrorException::class, IOException::class)
    fun readBalance(): String = send("904C0000", "")

    /** READ RECORD n of the transaction file (SFI 4). */
    @Throws(CardErrorException::class, IOException::class)
    fun readRecord(n: Int): String = send("00B2" + String.format("%02X", n) + "24", "")

    /** INITIALIZE FOR LOAD of the amount (8 hex digits). */
    @Throws(CardErrorException::class, IOException::class)
    fun initializeEp(amount: String): String = send("90400002", amount)

    /** LOAD: the LSAM's answer (center, id, counter, SIGN2, date). */
    @Throws(CardErrorException::class, IOException::class)
    fun completeCredit(command: String): String = send("90420000", command)

    /** INITIALIZE FOR PURCHASE of the amount. */
    @Throws(CardErrorException::class, IOException::class)
    fun initializeCard(amount: Int): String = send("90400001", String.format("%08X", amount))

    /** PURCHASE: the PSAM's answer (id, counter, scPsam, SIGN2). */
    @Throws(CardErrorException::class, IOException::class)
    fun purchaseCard(command: String): String = send("90460000", command)

    @Throws(CardErrorException::class, IOException::class)
    private fun send(header: String, data: String): String {
        val lc = if (data.isEmpty()) "" else String.format("%02X", data.length / 2)
        val command = header + lc + data + "00"
        Logger.debug("APDU >> $command")
        val reply = NfcCardReader.transceive(command.chunked(2).map { it.toInt(16).toByte() }.toByteArray())
            .joinToString("") { String.format("%02X", it) }
        Logger.debug("APDU << $reply")
        if (reply.length < 4) throw IOException("카드 응답이 없습니다.")
        val statusWord = reply.substring(reply.length - 4)
        if (statusWord != "9000") {
            throw CardErrorException(ResponseCodeMapper.describeCode(statusWord), ResponseCode.UNKNOWN_ERROR, statusWord)
        }
        return reply
    }
}
