/*
 * Checks the GDT module's loaders under Robolectric. Every listener call is recorded as a short
 * string in calls, and each test compares that whole list, in order, with what the loaders should
 * report. Before each test, setUp clears the ad server's placements, turns download confirmation
 * off, removes the confirm listener and runs GdtAd.init again, since these are static and outlive
 * a test. Loaders are built lazily by reflection from the class names that init registered. All
 * ads are served under placement p, and time moves only through idle(), so each test's idle
 * seconds set which delayed callbacks have fired.
 */
package com.zenvenia.gdt

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeUnifiedADData.Companion.APP_DOWNLOADING
import com.qq.e.ads.nativ.NativeUnifiedADData.Companion.APP_PAUSED
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.comm.compliance.DownloadConfirmListener
import com.qq.e.comm.managers.AdServer
import com.qq.e.comm.managers.ServedAd
import com.qq.e.comm.util.AdError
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GdtAdTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val layout = FrameLayout(activity)
    /**
     * The tests compare the whole list, so an extra or a missing call fails them as surely as a
     * wrong one.
     */
    private val calls = mutableListOf<String>()
    /**
     * The last view from either view overload, for tests that attach, click or inspect it.
     */
    private var view: View? = null
    /**
     * Set by onAdDataLoaded, whose cast fails the test if the loader hands out a different
     * StreamAdData type.
     */
    private var ad: GdtStreamAdData? = null
    /**
     * Given as the video frame; the video test expects a MediaView to be placed in it.
     */
    private val frame = FrameLayout(activity)
    private val content = TextView(activity)
    /**
     * content starts inside oldParent so the render-view test can see it move out into the ad
     * container.
     */
    private val oldParent = FrameLayout(activity).apply { addView(content) }
    /**
     * Reused across loads; each registration sets a new click listener on it, replacing the last
     * one.
     */
    private val clickView = TextView(activity)

    /** Hears every kind of ad; a self-render ad gets [frame] for its video, [content] and [clickView]. */
    private val rec = object : SplashAdListener, BannerAdListener, StreamAdListener, SelfRenderStreamAdListener,
        SelfRenderStreamAdMediaListener {
        // The splash test expects this form first, since the splash view goes into the container
        // and not to the listener.
        override fun onAdViewLoaded() { calls += "loaded" }
        override fun onAdViewLoaded(view: View?) { this@GdtAdTest.view = view; calls += "view" }
        // Self-render views are stored without a record, so self-render call lists hold only
        // clicks, statuses and video calls.
        override fun onAdViewLoaded(view: View, ad: StreamAdData) { this@GdtAdTest.view = view }
        override fun onAdExposure() { calls += "exposure" }
        override fun onAdClicked() { calls += "click" }
        override fun onAdDismiss() { calls += "dismiss" }
        override fun onAdFailed(msg: String?) { calls += "failed $msg" }
        // Records the raw status number, which the tests build from the APP_ constants.
        override fun onAdStatusChanged(ad: StreamAdData) { calls += "status ${ad.getAppStatus()}" }
        override fun onAdDataLoaded(ad: StreamAdData) {
            this@GdtAdTest.ad = ad as GdtStreamAdData
            // rec is also the media listener, so video calls land in the same calls list.
            ad.registerAdMediaView(frame, this)
            ad.registerRenderView(activity, content, listOf(clickView), null)
        }
        override fun onVideoStart() { calls += "start" }
        override fun onVideoPause() { calls += "pause" }
        override fun onVideoResume() { calls += "resume" }
        override fun onVideoCompleted() { calls += "completed" }
        override fun onVideoError(code: Int, msg: String?) { calls += "error $code $msg" }
    }

    @Before
    fun setUp() {
        // From here on, views added to layout are attached to the window, which the exposure calls
        // need.
        activity.setContentView(layout)
        // The ad map, the flag and the listener are static and would otherwise carry over from the
        // previous test.
        AdServer.ads.clear()
        YqAdConst.downloadConfirm = false
        GdtAd.downloadConfirmListener = null
        // Run every time, because one test calls init again with a blank id, which records the
        // platform as failed.
        GdtAd.init(activity, "app")
    }

    /** Creates a loader the way the host does: from the class name that GdtAd.init registered. */
    private inline fun <reified T> loader(kind: String): T =
        Class.forName(YqAdPlatformManager.platforms.getValue(AdPlatform.GDT).getValue(kind))
            .getDeclaredConstructor().newInstance() as T

    /**
     * Every test uses placement p, the id in slot; each call replaces the earlier list.
     */
    private fun serve(vararg ads: ServedAd) {
        AdServer.ads["p"] = ads.toMutableList()
    }

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * FULL_WIDTH is -1, the only width not above 0 that render accepts; tests copy this slot to
     * change the width or the refresh.
     */
    private val slot = PartnerAdSlotData("p", width = ADSize.FULL_WIDTH)
    /**
     * Lazy, so each loader is built on first use within a test, after setUp's init has registered
     * its class.
     */
    private val splash by lazy { loader<ISplashAdLoader>("splash") }
    private val banner by lazy { loader<IBannerAdLoader>("banner") }
    private val stream by lazy { loader<IGdtStreamAdLoader>("stream") }

    @Test
    fun initRegistersLoadersAndRecordsStatus() {
        // The reified casts fail for a class name that is missing or of the wrong type.
        listOf(splash, banner, stream)
        // The init in setUp, with a non-blank id, records true.
        assertEquals(true, YqAdPlatformManager.platformStatus[AdPlatform.GDT.type])
        // A blank id flips the same entry to false.
        GdtAd.init(activity, " ")
        assertEquals(false, YqAdPlatformManager.platformStatus[AdPlatform.GDT.type])
    }

    @Test
    fun splashShowsAndIsDismissedAfterItsTime() {
        serve(ServedAd("S"))
        splash.showSplashAd(activity, layout, slot, rec)
        // Child 0 is the splash view just added, so the click comes before any dismiss.
        layout.getChildAt(0).performClick()
        // Ticks run at 1 to 4 s with 4000 to 1000 ms left; the zero tick that dismisses is due at
        // 5 s, one second after this.
        idle(4)
        assertEquals(listOf("loaded", "exposure", "click"), calls)
        idle(1)
        assertEquals(listOf("loaded", "exposure", "click", "dismiss"), calls)
    }

    @Test
    fun bannerShowsAndItsCloseControlDismissesAndDestroysIt() {
        serve(ServedAd("B"))
        banner.loadBannerAd(activity, slot, rec)
        // UnifiedBannerView is a FrameLayout that already holds the ad's view, so adding it to the
        // attached layout fires its exposure.
        val banner = view as FrameLayout
        layout.addView(banner)
        banner.performClick()
        // Found by its tag. The dismiss that follows, and a banner left empty and without a
        // parent, match UnifiedBannerView.destroy().
        banner.findViewWithTag<View>("close").performClick()
        assertEquals(listOf("view", "exposure", "click", "dismiss"), calls)
        assertNull(banner.parent)
        assertEquals(0, banner.childCount)
    }

    @Test
    fun expressViewReachesTheListenerOnceRenderedAndARenderFailureAnswersOnAdFailed() {
        serve(ServedAd("E"))
        stream.loadNativeExpressAd(activity, slot, rec)
        // A child shows the ad was drawn before the listener got the view. The view is never
        // attached, so no exposure is recorded.
        assertTrue((view as FrameLayout).childCount > 0)
        // Width 0 is not above 0 and is not FULL_WIDTH, so render fails, and the loader reports
        // its own message through onAdFailed.
        stream.loadNativeExpressAd(activity, slot.copy(width = 0), rec)
        assertEquals(listOf("view", "failed 渲染失败"), calls)
    }

    @Test
    fun selfRenderVideoAdPlaysInTheRegisteredFrame() {
        // adPatternType 2 makes a video ad lasting 10 s.
        serve(ServedAd("V", "video ad", adPatternType = 2, videoDuration = 10))
        stream.loadSelfRenderAd(activity, slot, rec)
        assertEquals("V" to "video ad", ad!!.getTitle() to ad!!.getDesc())
        assertTrue(frame.getChildAt(0) is MediaView)
        ad!!.startVideo()
        // 4 s play here. The pause keeps 4000 ms, the 10 s idle while paused fires nothing, and
        // the resume posts the end 6000 ms later, which idle(6) reaches.
        idle(4)
        ad!!.pauseVideo()
        idle(10)
        ad!!.resumeVideo()
        idle(6)
        // GdtMediaListener flattens a video error to its code and message.
        GdtMediaListener(ad!!).onVideoError(AdError(7, "bad"))
        assertEquals(listOf("start", "pause", "resume", "completed", "error 7 bad"), calls)
    }

    @Test
    fun renderViewMovesTheContentIntoAnAdContainerAndReportsClicks() {
        serve(ServedAd("I"))
        stream.loadSelfRenderAd(activity, slot, rec)
        // The view that reaches the listener is the container itself, and content has been moved
        // out of oldParent into it.
        assertTrue(view is NativeAdContainer)
        assertSame(view, content.parent)
        assertEquals(0, oldParent.childCount)
        // Only a click is expected: the container is never attached, so the exposure that
        // NativeUnifiedADData posts on attach never happens.
        clickView.performClick()
        assertEquals(listOf("click"), calls)
    }

    @Test
    fun appDownloadPausesAndResumes() {
        serve(ServedAd("A", isAppAd = true))
        stream.loadSelfRenderAd(activity, slot, rec)
        // The flag is off and setUp left no confirm listener, so the click starts the download at
        // once.
        clickView.performClick()
        // With no idle, the progress never steps, and only the three status changes are recorded.
        ad!!.pauseAppDownload()
        ad!!.resumeAppDownload()
        val statuses = listOf(APP_DOWNLOADING, APP_PAUSED, APP_DOWNLOADING).map { "status $it" }
        assertEquals(listOf("click") + statuses, calls)
    }

    @Test
    fun downloadConfirmListenerIsAskedOnlyWhenTheFlagIsOn() {
        serve(ServedAd("A", isAppAd = true))
        GdtAd.downloadConfirmListener = DownloadConfirmListener { _, info, callback ->
            calls += "confirm $info"
            callback.onConfirm()
        }
        // With the flag on, the listener is asked with the title A and confirms. With it off, a
        // new load keeps the same listener, and the click downloads without asking.
        for (flag in listOf(true, false)) {
            YqAdConst.downloadConfirm = flag
            stream.loadSelfRenderAd(activity, slot, rec)
            // Each load registers clickView again, so this click reaches only the newest ad.
            clickView.performClick()
        }
        val downloading = "status $APP_DOWNLOADING"
        assertEquals(listOf("click", "confirm A", downloading, "click", downloading), calls)
    }

    @Test
    fun noFillAnswersOnAdFailedAndAFailedBannerIsDestroyed() {
        // With a 30 s refresh, a banner still loading would ask again during idle(30) and find the
        // late ad.
        val refreshing = slot.copy(refreshInterval = 30)
        splash.showSplashAd(activity, layout, slot, rec)
        banner.loadBannerAd(activity, refreshing, rec)
        stream.loadNativeExpressAd(activity, slot, rec)
        stream.loadSelfRenderAd(activity, slot, rec)
        // Served after all four loads have failed, so only a later load could pick it up.
        serve(ServedAd("late"))
        idle(30)
        // Exactly four failures and no view show that no banner refresh reached the late ad.
        assertEquals(List(4) { "failed no ad for placement p" }, calls)
    }

    @Test
    fun aNewBannerOrExpressLoadDestroysThePreviousView() {
        serve(ServedAd("X"))
        // Banner first, then express, each loaded twice on the same loader.
        for (load in listOf({ banner.loadBannerAd(activity, slot, rec) }, { stream.loadNativeExpressAd(activity, slot, rec) })) {
            load()
            val first = view!!
            // Attached so that a removal from its parent can be seen.
            layout.addView(first)
            load()
            // The second load of the same kind took the first view out of the layout.
            assertNull(first.parent)
        }
    }

    @Test
    fun aNewSelfRenderLoadAndDestroyDestroyThePreviousAd() {
        // A 5 s video, so idle(5) would reach its end if it were still playing.
        serve(ServedAd("V", adPatternType = 2, videoDuration = 5))
        stream.loadSelfRenderAd(activity, slot, rec)
        val first = ad!!
        stream.loadSelfRenderAd(activity, slot, rec)
        // The second load destroyed the first ad, so its start reaches no listener.
        first.startVideo()
        ad!!.startVideo()
        // Destroying the loader drops the second ad's pending end, so completed never arrives.
        stream.destroy()
        idle(5)
        assertEquals(listOf("start"), calls)
    }
}
