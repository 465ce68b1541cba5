/*
 * Robolectric tests launch MainActivity as the launcher, a share or a view intent would. They
 * check the tab bar, exit on a second back press, the privacy consent, the permission step, and
 * how a shared document reaches DocActivity. setUp marks privacy as agreed and resets two pieces
 * of process-wide state through reflection: PermissionTool's lazily created preferences are
 * cleared, and the top-level sdkInitialized flag is set back to false. launch builds the activity
 * through setup() and idles the looper, so assertions see the first frame's dialogs, fragments and
 * permission requests.
 */
package com.tools.app.ui

import com.tools.app.idle
import android.Manifest
import android.content.ClipData
import android.content.ComponentName
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.tools.app.PermissionTool
import com.tools.app.base.AppSettings
import com.tools.app.common.LangConstants
import com.tools.app.ui.dialog.PrivacyDialog
import com.tools.app.ui.view.TabView
import com.xmzbq.bear.translator.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import startup.SdkBootstrap

/** The start job: MainActivity as the launcher starts it. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() {
        // With consent already given no PrivacyDialog appears; consentShownOnce sets this back to
        // false.
        AppSettings.privacyAgreed = true
        // Each permission is asked once per install; the tool's cached preferences outlive earlier tests.
        (PermissionTool::class.java.getDeclaredField("prefsLazy").apply { isAccessible = true }.get(PermissionTool) as Lazy<*>)
            .let { (it.value as SharedPreferences).edit().clear().commit() }
        // and the SDKs start as on a fresh launch
        Class.forName("com.tools.app.common.CommonKtKt").getDeclaredField("sdkInitialized").apply { isAccessible = true }.setBoolean(null, false)
    }

    private fun launch(): MainActivity {
        // The explicit class name uses the app's package, so the start resolves to MainActivity
        // just as the home launcher's would.
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName("com.xmzbq.bear.translator", MainActivity::class.java.name)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idle()
        return activity
    }

    private fun tabs(activity: MainActivity): List<TabView> {
        // Every child of the tab bar is cast to TabView; any other child type would throw.
        val bar = activity.requireViewById<LinearLayout>(R.id.tab_layout)
        return (0 until bar.childCount).map { bar.getChildAt(it) as TabView }
    }

    private fun tabLabel(tab: TabView): String =
        (0 until tab.childCount).map { tab.getChildAt(it) }.filterIsInstance<TextView>().first().text.toString()

    @Test
    fun startsOnHomeAndSwitchesTabs() {
        val activity = launch()
        val tabs = tabs(activity)
        // The tab tags double as the fragment tags looked up below.
        assertEquals(listOf("HOME", "CHAT", "ME"), tabs.map { it.tag })
        assertEquals(
            listOf(R.string.tab_home, R.string.tab_chat, R.string.tab_me).map { activity.getString(it) },
            tabs.map { tabLabel(it) }
        )
        assertEquals(listOf(true, false, false), tabs.map { it.isSelected })
        val fm = activity.supportFragmentManager
        assertTrue(fm.findFragmentByTag("HOME") is HomeFragment)
        assertTrue(fm.findFragmentByTag("HOME")!!.isVisible)

        // Switching tabs hides the current page and shows or adds the chosen one.
        tabs[2].performClick()
        idle()
        assertEquals(listOf(false, false, true), tabs.map { it.isSelected })
        assertTrue(fm.findFragmentByTag("ME") is MeFragment)
        assertTrue(fm.findFragmentByTag("ME")!!.isVisible)
        assertFalse(fm.findFragmentByTag("HOME")!!.isVisible)

        tabs[1].performClick()
        idle()
        assertTrue(fm.findFragmentByTag("CHAT") is ChatTranslateFragment)
        assertTrue(fm.findFragmentByTag("CHAT")!!.isVisible)
        assertFalse(fm.findFragmentByTag("ME")!!.isVisible)

        tabs[0].performClick()
        idle()
        // The HOME page is the same instance, shown again.
        assertTrue(fm.findFragmentByTag("HOME")!!.isVisible)
        // Three fragments after four switches: each tab's page is added once and reused
        // afterwards.
        assertEquals(3, fm.fragments.size)
    }

    @Test
    fun backOnceShowsToastTwiceFinishes() {
        val activity = launch()
        activity.onBackPressed()
        idle()
        // The first back press only shows the exit hint and leaves the activity running.
        assertEquals(activity.getString(R.string.click_again_to_exit), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun consentShownOnce() {
        AppSettings.privacyAgreed = false
        // A first launch is a new process: SDK init not done yet (the flag outlives earlier tests).
        Class.forName("com.tools.app.common.CommonKtKt").getDeclaredField("sdkInitialized").apply { isAccessible = true }.setBoolean(null, false)
        // Captured before launch: while the dialog is up and until the permission answer, the
        // count must not move, and afterwards it rises by exactly 1.
        val inits = SdkBootstrap.initCount
        val activity = launch()
        val dialog = ShadowDialog.getLatestDialog() as PrivacyDialog
        assertTrue(dialog.isShowing)
        // No permission is requested while consent is pending.
        assertNull(shadowOf(activity).lastRequestedPermission)
        assertEquals(inits, SdkBootstrap.initCount)

        dialog.requireViewById<View>(R.id.accept).performClick()
        idle()
        assertFalse(dialog.isShowing)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_PHONE_STATE), request.requestedPermissions.toList())
        // The grant is recorded in the shadow application before the result callback, so a
        // permission check made inside the callback sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        assertEquals(inits + 1, SdkBootstrap.initCount)

        launch()
        // Still one dialog ever shown: with consent stored, the second launch shows none.
        assertEquals(1, ShadowDialog.getShownDialogs().size)

        AppSettings.privacyAgreed = false
        val rejected = launch()
        (ShadowDialog.getLatestDialog() as PrivacyDialog).requireViewById<View>(R.id.reject).performClick()
        assertTrue(rejected.isFinishing)
    }

    @Test
    fun sharedDocumentOpensAfterThePermissionStep() {
        val uri = Uri.fromFile(File(RuntimeEnvironment.getApplication().cacheDir, "a.txt").apply { writeText("你好") })
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
            .setClassName("com.xmzbq.bear.translator", MainActivity::class.java.name)
        // The document arrives only as clip data; the intent carries no data Uri.
        intent.clipData = ClipData.newRawUri("", uri)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idle()
        // the document waits for the permission step
        assertEquals(uri, LangConstants.pendingUri)
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(DocActivity::class.java.name, started.component?.className)
        assertEquals(uri, started.data)
        assertNull(LangConstants.pendingUri)
    }

    @Test
    fun closingHomeDuringThePermissionStepLetsGoOfItsOverlay() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        // The private overlayView field is read through reflection; while the permission step runs
        // it holds a view created with the activity as its context.
        val overlay = PermissionTool::class.java.getDeclaredField("overlayView").apply { isAccessible = true }
        assertEquals(controller.get(), (overlay.get(PermissionTool) as View).context)
        // Destroying the activity must clear the field, so no view tied to the dead activity is
        // left in it.
        controller.pause().stop().destroy()
        assertNull(overlay.get(PermissionTool))
    }

    @Test
    fun aDocumentSharedWhileHomeRunsReachesTheSameHome() {
        val app = RuntimeEnvironment.getApplication()
        // one home per task: a start that reaches it goes to onNewIntent, not to a second home
        val info = app.packageManager.getActivityInfo(ComponentName(app, MainActivity::class.java), 0)
        // singleTask: a later start reaches the running activity through onNewIntent instead of a
        // second instance.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode)

        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        idle()
        // The permission step is answered first, so the new intent is forwarded at once rather
        // than held as pending.
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        val uri = Uri.fromFile(File(app.cacheDir, "b.txt").apply { writeText("谢谢") })
        // An ACTION_VIEW with the file Uri as data, delivered to the running instance.
        controller.newIntent(Intent(Intent.ACTION_VIEW).setDataAndType(uri, "text/plain"))
        idle()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(DocActivity::class.java.name, started.component?.className)
        assertEquals(uri, started.data)
    }
}
