/*
 * Contract for an emoticon picker with four groups, each having a setter for its list, a method to
 * show its tab and one to open its panel, plus removal of an emoticon view.
 */
package slideshow.edit.callback;

import android.view.View;

import com.evvedor.slideshow.edit.bean.Emoticon;

import java.util.List;

public interface EmoticonView {
    void setDefaultEmoticons(List<Emoticon> list);

    void setAnimalEmoticons(List<Emoticon> list);

    void setFruitEmoticons(List<Emoticon> list);

    void showDefaultTab();

    void showAnimalTab();

    void showFruitTab();

    void setFunnyEmoticons(List<Emoticon> list);

    void showFunnyTab();

    void openDefaultPanel();

    void openAnimalPanel();

    void openFruitPanel();

    void removeEmoticonView(View view);

    void openFunnyPanel();
}
