/*
 * Exposes the device identity as a nullable stream, with suspend calls that get or create it and
 * that clear it.
 */
package com.elneren.maisha.domain.repository

import com.elneren.maisha.domain.model.DeviceIdentity
import kotlinx.coroutines.flow.Flow

interface DeviceRepository {
    fun observeDeviceIdentity(): Flow<DeviceIdentity?>
    suspend fun getOrCreateDeviceIdentity(): DeviceIdentity
    suspend fun clearDeviceIdentity()
}
