/*
 * Wraps a greenDAO AbstractDao so its statement set and cursor-to-entity loading can be called
 * through one object; each method forwards straight to the held DAO and adds no logic of its own.
 */
package com.app.core;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.TableStatements;

import java.util.List;

public final class CursorEntityMapper<T> {

    private final AbstractDao<T, ?> dao;

    public CursorEntityMapper(AbstractDao<T, ?> dao) {
        this.dao = dao;
    }

    /**
     * Static variant for callers that hold a DAO of any entity type but no mapper instance.
     */
    @SuppressWarnings("rawtypes")
    public static <T2> TableStatements getStatements(AbstractDao<T2, ?> dao) {
        return dao.getStatements();
    }

    public TableStatements getStatements() {
        return dao.getStatements();
    }

    public List<T> loadAllAndCloseCursor(Cursor cursor) {
        return dao.loadAllAndCloseCursor(cursor);
    }

    public T loadCurrent(Cursor cursor, int offset, boolean lock) {
        return dao.loadCurrent(cursor, offset, lock);
    }

    public T loadUniqueAndCloseCursor(Cursor cursor) {
        return dao.loadUniqueAndCloseCursor(cursor);
    }
}
