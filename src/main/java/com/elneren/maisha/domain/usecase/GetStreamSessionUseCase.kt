/*
 * Fetches a stream session for a channel id by delegating to StreamRepository and passing its
 * Result through unchanged.
 */
package com.elneren.maisha.domain.usecase

import com.elneren.maisha.domain.model.StreamSession
import com.elneren.maisha.domain.repository.StreamRepository
import javax.inject.Inject

class GetStreamSessionUseCase @Inject constructor(
    private val streamRepository: StreamRepository
) {
    suspend operator fun invoke(channelId: String): Result<StreamSession> =
        streamRepository.getStreamSession(channelId)
}
