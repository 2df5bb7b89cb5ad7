/*
 * Category as received from the API, mapped one-to-one to Category.
 */
package com.elneren.maisha.data.api

import com.elneren.maisha.domain.model.Category

data class CategoryDto(
    val id: String,
    val name: String
) {
    fun toDomain() = Category(id, name)
}
