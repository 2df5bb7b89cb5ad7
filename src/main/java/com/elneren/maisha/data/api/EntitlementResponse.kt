/*
 * Entitlement state whose subscriptionExpiresAt is optional, defaulting to null when absent.
 */
package com.elneren.maisha.data.api

data class EntitlementResponse(
    val isPremium: Boolean,
    val subscriptionExpiresAt: Long? = null,
    val trialRemainingSeconds: Long,
    val playerMode: String,
    val maintenance: Boolean
)
