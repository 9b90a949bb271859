/*
 * Sets up a greenDAO session that owns one DownloadReportDao and gives it its own copy of the DAO
 * config and identity scope.
 */
package com.app.core;

import org.greenrobot.greendao.AbstractDao;
import com.melrevik.os.download.logreport.dao.DownloadReportDao;

import java.util.Map;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DownloadReportSession extends DaoSession2 {

    private final DaoConfig daoConfig;
    private final DownloadReportDao downloadReportDao;

    public DownloadReportSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        // Clones the shared config so this session's identity scope stays separate; if the map has
        // no entry for DownloadReportDao, get returns null and clone throws.
        daoConfig = daoConfigMap.get(DownloadReportDao.class).clone();
        daoConfig.initIdentityScope(type);

        downloadReportDao = new DownloadReportDao(daoConfig, this);

        registerDao(DeviceRecord.class, downloadReportDao);
    }

    public void clearIdentityScope() {
        daoConfig.clearIdentityScope();
    }

    public DownloadReportDao getDownloadReportDao() {
        return downloadReportDao;
    }
}
