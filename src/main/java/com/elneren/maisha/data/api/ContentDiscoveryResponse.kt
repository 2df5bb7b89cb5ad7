/*
 * Holds the content discovery payload and maps each category and channel element-wise into a
 * domain ContentDiscovery.
 */
package com.elneren.maisha.data.api

import com.elneren.maisha.domain.model.ContentDiscovery

data class ContentDiscoveryResponse(
    val categories: List<CategoryDto>,
    val channels: List<ChannelDto>
) {
    fun toDomain() = ContentDiscovery(categories.map { it.toDomain() }, channels.map { it.toDomain() })
}
