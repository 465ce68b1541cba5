/*
 * Room DAO for picture translations, listed newest edit first; upsert tries an update and falls
 * back to a replacing insert.
 */
package com.tools.app.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface PicTranslationDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(record: PicTranslation)

    @Update
    fun update(record: PicTranslation): Int

    @Query("delete from PicTranslation")
    fun deleteAll()

    @Query("select * from PicTranslation order by editTime desc")
    fun getAll(): List<PicTranslation>

    /** Updates the record's row when it exists, else inserts it. */
    fun upsert(record: PicTranslation) {
        // update returns the number of changed rows; 0 means no row has the record's id (a null id
        // matches none), so it is inserted.
        if (update(record) == 0) save(record)
    }
}
