package com.renrerel.pl_card.model

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Mutable property reference bound to a TransitConfigData instance for its epAid field; get and
 * set cast the held receiver and access the field, and getOwner reports the TransitConfigData
 * class.
 */
internal class EpAidReference(receiver: TransitConfigData) :
  MutablePropertyReference0(receiver) {
  override fun get(): Any? {
        return (receiver as TransitConfigData).epAid
      }

  override val name: String
      get() {
        return "epAid"
      }

  override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(TransitConfigData::class.java)
      }

  /**
   * Getter descriptor with no parameters and a String return.
   */
  override fun getSignature(): String {
        return "getEpAid()Ljava/lang/String;"
      }

  override fun set(value: Any?) {
        (receiver as TransitConfigData).epAid = value as String
      }

}
