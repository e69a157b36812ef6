/*
 * Adapts GDT splash callbacks to the app's SplashAdListener: it forwards dismiss, failure, click,
 * exposure and load, and only logs presentation and countdown ticks. The ad is obtained lazily
 * through ref, because this listener is built before the SplashAD it observes exists.
 */
package com.zenvenia.gdt

import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError
import com.zenvenia.ad.core.data.YqAdConst
import com.zenvenia.ad.core.ext.logd
import com.zenvenia.ad.core.listener.SplashAdListener
import com.zenvenia.ad.gdt.GdtAd

class SplashEventListener(
    val listener: SplashAdListener?,
    val ref: () -> SplashAD?
) : SplashADListener {
    override fun onADDismissed() {
        logd("onADDismissed")
        listener?.onAdDismiss()
    }

    override fun onNoAD(error: AdError?) {
        logd("onNoAD ${error?.errorCode} ${error?.errorMsg}")
        listener?.onAdFailed(error?.errorMsg)
    }

    override fun onADPresent() {
        logd("onADPresent")
    }

    override fun onADClicked() {
        logd("onADClicked")
        listener?.onAdClicked()
    }

    override fun onADTick(millisUntilFinished: Long) {
        logd("onADTick $millisUntilFinished")
    }

    override fun onADExposure() {
        logd("onADExposure")
        listener?.onAdExposure()
    }

    override fun onADLoaded(expireTimestamp: Long) {
        logd("onADLoaded")
        if (YqAdConst.downloadConfirm) {
            // By load time ref returns the constructed ad, so the shared download-confirm listener
            // is attached before the caller is told the ad is loaded.
            ref()?.setDownloadConfirmListener(GdtAd.downloadConfirmListener)
        }
        listener?.onAdViewLoaded()
    }

}
