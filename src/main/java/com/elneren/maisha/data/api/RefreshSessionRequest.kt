/*
 * Pairs a session id with the token currently held.
 */
package com.elneren.maisha.data.api

data class RefreshSessionRequest(
    val sessionId: String,
    val currentToken: String
)
