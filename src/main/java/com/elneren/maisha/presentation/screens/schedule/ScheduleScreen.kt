package com.elneren.maisha.presentation.screens.schedule

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.elneren.maisha.domain.model.ScheduleItem

@Composable
fun ScheduleScreen(items: List<ScheduleItem>, refreshing: Boolean, onRefresh: () -> Unit, onBack: () -> Unit, onChannelSelected: (String) -> Unit) { Text("Schedule") }
