package com.renrerel.pl_card.model

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Exposes the cardType property of one TransitConfigData as a bound mutable reference, casting the
 * captured receiver on every get and set and reporting the property's name and owning class.
 */
internal class CardTypeReference(receiver: TransitConfigData) :
  MutablePropertyReference0(receiver) {
  override fun get(): Any? {
        return (receiver as TransitConfigData).cardType
      }

  override val name: String
      get() {
        return "cardType"
      }

  override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(TransitConfigData::class.java)
      }

  override fun getSignature(): String {
        return "getCardType()Ljava/lang/String;"
      }

  /**
   * Throws if the value is null or not a String.
   */
  override fun set(value: Any?) {
        (receiver as TransitConfigData).cardType = value as String
      }

}
