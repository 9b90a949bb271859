/*
 * A greenDAO session that holds one DownloadsExtraDao, built from its own copy of the DAO config
 * with an identity scope of the requested type, and can clear that scope's cache.
 */
package com.app.core;

import org.greenrobot.greendao.AbstractDao;
import com.melrevik.os.download.dao.extra.DownloadsExtraDao;

import java.util.Map;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DownloadsExtraSession extends DaoSession2 {

    private final DaoConfig mDaoConfig;

    private final DownloadsExtraDao mDownloadsExtraDao;

    public DownloadsExtraSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> mConfig) {
        super(db);
        // Cloning makes initIdentityScope act on this session's copy rather than on the config
        // held in the map; the map must hold an entry for DownloadsExtraDao.
        mDaoConfig = mConfig.get(DownloadsExtraDao.class).clone();
        mDaoConfig.initIdentityScope(type);
        mDownloadsExtraDao = new DownloadsExtraDao(mDaoConfig,this);
        registerDao(ScrollAttributes.class, mDownloadsExtraDao);

    }

    public void clearDaoCache() {
        // Empties the identity scope set up in the constructor.
        mDaoConfig.clearIdentityScope();
    }

    public DownloadsExtraDao getDownloadsExtraDao() {
        return mDownloadsExtraDao;
    }


}
