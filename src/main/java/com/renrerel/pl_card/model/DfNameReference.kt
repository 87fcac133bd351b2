package com.renrerel.pl_card.model

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Binds the dfName property of one TransitConfigData as a mutable reference, so the field can be
 * read or replaced through the generic get and set calls.
 */
internal class DfNameReference(receiver: TransitConfigData) :
  MutablePropertyReference0(receiver) {
  override fun get(): Any? {
        return (receiver as TransitConfigData).dfName
      }

  override val name: String
      get() {
        return "dfName"
      }

  override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(TransitConfigData::class.java)
      }

  override fun getSignature(): String {
        return "getDfName()Ljava/lang/String;"
      }

  /**
   * Only a non-null String passes this cast; null or another type throws.
   */
  override fun set(value: Any?) {
        (receiver as TransitConfigData).dfName = value as String
      }

}
