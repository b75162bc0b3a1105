package slideshow.edit.callback;

import android.app.Activity;

import com.evvedor.slideshow.edit.bean.TextEditModel;

/**
 * Reads and applies the text editor's font, color, size and text.
 */
public interface TextEditView {
    void applyTextModel(TextEditModel textEditModel);

    Activity getActivity();

    String getFontName();

    int getTextColor();

    Integer getTextSize();

    String getText();

    void setFontIndex(int i);
}
