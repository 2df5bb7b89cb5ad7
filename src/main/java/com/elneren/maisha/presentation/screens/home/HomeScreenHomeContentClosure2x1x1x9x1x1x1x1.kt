package com.elneren.maisha.presentation.screens.home

import com.elneren.maisha.domain.model.Channel

internal class HomeScreenHomeContentClosure2x1x1x9x1x1x1x1(
    private val onChannelClick: (Channel) -> Unit,
    private val channel: Channel,
) : () -> Unit {
    override fun invoke() { onChannelClick(channel) }
}
