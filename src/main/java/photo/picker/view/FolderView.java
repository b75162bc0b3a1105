package photo.picker.view;

/**
 * Folder view callbacks for refreshing and showing the current album name.
 */
public interface FolderView {

    void onRefresh();

    void onAlbumNameChanged(String albumName);
}
