/*
 * Stream session request body; SerializedName pins the JSON key, and channelId is optional.
 */
package com.elneren.maisha.data.api

import com.google.gson.annotations.SerializedName

data class GetStreamSessionRequest(
    val uuid: String,
    @SerializedName("channelId") val channelId: String? = null
)
