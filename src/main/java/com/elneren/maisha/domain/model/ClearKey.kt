package com.elneren.maisha.domain.model

/**
 * One ClearKey pair (hex key id and key).
 */
data class ClearKey(
    val kid: String,
    val key: String
)
