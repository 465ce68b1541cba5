/*
 * Room DAO for conversation messages. It returns history newest first in pages of twenty rows
 * (offset 20 gives the second page), plus the rows with ids 1 and 2.
 */
package com.tools.app.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface ChatDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg chats: Chat)

    @Delete
    fun deleteChat(chat: Chat)

    @Update
    fun updateChat(chat: Chat): Int

    @Query("delete from Chat")
    fun clear()

    @Query("select * from Chat order by createTime desc limit 20 offset :offset")
    fun getRecentChats(offset: Int): List<Chat>

    @Query("select * from Chat where (id = 1 or id = 2)")
    fun getPinnedChats(): List<Chat>

    @Query("select * from Chat where id = :id")
    fun hasChat(id: Long): Boolean

    /** Updates the chat's row when it exists, else inserts it. */
    fun saveChat(chat: Chat) {
        // The existence check chooses update or insert. Because insertAll uses REPLACE, a row that
        // appears between the two calls is overwritten rather than failing.
        if (hasChat(chat.id)) updateChat(chat) else insertAll(chat)
    }
}
