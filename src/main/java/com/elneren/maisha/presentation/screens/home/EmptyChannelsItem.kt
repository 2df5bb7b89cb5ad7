/*
 * Lazy-list item for the empty-channel message. The secondary text colour comes from an animated
 * State and is read each time the item composes.
 */
package com.elneren.maisha.presentation.screens.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

internal class EmptyChannelsItem(
    private val textSec: State<Color>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) { EmptyChannels(textSecondary = textSec.value) }
}
