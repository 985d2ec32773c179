/*
 * Stores and reads browse-history rows of the `browse` table as Browse entities, through Room's
 * coroutine helpers. Each write method runs inside a database transaction on the shared
 * RoomDatabase, using an adapter or shared statement that the constructor builds once. The two
 * reads share one SELECT (built by __acquireQuery) and one row mapper (__readBrowses): find
 * returns a single snapshot, while query returns a Flow that runs the SELECT again whenever the
 * table changes. A StringConverter turns the iotIds list into one text column on writes and back
 * into a list on reads.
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

import com.minelia.vss.bean.Browse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class BrowseDao_Impl implements BrowseDao {
    /**
     * Every adapter and shared statement below is bound to this database, and each write method
     * opens and ends its transaction on it.
     */
    private final RoomDatabase db;
    private final EntityInsertionAdapter<Browse> insertionAdapterOfBrowse;
    private final EntityDeletionOrUpdateAdapter<Browse> deletionAdapterOfBrowse;
    private final EntityDeletionOrUpdateAdapter<Browse> updateAdapterOfBrowse;
    /**
     * A SharedSQLiteStatement hands out one compiled statement that is reused between calls, so
     * every acquire() here is paired with a release() in a finally block.
     */
    private final SharedSQLiteStatement preparedStmtOfClear;
    private final SharedSQLiteStatement preparedStmtOfDeleteAll;
    private final SharedSQLiteStatement preparedStmtOfDeleteAll_1;
    /**
     * The same converter instance serialises iotIds on writes (deviceToString) and parses them on
     * reads (stringToDevice), so both directions use one text format.
     */
    private final StringConverter stringConverter = new StringConverter();

    public BrowseDao_Impl(RoomDatabase __db) {
        this.db = __db;
        this.insertionAdapterOfBrowse = new EntityInsertionAdapter<Browse>(__db) {
            @Override // androidx.room.EntityInsertionAdapter
            public String createQuery() {
                // OR REPLACE means a row that collides on a unique or primary key is overwritten
                // instead of failing, and placeholders 1 to 6 follow this column order, which
                // __bindBrowse matches.
                return "INSERT OR REPLACE INTO `browse` (`count`,`type`,`time`,`iotIds`,`id`,`userId`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Browse entity) {
                __bindBrowse(statement, entity);
            }
        };
        this.deletionAdapterOfBrowse = new EntityDeletionOrUpdateAdapter<Browse>(__db) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public String createQuery() {
                // A null id binds NULL, and `id = NULL` matches no row in SQL, so deleting an
                // entity without an id removes nothing.
                return "DELETE FROM `browse` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Browse entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.getId());
                }
            }
        };
        this.updateAdapterOfBrowse = new EntityDeletionOrUpdateAdapter<Browse>(__db) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public String createQuery() {
                // Placeholders 1 to 6 are the new values and 7 is the id that selects the row; OR
                // ABORT makes a constraint conflict fail the statement instead of replacing rows.
                return "UPDATE OR ABORT `browse` SET `count` = ?,`type` = ?,`time` = ?,`iotIds` = ?,`id` = ?,`userId` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Browse entity) {
                // The first six bindings are the same as for insert, so only the WHERE id at index
                // 7 is added here.
                __bindBrowse(statement, entity);
                if (entity.getId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, entity.getId());
                }
            }
        };
        // Keeps only the newest 20 rows per type and user: with 25 matching rows ordered by time
        // descending, the subquery skips 20 and returns the 5 oldest ids, which are then deleted.
        this.preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // LIMIT 20,-1 skips the first 20 rows of the subquery and picks all the rest.
                return "DELETE FROM browse WHERE id IN (SELECT id FROM browse WHERE type = ? AND userId = ? ORDER BY time DESC LIMIT 20,-1)";
            }
        };
        this.preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // With a NULL userId the comparison matches nothing, so no rows are removed.
                return "DELETE FROM browse WHERE userId = ?";
            }
        };
        this.preparedStmtOfDeleteAll_1 = new SharedSQLiteStatement(__db) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // There is no filter, so rows of every user and every type are deleted, including
                // shared ones.
                return "DELETE FROM browse";
            }
        };
    }

    /**
     * Indices 1 to 6 must stay in step with the column list of the insert and update queries. Type
     * is bound with no null check, so it is treated as required, while iotIds, id and userId may
     * become SQL NULL.
     */
    private void __bindBrowse(SupportSQLiteStatement statement, Browse entity) {
        statement.bindLong(1, entity.getCount());
        statement.bindString(2, entity.getType());
        statement.bindLong(3, entity.getTime());
        // The list is stored as one string column; if the converter returns null, the column is
        // set to NULL rather than an empty string.
        String _tmp = this.stringConverter.deviceToString(entity.getIotIds());
        if (_tmp == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, _tmp);
        }
        if (entity.getId() == null) {
            statement.bindNull(5);
        } else {
            statement.bindLong(5, entity.getId());
        }
        if (entity.getUserId() == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, entity.getUserId());
        }
    }

    /**
     * Column indices are looked up by name once, and a missing column throws at once. Rows are
     * then read from the cursor's current position to its end. The list is sized from the row
     * count, and closing the cursor is left to the caller.
     */
    private List<Browse> __readBrowses(Cursor _cursor) {
        int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
        int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
        int _cursorIndexOfIotIds = CursorUtil.getColumnIndexOrThrow(_cursor, "iotIds");
        int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
        List<Browse> _result = new ArrayList<>(_cursor.getCount());
        while (_cursor.moveToNext()) {
            int count = _cursor.getInt(_cursorIndexOfCount);
            String type = _cursor.getString(_cursorIndexOfType);
            long time = _cursor.getLong(_cursorIndexOfTime);
            // A NULL column is handed to the converter as null, and the converter decides what
            // list it becomes.
            String _tmp = _cursor.isNull(_cursorIndexOfIotIds) ? null : _cursor.getString(_cursorIndexOfIotIds);
            List<String> iotIds = this.stringConverter.stringToDevice(_tmp);
            // A row whose iotIds cannot become a list aborts the whole read with this exception,
            // rather than being skipped.
            if (iotIds == null) {
                throw new IllegalStateException("Expected NON-NULL 'java.util.List<java.lang.String>', but it was NULL.");
            }
            // The id stays an Integer so that a NULL column comes back as null instead of 0.
            Integer id = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getInt(_cursorIndexOfId);
            String userId = _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId);
            _result.add(new Browse(count, type, time, iotIds, id, userId));
        }
        return _result;
    }

    /**
     * The query comes from Room's pool, so the caller must release it. Rows with userId 'share_id'
     * are returned for any user, newest first. A null userId binds NULL, which matches nothing, so
     * only the shared rows come back.
     */
    private static RoomSQLiteQuery __acquireQuery(String type, String userId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM browse WHERE type = ? AND (userId = ? OR userId = 'share_id') ORDER BY time DESC", 2);
        _statement.bindString(1, type);
        if (userId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, userId);
        }
        return _statement;
    }

    /**
     * No converters have to be supplied from outside, because this class creates its
     * StringConverter itself.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // com.minelia.vss.local.BrowseDao
    public Object insert(final Browse[] types, Continuation<? super Unit> $completion) {
        // The true flag asks Room to run the callable for a transaction; the explicit begin,
        // success and end below make the whole array commit together or roll back together.
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                BrowseDao_Impl.this.db.beginTransaction();
                try {
                    BrowseDao_Impl.this.insertionAdapterOfBrowse.insert(types);
                    // Marking success only after every insert has returned means an exception
                    // skips this line, and endTransaction then rolls back all rows of the array.
                    BrowseDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    BrowseDao_Impl.this.db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.BrowseDao
    public Object delete(final Browse type, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                BrowseDao_Impl.this.db.beginTransaction();
                try {
                    // Only the one given entity is deleted, matched by its id.
                    BrowseDao_Impl.this.deletionAdapterOfBrowse.handle(type);
                    BrowseDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    BrowseDao_Impl.this.db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.BrowseDao
    public Object update(final Browse[] types, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                BrowseDao_Impl.this.db.beginTransaction();
                try {
                    // Each entity is updated by its id in array order; an entity whose id matches
                    // no row changes nothing and raises no error.
                    BrowseDao_Impl.this.updateAdapterOfBrowse.handleMultiple(types);
                    BrowseDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    BrowseDao_Impl.this.db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.BrowseDao
    public Object clear(final String type, final String userId, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                // The shared statement may still hold the bindings of an earlier call, so both
                // parameters are bound again before it runs; release in finally returns it even if
                // the delete throws.
                SupportSQLiteStatement _stmt = BrowseDao_Impl.this.preparedStmtOfClear.acquire();
                _stmt.bindString(1, type);
                if (userId == null) {
                    _stmt.bindNull(2);
                } else {
                    _stmt.bindString(2, userId);
                }
                BrowseDao_Impl.this.db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    BrowseDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    BrowseDao_Impl.this.db.endTransaction();
                    BrowseDao_Impl.this.preparedStmtOfClear.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.BrowseDao
    public Object deleteAll(final String userId, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                // As in clear, the binding is redone on every call because the compiled statement
                // is shared across calls.
                SupportSQLiteStatement _stmt = BrowseDao_Impl.this.preparedStmtOfDeleteAll.acquire();
                if (userId == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, userId);
                }
                BrowseDao_Impl.this.db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    BrowseDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    BrowseDao_Impl.this.db.endTransaction();
                    BrowseDao_Impl.this.preparedStmtOfDeleteAll.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.BrowseDao
    public Object deleteAll(Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                // This variant has no parameters, so the statement is run as acquired, and it
                // wipes the table for all users.
                SupportSQLiteStatement _stmt = BrowseDao_Impl.this.preparedStmtOfDeleteAll_1.acquire();
                BrowseDao_Impl.this.db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    BrowseDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    BrowseDao_Impl.this.db.endTransaction();
                    BrowseDao_Impl.this.preparedStmtOfDeleteAll_1.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.BrowseDao
    public Object find(String type, String userId, Continuation<? super List<Browse>> $completion) {
        // The query is acquired and bound when find is called, not when it runs. The cancellation
        // signal lets the running SQLite query stop if the calling coroutine is cancelled, and
        // false means no transaction is opened for this read.
        final RoomSQLiteQuery _statement = __acquireQuery(type, userId);
        CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.db, false, _cancellationSignal, new Callable<List<Browse>>() {
            @Override // java.util.concurrent.Callable
            public List<Browse> call() throws Exception {
                Cursor _cursor = DBUtil.query(BrowseDao_Impl.this.db, _statement, false, null);
                try {
                    return __readBrowses(_cursor);
                } finally {
                    _cursor.close();
                    // A one-shot read uses the query once, so it is returned to the pool right
                    // after the cursor closes.
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.BrowseDao
    public Flow<List<Browse>> query(String type, String userId) {
        final RoomSQLiteQuery _statement = __acquireQuery(type, userId);
        // The flow runs the callable again each time the `browse` table is invalidated, so the
        // bound query is reused on every run. Only the cursor is closed per run, and the query
        // goes back to the pool in finalize when the callable itself is collected.
        return CoroutinesRoom.createFlow(this.db, false, new String[]{"browse"}, new Callable<List<Browse>>() {
            @Override // java.util.concurrent.Callable
            public List<Browse> call() throws Exception {
                Cursor _cursor = DBUtil.query(BrowseDao_Impl.this.db, _statement, false, null);
                try {
                    return __readBrowses(_cursor);
                } finally {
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
