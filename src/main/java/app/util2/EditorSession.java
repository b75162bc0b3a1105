/*
 * Holds the state of one template-editing session in a process-wide singleton: photo sizes, an
 * index, the chosen category, ids picked by the user, tab ids, and a two-column item width worked
 * out from the screen on first use. Callers reach it through getInstance and plain setters. reset
 * clears the per-edit fields but keeps cacheKey, tabIds, step, count, flags and itemWidth.
 */
package app.util2;

import app.util.CollectionUtils;

import com.evvedor.slideshow.ptv.m.bean.TabApiEntity;
import com.evvedor.slideshow.util.MeasureEntity;

import java.util.ArrayList;
import java.util.List;

public class EditorSession {
    private String cacheKey;
    private List<MeasureEntity> measureEntities;
    private int index;
    /**
     * volatile so the double-checked lock in getInstance never hands out a half-built object.
     */
    private static volatile EditorSession instance = null;
    private int itemWidth;
    /**
     * Starts at 2 and only grows through addStep.
     */
    private int step = 2;
    private int count = 0;
    private String title;
    private String categoryId;
    /**
     * Seeded with three false entries by the constructor.
     */
    private List<Boolean> flags = new ArrayList<>();
    private List<String> selectedIds;
    private List<String> tabIds = new ArrayList<>();

    public EditorSession() {
        if (CollectionUtils.isCollectionEmpty(flags)) {
            flags.add(false);
            flags.add(false);
            flags.add(false);
        }
    }

    public static EditorSession getInstance() {
        if (instance == null) {
            synchronized (EditorSession.class) {
                if (instance == null) {
                    instance = new EditorSession();
                }
            }
        }

        return instance;
    }

    private void computeItemWidth() {
        int num = 2;
        int spacing = ScreenUtils.dp2px(10);
        int screenWidth;
        screenWidth = ScreenUtils.getScreenWidth();
        // Two columns with gaps on the left, in the middle and on the right. For a 1080 px screen
        // where dp2px(10) returns 30, the width is (1080 - 90) / 2 = 495.
        itemWidth = (screenWidth - (spacing * (num + 1))) / num;
    }

    public void collectTabIds(List<TabApiEntity> tabEntities) {
        for (int i = 0; i < tabEntities.size(); i++) {

            // Keeps only positions 1 to 4, so the first tab and any tab after the fifth are
            // skipped; an id already present is not added twice.
            if (i == 1 || i == 2 || i == 3 || i == 4) {
                if (!tabIds.contains(tabEntities.get(i).getId())) {
                    tabIds.add(tabEntities.get(i).getId());
                }
            }

        }
    }


    public void incrementCount() {
        count++;
    }


    public void addSelectedId(String id) {
        // Created lazily, and also replaced when it is empty, so the list exists before the first
        // add.
        if (CollectionUtils.isCollectionEmpty(selectedIds)) selectedIds = new ArrayList<>();
        if (!selectedIds.contains(id)) {
            selectedIds.add(id);
        }
    }

    public void addStep(int step) {
        this.step += step;
    }


    /**
     * Returns the value last passed to setCategoryId.
     */
    public String getCategoryId() {
        return categoryId;
    }


    public String getCacheKey() {
        return cacheKey;
    }


    public List<MeasureEntity> getMeasureEntities() {
        return measureEntities;
    }

    public int getIndex() {
        return index;
    }

    public int getItemWidth() {
        // Zero marks the width as not yet worked out, so the screen is measured only once per
        // instance.
        if (itemWidth == 0) {
            computeItemWidth();
        }
        return itemWidth;
    }

    public void removeSelectedId(String id) {
        // Nothing to remove when no id was ever added.
        if (CollectionUtils.isCollectionEmpty(selectedIds)) return;
        if (selectedIds.contains(id)) {
            this.selectedIds.remove(id);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }


    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void setMeasureEntities(List<MeasureEntity> measureEntities) {
        this.measureEntities = measureEntities;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Ends one template edit: forgets the photo sizes, the photo count, the orientation, the
     * source tab and the templates picked for use.
     */
    public void reset() {
        measureEntities = null;
        index = 0;
        title = null;
        categoryId = null;
        selectedIds = null;
    }
}
