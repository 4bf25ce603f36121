/*
 * One greenDAO session over a database, owning a PictureInfoDao. The constructor takes the DAO
 * config that DaoMaster registered, clones it, and gives the clone its own identity scope. It then
 * builds the DAO on that clone and registers it for the PictureInfo class.
 */
package com.lordavia.camerarange.db.xddistance;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;

import de.greenrobot.dao.identityscope.IdentityScopeType;

import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig pictureInfoDaoConfig;

    private final PictureInfoDao pictureInfoDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning stops sessions from sharing one identity scope; each session caches its entities
        // separately.
        pictureInfoDaoConfig = daoConfigMap.get(PictureInfoDao.class).clone();
        pictureInfoDaoConfig.initIdentityScope(type);

        pictureInfoDao = new PictureInfoDao(pictureInfoDaoConfig, this);

        registerDao(PictureInfo.class, pictureInfoDao);
    }
    
    public void clear() {
        // Empties only this session's entity cache; rows in the database are untouched.
        pictureInfoDaoConfig.getIdentityScope().clear();
    }

    public PictureInfoDao getPictureInfoDao() {
        return pictureInfoDao;
    }

}
