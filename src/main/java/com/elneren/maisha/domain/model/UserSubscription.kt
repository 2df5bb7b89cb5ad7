package com.elneren.maisha.domain.model

/**
 * Subscription of this device: plan name, expiry (epoch millis, 0 when unknown) and whether it is active.
 */
open class UserSubscription(
    val plan: String,
    val expiresAt: Long,
    val active: Boolean
) {
    val isActive: Boolean get() = active
}
