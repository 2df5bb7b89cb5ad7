package com.elneren.maisha.presentation.screens.onboarding

import android.content.Context
import android.media.MediaPlayer

/** Starts a player on an audio file in the assets. */
internal fun playAssetAudio(context: Context, fileName: String): MediaPlayer {
    val afd = context.assets.openFd(fileName)
    return MediaPlayer().apply {
        setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
        prepare()
        start()
    }
}
