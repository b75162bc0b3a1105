/*
 * Reads stored playlists from the playlists table and turns each row back into a Playlist by
 * parsing its JSON data with Gson. DatabaseManager uses toPlaylist to restore the current play
 * list.
 */
package database;

import app.database.PlaylistsEntity;

import app.util2.GsonHolder;

import com.evvedor.slideshow.play.bean.Playlist;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row stores a whole Playlist in its data string, which is turned back via Gson.
 */
public class PlaylistHelper {
    public static List<Playlist> getAllPlaylists() {
        List<PlaylistsEntity> playlists =
                DatabaseManager.getInstance().getPlaylistsDao().loadAll();
        // The result keeps the order loadAll returns; an empty table gives an empty list.
        List<Playlist> playlistMusics = new ArrayList<>();
        for (PlaylistsEntity entity : playlists) {
            Playlist playlist = toPlaylist(entity);
            playlistMusics.add(playlist);
        }
        return playlistMusics;
    }

    public static Playlist toPlaylist(PlaylistsEntity entity) {
        String json = entity.getData();
        Playlist playlist = GsonHolder.getGson().fromJson(json, Playlist.class);
        return playlist;
    }
}
