package com.elneren.maisha.domain.model

/**
 * DRM Key data class
 */
data class DrmData(
    val keys: List<ClearKey> = emptyList(),
    val headers: Map<String, String>? = null
)
