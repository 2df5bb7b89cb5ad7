/*
 * Defines three fixed content choices, each bundling a stable key, display label, emoji, subtitle
 * and lowercase category hint words.
 */
package com.elneren.maisha.presentation.screens.onboarding

/**
 * Each key equals its constant's name, so Enum.valueOf(key) recovers the entry; renaming a
 * constant without its key breaks that.
 */
enum class ContentPreference(
    val key: String,
    val label: String,
    val emoji: String,
    val subtitle: String,
    val priorityCategoryHints: List<String>
) {
    /**
     * Hints overlap, as "sport" lies inside "dstv sport".
     */
    SPORTS(
        key = "SPORTS",
        label = "Michezo na Soka",
        emoji = "⚽",
        subtitle = "Azam Sports, DSTV Sports na zaidi",
        priorityCategoryHints = listOf("azam", "dstv sport", "sport", "michezo")
    ),
    ENTERTAINMENT(
        key = "ENTERTAINMENT",
        label = "Tamthilia na Movies",
        emoji = "🎬",
        subtitle = "Tamthilia, Burudani, Filamu",
        priorityCategoryHints = listOf("tamthilia", "entertainment", "burudani", "movie", "filamu")
    ),
    NEWS(
        key = "NEWS",
        label = "Habari na Makala",
        emoji = "📰",
        subtitle = "Habari, Documentary na Makala",
        priorityCategoryHints = listOf("habari", "news", "documentary", "makala")
    )
}
