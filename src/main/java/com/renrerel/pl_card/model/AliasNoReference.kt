/*
 * Wraps one TransitConfigData as a bound mutable reference to its aliasNo property: get and set
 * cast the stored receiver back and read or assign the field.
 */
package com.renrerel.pl_card.model

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class AliasNoReference(receiver: TransitConfigData) :
  MutablePropertyReference0(receiver) {
  override fun get(): Any? {
        return (receiver as TransitConfigData).aliasNo
      }

  override val name: String
      get() {
        return "aliasNo"
      }

  override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(TransitConfigData::class.java)
      }

  override fun getSignature(): String {
        return "getAliasNo()Ljava/lang/String;"
      }

  /**
   * The value must be a non-null String; null or any other type throws at the cast.
   */
  override fun set(value: Any?) {
        (receiver as TransitConfigData).aliasNo = value as String
      }

}
