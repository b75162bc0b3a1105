package tg;

import com.xinlan.imageeditlibrary.editimage.entity.Emoticon;

import java.util.List;

/**
 * The image editor's emoticon page as its presenter drives it: four tabs (A-D) of emoticons.
 */
public interface EmoticonTabView {

    void showTabA();

    void showTabB();

    void showTabC();

    void showTabD();

    void checkFirstTab();

    void checkSecondTab();

    void checkThirdTab();

    void checkFourthTab();

    void setTabAEmoticons(List<Emoticon> emoticons);

    void setTabBEmoticons(List<Emoticon> emoticons);

    void setTabCEmoticons(List<Emoticon> emoticons);

    void setTabDEmoticons(List<Emoticon> emoticons);
}
