/*
 * Contract for the sticker editing screen: it reports the video width, takes a recorder, adds and
 * removes text, emoticon and Giphy sticker views, with each Giphy view paired with a GifImageView,
 * and updates playback progress, frame display, the play button and the SVGA effect.
 */
package slideshow.edit.callback;

import android.app.Activity;

import com.evvedor.slideshow.edit.view.EmoticonStickerItemView;
import com.evvedor.slideshow.edit.view.GiphyStickerItemView;
import com.evvedor.slideshow.edit.view.TextStickerItemView;
import com.evvedor.slideshow.record.frame.recorder.ShowRecorder;

import pl.droidsonroids.gif.GifImageView;

public interface StickerEditView {

    int getVideoWidth();

    void replaceMusic();

    void attachRecorder(ShowRecorder recorder);

    void addTextView(TextStickerItemView textStickerItemView);

    void addEmoticonView(EmoticonStickerItemView emoticonStickerItemView);

    void addGiphyView(GiphyStickerItemView giphyStickerItemView, GifImageView imageView);

    void removeEmoticonView(EmoticonStickerItemView emoticonStickerItemView);

    void removeTextView(TextStickerItemView textStickerItemView);

    void removeGiphyView(GiphyStickerItemView giphyStickerItemView, GifImageView imageView);

    void updateProgress(float progress, int duration);

    void clearFrame();

    void showPlayButton();

    void showFrame(String path);

    void setSvgaDrawable(com.opensource.svgaplayer.SVGADrawable svgaEffect);

    void hidePlayButton();

    Activity getActivity();
}
