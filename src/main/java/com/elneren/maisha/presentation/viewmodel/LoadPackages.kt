/*
 * Loads subscription packages into SubscriptionViewModel's UI state, as a suspend function that
 * takes a scope. It raises isRefreshing or isLoading depending on the flag and fetches packages
 * from the model's content repository. Whatever the result, both flags are cleared, and either the
 * list with a preselected package or the failure's message is stored.
 */
package com.elneren.maisha.presentation.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

class LoadPackages(
    private val isRefresh: Boolean,
    private val model: SubscriptionViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        if (isRefresh) model._uiState.update { it.copy(isRefreshing = true) }
        else model._uiState.update { it.copy(isLoading = true) }
        model.contentRepository.getPackages()
            .onSuccess { packages ->
                // Preselect the recommended package, falling back to the first one
                val recommended = packages.firstOrNull { it.isRecommended }
                    ?: packages.firstOrNull()
                // An empty list leaves selectedPackage null, because both lookups return null.
                model._uiState.update { it.copy(
                    isLoading      = false,
                    isRefreshing   = false,
                    packages       = packages,
                    selectedPackage = recommended
                ) }
            }
            .onFailure { e ->
                model._uiState.update { it.copy(
                    isLoading    = false,
                    isRefreshing = false,
                    errorMessage = e.message
                ) }
            }
    }
}
