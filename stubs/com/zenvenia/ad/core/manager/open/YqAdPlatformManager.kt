// Stand-in for the ad core (the host that loads this module): the platform registry.
package com.zenvenia.ad.core.manager.open

import com.zenvenia.ad.core.data.AdPlatform

object YqAdPlatformManager {
    /** Each platform's loader class names by kind: "splash", "stream", "banner". */
    val platforms = mutableMapOf<AdPlatform, MutableMap<String, String>>()

    /** Whether each platform, by type, started. */
    val platformStatus = mutableMapOf<String, Boolean>()

    fun addPlatform(platform: AdPlatform, classes: MutableMap<String, String>) {
        platforms[platform] = classes
    }

    fun updatePlatformStatus(type: String, started: Boolean) {
        platformStatus[type] = started
    }
}
