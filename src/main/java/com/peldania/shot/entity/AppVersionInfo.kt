/*
 * Holds the latest version number and force-update flag; both are nullable and default to null
 * when absent.
 */
package com.peldania.shot.entity

import androidx.annotation.Keep

@Keep
data class AppVersionInfo(
    val latestVersion: Int? = null,
    val forceUpdate: Int? = null
)
