package com.elneren.maisha.presentation.screens.player

import android.util.Base64
import android.view.SurfaceView
import androidx.annotation.OptIn
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import androidx.media3.exoplayer.drm.FrameworkMediaDrm
import androidx.media3.exoplayer.drm.LocalMediaDrmCallback
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import com.elneren.maisha.domain.model.ClearKey
import com.elneren.maisha.domain.model.StreamSession
import com.elneren.maisha.presentation.theme.MaishaBlack
import com.elneren.maisha.presentation.theme.MaishaGold
import com.elneren.maisha.presentation.theme.MaishaTextPrimary
import com.elneren.maisha.presentation.theme.MaishaTextSecondary
import com.elneren.maisha.presentation.viewmodel.PlayerUiState
import com.elneren.maisha.presentation.viewmodel.PlayerViewModel
import kotlinx.coroutines.delay

@Composable
fun PlayerScreen(
    channelId: String,
    channelName: String,
    channelLogoUrl: String,
    isUserPremium: Boolean,
    isChannelPremium: Boolean,
    onNavigateBack: () -> Unit,
    onNavigateToSubscription: () -> Unit
) {
    val viewModel: PlayerViewModel = hiltViewModel()
    val uiState by viewModel.uiState.collectAsState()
    val trialRemaining by viewModel.trialRemaining.collectAsState()
    val shouldShowTutorial by viewModel.shouldShowTutorial.collectAsState()
    // "Funga" hides the tutorial for this visit only; "Nimeelewa" marks it done for good
    var tutorialClosed by remember { mutableStateOf(false) }
    val showTutorial = shouldShowTutorial && !tutorialClosed

    LaunchedEffect(channelId) { viewModel.loadChannel(channelId, isUserPremium, isChannelPremium) }

    Box(Modifier.fillMaxSize().background(MaishaBlack), contentAlignment = Alignment.Center) {
        when (val state = uiState) {
            PlayerUiState.Loading -> CircularProgressIndicator(color = MaishaGold)
            is PlayerUiState.Ready -> {
                // Paused while the tutorial shows, so the trial only runs while watching
                StreamPlayer(state.session, !showTutorial, viewModel::onActualPlaybackStarted)
                Row(
                    Modifier.fillMaxWidth().align(Alignment.TopStart).padding(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(onClick = onNavigateBack) { OverlayBackIcon() }
                    Text(channelName, color = Color.White, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                    if (trialRemaining > 0) {
                        Text(
                            "Majaribio: %d:%02d".format(trialRemaining / 60, trialRemaining % 60),
                            color = MaishaBlack,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier
                                .background(MaishaGold, RoundedCornerShape(8.dp))
                                .padding(horizontal = 10.dp, vertical = 4.dp)
                        )
                    }
                }
                if (showTutorial) {
                    PlayerTutorial(
                        onDone = viewModel::markTutorialDone,
                        onClose = { tutorialClosed = true }
                    )
                }
            }
            PlayerUiState.PremiumRequired -> Notice(
                "Channeli ya Premium",
                "Muda wako wa majaribio umekwisha. Nunua kifurushi kuendelea kuangalia $channelName.",
                onNavigateBack
            ) {
                Button(onClick = onNavigateToSubscription, colors = goldButton()) { BuyPackageButtonContent(this) }
                TextButton(onClick = onNavigateBack) { GoHomeButtonContent(this) }
            }
            is PlayerUiState.TrialEnded -> Notice(
                "Majaribio Yamekwisha",
                "Umemaliza muda wa majaribio. Nunua kifurushi uendelee kuangalia bila kikomo.",
                onNavigateBack
            ) {
                Button(onClick = onNavigateToSubscription, colors = goldButton()) { BuyNowButtonContent(this) }
                TextButton(onClick = onNavigateBack) { GoBackButtonContent(this) }
            }
            is PlayerUiState.Error -> Notice("Imeshindwa kufungua channeli", state.message, onNavigateBack) {
                Button(
                    onClick = { viewModel.loadChannel(channelId, isUserPremium, isChannelPremium) },
                    colors = goldButton()
                ) { RetryButtonContent(this) }
                OutlinedButton(onClick = onNavigateBack) { BackButtonContent(this) }
            }
        }
    }
}

@Composable
private fun goldButton() = ButtonDefaults.buttonColors(containerColor = MaishaGold, contentColor = MaishaBlack)

/** The stream in ExoPlayer, drawn on a SurfaceView (nothing shows for audio); released when it leaves. */
@OptIn(UnstableApi::class)
@Composable
private fun StreamPlayer(session: StreamSession, play: Boolean, onPlaybackStarted: () -> Unit) {
    val context = LocalContext.current
    val player = remember(session) {
        val item = MediaItem.fromUri(session.streamUrl)
        val keys = session.drm?.keys.orEmpty()
        ExoPlayer.Builder(context).build().apply {
            addListener(object : Player.Listener {
                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    if (isPlaying) onPlaybackStarted()
                }

                override fun onRenderedFirstFrame() = onPlaybackStarted()
            })
            if (keys.isEmpty()) setMediaItem(item)
            else setMediaSource(DefaultMediaSourceFactory(context).setDrmSessionManagerProvider { clearKeyDrm(keys) }.createMediaSource(item))
            prepare()
        }
    }
    LaunchedEffect(player, play) { player.playWhenReady = play }
    DisposableEffect(player) { onDispose { player.release() } }
    AndroidView({ SurfaceView(it).also(player::setVideoSurfaceView) }, Modifier.fillMaxSize())
}

/** ClearKey from the session's hex key pairs, answered locally with the ClearKey JSON. */
@OptIn(UnstableApi::class)
private fun clearKeyDrm(keys: List<ClearKey>): DefaultDrmSessionManager {
    fun b64(hex: String) = Base64.encodeToString(
        hex.chunked(2).map { it.toInt(16).toByte() }.toByteArray(),
        Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
    )
    val json = keys.joinToString(",", "{\"keys\":[", "],\"type\":\"temporary\"}") {
        "{\"kty\":\"oct\",\"kid\":\"${b64(it.kid)}\",\"k\":\"${b64(it.key)}\"}"
    }
    return DefaultDrmSessionManager.Builder()
        .setUuidAndExoMediaDrmProvider(C.CLEARKEY_UUID, FrameworkMediaDrm.DEFAULT_PROVIDER)
        .build(LocalMediaDrmCallback(json.toByteArray()))
}

/** A message over the dark background with its buttons; the back icon at the top. */
@Composable
private fun Notice(title: String, message: String, onBack: () -> Unit, buttons: @Composable ColumnScope.() -> Unit) {
    Box(Modifier.fillMaxSize()) {
        IconButton(onClick = onBack, modifier = Modifier.padding(8.dp)) { NoticeBackIcon() }
        Column(
            Modifier.align(Alignment.Center).padding(32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(title, color = MaishaGold, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold, textAlign = TextAlign.Center)
            Text(message, color = MaishaTextSecondary, fontSize = 15.sp, textAlign = TextAlign.Center)
            buttons()
        }
    }
}

/** First-open explanation of the player; its lines appear one by one, "Rudia" starts them again. */
@Composable
private fun PlayerTutorial(onDone: () -> Unit, onClose: () -> Unit) {
    val lines = listOf(
        "Karibu kwenye player! 📺",
        "Gusa mshale wa juu kurudi nyuma.",
        "Channeli za Premium zina muda wa majaribio unaoonekana juu kulia.",
        "Muda ukiisha, nunua kifurushi uendelee kuangalia."
    )
    var step by remember { mutableIntStateOf(0) }
    var replay by remember { mutableIntStateOf(0) }
    LaunchedEffect(replay) {
        for (i in 1..lines.size) {
            step = i
            delay(1500)
        }
    }
    Column(
        Modifier.fillMaxSize().background(MaishaBlack.copy(alpha = 0.92f)).padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(14.dp, Alignment.CenterVertically)
    ) {
        lines.take(step).forEachIndexed { i, line ->
            Text(
                line,
                color = if (i == 0) MaishaGold else MaishaTextPrimary,
                fontSize = if (i == 0) 20.sp else 15.sp,
                fontWeight = if (i == 0) FontWeight.ExtraBold else FontWeight.Normal,
                textAlign = TextAlign.Center
            )
        }
        Spacer(Modifier.height(8.dp))
        Button(onClick = onDone, colors = goldButton()) { UnderstoodButtonContent(this) }
        OutlinedButton(onClick = { replay++ }) { ReplayButtonContent(this) }
        TextButton(onClick = onClose) { CloseButtonContent(this) }
    }
}
