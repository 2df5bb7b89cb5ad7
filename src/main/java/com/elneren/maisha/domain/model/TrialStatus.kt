/*
 * Trial time counters in seconds, remaining and total, with an active flag.
 */
package com.elneren.maisha.domain.model

data class TrialStatus(
    val remainingSeconds: Long,
    val isActive: Boolean,
    val totalSeconds: Long
)
