/*
 * Keeps the collector table: it inserts, updates and deletes Collector rows, and reads them for
 * one user together with rows stored under the user id 'share_id'. The insert and update adapters
 * share __bindCollector, which fixes parameter positions 1 to 4 for nickname, iotIds, id and
 * userId; the update adapter adds the key as parameter 5. Reads go through __readCollectors, which
 * turns each cursor row back into a Collector. Writes run through CoroutinesRoom.execute inside an
 * explicit transaction that rolls back on any exception. find reads once, while query returns a
 * Flow that re-reads whenever the collector table changes.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class FavoriteDao_Impl implements FavoriteDao {
    private final RoomDatabase db;
    private final EntityInsertionAdapter<Collector> insertionAdapterOfCollector;
    private final EntityDeletionOrUpdateAdapter<Collector> deletionAdapterOfCollector;
    private final EntityDeletionOrUpdateAdapter<Collector> updateAdapterOfCollector;
    private final SharedSQLiteStatement preparedStmtOfDelete;
    /**
     * Shared by the write binding and the cursor reader, so the text stored for iotIds is read
     * back with the matching conversion.
     */
    private final StringConverter stringConverter = new StringConverter();

    public FavoriteDao_Impl(RoomDatabase __db) {
        this.db = __db;
        this.insertionAdapterOfCollector = new EntityInsertionAdapter<Collector>(__db) {
            @Override // androidx.room.EntityInsertionAdapter
            public String createQuery() {
                // OR REPLACE: an insert that clashes on a unique or primary key replaces the
                // stored row instead of failing.
                return "INSERT OR REPLACE INTO `collector` (`nickname`,`iotIds`,`id`,`userId`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Collector entity) {
                __bindCollector(statement, entity);
            }
        };
        this.deletionAdapterOfCollector = new EntityDeletionOrUpdateAdapter<Collector>(__db) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public String createQuery() {
                return "DELETE FROM `collector` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Collector entity) {
                // A null id binds NULL, which no row equals in SQL, so nothing is deleted.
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
                // Uses the same column order as the insert, so __bindCollector fills positions 1
                // to 4 and only parameter 5, the WHERE key, is bound here.
                return "UPDATE OR ABORT `collector` SET `nickname` = ?,`iotIds` = ?,`id` = ?,`userId` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Collector entity) {
                __bindCollector(statement, entity);
                // Parameter 5 repeats the id from parameter 3. A null id matches no row and
                // updates nothing.
                if (entity.getId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, entity.getId());
                }
            }
        };
        this.preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // Bulk delete of every collector row for one user. Rows under 'share_id' are left
                // alone unless that is the bound value.
                return "DELETE FROM collector WHERE userId = ?";
            }
        };
    }

    /**
     * Parameter positions here must follow the column lists in both the insert and the update SQL;
     * reordering one without the other breaks both adapters.
     */
    private void __bindCollector(SupportSQLiteStatement statement, Collector entity) {
        // nickname has no null branch, unlike id and userId, so it is expected to be non-null.
        statement.bindString(1, entity.getNickname());
        // iotIds is one text column joined by StringConverter.
        String _tmp = this.stringConverter.deviceToString(entity.getIotIds());
        if (_tmp == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, _tmp);
        }
        if (entity.getId() == null) {
            statement.bindNull(3);
        } else {
            statement.bindLong(3, entity.getId());
        }
        if (entity.getUserId() == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, entity.getUserId());
        }
    }

    private List<Collector> __readCollectors(Cursor _cursor) {
        // Indices are found by name once, before the loop; a missing column throws.
        int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
        int _cursorIndexOfIotIds = CursorUtil.getColumnIndexOrThrow(_cursor, "iotIds");
        int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
        // getCount only sizes the list. Rows are read by moveToNext from the cursor's starting
        // position before the first row.
        List<Collector> _result = new ArrayList<>(_cursor.getCount());
        while (_cursor.moveToNext()) {
            String nickname = _cursor.getString(_cursorIndexOfNickname);
            String _tmp = _cursor.isNull(_cursorIndexOfIotIds) ? null : _cursor.getString(_cursorIndexOfIotIds);
            // A null column is passed on to the converter. The row is rejected below only if the
            // converter returns null.
            List<String> iotIds = this.stringConverter.stringToDevice(_tmp);
            if (iotIds == null) {
                // A null list aborts the whole read, not just this row, so one bad row makes find
                // and each query emission fail.
                throw new IllegalStateException("Expected NON-NULL 'java.util.List<java.lang.String>', but it was NULL.");
            }
            // A NULL id stays null instead of reading as 0.
            Integer id = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getInt(_cursorIndexOfId);
            String userId = _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId);
            _result.add(new Collector(nickname, iotIds, id, userId));
        }
        return _result;
    }

    /**
     * Empty, because StringConverter is created here directly.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // com.minelia.vss.local.FavoriteDao
    public Object insert(final Collector[] types, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                FavoriteDao_Impl.this.db.beginTransaction();
                try {
                    // Each element is bound and inserted in order inside one transaction, so a
                    // failure part way rolls back the earlier rows.
                    FavoriteDao_Impl.this.insertionAdapterOfCollector.insert(types);
                    FavoriteDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    FavoriteDao_Impl.this.db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.FavoriteDao
    public Object delete(final Collector type, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                FavoriteDao_Impl.this.db.beginTransaction();
                try {
                    // Deletes by id only; the other fields of the passed Collector are ignored.
                    FavoriteDao_Impl.this.deletionAdapterOfCollector.handle(type);
                    FavoriteDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    FavoriteDao_Impl.this.db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.FavoriteDao
    public Object update(final Collector[] types, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                FavoriteDao_Impl.this.db.beginTransaction();
                try {
                    // An OR ABORT failure on any element throws out of the try, so the whole batch
                    // is rolled back.
                    FavoriteDao_Impl.this.updateAdapterOfCollector.handleMultiple(types);
                    FavoriteDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    FavoriteDao_Impl.this.db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.FavoriteDao
    public Object update(final Collector type, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                FavoriteDao_Impl.this.db.beginTransaction();
                try {
                    // Single-entity form of the batch update above, with the same key and rollback
                    // rules.
                    FavoriteDao_Impl.this.updateAdapterOfCollector.handle(type);
                    FavoriteDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    FavoriteDao_Impl.this.db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.FavoriteDao
    public Object delete(final String userId, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                // The shared statement is bound before the transaction starts and released after
                // it ends, the order the finally keeps.
                SupportSQLiteStatement _stmt = FavoriteDao_Impl.this.preparedStmtOfDelete.acquire();
                if (userId == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, userId);
                }
                FavoriteDao_Impl.this.db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    FavoriteDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    FavoriteDao_Impl.this.db.endTransaction();
                    FavoriteDao_Impl.this.preparedStmtOfDelete.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.FavoriteDao
    public Object find(String userId, Continuation<? super Collector[]> $completion) {
        // Rows with the literal user id 'share_id' are always added to the user's own rows. A null
        // userId matches only those shared rows.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM collector WHERE userId = ? OR userId = 'share_id'", 1);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        // Cancelling the calling coroutine signals the running query to stop.
        CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.db, false, _cancellationSignal, new Callable<Collector[]>() {
            @Override // java.util.concurrent.Callable
            public Collector[] call() throws Exception {
                Cursor _cursor = DBUtil.query(FavoriteDao_Impl.this.db, _statement, false, null);
                try {
                    // An empty result gives an empty array, not null.
                    return __readCollectors(_cursor).toArray(new Collector[0]);
                } finally {
                    _cursor.close();
                    // The pooled query is released once, after this single read.
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.FavoriteDao
    public Flow<List<Collector>> query(String userId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM collector WHERE userId = ? OR userId = 'share_id'", 1);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        // The Flow re-runs this callable each time a write invalidates the collector table, so the
        // bound statement is reused across emissions.
        return CoroutinesRoom.createFlow(this.db, false, new String[]{"collector"}, new Callable<List<Collector>>() {
            @Override // java.util.concurrent.Callable
            public List<Collector> call() throws Exception {
                Cursor _cursor = DBUtil.query(FavoriteDao_Impl.this.db, _statement, false, null);
                try {
                    return __readCollectors(_cursor);
                } finally {
                    // Only the cursor is closed here, because the statement must outlive every
                    // re-run.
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
