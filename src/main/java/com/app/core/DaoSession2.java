package com.app.core;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.rx.RxTransaction;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.apihint.Experimental;
import org.greenrobot.greendao.database.Database;

import rx.schedulers.Schedulers;

/**
 * Master object to access DAOs and perform transactions.
 */
public class DaoSession2 extends org.greenrobot.greendao.AbstractDaoSession {

    private final Database db;
    private final Map<Class<?>, AbstractDao<?, ?>> daoMap;

    private volatile RxTransaction asyncSession;
    private volatile RxTransaction asyncSessionIo;

    public DaoSession2(Database db) {
        super(db);
        this.db = db;
        daoMap = new HashMap<Class<?>, AbstractDao<?, ?>>();
    }

    /**
     * Inserts the given entity using the DAO registered for its class.
     */
    public <T> long insert(T entity) {
        @SuppressWarnings("unchecked")
        AbstractDao<T, ?> dao = (AbstractDao<T, ?>) getDao(entity.getClass());
        return dao.insert(entity);
    }

    /**
     * Runs the given callable in a database transaction.
     *
     * @return The value the callable returns.
     * @throws Exception Whatever the callable throws is rethrown.
     */
    public <V> V callInTransaction(Callable<V> callable) throws Exception {
        // The transaction is marked successful only after the callable returns. An exception skips
        // that step, so endTransaction closes it without committing.
        db.beginTransaction();
        V result;
        try {
            result = callable.call();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Like {@link #callInTransaction(Callable)}, but wraps all exceptions in a DaoException.
     *
     * @return The value the callable returns.
     * @throws org.greenrobot.greendao.DaoException In case an exceptions occurs, it will wrapped in a DaoException.
     */
    public <V> V callInTransactionChecked(Callable<V> callable) {
        db.beginTransaction();
        V result;
        try {
            try {
                // Catches checked and runtime exceptions alike, so callers see only DaoException.
                // Errors pass through unwrapped.
                result = callable.call();
            } catch (Exception e) {
                throw new DaoException("Callable failed", e);
            }
            // Reached only when the callable returned normally.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Deletes the given entity.
     */
    public <T> void delete(T entity) {
        @SuppressWarnings("unchecked")
        AbstractDao<T, ?> dao = (AbstractDao<T, ?>) getDao(entity.getClass());
        dao.delete(entity);
    }

    /**
     * Deletes all entities of the given class.
     */
    public <T> void deleteAll(Class<T> entityClass) {
        @SuppressWarnings("unchecked")
        AbstractDao<T, Long> dao = (AbstractDao<T, Long>) getDao(entityClass);
        dao.deleteAll();
    }

    /**
     * Gets the DAO registered for the given entity class, throwing a DaoException if there is none.
     */
    public AbstractDao<?, ?> getDao(Class<? extends Object> entityClass) {
        // The lookup uses the exact class, so an entity whose class was not registered itself
        // fails even if its superclass was.
        AbstractDao<?, ?> dao = daoMap.get(entityClass);
        if (dao == null) {
            throw new DaoException("No DAO registered for " + entityClass);
        } else {
            return dao;
        }
    }

    /**
     * Returns all registered DAOs as unmodifiable collection.
     */
    public Collection<AbstractDao<?, ?>> getAllDaos() {
        // This is a view of the map's values, so it also shows DAOs registered later.
        return Collections.unmodifiableCollection(daoMap.values());
    }

    public Database getDatabase() {
        return db;
    }

    public <T> long insertOrReplace(T entity) {
        @SuppressWarnings("unchecked")
        AbstractDao<T, ?> dao = (AbstractDao<T, ?>) getDao(entity.getClass());
        return dao.insertOrReplace(entity);
    }

    /**
     * Loads the entity for the given key.
     */
    public <T, K> T load(Class<T> entityClass, K key) {
        @SuppressWarnings("unchecked")
        AbstractDao<T, K> dao = (AbstractDao<T, K>) getDao(entityClass);
        return dao.load(key);
    }

    /**
     * Loads all entities of the given type in one list.
     */
    public <T, K> List<T> loadAll(Class<T> entityClass) {
        @SuppressWarnings("unchecked")
        AbstractDao<T, K> dao = (AbstractDao<T, K>) getDao(entityClass);
        return dao.loadAll();
    }

    public <T> org.greenrobot.greendao.query.QueryBuilder<T> queryBuilder(Class<T> entityClass) {
        @SuppressWarnings("unchecked")
        AbstractDao<T, ?> dao = (AbstractDao<T, ?>) getDao(entityClass);
        return dao.queryBuilder();
    }

    /**
     * Updates the given entity.
     */
    public <T> void update(T entity) {
        @SuppressWarnings("unchecked")
        AbstractDao<T, ?> dao = (AbstractDao<T, ?>) getDao(entity.getClass());
        dao.update(entity);
    }

	/* Raw SQL methods: */

    /**
     * Query for raw SQL statements and return a typed List of entities.
     *
     * @param sql           The raw SQL statement.
     * @param selectionArgs Set the arguments bound to "?"s in the SQL statement.
     * @return A typed List containing the entities.
     */
    public <T, K> List<T> queryRaw(Class<T> entityClass, String sql, String... selectionArgs) {
        @SuppressWarnings("unchecked")
        AbstractDao<T, K> dao = (AbstractDao<T, K>) getDao(entityClass);
        return dao.queryRaw(sql, selectionArgs);
    }

	/* internal APIs: */

    protected <T> void registerDao(Class<T> entityClass, AbstractDao<T, ?> dao) {
        // A second registration for the same class replaces the first.
        daoMap.put(entityClass, dao);
    }

    /**
     * Reloads the given entity.
     */
    public <T> void refresh(T entity) {
        @SuppressWarnings("unchecked")
        AbstractDao<T, ?> dao = (AbstractDao<T, ?>) getDao(entity.getClass());
        dao.refresh(entity);
    }

    /**
     * Runs the given Runnable inside a database transaction.
     *
     * @param runnable The runnable to run inside a transaction.
     */
    public void runInTransaction(Runnable runnable) {
        db.beginTransaction();
        try {
            runnable.run();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Lazily creates the shared session wrapper without a scheduler.
     */
    @Experimental
    public RxTransaction getAsyncSession() {
        // The wrapper is created on first use and the same instance is returned afterwards.
        if (asyncSession == null) {
            asyncSession = new RxTransaction(this);
        }
        return asyncSession;
    }

    /**
     * Lazily creates the shared session wrapper on RxJava's IO scheduler.
     */
    @Experimental
    public RxTransaction getAsyncSessionIo() {
        // Like getAsyncSession, but this wrapper is kept separately and bound to the IO scheduler.
        if (asyncSessionIo == null) {
            asyncSessionIo = new RxTransaction(this, Schedulers.io());
        }
        return asyncSessionIo;
    }

    /**
     * Creates a new async session for this session.
     */
    public org.greenrobot.greendao.async.AsyncSession newAsyncBuilder() {
        // Unlike the Rx getters, each call returns a new AsyncSession.
        return new org.greenrobot.greendao.async.AsyncSession(this);
    }

}
