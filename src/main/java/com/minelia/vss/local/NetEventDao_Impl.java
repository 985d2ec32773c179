/*
 * Stores and reads NetAlarmEvent rows in the SQLite table net_event, with the columns IP, chn,
 * type, date and id, and exposes every operation as a suspending call through
 * CoroutinesRoom.execute. The constructor builds three statement holders once, and all later calls
 * share them: an insert adapter, an update adapter and a shared delete-by-date statement. Writes
 * run inside a begin/setSuccessful/end transaction, so a thrown exception rolls the change back.
 * Reads bind their parameters to a pooled RoomSQLiteQuery on the caller's thread, then map each
 * cursor row into a new NetAlarmEvent in column order and release the query afterwards.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.minelia.vss.bean.NetAlarmEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class NetEventDao_Impl implements NetEventDao {
    private final RoomDatabase database;
    /**
     * Uses INSERT OR REPLACE, so a row that clashes with an existing row on a unique constraint
     * overwrites that row instead of making the insert fail.
     */
    private final EntityInsertionAdapter<NetAlarmEvent> insertionAdapter;
    /**
     * Finds the row to change by id and rewrites all five columns; UPDATE OR ABORT makes a
     * constraint clash fail the statement rather than replace another row.
     */
    private final EntityDeletionOrUpdateAdapter<NetAlarmEvent> updateAdapter;
    /**
     * Holds one compiled DELETE for delete(long); each call must acquire it and later release it
     * so that other calls can reuse it.
     */
    private final SharedSQLiteStatement preparedStmtOfDelete;

    public NetEventDao_Impl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter<NetAlarmEvent>(roomDatabase) {
            @Override // androidx.room.EntityInsertionAdapter
            public String createQuery() {
                return "INSERT OR REPLACE INTO `net_event` (`IP`,`chn`,`type`,`date`,`id`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, NetAlarmEvent netAlarmEvent) {
                // IP is the only nullable field, so a null IP is bound as SQL NULL; the other four
                // are primitives and bound directly. Indices 1 to 5 follow the column order in
                // createQuery.
                if (netAlarmEvent.getIP() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, netAlarmEvent.getIP());
                }
                supportSQLiteStatement.bindLong(2, netAlarmEvent.getChn());
                supportSQLiteStatement.bindLong(3, netAlarmEvent.getType());
                supportSQLiteStatement.bindLong(4, netAlarmEvent.getDate());
                supportSQLiteStatement.bindLong(5, netAlarmEvent.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<NetAlarmEvent>(roomDatabase) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public String createQuery() {
                return "UPDATE OR ABORT `net_event` SET `IP` = ?,`chn` = ?,`type` = ?,`date` = ?,`id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, NetAlarmEvent netAlarmEvent) {
                // Binding 1 to 5 fills the SET list in the same column order as the insert
                // adapter.
                if (netAlarmEvent.getIP() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, netAlarmEvent.getIP());
                }
                supportSQLiteStatement.bindLong(2, netAlarmEvent.getChn());
                supportSQLiteStatement.bindLong(3, netAlarmEvent.getType());
                supportSQLiteStatement.bindLong(4, netAlarmEvent.getDate());
                supportSQLiteStatement.bindLong(5, netAlarmEvent.getId());
                // The id is bound twice: index 5 writes it back unchanged and index 6 selects the
                // row. For an event with id 7 the statement runs as SET ... id = 7 WHERE id = 7;
                // if no row has id 7, nothing changes and no row is added.
                supportSQLiteStatement.bindLong(6, netAlarmEvent.getId());
            }
        };
        this.preparedStmtOfDelete = new SharedSQLiteStatement(roomDatabase) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // Matches on an exact date, so every row that shares that date is removed in one
                // call, not just one row.
                return "DELETE FROM net_event WHERE date = ?";
            }
        };
    }

    @Override // com.minelia.vss.local.NetEventDao
    public Object insert(final NetAlarmEvent netAlarmEvent, Continuation<? super Unit> continuation) {
        // The true argument tells Room that the block writes inside a transaction; the caller
        // resumes with Unit once the block finishes.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                NetEventDao_Impl.this.database.beginTransaction();
                try {
                    NetEventDao_Impl.this.insertionAdapter.insert(netAlarmEvent);
                    // Marking the transaction successful before endTransaction makes it commit; if
                    // insert throws first, endTransaction in the finally block rolls it back.
                    NetEventDao_Impl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    NetEventDao_Impl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override // com.minelia.vss.local.NetEventDao
    public Object update(final NetAlarmEvent netAlarmEvent, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                NetEventDao_Impl.this.database.beginTransaction();
                try {
                    // handle returns the number of rows changed, but the count is ignored here, so
                    // updating an id that does not exist fails silently.
                    NetEventDao_Impl.this.updateAdapter.handle(netAlarmEvent);
                    NetEventDao_Impl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    NetEventDao_Impl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override // com.minelia.vss.local.NetEventDao
    public Object delete(final long j, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                // The statement is acquired and bound before the transaction starts and released
                // in the finally block after endTransaction, so it goes back to the shared slot
                // even when the delete throws.
                SupportSQLiteStatement acquire = NetEventDao_Impl.this.preparedStmtOfDelete.acquire();
                acquire.bindLong(1, j);
                NetEventDao_Impl.this.database.beginTransaction();
                try {
                    acquire.executeUpdateDelete();
                    NetEventDao_Impl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    NetEventDao_Impl.this.database.endTransaction();
                    NetEventDao_Impl.this.preparedStmtOfDelete.release(acquire);
                }
            }
        }, continuation);
    }

    @Override // com.minelia.vss.local.NetEventDao
    public Object deleteOldEntries(final List<Long> list, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                StringBuilder newStringBuilder = StringUtil.newStringBuilder();
                newStringBuilder.append("DELETE FROM net_event WHERE date NOT IN (");
                // One placeholder is added per list element, so the SQL text depends on the list
                // size.
                StringUtil.appendPlaceholders(newStringBuilder, list.size());
                newStringBuilder.append(")");
                // The statement is compiled again on every call because its placeholder count
                // changes with the list. It is not shared, so nothing needs to be released.
                SupportSQLiteStatement compileStatement = NetEventDao_Impl.this.database.compileStatement(newStringBuilder.toString());
                // SQLite parameter indices start at 1, so the counter starts at 1 and follows the
                // iteration order of the list.
                int i = 1;
                for (Long l : list) {
                    if (l == null) {
                        compileStatement.bindNull(i);
                    } else {
                        compileStatement.bindLong(i, l.longValue());
                    }
                    i++;
                }
                NetEventDao_Impl.this.database.beginTransaction();
                try {
                    compileStatement.executeUpdateDelete();
                    NetEventDao_Impl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    NetEventDao_Impl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override // com.minelia.vss.local.NetEventDao
    public Object delete(final List<Long> list, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                StringBuilder newStringBuilder = StringUtil.newStringBuilder();
                newStringBuilder.append("DELETE FROM net_event WHERE date IN (");
                StringUtil.appendPlaceholders(newStringBuilder, list.size());
                newStringBuilder.append(")");
                SupportSQLiteStatement compileStatement = NetEventDao_Impl.this.database.compileStatement(newStringBuilder.toString());
                int i = 1;
                for (Long l : list) {
                    if (l == null) {
                        compileStatement.bindNull(i);
                    } else {
                        compileStatement.bindLong(i, l.longValue());
                    }
                    i++;
                }
                NetEventDao_Impl.this.database.beginTransaction();
                try {
                    compileStatement.executeUpdateDelete();
                    NetEventDao_Impl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    NetEventDao_Impl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override // com.minelia.vss.local.NetEventDao
    public Object getLatestEntries(long j, long j2, int i, int i2, Continuation<? super List<NetAlarmEvent>> continuation) {
        // The query is taken from Room's pool and bound on the calling thread before dispatch; the
        // finally block in call() releases it.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM net_event WHERE date > ? AND date < ? ORDER BY date DESC LIMIT ? OFFSET ?", 4);
        acquire.bindLong(1, j);
        acquire.bindLong(2, j2);
        acquire.bindLong(3, i);
        acquire.bindLong(4, i2);
        final CancellationSignal createCancellationSignal = DBUtil.createCancellationSignal();
        // false means the read needs no transaction. The cancellation signal is passed to Room so
        // that cancelling the coroutine can stop waiting for the read.
        return CoroutinesRoom.execute(this.database, false, createCancellationSignal, new Callable<List<NetAlarmEvent>>() {
            @Override // java.util.concurrent.Callable
            public List<NetAlarmEvent> call() throws Exception {
                Cursor query = DBUtil.query(NetEventDao_Impl.this.database, acquire, false, null);
                try {
                    // Looking up the indices by name once means the read does not depend on the
                    // order of columns that SELECT * returns; a missing column throws before any
                    // row is read.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "IP");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "chn");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "type");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "date");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "id");
                    // The list is sized to the cursor's row count, so adding rows never makes it
                    // grow.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        // Only IP is checked for NULL; chn, type, date and id are read straight
                        // into primitives.
                        String string = query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow);
                        int i3 = query.getInt(columnIndexOrThrow2);
                        int i4 = query.getInt(columnIndexOrThrow3);
                        long j3 = query.getLong(columnIndexOrThrow4);
                        long j4 = query.getLong(columnIndexOrThrow5);
                        // The constructor arguments follow the order IP, chn, type, date, id, the
                        // same order the adapters bind.
                        arrayList.add(new NetAlarmEvent(string, i3, i4, j3, j4));
                    }
                    return arrayList;
                } finally {
                    // Closing the cursor and releasing the pooled query in finally frees both even
                    // when mapping throws.
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    @Override // com.minelia.vss.local.NetEventDao
    public Object getLatestEntries(long j, long j2, int i, int i2, int i3, Continuation<? super List<NetAlarmEvent>> continuation) {
        // The five placeholders are bound in the order they appear in the SQL, so the type value
        // is bound before LIMIT and OFFSET.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM net_event WHERE date > ? AND date < ? AND type = ? ORDER BY date DESC LIMIT ? OFFSET ?", 5);
        acquire.bindLong(1, j);
        acquire.bindLong(2, j2);
        acquire.bindLong(3, i);
        acquire.bindLong(4, i2);
        acquire.bindLong(5, i3);
        final CancellationSignal createCancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, createCancellationSignal, new Callable<List<NetAlarmEvent>>() {
            @Override // java.util.concurrent.Callable
            public List<NetAlarmEvent> call() throws Exception {
                Cursor query = DBUtil.query(NetEventDao_Impl.this.database, acquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "IP");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "chn");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "type");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "date");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "id");
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        String string = query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow);
                        int i4 = query.getInt(columnIndexOrThrow2);
                        int i5 = query.getInt(columnIndexOrThrow3);
                        long j3 = query.getLong(columnIndexOrThrow4);
                        long j4 = query.getLong(columnIndexOrThrow5);
                        arrayList.add(new NetAlarmEvent(string, i4, i5, j3, j4));
                    }
                    return arrayList;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    @Override // com.minelia.vss.local.NetEventDao
    public Object getLatestEntries(int i, Continuation<? super List<NetAlarmEvent>> continuation) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM net_event ORDER BY date DESC LIMIT ?", 1);
        acquire.bindLong(1, i);
        final CancellationSignal createCancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, createCancellationSignal, new Callable<List<NetAlarmEvent>>() {
            @Override // java.util.concurrent.Callable
            public List<NetAlarmEvent> call() throws Exception {
                // The mapping is the same as in the paged reads, so a change to the column set
                // must be made in all three read methods and in both adapters.
                Cursor query = DBUtil.query(NetEventDao_Impl.this.database, acquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "IP");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "chn");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "type");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "date");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "id");
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        String string = query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow);
                        int i2 = query.getInt(columnIndexOrThrow2);
                        int i3 = query.getInt(columnIndexOrThrow3);
                        long j = query.getLong(columnIndexOrThrow4);
                        long j2 = query.getLong(columnIndexOrThrow5);
                        arrayList.add(new NetAlarmEvent(string, i2, i3, j, j2));
                    }
                    return arrayList;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    /**
     * Returns an empty list because every column maps straight to a String, int or long, so Room
     * needs no type converters for this table.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
