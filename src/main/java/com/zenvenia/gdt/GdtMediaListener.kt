/*
 * Relays each video lifecycle callback from the SDK to the media listener held by the ad data. The
 * listener is read from GdtStreamAdData at the moment each event arrives. So a listener set later
 * through registerAdMediaView receives the events that follow, and while none is set the events
 * are dropped.
 */
package com.zenvenia.gdt

import com.qq.e.ads.nativ.NativeADMediaListener
import com.qq.e.comm.util.AdError

/**
 * 视频生命周期监听
 */
class GdtMediaListener(val ad: GdtStreamAdData) : NativeADMediaListener {

    override fun onVideoInit() {
        ad.mediaListener?.onVideoInit()
    }

    override fun onVideoLoading() {
        ad.mediaListener?.onVideoLoading()
    }

    override fun onVideoReady() {
        ad.mediaListener?.onVideoReady()
    }

    override fun onVideoLoaded(videoDuration: Int) {
        ad.mediaListener?.onVideoLoaded(videoDuration)
    }

    override fun onVideoStart() {
        ad.mediaListener?.onVideoStart()
    }

    override fun onVideoPause() {
        ad.mediaListener?.onVideoPause()
    }

    override fun onVideoResume() {
        ad.mediaListener?.onVideoResume()
    }

    override fun onVideoCompleted() {
        ad.mediaListener?.onVideoCompleted()
    }

    override fun onVideoError(error: AdError) {
        // Splits the SDK error into its code and message for the listener.
        ad.mediaListener?.onVideoError(error.errorCode, error.errorMsg)
    }

    override fun onVideoStop() {
        ad.mediaListener?.onVideoStop()
    }

    override fun onVideoClicked() {

    }
}
