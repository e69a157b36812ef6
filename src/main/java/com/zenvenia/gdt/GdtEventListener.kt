/*
 * Relays ad exposure, click and status-change callbacks from the SDK to an optional listener; when
 * the listener is null, the events are dropped.
 */
package com.zenvenia.gdt

import android.view.View
import com.qq.e.ads.nativ.NativeADEventListenerWithClickInfo
import com.qq.e.comm.util.AdError
import com.zenvenia.ad.core.listener.SelfRenderStreamAdListener

class GdtEventListener(val listener: SelfRenderStreamAdListener?, val ad: GdtStreamAdData) : NativeADEventListenerWithClickInfo() {

    override fun onADExposed() {
        listener?.onAdExposure()
    }

    override fun onADError(error: AdError) {

    }

    override fun onADClicked(view: View) {
        listener?.onAdClicked()
    }

    override fun onADStatusChanged() {
        // Passes the wrapper so the listener can re-read status and progress from it.
        listener?.onAdStatusChanged(ad)
    }
}
