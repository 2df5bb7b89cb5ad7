/*
 * Holds a payment status reply for one order_id, with a premium flag and a nullable, unparsed
 * premiumUntil string.
 */
package com.elneren.maisha.data.api.dto.payment

data class PaymentStatusResponse(
    val order_id: String,
    val status: String,
    val isPremium: Boolean,
    val premiumUntil: String?
)
