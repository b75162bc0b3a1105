package slideshow.edit.callback;

import android.app.Activity;

import com.evvedor.slideshow.edit.view.EmoticonStickerItemView;
import com.evvedor.slideshow.edit.view.GiphyStickerItemView;
import com.evvedor.slideshow.edit.view.TextStickerItemView;
import com.evvedor.slideshow.record.frame.recorder.ShowRecorder;

import pl.droidsonroids.gif.GifImageView;

/**
 * Callbacks from the sticker editor to its host: selecting or removing text, emoticon and Giphy
 * stickers, progress updates and toolbar control.
 */
public interface StickerEditView {

    int getCurrentMode();

    void onCancel();

    void onRecorderReady(ShowRecorder recorder);

    void onTextSelected(TextStickerItemView textStickerItemView);

    void onEmoticonSelected(EmoticonStickerItemView emoticonStickerItemView);

    /**
     * Giphy callbacks pass the GifImageView together with the item view.
     */
    void onGiphyStickerSelected(GiphyStickerItemView giphyStickerItemView, GifImageView imageView);

    void onEmoticonRemoved(EmoticonStickerItemView emoticonStickerItemView);

    void onTextRemoved(TextStickerItemView textStickerItemView);

    void onGiphyStickerRemoved(GiphyStickerItemView giphyStickerItemView, GifImageView imageView);

    void onProgressChanged(float progress, int duration);

    void clearSelection();

    void refresh();

    void showText(String text);

    void onSvgaEffectChanged(com.opensource.svgaplayer.d_2 svgaEffect);

    void hideToolbar();

    Activity getActivity();
}
