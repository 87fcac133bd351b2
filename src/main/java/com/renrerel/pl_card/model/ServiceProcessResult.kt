/*
 * Carries an optional result and an optional exception, both null by default.
 */
package com.renrerel.pl_card.model

data class ServiceProcessResult<out T>(
    val result: T? = null,
    val error: Exception? = null
)
