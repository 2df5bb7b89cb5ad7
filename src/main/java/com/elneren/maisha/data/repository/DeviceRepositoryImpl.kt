/*
 * Exposes DeviceDataStore's uuid as a DeviceIdentity. The observed flow maps a missing uuid to
 * null, and getOrCreate wraps the stored or newly made uuid. Clear removes the uuid, so the next
 * getOrCreate yields a new one.
 */
package com.elneren.maisha.data.repository

import com.elneren.maisha.data.local.DeviceDataStore
import com.elneren.maisha.domain.model.DeviceIdentity
import com.elneren.maisha.domain.repository.DeviceRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The device's identity: a uuid made once and kept in DeviceDataStore. */
class DeviceRepositoryImpl(
    private val deviceDataStore: DeviceDataStore
) : DeviceRepository {

    override fun observeDeviceIdentity(): Flow<DeviceIdentity?> =
        deviceDataStore.deviceUuid.map { uuid -> uuid?.let { DeviceIdentity(it) } }

    override suspend fun getOrCreateDeviceIdentity(): DeviceIdentity =
        DeviceIdentity(deviceDataStore.getOrCreateDeviceUuid())

    override suspend fun clearDeviceIdentity() = deviceDataStore.clearDeviceUuid()
}
