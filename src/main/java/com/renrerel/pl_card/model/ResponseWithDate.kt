/*
 * Pairs a value of any type with a date string and gives it value equality over both fields, as a
 * data class would.
 */
package com.renrerel.pl_card.model

class ResponseWithDate<T>(
    val data: T,
    val date: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResponseWithDate<*>) return false

        if (data != other.data) return false
        if (date != other.date) return false

        return true
    }

    override fun hashCode(): Int {
        // A null data hashes to 0 before the date hash is mixed in.
        var result = data?.hashCode() ?: 0
        result = 31 * result + date.hashCode()
        return result
    }

    override fun toString(): String {
        return "ResponseWithDate(data=$data, date=$date)"
    }
}
