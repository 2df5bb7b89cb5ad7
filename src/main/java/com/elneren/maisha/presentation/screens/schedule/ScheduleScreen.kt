package com.elneren.maisha.presentation.screens.schedule

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.elneren.maisha.domain.model.ScheduleItem
import com.elneren.maisha.presentation.theme.MaishaBlack
import com.elneren.maisha.presentation.theme.MaishaBorder
import com.elneren.maisha.presentation.theme.MaishaCard
import com.elneren.maisha.presentation.theme.MaishaGold
import com.elneren.maisha.presentation.theme.MaishaSurface
import com.elneren.maisha.presentation.theme.MaishaTextMuted
import com.elneren.maisha.presentation.theme.MaishaTextPrimary
import com.elneren.maisha.presentation.theme.MaishaTextSecondary

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ScheduleScreen(items: List<ScheduleItem>, refreshing: Boolean, onRefresh: () -> Unit, onBack: () -> Unit, onChannelSelected: (String) -> Unit) {
    Column(Modifier.fillMaxSize().background(MaishaBlack)) {
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Rudi", tint = MaishaTextPrimary)
            }
            Text("Ratiba ya Mechi", color = MaishaGold, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
        }
        PullToRefreshBox(isRefreshing = refreshing, onRefresh = onRefresh, modifier = Modifier.fillMaxSize()) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                if (items.isEmpty()) item {
                    Text("Hakuna mechi zilizopangwa kwa sasa", color = MaishaTextMuted, fontSize = 14.sp, modifier = Modifier.padding(top = 48.dp))
                }
                items(items, key = { it.id }) { match ->
                    MatchCard(match) { onChannelSelected(match.channelId) }
                }
            }
        }
    }
}

@Composable
private fun MatchCard(match: ScheduleItem, onClick: () -> Unit) {
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = MaishaCard,
        border = BorderStroke(1.dp, MaishaBorder)
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(match.league, color = MaishaGold, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            Row(verticalAlignment = Alignment.CenterVertically) {
                TeamBadge(match.homeTeam)
                Text(
                    "${match.homeTeam} vs ${match.awayTeam}",
                    modifier = Modifier.weight(1f).padding(horizontal = 10.dp),
                    color = MaishaTextPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                TeamBadge(match.awayTeam)
            }
            Row {
                Text("🕒 ${match.startTime.replace('T', ' ').take(16)}", color = MaishaTextSecondary, fontSize = 13.sp, modifier = Modifier.weight(1f))
                Text("📺 ${match.channel}", color = MaishaTextSecondary, fontSize = 13.sp)
            }
        }
    }
}

@Composable
private fun TeamBadge(team: String) {
    Box(Modifier.size(36.dp).background(MaishaSurface, CircleShape), contentAlignment = Alignment.Center) {
        Text(team.take(1), color = MaishaGold, fontWeight = FontWeight.Bold)
    }
}
