/*
 * Stores and reads per-user order strings in the device_order table, and also deletes and updates
 * rows of the collector table. Each adapter or shared statement built in the constructor holds one
 * SQL text and binds entity fields into it. The suspend methods wrap that work in
 * CoroutinesRoom.execute, which runs the callable off the caller's thread and resumes the
 * continuation with its result. Every write opens a transaction, marks it successful only after
 * the statement returns, and ends it in finally, so an exception rolls the write back. The one
 * read, find, returns the first matching DeviceOrder or null.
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

import com.minelia.vss.bean.Collector;
import com.minelia.vss.bean.DeviceOrder;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The interface declares its delete and update on Collector, so those two write the collector
 * table, not device_order.
 */
public final class DeviceOrderDao_Impl implements DeviceOrderDao {
    /**
     * Database shared by all adapters and statements, which compile their SQL against it and open
     * transactions on it.
     */
    private final RoomDatabase db;
    private final EntityInsertionAdapter<DeviceOrder> insertionAdapterOfDeviceOrder;
    private final EntityDeletionOrUpdateAdapter<Collector> deletionAdapterOfCollector;
    private final EntityDeletionOrUpdateAdapter<Collector> updateAdapterOfCollector;
    private final SharedSQLiteStatement preparedStmtOfDelete;
    /**
     * Only the collector update adapter uses this, to turn the iotIds list into one text value.
     */
    private final StringConverter stringConverter = new StringConverter();

    public DeviceOrderDao_Impl(RoomDatabase __db) {
        this.db = __db;
        this.insertionAdapterOfDeviceOrder = new EntityInsertionAdapter<DeviceOrder>(__db) {
            @Override // androidx.room.EntityInsertionAdapter
            public String createQuery() {
                // With OR REPLACE, a row that clashes on a unique or primary key is deleted and
                // the new one is written, so inserting an existing uid overwrites its orders
                // instead of failing.
                return "INSERT OR REPLACE INTO `device_order` (`uid`,`orders`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DeviceOrder entity) {
                // uid and orders are bound with no null branch, unlike the nullable columns in the
                // adapters below, so both are expected to be non-null.
                statement.bindString(1, entity.getUid());
                statement.bindString(2, entity.getOrders());
            }
        };
        this.deletionAdapterOfCollector = new EntityDeletionOrUpdateAdapter<Collector>(__db) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public String createQuery() {
                return "DELETE FROM `collector` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Collector entity) {
                // A null id binds NULL, and since NULL = NULL is not true in SQL, the delete then
                // matches no row.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.getId());
                }
            }
        };
        this.updateAdapterOfCollector = new EntityDeletionOrUpdateAdapter<Collector>(__db) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public String createQuery() {
                // Parameters 1 to 4 carry the new values and 5 the key. Both 3 and 5 take the same
                // id, so the id column is written back unchanged and the row is found by it. OR
                // ABORT makes a constraint clash throw, which skips setTransactionSuccessful and
                // rolls the transaction back.
                return "UPDATE OR ABORT `collector` SET `nickname` = ?,`iotIds` = ?,`id` = ?,`userId` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Collector entity) {
                statement.bindString(1, entity.getNickname());
                String _tmp = DeviceOrderDao_Impl.this.stringConverter.deviceToString(entity.getIotIds());
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmp);
                }
                // A null id leaves the WHERE comparing against NULL, so no row is updated.
                if (entity.getId() == null) {
                    statement.bindNull(3);
                    statement.bindNull(5);
                } else {
                    statement.bindLong(3, entity.getId());
                    statement.bindLong(5, entity.getId());
                }
                if (entity.getUserId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getUserId());
                }
            }
        };
        this.preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // Removes the order row whose uid equals the bound value; a null value matches
                // nothing.
                return "DELETE FROM device_order WHERE uid = ?";
            }
        };
    }

    /**
     * Empty, because StringConverter is built by the class itself rather than supplied from
     * outside.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // com.minelia.vss.local.DeviceOrderDao
    public Object insert(final DeviceOrder[] types, Continuation<? super Unit> $completion) {
        // true asks for transaction handling; the explicit begin and end below cover the whole
        // array, so either all rows are written or none.
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                DeviceOrderDao_Impl.this.db.beginTransaction();
                try {
                    // Binds and runs the insert once per element. An empty array writes nothing
                    // but still commits.
                    DeviceOrderDao_Impl.this.insertionAdapterOfDeviceOrder.insert(types);
                    DeviceOrderDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DeviceOrderDao_Impl.this.db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.DeviceOrderDao
    public Object delete(final Collector type, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                DeviceOrderDao_Impl.this.db.beginTransaction();
                try {
                    // The affected-row count from handle is dropped, so deleting a collector that
                    // is absent is not an error.
                    DeviceOrderDao_Impl.this.deletionAdapterOfCollector.handle(type);
                    DeviceOrderDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DeviceOrderDao_Impl.this.db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.DeviceOrderDao
    public Object update(final Collector[] types, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                DeviceOrderDao_Impl.this.db.beginTransaction();
                try {
                    // Runs the UPDATE once per element in array order. One failure aborts the
                    // whole batch, because the shared transaction is never marked successful.
                    DeviceOrderDao_Impl.this.updateAdapterOfCollector.handleMultiple(types);
                    DeviceOrderDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DeviceOrderDao_Impl.this.db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.DeviceOrderDao
    public Object delete(final String userId, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                // acquire hands out the shared compiled statement. It must be given back with
                // release in finally, after endTransaction, so later calls can reuse it.
                SupportSQLiteStatement _stmt = DeviceOrderDao_Impl.this.preparedStmtOfDelete.acquire();
                // Binding happens before the transaction opens. With null, WHERE uid = NULL
                // deletes nothing.
                if (userId == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, userId);
                }
                DeviceOrderDao_Impl.this.db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    DeviceOrderDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DeviceOrderDao_Impl.this.db.endTransaction();
                    DeviceOrderDao_Impl.this.preparedStmtOfDelete.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.DeviceOrderDao
    public Object find(String userId, Continuation<? super DeviceOrder> $completion) {
        // Pooled query with one argument slot. It is bound here on the calling thread and released
        // only after the cursor has been read.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM device_order WHERE uid = ?", 1);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        // Lets cancelling the calling coroutine stop the running query.
        CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false means a plain read with no transaction.
        return CoroutinesRoom.execute(this.db, false, _cancellationSignal, new Callable<DeviceOrder>() {
            @Override // java.util.concurrent.Callable
            public DeviceOrder call() throws Exception {
                Cursor _cursor = DBUtil.query(DeviceOrderDao_Impl.this.db, _statement, false, null);
                try {
                    // Column indices are looked up by name once, so the column order of SELECT *
                    // does not matter; a missing column throws.
                    int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
                    int _cursorIndexOfOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "orders");
                    // No matching uid gives null. If several rows match, only the first is
                    // returned.
                    if (!_cursor.moveToFirst()) {
                        return null;
                    }
                    return new DeviceOrder(_cursor.getString(_cursorIndexOfUid), _cursor.getString(_cursorIndexOfOrders));
                } finally {
                    // The cursor is closed before the query goes back to the pool, on both return
                    // paths and on exceptions.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }
}
