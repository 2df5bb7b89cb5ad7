package com.elneren.maisha.data.api

import com.elneren.maisha.domain.model.Channel

data class ChannelDto(
    val id: String,
    val name: String,
    val logoUrl: String? = null,
    val isPremium: Boolean = false,
    val categoryId: String
) {
    fun toDomain() = Channel(id, name, logoUrl.orEmpty(), isPremium, categoryId)
}
