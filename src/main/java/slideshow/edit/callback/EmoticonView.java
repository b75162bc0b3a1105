package slideshow.edit.callback;

import android.view.View;

import com.evvedor.slideshow.edit.bean.Emoticon;

import java.util.List;

/**
 * Receives emoticon lists (all, favorites, recent), appended pages, and loading, empty, error and
 * download states.
 */
public interface EmoticonView {
    void showEmoticons(List<Emoticon> list);

    void showFavorites(List<Emoticon> list);

    void showRecent(List<Emoticon> list);

    void onRefresh();

    void onEmpty();

    void showError();

    void appendEmoticons(List<Emoticon> list);

    void showLoading();

    void hideLoading();

    void onDownloadStart();

    void onDownloadFinish();

    void addView(View view);

    void clearEmoticons();
}
