/*
 * Loads a GDT banner into a UnifiedBannerView kept in bannerView and forwards its callbacks to the
 * caller's BannerAdListener. Each load destroys the previous view first. A no-fill or a close also
 * destroys the view before the listener is told, so bannerView is already null when those
 * callbacks reach the caller. When an ad arrives, the shared download-confirm listener from GdtAd
 * is attached before the view is handed over.
 */
package com.zenvenia.gdt

import android.app.Activity
import com.qq.e.ads.banner2.UnifiedBannerADListener
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.comm.util.AdError
import com.zenvenia.ad.core.data.PartnerAdSlotData
import com.zenvenia.ad.core.data.YqAdConst
import com.zenvenia.ad.core.ext.logd
import com.zenvenia.ad.core.listener.BannerAdListener
import com.zenvenia.ad.core.loader.IBannerAdLoader
import com.zenvenia.ad.gdt.GdtAd

/**
 * GDT Banner广告加载。
 *
 */
class GdtBannerAdLoader : IBannerAdLoader {
    /**
     * The anonymous listener reads this field rather than capturing a local, so it always sees the
     * current view, or null after destroy.
     */
    private var bannerView: UnifiedBannerView? = null

    override fun loadBannerAd(
        activity: Activity,
        slotData: PartnerAdSlotData,
        adListener: BannerAdListener?
    ) {
        // Releases any earlier banner so that a repeated call leaves only one view alive.
        destroy()
        bannerView = UnifiedBannerView(
            activity,
            slotData.placementId,
            object : UnifiedBannerADListener {
                override fun onNoAD(error: AdError?) {
                    logd("onNoAD ${error?.errorCode} ${error?.errorMsg}")
                    destroy()
                    adListener?.onAdFailed(error?.errorMsg)
                }

                override fun onADClosed() {
                    logd("onADClosed")
                    destroy()
                    adListener?.onAdDismiss()
                }

                override fun onADReceive() {
                    logd("onADReceive")
                    if (YqAdConst.downloadConfirm) {
                        bannerView?.setDownloadConfirmListener(GdtAd.downloadConfirmListener)
                    }
                    adListener?.onAdViewLoaded(bannerView)
                }

                override fun onADExposure() {
                    logd("onADExposure")
                    adListener?.onAdExposure()
                }

                override fun onADClicked() {
                    logd("onADClicked")
                    adListener?.onAdClicked()
                }

                override fun onADLeftApplication() {
                    logd("onADLeftApplication")
                }

                override fun onADOpenOverlay() {
                    logd("onADOpenOverlay")
                }

                override fun onADCloseOverlay() {
                    logd("onADCloseOverlay")
                }

            }
        )
        // loadAD runs only after the field is assigned, so onADReceive finds the new view in
        // bannerView; the refresh interval is passed from the slot unchanged.
        bannerView?.apply {
            setRefresh(slotData.refreshInterval)
            loadAD()
        }
    }

    override fun resume() {

    }

    /**
     * A second call does nothing, because bannerView is already null.
     */
    override fun destroy() {
        bannerView?.destroy()
        bannerView = null
    }
}
