/*
 * Maps User objects to the users table through Room, keyed by userId. The insert and update
 * adapters fill the same 21 columns through one binding helper. The update adds the key a second
 * time for its WHERE clause. Writes run inside a transaction through CoroutinesRoom.execute. find
 * and query look a user up by loginAccount, the first as a one-shot suspending read and the second
 * as a Flow that reruns when users changes. Both build the User through the same cursor converter.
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

import com.minelia.vss.bean.User;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class UserDao_Impl implements UserDao {
    private final RoomDatabase db;
    private final EntityInsertionAdapter<User> insertionAdapterOfUser;
    private final EntityDeletionOrUpdateAdapter<User> deletionAdapterOfUser;
    private final EntityDeletionOrUpdateAdapter<User> updateAdapterOfUser;
    private final SharedSQLiteStatement preparedStmtOfDeleteAll;

    public UserDao_Impl(RoomDatabase __db) {
        this.db = __db;
        // OR REPLACE deletes any row that conflicts on a unique constraint before the new row is
        // inserted. Inserting a stored user therefore overwrites that user's columns instead of
        // failing.
        this.insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
            @Override // androidx.room.EntityInsertionAdapter
            public String createQuery() {
                return "INSERT OR REPLACE INTO `users` (`userId`,`businessAreaCode`,`company`,`createTime`,`creator`,`domainId`,`email`,`loginAccount`,`loginName`,`password`,`phoneAreaCode`,`phoneNumber`,`picUrl`,`relatedAgentsId`,`roleId`,`status`,`target1`,`target2`,`target3`,`type`,`updateTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, User entity) {
                // Fills slots 1 to 21; the insert has no further slots.
                __bindUser(statement, entity);
            }
        };
        this.deletionAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public String createQuery() {
                return "DELETE FROM `users` WHERE `userId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, User entity) {
                // Matches the row by userId alone; no other field of the User is read.
                statement.bindString(1, entity.getUserId());
            }
        };
        this.updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public String createQuery() {
                return "UPDATE OR ABORT `users` SET `userId` = ?,`businessAreaCode` = ?,`company` = ?,`createTime` = ?,`creator` = ?,`domainId` = ?,`email` = ?,`loginAccount` = ?,`loginName` = ?,`password` = ?,`phoneAreaCode` = ?,`phoneNumber` = ?,`picUrl` = ?,`relatedAgentsId` = ?,`roleId` = ?,`status` = ?,`target1` = ?,`target2` = ?,`target3` = ?,`type` = ?,`updateTime` = ? WHERE `userId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, User entity) {
                // Slots 1 to 21 are the SET values, in the same order as the insert.
                __bindUser(statement, entity);
                // Slot 22 is the WHERE key, bound to the same userId as slot 1, so the key stays
                // the same. For example, a User with userId "u1" rewrites the other 20 columns of
                // row "u1", and an unknown userId updates nothing.
                statement.bindString(22, entity.getUserId());
            }
        };
        this.preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM users";
            }
        };
    }

    /**
     * Binds the 21 columns in table order to slots 1 to 21; the insert and the update share it.
     */
    private static void __bindUser(SupportSQLiteStatement statement, User entity) {
        // userId is bound without a null check, unlike the nullable text columns that follow.
        statement.bindString(1, entity.getUserId());
        __bindNullable(statement, 2, entity.getBusinessAreaCode());
        __bindNullable(statement, 3, entity.getCompany());
        __bindNullable(statement, 4, entity.getCreateTime());
        __bindNullable(statement, 5, entity.getCreator());
        __bindNullable(statement, 6, entity.getDomainId());
        __bindNullable(statement, 7, entity.getEmail());
        __bindNullable(statement, 8, entity.getLoginAccount());
        __bindNullable(statement, 9, entity.getLoginName());
        __bindNullable(statement, 10, entity.getPassword());
        __bindNullable(statement, 11, entity.getPhoneAreaCode());
        __bindNullable(statement, 12, entity.getPhoneNumber());
        __bindNullable(statement, 13, entity.getPicUrl());
        __bindNullable(statement, 14, entity.getRelatedAgentsId());
        __bindNullable(statement, 15, entity.getRoleId());
        // status and type are ints, bound with bindLong and read back with getInt, so they are
        // never NULL in the rows written here.
        statement.bindLong(16, entity.getStatus());
        __bindNullable(statement, 17, entity.getTarget1());
        __bindNullable(statement, 18, entity.getTarget2());
        __bindNullable(statement, 19, entity.getTarget3());
        statement.bindLong(20, entity.getType());
        __bindNullable(statement, 21, entity.getUpdateTime());
    }

    /**
     * Binds NULL for a null string, so one nullable text column needs only one line in __bindUser.
     */
    private static void __bindNullable(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /**
     * Looks the column up by name on every call. That suits find and query, which convert at most
     * one row. A missing column throws rather than reading index -1.
     */
    private static String __getNullable(Cursor cursor, String column) {
        int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    /**
     * Reads the row the cursor is already on; the caller must move it first. The arguments must
     * stay in the User constructor's parameter order, because they are passed by position.
     */
    private static User __entityCursorConverter_comMineliaVssBeanUser(Cursor cursor) {
        return new User(
                cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "userId")),
                __getNullable(cursor, "businessAreaCode"),
                __getNullable(cursor, "company"),
                __getNullable(cursor, "createTime"),
                __getNullable(cursor, "creator"),
                __getNullable(cursor, "domainId"),
                __getNullable(cursor, "email"),
                __getNullable(cursor, "loginAccount"),
                __getNullable(cursor, "loginName"),
                __getNullable(cursor, "password"),
                __getNullable(cursor, "phoneAreaCode"),
                __getNullable(cursor, "phoneNumber"),
                __getNullable(cursor, "picUrl"),
                __getNullable(cursor, "relatedAgentsId"),
                __getNullable(cursor, "roleId"),
                cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "status")),
                __getNullable(cursor, "target1"),
                __getNullable(cursor, "target2"),
                __getNullable(cursor, "target3"),
                cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "type")),
                __getNullable(cursor, "updateTime"));
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // com.minelia.vss.local.UserDao
    public Object insert(final User user, Continuation<? super Unit> $completion) {
        // Runs the insert through Room's transaction executor. A throw rolls it back through
        // endTransaction.
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                UserDao_Impl.this.db.beginTransaction();
                try {
                    UserDao_Impl.this.insertionAdapterOfUser.insert(user);
                    UserDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    UserDao_Impl.this.db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.UserDao
    public Object delete(final User account, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                UserDao_Impl.this.db.beginTransaction();
                try {
                    // Deletes by userId; a user that is not stored deletes nothing.
                    UserDao_Impl.this.deletionAdapterOfUser.handle(account);
                    UserDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    UserDao_Impl.this.db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.UserDao
    public Object update(final User user, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                UserDao_Impl.this.db.beginTransaction();
                try {
                    UserDao_Impl.this.updateAdapterOfUser.handle(user);
                    UserDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    UserDao_Impl.this.db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.UserDao
    public Object deleteAll(Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                // The statement is released in finally after the transaction ends, so it can be
                // reused even after a failure.
                SupportSQLiteStatement _stmt = UserDao_Impl.this.preparedStmtOfDeleteAll.acquire();
                UserDao_Impl.this.db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    UserDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    UserDao_Impl.this.db.endTransaction();
                    UserDao_Impl.this.preparedStmtOfDeleteAll.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.UserDao
    public Object find(String account, Continuation<? super User> $completion) {
        // A one-shot query, so the statement is released right after its single read, in the
        // finally block below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM users WHERE loginAccount = ?", 1);
        _statement.bindString(1, account);
        // Cancelling the calling coroutine trips this signal, which can stop the query while it
        // runs.
        CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // The false flag runs the read outside a transaction.
        return CoroutinesRoom.execute(this.db, false, _cancellationSignal, new Callable<User>() {
            @Override // java.util.concurrent.Callable
            public User call() throws Exception {
                Cursor _cursor = DBUtil.query(UserDao_Impl.this.db, _statement, false, null);
                try {
                    // An unknown account gives null. If several rows share the loginAccount, only
                    // the first row returned is converted.
                    return _cursor.moveToFirst() ? __entityCursorConverter_comMineliaVssBeanUser(_cursor) : null;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override // com.minelia.vss.local.UserDao
    public Flow<User> query(String account) {
        // The account is bound once, so this flow always follows the same account. It emits again
        // after any write to users, and emits null while no row matches.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM users WHERE loginAccount = ?", 1);
        _statement.bindString(1, account);
        return CoroutinesRoom.createFlow(this.db, false, new String[]{"users"}, new Callable<User>() {
            @Override // java.util.concurrent.Callable
            public User call() throws Exception {
                Cursor _cursor = DBUtil.query(UserDao_Impl.this.db, _statement, false, null);
                try {
                    return _cursor.moveToFirst() ? __entityCursorConverter_comMineliaVssBeanUser(_cursor) : null;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // Released only when the Callable is garbage collected, because each change to
                // users reruns the same bound statement.
                _statement.release();
            }
        });
    }
}
