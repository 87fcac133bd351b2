package com.renrerel.pl_card.model

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Mutable reference bound to the rfu property of one TransitConfigData; get and set go through a
 * cast of the stored receiver, and name, owner and signature describe the property.
 */
internal class RfuReference(receiver: TransitConfigData) :
  MutablePropertyReference0(receiver) {
  override fun get(): Any? {
        return (receiver as TransitConfigData).rfu
      }

  override val name: String
      get() {
        return "rfu"
      }

  override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(TransitConfigData::class.java)
      }

  /**
   * Getter descriptor: no parameters, returns String.
   */
  override fun getSignature(): String {
        return "getRfu()Ljava/lang/String;"
      }

  override fun set(value: Any?) {
        (receiver as TransitConfigData).rfu = value as String
      }

}
