/*
 * Lists the DRM schemes a stream may declare, with Widevine split into generic, L3 and L1 levels.
 */
package com.elneren.maisha.domain.model

/**
 * DRM Type enum
 */
enum class DrmType {
    NONE,
    CLEARKEY,
    WIDEVINE,
    WIDEVINE_L3,
    WIDEVINE_L1,
    PLAYREADY
}
