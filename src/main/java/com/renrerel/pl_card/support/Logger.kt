package com.renrerel.pl_card.support

import android.util.Log

/**
 * The library's log, tagged "TCOPlCard". Once a card number is set, every line starts with it.
 */
object Logger {
    private const val TAG = "TCOPlCard"
    private var cardNumber = ""

    fun setCardNumber(cardNumber: String) {
        this.cardNumber = cardNumber
    }

    private fun format(message: String): String =
        if (cardNumber.isEmpty()) message else "[$cardNumber] $message"

    fun info(message: String) {
        Log.i(TAG, format(message))
    }

    fun debug(message: String) {
        Log.d(TAG, format(message))
    }

    fun error(message: String) {
        Log.e(TAG, format(message))
    }

    fun errorWithCause(message: String, cause: Throwable) {
        Log.e(TAG, format(message), cause)
    }
}
