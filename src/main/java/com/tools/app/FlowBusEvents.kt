package com.tools.app

/**
 * Event keys of the result pages. DOC_RECORD_CHANGED is posted after a document record is stored.
 * finishResultPage is posted when a picture record is opened from the history, and closes the
 * picture result page that was open before.
 */
object FlowBusEvents {
    const val DOC_RECORD_CHANGED = "DOC_RECORD_CHANGED"
    const val finishResultPage = "finishResultPage"
}
