/*
 * Stores which events a user has read in the readEvent table and reads them back for one user.
 * Writes bind ReadEvent fields with __bindReadEvent, at positions 1 to 3 for id, eventId and
 * userId, and the update adapter adds the id again as the WHERE key at position 4. Two shared
 * statements delete either one user's rows or the whole table. Every write runs inside an explicit
 * transaction through CoroutinesRoom.execute and rolls back on exception. find reads once, and
 * query returns a Flow that re-reads on each change to readEvent; both build their SQL with
 * __acquireQuery and their rows with __readReadEvents.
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

import com.minelia.vss.bean.ReadEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class ReadEventDao_Impl implements ReadEventDao {
    private final RoomDatabase db;
    private final EntityInsertionAdapter<ReadEvent> insertionAdapterOfReadEvent;
    private final EntityDeletionOrUpdateAdapter<ReadEvent> deletionAdapterOfReadEvent;
    private final EntityDeletionOrUpdateAdapter<ReadEvent> updateAdapterOfReadEvent;
    /**
     * Deletes one user's rows, while the _1 statement below deletes all rows regardless of user.
     */
    private final SharedSQLiteStatement preparedStmtOfDeleteAll;
    private final SharedSQLiteStatement preparedStmtOfDeleteAll_1;

    public ReadEventDao_Impl(RoomDatabase __db) {
        this.db = __db;
        this.insertionAdapterOfReadEvent = new EntityInsertionAdapter<ReadEvent>(__db) {
            @Override // androidx.room.EntityInsertionAdapter
            public String createQuery() {
                // OR REPLACE: an insert that clashes on a unique or primary key replaces the
                // stored row instead of failing.
                return "INSERT OR REPLACE INTO `readEvent` (`id`,`eventId`,`userId`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ReadEvent entity) {
                __bindReadEvent(statement, entity);
            }
        };
        this.deletionAdapterOfReadEvent = new EntityDeletionOrUpdateAdapter<ReadEvent>(__db) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public String createQuery() {
                return "DELETE FROM `readEvent` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ReadEvent entity) {
                // NULL never equals a stored id in SQL, so a ReadEvent with a null id deletes
                // nothing.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.getId());
                }
            }
        };
        this.updateAdapterOfReadEvent = new EntityDeletionOrUpdateAdapter<ReadEvent>(__db) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public String createQuery() {
                // id appears in both SET and WHERE with the same value, so it is written back
                // unchanged. OR ABORT makes a constraint clash throw, and the surrounding
                // transaction rolls back.
                return "UPDATE OR ABORT `readEvent` SET `id` = ?,`eventId` = ?,`userId` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ReadEvent entity) {
                __bindReadEvent(statement, entity);
                // A null id makes the WHERE match no row.
                if (entity.getId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, entity.getId());
                }
            }
        };
        this.preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // With a null bound value nothing matches, since userId = NULL is never true.
                return "DELETE FROM readEvent WHERE userId = ?";
            }
        };
        this.preparedStmtOfDeleteAll_1 = new SharedSQLiteStatement(__db) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // With no WHERE clause, this clears the table for every user.
                return "DELETE FROM readEvent";
            }
        };
    }

    /**
     * Touches no instance state. Its positions must match the column order of both the insert and
     * the update SQL.
     */
    private static void __bindReadEvent(SupportSQLiteStatement statement, ReadEvent entity) {
        if (entity.getId() == null) {
            statement.bindNull(1);
        } else {
            statement.bindLong(1, entity.getId());
        }
        // eventId has no null branch, so it is expected to be non-null.
        statement.bindString(2, entity.getEventId());
        if (entity.getUserId() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, entity.getUserId());
        }
    }

    /**
     * Column indices are looked up by name once, so the column order of SELECT * does not matter;
     * a missing column throws.
     */
    private static List<ReadEvent> __readReadEvents(Cursor _cursor) {
        int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
        int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
        // getCount only sizes the list. On a fresh cursor, moveToNext starts before the first row
        // and stops after the last.
        List<ReadEvent> _result = new ArrayList<>(_cursor.getCount());
        while (_cursor.moveToNext()) {
            // A NULL id stays null instead of reading as 0.
            Integer id = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getInt(_cursorIndexOfId);
            String eventId = _cursor.getString(_cursorIndexOfEventId);
            String userId = _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId);
            _result.add(new ReadEvent(id, eventId, userId));
        }
        return _result;
    }

    /**
     * Builds a fresh pooled query on each call. The caller owns it and must release it: right
     * after one read, or when the Flow's callable is finalized.
     */
    private static RoomSQLiteQuery __acquireQuery(String userId) {
        // One argument slot. A null userId binds NULL and so returns no rows.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM readEvent WHERE userId = ?", 1);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        return _statement;
    }

    /**
     * Empty: no type converters are listed for this DAO.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // com.minelia.vss.local.ReadEventDao
    public Object insert(final ReadEvent[] event, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                ReadEventDao_Impl.this.db.beginTransaction();
                try {
                    // All elements are inserted in order in one transaction, so any failure also
                    // rolls back the earlier ones.
                    ReadEventDao_Impl.this.insertionAdapterOfReadEvent.insert(event);
                    ReadEventDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    ReadEventDao_Impl.this.db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.ReadEventDao
    public Object delete(final ReadEvent event, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                ReadEventDao_Impl.this.db.beginTransaction();
                try {
                    // Only the id is used to find the row. The handle's row count is discarded, so
                    // an absent row is not an error.
                    ReadEventDao_Impl.this.deletionAdapterOfReadEvent.handle(event);
                    ReadEventDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    ReadEventDao_Impl.this.db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.ReadEventDao
    public Object update(final ReadEvent[] event, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                ReadEventDao_Impl.this.db.beginTransaction();
                try {
                    // Runs the UPDATE once per element; an aborting element undoes the whole
                    // batch.
                    ReadEventDao_Impl.this.updateAdapterOfReadEvent.handleMultiple(event);
                    ReadEventDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    ReadEventDao_Impl.this.db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.ReadEventDao
    public Object deleteAll(final String userId, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                // The statement is bound before the transaction, then released in finally after
                // endTransaction so its compiled form can be reused.
                SupportSQLiteStatement _stmt = ReadEventDao_Impl.this.preparedStmtOfDeleteAll.acquire();
                if (userId == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, userId);
                }
                ReadEventDao_Impl.this.db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    ReadEventDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    ReadEventDao_Impl.this.db.endTransaction();
                    ReadEventDao_Impl.this.preparedStmtOfDeleteAll.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.ReadEventDao
    public Object deleteAll(Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                // No bind step, because this statement has no parameters.
                SupportSQLiteStatement _stmt = ReadEventDao_Impl.this.preparedStmtOfDeleteAll_1.acquire();
                ReadEventDao_Impl.this.db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    ReadEventDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    ReadEventDao_Impl.this.db.endTransaction();
                    ReadEventDao_Impl.this.preparedStmtOfDeleteAll_1.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.ReadEventDao
    public Object find(String userId, Continuation<? super List<ReadEvent>> $completion) {
        // The query is bound on the caller's thread before the callable runs.
        final RoomSQLiteQuery _statement = __acquireQuery(userId);
        // Cancelling the coroutine cancels the running query through this signal.
        CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.db, false, _cancellationSignal, new Callable<List<ReadEvent>>() {
            @Override // java.util.concurrent.Callable
            public List<ReadEvent> call() throws Exception {
                Cursor _cursor = DBUtil.query(ReadEventDao_Impl.this.db, _statement, false, null);
                try {
                    // No matching rows gives an empty list.
                    return __readReadEvents(_cursor);
                } finally {
                    _cursor.close();
                    // The cursor is closed before the pooled query is released.
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.ReadEventDao
    public Flow<List<ReadEvent>> query(String userId) {
        final RoomSQLiteQuery _statement = __acquireQuery(userId);
        // The Flow watches readEvent and re-runs the callable after each write to it, emitting a
        // new list every time.
        return CoroutinesRoom.createFlow(this.db, false, new String[]{"readEvent"}, new Callable<List<ReadEvent>>() {
            @Override // java.util.concurrent.Callable
            public List<ReadEvent> call() throws Exception {
                Cursor _cursor = DBUtil.query(ReadEventDao_Impl.this.db, _statement, false, null);
                try {
                    return __readReadEvents(_cursor);
                } finally {
                    // The statement stays bound for later re-runs, so only the cursor is closed.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // Releases the pooled query once the callable is garbage collected and no further
                // re-run can use it.
                _statement.release();
            }
        });
    }
}
