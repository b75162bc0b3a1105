/*
 * Sets up the greenDAO schema of five entity tables and hands out sessions over it.
 * createAllTables and dropAllTables run each table's own create or drop statement in a fixed
 * order. OpenHelper creates every table on a fresh database. DevOpenHelper handles an upgrade by
 * dropping everything and recreating it, so stored rows are lost whenever SCHEMA_VERSION rises.
 * The constructor registers the same five DAO classes, and newSession passes their configs on to
 * each DaoSession.
 */
package app.database;

import android.content.Context;
import android.util.Log;

import com.evvedor.slideshow.persistence.entity.FavoritedEntityDao;
import com.evvedor.slideshow.persistence.entity.MusicDownloadEntityDao;
import com.evvedor.slideshow.persistence.entity.PlaylistsEntityDao;
import com.evvedor.slideshow.persistence.entity.RecentEntityDao;
import com.evvedor.slideshow.ptv.m.bean.TemplateApiEntityDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {

    /**
     * Passed to both the open helper and AbstractDaoMaster; raising it sends an existing database
     * through onUpgrade the next time it is opened.
     */
    public static final int SCHEMA_VERSION = 4;

    /**
     * With ifNotExists true this can run on a database that already holds some of the tables;
     * onCreate passes false because the database is new.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        FavoritedEntityDao.createTable(db, ifNotExists);
        MusicDownloadEntityDao.createTable(db, ifNotExists);
        PlaylistsEntityDao.createTable(db, ifNotExists);
        RecentEntityDao.createTable(db, ifNotExists);
        TemplateApiEntityDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        FavoritedEntityDao.dropTable(db, ifExists);
        MusicDownloadEntityDao.dropTable(db, ifExists);
        PlaylistsEntityDao.dropTable(db, ifExists);
        RecentEntityDao.dropTable(db, ifExists);
        TemplateApiEntityDao.dropTable(db, ifExists);
    }

    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops with ifExists true so that a missing table does not abort the upgrade, then
            // onCreate rebuilds every table, empty, at SCHEMA_VERSION.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration puts a DaoConfig into daoConfigMap; DaoSession looks up exactly these
        // five keys and clones each result, so a class left out here makes that lookup return
        // null.
        registerDaoClass(FavoritedEntityDao.class);
        registerDaoClass(MusicDownloadEntityDao.class);
        registerDaoClass(PlaylistsEntityDao.class);
        registerDaoClass(RecentEntityDao.class);
        registerDaoClass(TemplateApiEntityDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities per session, so loading the same row twice through
        // one session yields the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
