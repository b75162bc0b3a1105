/*
 * Keeps a history of music in the recent table, one row per music id, with the Music stored as
 * JSON. saveRecent and removeRecent match rows by music id, and getRecentMusics reads every row
 * back as Music, last loaded first.
 */
package database;

import android.text.TextUtils;

import app.database.RecentEntity;

import app.util2.GsonHolder;

import com.evvedor.slideshow.music.bean.Music;
import com.evvedor.slideshow.persistence.entity.RecentEntityDao;

import java.util.ArrayList;
import java.util.List;

public class RecentMusicHelper {

    public static void removeRecent(Music music) {
        // A null music or blank id returns early, since no row can be matched.
        if (music == null || TextUtils.isEmpty(music.getId())) return;
        // unique() expects at most one row per music id; greenDAO throws when more than one row
        // matches.
        RecentEntity entity = DatabaseManager.getInstance()
                .getRecentDao()
                .queryBuilder()
                .where(RecentEntityDao.Properties.MusicId.eq(music.getId()))
                .build()
                .unique();

        // No matching row means there is nothing to delete.
        if (entity == null) return;
        DatabaseManager.getInstance().getRecentDao().delete(entity);
    }

    public static boolean saveRecent(Music music) {
        // A blank id returns false with no write.
        if (TextUtils.isEmpty(music.getId())) return false;
        RecentEntity entity = toRecentEntity(music);
        return DatabaseManager.getInstance().getRecentDao().insertOrReplace(entity) > 0;
    }

    public static List<Music> getRecentMusics() {
        List<RecentEntity> recents =
                DatabaseManager.getInstance().getRecentDao().loadAll();
        List<Music> musics = new ArrayList<>();
        for (RecentEntity entity : recents) {
            Music music = toMusic(entity);
            // Inserting each item at index 0 reverses loadAll's order, so rows A, B, C come back
            // as C, B, A.
            musics.add(0, music);
        }
        return musics;
    }

    public static RecentEntity toRecentEntity(Music music) {
        RecentEntity entity = new RecentEntity();
        entity.setMusicId(music.getId());
        entity.setTimestamp(System.currentTimeMillis());
        entity.setData(GsonHolder.getGson().toJson(music));
        return entity;
    }

    public static Music toMusic(RecentEntity entity) {
        String json = entity.getData();
        Music music = GsonHolder.getGson().fromJson(json, Music.class);
        return music;
    }
}
