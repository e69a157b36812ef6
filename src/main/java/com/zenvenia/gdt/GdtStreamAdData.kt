/*
 * Adapts one SDK native ad object to the StreamAdData interface, with getters and video or
 * download controls forwarding straight to adData. Rendering goes through registerRenderView,
 * which wraps the caller's content view in an SDK container, binds the ad to it and hands the
 * container back through listener. Set listener before that call, because the callback is made
 * synchronously inside it. registerAdMediaView only stores the media container and media listener,
 * and GdtMediaListener reads mediaListener later when video events arrive.
 */
package com.zenvenia.gdt

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.zenvenia.ad.core.data.StreamAdData
import com.zenvenia.ad.core.listener.SelfRenderStreamAdListener
import com.zenvenia.ad.core.listener.SelfRenderStreamAdMediaListener

class GdtStreamAdData(val adData: NativeUnifiedADData) : StreamAdData {

    /**
     * Media container stored by registerAdMediaView; it stays null until that call.
     */
    var mediaView: FrameLayout? = null

    var listener: SelfRenderStreamAdListener? = null  // 广告事件监听

    /**
     * Read at event time by GdtMediaListener, so replacing it redirects later video events.
     */
    var mediaListener: SelfRenderStreamAdMediaListener? = null // 视频事件监听

    /**
     * 获取广告标题
     */
    override fun getTitle(): String? {
        return adData.title
    }

    /**
     * 获取广告描述
     */
    override fun getDesc(): String? {
        return adData.desc
    }

    /**
     * 获取广告 Icon 地址
     */
    override fun getIconUrl(): String? {
        return adData.iconUrl
    }

    /**
     * 广告样式类型
     */
    override fun getAdPatternType(): Int {
        return adData.adPatternType
    }

    /**
     * 是否为App广告
     */
    override fun isAppAd(): Boolean {
        return adData.isAppAd
    }

    /**
     * app下载状态
     */
    override fun getAppStatus(): Int {
        return adData.appStatus
    }

    /**
     * 安装包下载进度
     */
    override fun getProgress(): Int {
        return adData.progress
    }

    /**
     * 获取视频时长
     */
    override fun getVideoDuration(): Int {
        return adData.videoDuration
    }

    /**
     * 获取图片宽度
     */
    override fun getPictureWidth(): Int {
        return adData.pictureWidth
    }

    /**
     * 获取图片高度
     */
    override fun getPictureHeight(): Int {
        return adData.pictureHeight
    }

    /**
     * Video controls delegate directly to the SDK object.
     */
    override fun startVideo() {
        adData.startVideo()
    }

    override fun pauseVideo() {
        adData.pauseVideo()
    }

    override fun resumeVideo() {
        adData.resumeVideo()
    }

    override fun stopVideo() {
        adData.stopVideo()
    }

    /**
     * 设置视频播放是否静音
     */
    override fun setVideoMute(mute: Boolean) {
        adData.setVideoMute(mute)
    }

    override fun getVideoCurrentPosition(): Int {
        return adData.videoCurrentPosition
    }

    /**
     * 暂停下载应用
     */
    override fun pauseAppDownload() {
        adData.pauseAppDownload()
    }

    /**
     * 继续下载应用
     */
    override fun resumeAppDownload() {
        adData.resumeAppDownload()
    }

    /**
     * 广告内容渲染接口
     */
    override fun registerRenderView(context: Context?, contentView: View?, clickViews: List<View>?, customViews: List<View>?) {
        // A new container is made on every call, so calling again rewraps contentView in another
        // container.
        val adContainer = NativeAdContainer(context)
        // 主要内容
        contentView?.let {
            // 先看看是否已经加到其他容器
            if (contentView.parent != null) {
                // A view may have only one parent, and addView would throw IllegalStateException
                // if contentView were still attached.
                val container = contentView.parent as? ViewGroup
                container?.removeView(contentView)
            }
            // 作为子 view 加入
            adContainer.addView(it)
        }
        // 绑定广告到容器
        adData.bindAdToView(context, adContainer, null, clickViews, customViews)
        // 主动调用加载完成
        listener?.onAdViewLoaded(adContainer, this)
    }

    /**
     * 注册图片
     */
    override fun registerAdImageViews(children: List<ImageView>?, contentType: Int) {
        // Image views are bound directly to the SDK, with contentType passed through unchanged.
        adData.bindImageViews(children, contentType)
    }

    /**
     * 注册视频
     */
    override fun registerAdMediaView(container: View?, listener: SelfRenderStreamAdMediaListener?) {
        // A null container stores null; any other view must be a FrameLayout, or the cast throws
        // ClassCastException.
        mediaView = container as FrameLayout?
        mediaListener = listener
    }
}
