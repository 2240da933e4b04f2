/*
 * Turns content-change callbacks into flow events for music-stream volume and ringer mode,
 * emitting only values that differ from the last recorded one, which is kept in Ref holders shared
 * with the creator.
 */
package com.unity3d.ads.core.data.datasource

import android.database.ContentObserver
import android.media.AudioManager
import channels.ChannelSendKt
import flow.CallbackFlowProducerScope
import kotlin.jvm.internal.Ref

/**
 * Sends volume and mute changes into the callback flow whenever the observed settings change.
 */
class VolumeContentObserver(
    private val dataSource: AndroidDynamicDeviceInfoDataSource,
    private val currentVolume: Ref.DoubleRef,
    private val callbackFlow: CallbackFlowProducerScope,
    private val currentRingerMode: Ref.IntRef
) : ContentObserver(null) {

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        val newVolume = dataSource.getStreamVolume(AudioManager.STREAM_MUSIC)
        // Updating the Ref before sending means a repeated callback with the same volume emits
        // nothing.
        if (newVolume != currentVolume.element) {
            currentVolume.element = newVolume
            ChannelSendKt.sendValue(callbackFlow, VolumeSettingsChange.VolumeChange(newVolume))
        }
        val newMode = dataSource.getRingerMode()
        if (newMode != currentRingerMode.element) {
            currentRingerMode.element = newMode
            // Mute is true only for silent mode; vibrate counts as not muted.
            ChannelSendKt.sendValue(callbackFlow, VolumeSettingsChange.MuteChange(newMode == AudioManager.RINGER_MODE_SILENT))
        }
    }
}
