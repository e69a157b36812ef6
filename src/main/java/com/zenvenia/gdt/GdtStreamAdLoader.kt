/*
 * Loads GDT feed ads in two forms. Template ads come through NativeExpressAD: the SDK renders them
 * and hands the view to a StreamAdListener. Self-rendered ads come through NativeUnifiedAD and are
 * wrapped in GdtStreamAdData for the caller to lay out. Each path keeps only the first ad
 * returned, in nativeExpressView or unifiedAdData, and releases the earlier one. When
 * YqAdConst.downloadConfirm is set, the download-confirm listener from GdtAd is attached, and
 * video ads get media listeners.
 */
package com.zenvenia.gdt

import android.content.Context
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.nativ.NativeExpressMediaListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError
import com.zenvenia.ad.core.data.PartnerAdSlotData
import com.zenvenia.ad.core.data.YqAdConst
import com.zenvenia.ad.core.ext.loge
import com.zenvenia.ad.core.ext.logd
import com.zenvenia.ad.core.ext.logw
import com.zenvenia.ad.core.listener.SelfRenderStreamAdListener
import com.zenvenia.ad.core.listener.StreamAdListener
import com.zenvenia.ad.core.loader.IGdtStreamAdLoader
import com.zenvenia.ad.gdt.GdtAd

/**
 * 广点通信息流广告实现。
 */
class GdtStreamAdLoader : IGdtStreamAdLoader {
    /**
     * The current template ad; it is replaced and destroyed only when a new load returns a
     * non-empty list.
     */
    private var nativeExpressView: NativeExpressADView? = null
    /**
     * A single media listener instance, shared by every video template ad this loader shows.
     */
    private val mediaListener: NativeExpressMediaListener = VideoMediaListener()

    /**
     * The current self-rendered ad; resume and destroy act on it.
     */
    private var unifiedAdData: NativeUnifiedADData? = null

    override fun loadNativeExpressAd(
        context: Context,
        data: PartnerAdSlotData,
        listener: StreamAdListener?
    ) {
        // A height of zero or less falls back to ADSize.AUTO_HEIGHT: width 300 with height 0 gives
        // ADSize(300, AUTO_HEIGHT), while a height of 250 is used as it is.
        var adHeight = data.height
        if (adHeight <= 0) {
            // If height is not set by the developer,height is setted as the size of ADSize.AUTO_HEIGHT by default
            adHeight = ADSize.AUTO_HEIGHT
        }
        if (adHeight <= 0 && adHeight != ADSize.AUTO_HEIGHT) {
            logw("信息流广告的高度必须大于0或者为AdSlotData.AUTO_HEIGHT，已经将广告高度调整为AdSlotData.AUTO_HEIGHT")
        }

        val adSize = ADSize(data.width, adHeight)

        val nativeExpressAD = NativeExpressAD(
            context,
            adSize,
            data.placementId,
            object : NativeExpressAD.NativeExpressADListener {
                override fun onADLoaded(adList: List<NativeExpressADView>?) {
                    // An empty or null result is reported as a failure and returns before the
                    // previous view is touched, so that view stays alive.
                    if (adList.isNullOrEmpty()) {
                        listener?.onAdFailed("请求成功，但是返回的广告为空")
                        return
                    }
                    // 释放前一个展示的NativeExpressADView的资源
                    nativeExpressView?.destroy()
                    nativeExpressView = adList[0]
                    if (YqAdConst.downloadConfirm) {
                        nativeExpressView?.setDownloadConfirmListener(GdtAd.downloadConfirmListener)
                    }
                    nativeExpressView?.also {
                        // 2 为视频广告
                        if (it.boundData?.adPatternType == 2) {
                            it.setMediaListener(mediaListener)
                        }
                    }
                    // The render result arrives later through onRenderSuccess or onRenderFail, and
                    // the caller receives the view only on success.
                    nativeExpressView?.render()
                }

                override fun onRenderFail(adView: NativeExpressADView?) {
                    loge("onRenderFail: 渲染失败")
                    listener?.onAdFailed("渲染失败")
                }

                override fun onRenderSuccess(adView: NativeExpressADView?) {
                    logd("onRenderSuccess: 渲染成功")
                    listener?.onAdViewLoaded(adView)
                }

                override fun onADExposure(adView: NativeExpressADView?) {
                    logd("广告展示")
                    listener?.onAdExposure()
                }

                override fun onADClicked(adView: NativeExpressADView?) {
                    logd("广告被点击")
                    listener?.onAdClicked()
                }

                override fun onADLeftApplication(adView: NativeExpressADView?) {
                }

                override fun onADOpenOverlay(adView: NativeExpressADView?) {}

                override fun onADCloseOverlay(adView: NativeExpressADView?) {}

                override fun onADClosed(adView: NativeExpressADView?) {
                    logd("点击关闭")
                    listener?.onAdDismiss()
                }

                override fun onNoAD(error: AdError?) {
                    logd("广告未填充, code: ${error?.errorCode}, message: ${error?.errorMsg}")
                    listener?.onAdFailed(error?.errorMsg)
                }
            })

        // These video options are set before loadAD, so they apply to this request.
        nativeExpressAD.setVideoOption(
            VideoOption.Builder()
                // 设置拉取广告时传入的自动播放策略
                .setAutoPlayPolicy(0)
                // 设置视频播放时是否默认静音播放
                .setAutoPlayMuted(true)
                // 当视频详情页播放视频时，是否禁音
                .setDetailPageMuted(false)
                .build()
        )
        // onADLoaded uses only the first element of the returned list.
        nativeExpressAD.loadAD(1)
    }

    override fun loadSelfRenderAd(
        context: Context,
        slotData: PartnerAdSlotData,
        listener: SelfRenderStreamAdListener?
    ) {
        // The previous self-rendered ad is released before the request is made, whereas the
        // template path waits for a successful load.
        unifiedAdData?.destroy()
        NativeUnifiedAD(
            context,
            slotData.placementId,
            object : NativeADUnifiedListener {
                override fun onADLoaded(data: List<NativeUnifiedADData>?) {
                    if (data.isNullOrEmpty()) {
                        listener?.onAdFailed("请求成功，但是返回的广告为空")
                        return
                    }
                    // Stored for resume and destroy; data[0] is the same object that is read again
                    // below as nativeUnifiedADData.
                    unifiedAdData = data[0]
                    if (YqAdConst.downloadConfirm) {
                        unifiedAdData?.setDownloadConfirmListener(GdtAd.downloadConfirmListener)
                    }
                    val nativeUnifiedADData = data[0]
                    val adData = GdtStreamAdData(nativeUnifiedADData).apply {
                        this.listener = listener
                    }
                    // The caller is notified before the video MediaView is added to
                    // adData.mediaView and before the event listener is set.
                    listener?.onAdDataLoaded(adData)
                    if (nativeUnifiedADData.adPatternType == 2) {//视频广告
                        // The MediaView is created here, then bound with these video options and a
                        // GdtMediaListener tied to the same adData.
                        val mediaView = MediaView(context)
                        adData.mediaView?.addView(mediaView)
                        val builder = VideoOption.Builder()
                            //创建`VideoOption`
                            .setAutoPlayPolicy(0)
                            .setAutoPlayMuted(true)
                            .setDetailPageMuted(false)
                            .setNeedCoverImage(true)
                            .setNeedProgressBar(true)
                            .setEnableDetailPage(true)
                            .setEnableUserControl(false)
                        //绑定`NativeUnifiedADData`视频广告(绑定前先将视频View添加至需要展示的位置)
                        nativeUnifiedADData.bindMediaView(
                            mediaView,
                            builder.build(),
                            GdtMediaListener(adData)
                        )
                    }
                    // Set for every loaded ad, whether video or not.
                    nativeUnifiedADData.setNativeAdEventListener(GdtEventListener(listener, adData))
                }

                override fun onNoAD(error: AdError?) {
                    logd("广告未填充, code: ${error?.errorCode}, message: ${error?.errorMsg}")
                    listener?.onAdFailed(error?.errorMsg)
                }
            }).loadData(1)
    }

    /**
     * Only the self-rendered ad is resumed; template views have no resume step here.
     */
    override fun resume() {
        unifiedAdData?.resume()
    }

    override fun destroy() {
        nativeExpressView?.destroy()
        unifiedAdData?.destroy()
    }
}
