/*
 * Home screen UI: one lazy column built from HomeViewModel's state. It holds a top bar, an
 * optional banner row, filter chips, a combined row of Mechi and Vipindi cards, category chips, an
 * optional error banner, a header and a two-column channel grid. Premium mode switches a set of
 * animated colours, which are handed to the item classes as State objects. User actions go either
 * to view-model methods (search, filters, category, refresh) or to the navigation callbacks the
 * caller supplies.
 */
package com.elneren.maisha.presentation.screens.home

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.elneren.maisha.domain.model.Banner
import com.elneren.maisha.domain.model.Category
import com.elneren.maisha.domain.model.Channel
import com.elneren.maisha.domain.model.MechiVipindiItem
import com.elneren.maisha.presentation.theme.MaishaBlack
import com.elneren.maisha.presentation.theme.MaishaBorder
import com.elneren.maisha.presentation.theme.MaishaCard
import com.elneren.maisha.presentation.theme.MaishaDeepNavy
import com.elneren.maisha.presentation.theme.MaishaGold
import com.elneren.maisha.presentation.theme.MaishaSurface
import com.elneren.maisha.presentation.theme.MaishaTextMuted
import com.elneren.maisha.presentation.theme.MaishaTextPrimary
import com.elneren.maisha.presentation.theme.MaishaTextSecondary
import com.elneren.maisha.presentation.viewmodel.ChannelFilter
import com.elneren.maisha.presentation.viewmodel.HomeViewModel

/**
 * Premium-mode start colour of the top bar gradient.
 */
private val PremiumBrown = Color(0xFF2A1D06)
/**
 * Premium-mode card colour, also used as the end of the top bar gradient; MechiNaVipindi uses it
 * directly.
 */
private val PremiumCard = Color(0xFF1E1708)

/**
 * Builds the list from top to bottom on each recomposition. Optional sections are skipped by plain
 * conditions, so the positions of later items shift when those sections appear.
 */
@Composable
fun HomeScreen(
    viewModel: HomeViewModel,
    onChannelClick: (Channel) -> Unit,
    onNavigateToSubscription: () -> Unit,
    onNavigateToSchedule: () -> Unit,
    onNavigateToSettings: () -> Unit
) {
    // Collecting uiState as Compose state makes every new HomeUiState recompose this function.
    val state by viewModel.uiState.collectAsState()
    val premium = state.isPremium

    // Premium mode turns the screen gold
    val topBarStart = animateColorAsState(if (premium) PremiumBrown else MaishaDeepNavy)
    // Like topBarStart, each of these animates toward its premium or normal target whenever
    // premium flips. The State objects themselves, not their values, go to the item classes, which
    // read them when they compose.
    val topBarEnd = animateColorAsState(if (premium) PremiumCard else MaishaSurface)
    val textSec = animateColorAsState(if (premium) Color(0xFFE3D3A8) else MaishaTextSecondary)
    val cardColor = animateColorAsState(if (premium) PremiumCard else MaishaCard)
    // The premium border is MaishaGold at 40 percent alpha, the same value ChannelFilterSelector
    // and MechiNaVipindi compute.
    val borderColor = animateColorAsState(if (premium) MaishaGold.copy(alpha = 0.4f) else MaishaBorder)
    val textColor = animateColorAsState(if (premium) MaishaGold else MaishaTextPrimary)

    // This is called on every recomposition, and the same list is passed to the section header
    // item and to the grid.
    val channels = viewModel.filteredChannels()
    // Schedules come first, then vipindi, each in its own order; for example, two schedules and
    // one kipindi give three cards with the kipindi last.
    val mechiVipindi = state.schedules.map { MechiVipindiItem.Mechi(it) } + state.vipindi.map { MechiVipindiItem.Vipindi(it) }

    // The whole screen scrolls as one list on a MaishaBlack background, so the top bar and filters
    // scroll away with the channels.
    LazyColumn(modifier = Modifier.fillMaxSize().background(MaishaBlack)) {
        item {
            // Each item builds a fresh item object and invokes it with the LazyItemScope receiver;
            // the object uses the state captured in this composition.
            TopBarItem(
                state, viewModel::setSearchQuery, viewModel::toggleSearch, onNavigateToSubscription,
                onNavigateToSchedule, onNavigateToSettings, topBarStart, topBarEnd, textSec
            )(this)
        }
        // The banner row is left out entirely when there are no banners, rather than shown empty.
        if (state.banners.isNotEmpty()) item { BannerItem(state)(this) }
        // The filter chip row is always present, even when no channels match.
        item { ChannelFilterItem(state, viewModel::setChannelFilter, premium, topBarEnd)(this) }
        // This row is shown only when at least one schedule or kipindi exists.
        if (mechiVipindi.isNotEmpty()) item {
            MechiNaVipindiItem(mechiVipindi, state, onChannelClick, premium, textColor)(this)
        }
        // The category chips are always present, with the view model's selectCategory as the
        // handler.
        item { CategoryFilterItem(state, viewModel::selectCategory, cardColor, borderColor, textSec)(this) }
        // The error banner is present only while state.error is set, and its retry calls
        // viewModel.refresh.
        if (state.error != null) item { ErrorBannerItem(state, viewModel::refresh)(this) }
        item { SectionHeaderItem(state, channels, premium, textColor)(this) }
        // With no channels, the empty message waits until loading ends, so a first load shows the
        // header with nothing under it.
        if (channels.isEmpty()) {
            if (!state.isLoading) item { EmptyChannelsItem(textSec)(this) }
        } else items(channels.chunked(2), key = { row -> row.first().id }) { row ->
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Rows come from channels.chunked(2), keyed by the first channel's id; for
                // example, five channels make three rows, the last holding one card. Channel ids
                // must be unique, since LazyColumn rejects duplicate keys.
                row.forEach {
                    // weight(1f) gives each card in a row the same width.
                    ChannelCard(it, ChannelClick(onChannelClick, it), cardColor.value, borderColor.value, Modifier.weight(1f))
                }
                // A lone last card gets an empty weighted spacer beside it, so it keeps half the
                // width instead of stretching.
                if (row.size == 1) Spacer(Modifier.weight(1f))
            }
        }
    }
}

/**
 * Channel tile with the initial letter in a circle, an optional premium badge and the name, all
 * inside a clickable rounded card.
 */
@Composable
private fun ChannelCard(channel: Channel, onClick: () -> Unit, cardColor: Color, borderColor: Color, modifier: Modifier) {
    val shape = RoundedCornerShape(14.dp)
    // clip comes before background, border and clickable, so the fill, outline and touch ripple
    // all follow the rounded shape. Padding comes last to keep the content inside the border.
    Column(
        modifier = modifier
            .clip(shape)
            .background(cardColor)
            .border(1.dp, borderColor, shape)
            .clickable(onClick = onClick)
            .padding(12.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // No image loading: the logo is the channel's first letter
            Box(Modifier.size(36.dp).clip(CircleShape).background(MaishaSurface), contentAlignment = Alignment.Center) { Text(channel.name.take(1), color = MaishaGold, fontWeight = FontWeight.Bold) }
            // This spacer takes the free width, pushing the badge to the end of the row.
            Spacer(Modifier.weight(1f))
            // The badge appears only for premium channels.
            if (channel.isPremium) Text(
                "👑 PREMIUM", Modifier.clip(RoundedCornerShape(6.dp)).background(MaishaGold).padding(6.dp, 2.dp),
                color = MaishaBlack, fontSize = 10.sp, fontWeight = FontWeight.Bold
            )
        }
        Spacer(Modifier.height(10.dp))
        // Long names stay on one line and end in an ellipsis.
        Text(channel.name, color = MaishaTextPrimary, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/**
 * Top bar with the title, a search toggle, a subscribe button, schedule and settings icons, and an
 * optional search field. It holds no state, so showSearch and searchQuery must come from the
 * caller.
 */
@Composable
fun MaishaTopBar(isPremium: Boolean, showSearch: Boolean, searchQuery: String, onSearch: (String) -> Unit, onToggleSearch: () -> Unit, onSubscribeClick: () -> Unit, onScheduleClick: () -> Unit, onSettingsClick: () -> Unit, topBarGradientStart: Color, topBarGradientEnd: Color, textSecondary: Color) {
    // The background is a horizontal gradient from topBarGradientStart to topBarGradientEnd, both
    // animated by the caller.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Brush.horizontalGradient(listOf(topBarGradientStart, topBarGradientEnd)))
            .padding(start = 16.dp, end = 4.dp, top = 8.dp, bottom = 8.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) lets the title take the leftover width, pushing the buttons to the end of
            // the row.
            Text(
                text = "Maisha Max",
                color = MaishaGold,
                fontSize = 22.sp,
                fontWeight = FontWeight.ExtraBold,
                modifier = Modifier.weight(1f)
            )
            IconButton(onClick = onToggleSearch) {
                // The icon shows Close while the field is open and Search while it is closed; both
                // call onToggleSearch.
                Icon(if (showSearch) Icons.Filled.Close else Icons.Filled.Search, contentDescription = "Tafuta", tint = textSecondary)
            }
            // The button calls onSubscribeClick in both modes; only its label changes with
            // isPremium.
            Button(
                onClick = onSubscribeClick,
                colors = ButtonDefaults.buttonColors(containerColor = MaishaGold, contentColor = MaishaBlack),
                contentPadding = PaddingValues(horizontal = 12.dp)
            ) { Text(if (isPremium) "👑 Premium" else "Jiunge", fontWeight = FontWeight.Bold, fontSize = 13.sp) }
            // The schedule and settings icons only call their callbacks; where they lead is up to
            // the caller.
            IconButton(onClick = onScheduleClick) {
                Icon(Icons.Filled.DateRange, contentDescription = "Ratiba", tint = textSecondary)
            }
            IconButton(onClick = onSettingsClick) {
                Icon(Icons.Filled.Settings, contentDescription = "Mipangilio", tint = textSecondary)
            }
        }
        // A controlled field: each keystroke goes to onSearch and the text shown is searchQuery,
        // so it changes only when the caller feeds the new query back.
        if (showSearch) OutlinedTextField(
            value = searchQuery,
            onValueChange = onSearch,
            placeholder = { Text("Tafuta channeli…", color = MaishaTextMuted) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth().padding(end = 12.dp, top = 4.dp)
        )
    }
}

/**
 * A horizontally scrolling row of fixed 280 by 96 dp cards, each showing a banner title on a
 * gradient.
 */
@Composable
fun BannerCarousel(banners: List<Banner>) {
    // horizontalScroll comes before padding, so the padding scrolls with the content and the first
    // card starts inset.
    Row(
        modifier = Modifier.horizontalScroll(rememberScrollState()).padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Only the title is drawn, and a banner without a title shows an empty label.
        banners.forEach { banner ->
            Box(
                modifier = Modifier
                    .size(width = 280.dp, height = 96.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Brush.linearGradient(listOf(MaishaSurface, MaishaDeepNavy)))
                    .padding(14.dp),
                contentAlignment = Alignment.BottomStart
            ) { Text(banner.title.orEmpty(), color = MaishaTextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold) }
        }
    }
}

/**
 * Pill-shaped filter chip; a selected chip turns gold with black text, and the others use the
 * given colours.
 */
@Composable
private fun Chip(label: String, selected: Boolean, onClick: () -> Unit, color: Color, borderColor: Color, textColor: Color) {
    // A 50 percent corner radius gives fully rounded ends.
    val shape = RoundedCornerShape(50)
    Text(
        text = label,
        color = if (selected) MaishaBlack else textColor,
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier
            .clip(shape)
            .background(if (selected) MaishaGold else color)
            .border(1.dp, if (selected) MaishaGold else borderColor, shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp)
    )
}

/**
 * Three fixed chips in the order all, free, premium; the one equal to selectedFilter is
 * highlighted, and a tap reports that chip's filter.
 */
@Composable
fun ChannelFilterSelector(selectedFilter: ChannelFilter, onFilterChange: (ChannelFilter) -> Unit, isPremiumMode: Boolean, cardColor: Color) {
    // The border colour follows isPremiumMode, the chip background comes from cardColor, and the
    // text stays MaishaTextSecondary in both modes.
    val border = if (isPremiumMode) MaishaGold.copy(alpha = 0.4f) else MaishaBorder
    Row(modifier = Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        listOf(ChannelFilter.ALL to "Zote", ChannelFilter.FREE to "Bure", ChannelFilter.PREMIUM to "Premium").forEach { (filter, label) ->
            Chip(label, filter == selectedFilter, { onFilterChange(filter) }, cardColor, border, MaishaTextSecondary)
        }
    }
}

/**
 * Horizontal row of cards for Mechi and Vipindi items, each tied to a channel id; tapping a card
 * opens the matching channel from allChannels.
 */
@Composable
fun MechiNaVipindi(mechiVipindiItems: List<MechiVipindiItem>, allChannels: List<Channel>, onChannelClick: (Channel) -> Unit, isPremiumMode: Boolean, textColor: Color) {
    val shape = RoundedCornerShape(14.dp)
    val border = if (isPremiumMode) MaishaGold.copy(alpha = 0.4f) else MaishaBorder
    Column(modifier = Modifier.padding(top = 16.dp)) {
        Text("Mechi na Vipindi", color = textColor, fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(horizontal = 16.dp))
        Row(
            modifier = Modifier.horizontalScroll(rememberScrollState()).padding(16.dp, 10.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Both item kinds carry a channelId, taken out here so the click handler below treats
            // them the same way.
            mechiVipindiItems.forEach { item ->
                val channelId = when (item) {
                    is MechiVipindiItem.Mechi -> item.schedule.channelId
                    is MechiVipindiItem.Vipindi -> item.kipindi.channelId
                }
                // Each card is 190 dp wide. A tap looks the id up in allChannels at tap time, and
                // with no match the tap does nothing.
                Column(
                    modifier = Modifier
                        .width(190.dp)
                        .clip(shape)
                        .background(if (isPremiumMode) PremiumCard else MaishaCard)
                        .border(1.dp, border, shape)
                        .clickable { allChannels.find { it.id == channelId }?.let(onChannelClick) }
                        .padding(12.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    when (item) {
                        is MechiVipindiItem.Mechi -> {
                            Text("⚽ Mechi", color = MaishaGold, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                            Text("${item.schedule.homeTeam} vs ${item.schedule.awayTeam}", color = MaishaTextPrimary, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                            // The start time swaps T for a space and keeps 16 characters, so a
                            // value shaped yyyy-MM-ddTHH:mm:ss shows as yyyy-MM-dd HH:mm; shorter
                            // values show whole.
                            Text("${item.schedule.league} · ${item.schedule.startTime.replace('T', ' ').take(16)}", color = MaishaTextSecondary, fontSize = 12.sp, maxLines = 2)
                        }
                        is MechiVipindiItem.Vipindi -> {
                            Text("📺 Kipindi", color = MaishaGold, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                            // Kipindi cards show only the name, on up to two lines.
                            Text(item.kipindi.name, color = MaishaTextPrimary, fontWeight = FontWeight.SemiBold, maxLines = 2, overflow = TextOverflow.Ellipsis)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Category chips: a leading Zote chip for the ALL id, then one chip per category in list order.
 */
@Composable
fun CategoryFilterBar(categories: List<Category>, selectedCategoryId: String, onCategorySelect: (String) -> Unit, cardColor: Color, borderColor: Color, textSecondary: Color) {
    Row(
        modifier = Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // ALL stands for no category filter; a category whose id were ALL would be highlighted
        // together with this chip.
        Chip("Zote", selectedCategoryId == "ALL", { onCategorySelect("ALL") }, cardColor, borderColor, textSecondary)
        categories.forEach { cat ->
            Chip(cat.name, cat.id == selectedCategoryId, { onCategorySelect(cat.id) }, cardColor, borderColor, textSecondary)
        }
    }
}

/**
 * Error row with a fixed heading, the optional message and a retry button.
 */
@Composable
fun ErrorBanner(message: String?, onRetry: () -> Unit) {
    // Padding before clip leaves an outer margin, and the clipped background with the second
    // padding forms the inner card.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(Color(0xFF3A1518))
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the text column shrink, so the retry button keeps its full size at the
        // end.
        Column(modifier = Modifier.weight(1f)) {
            Text("Imeshindwa kupakia channeli", color = MaishaTextPrimary, fontWeight = FontWeight.Bold)
            // The message line is skipped when null and cut to two lines.
            if (message != null) Text(message, color = MaishaTextSecondary, fontSize = 12.sp, maxLines = 2)
        }
        Button(
            onClick = onRetry,
            colors = ButtonDefaults.buttonColors(containerColor = MaishaGold, contentColor = MaishaBlack)
        ) { Text("Jaribu Tena", fontWeight = FontWeight.Bold) }
    }
}

/**
 * Centred placeholder with a fixed icon and two lines of text; only the last line takes the
 * animated colour.
 */
@Composable
fun EmptyChannels(textSecondary: Color) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Text("📺", fontSize = 36.sp)
        Text("Hakuna channeli zilizopatikana", color = MaishaTextPrimary, fontWeight = FontWeight.Bold)
        Text("Jaribu kategoria au neno lingine", color = textSecondary, fontSize = 13.sp)
    }
}

/**
 * Section title with a channel count, shown as written; for example, 3 gives "3 channeli".
 */
@Composable
fun SectionHeader(title: String, count: Int, isPremiumMode: Boolean, textColor: Color) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the title take the free width, pushing the count to the end.
        Text(title, color = textColor, fontSize = 17.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
        // The count is gold in premium mode and muted otherwise.
        Text("$count channeli", color = if (isPremiumMode) MaishaGold else MaishaTextMuted, fontSize = 13.sp)
    }
}
