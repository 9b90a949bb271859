/*
 * Builds a greenDAO session around one DownloadsDao: the DAO's config is cloned from configMap,
 * given an identity scope of the requested type, then wrapped by the DAO and registered under
 * MediaMetadata.class.
 */
package com.app.core;

import com.melrevik.os.download.dao.DownloadsDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoSession extends DaoSession2 {

    private final DaoConfig daoConfig;
    private final DownloadsDao downloadsDao;

    public DaoSession(Database db, IdentityScopeType type,
        Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> configMap)
    {
        super(db);
        // configMap must hold an entry for DownloadsDao.class, or get returns null and clone
        // throws NullPointerException; clearIdentityScope acts on this cloned copy.
        daoConfig =  configMap.get(DownloadsDao.class).clone();
        daoConfig.initIdentityScope(type);

        downloadsDao = new DownloadsDao(daoConfig, this);

        registerDao(MediaMetadata.class, downloadsDao);
    }

    public void clearIdentityScope() {
        daoConfig.clearIdentityScope();
    }

    public DownloadsDao getDownloadsDao() {
        return downloadsDao;
    }
}
