/*
 * Device record returned by registration; premiumUntil may be absent, and timestamps stay as
 * unparsed strings.
 */
package com.elneren.maisha.data.api

data class DeviceResponse(
    val uuid: String,
    val trialRemaining: Int,
    val isPremium: Boolean,
    val premiumUntil: String? = null,
    val createdAt: String,
    val lastSeen: String
)
