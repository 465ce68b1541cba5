package com.tools.app

/**
 * Event keys shared between pages. Opening a document record (docRecordOpened) is the signal that
 * closes an unsaved document result page (CLOSE_RESULT_PAGE), so both are one key.
 * vipStatusChanged is posted after the VIP state has been synced.
 */
object FlowEvents {
    const val CLOSE_RESULT_PAGE = "CLOSE_RESULT_PAGE"
    const val docRecordOpened = CLOSE_RESULT_PAGE
    const val vipStatusChanged = "vipStatusChanged"
}
