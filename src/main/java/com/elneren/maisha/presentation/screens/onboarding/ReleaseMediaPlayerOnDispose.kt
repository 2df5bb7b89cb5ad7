package com.elneren.maisha.presentation.screens.onboarding

import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class ReleaseMediaPlayerOnDispose(
    private val mediaPlayerState: MutableState<MediaPlayer?>
) : DisposableEffectResult {
    override fun dispose() {
        mediaPlayerState.value?.let { player ->
            if (player.isPlaying) {
                player.stop()
            }
            player.release()
        }
    }
}
