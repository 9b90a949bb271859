package com.app.core;

import com.melrevik.os.download.dao.DownloadsDao;

import java.util.Map;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoSession extends AbstractDaoSessionBase {

    private final hp daoConfig;
    private final DownloadsDao downloadsDao;

    public DaoSession(Database db, IdentityScopeType type,
        Map<Class<? extends o0ooOOo<?, ?>>, hp> configMap)
    {
        super(db);
        // configMap must hold an entry for DownloadsDao, otherwise this line throws a
        // NullPointerException.
        daoConfig =  configMap.get(DownloadsDao.class).clone();
        // The identity scope type must be set before the DAO is built from this config.
        daoConfig.setIdentityScopeType(type);

        downloadsDao = new DownloadsDao(daoConfig, this);

        registerDao(MediaMetadata.class, downloadsDao);
    }

    public void clearIdentityScope() {
        daoConfig.OooO00o();
    }

    public DownloadsDao getDownloadsDao() {
        return downloadsDao;
    }
}
