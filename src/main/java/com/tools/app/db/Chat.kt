package com.tools.app.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One conversation message; columns as ChatDaoImpl reads and writes them. direction 1 is speech in
 * the foreign language, 0 is Chinese speech; targetTTS holds the spoken translation's clip.
 */
@Entity
class Chat {
    @PrimaryKey
    var id: Long = 0
    var fromLang: String = ""
    var toLang: String = ""
    var source: String = ""
    var target: String = ""
    var targetTTS: String = ""
    var direction: Int = 0
    var createTime: Long = 0
}
