package com.elneren.maisha.presentation.screens.home

// Default content type for list items: none
object HomeScreenHomeContentInvokeLambdaLambdaInlinedItemsDefaultClosure2x6x5x1 : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
