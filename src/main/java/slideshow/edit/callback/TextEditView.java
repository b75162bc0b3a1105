/*
 * Contract for a text editor view that fills a TextEditModel and reports its font path, colour,
 * alpha, text and panel changes.
 */
package slideshow.edit.callback;

import android.app.Activity;

import com.evvedor.slideshow.edit.bean.TextEditModel;

public interface TextEditView {
    void fillModel(TextEditModel textEditModel);

    Activity getActivity();

    String getFontPath();

    int getTextColor();

    Integer getAlpha();

    String getText();

    void onPanelChanged(int panelId);
}
