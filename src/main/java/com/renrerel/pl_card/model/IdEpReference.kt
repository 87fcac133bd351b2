package com.renrerel.pl_card.model

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound, writable reference to idEp on a single TransitConfigData: get yields the field, set
 * replaces it, both after casting the receiver given at construction.
 */
internal class IdEpReference(receiver: TransitConfigData) :
  MutablePropertyReference0(receiver) {
  override fun get(): Any? {
        return (receiver as TransitConfigData).idEp
      }

  override val name: String
      get() {
        return "idEp"
      }

  override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(TransitConfigData::class.java)
      }

  /**
   * Descriptor of the idEp getter: no arguments, String result.
   */
  override fun getSignature(): String {
        return "getIdEp()Ljava/lang/String;"
      }

  override fun set(value: Any?) {
        (receiver as TransitConfigData).idEp = value as String
      }

}
