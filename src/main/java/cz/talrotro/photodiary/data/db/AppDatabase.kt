/*
 * Room database holding the cards, photos and situations tables at schema version 2, handed out as
 * one shared instance per process. get() reads the volatile INSTANCE without locking, then checks
 * it again inside synchronized, so threads racing on first use build only one database. Opening a
 * version 1 file runs MIGRATION_1_2 before any DAO query.
 */
package cz.talrotro.photodiary.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Uses a simple migration strategy from v1 -> v2 (adds `url` column).
 */
@Database(
    entities = [CardEntity::class, PhotoEntity::class, SituationEntity::class],
    version = 2,
    exportSchema = true
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun cardDao(): CardDao
    abstract fun photoDao(): PhotoDao
    abstract fun situationDao(): SituationDao

    companion object {
        @Volatile private var INSTANCE: AppDatabase? = null

        /**
         * SQLite only allows adding a NOT NULL column when it has a default, so existing card rows
         * get an empty url.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Add the new 'url' column with a default empty string
                db.execSQL("ALTER TABLE cards ADD COLUMN url TEXT NOT NULL DEFAULT ''")
            }
        }

        fun get(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // The application context is used so the shared instance never keeps a caller's
                // shorter-lived context alive.
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "photo_diary.db"
                )
                    .addMigrations(MIGRATION_1_2)
                    .build()
                    .also { INSTANCE = it }
            }
        }
    }
}
