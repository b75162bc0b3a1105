/*
 * Gives the app one shared greenDAO database session and hands out the DAOs for downloads,
 * favorites, playlists, recent items and templates from it. The single instance is built lazily by
 * getInstance, whose constructor opens a writable database and creates the session, so every DAO
 * getter reuses the same session. It also caches the playback play list, loaded once from the
 * playlists row keyed "current" and built empty when that row is absent.
 */
package database;

import android.content.Context;

import app.database.DaoMaster;
import app.database.DaoSession;
import app.database.PlaylistsEntity;

import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.play.bean.Playlist;
import com.evvedor.slideshow.persistence.entity.FavoritedEntityDao;
import com.evvedor.slideshow.persistence.entity.MusicDownloadEntityDao;
import com.evvedor.slideshow.persistence.entity.PlaylistsEntityDao;
import com.evvedor.slideshow.persistence.entity.RecentEntityDao;
import com.evvedor.slideshow.ptv.m.bean.TemplateApiEntityDao;

import org.greenrobot.greendao.database.Database;

public class DatabaseManager {

  /**
   * Created on the first getInstance call and never reset in this class.
   */
  private static DatabaseManager instance;
  private Database database;
  private DaoSession daoSession;
  /**
   * Cached after the first getPlayList call; later calls return this same object rather than
   * reloading the row.
   */
  private Playlist playList;

  protected DatabaseManager() {
    initDatabase();
  }

  private void initDatabase() {
    DatabaseOpenHelper databaseHelper =
        new DatabaseOpenHelper(SlideshowApplication.getAppContext(), "FreeMusic");
    database = databaseHelper.getWritableDb();
    daoSession = new DaoMaster(database).newSession();
  }

  /**
   * Synchronized so two threads calling at once cannot both see null and open the database twice.
   */
  public static synchronized DatabaseManager getInstance() {
    if (instance == null) {
      instance = new DatabaseManager();
    }
    return instance;
  }

  /**
   * Loads the stored play list of the playback queue, or starts an empty one.
   */
  public void init() {
    getPlayList();
  }

  public synchronized Playlist getPlayList() {
    if (playList == null) {
      PlaylistsEntity entity = getPlaylistsDao().load("current");
      // A missing row gives null, and a row whose data Gson reads as null also gives null; both
      // cases fall through to a fresh list named current, which is not written back here.
      playList = entity == null ? null : PlaylistHelper.toPlaylist(entity);
      if (playList == null) {
        playList = new Playlist("current");
      }
    }
    return playList;
  }

  public DaoSession getDaoSession() {
    return daoSession;
  }

  public MusicDownloadEntityDao getMusicDownloadDao() {
    return getDaoSession().getMusicDownloadEntityDao();
  }

  public FavoritedEntityDao getFavoritedDao() {
    return getDaoSession().getFavoritedEntityDao();
  }

  public PlaylistsEntityDao getPlaylistsDao() {
    return getDaoSession().getPlaylistsEntityDao();
  }

  public RecentEntityDao getRecentDao() {
    return getDaoSession().getRecentEntityDao();
  }

  public TemplateApiEntityDao getTemplateDao() {
    return getDaoSession().getTemplateApiEntityDao();
  }

  /**
   * onUpgrade keeps the stored tables and creates only the missing ones, so an upgrade keeps the
   * user's rows; onOpen behaves exactly as in DevOpenHelper.
   */
  public static class DatabaseOpenHelper extends DaoMaster.DevOpenHelper {
    public DatabaseOpenHelper(Context context, String name) {
      super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
      DaoMaster.createAllTables(db, true);
    }

    @Override
    public void onOpen(Database db) {
      super.onOpen(db);
    }
  }
}
