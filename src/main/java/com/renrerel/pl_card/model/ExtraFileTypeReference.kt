package com.renrerel.pl_card.model

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound mutable reference to extraFileType of one TransitConfigData: each get or set casts the
 * captured receiver and touches the field, and name plus signature identify the property to
 * reflection.
 */
internal class ExtraFileTypeReference(receiver: TransitConfigData) :
  MutablePropertyReference0(receiver) {
  override fun get(): Any? {
        return (receiver as TransitConfigData).extraFileType
      }

  override val name: String
      get() {
        return "extraFileType"
      }

  override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(TransitConfigData::class.java)
      }

  override fun getSignature(): String {
        return "getExtraFileType()Ljava/lang/String;"
      }

  /**
   * Null or non-String input fails the cast and throws.
   */
  override fun set(value: Any?) {
        (receiver as TransitConfigData).extraFileType = value as String
      }

}
