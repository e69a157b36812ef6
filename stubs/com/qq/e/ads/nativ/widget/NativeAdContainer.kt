// Stand-in for the GDT SDK (Tencent's ad SDK, served by no registry): only what the module calls.
package com.qq.e.ads.nativ.widget

import android.content.Context
import android.widget.FrameLayout

/** Holds a self-render ad's views; the ad is exposed after this is attached to a window. */
class NativeAdContainer(context: Context?) : FrameLayout(context!!) {
    internal var onAttached: (() -> Unit)? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        onAttached?.invoke()
    }
}
