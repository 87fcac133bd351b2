package com.renrerel.pl_card.model

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound mutable reference to dexp on a given TransitConfigData; get returns the current field
 * value and set overwrites it, both through the receiver passed to the constructor.
 */
internal class DexpReference(receiver: TransitConfigData) :
  MutablePropertyReference0(receiver) {
  override fun get(): Any? {
        return (receiver as TransitConfigData).dexp
      }

  override val name: String
      get() {
        return "dexp"
      }

  override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(TransitConfigData::class.java)
      }

  /**
   * JVM getter descriptor: takes nothing, returns String.
   */
  override fun getSignature(): String {
        return "getDexp()Ljava/lang/String;"
      }

  override fun set(value: Any?) {
        (receiver as TransitConfigData).dexp = value as String
      }

}
