/*
 * Holds one snapshot of the home screen's data and flags: the fetched lists, the selected
 * category, search text, subscription details and the channel filter. Every field is a read-only
 * val with a default, so HomeUiState() is a valid starting state that reports loading, with empty
 * lists and no error.
 */
package com.elneren.maisha.presentation.viewmodel

import com.elneren.maisha.domain.model.Banner
import com.elneren.maisha.domain.model.Category
import com.elneren.maisha.domain.model.Channel
import com.elneren.maisha.domain.model.Kipindi
import com.elneren.maisha.domain.model.ScheduleItem
import com.elneren.maisha.data.api.SupportLinks
import com.elneren.maisha.domain.model.UserSubscription

/**
 * As a data class it gets copy(), so a change means copying with the altered fields; equals
 * compares all nineteen fields. The category id "ALL" is a plain string, separate from
 * ChannelFilter.ALL.
 */
data class HomeUiState(
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val categories: List<Category> = emptyList(),
    val channels: List<Channel> = emptyList(),
    val banners: List<Banner> = emptyList(),
    val schedules: List<ScheduleItem> = emptyList(),
    val vipindi: List<Kipindi> = emptyList(),
    val selectedCategoryId: String = "ALL",
    val isPremium: Boolean = false,
    val trialRemaining: Int = 0,
    val error: String? = null,
    val maintenance: Boolean = false,
    val supportLinks: SupportLinks? = null,
    val searchQuery: String = "",
    val showSearch: Boolean = false,
    val contentPreference: String = "SPORTS",
    val deviceUuid: String = "",
    val subscription: UserSubscription? = null,
    val channelFilter: ChannelFilter = ChannelFilter.ALL
)
