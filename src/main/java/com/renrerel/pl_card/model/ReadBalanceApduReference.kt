package com.renrerel.pl_card.model

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Wraps a TransitConfigData as a bound mutable reference to readBalanceApdu, so generic reference
 * code can read or assign that field; every access casts the captured receiver back first.
 */
internal class ReadBalanceApduReference(receiver: TransitConfigData) :
  MutablePropertyReference0(receiver) {
  override fun get(): Any? {
        return (receiver as TransitConfigData).readBalanceApdu
      }

  override val name: String
      get() {
        return "readBalanceApdu"
      }

  override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(TransitConfigData::class.java)
      }

  override fun getSignature(): String {
        return "getReadBalanceApdu()Ljava/lang/String;"
      }

  /**
   * A null or non-String value throws at this cast.
   */
  override fun set(value: Any?) {
        (receiver as TransitConfigData).readBalanceApdu = value as String
      }

}
