package com.renrerel.pl_card.support

import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import java.io.IOException

/**
 * The card the commands go to: connect opens the ISO-DEP tag the NFC intent carries, disconnect
 * closes it.
 */
object NfcCardReader {
    private var isoDep: IsoDep? = null

    /**
     * An intent that carries no tag, or a tag that is not ISO-DEP, is a card that was not
     * recognised (IOException).
     */
    @Throws(IOException::class)
    fun connect(intent: Intent) {
        @Suppress("DEPRECATION")
        val tag: Tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG) ?: throw IOException("NFC 태그가 없습니다.")
        isoDep = (IsoDep.get(tag) ?: throw IOException("ISO-DEP 카드가 아닙니다.")).apply { connect() }
        Logger.debug("카드 연결 [tag:$tag]")
    }

    @Throws(IOException::class)
    fun transceive(command: ByteArray): ByteArray =
        (isoDep ?: throw IOException("카드가 연결되지 않았습니다.")).transceive(command)

    fun disconnect() {
        try {
            isoDep?.close()
        } catch (e: IOException) {
            Logger.errorWithCause("카드 연결 종료 실패", e)
        }
        isoDep = null
    }
}
