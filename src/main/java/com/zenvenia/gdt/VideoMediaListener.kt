/*
 * Implements every NativeExpressMediaListener callback with an empty body, so video events from
 * template feed ads are received and ignored. GdtStreamAdLoader attaches one shared instance to
 * each video ad it loads, so any handling added here affects all of them.
 */
package com.zenvenia.gdt

import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.nativ.NativeExpressMediaListener
import com.qq.e.comm.util.AdError

class VideoMediaListener : NativeExpressMediaListener {
    override fun onVideoInit(nativeExpressADView: NativeExpressADView) {
    }

    override fun onVideoLoading(nativeExpressADView: NativeExpressADView) {
    }

    override fun onVideoReady(nativeExpressADView: NativeExpressADView, videoDuration: Long) {
    }

    override fun onVideoStart(nativeExpressADView: NativeExpressADView) {
    }

    override fun onVideoPause(nativeExpressADView: NativeExpressADView) {
    }

    override fun onVideoComplete(nativeExpressADView: NativeExpressADView) {
    }

    override fun onVideoError(nativeExpressADView: NativeExpressADView, error: AdError) {
    }

    override fun onVideoPageOpen(nativeExpressADView: NativeExpressADView) {
    }

    override fun onVideoPageClose(nativeExpressADView: NativeExpressADView) {
    }

    override fun onVideoCached(adView: NativeExpressADView) {
    }

}
