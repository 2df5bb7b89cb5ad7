/*
 * Maps a Gson-parsed JSON record onto the domain Kipindi model.
 */
package com.elneren.maisha.data.api

import com.google.gson.annotations.SerializedName
import com.elneren.maisha.domain.model.Kipindi

data class KipindiDto(
    val id: String,
    val name: String,
    @SerializedName("thumbnailUrl") val thumbnailUrl: String,
    val channelId: String,
    val active: Boolean = true
) {
    /**
     * Arguments are positional, so their order must match Kipindi's constructor.
     */
    fun toDomain() = Kipindi(id, name, thumbnailUrl, channelId, active)
}
