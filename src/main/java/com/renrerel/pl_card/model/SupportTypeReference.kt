package com.renrerel.pl_card.model

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Gives one TransitConfigData's supportType property as a bound mutable reference, reading and
 * writing the field through the receiver captured at construction and cast on each call.
 */
internal class SupportTypeReference(receiver: TransitConfigData) :
  MutablePropertyReference0(receiver) {
  override fun get(): Any? {
        return (receiver as TransitConfigData).supportType
      }

  override val name: String
      get() {
        return "supportType"
      }

  override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(TransitConfigData::class.java)
      }

  override fun getSignature(): String {
        return "getSupportType()Ljava/lang/String;"
      }

  /**
   * Assigning null or a non-String value throws at the cast.
   */
  override fun set(value: Any?) {
        (receiver as TransitConfigData).supportType = value as String
      }

}
