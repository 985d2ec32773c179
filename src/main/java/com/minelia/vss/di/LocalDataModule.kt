/*
 * Hilt providers for local storage in the singleton component. They supply one Room database and
 * the preferences DataStore, each created once per process and shared by everything that injects
 * them.
 */
package com.minelia.vss.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.room.Room
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.local.dataStore
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class LocalDataModule {

    /**
     * When the schema version changes and no migration is supplied, fallbackToDestructiveMigration
     * makes Room drop and recreate the tables, so the stored rows are lost.
     */
    @Singleton
    @Provides
    fun provideDb(@ApplicationContext context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, "vss_db")
            .fallbackToDestructiveMigration()
            .build()

    /**
     * This DataStore instance is also what NetworkModule passes to HeaderInterceptor.
     */
    @Singleton
    @Provides
    fun provideSp(@ApplicationContext context: Context): DataStore<Preferences> = context.dataStore
}
