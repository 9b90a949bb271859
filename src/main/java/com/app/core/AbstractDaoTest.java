/*
 * Base class for greenDAO DAO tests. On setUp it runs the parent setup and creates the DAO's table
 * by reflection. It then builds the DAO through InternalUnitTestDaoAccess over the test database
 * and the current identity scope. Because the scope is read only at that point, setIdentityScope
 * has to be called before setUp for the DAO to use it. clearIdentityScope empties whatever scope
 * is set.
 */
package com.app.core;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.InternalUnitTestDaoAccess;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScope;
import org.greenrobot.greendao.test.DbTest;

public abstract class AbstractDaoTest<D extends AbstractDao<T, K>, T, K> extends DbTest {

    protected final Class<D> daoClass;
    protected InternalUnitTestDaoAccess<T, K> daoFactory;
    protected D dao;
    protected IdentityScope<K, T> identityScope;
    protected Property testContext;

    public AbstractDaoTest(Class<D> daoClass) {
        this(daoClass, true);
    }

    public AbstractDaoTest(Class<D> daoClass, boolean initDb) {
        super(initDb);
        this.daoClass = daoClass;
    }

    protected void createTables() throws Exception {
        try {
            // createTable is looked up as a static method, which is why it is invoked with a null
            // receiver. The false flag is ifNotExists, so the table must not already exist.
            daoClass
                    .getMethod("createTable", Database.class, boolean.class)
                    .invoke(null, db, false);
        } catch (NoSuchMethodException e) {
            // A DAO class without createTable is tolerated, and setup goes on without creating a
            // table.
            GreenDaoLog.info("No createTable method");
        }
    }

    protected void clearIdentityScope() {
        if (identityScope != null) {
            identityScope.clear();
            GreenDaoLog.debug("Identity scope cleared");
        } else {
            GreenDaoLog.debug("No identity scope to clear");
        }
    }

    protected void attachDao() {
        logTableDump(dao.getTablename());
    }

    public void setIdentityScope(IdentityScope<K, T> identityScope) {
        this.identityScope = identityScope;
    }

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        try {
            createTables();
            // The double cast through Object is needed because Class<D> cannot be cast straight to
            // Class<AbstractDao<T, K>>. identityScope is captured here, so a later
            // setIdentityScope does not reach this DAO.
            daoFactory = new InternalUnitTestDaoAccess<T, K>(db, (Class<AbstractDao<T, K>>) (Object) daoClass, identityScope);
            dao = (D) daoFactory.getDao();
        } catch (Exception e) {
            // Reflection failures from createTables and construction failures both end setup as
            // one unchecked exception, with the original kept as its cause.
            throw new RuntimeException("Could not prepare DAO Test", e);
        }
    }

}
