/*
 * Holds the state of the slideshow being edited as one lazily created, process-wide instance. That
 * state covers the ordered photo list, per-index transitions, mode, music, slide duration and
 * registered listeners. Other classes reach it through getInstance() and read or change the public
 * fields directly; PhotoBitmapCache, for example, looks photos up by index and path. Photos are
 * added in bulk, each with count 3 and a random transition, and removePhoto keeps at least two
 * photos in the list. reset() clears the settings but keeps photos, while clear() empties photos
 * and listeners but keeps the settings.
 */
package app.slideshow.project;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.edit.bean.PhotoInfo;
import com.evvedor.slideshow.edit.bean.transition.RandomTransition;
import com.evvedor.slideshow.edit.bean.transition.Transition;
import com.evvedor.slideshow.music.bean.Music;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.photo.model.LabelHolder;
import processor.CanvasProcessor;
import app.util2.ToastUtils2;

public class EditProject {

    public int selectedIndex = -1;
    public int previewCursor;
    public float scale;
    public ArrayList<ProjectListener> listeners;
    /**
     * Starts at 3 and is applied to every photo by setPhotoCount. addPhotos does not read it and
     * always passes 3.
     */
    public int photoCount;
    public ArrayList<PhotoInfo> photos;
    public HashMap<String, ArrayList<Object>> tags;
    private int mode;
    private Music music;
    private int durationMs;
    private Map<Integer, Transition> transitions;
    private Transition introTransition;
    private Transition outroTransition;
    private int currentIndex;
    /**
     * Being volatile lets the unsynchronized first check in getInstance see a fully built
     * instance, which double-checked locking relies on.
     */
    private static volatile EditProject instance;
    private EditProject(){
        photos = new ArrayList<>();
        photoCount =3;
        tags = new HashMap<>();
        mode =0;
        listeners = new ArrayList<>();
    }

    public static EditProject getInstance(){
        if(instance==null){
            synchronized (EditProject.class){
                if (instance==null){
                    instance = new EditProject();
                }
            }
        }
        return instance;
    }
    public void addPhotos(List<String> photos1){
        if(photos1==null||photos1.size()<=0){
            return;
        }
        // A single RandomTransition supplies a transition for each added photo. The new photos are
        // appended after any existing ones.
        RandomTransition m =  new RandomTransition();
        for(int i=0;i<photos1.size();i++){
            PhotoInfo p = new PhotoInfo(photos1.get(i),3,m.getRandomTransition());
            photos.add(p);
        }
    }
    public void addListener(ProjectListener listener){
        // Duplicates, judged by equals, are ignored, so a listener added twice is kept only once.
        if(listeners.contains(listener)){
            return;
        }

        listeners.add(listener);
    }
    /**
     * Leaves transitions, mode, music and duration unchanged; reset() is what clears those.
     */
    public void clear(){
        photos.clear();
        listeners.clear();

    }


    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getMode(){return mode;}
    public Music getMusic(){return music;}
    public int getTotalDuration() {
        int sum = 0;
        // Sums getDuration of each photo's processor. Photos without a processor add 0, so the
        // total is 0 until processors are attached.
        for(int i=0;i<getInstance().photos.size();i++){
            CanvasProcessor c = getInstance().photos.get(i).processor;
            sum+=c==null?0:c.getDuration();
        }

        return sum;
    }

    public int getDurationMs() {
        // A value of 0 means unset and reads as 3000 ms; reset() puts it back into that state.
        return durationMs==0?3000:durationMs;
    }

    public Transition getTransition(int i){
        // Returns null until setTransitions has created the map, and also for an index with no
        // entry.
        if(transitions==null){
            return null;
        }
        return transitions.get(i);
    }
    public Map<Integer, Transition> getTransitions(){
        return transitions;
    }
    /**
     * Keeps the photo list and listeners. The transitions map is emptied but kept, so
     * putTransition still works afterwards.
     */
    public void reset(){
        if(transitions!=null){
            transitions.clear();
        }
        mode = 0;
        introTransition =null;
        outroTransition =null;
        durationMs=0;
        music=null;
        currentIndex=0;
    }
    public void removePhoto(int i){

        // While two or fewer photos remain, removal is refused and a toast is shown, so this
        // method never takes the list below two. An index at or past the end is ignored.
        if(getInstance().photos.size()<=2){
            ToastUtils2.showToast(SlideshowApplication.getAppContext().getString(R.string.photo_count_warn));
            return;
        }
        if(getInstance().photos.size()<=i){
            return;
        }
        String photo = getInstance().photos.get(i).path;
        getInstance().photos.remove(i);
        new LabelHolder(photo).remove();
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setOutroTransition(Transition T){
        this.outroTransition = T;
    }

    public void setPhotoCount(int count){
        // Updates count on every existing photo as well as the default.
        photoCount = count;
        for(int i=0;i<photos.size();i++){
            photos.get(i).count = photoCount;
        }
    }

    public void setMode(int m){this.mode = m;}
    public void setMusic(Music m){this.music = m;}

    public void setDurationMs(int durationMs) {
        this.durationMs = durationMs;
    }

    /**
     * setTransitions must have run first, because only it creates the map. Before that, this
     * throws NullPointerException.
     */
    public void putTransition(int i, Transition T){
        transitions.put(i,T);
    }
    public void setTransitions(Map<Integer,Transition> transitions){
        // Clears this object's own map, or creates it, and then copies the entries in. Later
        // changes to the argument map do not reach the project, but the Transition objects
        // themselves are shared.
        if(this.transitions!=null){
            this.transitions.clear();
        }
        else{
            this.transitions = new HashMap<>();
        }
        Iterator<Integer> it = transitions.keySet().iterator();
        while (it.hasNext()){
            Integer key = it.next();
            this.transitions.put(key,transitions.get(key));
        }

    }
    /**
     * Replaces the whole list, and each photo gets a fresh count of 3 and a new random transition.
     * A null or empty argument leaves the project with no photos.
     */
    public void replacePhotos(List<String> photos){
        this.photos.clear();
        addPhotos(photos);

    }
    /**
     * Callbacks registered with addListener; clear() drops every registration.
     */
    public interface ProjectListener{
         void onProgress(float progress, int i);
        void onCleared();
        void onIndexChanged(int Index);
    }
}
