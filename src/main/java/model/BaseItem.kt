package model

/**
 * A row of a date-grouped list: a header row holds its date in tag and no data, a record row holds
 * data.
 */
open class BaseItem<T>(val tag: String = "", val data: T? = null)
