/*
 * Declares the Room database over ten entity tables at schema version 11 and exposes ten DAO
 * accessors, whose implementations Room generates.
 */
package com.minelia.vss.local

import androidx.room.Database
import androidx.room.RoomDatabase
import com.minelia.vss.bean.Account
import com.minelia.vss.bean.Browse
import com.minelia.vss.bean.Collector
import com.minelia.vss.bean.DeviceAlias
import com.minelia.vss.bean.DeviceOrder
import com.minelia.vss.bean.NetAlarmEvent
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.ReadEvent
import com.minelia.vss.bean.SearchWord
import com.minelia.vss.bean.User

/**
 * Any column change in these entities needs a higher version, because Room checks the stored
 * schema against this number when it opens the database.
 */
@Database(
    entities = [User::class, SearchWord::class, Collector::class, Browse::class,
        Account::class, ReadEvent::class, DeviceAlias::class, DeviceOrder::class,
        NetDevice::class, NetAlarmEvent::class], version = 11
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun userDao(): UserDao
    abstract fun searchDao(): SearchDao
    abstract fun favoriteDao(): FavoriteDao
    abstract fun browseDao(): BrowseDao
    abstract fun accountDao(): AccountDao
    abstract fun eventReadDao(): ReadEventDao
    abstract fun aliasDao(): AliasDao
    /**
     * Callers still compile, with a deprecation warning, and Room still generates this DAO.
     */
    @Deprecated(message = "not supported")
    abstract fun deviceOrderDao(): DeviceOrderDao
    abstract fun netDeviceDao(): NetDeviceDao
    abstract fun netEventDao(): NetEventDao
    companion object
}
