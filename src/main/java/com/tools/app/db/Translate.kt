package com.tools.app.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * One text translation; columns as TranslateDaoImpl reads and writes them.
 */
@Entity
class Translate : Serializable {
    @PrimaryKey
    var id: Long = 0
    var fromLang: String = ""
    var toLang: String = ""
    var source: String = ""
    var target: String = ""
    var targetTTS: String = ""
    var createTime: Long = 0
}
