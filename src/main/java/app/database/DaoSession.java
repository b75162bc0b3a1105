/*
 * Holds one DAO per entity table for a single session. The constructor copies each shared
 * DaoConfig from the master's map and gives the copy its own identity scope of the requested type.
 * It then builds a DAO on that copy and registers the DAO under an entity class, so the generic
 * calls of AbstractDaoSession can find it. The getters return these fixed instances for the life
 * of the session.
 */
package app.database;

import com.evvedor.slideshow.persistence.entity.FavoritedEntityDao;
import com.evvedor.slideshow.persistence.entity.MusicDownloadEntityDao;
import com.evvedor.slideshow.persistence.entity.PlaylistsEntityDao;
import com.evvedor.slideshow.persistence.entity.RecentEntityDao;
import com.evvedor.slideshow.ptv.m.bean.TemplateApiEntity;
import com.evvedor.slideshow.ptv.m.bean.TemplateApiEntityDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig musicDownloadConfig;
    private final DaoConfig playlistsConfig;
    private final DaoConfig favoritedConfig;
    private final DaoConfig recentConfig;
    private final DaoConfig templateApiConfig;

    private final MusicDownloadEntityDao musicDownloadEntityDao;
    private final PlaylistsEntityDao playlistsEntityDao;
    private final FavoritedEntityDao favoritedEntityDao;
    private final RecentEntityDao recentEntityDao;
    private final TemplateApiEntityDao templateApiEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigs) {
        super(db);
        // Cloning keeps this session's identity cache apart from the master config and from other
        // sessions. A key missing from the map makes get return null, and clone then throws.
        favoritedConfig = daoConfigs.get(FavoritedEntityDao.class).clone();
        favoritedConfig.initIdentityScope(type);
        musicDownloadConfig = daoConfigs.get(MusicDownloadEntityDao.class).clone();
        musicDownloadConfig.initIdentityScope(type);
        playlistsConfig = daoConfigs.get(PlaylistsEntityDao.class).clone();
        playlistsConfig.initIdentityScope(type);
        recentConfig = daoConfigs.get(RecentEntityDao.class).clone();
        recentConfig.initIdentityScope(type);
        templateApiConfig = daoConfigs.get(TemplateApiEntityDao.class).clone();
        templateApiConfig.initIdentityScope(type);

        // DAOs are built only after every config has its scope initialised; each receives this
        // session as its owner.
        favoritedEntityDao = new FavoritedEntityDao(favoritedConfig, this);
        musicDownloadEntityDao = new MusicDownloadEntityDao(musicDownloadConfig, this);
        playlistsEntityDao = new PlaylistsEntityDao(playlistsConfig, this);
        recentEntityDao = new RecentEntityDao(recentConfig, this);
        templateApiEntityDao = new TemplateApiEntityDao(templateApiConfig, this);

        // These keys are the classes that AbstractDaoSession's entity-based calls look up by the
        // entity's runtime class. By this mapping, DownloadTask objects go to favoritedEntityDao
        // and MusicTrack objects to musicDownloadEntityDao.
        registerDao(DownloadTask.class, favoritedEntityDao);
        registerDao(MusicTrack.class, musicDownloadEntityDao);
        registerDao(PlaylistsEntity.class, playlistsEntityDao);
        registerDao(RecentEntity.class, recentEntityDao);
        registerDao(TemplateApiEntity.class, templateApiEntityDao);
    }

    /**
     * Every getter returns a final field, so callers always get the same DAO instance for this
     * session.
     */
    public FavoritedEntityDao getFavoritedEntityDao() {
        return favoritedEntityDao;
    }

    public MusicDownloadEntityDao getMusicDownloadEntityDao() {
        return musicDownloadEntityDao;
    }

    public PlaylistsEntityDao getPlaylistsEntityDao() {
        return playlistsEntityDao;
    }

    public RecentEntityDao getRecentEntityDao() {
        return recentEntityDao;
    }

    public TemplateApiEntityDao getTemplateApiEntityDao() {
        return templateApiEntityDao;
    }
}
