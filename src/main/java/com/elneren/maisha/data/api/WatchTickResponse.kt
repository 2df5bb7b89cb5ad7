/*
 * Parses the heartbeat reply; all fields have defaults, giving Gson a no-argument constructor.
 */
package com.elneren.maisha.data.api

import com.google.gson.annotations.SerializedName

data class WatchTickResponse(
    val success: Boolean = true,
    val action: String? = null,
    @SerializedName("trialRemaining") val trialRemaining: Int? = null
)
