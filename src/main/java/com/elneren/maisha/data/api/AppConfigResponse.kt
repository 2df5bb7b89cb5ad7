package com.elneren.maisha.data.api

import com.elneren.maisha.domain.model.AppConfig
import com.elneren.maisha.domain.model.Banner

data class AppConfigResponse(
    val maintenance: Boolean = false,
    val supportLinks: SupportLinks? = null,
    val banners: List<Banner>? = null
) {
    fun toDomain() = AppConfig(maintenance, supportLinks, banners.orEmpty())
}
