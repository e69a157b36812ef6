// Stand-in for the ad core (the host that loads this module): what the platform loaders implement.
package com.zenvenia.ad.core.loader

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.zenvenia.ad.core.data.PartnerAdSlotData
import com.zenvenia.ad.core.listener.BannerAdListener
import com.zenvenia.ad.core.listener.SelfRenderStreamAdListener
import com.zenvenia.ad.core.listener.SplashAdListener
import com.zenvenia.ad.core.listener.StreamAdListener

interface ISplashAdLoader {
    fun showSplashAd(activity: Activity, container: ViewGroup, slotData: PartnerAdSlotData, listener: SplashAdListener?)
    fun resume()
    fun destroy()
}

interface IBannerAdLoader {
    fun loadBannerAd(activity: Activity, slotData: PartnerAdSlotData, adListener: BannerAdListener?)
    fun resume()
    fun destroy()
}

interface IGdtStreamAdLoader {
    fun loadNativeExpressAd(context: Context, data: PartnerAdSlotData, listener: StreamAdListener?)
    fun loadSelfRenderAd(context: Context, slotData: PartnerAdSlotData, listener: SelfRenderStreamAdListener?)
    fun resume()
    fun destroy()
}
