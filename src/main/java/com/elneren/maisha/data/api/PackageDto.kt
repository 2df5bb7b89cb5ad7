package com.elneren.maisha.data.api

data class PackageDto(
    val id: String,
    val name: String,
    val durationDays: Int,
    val priceTZS: Int,
    val isRecommended: Boolean = false
)
