/*
 * Builds the album list by loading albums and setting each one's count from a photo query on its
 * bucket id. It then orders the albums by count, largest first, and puts a "Recent" entry in
 * front. Returns null when the album query yields nothing.
 */
package app.photo.load;

import com.evvedor.slideshow.photo.bean.Album;
import com.evvedor.slideshow.photo.bean.Photo;

import app.media.query.AlbumQuery;
import app.media.query.PhotoQuery;
import app.task.TaskRunner;
import app.util.CollectionUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlbumLoadTask extends TaskRunner<Void, List<Album>> {


    @Override
    protected List<Album> compute(Void... voids) {
        AlbumQuery albumQuery = new AlbumQuery();
        List<Album> albums = albumQuery.loadAlbums();
        if (albums != null && albums.size() > 0) {
            PhotoQuery photoQuery = new PhotoQuery();
            List<Photo> photos = null;
            if (!CollectionUtils.isListEmpty(albums)) {
                for (int i = 0; i < albums.size(); i++) {
                    // There is one photo query per album; an album whose query finds no photos
                    // keeps the count it already had.
                    photos = photoQuery.loadPhotos(String.valueOf(albums.get(i).getBucketId()));
                    if (!CollectionUtils.isListEmpty(photos)) {
                        albums.get(i).setCount(photos.size());
                    }
                }
                // An ascending sort followed by a reverse leaves the largest count first, e.g.
                // counts 3, 12, 7 end as 12, 7, 3.
                Collections.sort(albums, new Comparator<Album>() {
                    @Override
                    public int compare(Album album, Album t1) {
                        return album.getCount() - t1.getCount();
                    }
                });
                Collections.reverse(albums);
            }
            // Only a name is set on this entry here, and add(0, ...) places it ahead of the sorted
            // albums.
            Album album = new Album();
            album.setName("Recent");
            albums.add(0, album);
            return albums;
        }
        return null;
    }
}
