// Stand-in for the GDT SDK (Tencent's ad SDK, served by no registry): only what the module calls.
package com.qq.e.ads.banner2

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import com.qq.e.comm.compliance.DownloadConfirmListener
import com.qq.e.comm.managers.AdServer
import com.qq.e.comm.managers.showAd
import com.qq.e.comm.util.AdError

interface UnifiedBannerADListener {
    fun onNoAD(error: AdError?)
    fun onADReceive()
    fun onADExposure()
    fun onADClosed()
    fun onADClicked()
    fun onADLeftApplication()
    fun onADOpenOverlay()
    fun onADCloseOverlay()
}

/** A banner: shows one ad with a close control, and asks again every refresh interval until destroyed. */
class UnifiedBannerView(
    activity: Activity,
    private val placementId: String,
    private val listener: UnifiedBannerADListener,
) : FrameLayout(activity) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val refresh = Runnable { loadAD() }
    private var refreshSeconds = 0
    private var destroyed = false

    fun setRefresh(seconds: Int) {
        refreshSeconds = seconds
    }

    /** Only self-render ads download here. */
    fun setDownloadConfirmListener(listener: DownloadConfirmListener?) {}

    fun loadAD() {
        if (destroyed) return
        if (refreshSeconds > 0) mainHandler.postDelayed(refresh, refreshSeconds * 1000L)
        val ad = AdServer.request(placementId, 1, listener::onNoAD)?.first() ?: return
        showAd(ad, listener::onADClicked, listener::onADClosed)
        listener.onADReceive()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (childCount > 0) listener.onADExposure()
    }

    fun destroy() {
        destroyed = true
        mainHandler.removeCallbacks(refresh)
        removeAllViews()
        (parent as? ViewGroup)?.removeView(this)
    }
}
