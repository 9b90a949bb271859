package com.app.core;

import net.sqlcipher.database.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * Adapts a SQLCipher SQLiteStatement to greenDAO's DatabaseStatement interface. Each method
 * forwards one-for-one to the wrapped statement, adding no state, checks or conversion. Bind
 * indexes therefore follow SQLite's 1-based numbering, and getRawStatement hands back the same
 * wrapped object for callers that need the SQLCipher type directly.
 */
public class SqlCipherStatementWrapper implements DatabaseStatement {
    private final SQLiteStatement statement;

    public SqlCipherStatementWrapper(final SQLiteStatement sqLiteStatement) {
        statement = sqLiteStatement;
    }

    @Override
    public void bindBlob(final int index, final byte[] value) {
        statement.bindBlob(index, value);
    }

    @Override
    public void bindDouble(final int index, final double value) {
        statement.bindDouble(index, value);
    }

    @Override
    public void bindLong(final int index, final long value) {
        statement.bindLong(index, value);
    }

    @Override
    public void bindNull(final int index) {
        statement.bindNull(index);
    }

    @Override
    public void bindString(final int index, final String value) {
        statement.bindString(index, value);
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
        return statement;
    }

    @Override
    public long simpleQueryForLong() {
        return statement.simpleQueryForLong();
    }
}
