/*
 * Each object is stored as one DocTranslation row. It is Serializable, so it can be put whole into
 * an Intent or Bundle, and a null id lets the database assign the next one on insert.
 */
package com.tools.app.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * One document translation; columns as DocTranslationDaoImpl reads and writes them.
 */
@Entity
class DocTranslation : Serializable {
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null
    var title: String = ""
    var srcPath: String = ""
    var dstUrl: String = ""
    var format: String = ""
    var dstPath: String = ""
    var taskId: String = ""
    var srcLang: String = ""
    var dstLang: String = ""
    var createTime: Long = 0
    var editTime: Long = 0
    var size: Long = 0
}
