package database;

import app.database.MusicTrack;

import app.util2.GsonHolder;

import com.evvedor.slideshow.music.bean.Music;

import java.util.ArrayList;
import java.util.List;

public class MusicDownloadHelper {

    //region Methods

    public static boolean insertDownloadRecord(Music music) {
        MusicTrack entity = toDownloadEntity(music);
        // Saved rows always start with the downloading flag off; toMusic later copies this flag
        // onto the Music.
        entity.setDownloading(false);

        long id =
                DatabaseManager.getInstance()
                        .getMusicDownloadDao()
                        .insertOrReplace(entity);
        // insertOrReplace returns the row id, and any id of 1 or more is reported as true.
        return id > 0;
    }

    public static List<Music> getDownloadedMusics() {
        List<MusicTrack> downloads =
                DatabaseManager.getInstance().getMusicDownloadDao().loadAll();
        List<Music> musics = new ArrayList<>();
        for (MusicTrack entity : downloads) {
            Music music = toMusic(entity);
            musics.add(music);
        }
        return musics;
    }

    /**
     * Content holds the text that toMusic turns back into a Music.
     */
    public static MusicTrack toDownloadEntity(Music music) {
        MusicTrack entity = new MusicTrack();
        entity.setId(music.getId());
        // The timestamp is taken at conversion time, so saving the same music again stores the
        // newer time.
        entity.setDownloadedTime(System.currentTimeMillis());
        entity.setContent(GsonHolder.getGson().toJson(music));
        return entity;
    }

    public static Music toMusic(MusicTrack entity) {
        String json = entity.getContent();
        Music music = GsonHolder.getGson().fromJson(json, Music.class);
        // Downloading is overwritten from the entity's downloading flag, whatever the stored text
        // held.
        music.setDownloading(entity.isDownloading());
        return music;
    }
    //endregion
}
