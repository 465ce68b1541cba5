/*
 * Room DAO for document translations. Its default methods keep the stored files in step with the
 * rows: a deletion first reads the rows to learn srcPath and dstPath, deletes those files, then
 * removes the rows, while saveTranslation stamps the times before a replacing insert.
 */
package com.tools.app.db

import android.content.Context
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import java.io.File

@Dao
interface DocTranslationDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTranslation(t: DocTranslation)

    @Query("delete from DocTranslation where id in (:ids)")
    fun deleteByIds(ids: List<Long>)

    @Query("delete from DocTranslation")
    fun clearAll()

    @Query("select * from DocTranslation order by editTime desc")
    fun getAllTranslations(): List<DocTranslation>

    @Query("select * from DocTranslation where id = :id")
    fun getTranslationById(id: Long): DocTranslation?

    /** Removes the rows and the files they name. */
    fun deleteTranslations(ids: List<Long>) {
        // Rows must be read before deleteByIds, or their paths are lost; ids with no row are
        // skipped.
        ids.mapNotNull { getTranslationById(it) }.forEach { deleteFiles(it) }
        deleteByIds(ids)
    }

    /** Removes every row and the files they name. */
    fun deleteAll(context: Context) {
        getAllTranslations().forEach { deleteFiles(it) }
        clearAll()
    }

    /** Stores the translation with the current time as its edit time. */
    fun saveTranslation(translation: DocTranslation) {
        translation.editTime = System.currentTimeMillis()
        // A zero createTime marks a new record, which takes the edit time as its creation time; a
        // new record saved at 5000 gets 5000 for both.
        if (translation.createTime == 0L) translation.createTime = translation.editTime
        insertTranslation(translation)
    }

    private fun deleteFiles(t: DocTranslation) {
        listOf(t.srcPath, t.dstPath).filter { it.isNotEmpty() }.forEach { File(it).delete() }
    }
}
