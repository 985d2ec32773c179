/*
 * Stores and reads search words in the search_records table through Room. The constructor builds
 * one adapter per entity write and two shared delete statements, all tied to one RoomDatabase.
 * Each suspending write passes a Callable to CoroutinesRoom.execute, which runs it between
 * beginTransaction and endTransaction. A throw skips setTransactionSuccessful, so the write is
 * rolled back. getAll returns a Flow that reruns its query and emits a new list whenever
 * search_records changes.
 */
package com.minelia.vss.local;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.minelia.vss.bean.SearchWord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class SearchDao_Impl implements SearchDao {
    /**
     * The single database shared by every adapter, statement, transaction and query in this class.
     */
    private final RoomDatabase db;
    private final EntityInsertionAdapter<SearchWord> insertionAdapterOfSearchWord;
    private final EntityDeletionOrUpdateAdapter<SearchWord> deletionAdapterOfSearchWord;
    private final EntityDeletionOrUpdateAdapter<SearchWord> updateAdapterOfSearchWord;
    /**
     * Shared statements are compiled once and reused. Each call acquires one and releases it in a
     * finally block, so the next call can reuse it.
     */
    private final SharedSQLiteStatement preparedStmtOfDeleteByID;
    private final SharedSQLiteStatement preparedStmtOfDeleteAll;

    public SearchDao_Impl(RoomDatabase __db) {
        this.db = __db;
        this.insertionAdapterOfSearchWord = new EntityInsertionAdapter<SearchWord>(__db) {
            @Override // androidx.room.EntityInsertionAdapter
            public String createQuery() {
                // A null id lets SQLite assign the next one; a word already stored under another
                // id replaces that row through the unique index on name.
                return "INSERT OR REPLACE INTO `search_records` (`id`,`name`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SearchWord entity) {
                // A null id is bound as SQL NULL rather than a number, so the row gets a fresh id
                // instead of 0.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.getId());
                }
                // A null name is stored as NULL; getAll reads it back as a null name.
                if (entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getName());
                }
            }
        };
        // Matches rows by id alone and ignores the name. With a null id the WHERE clause compares
        // against NULL, which matches no row, so nothing is deleted.
        this.deletionAdapterOfSearchWord = new EntityDeletionOrUpdateAdapter<SearchWord>(__db) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public String createQuery() {
                return "DELETE FROM `search_records` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SearchWord entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.getId());
                }
            }
        };
        // The same id fills the SET slot and the WHERE slot, so the key never changes and only the
        // name is rewritten. For example, SearchWord(5, "tea") sets name to "tea" in the row with
        // id 5. OR ABORT makes a constraint violation fail the statement with an exception.
        this.updateAdapterOfSearchWord = new EntityDeletionOrUpdateAdapter<SearchWord>(__db) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public String createQuery() {
                return "UPDATE OR ABORT `search_records` SET `id` = ?,`name` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SearchWord entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.getId());
                }
                if (entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getName());
                }
                // Slot 3 is the WHERE key. A null id here matches no row, so the update changes
                // nothing and raises no error.
                if (entity.getId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, entity.getId());
                }
            }
        };
        this.preparedStmtOfDeleteByID = new SharedSQLiteStatement(__db) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM search_records WHERE id = ?";
            }
        };
        this.preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM search_records";
            }
        };
    }

    /**
     * Empty because id and name map straight to SQLite integer and text columns, so no type
     * converters are needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // com.minelia.vss.local.SearchDao
    public Object insert(final SearchWord history, Continuation<? super Unit> $completion) {
        // The true flag asks Room to run the Callable on its transaction executor. The caller
        // suspends until the Callable returns or throws.
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                // If insert throws, setTransactionSuccessful is skipped and endTransaction in
                // finally rolls the insert back.
                SearchDao_Impl.this.db.beginTransaction();
                try {
                    SearchDao_Impl.this.insertionAdapterOfSearchWord.insert(history);
                    SearchDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    SearchDao_Impl.this.db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.SearchDao
    public Object delete(final SearchWord history, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                SearchDao_Impl.this.db.beginTransaction();
                try {
                    // handle returns the number of rows deleted, which is dropped here. Deleting a
                    // word that is not stored is not treated as an error.
                    SearchDao_Impl.this.deletionAdapterOfSearchWord.handle(history);
                    SearchDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    SearchDao_Impl.this.db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.SearchDao
    public Object update(final SearchWord history, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                SearchDao_Impl.this.db.beginTransaction();
                try {
                    // An id with no stored row updates zero rows. That count is also dropped, so
                    // the call ends quietly.
                    SearchDao_Impl.this.updateAdapterOfSearchWord.handle(history);
                    SearchDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    SearchDao_Impl.this.db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.SearchDao
    public Object deleteByID(final int id, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                // The statement is acquired and bound before the transaction starts. It is
                // released only after endTransaction, even when the delete throws.
                SupportSQLiteStatement _stmt = SearchDao_Impl.this.preparedStmtOfDeleteByID.acquire();
                // The Kotlin int id widens to a long for SQLite. An id with no row deletes
                // nothing.
                _stmt.bindLong(1, id);
                SearchDao_Impl.this.db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    SearchDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    SearchDao_Impl.this.db.endTransaction();
                    SearchDao_Impl.this.preparedStmtOfDeleteByID.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.SearchDao
    public Object deleteAll(Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                // No arguments are bound: the statement empties the whole table. On an already
                // empty table it deletes zero rows without error.
                SupportSQLiteStatement _stmt = SearchDao_Impl.this.preparedStmtOfDeleteAll.acquire();
                SearchDao_Impl.this.db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    SearchDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    SearchDao_Impl.this.db.endTransaction();
                    SearchDao_Impl.this.preparedStmtOfDeleteAll.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.SearchDao
    public Flow<List<SearchWord>> getAll() {
        // Rows come in ascending id order.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM search_records ORDER BY id ASC", 0);
        // The query is compiled once and reused on every rerun. Room reruns it each time
        // search_records is invalidated by a write, including the writes above, and emits the new
        // list. The false flag means the read runs outside a transaction.
        return CoroutinesRoom.createFlow(this.db, false, new String[]{"search_records"}, new Callable<List<SearchWord>>() {
            @Override // java.util.concurrent.Callable
            public List<SearchWord> call() throws Exception {
                // The false flag asks Room not to copy the cursor. The cursor is read fully and
                // closed in finally before the list is returned.
                Cursor _cursor = DBUtil.query(SearchDao_Impl.this.db, _statement, false, null);
                try {
                    // Column positions are looked up once per run, not once per row. A missing
                    // column throws instead of returning -1.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    // The list is sized to the row count. An empty table yields an empty list,
                    // never null.
                    List<SearchWord> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // isNull is checked before getInt, because getInt would turn a NULL id
                        // into 0 rather than null.
                        Integer id = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getInt(_cursorIndexOfId);
                        String name = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
                        _result.add(new SearchWord(id, name));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // The shared query is handed back to Room's pool only when the Callable is garbage
                // collected, because the flow may rerun it any number of times before then.
                _statement.release();
            }
        });
    }
}
