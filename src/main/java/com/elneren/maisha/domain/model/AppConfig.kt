/*
 * Holds the maintenance flag, optional support links, and a banners list that is never null.
 */
package com.elneren.maisha.domain.model

import com.elneren.maisha.data.api.SupportLinks

data class AppConfig(
    val maintenance: Boolean,
    val supportLinks: SupportLinks?,
    val banners: List<Banner>
)
