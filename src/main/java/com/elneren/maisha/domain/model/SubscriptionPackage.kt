/*
 * A subscription plan offer: id, name, duration in days, price and a recommended flag.
 */
package com.elneren.maisha.domain.model

data class SubscriptionPackage(
    val id: String,
    val name: String,
    val durationDays: Int,
    val priceTZS: Int,
    val isRecommended: Boolean
)
