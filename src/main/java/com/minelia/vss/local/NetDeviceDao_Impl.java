/*
 * Stores and reads network device records in the SQLite table landevice through Room. It offers
 * suspending insert, update, delete, clear and a one-shot find, plus a Flow that re-emits the
 * list. The constructor builds the insert, delete and update adapters and a shared clear statement
 * once, against the same database; later calls only bind values and run them. Each write wraps its
 * work in begin, mark-success and a finally that ends the transaction, so a throw rolls the work
 * back. Delete and update match rows by addTime, and channel names go through StringConverter in
 * both directions.
 */
package com.minelia.vss.local;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.minelia.vss.bean.NetDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Every statement and query here runs against the single RoomDatabase given to the constructor, so
 * the transactions and change tracking all belong to that database.
 */
public final class NetDeviceDao_Impl implements NetDeviceDao {
    /**
     * Used both to open transactions in the write methods and to run the cursor queries in find
     * and query.
     */
    private final RoomDatabase db;
    private final EntityDeletionOrUpdateAdapter<NetDevice> deletionAdapterOfNetDevice;
    private final EntityInsertionAdapter<NetDevice> insertionAdapterOfNetDevice;
    /**
     * Reusable DELETE statement, taken with acquire and given back with release on each clear
     * call, so the same compiled statement serves later calls.
     */
    private final SharedSQLiteStatement preparedStmtOfClear;
    /**
     * Turns the channel-name value into the text stored in the channelNames column, and back when
     * rows are read.
     */
    private final StringConverter stringConverter = new StringConverter();
    private final EntityDeletionOrUpdateAdapter<NetDevice> updateAdapterOfNetDevice;

    /**
     * Only builds the adapter objects; no SQL is executed until one of the DAO methods runs.
     */
    public NetDeviceDao_Impl(RoomDatabase __db) {
        this.db = __db;
        this.insertionAdapterOfNetDevice = new EntityInsertionAdapter<NetDevice>(__db) {
            @Override // androidx.room.EntityInsertionAdapter
            public String createQuery() {
                // The column order here fixes the bind indexes 1 to 10 used below, so adding or
                // moving a column means changing both together. OR REPLACE makes a row that
                // clashes on a unique constraint get replaced instead of failing the insert.
                return "INSERT OR REPLACE INTO `landevice` (`snNo`,`addTime`,`devName`,`userName`,`password`,`chanNo`,`iP`,`port`,`channelNames`,`pushOpened`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, NetDevice entity) {
                // Nullable strings are bound as SQL NULL explicitly, since bindString does not
                // take null.
                if (entity.getSnNo() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getSnNo());
                }
                // addTime is a primitive long and is always bound; it is also the value delete and
                // update match on.
                statement.bindLong(2, entity.getAddTime());
                if (entity.getDevName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getDevName());
                }
                if (entity.getUserName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getUserName());
                }
                if (entity.getPassword() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getPassword());
                }
                // chanNo is bound as a number with no null branch, because the getter yields a
                // primitive.
                statement.bindLong(6, entity.getChanNo());
                if (entity.getIP() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getIP());
                }
                if (entity.getPort() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getPort());
                }
                // The converter may return null, and then the column is stored as NULL rather than
                // as text.
                String _tmp = NetDeviceDao_Impl.this.stringConverter.deviceToString(entity.getChannelNames());
                if (_tmp == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, _tmp);
                }
                // The boolean is stored as 1 or 0; the readers treat any non-zero value as true.
                statement.bindLong(10, entity.getPushOpened() ? 1L : 0L);
            }
        };
        this.deletionAdapterOfNetDevice = new EntityDeletionOrUpdateAdapter<NetDevice>(__db) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public String createQuery() {
                // Matches on addTime alone, so every row sharing the entity's addTime is removed,
                // and a device with no matching row deletes nothing.
                return "DELETE FROM `landevice` WHERE `addTime` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, NetDevice entity) {
                statement.bindLong(1, entity.getAddTime());
            }
        };
        this.updateAdapterOfNetDevice = new EntityDeletionOrUpdateAdapter<NetDevice>(__db) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public String createQuery() {
                // OR ABORT makes a constraint violation fail the statement with an exception,
                // which the caller's transaction then rolls back. addTime is both written in SET
                // and tested in WHERE.
                return "UPDATE OR ABORT `landevice` SET `snNo` = ?,`addTime` = ?,`devName` = ?,`userName` = ?,`password` = ?,`chanNo` = ?,`iP` = ?,`port` = ?,`channelNames` = ?,`pushOpened` = ? WHERE `addTime` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, NetDevice entity) {
                if (entity.getSnNo() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getSnNo());
                }
                statement.bindLong(2, entity.getAddTime());
                if (entity.getDevName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getDevName());
                }
                if (entity.getUserName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getUserName());
                }
                if (entity.getPassword() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getPassword());
                }
                statement.bindLong(6, entity.getChanNo());
                if (entity.getIP() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getIP());
                }
                if (entity.getPort() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getPort());
                }
                String _tmp = NetDeviceDao_Impl.this.stringConverter.deviceToString(entity.getChannelNames());
                if (_tmp == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, _tmp);
                }
                statement.bindLong(10, entity.getPushOpened() ? 1L : 0L);
                // Index 11 is the WHERE value and comes from the same getter as index 2. For an
                // entity with addTime 42, the statement sets addTime to 42 where addTime is 42, so
                // an update can never move a row to a new addTime; changing it finds no row.
                statement.bindLong(11, entity.getAddTime());
            }
        };
        this.preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // Has no WHERE clause, so it removes every row in the table.
                return "DELETE FROM landevice";
            }
        };
    }

    /**
     * Empty because StringConverter is created directly in this class rather than handed in
     * through the database builder.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * The whole array is written inside one transaction, so if any element fails, none are kept.
     * An empty array commits with nothing changed. The true flag tells CoroutinesRoom the work is
     * transactional.
     */
    @Override // com.minelia.vss.local.NetDeviceDao
    public Object insert(final NetDevice[] netDeviceArr, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                // The order matters: begin, do the work, mark success, then end in finally. If the
                // insert throws, setTransactionSuccessful is skipped and endTransaction rolls
                // everything back.
                NetDeviceDao_Impl.this.db.beginTransaction();
                try {
                    NetDeviceDao_Impl.this.insertionAdapterOfNetDevice.insert(netDeviceArr);
                    NetDeviceDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    NetDeviceDao_Impl.this.db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.NetDeviceDao
    public Object update(final NetDevice[] netDeviceArr, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                NetDeviceDao_Impl.this.db.beginTransaction();
                try {
                    // Runs the update once for each element. An element whose addTime matches no
                    // row changes zero rows and raises no error.
                    NetDeviceDao_Impl.this.updateAdapterOfNetDevice.handleMultiple(netDeviceArr);
                    NetDeviceDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    NetDeviceDao_Impl.this.db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Removes the rows whose addTime equals that of the one device passed in, inside its own
     * transaction.
     */
    @Override // com.minelia.vss.local.NetDeviceDao
    public Object delete(final NetDevice devices, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                NetDeviceDao_Impl.this.db.beginTransaction();
                try {
                    NetDeviceDao_Impl.this.deletionAdapterOfNetDevice.handle(devices);
                    NetDeviceDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    NetDeviceDao_Impl.this.db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Single-entity form of update: same addTime matching and same rollback on failure as the
     * array form.
     */
    @Override // com.minelia.vss.local.NetDeviceDao
    public Object update(final NetDevice device, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                NetDeviceDao_Impl.this.db.beginTransaction();
                try {
                    NetDeviceDao_Impl.this.updateAdapterOfNetDevice.handle(device);
                    NetDeviceDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    NetDeviceDao_Impl.this.db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.NetDeviceDao
    public Object clear(Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                // The shared statement is taken before the transaction opens and handed back in
                // finally after it ends, so it is released even when the delete throws.
                SupportSQLiteStatement _stmt = NetDeviceDao_Impl.this.preparedStmtOfClear.acquire();
                NetDeviceDao_Impl.this.db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    NetDeviceDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    NetDeviceDao_Impl.this.db.endTransaction();
                    NetDeviceDao_Impl.this.preparedStmtOfClear.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.NetDeviceDao
    public Object find(Continuation<? super List<NetDevice>> $completion) {
        // Takes no bind arguments, hence the count of 0. Ordering by addTime descending returns
        // the newest records first.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM landevice ORDER BY addTime DESC", 0);
        // Lets the execute call tie the running query to coroutine cancellation.
        CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false means no transaction is opened for this read.
        return CoroutinesRoom.execute(this.db, false, _cancellationSignal, new Callable<List<NetDevice>>() {
            @Override // java.util.concurrent.Callable
            public List<NetDevice> call() throws Exception {
                Cursor _cursor = DBUtil.query(NetDeviceDao_Impl.this.db, _statement, false, null);
                try {
                    // Column positions are looked up by name once before the loop.
                    // getColumnIndexOrThrow throws if the table lacks one of these columns.
                    int _cursorIndexOfSnNo = CursorUtil.getColumnIndexOrThrow(_cursor, "snNo");
                    int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addTime");
                    int _cursorIndexOfDevName = CursorUtil.getColumnIndexOrThrow(_cursor, "devName");
                    int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
                    int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
                    int _cursorIndexOfChanNo = CursorUtil.getColumnIndexOrThrow(_cursor, "chanNo");
                    int _cursorIndexOfIP = CursorUtil.getColumnIndexOrThrow(_cursor, "iP");
                    int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
                    int _cursorIndexOfChannelNames = CursorUtil.getColumnIndexOrThrow(_cursor, "channelNames");
                    int _cursorIndexOfPushOpened = CursorUtil.getColumnIndexOrThrow(_cursor, "pushOpened");
                    // Sized from the row count. An empty table yields an empty list, never null.
                    List<NetDevice> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        String snNo = _cursor.isNull(_cursorIndexOfSnNo) ? null : _cursor.getString(_cursorIndexOfSnNo);
                        // snNo goes through the constructor, and every other column is applied
                        // with setters on that instance.
                        NetDevice _item = new NetDevice(snNo);
                        // addTime, chanNo and pushOpened are read with no null check, so a NULL in
                        // them reads back as 0, or false for pushOpened.
                        _item.setAddTime(_cursor.getLong(_cursorIndexOfAddTime));
                        _item.setDevName(_cursor.isNull(_cursorIndexOfDevName) ? null : _cursor.getString(_cursorIndexOfDevName));
                        _item.setUserName(_cursor.isNull(_cursorIndexOfUserName) ? null : _cursor.getString(_cursorIndexOfUserName));
                        _item.setPassword(_cursor.isNull(_cursorIndexOfPassword) ? null : _cursor.getString(_cursorIndexOfPassword));
                        _item.setChanNo(_cursor.getInt(_cursorIndexOfChanNo));
                        _item.setIP(_cursor.isNull(_cursorIndexOfIP) ? null : _cursor.getString(_cursorIndexOfIP));
                        _item.setPort(_cursor.isNull(_cursorIndexOfPort) ? null : _cursor.getString(_cursorIndexOfPort));
                        String _tmp = _cursor.isNull(_cursorIndexOfChannelNames) ? null : _cursor.getString(_cursorIndexOfChannelNames);
                        // When channelNames is NULL, the converter receives null and decides what
                        // the device gets.
                        _item.setChannelNames(NetDeviceDao_Impl.this.stringConverter.stringToDevice(_tmp));
                        _item.setPushOpened(_cursor.getInt(_cursorIndexOfPushOpened) != 0);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // Released here because find reads only once; query below keeps its statement
                    // instead.
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.NetDeviceDao
    public Flow<List<NetDevice>> query() {
        // Unlike find, this statement lives as long as the Flow, because the callable runs again
        // on every emission.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM landevice ORDER BY addTime DESC", 0);
        // createFlow watches the landevice table, so each insert, update, delete or clear on it
        // makes the callable run again and emit the full, freshly sorted list.
        return CoroutinesRoom.createFlow(this.db, false, new String[]{"landevice"}, new Callable<List<NetDevice>>() {
            @Override // java.util.concurrent.Callable
            public List<NetDevice> call() throws Exception {
                Cursor _cursor = DBUtil.query(NetDeviceDao_Impl.this.db, _statement, false, null);
                try {
                    int _cursorIndexOfSnNo = CursorUtil.getColumnIndexOrThrow(_cursor, "snNo");
                    int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addTime");
                    int _cursorIndexOfDevName = CursorUtil.getColumnIndexOrThrow(_cursor, "devName");
                    int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
                    int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
                    int _cursorIndexOfChanNo = CursorUtil.getColumnIndexOrThrow(_cursor, "chanNo");
                    int _cursorIndexOfIP = CursorUtil.getColumnIndexOrThrow(_cursor, "iP");
                    int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
                    int _cursorIndexOfChannelNames = CursorUtil.getColumnIndexOrThrow(_cursor, "channelNames");
                    int _cursorIndexOfPushOpened = CursorUtil.getColumnIndexOrThrow(_cursor, "pushOpened");
                    List<NetDevice> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // Row mapping is identical to find, so a column change has to be made in
                        // both loops.
                        String snNo = _cursor.isNull(_cursorIndexOfSnNo) ? null : _cursor.getString(_cursorIndexOfSnNo);
                        NetDevice _item = new NetDevice(snNo);
                        _item.setAddTime(_cursor.getLong(_cursorIndexOfAddTime));
                        _item.setDevName(_cursor.isNull(_cursorIndexOfDevName) ? null : _cursor.getString(_cursorIndexOfDevName));
                        _item.setUserName(_cursor.isNull(_cursorIndexOfUserName) ? null : _cursor.getString(_cursorIndexOfUserName));
                        _item.setPassword(_cursor.isNull(_cursorIndexOfPassword) ? null : _cursor.getString(_cursorIndexOfPassword));
                        _item.setChanNo(_cursor.getInt(_cursorIndexOfChanNo));
                        _item.setIP(_cursor.isNull(_cursorIndexOfIP) ? null : _cursor.getString(_cursorIndexOfIP));
                        _item.setPort(_cursor.isNull(_cursorIndexOfPort) ? null : _cursor.getString(_cursorIndexOfPort));
                        String _tmp = _cursor.isNull(_cursorIndexOfChannelNames) ? null : _cursor.getString(_cursorIndexOfChannelNames);
                        _item.setChannelNames(NetDeviceDao_Impl.this.stringConverter.stringToDevice(_tmp));
                        _item.setPushOpened(_cursor.getInt(_cursorIndexOfPushOpened) != 0);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed after each emission; the statement must stay
                    // usable for the next run.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }
}
