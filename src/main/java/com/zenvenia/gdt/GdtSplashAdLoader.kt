/*
 * Builds a GDT SplashAD from the slot's placement and timeout, then fetches and shows it in the
 * given container right away, with SplashEventListener relaying the callbacks.
 */
package com.zenvenia.gdt

import android.app.Activity
import android.view.ViewGroup
import com.qq.e.ads.splash.SplashAD
import com.zenvenia.ad.core.data.PartnerAdSlotData
import com.zenvenia.ad.core.listener.SplashAdListener
import com.zenvenia.ad.core.loader.ISplashAdLoader

/**
 * GDT开屏广告。
 *
 */
class GdtSplashAdLoader :
    ISplashAdLoader {

    override fun showSplashAd(
        activity: Activity,
        container: ViewGroup,
        slotData: PartnerAdSlotData,
        listener: SplashAdListener?
    ) {
        // Declared before construction so the lambda can capture it and return the SplashAD once
        // it exists; the listener needs that ad later.
        var splashAD: SplashAD? = null
        splashAD = SplashAD(
            activity,
            slotData.placementId,
            SplashEventListener(listener) { splashAD },
            slotData.timeOut
        )

        splashAD.fetchAndShowIn(container)
    }

    override fun resume() {

    }

    override fun destroy() {

    }
}
