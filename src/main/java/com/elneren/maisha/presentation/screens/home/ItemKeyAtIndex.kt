package com.elneren.maisha.presentation.screens.home

// Maps a list index to the key of the item at that index
class ItemKeyAtIndex(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
