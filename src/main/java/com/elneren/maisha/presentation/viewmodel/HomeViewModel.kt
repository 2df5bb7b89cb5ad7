/*
 * Keeps the home screen state in one StateFlow and fills it from the content and device
 * repositories. loadAll runs as a single job that replaces any earlier one. It sets the loading
 * flags, then loads discovery, config, schedules and vipindi in turn, registers the device, saves
 * its subscription status, and finally collects stored preferences for as long as the job lives.
 * filteredChannels derives the visible list from the current state.
 */
package com.elneren.maisha.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elneren.maisha.data.local.DeviceDataStore
import com.elneren.maisha.domain.model.Channel
import com.elneren.maisha.domain.model.DeviceSubscription
import com.elneren.maisha.domain.repository.ContentRepository
import com.elneren.maisha.domain.repository.DeviceRepository
import javax.inject.Inject
import kotlinx.coroutines.Job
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

    /**
     * Never completes by itself, because its last step collects the preferences flow.
     */
    private var loadJob: Job? = null

    init {
        loadAll()
    }

    fun refresh() = loadAll(isRefresh = true)

    fun loadAll(isRefresh: Boolean = false) {
        // Cancelling first stops the previous preferences collector, so refreshes do not stack
        // collectors that all update the same state.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // A refresh shows the refreshing indicator instead of the full loading state, and both
            // paths clear the previous error.
            _uiState.update { it.copy(isLoading = !isRefresh, isRefreshing = isRefresh, error = null) }

            // Load categories and channels
            contentRepository.getContentDiscovery().onSuccess { discovery ->
                _uiState.update { it.copy(categories = discovery.categories, channels = discovery.channels, isLoading = false) }
            }.onFailure {
                // On failure only the error is set, so categories and channels keep their previous
                // values.
                _uiState.update { s -> s.copy(isLoading = false, error = it.message) }
            }

            // Failures of config, schedules and vipindi are not reported, so the earlier values
            // stay in place.
            contentRepository.getConfig().onSuccess { config ->
                _uiState.update { it.copy(banners = config.banners, supportLinks = config.supportLinks, maintenance = config.maintenance) }
            }
            contentRepository.getSchedules().onSuccess { schedules ->
                _uiState.update { it.copy(schedules = schedules.orEmpty()) }
            }
            contentRepository.getVipindi().onSuccess { vipindi ->
                _uiState.update { it.copy(vipindi = vipindi.orEmpty()) }
            }

            // Register the device and keep its subscription status
            val uuid = deviceRepository.getOrCreateDeviceIdentity().uuid
            _uiState.update { it.copy(deviceUuid = uuid) }
            contentRepository.registerDevice(uuid)
            // The status goes to the data store, not the state, and reaches the state through the
            // preferences collector below.
            contentRepository.getSubscriptionStatus(uuid).onSuccess { deviceDataStore.saveSubscription(it) }
            // Cleared here because the collect call that follows does not return while the job is
            // active.
            _uiState.update { it.copy(isRefreshing = false) }

            // Load device info
            deviceDataStore.preferences.collect { prefs ->
                _uiState.update { it.copy(
                    isPremium = prefs.isValid,
                    contentPreference = prefs.contentPreference ?: it.contentPreference,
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

    /**
     * Reads a snapshot of the state at call time and does not emit, so callers must call it again
     * after the state changes.
     */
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
                    // With SPORTS and categories [News, Azam Sports, Movies], News ranks 4+0=4,
                    // Azam Sports ranks 0 through "azam", and Movies ranks 4+2=6, giving Azam
                    // Sports, News, Movies.
                    if (idx >= 0) idx else (prefKeywords.size + state.categories.indexOf(cat))
                }
                .map { it.id }
            state.channels.sortedBy { ch ->
                val idx = sortedCatIds.indexOf(ch.categoryId)
                // The sort is stable, so channels in one category keep their order. Channels whose
                // category is not listed go after all listed ones, in their list order.
                if (idx >= 0) idx else (sortedCatIds.size + state.channels.indexOf(ch))
            }
        } else {
            state.channels.filter { it.categoryId == state.selectedCategoryId }
        }
        // The search is case-insensitive, and a blank query keeps every channel.
        val searched = if (state.searchQuery.isBlank()) base
        else base.filter { it.name.contains(state.searchQuery, ignoreCase = true) }
        // The free/premium filter is applied last, after the category and search steps.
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
        // The next preferences emission overwrites this value whenever the stored preference is
        // non-null.
        _uiState.update { it.copy(contentPreference = pref) }
    }

}
