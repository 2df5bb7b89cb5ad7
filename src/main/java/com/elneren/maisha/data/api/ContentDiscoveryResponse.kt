package com.elneren.maisha.data.api

data class ContentDiscoveryResponse(
    val categories: List<CategoryDto>,
    val channels: List<ChannelDto>
)
