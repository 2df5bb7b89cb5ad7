package com.elneren.maisha.domain.model

/**
 * Kipindi (Program) - Represents a TV program
 */
data class Kipindi(
    val id: String,
    val name: String,
    val thumbnailUrl: String,
    val channelId: String,
    val active: Boolean = true
)
