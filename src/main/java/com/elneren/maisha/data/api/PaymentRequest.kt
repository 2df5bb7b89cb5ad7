package com.elneren.maisha.data.api

import com.google.gson.annotations.SerializedName

/**
 * Request to start a payment.
 */
data class PaymentRequest(
    val uuid: String, 
    @SerializedName("package")
    val packageId: String,
    val phone: String = "",
    val name: String = "Maisha Max User",
    val email: String = "noreply@app.example"
)
