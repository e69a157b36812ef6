// Stand-in for the GDT SDK (Tencent's ad SDK, served by no registry): only what the module calls.
package com.qq.e.ads.cfg

/** How a video ad plays; the stand-in plays no picture or sound, so it keeps none of it. */
class VideoOption {
    class Builder {
        fun setAutoPlayPolicy(policy: Int) = this
        fun setAutoPlayMuted(muted: Boolean) = this
        fun setDetailPageMuted(muted: Boolean) = this
        fun setNeedCoverImage(need: Boolean) = this
        fun setNeedProgressBar(need: Boolean) = this
        fun setEnableDetailPage(enable: Boolean) = this
        fun setEnableUserControl(enable: Boolean) = this
        fun build() = VideoOption()
    }
}
