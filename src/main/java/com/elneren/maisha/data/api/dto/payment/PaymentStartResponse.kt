/*
 * Holds the reply to starting a payment as three non-null strings: status, order_id and message,
 * with no defaults.
 */
package com.elneren.maisha.data.api.dto.payment

data class PaymentStartResponse(
    val status: String,
    val order_id: String,
    val message: String
)
