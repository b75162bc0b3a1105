/*
 * Pager adapter that gives each album its own page fragment; the page count follows the list
 * passed to setAlbums, which also refreshes the pager. Pages are photo list fragments told the
 * current mode, except that outside mode 1 an album with bucket id Integer.MIN_VALUE gets a cloud
 * fragment. setMode triggers no refresh, so only pages created afterwards see a new mode.
 */
package ui.gallery;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evvedor.slideshow.photo.GoogleCloudFragment;
import com.evvedor.slideshow.photo.PhotoListFragment;
import com.evvedor.slideshow.photo.bean.Album;

import java.util.List;

/**
 * 相册显示的adapter
 */
public class AlbumPagerAdapter extends FragmentStatePagerAdapter {
    private List<Album> albums;
    private int mode;//模式
    public AlbumPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    @Override
    public Fragment getItem(int position) {
        if(albums != null){
            Album album = albums.get(position);
            if(mode == 1){
                // Page 0 lists photos with a null bucket id rather than album 0's own id, whatever
                // that album holds.
                if(position == 0){
                    return PhotoListFragment.newInstance(position, null, 1);

                }else{
                    return PhotoListFragment.newInstance(position, String.valueOf(album.getBucketId()),
                            1);
                }
            }else{
                // This check comes before the position test, so in this mode even page 0 can
                // become the cloud page.
                if(album.getBucketId() == Integer.MIN_VALUE){
                    return GoogleCloudFragment.newInstance();
                }
                if(position == 0){
                    return PhotoListFragment.newInstance(position, null, 0);
                }else{
                    return PhotoListFragment.newInstance(position, String.valueOf(album.getBucketId()),
                            0);
                }
            }
        }
        return null;
    }
    @Override
    public int getCount() {
        return albums == null ? 0 : albums.size();
    }
    public Album getAlbum(int position){
        return albums == null ? null : albums.get(position);
    }
    public void setAlbums(List<Album> albums){
        this.albums = albums;
        notifyDataSetChanged();
    }
    public void setMode(int mode) {
        this.mode = mode;
    }
}
