/*
 * Holds a subscription status reply; only isPremium has no default.
 */
package com.elneren.maisha.data.api

data class SubscriptionStatusResponse(
    val isPremium: Boolean,
    val premiumUntil: String? = null,
    val upgraded: String? = null,
    val upgradeReady: Boolean = false
)
