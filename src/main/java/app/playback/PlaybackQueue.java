/*
 * Keeps the playlist library's item list in step with the play list held by DatabaseManager, which
 * tracks the current song. setPlaylist stores the tracks there and rebuilds the MediaArtwork items
 * from the stored list. The skip methods move the stored play list first, then find its current
 * song's index to set the library's position. Both directions always report as enabled, so end and
 * wrap behaviour rests with the stored play list.
 */
package app.playback;

import android.app.Application;

import com.evvedor.slideshow.music.bean.Music;
import com.evvedor.slideshow.play.service.MediaService;

import java.util.LinkedList;
import java.util.List;

import database.DatabaseManager;

import media.MediaArtwork;

import com.devbrackets.android.playlistcore.manager.ListPlaylistManager;

public class PlaybackQueue extends ListPlaylistManager<MediaArtwork> {
    /**
     * Wrappers built from the stored music list, kept index-aligned with it so that a position
     * found there selects the matching item.
     */
    private List<MediaArtwork> items = new LinkedList<>();

    public PlaybackQueue(Application application) {
        super(application, MediaService.class);
    }

    @Override
    public MediaArtwork skipToPrevious() {
        DatabaseManager.getInstance().getPlayList().moveToPrevious();
        int index = DatabaseManager.getInstance().getPlayList().getMusicList().indexOf(DatabaseManager.getInstance().getPlayList().getCurrentMusic());
        // Returns null when the current song is not in the list or lies past the built wrappers,
        // leaving the library index unchanged.
        if (index < 0 || items.size() <= index) {
            return null;
        }
        setCurrentIndex(index);
        return items.get(index);
    }

    public void setPlaylist(List<Music> list, Music startingTrack) {
        DatabaseManager.getInstance().getPlayList().setMusicList(list, startingTrack);
        // Items are rebuilt from the list as stored rather than from the argument, so both sides
        // share the same order.
        List<Music> musicList = DatabaseManager.getInstance().getPlayList().getMusicList();
        items.clear();

        for (Music musicItem : musicList) {
            MediaArtwork artwork = new MediaArtwork(musicItem);
            items.add(artwork);
        }

        // A starting track missing from the stored list falls back to index 0; for example, three
        // songs with an unknown start begin at the first.
        int itemIndex = musicList.indexOf(startingTrack);
        if (itemIndex < 0) {
            itemIndex = 0;
        }
        setItems(items, itemIndex);
        setItemCount(items.size());
        setCurrentIndex(itemIndex);
        seekTo(0, false);
    }

    @Override
    public boolean isNextEnabled() {
        return true;
    }

    @Override
    public boolean isPreviousEnabled() {
        return true;
    }

    @Override
    public MediaArtwork skipToNext() {
        DatabaseManager.getInstance().getPlayList().moveToNext();
        int position = DatabaseManager.getInstance().getPlayList().getMusicList().indexOf(DatabaseManager.getInstance().getPlayList().getCurrentMusic());
        if (position >= 0 && items.size() > position) {
            setCurrentIndex(position);
            return items.get(position);
        }
        return null;
    }
}
