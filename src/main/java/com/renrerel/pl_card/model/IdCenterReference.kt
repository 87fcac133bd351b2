package com.renrerel.pl_card.model

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Makes the idCenter property of one TransitConfigData available as a bound mutable reference;
 * reads and writes pass through the receiver cast, and getOwner resolves the TransitConfigData
 * Kotlin class.
 */
internal class IdCenterReference(receiver: TransitConfigData) :
  MutablePropertyReference0(receiver) {
  override fun get(): Any? {
        return (receiver as TransitConfigData).idCenter
      }

  override val name: String
      get() {
        return "idCenter"
      }

  override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(TransitConfigData::class.java)
      }

  override fun getSignature(): String {
        return "getIdCenter()Ljava/lang/String;"
      }

  /**
   * Requires a non-null String, else the cast throws.
   */
  override fun set(value: Any?) {
        (receiver as TransitConfigData).idCenter = value as String
      }

}
