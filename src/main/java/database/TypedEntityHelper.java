package database;

import app.database.DownloadTask;

import app.util2.GsonHolder;

import com.evvedor.slideshow.music.bean.Music;
import com.evvedor.slideshow.photo.bean.Album;
import com.evvedor.slideshow.play.bean.Artist;
import com.evvedor.slideshow.play.bean.Playlist;

import java.util.List;

/**
 * Every converter reads filePath and passes it to Gson h with a different target type. Callers
 * must know which type a row was stored as, because nothing here checks it.
 */
public class TypedEntityHelper {

  public static List<DownloadTask> getAllEntries() {
    return DatabaseManager.getInstance().getFavoritedDao().r();
  }

  public static Album toAlbum(DownloadTask entity) {
    String json = entity.getFilePath();
    Album album = GsonHolder.getGson().h(json, Album.class);

    return album;
  }

  public static Artist toArtist(DownloadTask entity) {
    String json = entity.getFilePath();
    Artist artist = GsonHolder.getGson().h(json, Artist.class);

    return artist;
  }

  public static Music toMusic(DownloadTask entity) {
    String json = entity.getFilePath();
    Music music = GsonHolder.getGson().h(json, Music.class);

    return music;
  }

  public static Playlist toPlaylist(DownloadTask entity) {
    String json = entity.getFilePath();
    Playlist playlist = GsonHolder.getGson().h(json, Playlist.class);

    return playlist;
  }
}
