/*
 * Subscription package entry that converts into the domain SubscriptionPackage.
 */
package com.elneren.maisha.data.api

import com.elneren.maisha.domain.model.SubscriptionPackage

data class PackageDto(
    val id: String,
    val name: String,
    val durationDays: Int,
    val priceTZS: Int,
    val isRecommended: Boolean = false
) {
    /**
     * Arguments are passed by position, so their order must match the SubscriptionPackage
     * constructor.
     */
    fun toDomain() = SubscriptionPackage(id, name, durationDays, priceTZS, isRecommended)
}
