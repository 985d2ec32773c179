/*
 * Builds and opens the SQLite database through Room. createOpenHelper supplies the callbacks that
 * create the ten tables, check their layout on each open, and run hooks on create, open and
 * destructive migration. createInvalidationTracker names the same ten tables, which is what lets
 * DAO Flow queries re-run after writes. Each DAO accessor builds its implementation on first use
 * and then returns that one instance. clearAllTables empties every table in one transaction and
 * then compacts the file. Table names must stay in step across createAllTables, dropAllTables,
 * onValidateSchema, the tracker and clearAllTables.
 */
package com.minelia.vss.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
    // Each DAO field is volatile so the unlocked first check in its accessor sees a fully built
    // instance published by another thread.
    private volatile UserDao _userDao;

    private volatile SearchDao _searchDao;

    private volatile FavoriteDao _favoriteDao;

    private volatile BrowseDao _browseDao;

    private volatile AccountDao _accountDao;

    private volatile ReadEventDao _readEventDao;

    private volatile AliasDao _aliasDao;

    private volatile DeviceOrderDao _deviceOrderDao;

    private volatile NetDeviceDao _netDeviceDao;

    private volatile NetEventDao _netEventDao;

    // Nothing touches the file here; the returned helper opens it on first getWritableDatabase or
    // getReadableDatabase, and only then do the callbacks below run.
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
        // 11 is the schema version; RoomOpenHelper compares it with the version on disk, and when
        // they differ the migrations or destructive setting in the configuration decide what
        // happens.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(11) {
            // Runs for a new file or after dropAllTables; IF NOT EXISTS makes a repeated call
            // harmless.
            @Override
            public void createAllTables(final SupportSQLiteDatabase db) {
                // users is keyed by the text userId; status and type are NOT NULL integers and
                // every other column is nullable text.
                db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`userId` TEXT NOT NULL, `businessAreaCode` TEXT, `company` TEXT, `createTime` TEXT, `creator` TEXT, `domainId` TEXT, `email` TEXT, `loginAccount` TEXT, `loginName` TEXT, `password` TEXT, `phoneAreaCode` TEXT, `phoneNumber` TEXT, `picUrl` TEXT, `relatedAgentsId` TEXT, `roleId` TEXT, `status` INTEGER NOT NULL, `target1` TEXT, `target2` TEXT, `target3` TEXT, `type` INTEGER NOT NULL, `updateTime` TEXT, PRIMARY KEY(`userId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `search_records` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT)");
                // The unique index makes a second search_records row with the same name a
                // constraint conflict, resolved by whatever conflict clause the writing statement
                // uses.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_search_records_name` ON `search_records` (`name`)");
                // collector and browse take an autoincrement id, so rows with identical content
                // are still distinct; userId is nullable in both.
                db.execSQL("CREATE TABLE IF NOT EXISTS `collector` (`nickname` TEXT NOT NULL, `iotIds` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `userId` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `browse` (`count` INTEGER NOT NULL, `type` TEXT NOT NULL, `time` INTEGER NOT NULL, `iotIds` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `userId` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `accounts` (`account` TEXT NOT NULL, `password` TEXT NOT NULL, PRIMARY KEY(`account`))");
                // readEvent has only an autoincrement key and no index on eventId, so the table
                // itself does not stop the same eventId being stored twice.
                db.execSQL("CREATE TABLE IF NOT EXISTS `readEvent` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `eventId` TEXT NOT NULL, `userId` TEXT)");
                // alias is keyed by deviceId alone, so a device has at most one alias row whatever
                // its userId.
                db.execSQL("CREATE TABLE IF NOT EXISTS `alias` (`alias` TEXT NOT NULL, `userId` TEXT, `deviceId` TEXT NOT NULL, PRIMARY KEY(`deviceId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `device_order` (`uid` TEXT NOT NULL, `orders` TEXT NOT NULL, PRIMARY KEY(`uid`))");
                // landevice is keyed by addTime, not snNo, so the same snNo may appear in several
                // rows as long as their addTime differs.
                db.execSQL("CREATE TABLE IF NOT EXISTS `landevice` (`snNo` TEXT NOT NULL, `addTime` INTEGER NOT NULL, `devName` TEXT NOT NULL, `userName` TEXT NOT NULL, `password` TEXT NOT NULL, `chanNo` INTEGER NOT NULL, `iP` TEXT NOT NULL, `port` TEXT NOT NULL, `channelNames` TEXT, `pushOpened` INTEGER NOT NULL, PRIMARY KEY(`addTime`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `net_event` (`IP` TEXT NOT NULL, `chn` INTEGER NOT NULL, `type` INTEGER NOT NULL, `date` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // room_master_table records this schema's identity hash; on later opens Room
                // compares it with the hashes passed to RoomOpenHelper, so a layout change made
                // without raising the version is detected instead of read silently.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1aa783d3a7f3da344c48028118eb05ed')");
            }

            @Override
            public void dropAllTables(final SupportSQLiteDatabase db) {
                // Used on destructive migration: all ten tables are dropped with their data, and
                // Room then rebuilds them empty through createAllTables.
                db.execSQL("DROP TABLE IF EXISTS `users`");
                db.execSQL("DROP TABLE IF EXISTS `search_records`");
                db.execSQL("DROP TABLE IF EXISTS `collector`");
                db.execSQL("DROP TABLE IF EXISTS `browse`");
                db.execSQL("DROP TABLE IF EXISTS `accounts`");
                db.execSQL("DROP TABLE IF EXISTS `readEvent`");
                db.execSQL("DROP TABLE IF EXISTS `alias`");
                db.execSQL("DROP TABLE IF EXISTS `device_order`");
                db.execSQL("DROP TABLE IF EXISTS `landevice`");
                db.execSQL("DROP TABLE IF EXISTS `net_event`");
                // Callbacks are told only after all drops, so a listener sees the emptied schema;
                // a null list means none were registered.
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(final SupportSQLiteDatabase db) {
                // Runs once, after createAllTables on a new file, forwarding to each registered
                // callback.
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(final SupportSQLiteDatabase db) {
                // mDatabase and the invalidation tracker are set before callbacks run, so a
                // callback that queries or observes tables works against an initialized database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(final SupportSQLiteDatabase db) {
                // Drops Room's FTS sync triggers ahead of migration; this schema declares no FTS
                // table.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(final SupportSQLiteDatabase db) {
            }

            /**
             * Compares each table as found on disk with the entity it is read into; a difference
             * fails the open instead of reading columns that do not match.
             */
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
                // Each Column gives name, SQL type, NOT NULL flag, position in the primary key (0
                // for none) and default; for example userId is TEXT, NOT NULL and key position 1,
                // the only key column of users.
                final HashMap<String, TableInfo.Column> _columnsUsers = new HashMap<String, TableInfo.Column>(21);
                _columnsUsers.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUsers.put("businessAreaCode", new TableInfo.Column("businessAreaCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUsers.put("company", new TableInfo.Column("company", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUsers.put("createTime", new TableInfo.Column("createTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUsers.put("creator", new TableInfo.Column("creator", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUsers.put("domainId", new TableInfo.Column("domainId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUsers.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUsers.put("loginAccount", new TableInfo.Column("loginAccount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUsers.put("loginName", new TableInfo.Column("loginName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUsers.put("password", new TableInfo.Column("password", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUsers.put("phoneAreaCode", new TableInfo.Column("phoneAreaCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUsers.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUsers.put("picUrl", new TableInfo.Column("picUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUsers.put("relatedAgentsId", new TableInfo.Column("relatedAgentsId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUsers.put("roleId", new TableInfo.Column("roleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // status and type are the only NOT NULL columns besides userId, matching their
                // CREATE TABLE.
                _columnsUsers.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUsers.put("target1", new TableInfo.Column("target1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUsers.put("target2", new TableInfo.Column("target2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUsers.put("target3", new TableInfo.Column("target3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUsers.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUsers.put("updateTime", new TableInfo.Column("updateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.Index> _indicesUsers = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoUsers = new TableInfo("users", _columnsUsers, new HashSet<TableInfo.ForeignKey>(0), _indicesUsers);
                final TableInfo _existingUsers = TableInfo.read(db, "users");
                // TableInfo.equals compares columns, foreign keys and indices; the first table
                // that differs ends validation with a message showing both layouts, so later
                // tables are not checked on that open.
                if (!_infoUsers.equals(_existingUsers)) {
                    return new RoomOpenHelper.ValidationResult(false, "users(com.minelia.vss.bean.User).\n"
                            + " Expected:\n" + _infoUsers + "\n"
                            + " Found:\n" + _existingUsers);
                }
                final HashMap<String, TableInfo.Column> _columnsSearchRecords = new HashMap<String, TableInfo.Column>(2);
                // id is key position 1 yet not flagged NOT NULL, matching its CREATE TABLE, which
                // declares it without NOT NULL.
                _columnsSearchRecords.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSearchRecords.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.Index> _indicesSearchRecords = new HashSet<TableInfo.Index>(1);
                // The unique name index is part of the expected layout, so a table missing it, or
                // holding it as non-unique, fails validation.
                _indicesSearchRecords.add(new TableInfo.Index("index_search_records_name", true, Arrays.asList("name"), Arrays.asList("ASC")));
                final TableInfo _infoSearchRecords = new TableInfo("search_records", _columnsSearchRecords, new HashSet<TableInfo.ForeignKey>(0), _indicesSearchRecords);
                final TableInfo _existingSearchRecords = TableInfo.read(db, "search_records");
                if (!_infoSearchRecords.equals(_existingSearchRecords)) {
                    return new RoomOpenHelper.ValidationResult(false, "search_records(com.minelia.vss.bean.SearchWord).\n"
                            + " Expected:\n" + _infoSearchRecords + "\n"
                            + " Found:\n" + _existingSearchRecords);
                }
                // Columns are compared by name through the map, so the order of these put calls
                // does not matter; here nickname and iotIds are required, id is the key and userId
                // is nullable.
                final HashMap<String, TableInfo.Column> _columnsCollector = new HashMap<String, TableInfo.Column>(4);
                _columnsCollector.put("nickname", new TableInfo.Column("nickname", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCollector.put("iotIds", new TableInfo.Column("iotIds", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCollector.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCollector.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.Index> _indicesCollector = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCollector = new TableInfo("collector", _columnsCollector, new HashSet<TableInfo.ForeignKey>(0), _indicesCollector);
                // TableInfo.read loads the layout actually on disk, which is then compared with
                // the expected one.
                final TableInfo _existingCollector = TableInfo.read(db, "collector");
                if (!_infoCollector.equals(_existingCollector)) {
                    return new RoomOpenHelper.ValidationResult(false, "collector(com.minelia.vss.bean.Collector).\n"
                            + " Expected:\n" + _infoCollector + "\n"
                            + " Found:\n" + _existingCollector);
                }
                final HashMap<String, TableInfo.Column> _columnsBrowse = new HashMap<String, TableInfo.Column>(6);
                _columnsBrowse.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBrowse.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBrowse.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBrowse.put("iotIds", new TableInfo.Column("iotIds", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBrowse.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBrowse.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.Index> _indicesBrowse = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoBrowse = new TableInfo("browse", _columnsBrowse, new HashSet<TableInfo.ForeignKey>(0), _indicesBrowse);
                final TableInfo _existingBrowse = TableInfo.read(db, "browse");
                if (!_infoBrowse.equals(_existingBrowse)) {
                    return new RoomOpenHelper.ValidationResult(false, "browse(com.minelia.vss.bean.Browse).\n"
                            + " Expected:\n" + _infoBrowse + "\n"
                            + " Found:\n" + _existingBrowse);
                }
                // Both accounts columns are required and account is key position 1, the key that
                // AccountDao_Impl matches on.
                final HashMap<String, TableInfo.Column> _columnsAccounts = new HashMap<String, TableInfo.Column>(2);
                _columnsAccounts.put("account", new TableInfo.Column("account", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAccounts.put("password", new TableInfo.Column("password", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.Index> _indicesAccounts = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAccounts = new TableInfo("accounts", _columnsAccounts, new HashSet<TableInfo.ForeignKey>(0), _indicesAccounts);
                final TableInfo _existingAccounts = TableInfo.read(db, "accounts");
                if (!_infoAccounts.equals(_existingAccounts)) {
                    return new RoomOpenHelper.ValidationResult(false, "accounts(com.minelia.vss.bean.Account).\n"
                            + " Expected:\n" + _infoAccounts + "\n"
                            + " Found:\n" + _existingAccounts);
                }
                final HashMap<String, TableInfo.Column> _columnsReadEvent = new HashMap<String, TableInfo.Column>(3);
                _columnsReadEvent.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReadEvent.put("eventId", new TableInfo.Column("eventId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReadEvent.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.Index> _indicesReadEvent = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoReadEvent = new TableInfo("readEvent", _columnsReadEvent, new HashSet<TableInfo.ForeignKey>(0), _indicesReadEvent);
                final TableInfo _existingReadEvent = TableInfo.read(db, "readEvent");
                if (!_infoReadEvent.equals(_existingReadEvent)) {
                    return new RoomOpenHelper.ValidationResult(false, "readEvent(com.minelia.vss.bean.ReadEvent).\n"
                            + " Expected:\n" + _infoReadEvent + "\n"
                            + " Found:\n" + _existingReadEvent);
                }
                final HashMap<String, TableInfo.Column> _columnsAlias = new HashMap<String, TableInfo.Column>(3);
                _columnsAlias.put("alias", new TableInfo.Column("alias", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAlias.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // deviceId carries key position 1 while alias and userId are 0, the same
                // single-column key as the CREATE TABLE.
                _columnsAlias.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.Index> _indicesAlias = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAlias = new TableInfo("alias", _columnsAlias, new HashSet<TableInfo.ForeignKey>(0), _indicesAlias);
                final TableInfo _existingAlias = TableInfo.read(db, "alias");
                if (!_infoAlias.equals(_existingAlias)) {
                    return new RoomOpenHelper.ValidationResult(false, "alias(com.minelia.vss.bean.DeviceAlias).\n"
                            + " Expected:\n" + _infoAlias + "\n"
                            + " Found:\n" + _existingAlias);
                }
                // device_order: uid is the key and orders is a required text column.
                final HashMap<String, TableInfo.Column> _columnsDeviceOrder = new HashMap<String, TableInfo.Column>(2);
                _columnsDeviceOrder.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDeviceOrder.put("orders", new TableInfo.Column("orders", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.Index> _indicesDeviceOrder = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDeviceOrder = new TableInfo("device_order", _columnsDeviceOrder, new HashSet<TableInfo.ForeignKey>(0), _indicesDeviceOrder);
                final TableInfo _existingDeviceOrder = TableInfo.read(db, "device_order");
                if (!_infoDeviceOrder.equals(_existingDeviceOrder)) {
                    return new RoomOpenHelper.ValidationResult(false, "device_order(com.minelia.vss.bean.DeviceOrder).\n"
                            + " Expected:\n" + _infoDeviceOrder + "\n"
                            + " Found:\n" + _existingDeviceOrder);
                }
                // Ten columns, of which only channelNames is nullable; pushOpened is stored as an
                // INTEGER.
                final HashMap<String, TableInfo.Column> _columnsLandevice = new HashMap<String, TableInfo.Column>(10);
                _columnsLandevice.put("snNo", new TableInfo.Column("snNo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // addTime, not snNo, carries key position 1 here.
                _columnsLandevice.put("addTime", new TableInfo.Column("addTime", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLandevice.put("devName", new TableInfo.Column("devName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLandevice.put("userName", new TableInfo.Column("userName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLandevice.put("password", new TableInfo.Column("password", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLandevice.put("chanNo", new TableInfo.Column("chanNo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLandevice.put("iP", new TableInfo.Column("iP", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLandevice.put("port", new TableInfo.Column("port", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLandevice.put("channelNames", new TableInfo.Column("channelNames", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLandevice.put("pushOpened", new TableInfo.Column("pushOpened", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.Index> _indicesLandevice = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLandevice = new TableInfo("landevice", _columnsLandevice, new HashSet<TableInfo.ForeignKey>(0), _indicesLandevice);
                final TableInfo _existingLandevice = TableInfo.read(db, "landevice");
                if (!_infoLandevice.equals(_existingLandevice)) {
                    return new RoomOpenHelper.ValidationResult(false, "landevice(com.minelia.vss.bean.NetDevice).\n"
                            + " Expected:\n" + _infoLandevice + "\n"
                            + " Found:\n" + _existingLandevice);
                }
                final HashMap<String, TableInfo.Column> _columnsNetEvent = new HashMap<String, TableInfo.Column>(5);
                _columnsNetEvent.put("IP", new TableInfo.Column("IP", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNetEvent.put("chn", new TableInfo.Column("chn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNetEvent.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNetEvent.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Unlike the autoincrement ids of the other tables, net_event's id is flagged NOT
                // NULL, as in its CREATE TABLE.
                _columnsNetEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.Index> _indicesNetEvent = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoNetEvent = new TableInfo("net_event", _columnsNetEvent, new HashSet<TableInfo.ForeignKey>(0), _indicesNetEvent);
                final TableInfo _existingNetEvent = TableInfo.read(db, "net_event");
                if (!_infoNetEvent.equals(_existingNetEvent)) {
                    return new RoomOpenHelper.ValidationResult(false, "net_event(com.minelia.vss.bean.NetAlarmEvent).\n"
                            + " Expected:\n" + _infoNetEvent + "\n"
                            + " Found:\n" + _existingNetEvent);
                }
                // Reached only when all ten tables match, letting the open continue.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "1aa783d3a7f3da344c48028118eb05ed", "1aa783d3a7f3da344c48028118eb05ed");
        // The helper is built for the configured file name with the callback above; the factory in
        // the configuration decides the concrete SQLite implementation.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No FTS shadow tables and no views, so both maps are empty; the ten names that follow are
        // the tables the tracker watches.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // A table left out of this list never triggers Flow re-runs, so AccountDao_Impl's query
        // over accounts relies on accounts being named here.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "users","search_records","collector","browse","accounts","readEvent","alias","device_order","landevice","net_event");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, since deleting every table blocks.
        super.assertNotMainThread();
        // Getting the writable database may open the file first and so run the callbacks from
        // createOpenHelper.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All ten deletes share one transaction, so a failure leaves every table as it was.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `users`");
            _db.execSQL("DELETE FROM `search_records`");
            _db.execSQL("DELETE FROM `collector`");
            _db.execSQL("DELETE FROM `browse`");
            _db.execSQL("DELETE FROM `accounts`");
            _db.execSQL("DELETE FROM `readEvent`");
            _db.execSQL("DELETE FROM `alias`");
            _db.execSQL("DELETE FROM `device_order`");
            _db.execSQL("DELETE FROM `landevice`");
            _db.execSQL("DELETE FROM `net_event`");
            // Marking success inside the try is what commits the deletes; endTransaction without
            // it rolls them back.
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs first so the checkpoint and VACUUM below happen outside this
            // transaction.
            super.endTransaction();
            // A full WAL checkpoint writes pending pages into the main file; its cursor is closed
            // at once.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while the caller still
            // holds an outer one; otherwise it shrinks the file after the mass delete.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the converter classes its implementation reports, so Room can
        // check that those converters were registered on the builder; AccountDao and AliasDao
        // report empty lists.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(SearchDao.class, SearchDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(FavoriteDao.class, FavoriteDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(BrowseDao.class, BrowseDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(AccountDao.class, AccountDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(ReadEventDao.class, ReadEventDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(AliasDao.class, AliasDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(DeviceOrderDao.class, DeviceOrderDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NetDeviceDao.class, NetDeviceDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NetEventDao.class, NetEventDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs and no auto-migrations, so moving from an older version relies
        // on migrations added through the builder or on the destructive path.
        return new HashSet<Class<? extends AutoMigrationSpec>>();
    }

    @Override
    public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // autoMigrationSpecs is ignored because the returned list is always empty.
        return new ArrayList<Migration>();
    }

    @Override
    public UserDao userDao() {
        // Double-checked locking: once the DAO exists the fast path returns without locking, and
        // the second null check inside synchronized stops two threads that both saw null from each
        // creating one.
        if (_userDao != null) {
            return _userDao;
        }
        synchronized (this) {
            if (_userDao == null) {
                // The DAO receives this database, so all its prepared statements are tied to it.
                _userDao = new UserDao_Impl(this);
            }
            return _userDao;
        }
    }

    @Override
    public SearchDao searchDao() {
        if (_searchDao != null) {
            return _searchDao;
        }
        synchronized (this) {
            if (_searchDao == null) {
                _searchDao = new SearchDao_Impl(this);
            }
            return _searchDao;
        }
    }

    @Override
    public FavoriteDao favoriteDao() {
        if (_favoriteDao != null) {
            return _favoriteDao;
        }
        synchronized (this) {
            if (_favoriteDao == null) {
                _favoriteDao = new FavoriteDao_Impl(this);
            }
            return _favoriteDao;
        }
    }

    @Override
    public BrowseDao browseDao() {
        if (_browseDao != null) {
            return _browseDao;
        }
        synchronized (this) {
            if (_browseDao == null) {
                _browseDao = new BrowseDao_Impl(this);
            }
            return _browseDao;
        }
    }

    @Override
    public AccountDao accountDao() {
        if (_accountDao != null) {
            // The AccountDao_Impl built here prepares its insert, delete, update and clear
            // statements once, so reusing this instance reuses them.
            return _accountDao;
        }
        synchronized (this) {
            if (_accountDao == null) {
                _accountDao = new AccountDao_Impl(this);
            }
            return _accountDao;
        }
    }

    @Override
    public ReadEventDao eventReadDao() {
        if (_readEventDao != null) {
            return _readEventDao;
        }
        synchronized (this) {
            if (_readEventDao == null) {
                _readEventDao = new ReadEventDao_Impl(this);
            }
            return _readEventDao;
        }
    }

    @Override
    public AliasDao aliasDao() {
        // Returns the one AliasDao_Impl for this database; its statements likewise stay tied to
        // it.
        if (_aliasDao != null) {
            return _aliasDao;
        }
        synchronized (this) {
            if (_aliasDao == null) {
                _aliasDao = new AliasDao_Impl(this);
            }
            return _aliasDao;
        }
    }

    @Override
    public DeviceOrderDao deviceOrderDao() {
        if (_deviceOrderDao != null) {
            return _deviceOrderDao;
        }
        synchronized (this) {
            if (_deviceOrderDao == null) {
                _deviceOrderDao = new DeviceOrderDao_Impl(this);
            }
            return _deviceOrderDao;
        }
    }

    @Override
    public NetDeviceDao netDeviceDao() {
        if (_netDeviceDao != null) {
            return _netDeviceDao;
        }
        synchronized (this) {
            if (_netDeviceDao == null) {
                _netDeviceDao = new NetDeviceDao_Impl(this);
            }
            return _netDeviceDao;
        }
    }

    @Override
    public NetEventDao netEventDao() {
        if (_netEventDao != null) {
            return _netEventDao;
        }
        synchronized (this) {
            if (_netEventDao == null) {
                _netEventDao = new NetEventDao_Impl(this);
            }
            // Same double-checked pattern as the other accessors: at most one NetEventDao_Impl per
            // database instance.
            return _netEventDao;
        }
    }
}
