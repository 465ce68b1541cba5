/*
 * Room DAO for text translations: pages of 50 rows, a live flow of the three newest, and an upsert
 * that checks for the row before choosing update or insert.
 */
package com.tools.app.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface TranslateDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(record: Translate)

    @Delete
    fun delete(record: Translate)

    @Update
    fun update(record: Translate): Int

    @Query("delete from Translate")
    fun clear()

    @Query("select * from Translate where id = :id")
    fun exists(id: Long): Boolean

    /**
     * Room emits the list again whenever the Translate table changes, so collectors follow inserts
     * and deletes.
     */
    @Query("select * from Translate order by createTime desc limit 3")
    fun observeRecent(): Flow<List<Translate>>

    /**
     * offset counts rows, not pages: the second page is offset 50.
     */
    @Query("select * from Translate order by createTime desc limit 50 offset :offset")
    fun getPage(offset: Int): List<Translate>

    @Query("delete from Translate where id in (:ids)")
    fun deleteByIds(ids: List<Long>)

    /** Updates the record's row when it exists, else inserts it. */
    fun upsert(record: Translate) {
        if (exists(record.id)) update(record) else insert(record)
    }
}
