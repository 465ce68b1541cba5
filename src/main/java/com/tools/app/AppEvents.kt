package com.tools.app

/**
 * Events for the main screen. TABS_REFRESH makes MainActivity rebuild its tabs and return to HOME.
 */
object AppEvents {
    const val TABS_REFRESH = "TABS_REFRESH"
}
