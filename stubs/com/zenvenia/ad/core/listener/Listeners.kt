// Stand-in for the ad core (the host that loads this module): the callbacks the loaders call.
package com.zenvenia.ad.core.listener

import android.view.View
import com.zenvenia.ad.core.data.StreamAdData

interface SplashAdListener {
    fun onAdViewLoaded() {}
    fun onAdExposure() {}
    fun onAdClicked() {}
    fun onAdDismiss() {}
    fun onAdFailed(msg: String?) {}
}

interface BannerAdListener {
    fun onAdViewLoaded(view: View?) {}
    fun onAdExposure() {}
    fun onAdClicked() {}
    fun onAdDismiss() {}
    fun onAdFailed(msg: String?) {}
}

interface StreamAdListener {
    fun onAdViewLoaded(view: View?) {}
    fun onAdExposure() {}
    fun onAdClicked() {}
    fun onAdDismiss() {}
    fun onAdFailed(msg: String?) {}
}

interface SelfRenderStreamAdListener {
    fun onAdDataLoaded(ad: StreamAdData) {}
    fun onAdViewLoaded(view: View, ad: StreamAdData) {}
    fun onAdExposure() {}
    fun onAdClicked() {}
    fun onAdStatusChanged(ad: StreamAdData) {}
    fun onAdFailed(msg: String?) {}
}

interface SelfRenderStreamAdMediaListener {
    fun onVideoInit() {}
    fun onVideoLoading() {}
    fun onVideoReady() {}
    fun onVideoLoaded(duration: Int) {}
    fun onVideoStart() {}
    fun onVideoPause() {}
    fun onVideoResume() {}
    fun onVideoCompleted() {}
    fun onVideoError(code: Int, msg: String?) {}
    fun onVideoStop() {}
}
