package com.renrerel.pl_card.support

import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import java.io.IOException

/**
 * The tag the card operations talk to: connect takes it from the NFC intent, disconnect lets it go.
 */
object NfcCardReader {
    var tag: Tag? = null
        private set

    /**
     * An intent that carries no tag is a card that was not recognised (IOException).
     */
    @Throws(IOException::class)
    fun connect(intent: Intent) {
        @Suppress("DEPRECATION")
        tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG) ?: throw IOException("NFC 태그가 없습니다.")
        Logger.debug("카드 연결 [tag:$tag]")
    }

    fun disconnect() {
        tag = null
    }
}
