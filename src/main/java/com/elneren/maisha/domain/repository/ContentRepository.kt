/*
 * Declares suspend operations that fetch catalogue, schedule, programme, config and package data,
 * and that register a device and look up its subscription. Each one reports failure through Result
 * rather than by throwing.
 */
package com.elneren.maisha.domain.repository

import com.elneren.maisha.domain.model.AppConfig
import com.elneren.maisha.domain.model.ContentDiscovery
import com.elneren.maisha.domain.model.Kipindi
import com.elneren.maisha.domain.model.ScheduleItem
import com.elneren.maisha.domain.model.SubscriptionPackage
import com.elneren.maisha.domain.model.UserSubscription

interface ContentRepository {
    suspend fun getContentDiscovery(): Result<ContentDiscovery>
    /**
     * A successful Result may still hold a null list, which is separate from failure.
     */
    suspend fun getSchedules(): Result<List<ScheduleItem>?>
    suspend fun getVipindi(): Result<List<Kipindi>?>
    suspend fun getConfig(): Result<AppConfig>
    suspend fun getPackages(): Result<List<SubscriptionPackage>>

    suspend fun registerDevice(uuid: String): Result<Unit>
    suspend fun getSubscriptionStatus(uuid: String): Result<UserSubscription?>
}
