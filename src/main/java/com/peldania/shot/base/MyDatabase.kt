package com.peldania.shot.base

import android.content.Context
import dao.HistoryDao
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * Database entry point; getDatabase keeps one shared instance per process.
 */
abstract class MyDatabase : RoomDatabase() {

    abstract fun getDao(): HistoryDao

    companion object {
        // Volatile ensures the instance is always up-to-date and visible to all threads.
        @Volatile private var INSTANCE: MyDatabase? = null

        @JvmStatic
        fun getDatabase(context: Context): MyDatabase {
            // Return existing instance if already initialized
            INSTANCE?.let { return it }

            // Synchronized block prevents multiple threads from creating
            // the database at the same time.
            synchronized(this) {
                // Checked again under the lock because another thread may have built the instance
                // while this one waited.
                INSTANCE?.let { return it }
                // Application context avoids holding an activity or other short-lived context
                // inside the long-lived singleton.
                val newDb = Room.databaseBuilder(
                    context.applicationContext,
                    MyDatabase::class.java,
                    "main.db"
                ).fallbackToDestructiveMigration().allowMainThreadQueries().build()
                // Assigned only once fully built, so readers never see a partial database.
                INSTANCE = newDb
                return newDb
            }
        }
    }
}
