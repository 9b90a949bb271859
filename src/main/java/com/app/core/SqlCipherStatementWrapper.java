package com.app.core;

import net.sqlcipher.database.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * Adapts a SQLCipher statement to greenDAO's DatabaseStatement by forwarding every call unchanged.
 * Index rules, exceptions and closing behavior are those of the wrapped statement.
 */
public class SqlCipherStatementWrapper implements DatabaseStatement {
    private final SQLiteStatement statement;

    public SqlCipherStatementWrapper(final SQLiteStatement sqLiteStatement) {
        statement = sqLiteStatement;
    }

    @Override
    public void bindBlob(final int i, final byte[] bArr) {
        // Bind indices start at 1, as in SQLite.
        statement.bindBlob(i, bArr);
    }

    @Override
    public void bindDouble(final int i, final double d) {
        statement.bindDouble(i, d);
    }

    @Override
    public void bindLong(final int i, final long j) {
        statement.bindLong(i, j);
    }

    @Override
    public void bindNull(final int i) {
        statement.bindNull(i);
    }

    @Override
    public void bindString(final int i, final String str) {
        statement.bindString(i, str);
    }

    @Override
    public void clearBindings() {
        statement.clearBindings();
    }

    @Override
    public void close() {
        statement.close();
    }

    @Override
    public void execute() {
        statement.execute();
    }

    @Override
    public long executeInsert() {
        return statement.executeInsert();
    }

    @Override
    public Object getRawStatement() {
        // Returns the wrapped SQLCipher statement itself, not a copy or another wrapper.
        return statement;
    }

    @Override
    public long simpleQueryForLong() {
        return statement.simpleQueryForLong();
    }
}
