/*
 * Wraps the device uuid kept in DeviceDataStore, which is created once and then reused.
 */
package com.elneren.maisha.domain.model

data class DeviceIdentity(
    val uuid: String
)
