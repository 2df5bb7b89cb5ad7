/*
 * Request body for device registration, carrying only the device uuid.
 */
package com.elneren.maisha.data.api

data class DeviceRegisterRequest(
    val uuid: String
)
