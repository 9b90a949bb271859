package com.app.core;

import android.database.Cursor;

import java.util.List;

/**
 * Holds only the dao and forwards every call to it unchanged.
 */
public final class CursorEntityMapper<T> {

    private final AbstractDao<T, ?> dao;

    public CursorEntityMapper(AbstractDao<T, ?> dao) {
        this.dao = dao;
    }

    /**
     * Static form for callers that have a dao but no mapper instance.
     */
    @SuppressWarnings("rawtypes")
    public static <T2> StatementCache createQueryBuilderFor(AbstractDao<T2, ?> dao) {
        return dao.OooOoo();
    }

    public StatementCache createQueryBuilder() {
        return dao.OooOoo();
    }

    public List<T> loadAll(Cursor cursor) {
        return dao.OoooO0O(cursor);
    }

    public T readRow(Cursor cursor, int offset, boolean prefetchRelations) {
        return dao.OoooOOO(cursor, offset, prefetchRelations);
    }

    public T loadCurrent(Cursor cursor) {
        return dao.OoooOoO(cursor);
    }
}
