/*
 * Produces random strings built from ASCII letters and digits.
 */
package com.mideto.remittance.utils

import kotlin.random.Random

object BusUtils {

    @JvmStatic
    fun getRandomString(length: Int) : String {
        // A zero or negative length gives an empty range, so the result is an empty string.
        return (1..length)
            .map { "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".random(Random.Default) }
            .joinToString("")
    }

}
