/*
 * Binds one channel to the click callback, so each card gets a handler that takes no arguments.
 */
package com.elneren.maisha.presentation.screens.home

import com.elneren.maisha.domain.model.Channel

internal class ChannelClick(
    private val onChannelClick: (Channel) -> Unit,
    private val channel: Channel,
) : () -> Unit {
    override fun invoke() { onChannelClick(channel) }
}
