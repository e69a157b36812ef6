// Stand-in for the GDT SDK (Tencent's ad SDK, served by no registry): only what the module calls.
package com.qq.e.ads.nativ

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.comm.compliance.DownloadConfirmCallBack
import com.qq.e.comm.compliance.DownloadConfirmListener
import com.qq.e.comm.managers.AdServer
import com.qq.e.comm.managers.ServedAd
import com.qq.e.comm.managers.showAd
import com.qq.e.comm.util.AdError

/** The size asked for an express ad, in dp. */
class ADSize(val width: Int, val height: Int) {
    companion object {
        const val FULL_WIDTH = -1
        const val AUTO_HEIGHT = -2
    }
}

/**
 * An empty frame. The SDK's MediaView shows the ad's video, while this one shows nothing and
 * playback is only timed by NativeUnifiedADData.
 */
class MediaView(context: Context) : FrameLayout(context)

interface NativeExpressMediaListener {
    fun onVideoInit(nativeExpressADView: NativeExpressADView)
    fun onVideoLoading(nativeExpressADView: NativeExpressADView)
    fun onVideoReady(nativeExpressADView: NativeExpressADView, videoDuration: Long)
    fun onVideoStart(nativeExpressADView: NativeExpressADView)
    fun onVideoPause(nativeExpressADView: NativeExpressADView)
    fun onVideoComplete(nativeExpressADView: NativeExpressADView)
    fun onVideoError(nativeExpressADView: NativeExpressADView, error: AdError)
    fun onVideoPageOpen(nativeExpressADView: NativeExpressADView)
    fun onVideoPageClose(nativeExpressADView: NativeExpressADView)
    fun onVideoCached(adView: NativeExpressADView)
}

class NativeExpressAD(
    private val context: Context,
    private val adSize: ADSize,
    private val placementId: String,
    private val listener: NativeExpressADListener,
) {
    interface NativeExpressADListener {
        fun onADLoaded(adList: List<NativeExpressADView>?)
        fun onRenderFail(adView: NativeExpressADView?)
        fun onRenderSuccess(adView: NativeExpressADView?)
        fun onADExposure(adView: NativeExpressADView?)
        fun onADClicked(adView: NativeExpressADView?)
        fun onADLeftApplication(adView: NativeExpressADView?)
        fun onADOpenOverlay(adView: NativeExpressADView?)
        fun onADCloseOverlay(adView: NativeExpressADView?)
        fun onADClosed(adView: NativeExpressADView?)
        fun onNoAD(error: AdError?)
    }

    /** The stand-in plays no express video. */
    fun setVideoOption(option: VideoOption) {}

    fun loadAD(count: Int) {
        val ads = AdServer.request(placementId, count, listener::onNoAD) ?: return
        listener.onADLoaded(ads.map { NativeExpressADView(context, it, adSize, listener) })
    }
}

/** An express ad: the SDK draws it on render(). */
class NativeExpressADView internal constructor(
    context: Context,
    val boundData: ServedAd,
    private val adSize: ADSize,
    private val listener: NativeExpressAD.NativeExpressADListener,
) : FrameLayout(context) {
    /** The stand-in plays no express video. */
    fun setMediaListener(listener: NativeExpressMediaListener) {}

    /** Only self-render ads download here. */
    fun setDownloadConfirmListener(listener: DownloadConfirmListener?) {}

    fun render() {
        if (adSize.width <= 0 && adSize.width != ADSize.FULL_WIDTH) {
            listener.onRenderFail(this)
            return
        }
        showAd(boundData, { listener.onADClicked(this) }, { listener.onADClosed(this) })
        listener.onRenderSuccess(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (childCount > 0) listener.onADExposure(this)
    }

    fun destroy() {
        removeAllViews()
        (parent as? ViewGroup)?.removeView(this)
    }
}

interface NativeADUnifiedListener {
    fun onADLoaded(data: List<NativeUnifiedADData>?)
    fun onNoAD(error: AdError?)
}

class NativeUnifiedAD(
    private val context: Context,
    private val placementId: String,
    private val listener: NativeADUnifiedListener,
) {
    fun loadData(count: Int) {
        val ads = AdServer.request(placementId, count, listener::onNoAD) ?: return
        listener.onADLoaded(ads.map(::NativeUnifiedADData))
    }
}

abstract class NativeADEventListenerWithClickInfo {
    abstract fun onADExposed()
    abstract fun onADClicked(view: View)
    abstract fun onADError(error: AdError)
    abstract fun onADStatusChanged()
}

interface NativeADMediaListener {
    fun onVideoInit()
    fun onVideoLoading()
    fun onVideoReady()
    fun onVideoLoaded(videoDuration: Int)
    fun onVideoStart()
    fun onVideoPause()
    fun onVideoResume()
    fun onVideoCompleted()
    fun onVideoError(error: AdError)
    fun onVideoStop()
    fun onVideoClicked()
}

/**
 * A self-render ad. An app ad downloads after a click, a quarter each second; its video plays for
 * videoDuration seconds. Both run on the main looper and stop for good on destroy().
 */
class NativeUnifiedADData internal constructor(private val ad: ServedAd) {
    val title get() = ad.title
    val desc get() = ad.desc
    val iconUrl get() = ad.iconUrl
    val adPatternType get() = ad.adPatternType
    val isAppAd get() = ad.isAppAd
    val videoDuration get() = ad.videoDuration
    val pictureWidth get() = ad.pictureWidth
    val pictureHeight get() = ad.pictureHeight

    /** One of the APP_ constants. */
    var appStatus = APP_NOT_DOWNLOADED
        private set
    var progress = 0
        private set

    private val handler = Handler(Looper.getMainLooper())
    private var eventListener: NativeADEventListenerWithClickInfo? = null
    private var mediaListener: NativeADMediaListener? = null
    private var downloadConfirmListener: DownloadConfirmListener? = null
    private var played = 0L // ms played before the current run
    private var runStart = -1L // uptime at which the current run began; -1 while not playing

    val videoCurrentPosition: Int
        get() = (played + if (runStart < 0) 0 else SystemClock.uptimeMillis() - runStart).toInt()

    private val videoEnd = Runnable {
        runStart = -1
        played = 0
        mediaListener?.onVideoCompleted()
    }

    private val downloadStep: Runnable = Runnable {
        progress += 25
        if (progress >= 100) appStatus = APP_DOWNLOADED else handler.postDelayed(downloadStep, 1000)
        eventListener?.onADStatusChanged()
    }

    fun setNativeAdEventListener(listener: NativeADEventListenerWithClickInfo) {
        eventListener = listener
    }

    fun setDownloadConfirmListener(listener: DownloadConfirmListener?) {
        downloadConfirmListener = listener
    }

    fun bindAdToView(
        context: Context?,
        container: NativeAdContainer,
        params: FrameLayout.LayoutParams?,
        clickViews: List<View>?,
        customClickViews: List<View>?,
    ) {
        // params and customClickViews are ignored and nothing is added to the container, whereas
        // the SDK places its ad logo there.
        container.onAttached = { handler.post { eventListener?.onADExposed() } }
        clickViews?.forEach { view -> view.setOnClickListener { click(context, view) } }
    }

    private fun click(context: Context?, view: View) {
        eventListener?.onADClicked(view)
        if (!isAppAd || appStatus != APP_NOT_DOWNLOADED) return
        val confirm = downloadConfirmListener ?: return setStatus(APP_DOWNLOADING)
        confirm.onDownloadConfirm(context as? Activity, title, object : DownloadConfirmCallBack {
            override fun onConfirm() = setStatus(APP_DOWNLOADING)
            override fun onCancel() {}
        })
    }

    private fun setStatus(status: Int) {
        appStatus = status
        handler.removeCallbacks(downloadStep)
        if (status == APP_DOWNLOADING) handler.postDelayed(downloadStep, 1000)
        eventListener?.onADStatusChanged()
    }

    fun pauseAppDownload() {
        if (appStatus == APP_DOWNLOADING) setStatus(APP_PAUSED)
    }

    fun resumeAppDownload() {
        if (appStatus == APP_PAUSED) setStatus(APP_DOWNLOADING)
    }

    fun bindImageViews(views: List<ImageView>?, contentType: Int) {
        // Every view gets the same gray drawable and contentType is ignored, whereas the SDK loads
        // the ad's own pictures into the views.
        views?.forEach { it.setImageDrawable(ColorDrawable(Color.LTGRAY)) }
    }

    fun bindMediaView(mediaView: MediaView, option: VideoOption, listener: NativeADMediaListener) {
        mediaListener = listener
        listener.onVideoInit()
        listener.onVideoReady()
    }

    fun startVideo() {
        if (runStart >= 0) return
        played = 0
        play()
        mediaListener?.onVideoStart()
    }

    fun pauseVideo() {
        if (runStart < 0) return
        played = videoCurrentPosition.toLong()
        runStart = -1
        handler.removeCallbacks(videoEnd)
        mediaListener?.onVideoPause()
    }

    fun resumeVideo() {
        if (runStart >= 0 || played == 0L) return
        play()
        mediaListener?.onVideoResume()
    }

    fun stopVideo() {
        handler.removeCallbacks(videoEnd)
        runStart = -1
        played = 0
        mediaListener?.onVideoStop()
    }

    private fun play() {
        runStart = SystemClock.uptimeMillis()
        handler.postDelayed(videoEnd, videoDuration * 1000L - played)
    }

    /** The stand-in plays no sound. */
    fun setVideoMute(mute: Boolean) {}

    /** Goes on with a paused video, as when the page shows again. */
    fun resume() = resumeVideo()

    fun destroy() {
        handler.removeCallbacksAndMessages(null)
        runStart = -1
        eventListener = null
        mediaListener = null
    }

    companion object {
        const val APP_NOT_DOWNLOADED = 0
        const val APP_DOWNLOADING = 1
        const val APP_PAUSED = 2
        const val APP_DOWNLOADED = 3
    }
}
