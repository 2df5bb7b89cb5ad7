package com.elneren.maisha.presentation.screens.home

// Default content type for list items: none
object NoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
