package database;

import app.database.DownloadTask;

import app.util2.GsonHolder;

import com.evvedor.slideshow.music.bean.Music;
import com.evvedor.slideshow.photo.bean.Album;
import com.evvedor.slideshow.play.bean.Artist;
import com.evvedor.slideshow.play.bean.Playlist;

import java.util.List;

/**
 * Every converter reads details and passes it to Gson with a different target type. Callers
 * must know which type a row was stored as, because nothing here checks it.
 */
public class TypedEntityHelper {

  public static List<DownloadTask> getAllEntries() {
    return DatabaseManager.getInstance().getFavoritedDao().loadAll();
  }

  public static Album toAlbum(DownloadTask entity) {
    String json = entity.getDetails();
    Album album = GsonHolder.getGson().fromJson(json, Album.class);

    return album;
  }

  public static Artist toArtist(DownloadTask entity) {
    String json = entity.getDetails();
    Artist artist = GsonHolder.getGson().fromJson(json, Artist.class);

    return artist;
  }

  public static Music toMusic(DownloadTask entity) {
    String json = entity.getDetails();
    Music music = GsonHolder.getGson().fromJson(json, Music.class);

    return music;
  }

  public static Playlist toPlaylist(DownloadTask entity) {
    String json = entity.getDetails();
    Playlist playlist = GsonHolder.getGson().fromJson(json, Playlist.class);

    return playlist;
  }
}
