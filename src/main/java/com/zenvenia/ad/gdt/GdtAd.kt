/*
 * Registers the GDT platform with YqAdPlatformManager by mapping the splash, stream and banner
 * slot kinds to their loader class names, then initializes the GDT SDK and records whether that
 * worked. The loaders read downloadConfirmListener when YqAdConst.downloadConfirm is set.
 */
package com.zenvenia.ad.gdt

import android.content.Context
import com.qq.e.comm.compliance.DownloadConfirmListener
import com.qq.e.comm.managers.GDTADManager
import com.zenvenia.ad.core.api.YqAdInit
import com.zenvenia.ad.core.data.AdPlatform
import com.zenvenia.ad.core.manager.open.YqAdPlatformManager
import com.zenvenia.gdt.GdtBannerAdLoader
import com.zenvenia.gdt.GdtSplashAdLoader
import com.zenvenia.gdt.GdtStreamAdLoader

/**
 * GDT平台的初始化。
 *
 */
object GdtAd : YqAdInit {
    var downloadConfirmListener: DownloadConfirmListener? = null

    override fun init(context: Context, appId: String?) {
        val classes = mutableMapOf(
            "splash" to GdtSplashAdLoader::class.java.name,
            "stream" to GdtStreamAdLoader::class.java.name,
            "banner" to GdtBannerAdLoader::class.java.name,
        )
        // The platform and its loaders are added before the SDK init, so they stay registered even
        // if initWith returns false; the status update then records that result.
        YqAdPlatformManager.addPlatform(AdPlatform.GDT, classes)
        val success = GDTADManager.getInstance().initWith(context, appId)
        YqAdPlatformManager.updatePlatformStatus(AdPlatform.GDT.type, success)
    }

}
