package com.evvedor.slideshow.play.bean;

import com.evvedor.slideshow.music.bean.Music;

import java.util.ArrayList;
import java.util.List;

import app.database.PlaylistsEntity;
import app.util2.GsonHolder;
import database.DatabaseManager;

/**
 * A list of tracks with a current position. It is stored as JSON in the PLAYLISTS_ENTITY table;
 * every change of the list or of the position is written back there.
 */
public class Playlist {
    private String id;
    private long createTime;
    private List<Music> musicList = new ArrayList<>();
    private int currentIndex = -1;

    public Playlist(String id) {
        this.id = id;
        this.createTime = System.currentTimeMillis();
    }

    public List<Music> getMusicList() {
        return musicList;
    }

    /**
     * The current track is an element of getMusicList(), so indexOf finds it. Null when the list
     * is empty.
     */
    public Music getCurrentMusic() {
        if (currentIndex < 0 || currentIndex >= musicList.size()) {
            return null;
        }
        return musicList.get(currentIndex);
    }

    /**
     * Replaces the list with a copy of the given one; a current track that is not in it starts the
     * list at its first track.
     */
    public void setMusicList(List<Music> list, Music current) {
        musicList = new ArrayList<>(list);
        currentIndex = musicList.isEmpty() ? -1 : Math.max(musicList.indexOf(current), 0);
        save();
    }

    /**
     * Wraps from the last track to the first.
     */
    public void moveToNext() {
        if (musicList.isEmpty()) {
            return;
        }
        currentIndex = (currentIndex + 1) % musicList.size();
        save();
    }

    /**
     * Wraps from the first track to the last.
     */
    public void moveToPrevious() {
        if (musicList.isEmpty()) {
            return;
        }
        currentIndex = (currentIndex - 1 + musicList.size()) % musicList.size();
        save();
    }

    private void save() {
        DatabaseManager.getInstance().getPlaylistsDao()
                .insertOrReplace(new PlaylistsEntity(id, GsonHolder.getGson().toJson(this), createTime));
    }
}
