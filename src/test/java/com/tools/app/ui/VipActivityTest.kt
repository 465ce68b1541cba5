/*
 * Drives VipActivity and the free-use gate under Robolectric, checking which plans each payment
 * channel lists, what a pay click sends to PaySdk, when the page closes, and how the free-use
 * counter and the countdown window behave. Each test starts from a reset PaySdk, cleared
 * AppSettings and an emptied report event list, then opens the page through open(). Outcomes are
 * read back from PaySdk.payRequests, isVip(), the latest toast, the next started activity and the
 * "z_f" event key.
 */
package com.tools.app.ui

import com.tools.app.idle
import android.Manifest
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.`fun`.report.sdk.FunReportSdk
import com.tools.app.base.AppSettings
import com.tools.app.common.checkVip
import com.tools.app.common.incrementCounter
import com.tools.pay.PaySdk
import com.xmzbq.bear.translator.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pricing.PricePlan
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class VipActivityTest {

    /**
     * Application context; shadowOf(app) gives the activities started from it, which is where
     * checkVip's launch of the VIP page is looked for.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // These calls clear state that the shared objects would otherwise carry from one test into
        // the next (VIP status, plans, recorded requests and events).
        PaySdk.resetForTest()
        AppSettings.clear()
        FunReportSdk.getInstance().events.clear()
    }

    /**
     * idle() runs after setup so work queued while the page opened has finished before any
     * assertion reads its views.
     */
    private fun open(): VipActivity =
        Robolectric.buildActivity(VipActivity::class.java).setup().get().also { idle() }

    /**
     * A RecyclerView built off-screen has no children until it is measured and laid out, so this
     * forces one pass at 1080 px wide and at most 2000 px tall; rows beyond that height are not
     * counted.
     */
    private fun RecyclerView.titles(): List<String> {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
        return (0 until childCount).map { getChildAt(it).requireViewById<TextView>(R.id.title).text.toString() }
    }

    /**
     * Robolectric hands out each started intent once, so a second call returns the next one or
     * null.
     */
    private fun nextStarted() = shadowOf(app).nextStartedActivity?.component?.className

    @Test
    fun showsTheStandInsPlansAndRefusesPayment() {
        val activity = open()
        // The served plans are fetched directly for comparison: channel 1 rows show while Alipay
        // is chosen, channel 0 rows after the WeChat click.
        val shipped = runBlocking { PaySdk.fetchSkuList()!! }
        val list = activity.requireViewById<RecyclerView>(R.id.recycler_view)
        // both channels offered, Alipay chosen first
        assertEquals(shipped.filter { it.channel == 1 }.map { it.title }, list.titles())
        activity.requireViewById<View>(R.id.wechat).performClick()
        assertEquals(shipped.filter { it.channel == 0 }.map { it.title }, list.titles())
        activity.requireViewById<View>(R.id.alipay).performClick()

        // No payment was approved beforehand, so the request for the first Alipay plan is recorded
        // but gives no VIP, the page stays open and no "z_f" event is reported.
        activity.requireViewById<View>(R.id.pay_btn).performClick()
        idle()
        assertEquals(listOf(shipped.first { it.channel == 1 }), PaySdk.payRequests)
        assertFalse(PaySdk.isVip())
        assertFalse(activity.isFinishing)
        assertFalse("z_f" in FunReportSdk.getInstance().events)

        activity.requireViewById<View>(R.id.find_account).performClick()
        assertEquals(activity.getString(R.string.pay_sdk_failed_to_find_account), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun untickedAgreementStopsPayment() {
        val activity = open()
        // The agreement box is unticked before the click, so the page only toasts and records no
        // request.
        activity.requireViewById<CheckBox>(R.id.checkbox).isChecked = false
        activity.requireViewById<View>(R.id.pay_btn).performClick()
        assertEquals(activity.getString(R.string.plz_agree_pay_user_agreement), ShadowToast.getTextOfLatestToast())
        assertTrue(PaySdk.payRequests.isEmpty())
    }

    @Test
    fun paymentATestApprovesRunsTheCallerAndClosesThePage() {
        var paid = false
        VipActivity.start(app) { paid = true }
        val activity = open()
        // The approval must come before the click so that this click's request succeeds; success
        // then runs the block given to start, sets VIP, toasts and finishes the page.
        PaySdk.approveNextPaymentForTest()
        activity.requireViewById<View>(R.id.pay_btn).performClick()
        idle()
        assertTrue(paid)
        assertTrue(PaySdk.isVip())
        assertTrue(activity.isFinishing)
        assertEquals(activity.getString(R.string.pay_sdk_pay_success), ShadowToast.getTextOfLatestToast())
        assertTrue("z_f" in FunReportSdk.getInstance().events)
    }

    @Test
    fun aPaidFeaturePastTheFreeUsesOpensTheVipPageAndDoesNotRun() {
        // A count of 3 is past the free uses; the audio permission is granted so the refusal comes
        // from the gate and not from a permission check, and the stop button staying INVISIBLE
        // shows the feature never began.
        AppSettings.freeUseCount = 3
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val activity = Robolectric.buildActivity(RealtimeActivity::class.java).setup().get()
        activity.requireViewById<View>(R.id.mic).performClick()
        idle()
        assertEquals(VipActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
        assertEquals(View.INVISIBLE, activity.requireViewById<View>(R.id.stop).visibility)

        // leaving the VIP page unpaid never runs the feature
        val vip = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        vip.requireViewById<View>(R.id.back).performClick()
        idle()
        assertEquals(View.INVISIBLE, activity.requireViewById<View>(R.id.stop).visibility)
    }

    // rules

    @Test
    fun freeUsesAreCountedUpToThree() {
        var runs = 0
        // Each round checks then counts: the count goes 0 to 1 to 2 to 3 while every check returns
        // true and runs the block; the fourth check returns false, skips the block and starts
        // VipActivity.
        repeat(3) {
            assertTrue(checkVip(app) { runs++ })
            incrementCounter()
        }
        assertEquals(3, AppSettings.freeUseCount)
        assertFalse(checkVip(app) { runs++ })
        assertEquals(3, runs)
        assertEquals(VipActivity::class.java.name, nextStarted())

        // Lifetime VIP lifts the limit even though the count stays at 3, so runs reaches 4.
        PaySdk.setVipForTest(forever = true)
        assertTrue(checkVip(app) { runs++ })
        assertEquals(4, runs)
    }

    @Test
    fun stateFollowsThePlans() {
        // a trial plan gives state 1: price on the button, no badge
        PaySdk.setPlansForTest(listOf(
            PricePlan("试用", 100, 3, 2, 1, isTrial = true),
            PricePlan("月卡", 2800, 30, 2, 1)
        ))
        var activity = open()
        assertTrue(activity.requireViewById<TextView>(R.id.pay_btn).text.startsWith(activity.getString(R.string.pay_vip_trial_now)))
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.pay_btn_badge).visibility)

        // plans by time give state 2: price per day on the badge
        PaySdk.setPlansForTest(listOf(PricePlan("月卡", 3000, 30, 2, 1)))
        activity = open()
        assertEquals(activity.getString(R.string.pay_btn_badge_text, "1"),
            activity.requireViewById<TextView>(R.id.pay_btn_badge).text.toString())
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.recycler_view).visibility)

        // lifetime plans only give state 3: no list, the offer block instead
        PaySdk.setPlansForTest(listOf(PricePlan("终身卡", 16800, 0, 4, 0)))
        activity = open()
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.recycler_view).visibility)
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.coupon_check).visibility)
    }

    @Test
    fun couponPicksTheCheapestLifetimePlan() {
        val cheap = PricePlan("终身卡", 9800, 0, 4, 0)
        val dear = PricePlan("终身卡", 16800, 0, 4, 0)
        PaySdk.setPlansForTest(listOf(dear, cheap))
        val activity = open()
        // With the coupon box ticked the click pays the cheapest lifetime plan (9800) though it is
        // listed second; unticked, it pays the 16800 one, so payRequests holds both in click
        // order.
        activity.requireViewById<View>(R.id.pay_btn).performClick()
        activity.requireViewById<CheckBox>(R.id.coupon_check).isChecked = false
        activity.requireViewById<View>(R.id.pay_btn).performClick()
        assertEquals(listOf(cheap, dear), PaySdk.payRequests)

        // with Alipay plans only, Alipay is the channel paid through
        val alipay = PricePlan("终身卡", 9800, 0, 4, 1)
        PaySdk.setPlansForTest(listOf(alipay))
        // Requests add up across opens, so the list is emptied before checking the Alipay-only
        // case.
        PaySdk.payRequests.clear()
        open().requireViewById<View>(R.id.pay_btn).performClick()
        assertEquals(listOf(alipay), PaySdk.payRequests)
    }

    @Test
    fun countdownRestartsWhenTheWindowIsOver() {
        PaySdk.setPlansForTest(listOf(PricePlan("终身卡", 16800, 0, 4, 0)))
        // Fifty hours back is past the 48-hour window, so opening the page must start a new one
        // and store a later start time.
        val started = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(50)
        AppSettings.setNoSubStartTime(started)
        val activity = open()
        // The four fields are parsed as numbers and summed as ((d*24+h)*60+m)*60+s seconds, which
        // must lie within a minute of 48 hours.
        val (d, h, m, s) = listOf(R.id.d, R.id.h, R.id.m, R.id.s).map { activity.requireViewById<TextView>(it).text.toString().toLong() }
        // a fresh 48-hour window (the first tick may come a moment after the start)
        assertTrue(((d * 24 + h) * 60 + m) * 60 + s in TimeUnit.HOURS.toSeconds(48) - 60..TimeUnit.HOURS.toSeconds(48))
        assertTrue(AppSettings.getNoSubStartTime() > started)

        // a window started 10 hours ago goes on with 38 hours left
        val running = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(10)
        AppSettings.setNoSubStartTime(running)
        val second = open()
        assertEquals("01", second.requireViewById<TextView>(R.id.d).text.toString())
        assertEquals(running, AppSettings.getNoSubStartTime())
    }
}
