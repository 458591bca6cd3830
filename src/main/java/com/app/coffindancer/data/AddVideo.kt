/*
 * Holds one selectable video: its duration, path, raw resource id and a mutable playing flag.
 */
package com.app.coffindancer.data

data class AddVideo(
    val duration: Double,
    val path: String,
    val rawIdRes: Int,
    var isPlaying: Boolean
)
