package com.elneren.maisha.domain.model

/**
 * The subscription as kept on the device (DeviceDataStore).
 */
class DeviceSubscription(
    isActive: Boolean,
    val isValid: Boolean,
    val planLabel: String,
    val planName: String,
    val endDate: Long,
    val maxDevices: Int
) : UserSubscription(planName, endDate, isActive && isValid)
