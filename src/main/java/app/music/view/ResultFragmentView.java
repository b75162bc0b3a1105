package app.music.view;

import com.evvedor.slideshow.music.ResultFragment;

import java.util.List;

/**
 * View holding the fragments that show results.
 */
public interface ResultFragmentView {

    /**
     * Receives the fragments that hold the individual results.
     */
    void setResultFragments(List<ResultFragment> resultFragments);

    void refreshResults();

    void showResults();
}
