package selection;

import com.evvedor.slideshow.photo.bean.Photo;

import app.photo.model.PauseCommand;

import java.util.ArrayList;

/**
 * Process-wide list of the photos picked for the slideshow, in slideshow order. The picker adds
 * and removes photos, the sort screen reorders them and the editor reads them. Several names are
 * the same action, as the callers use them. Each photo added or removed posts PauseCommand, the
 * selection-changed event on which the picker refreshes its count line and its strip of picked
 * photos.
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

    /**
     * A copy of the selection as it is now: a screen started with it (put in its intent) keeps
     * the photos picked at that time, also once the picker clears its selection.
     */
    public ArrayList<Photo> getSelectedPhotos() {
        return new ArrayList<>(photos);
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
        changed();
    }

    public void addPhoto(Photo photo) {
        photos.add(photo);
        changed();
    }

    public void addSelected(Photo photo) {
        photos.add(photo);
        changed();
    }

    public void addPhoto(int index, Photo photo) {
        photos.add(index, photo);
        changed();
    }

    public void remove(Photo photo) {
        photos.remove(photo);
        changed();
    }

    public void removePhoto(Photo photo) {
        photos.remove(photo);
        changed();
    }

    public void removeSelected(Photo photo) {
        photos.remove(photo);
        changed();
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

    private void changed() {
        new PauseCommand().post();
    }

    public void clear() {
        photos.clear();
        changed();
    }

    public void reset() {
        photos.clear();
        changed();
    }
}
