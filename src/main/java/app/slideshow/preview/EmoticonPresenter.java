/*
 * Drives the emoticon editor. It loads four emoticon categories from the "Emoticon/..." paths on
 * demand, switches tabs and panels from tab and menu ids, and keeps at most one tag view
 * highlighted. Each category has a loader, a loaded flag and a callback that hands its list to the
 * EmoticonView. Selecting a tab shows it and then starts that category's load at most once.
 * Selection and removal arrive as StringValueCarrier and StringValueWrapper events, while item
 * clicks and seek-bar range changes post events of their own.
 */
package app.slideshow.preview;

import android.view.View;

import com.evvedor.slideshow.edit.bean.Emoticon;
import com.evvedor.slideshow.edit.bean.EmoticonTransfer;
import com.evvedor.slideshow.edit.view.RangeSeekBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import slideshow.edit.callback.EmoticonView;
import holder.SecondEmoticonHolder;
import holder.StringValueCarrier;
import holder.StringValueWrapper;
import content.loader.EmoticonLoadTask;
import app.task.TaskRunner;
import tracking.ClickTracker;

public class EmoticonPresenter {

    private EmoticonView editor;
    /**
     * Set just before the loader starts and never cleared, so each category loads once per
     * presenter. onVisibilityChanged also reads the default flag.
     */
    private boolean defaultLoaded;
    private EmoticonLoadTask defaultLoader;
    private TaskRunner.Callback<List<Emoticon>> defaultCallback = new TaskRunner.Callback<List<Emoticon>>() {
        @Override
        public void onSuccess(List<Emoticon> emoticons) {
            editor.setDefaultEmoticons(emoticons);
        }
    };

    private boolean animalLoaded;
    private EmoticonLoadTask animalLoader;
    private TaskRunner.Callback<List<Emoticon>> animalCallback = new TaskRunner.Callback<List<Emoticon>>() {
        @Override
        public void onSuccess(List<Emoticon> emoticons) {
            editor.setAnimalEmoticons(emoticons);
        }
    };

    private boolean fruitLoaded;
    private EmoticonLoadTask fruitLoader;
    private TaskRunner.Callback<List<Emoticon>> fruitCallback = new TaskRunner.Callback<List<Emoticon>>() {
        @Override
        public void onSuccess(List<Emoticon> emoticons) {
            editor.setFruitEmoticons(emoticons);
        }
    };

    private boolean funnyLoaded;
    private EmoticonLoadTask funnyLoader;
    private TaskRunner.Callback<List<Emoticon>> funnyCallback = new TaskRunner.Callback<List<Emoticon>>() {
        @Override
        public void onSuccess(List<Emoticon> emoticons) {
            editor.setFunnyEmoticons(emoticons);
        }
    };

    /**
     * Maps an emoticon tag string to its view; highlightTag and onRemoveEvent both read it.
     */
    private Map<String, View> tagViews;

    public EmoticonPresenter(EmoticonView editor) {
        this.editor = editor;
        defaultLoader = new EmoticonLoadTask("Emoticon/Default");
        defaultLoader.setCallback(defaultCallback);

        animalLoader = new EmoticonLoadTask("Emoticon/Animal");
        animalLoader.setCallback(animalCallback);

        fruitLoader = new EmoticonLoadTask("Emoticon/Fruit");
        fruitLoader.setCallback(fruitCallback);

        funnyLoader = new EmoticonLoadTask("Emoticon/Funny");
        funnyLoader.setCallback(funnyCallback);
        tagViews = new HashMap<>();
    }

    /**
     * A click on an item that is not already selected posts its String tag as a
     * StringValueCarrier. A click on the selected item is tracked but posts nothing.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.trackClick(v);
            if (!v.isSelected()) {
                new StringValueCarrier((String) v.getTag()).post();
            }
        }
    };

    private RangeSeekBar.OnRangeChangedListener rangeSeekListener = new RangeSeekBar.OnRangeChangedListener() {

        // The last integer range posted, starting at 0 and shared by every seek bar this listener
        // serves. A drag whose truncated values do not change, for example 10.7–30.1 after
        // 10.2–30.9, posts nothing.
        private int lastStart;
        private int lastEnd;

        @Override
        public void onRangeChanged(RangeSeekBar seekBar, RangeSeekBar.SeekBarThumb isLeft, int bothState,
                                   float leftValue, float rightValue) {
            int start = (int) leftValue;
            int end = (int) rightValue;
            if (start != lastStart || end != lastEnd) {
                lastStart = start;
                lastEnd = end;
                // The seek bar's tag must hold a Long, or this cast throws.
                long id = (long) seekBar.getTag();
                EmoticonTransfer emoticon = new EmoticonTransfer();
                emoticon.setStart(start);
                emoticon.setEnd(end);
                SecondEmoticonHolder holder = new SecondEmoticonHolder();
                holder.setEmoticon(emoticon);
                holder.post();
            }
            // The parent view's tag is highlighted when the parent is not yet selected. This runs
            // whether or not a new range was posted, and the tag must be a String.
            View parent = (View) seekBar.getParent();
            if (!parent.isSelected()) {
                String tag = (String) parent.getTag();
                highlightTag(tag);
            }
        }

        @Override
        public void onRangeChanged(RangeSeekBar seekBar, float leftValue, float rightValue) {

        }
    };

    private void selectDefaultTab() {
        editor.showDefaultTab();
        loadDefault();
    }

    private void selectAnimalTab() {
        editor.showAnimalTab();
        loadAnimal();
    }

    private void selectFruitTab() {
        editor.showFruitTab();
        loadFruit();
    }

    private void selectFunnyTab() {
        editor.showFunnyTab();
        loadFunny();
    }

    /**
     * Selects the view whose tag equals the given one and deselects all others. An unknown or null
     * tag deselects every view.
     */
    private void highlightTag(String tag) {
        for (String t : tagViews.keySet()) {
            View view = tagViews.get(t);
            if (t.equals(tag)) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }
    }

    /**
     * Starts the load only if this category has not been marked loaded and the loader reports it
     * is finished. While the loader is busy, the call returns without setting the flag, so a later
     * call can still start it.
     */
    public void loadAnimal() {
        if (!animalLoaded) {
            if (!animalLoader.isFinished()) {
                return;
            }
            animalLoaded = true;
            animalLoader.execute();
        }
    }

    public void loadDefault() {
        if (!defaultLoaded) {
            if (!defaultLoader.isFinished()) {
                return;
            }
            defaultLoaded = true;
            defaultLoader.execute();
        }
    }

    public void loadFruit() {
        if (!fruitLoaded) {
            if (!fruitLoader.isFinished()) {
                return;
            }
            fruitLoaded = true;
            fruitLoader.execute();
        }
    }

    public void loadFunny() {
        if (!funnyLoaded) {
            if (!funnyLoader.isFinished()) {
                return;
            }
            funnyLoaded = true;
            funnyLoader.execute();
        }
    }

    /**
     * Each matching id shows its tab and then triggers that tab's once-only load; other ids do
     * nothing.
     */
    public void onTabSelected(int tabId) {
        switch (tabId) {
            // default tab
            case 2131362179:
                selectDefaultTab();
                break;
            // animal tab
            case 2131362176:
                selectAnimalTab();
                break;
            // fruit tab
            case 2131362182:
                selectFruitTab();
                break;
            // funny tab
            case 2131362185:
                selectFunnyTab();
                break;
            default:
                break;
        }
    }

    public void onSelectEvent(StringValueCarrier event) {
        if (event != null) {
            highlightTag(event.value);
        }
    }

    /**
     * The view is taken out of the map before the editor removes it, so a repeated event for the
     * same code finds nothing and does nothing.
     */
    public void onRemoveEvent(StringValueWrapper event) {
        if (event != null && event.value != null) {
            String code = event.value;
            View view = tagViews.remove(code);
            if (view != null) {
                editor.removeEmoticonView(view);
            }
        }
    }

    /**
     * Two ids lead to each panel, and unlisted ids are ignored.
     */
    public void onMenuClick(int menuId) {
        switch (menuId) {
            case 2131362177:
            case 2131362178:
                editor.openDefaultPanel();
                break;
            case 2131362174:
            case 2131362175:
                editor.openAnimalPanel();
                break;
            case 2131362180:
            case 2131362181:
                editor.openFruitPanel();
                break;
            case 2131362183:
            case 2131362184:
                editor.openFunnyPanel();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the default panel when the view becomes visible before the default category has
     * started loading. After that, visibility changes do nothing.
     */
    public void onVisibilityChanged(boolean visible) {
        if (!defaultLoaded) {
            if (visible) {
                editor.openDefaultPanel();
            }
        }
    }
}
