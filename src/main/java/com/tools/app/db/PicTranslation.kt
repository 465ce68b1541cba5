/*
 * Room entity for one picture translation, with its texts, file paths, times and page count.
 */
package com.tools.app.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * One picture translation; columns as PicTranslationDaoImpl reads and writes them.
 */
@Entity
class PicTranslation : Serializable {
    /**
     * A null id lets Room generate one on insert; a set id makes a REPLACE insert overwrite that
     * row.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null
    var title: String = ""
    var path: String = ""
    var imgPath: String = ""
    var content: String = ""
    var type: String = ""
    var savedPdfPath: String = ""
    var savedWordPath: String = ""
    var createTime: Long = 0
    var editTime: Long = 0
    var size: Long = 0
}
