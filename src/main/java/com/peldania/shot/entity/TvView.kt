/*
 * Tags an entry as either a channel wrapper with viewType 0 or a data-free empty placeholder with
 * viewType 1.
 */
package com.peldania.shot.entity

sealed class TvView(val viewType: Int) {
    data class ChannelItem(val channel: Channel) : TvView(0)
    object EmptyItem : TvView(1)
}
