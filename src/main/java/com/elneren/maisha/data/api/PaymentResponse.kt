package com.elneren.maisha.data.api

import com.google.gson.annotations.SerializedName

/**
 * Payment response — contains the paymentUrl and order id.
 */
data class PaymentResponse(
    @SerializedName(value = "payment_url", alternate = ["paymentUrl", "url"])
    val paymentUrl: String = "",

    @SerializedName(value = "order_id", alternate = ["orderId"])
    val orderId: String,

    val status: String? = null,
    val message: String? = null,

    @SerializedName("zeno_status")
    val zenoStatus: String? = null,

    @SerializedName("zeno_resultcode")
    val zenoResultCode: String? = null
)
