package com.elneren.maisha.domain.repository

import com.elneren.maisha.domain.model.HeartbeatResponse
import com.elneren.maisha.domain.model.StreamSession
import com.elneren.maisha.domain.model.TrialStatus
import com.elneren.maisha.domain.model.UserSubscription

interface StreamRepository {
    /** Fetch a fresh stream session. */
    suspend fun getStreamSession(contentId: String): Result<StreamSession>
    suspend fun refreshStreamSession(currentSession: StreamSession): Result<StreamSession>
    suspend fun sendHeartbeat(token: String?, uuid: String): HeartbeatResponse

    // ── Subscription ──────────────────────────────────────────────────────────
    /** Check if the user has an active subscription. */
    suspend fun getSubscriptionStatus(uuid: String): Result<UserSubscription?>

    /** Get the current trial status. */
    suspend fun getTrialStatus(uuid: String): Result<TrialStatus>

    /** Report elapsed trial watch time. */
    suspend fun reportWatchTick(uuid: String, secondsWatched: Int): Result<Unit>

    // ── Payment ───────────────────────────────────────────────────────────────
    /** Start a payment session. Returns a URL to redirect the user to. */
    suspend fun startPayment(
        uuid: String,
        packageId: String,
        phone: String = "",
        name: String = ""
    ): Result<PaymentResponse>

    /** Poll payment status for a given order ID. */
    suspend fun checkPaymentStatus(orderId: String): Result<String>
}
