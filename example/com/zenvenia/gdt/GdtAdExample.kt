/*
 * Drives the GDT loaders through every ad kind the way the ad core would, under Robolectric, and
 * prints each listener call instead of asserting anything. run() fills AdServer.ads by placement
 * id, turns on download confirmation and calls GdtAd.init. It then builds each loader by
 * reflection from the class names registered for AdPlatform.GDT and goes through splash, banner,
 * express, self-render, a placement with no ads and the lifecycle calls, in that order. Every
 * Printer shares the activity and the vertical layout, and an ad view it adds is attached to the
 * window, which is what lets the ad report exposure. Nothing timed happens until idle() advances
 * the main looper, so the idle seconds at each step decide which delayed callbacks have run.
 */
package com.zenvenia.gdt

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.qq.e.ads.nativ.ADSize
import com.qq.e.comm.compliance.DownloadConfirmListener
import com.qq.e.comm.managers.AdServer
import com.qq.e.comm.managers.ServedAd
import com.zenvenia.ad.core.data.AdPlatform
import com.zenvenia.ad.core.data.PartnerAdSlotData
import com.zenvenia.ad.core.data.StreamAdData
import com.zenvenia.ad.core.data.YqAdConst
import com.zenvenia.ad.core.listener.BannerAdListener
import com.zenvenia.ad.core.listener.SelfRenderStreamAdListener
import com.zenvenia.ad.core.listener.SelfRenderStreamAdMediaListener
import com.zenvenia.ad.core.listener.SplashAdListener
import com.zenvenia.ad.core.listener.StreamAdListener
import com.zenvenia.ad.core.loader.IBannerAdLoader
import com.zenvenia.ad.core.loader.IGdtStreamAdLoader
import com.zenvenia.ad.core.loader.ISplashAdLoader
import com.zenvenia.ad.core.manager.open.YqAdPlatformManager
import com.zenvenia.ad.gdt.GdtAd
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Plays the host (the ad core) for this module under Robolectric and prints every listener call:
 * `mvn -q test -Dtest=GdtAdExample`. It is a run, not a test, and asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
class GdtAdExample {
    /**
     * setup() takes the activity through create, start and resume, so it has a window once
     * setContentView runs, and views added later get attached to it.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Vertical, so the splash frame, banner, express view and self-render content stack one after
     * another as each Printer adds its view.
     */
    private val layout = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }

    /**
     * Runs the main looper tasks that fall due within the given seconds and moves the Robolectric
     * clock that SystemClock.uptimeMillis reads. Splash ticks, video ends and download steps
     * happen only inside these calls.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Creates a loader as the host does: from the class name registered under AdPlatform.GDT. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> create(kind: String): T =
        Class.forName(YqAdPlatformManager.platforms.getValue(AdPlatform.GDT).getValue(kind))
            .getDeclaredConstructor().newInstance() as T

    /**
     * Prints each call it hears and puts each ad view it gets into the layout. A self-render ad is drawn
     * from its data: a frame for its video, an image and a "Download" click view.
     */
    private inner class Printer(val name: String) : SplashAdListener, BannerAdListener, StreamAdListener,
        SelfRenderStreamAdListener, SelfRenderStreamAdMediaListener {
        /**
         * The last ad view delivered, kept so run() can click it or look for its close control.
         */
        var view: View? = null
        /**
         * Kept so run() can drive the video and the download after the load has returned.
         */
        var ad: StreamAdData? = null
        /**
         * Made once per Printer and registered as the ad's click view, so run() clicks the very
         * view it handed over.
         */
        val clickView = TextView(activity).apply { text = "Download" }

        fun say(call: String) = println("$name $call")

        /**
         * Both view overloads end here. A non-null view is added to the attached layout at once,
         * so a view that reports exposure on attach does so during this call; a null view is only
         * printed.
         */
        fun show(view: View?) {
            say("onAdViewLoaded ${view?.javaClass?.simpleName}")
            this.view = view?.also { layout.addView(it) }
        }

        /**
         * The no-argument form is the one the splash run hears, since the splash view goes into
         * the container given to showSplashAd.
         */
        override fun onAdViewLoaded() = say("onAdViewLoaded")
        override fun onAdViewLoaded(view: View?) = show(view)
        override fun onAdViewLoaded(view: View, ad: StreamAdData) = show(view)
        override fun onAdExposure() = say("onAdExposure")
        override fun onAdClicked() = say("onAdClicked")
        override fun onAdDismiss() = say("onAdDismiss")
        override fun onAdFailed(msg: String?) = say("onAdFailed: $msg")
        /**
         * The status is a raw number, which GdtAdTest compares with the APP_ constants of
         * NativeUnifiedADData.
         */
        override fun onAdStatusChanged(ad: StreamAdData) =
            say("onAdStatusChanged: app status ${ad.getAppStatus()}, progress ${ad.getProgress()}")

        override fun onAdDataLoaded(ad: StreamAdData) {
            say("onAdDataLoaded: ${ad.getTitle()} | ${ad.getDesc()} | ${ad.getIconUrl()} | pattern ${ad.getAdPatternType()} | app ${ad.isAppAd()}")
            val content = LinearLayout(activity)
            // Pattern 2 is the video pattern. Only then does the ad get a frame, and a separate
            // Printer named video, so that video calls print under their own name.
            if (ad.getAdPatternType() == 2) {
                ad.registerAdMediaView(FrameLayout(activity).also { content.addView(it) }, Printer("video"))
            }
            val image = ImageView(activity).also { content.addView(it) }
            content.addView(clickView)
            // GdtAdTest expects this to move content into a NativeAdContainer that comes back
            // through onAdViewLoaded(view, ad), which show() adds to the layout, and to make
            // clickView report clicks.
            ad.registerRenderView(activity, content, listOf(clickView), null)
            ad.registerAdImageViews(listOf(image), 0)
            // Reads the drawable right after binding to show what the image view was given; null
            // means nothing was set.
            say("image view shows ${image.drawable?.javaClass?.simpleName}")
            this.ad = ad
        }

        /**
         * Only these media calls print. onVideoError and the other media calls keep the
         * interfaces' default bodies, since this class does not override them.
         */
        override fun onVideoInit() = say("onVideoInit")
        override fun onVideoReady() = say("onVideoReady")
        override fun onVideoStart() = say("onVideoStart")
        override fun onVideoPause() = say("onVideoPause")
        override fun onVideoResume() = say("onVideoResume")
        override fun onVideoCompleted() = say("onVideoCompleted")
    }

    @Test
    fun run() {
        // This must come first, because views added to layout are attached to a window only once
        // it is the content view, and the exposure calls depend on that attachment.
        activity.setContentView(layout)
        // 1. The ad service's ads.
        AdServer.ads["stream-1"] = mutableListOf(
            ServedAd("Image ad", "A picture", "https://ads.example/image.png", pictureWidth = 640, pictureHeight = 360),
            ServedAd("Video app ad", "An app with a video", "https://ads.example/app.png", 2, true, 10, 1280, 720),
        )
        // AdServer.ads is keyed by placement id, which each PartnerAdSlotData below names.
        AdServer.ads["splash-1"] = mutableListOf(ServedAd("Splash ad"))
        AdServer.ads["banner-1"] = mutableListOf(ServedAd("Banner ad"))

        // 2. Download confirmation, then the host starts the platform.
        YqAdConst.downloadConfirm = true
        // With the flag on, GdtAdTest shows this listener is asked on an app ad's click, with the
        // ad's title as info.
        GdtAd.downloadConfirmListener = DownloadConfirmListener { _, info, callback ->
            println("onDownloadConfirm \"$info\": confirmed")
            // Confirming at once lets the download start right after the click.
            callback.onConfirm()
        }
        // GdtAdTest shows a non-blank app id records true in platformStatus and a blank one false.
        GdtAd.init(activity, "example-app-id")
        println("platform status: ${YqAdPlatformManager.platformStatus}")

        // 3. The loaders, by their registered class names.
        val splash = create<ISplashAdLoader>("splash")
        val banner = create<IBannerAdLoader>("banner")
        val stream = create<IGdtStreamAdLoader>("stream")

        // 4. Splash, dismissed after its show time.
        val splashContainer = FrameLayout(activity).also { layout.addView(it) }
        splash.showSplashAd(activity, splashContainer, PartnerAdSlotData("splash-1", timeOut = 3000), Printer("splash"))
        // Child 0 is the ad view the splash put into the fresh container, and clicking it reports
        // onAdClicked.
        splashContainer.getChildAt(0).performClick()
        // Six seconds covers the 5 s show. Ticks come with 5000, 4000, 3000, 2000 and 1000 ms
        // left, one a second, and the tick with 0 left, at 5 s, removes the view and dismisses.
        idle(6)

        // 5. Banner: a click, then its close control.
        val bannerPrinter = Printer("banner")
        // The later idle calls add up to 19 s (1 + 3 + 10 + 1 + 4), under the 30 s interval, so no
        // refresh runs before destroy().
        banner.loadBannerAd(activity, PartnerAdSlotData("banner-1", refreshInterval = 30), bannerPrinter)
        // The banner was attached by show(), so its exposure came during the load and this click
        // follows it.
        bannerPrinter.view?.performClick()
        // The close control is found by its tag. GdtAdTest expects it to report dismiss and take
        // the banner out of the layout.
        bannerPrinter.view?.findViewWithTag<View>("close")?.performClick()

        // 6. Express, with height 0 for ADSize.AUTO_HEIGHT.
        val express = Printer("express")
        // FULL_WIDTH is -1, the one width not above 0 that NativeExpressADView.render accepts; a
        // width of 0 would make the render fail.
        stream.loadNativeExpressAd(activity, PartnerAdSlotData("stream-1", width = ADSize.FULL_WIDTH), express)
        express.view?.performClick()

        // 7. Self-render: the video plays, then the app ad is clicked and downloads.
        val selfRender = Printer("self-render")
        stream.loadSelfRenderAd(activity, PartnerAdSlotData("stream-1"), selfRender)
        // NativeUnifiedADData posts onADExposed to the main looper when its container is attached,
        // so it arrives only during this idle.
        idle(1)
        // ?.run does nothing if onAdDataLoaded never set ad.
        selfRender.ad?.run {
            startVideo()
            // For a 10 s video: 3 s play here, the pause keeps 3000 ms, the resume posts the end
            // 7000 ms later, and idle(10) lets onVideoCompleted arrive.
            idle(3)
            pauseVideo()
            resumeVideo()
            idle(10)
            // An app ad's first click asks the confirm listener, which confirms, so the download
            // starts and gains a quarter each second.
            selfRender.clickView.performClick()
            idle(1)
            // After 1 s the progress is 25. The pause and resume restart the step timer, so 50, 75
            // and 100 come at 1, 2 and 3 s into idle(4), and at 100 the status turns to
            // downloaded.
            pauseAppDownload()
            resumeAppDownload()
            idle(4)
        }

        // 8. A placement with no ads.
        banner.loadBannerAd(activity, PartnerAdSlotData("banner-2"), Printer("no fill"))

        // 9. The host's lifecycle calls.
        splash.resume()
        banner.resume()
        stream.resume()
        // Destroy comes last. GdtAdTest shows that after the stream loader's destroy its ad's
        // pending video end never reports.
        splash.destroy()
        banner.destroy()
        stream.destroy()
        println("loaders resumed and destroyed")
    }
}
