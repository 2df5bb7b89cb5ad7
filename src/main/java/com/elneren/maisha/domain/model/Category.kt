/*
 * A category's id and name; the id drives the selection in CategoryFilterBar.
 */
package com.elneren.maisha.domain.model

data class Category(
    val id: String,
    val name: String
)
