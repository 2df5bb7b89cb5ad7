/*
 * Connects the app to a remote streaming service and maps its replies into domain types. Each
 * method first gets the device identity from the device repository, sends its uuid as the device
 * id, and sends a bearer value built from getAuthToken. Most methods catch any exception and
 * return it as Result.failure, so callers check the Result instead of catching. sendHeartbeat does
 * not catch, so its network errors reach the caller. The class keeps no state between calls, and a
 * payment's order id from startPayment is what checkPaymentStatus takes.
 */
package com.elneren.maisha.data.repository

import com.elneren.maisha.data.api.GetStreamSessionRequest
import com.elneren.maisha.data.api.RefreshSessionRequest
import com.elneren.maisha.data.api.StreamService
import com.elneren.maisha.data.api.WatchTickRequest
import com.elneren.maisha.domain.model.StreamSession
import com.elneren.maisha.domain.model.TrialStatus
import com.elneren.maisha.domain.model.UserSubscription
import com.elneren.maisha.domain.repository.DeviceRepository
import com.elneren.maisha.domain.repository.PaymentResponse
import com.elneren.maisha.domain.repository.StreamRepository

/**
 * Both dependencies are injected, and every method uses both of them on each call.
 */
class StreamRepositoryImpl(
    private val streamService: StreamService,
    private val deviceRepository: DeviceRepository
) : StreamRepository {

    override suspend fun getStreamSession(contentId: String): Result<StreamSession> {
        return try {
            // The device uuid goes both into the request body and into the device header.
            val identity = deviceRepository.getOrCreateDeviceIdentity()
            
            val request = GetStreamSessionRequest(
                uuid = identity.uuid,
                channelId = contentId
            )
            
            val response = streamService.getStreamSession(
                deviceId = identity.uuid,
                authToken = "Bearer ${getAuthToken()}",
                request = request
            )
            
            Result.success(response.toDomain())
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Sends the session id and current token to get a new session back. The stored session is not
     * changed, so the caller must switch to the returned session.
     */
    override suspend fun refreshStreamSession(currentSession: StreamSession): Result<StreamSession> {
        return try {
            val identity = deviceRepository.getOrCreateDeviceIdentity()
            
            val request = RefreshSessionRequest(
                sessionId = currentSession.sessionId,
                currentToken = currentSession.token
            )
            
            val response = streamService.refreshStreamSession(
                deviceId = identity.uuid,
                authToken = "Bearer ${getAuthToken()}",
                request = request
            )
            
            Result.success(response.toDomain())
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun reportWatchTick(uuid: String, secondsWatched: Int): Result<Unit> {
        return try {
            val identity = deviceRepository.getOrCreateDeviceIdentity()
            // The body carries the caller's uuid, while the device header always carries the
            // locally stored identity's uuid; the two can differ.
            val request = WatchTickRequest(
                uuid = uuid,
                seconds = secondsWatched
            )
            
            streamService.reportWatchTick(
                deviceId = identity.uuid,
                authToken = "Bearer ${getAuthToken()}",
                request = request
            )
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Builds the status from the entitlement reply alone, and each call makes its own network
     * request. The uuid argument is not sent.
     */
    override suspend fun getTrialStatus(uuid: String): Result<TrialStatus> {
        return try {
            val identity = deviceRepository.getOrCreateDeviceIdentity()
            val response = streamService.getEntitlement(
                deviceId = identity.uuid,
                authToken = "Bearer ${getAuthToken()}"
            )
            
            // The remaining seconds fill the first and third positional arguments, and the flag is
            // true only when above zero: 120 gives (120, true, 120), while 0 or a negative value
            // gives a false flag.
            val remaining = response.trialRemainingSeconds.toLong()
            Result.success(
                TrialStatus(
                    remaining,
                    remaining > 0,
                    remaining
                )
            )
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun getSubscriptionStatus(uuid: String): Result<UserSubscription?> {
        return try {
            val identity = deviceRepository.getOrCreateDeviceIdentity()
            val response = streamService.getEntitlement(
                deviceId = identity.uuid,
                authToken = "Bearer ${getAuthToken()}"
            )
            
            // A subscription is returned only when the account is premium and has an expiry. A
            // premium reply with no expiry gives null, the same result as a non-premium reply.
            val subscription = if (response.isPremium && response.subscriptionExpiresAt != null) {
                UserSubscription(
                    plan = "PREMIUM",
                    expiresAt = response.subscriptionExpiresAt,
                    active = true
                )
            } else null
            
            Result.success(subscription)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun startPayment(uuid: String, packageId: String, phone: String, name: String): Result<PaymentResponse> {
        return try {
            val identity = deviceRepository.getOrCreateDeviceIdentity()
            val request = com.elneren.maisha.data.api.PaymentRequest(
                uuid = uuid,
                packageId = packageId,
                phone = phone,
                name = name.ifBlank { "Maisha Max User" }
            )
            val response = streamService.startPayment(
                deviceId = identity.uuid,
                authToken = "Bearer ${getAuthToken()}",
                request = request
            )
            // The payment URL and order id are copied from the reply, and the order id is what
            // checkPaymentStatus takes later.
            Result.success(PaymentResponse(response.paymentUrl, response.orderId))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * This method has no try/catch, so network and parsing errors are thrown to the caller instead
     * of being wrapped in a Result.
     */
    override suspend fun sendHeartbeat(token: String?, uuid: String): com.elneren.maisha.domain.model.HeartbeatResponse {
        val identity = deviceRepository.getOrCreateDeviceIdentity()
        // Every heartbeat reports a fixed 30 seconds, whatever time has actually passed, and it
        // uses the same endpoint as reportWatchTick.
        val request = WatchTickRequest(uuid = uuid, token = token, seconds = 30)
        val response = streamService.reportWatchTick(
            deviceId = identity.uuid,
            authToken = "Bearer ${getAuthToken()}",
            request = request
        )
        // Missing fields fall back to defaults: no trialRemaining gives 0, and no action gives
        // "CONTINUE".
        return com.elneren.maisha.domain.model.HeartbeatResponse(
            trialRemaining = response.trialRemaining ?: 0,
            status = response.action ?: "CONTINUE"
        )
    }

    override suspend fun checkPaymentStatus(orderId: String): Result<String> {
        return try {
            val identity = deviceRepository.getOrCreateDeviceIdentity()
            val response = streamService.getPaymentStatus(
                orderId = orderId,
                deviceId = identity.uuid,
                authToken = "Bearer ${getAuthToken()}"
            )
            // Only the status string is passed on, and its values are whatever the service sends.
            Result.success(response.status)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Returns a constant string, which every request prefixes with "Bearer ".
     */
    private fun getAuthToken(): String {
        return "YOUR_API_KEY"
    }
}
