/*
 * Starts a payment for a device, phone, name and package type, then checks its status by order id,
 * returning the API responses directly.
 */
package com.elneren.maisha.domain.repository

import com.elneren.maisha.data.api.dto.payment.PaymentStartResponse
import com.elneren.maisha.data.api.dto.payment.PaymentStatusResponse

interface PaymentRepository {
    suspend fun startPayment(uuid: String, phone: String, name: String, packageType: String): PaymentStartResponse
    suspend fun checkPaymentStatus(orderId: String): PaymentStatusResponse
}
