package photo.picker.view;

/**
 * Photo preview screen: shows the photo at a path, and closes.
 */
public interface FolderView {

    void close();

    void showPhoto(String path);
}
