package com.tools.app.ui

import android.content.Intent
import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import com.tools.app.ui.view.TabView
import com.xmzbq.bear.translator.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The start job: MainActivity as the launcher starts it. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun launch(): MainActivity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName("com.xmzbq.bear.translator", MainActivity::class.java.name)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idle()
        return activity
    }

    private fun tabs(activity: MainActivity): List<TabView> {
        val bar = activity.requireViewById<LinearLayout>(R.id.tab_layout)
        return (0 until bar.childCount).map { bar.getChildAt(it) as TabView }
    }

    private fun tabLabel(tab: TabView): String =
        (0 until tab.childCount).map { tab.getChildAt(it) }.filterIsInstance<TextView>().first().text.toString()

    @Test
    fun startsOnHomeAndSwitchesTabs() {
        val activity = launch()
        val tabs = tabs(activity)
        assertEquals(listOf("HOME", "CHAT", "ME"), tabs.map { it.tag })
        assertEquals(
            listOf(R.string.tab_home, R.string.tab_chat, R.string.tab_me).map { activity.getString(it) },
            tabs.map { tabLabel(it) }
        )
        assertEquals(listOf(true, false, false), tabs.map { it.isSelected })
        val fm = activity.supportFragmentManager
        assertTrue(fm.findFragmentByTag("HOME") is HomeFragment)
        assertTrue(fm.findFragmentByTag("HOME")!!.isVisible)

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
        assertEquals(3, fm.fragments.size)
    }

    @Test
    fun backOnceShowsToastTwiceFinishes() {
        val activity = launch()
        activity.onBackPressed()
        idle()
        assertEquals(activity.getString(R.string.click_again_to_exit), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        idle()
        assertTrue(activity.isFinishing)
    }
}
