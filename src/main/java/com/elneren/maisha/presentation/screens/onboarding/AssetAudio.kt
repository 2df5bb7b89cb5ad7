package com.elneren.maisha.presentation.screens.onboarding

import android.content.Context
import android.media.MediaPlayer

/** Starts a player on an audio file in the assets, closing its descriptor; a player that fails to prepare is released. */
internal fun playAssetAudio(context: Context, fileName: String): MediaPlayer {
    val afd = context.assets.openFd(fileName)
    return MediaPlayer().apply {
        try {
            afd.use { setDataSource(it.fileDescriptor, it.startOffset, it.length) }
            prepare()
            start()
        } catch (e: Exception) { release(); throw e }
    }
}
