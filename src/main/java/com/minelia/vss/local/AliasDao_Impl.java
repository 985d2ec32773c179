/*
 * Keeps one alias string per device in the alias table, where deviceId alone is the primary key
 * and userId is a nullable column. insert, update and deleteByID are suspend functions that run
 * their statement inside a Room transaction; find() reads a single row under a cancellation
 * signal. insert and update share __bindDeviceAlias for their first three parameters, so the
 * column order of both statements must match it.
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

import com.minelia.vss.bean.DeviceAlias;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class AliasDao_Impl implements AliasDao {
    private final RoomDatabase db;
    /**
     * On a deviceId key, a second insert for the same device replaces the whole row, userId
     * included, whichever user it was stored for.
     */
    private final EntityInsertionAdapter<DeviceAlias> insertionAdapterOfDeviceAlias;
    /**
     * Sets all three columns, then matches on deviceId, bound as the fourth parameter; a device
     * not yet stored updates nothing.
     */
    private final EntityDeletionOrUpdateAdapter<DeviceAlias> updateAdapterOfDeviceAlias;
    /**
     * Shared DELETE that needs both deviceId and userId to match; acquired and released on each
     * deleteByID call.
     */
    private final SharedSQLiteStatement preparedStmtOfDeleteByID;

    public AliasDao_Impl(RoomDatabase __db) {
        this.db = __db;
        this.insertionAdapterOfDeviceAlias = new EntityInsertionAdapter<DeviceAlias>(__db) {
            @Override // androidx.room.EntityInsertionAdapter
            public String createQuery() {
                return "INSERT OR REPLACE INTO `alias` (`alias`,`userId`,`deviceId`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DeviceAlias entity) {
                __bindDeviceAlias(statement, entity);
            }
        };
        this.updateAdapterOfDeviceAlias = new EntityDeletionOrUpdateAdapter<DeviceAlias>(__db) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public String createQuery() {
                return "UPDATE OR ABORT `alias` SET `alias` = ?,`userId` = ?,`deviceId` = ? WHERE `deviceId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DeviceAlias entity) {
                __bindDeviceAlias(statement, entity);
                // The entity's own deviceId fills the WHERE clause, so update cannot move an alias
                // to another device.
                statement.bindString(4, entity.getDeviceId());
            }
        };
        this.preparedStmtOfDeleteByID = new SharedSQLiteStatement(__db) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM alias WHERE deviceId = ? AND userId = ?";
            }
        };
    }

    /**
     * Parameters 1 to 3 follow the column order of both INSERT and UPDATE; a null userId is
     * written as SQL NULL through bindNull.
     */
    private static void __bindDeviceAlias(SupportSQLiteStatement statement, DeviceAlias entity) {
        statement.bindString(1, entity.getAlias());
        if (entity.getUserId() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entity.getUserId());
        }
        statement.bindString(3, entity.getDeviceId());
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // com.minelia.vss.local.AliasDao
    public Object insert(final DeviceAlias[] devices, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                // One transaction covers the whole array: a failing element rolls all of them
                // back, and a device listed twice keeps the later alias.
                AliasDao_Impl.this.db.beginTransaction();
                try {
                    AliasDao_Impl.this.insertionAdapterOfDeviceAlias.insert(devices);
                    AliasDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    AliasDao_Impl.this.db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.AliasDao
    public Object update(final DeviceAlias alias, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                AliasDao_Impl.this.db.beginTransaction();
                try {
                    AliasDao_Impl.this.updateAdapterOfDeviceAlias.handle(alias);
                    AliasDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    AliasDao_Impl.this.db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.AliasDao
    public Object deleteByID(final String deviceId, final String userId, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                // Arguments are bound before beginTransaction; the statement is released after
                // endTransaction in finally, so it returns for reuse even on failure.
                SupportSQLiteStatement _stmt = AliasDao_Impl.this.preparedStmtOfDeleteByID.acquire();
                _stmt.bindString(1, deviceId);
                if (userId == null) {
                    _stmt.bindNull(2);
                } else {
                    _stmt.bindString(2, userId);
                }
                AliasDao_Impl.this.db.beginTransaction();
                try {
                    // The number of removed rows is ignored, so a call that matches nothing still
                    // completes normally.
                    _stmt.executeUpdateDelete();
                    AliasDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    AliasDao_Impl.this.db.endTransaction();
                    AliasDao_Impl.this.preparedStmtOfDeleteByID.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.AliasDao
    public Object find(String deviceId, String userId, Continuation<? super DeviceAlias> $completion) {
        // Bound here on the calling thread with two arguments; LIMIT 1 keeps the read to a single
        // row.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM alias WHERE deviceId = ? AND userId = ? LIMIT 1", 2);
        _statement.bindString(1, deviceId);
        if (userId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, userId);
        }
        // The signal lets cancelling the calling coroutine cancel the running query.
        CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false: a single read runs without a transaction.
        return CoroutinesRoom.execute(this.db, false, _cancellationSignal, new Callable<DeviceAlias>() {
            @Override // java.util.concurrent.Callable
            public DeviceAlias call() throws Exception {
                Cursor _cursor = DBUtil.query(AliasDao_Impl.this.db, _statement, false, null);
                try {
                    int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
                    int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
                    // No matching row returns null to the caller instead of throwing.
                    if (!_cursor.moveToFirst()) {
                        return null;
                    }
                    String alias = _cursor.getString(_cursorIndexOfAlias);
                    // The stored userId may be NULL, so it is checked before being read as a
                    // string.
                    String userId = _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId);
                    return new DeviceAlias(alias, userId, _cursor.getString(_cursorIndexOfDeviceId));
                } finally {
                    _cursor.close();
                    // A one-shot query, so the statement is released as soon as the cursor is
                    // closed, unlike the Flow query in AccountDao_Impl.
                    _statement.release();
                }
            }
        }, $completion);
    }
}
