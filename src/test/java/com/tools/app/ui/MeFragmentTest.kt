/*
 * Checks the account screen under Robolectric. Each test seeds payment and settings state, hosts
 * MeFragment in a bare activity through open(), then clicks views. It then checks their text, the
 * activities they start, the dialogs they show and the clipboard. setUp resets PaySdk and
 * AppSettings first, so VIP state, user id and free-use count set by one test do not carry into
 * the next. Dialog checks go through latestDialog, which returns only the newest dialog
 * Robolectric recorded, so each check must follow the click that opens it.
 */
package com.tools.app.ui

import com.tools.app.findText
import com.tools.app.idle
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.tools.app.base.AppSettings
import com.tools.app.db.AppDatabase
import com.tools.app.db.Translate
import com.tools.app.ui.dialog.UserIdDialog
import com.tools.pay.PaySdk
import com.xmzbq.bear.translator.R
import dialog.ConfirmDialog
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
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class MeFragmentTest {

    /**
     * Runs before every test. Tests seed PaySdk and AppSettings after this reset and before
     * open(), so the fragment is built against exactly the seeded state.
     */
    @Before
    fun setUp() {
        PaySdk.resetForTest()
        AppSettings.clear()
    }

    /**
     * commitNow attaches the fragment synchronously. idle() then runs queued main-thread work, so
     * views show their first state before the caller reads them.
     */
    private fun open(): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, MeFragment()).commitNow()
        idle()
        return activity
    }

    /**
     * requireViewById throws instead of returning null when the id is missing, so a wrong id fails
     * the test at once.
     */
    private fun AppCompatActivity.text(id: Int) = requireViewById<TextView>(id).text.toString()

    /**
     * Only the most recent dialog is returned, so callers read it straight after the click that
     * shows it.
     */
    private fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    /**
     * With no VIP set, the card must show the not-VIP wording, the buy wording and a hidden badge.
     * A click on the card and then on the about row must each start their own activity.
     */
    @Test
    fun showsNonVipStateAndOpensTheVipPage() {
        val activity = open()
        assertEquals(activity.getString(R.string.not_vip), activity.text(R.id.vip_status))
        assertEquals(activity.getString(R.string.pay_vip_now), activity.text(R.id.vip_button))
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.vip_badge).visibility)
        // no account: the device id stands for it
        assertEquals("ID：" + PaySdk.userFlow().value!!.deviceId, activity.text(R.id.user_name))

        // nextStartedActivity removes the intent it returns from Robolectric's queue, so the
        // second read below sees only the about click.
        activity.requireViewById<View>(R.id.vip_card).performClick()
        assertEquals(VipActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.requireViewById<View>(R.id.about).performClick()
        assertEquals(AboutActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun unregisterEmptiesTheRecords() {
        // Seeds one history row, a file in filesDir, a free-use count of 2 and forever VIP. This
        // lets the test show that confirming unregister clears each of them.
        val dao = AppDatabase.getInstance().translateDao()
        dao.insert(Translate().apply { id = 1; source = "你好"; target = "hello"; createTime = 1 })
        val file = File(RuntimeEnvironment.getApplication().filesDir, "photo.jpg").apply { writeText("x") }
        AppSettings.freeUseCount = 2
        PaySdk.setVipForTest(forever = true)
        val activity = open()

        // The click only opens a confirmation and nothing is cleared yet. Pressing its OK button
        // does the clearing, and idle() lets the clearing and view refresh run before the checks.
        activity.requireViewById<View>(R.id.unregister).performClick()
        val confirm = latestDialog()
        assertTrue(confirm is ConfirmDialog)
        findText(confirm.window!!.decorView, activity.getString(R.string.ok))!!.performClick()
        idle()

        // getPage(0) reads from offset 0, so an empty page means no translation row is left.
        assertTrue(dao.getPage(0).isEmpty())
        assertFalse(file.exists())
        assertEquals(0, AppSettings.freeUseCount)
        assertFalse(PaySdk.isVip())
        // After unregistering, the name row shows the app name instead of the device id shown when
        // there is no account.
        assertEquals(activity.getString(R.string.app_name), activity.text(R.id.user_name))
        assertEquals(activity.getString(R.string.not_vip), activity.text(R.id.vip_status))
    }

    // rules

    @Test
    fun vipDateFormats() {
        // Calendar months are zero-based, so Calendar.MAY with day 6 must come out as month 05,
        // day 06 in the yyyy-MM-dd text checked below.
        val expire = Calendar.getInstance().apply { set(2030, Calendar.MAY, 6, 12, 0) }.timeInMillis
        PaySdk.setVipForTest(forever = false, expireTime = expire)
        val activity = open()
        assertEquals(activity.getString(R.string.vip_expire, "2030-05-06"), activity.text(R.id.vip_status))
        assertEquals(activity.getString(R.string.renewal_vip_now), activity.text(R.id.vip_button))
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.vip_badge).visibility)

        // The screen is already open, so the change to forever VIP must reach it without
        // reopening. idle() runs the main-thread update before the text is read.
        PaySdk.setVipForTest(forever = true)
        idle()
        assertEquals(activity.getString(R.string.vip_forever), activity.text(R.id.vip_status))
    }

    /**
     * Without a user id, the contact row opens a ConfirmDialog whose copy button puts the email
     * string on the clipboard. The next test covers the user-id case.
     */
    @Test
    fun contactShowsTheEmailWithoutAnAccount() {
        val activity = open()
        activity.requireViewById<View>(R.id.contact).performClick()
        val dialog = latestDialog()
        assertTrue(dialog is ConfirmDialog)
        val email = activity.getString(R.string.email)
        findText(dialog.window!!.decorView, activity.getString(R.string.copy))!!.performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(email, clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun contactShowsTheUserIdWithAnAccount() {
        // Set before open() so the fragment already sees the account when the contact row is
        // clicked.
        PaySdk.setUserIdForTest("u123")
        val activity = open()
        activity.requireViewById<View>(R.id.contact).performClick()
        val dialog = latestDialog()
        assertTrue(dialog is UserIdDialog)
        assertEquals(activity.getString(R.string.user_id_dialog_id, "u123"),
            dialog.requireViewById<TextView>(R.id.phone).text.toString())
    }
}
