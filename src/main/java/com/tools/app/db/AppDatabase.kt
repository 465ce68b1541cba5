package com.tools.app.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.tools.app.App

/**
 * The app's one database. Its implementation is AppDatabase_Impl, kept by hand beside the DaoImpls.
 */
@Database(entities = [Chat::class, Translate::class, DocTranslation::class, PicTranslation::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun chatDao(): ChatDao
    abstract fun translateDao(): TranslateDao
    abstract fun docTranslationDao(): DocTranslationDao
    abstract fun picTranslationDao(): PicTranslationDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        fun getInstance(): AppDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(App.getInstance(), AppDatabase::class.java, "translator.db")
                .allowMainThreadQueries()
                .build()
                .also { instance = it }
        }

        /** Opens the database ahead of its first use. */
        fun initialize() {
            getInstance()
        }
    }
}
