/*
 * A channel as the screens use it; logoUrl is a non-null string, empty when absent.
 */
package com.elneren.maisha.domain.model

data class Channel(
    val id: String,
    val name: String,
    val logoUrl: String,
    val isPremium: Boolean,
    val categoryId: String
)
