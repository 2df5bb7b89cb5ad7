package com.elneren.maisha.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elneren.maisha.data.local.DeviceDataStore
import com.elneren.maisha.domain.model.Channel
import com.elneren.maisha.domain.model.DeviceSubscription
import com.elneren.maisha.domain.repository.ContentRepository
import com.elneren.maisha.domain.repository.DeviceRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class HomeViewModel @Inject constructor(
    private val contentRepository: ContentRepository,
    private val deviceRepository: DeviceRepository,
    private val deviceDataStore: DeviceDataStore
) : ViewModel() {

    private val _uiState = MutableStateFlow(HomeUiState())
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    init {
        loadAll()
    }

    fun refresh() = loadAll(isRefresh = true)

    fun loadAll(isRefresh: Boolean = false) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = !isRefresh, error = null) }

            // Load categories
            contentRepository.getAllCategories().onSuccess { categories ->
                _uiState.update { it.copy(categories = categories) }
            }.onFailure {
                _uiState.update { s -> s.copy(error = it.message) }
            }

            // Load channels
            contentRepository.getAllChannels().onSuccess { channels ->
                _uiState.update { it.copy(channels = channels, isLoading = false) }
            }.onFailure {
                _uiState.update { s -> s.copy(isLoading = false, error = it.message) }
            }

            // Load device info
            deviceDataStore.preferences.collect { prefs ->
                _uiState.update { it.copy(
                    subscription = DeviceSubscription(
                        isActive = prefs.subscriptionActive,
                        isValid = prefs.isValid,
                        planLabel = prefs.planLabel,
                        planName = prefs.planName,
                        endDate = prefs.endDate,
                        maxDevices = prefs.maxDevices
                    )
                ) }
            }
        }
    }

    fun selectCategory(id: String) {
        _uiState.update { it.copy(selectedCategoryId = id) }
    }

    fun setSearchQuery(q: String) {
        _uiState.update { it.copy(searchQuery = q) }
    }

    fun toggleSearch() {
        _uiState.update { s ->
            s.copy(showSearch = !s.showSearch, searchQuery = "")
        }
    }

    fun filteredChannels(): List<Channel> {
        val state = _uiState.value
        val base = if (state.selectedCategoryId == "ALL") {
            val prefKeywords = when (state.contentPreference) {
                "SPORTS"        -> listOf("azam", "dstv sport", "sport", "michezo")
                "ENTERTAINMENT" -> listOf("tamthilia", "entertainment", "burudani", "movie", "filamu")
                "NEWS"          -> listOf("habari", "news", "documentary", "makala")
                else            -> emptyList()
            }
            // Categories matching the preferred keywords come first, the rest keep their original order
            val sortedCatIds = state.categories
                .sortedBy { cat ->
                    val lower = cat.name.lowercase()
                    val idx = prefKeywords.indexOfFirst { lower.contains(it) }
                    if (idx >= 0) idx else (prefKeywords.size + state.categories.indexOf(cat))
                }
                .map { it.id }
            state.channels.sortedBy { ch ->
                val idx = sortedCatIds.indexOf(ch.categoryId)
                if (idx >= 0) idx else (sortedCatIds.size + state.channels.indexOf(ch))
            }
        } else {
            state.channels.filter { it.categoryId == state.selectedCategoryId }
        }
        val searched = if (state.searchQuery.isBlank()) base
        else base.filter { it.name.contains(state.searchQuery, ignoreCase = true) }
        return when (state.channelFilter) {
            ChannelFilter.FREE    -> searched.filter { !it.isPremium }
            ChannelFilter.PREMIUM -> searched.filter { it.isPremium }
            ChannelFilter.ALL     -> searched
        }
    }

    fun setChannelFilter(filter: ChannelFilter) {
        _uiState.update { it.copy(channelFilter = filter) }
    }

    fun setContentPreference(pref: String) {
        _uiState.update { it.copy(contentPreference = pref) }
    }

}
