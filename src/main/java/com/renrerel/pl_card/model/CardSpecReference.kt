/*
 * Bound mutable property reference for cardSpec on a single TransitConfigData receiver; reads and
 * writes go straight to the field after casting the receiver captured at construction.
 */
package com.renrerel.pl_card.model

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class CardSpecReference(receiver: TransitConfigData) :
  MutablePropertyReference0(receiver) {
  override fun get(): Any? {
        return (receiver as TransitConfigData).cardSpec
      }

  override val name: String
      get() {
        return "cardSpec"
      }

  override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(TransitConfigData::class.java)
      }

  /**
   * Descriptor of the cardSpec getter: no parameters, String result.
   */
  override fun getSignature(): String {
        return "getCardSpec()Ljava/lang/String;"
      }

  override fun set(value: Any?) {
        (receiver as TransitConfigData).cardSpec = value as String
      }

}
