/*
 * A banner shown in the home carousel; an absent title renders as an empty label.
 */
package com.elneren.maisha.domain.model

data class Banner(
    val id: String,
    val imageUrl: String,
    val title: String? = null
)
