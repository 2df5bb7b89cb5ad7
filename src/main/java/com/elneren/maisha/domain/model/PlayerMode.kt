/*
 * Enumerates the two player modes, EXO and WEB, as a closed set of choices.
 */
package com.elneren.maisha.domain.model

enum class PlayerMode {
    EXO,
    WEB
}
