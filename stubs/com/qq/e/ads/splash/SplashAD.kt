// Stand-in for the GDT SDK (Tencent's ad SDK, served by no registry): only what the module calls.
package com.qq.e.ads.splash

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import com.qq.e.comm.compliance.DownloadConfirmListener
import com.qq.e.comm.managers.AdServer
import com.qq.e.comm.managers.showAd
import com.qq.e.comm.util.AdError

interface SplashADListener {
    fun onADDismissed()
    fun onNoAD(error: AdError?)
    fun onADPresent()
    fun onADClicked()
    fun onADTick(millisUntilFinished: Long)
    fun onADExposure()
    fun onADLoaded(expireTimestamp: Long)
}

/** A splash ad: shown for five seconds, ticking each second, then dismissed. */
class SplashAD(
    private val activity: Activity,
    private val placementId: String,
    private val listener: SplashADListener,
    fetchTimeOut: Int,
) {
    /**
     * fetchTimeOut is ignored here, whereas in the SDK it limits how long fetching the splash ad
     * may take.
     */
    private val handler = Handler(Looper.getMainLooper())

    /** Only self-render ads download here. */
    fun setDownloadConfirmListener(listener: DownloadConfirmListener?) {}

    fun fetchAndShowIn(container: ViewGroup) {
        val ad = AdServer.request(placementId, 1, listener::onNoAD)?.first() ?: return
        val view = FrameLayout(activity).apply { showAd(ad, listener::onADClicked) }
        container.addView(view)
        listener.onADLoaded(System.currentTimeMillis() + EXPIRE_MILLIS)
        listener.onADPresent()
        listener.onADExposure()
        tick(SHOW_MILLIS) { container.removeView(view) }
    }

    private fun tick(left: Long, dismiss: () -> Unit) {
        if (left <= 0) {
            dismiss()
            listener.onADDismissed()
            return
        }
        listener.onADTick(left)
        handler.postDelayed({ tick(left - 1000, dismiss) }, 1000)
    }

    private companion object {
        const val SHOW_MILLIS = 5000L
        const val EXPIRE_MILLIS = 3_600_000L
    }
}
