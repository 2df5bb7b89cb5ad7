/*
 * Pairs a list of categories with a list of channels for discovery.
 */
package com.elneren.maisha.domain.model

data class ContentDiscovery(
    val categories: List<Category>,
    val channels: List<Channel>
)
