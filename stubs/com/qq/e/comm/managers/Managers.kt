// Stand-in for the GDT SDK (Tencent's ad SDK, served by no registry) and the ad service behind it:
// the ads served are only those that the example or a test puts into AdServer.
package com.qq.e.comm.managers

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.TextView
import com.qq.e.comm.util.AdError
import java.util.Collections

class GDTADManager private constructor() {
    /** Whether initWith started the SDK; until it has, every ad request answers onNoAD. */
    var isStarted = false
        private set

    fun initWith(context: Context, appId: String?): Boolean {
        isStarted = !appId.isNullOrBlank()
        return isStarted
    }

    companion object {
        private val instance = GDTADManager()

        @JvmStatic
        fun getInstance() = instance
    }
}

/** One ad as the service describes it. adPatternType 2 is a video; videoDuration is in seconds. */
data class ServedAd(
    val title: String,
    val desc: String = "",
    val iconUrl: String = "",
    val adPatternType: Int = 1,
    val isAppAd: Boolean = false,
    val videoDuration: Int = 0,
    val pictureWidth: Int = 0,
    val pictureHeight: Int = 0,
)

/** The ad service: the ads it serves, per placement id. It starts empty. */
object AdServer {
    const val NOT_STARTED = 1
    const val NO_FILL = 2

    val ads = mutableMapOf<String, MutableList<ServedAd>>()

    /**
     * At most [count] of the placement's ads, served in turn, or null once [onNoAD] has been told why
     * there are none.
     */
    fun request(placementId: String, count: Int, onNoAD: (AdError) -> Unit): List<ServedAd>? {
        val served = ads[placementId].orEmpty().take(count)
        when {
            !GDTADManager.getInstance().isStarted -> onNoAD(AdError(NOT_STARTED, "SDK not started"))
            served.isEmpty() -> onNoAD(AdError(NO_FILL, "no ad for placement $placementId"))
            else -> {
                Collections.rotate(ads.getValue(placementId), -served.size)
                return served
            }
        }
        return null
    }
}

/** Shows [ad] as the only content of this view: its title, clickable, and a "Close" control when [onClose] is given. */
fun ViewGroup.showAd(ad: ServedAd, onClick: () -> Unit, onClose: (() -> Unit)? = null) {
    removeAllViews()
    setOnClickListener { onClick() }
    addView(TextView(context).apply { text = ad.title })
    if (onClose != null) {
        val close = TextView(context).apply {
            text = "Close"
            tag = "close"
            setOnClickListener { onClose() }
        }
        addView(close, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.END))
    }
}
