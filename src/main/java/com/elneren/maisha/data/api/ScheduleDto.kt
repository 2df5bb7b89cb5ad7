/*
 * Holds one schedule entry parsed from JSON and maps it to the domain ScheduleItem. Only the two
 * team image fields may be null.
 */
package com.elneren.maisha.data.api

import com.elneren.maisha.domain.model.ScheduleItem
import com.google.gson.annotations.SerializedName

/**
 * Data Transfer Object for Schedule API.
 */
data class ScheduleDto(
    val id: String,
    val startTime: String,
    val homeTeam: String,
    val awayTeam: String,
    
    @SerializedName("homeTeamImage")
    val homeTeamImage: String? = null,
    
    @SerializedName("awayTeamImage")
    val awayTeamImage: String? = null,
    
    val league: String,
    val channel: String,
    val channelId: String
) {
    /**
     * Arguments are positional, so their order must match ScheduleItem's constructor.
     */
    fun toDomain() = ScheduleItem(id, startTime, homeTeam, awayTeam, homeTeamImage, awayTeamImage, league, channel, channelId)
}
