/*
 * Reads and writes account and password rows in the accounts table, keyed by the account column,
 * for Kotlin callers as suspend functions and a Flow. The constructor prepares one statement per
 * operation against the shared RoomDatabase. Each write wraps its statement in a transaction run
 * through CoroutinesRoom.execute. query() re-runs its SELECT whenever the invalidation tracker
 * reports a committed change to accounts, so writes made here reach its collectors without a
 * manual refresh.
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

import com.minelia.vss.bean.Account;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class AccountDao_Impl implements AccountDao {
    private final RoomDatabase db;
    /**
     * INSERT OR REPLACE means inserting an account that already exists overwrites its password
     * instead of failing on the primary key.
     */
    private final EntityInsertionAdapter<Account> insertionAdapterOfAccount;
    private final EntityDeletionOrUpdateAdapter<Account> deletionAdapterOfAccount;
    /**
     * UPDATE OR ABORT stops the statement on a constraint violation; the exception then skips
     * setTransactionSuccessful, so the whole batch rolls back.
     */
    private final EntityDeletionOrUpdateAdapter<Account> updateAdapterOfAccount;
    /**
     * One compiled DELETE reused across clear() calls; each use must acquire it and later release
     * it.
     */
    private final SharedSQLiteStatement preparedStmtOfClear;

    public AccountDao_Impl(RoomDatabase __db) {
        this.db = __db;
        this.insertionAdapterOfAccount = new EntityInsertionAdapter<Account>(__db) {
            @Override // androidx.room.EntityInsertionAdapter
            public String createQuery() {
                return "INSERT OR REPLACE INTO `accounts` (`account`,`password`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Account entity) {
                statement.bindString(1, entity.getAccount());
                statement.bindString(2, entity.getPassword());
            }
        };
        this.deletionAdapterOfAccount = new EntityDeletionOrUpdateAdapter<Account>(__db) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public String createQuery() {
                return "DELETE FROM `accounts` WHERE `account` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Account entity) {
                // Deletion matches on the key alone, so the password in the passed entity plays no
                // part.
                statement.bindString(1, entity.getAccount());
            }
        };
        this.updateAdapterOfAccount = new EntityDeletionOrUpdateAdapter<Account>(__db) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public String createQuery() {
                return "UPDATE OR ABORT `accounts` SET `account` = ?,`password` = ? WHERE `account` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Account entity) {
                statement.bindString(1, entity.getAccount());
                statement.bindString(2, entity.getPassword());
                // The WHERE clause gets the same account as the SET clause, so an update can
                // change the password but never rename a row; an account not yet stored updates
                // nothing.
                statement.bindString(3, entity.getAccount());
            }
        };
        this.preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM accounts";
            }
        };
    }

    /**
     * No type converters are needed because both columns are plain strings; AppDatabase_Impl
     * reports this list for AccountDao.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // com.minelia.vss.local.AccountDao
    public Object insert(final Account[] account, Continuation<? super Unit> $completion) {
        // With the true flag Room runs the Callable on its transaction executor and suspends the
        // caller until it finishes.
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                // The whole array goes in one transaction: if any row throws, endTransaction rolls
                // every row back. With a duplicated account in one array, the later element wins.
                AccountDao_Impl.this.db.beginTransaction();
                try {
                    AccountDao_Impl.this.insertionAdapterOfAccount.insert(account);
                    AccountDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    AccountDao_Impl.this.db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.AccountDao
    public Object delete(final Account account, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                AccountDao_Impl.this.db.beginTransaction();
                try {
                    // The count of deleted rows is dropped, so deleting an unknown account
                    // completes normally.
                    AccountDao_Impl.this.deletionAdapterOfAccount.handle(account);
                    AccountDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    AccountDao_Impl.this.db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.AccountDao
    public Object update(final Account[] account, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                AccountDao_Impl.this.db.beginTransaction();
                try {
                    // Elements are updated in turn inside one transaction, so a failure on a later
                    // element undoes the earlier ones too.
                    AccountDao_Impl.this.updateAdapterOfAccount.handleMultiple(account);
                    AccountDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    AccountDao_Impl.this.db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.AccountDao
    public Object clear(Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                // Acquired before the transaction and released in finally after endTransaction, so
                // the shared statement returns for reuse even when the delete throws.
                SupportSQLiteStatement _stmt = AccountDao_Impl.this.preparedStmtOfClear.acquire();
                AccountDao_Impl.this.db.beginTransaction();
                try {
                    // Removes every row; query() collectors then receive an empty list.
                    _stmt.executeUpdateDelete();
                    AccountDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    AccountDao_Impl.this.db.endTransaction();
                    AccountDao_Impl.this.preparedStmtOfClear.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.AccountDao
    public Flow<List<Account>> query() {
        // Built once outside the Callable with no arguments, so every re-run of the Flow reuses
        // this statement.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM accounts", 0);
        // Watching the accounts table makes Room call call() again after each committed change,
        // emitting a fresh list.
        return CoroutinesRoom.createFlow(this.db, false, new String[]{"accounts"}, new Callable<List<Account>>() {
            @Override // java.util.concurrent.Callable
            public List<Account> call() throws Exception {
                // Each run opens a new cursor and closes it in finally, even if a column lookup
                // throws.
                Cursor _cursor = DBUtil.query(AccountDao_Impl.this.db, _statement, false, null);
                try {
                    int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
                    int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
                    List<Account> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        _result.add(new Account(_cursor.getString(_cursorIndexOfAccount), _cursor.getString(_cursorIndexOfPassword)));
                    }
                    return _result;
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
