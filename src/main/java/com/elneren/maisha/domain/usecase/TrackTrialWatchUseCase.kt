/*
 * Forwards a watch-time report for a device uuid to StreamRepository and returns its Result
 * unchanged.
 */
package com.elneren.maisha.domain.usecase

import com.elneren.maisha.domain.repository.StreamRepository
import javax.inject.Inject

class TrackTrialWatchUseCase @Inject constructor(
    private val streamRepository: StreamRepository
) {
    /** Call with seconds elapsed since last tick. */
    suspend operator fun invoke(uuid: String, secondsWatched: Int): Result<Unit> =
        streamRepository.reportWatchTick(uuid, secondsWatched)
}
