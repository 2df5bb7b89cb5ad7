package com.elneren.maisha.domain.model

/**
 * Schedule Item - Represents a scheduled match
 */
data class ScheduleItem(
    val id: String,
    val startTime: String,
    val homeTeam: String,
    val awayTeam: String,
    val homeTeamImage: String?,
    val awayTeamImage: String?,
    val league: String,
    val channel: String,
    val channelId: String
)
