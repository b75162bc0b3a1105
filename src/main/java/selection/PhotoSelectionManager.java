package selection;

import com.evvedor.slideshow.photo.bean.Photo;

import java.util.ArrayList;

/**
 * Process-wide list of the photos picked for the slideshow, in slideshow order. The picker adds
 * and removes photos, the sort screen reorders them and the editor reads them. Several names are
 * the same action, as the callers use them.
 */
public class PhotoSelectionManager {

    private static volatile PhotoSelectionManager instance;

    private final ArrayList<Photo> photos = new ArrayList<>();

    public static PhotoSelectionManager getInstance() {
        if (instance == null) {
            synchronized (PhotoSelectionManager.class) {
                if (instance == null) {
                    instance = new PhotoSelectionManager();
                }
            }
        }
        return instance;
    }

    /**
     * The live list: changes made to it change the selection.
     */
    public ArrayList<Photo> getPhotos() {
        return photos;
    }

    public ArrayList<Photo> getSelectedPhotos() {
        return photos;
    }

    public ArrayList<Photo> getSelected() {
        return photos;
    }

    public int getCount() {
        return photos.size();
    }

    public int getSelectedCount() {
        return photos.size();
    }

    /**
     * One slide per photo, so the slideshow length in slides is the photo count.
     */
    public int getMaxDuration() {
        return photos.size();
    }

    public void add(Photo photo) {
        photos.add(photo);
    }

    public void addPhoto(Photo photo) {
        photos.add(photo);
    }

    public void addSelected(Photo photo) {
        photos.add(photo);
    }

    public void addPhoto(int index, Photo photo) {
        photos.add(index, photo);
    }

    public void remove(Photo photo) {
        photos.remove(photo);
    }

    public void removePhoto(Photo photo) {
        photos.remove(photo);
    }

    public void removeSelected(Photo photo) {
        photos.remove(photo);
    }

    /**
     * Moves the photo at from to position to; the photos between shift by one.
     */
    public void move(int from, int to) {
        photos.add(to, photos.remove(from));
    }

    public void movePhoto(int from, int to) {
        move(from, to);
    }

    public void clear() {
        photos.clear();
    }

    public void reset() {
        photos.clear();
    }
}
