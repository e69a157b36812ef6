// Stand-in for the ad core (the host that loads this module): only what the module calls.
package com.zenvenia.ad.core.data

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.zenvenia.ad.core.listener.SelfRenderStreamAdMediaListener

enum class AdPlatform(val type: String) {
    GDT("gdt")
}

/** One ad slot of a partner platform, as the host configures it. */
data class PartnerAdSlotData(
    val placementId: String,
    val width: Int = 0,
    val height: Int = 0,
    val timeOut: Int = 0,
    val refreshInterval: Int = 0,
)

object YqAdConst {
    /** Whether the app asks the user before an app ad downloads. */
    var downloadConfirm = false
}

/** A self-render stream ad as the host sees it. */
interface StreamAdData {
    fun getTitle(): String?
    fun getDesc(): String?
    fun getIconUrl(): String?
    fun getAdPatternType(): Int
    fun isAppAd(): Boolean
    fun getAppStatus(): Int
    fun getProgress(): Int
    fun getVideoDuration(): Int
    fun getPictureWidth(): Int
    fun getPictureHeight(): Int
    fun startVideo()
    fun pauseVideo()
    fun resumeVideo()
    fun stopVideo()
    fun setVideoMute(mute: Boolean)
    fun getVideoCurrentPosition(): Int
    fun pauseAppDownload()
    fun resumeAppDownload()
    fun registerRenderView(context: Context?, contentView: View?, clickViews: List<View>?, customViews: List<View>?)
    fun registerAdImageViews(children: List<ImageView>?, contentType: Int)
    fun registerAdMediaView(container: View?, listener: SelfRenderStreamAdMediaListener?)
}
