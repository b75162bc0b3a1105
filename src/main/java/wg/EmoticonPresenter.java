package wg;

import android.content.res.AssetManager;

import com.evvedor.slideshow.SlideshowApplication;
import com.xinlan.imageeditlibrary.R;
import com.xinlan.imageeditlibrary.editimage.entity.Emoticon;

import java.util.ArrayList;
import java.util.List;

import app.util2.ErrorLogger;
import tg.EmoticonTabView;

/**
 * Drives the image editor's emoticon page: tab A-D show the asset folders Emoticon/Default,
 * Animal, Fruit and Funny. Each tab has two buttons on the category chooser (ids z/A, C/D, F/G,
 * I/J) that check its tab (ids B, E, H, K).
 */
public class EmoticonPresenter {

    private final EmoticonTabView view;
    private boolean loaded;

    public EmoticonPresenter(EmoticonTabView view) {
        this.view = view;
    }

    public void onTabChecked(int checkedId) {
        if (checkedId == R.id.B) {
            view.showTabA();
        } else if (checkedId == R.id.E) {
            view.showTabB();
        } else if (checkedId == R.id.H) {
            view.showTabC();
        } else if (checkedId == R.id.K) {
            view.showTabD();
        }
    }

    public void onTabButtonClick(int viewId) {
        if (viewId == R.id.z || viewId == R.id.A) {
            view.checkFirstTab();
        } else if (viewId == R.id.C || viewId == R.id.D) {
            view.checkSecondTab();
        } else if (viewId == R.id.F || viewId == R.id.G) {
            view.checkThirdTab();
        } else if (viewId == R.id.I || viewId == R.id.J) {
            view.checkFourthTab();
        }
    }

    /**
     * The emoticon lists are read from the assets the first time the page is shown.
     */
    public void onUserVisible(boolean visible) {
        if (!visible || loaded) {
            return;
        }
        loaded = true;
        view.setTabAEmoticons(load("Emoticon/Default"));
        view.setTabBEmoticons(load("Emoticon/Animal"));
        view.setTabCEmoticons(load("Emoticon/Fruit"));
        view.setTabDEmoticons(load("Emoticon/Funny"));
    }

    private List<Emoticon> load(String folder) {
        List<Emoticon> emoticons = new ArrayList<>();
        try {
            AssetManager assets = SlideshowApplication.getAppContext().getAssets();
            String[] names = assets.list(folder);
            if (names != null) {
                for (String name : names) {
                    emoticons.add(new Emoticon(folder + "/" + name));
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return emoticons;
    }
}
