/*
 * Lets presenters drive the template preview screen through the activity it exposes. Calls cover
 * the voiceover record dialog and the export state, and show the placeholder image or the SVGA
 * animation once loaded. Others control playback and add or remove text, emoticon and Giphy
 * sticker views.
 */
package contract;

import android.app.Activity;

import com.evvedor.slideshow.edit.view.EmoticonStickerItemView;
import com.evvedor.slideshow.edit.view.RecordDialog;
import com.evvedor.slideshow.ptv.v.TextStickerItemView;
import com.evvedor.slideshow.view.GiphyStickerItemView;
import com.opensource.svgaplayer.SVGADrawable;

import pl.droidsonroids.gif.GifImageView;

/**
 * View side of the template preview (MakePreviewActivity), driven by PreviewPresenter and
 * StickerPresenter.
 */
public interface PreviewView {

    Activity getActivity();

    RecordDialog getRecordDialog();

    void showRecordDialog();

    void updateRecordProgress(int progress);

    void dismissRecordDialog();

    void hideRecordDialog();

    void onExportStateChanged(boolean isExporting);

    void showCenterImage();

    void loadCenterImage(String thumb);

    void showSvgaView();

    void onLoadFailed();

    void onSvgaInitComplete(SVGADrawable drawable);

    /**
     * Passes the SVGA animation's size, which the sticker layer's size is taken from.
     */
    void updateStickerLayoutSize(int svgaWidth, int svgaHeight);

    int getSvgaWidth();

    int getCurrentPosition();

    void startPlayback();

    void restartPlayback();

    void pausePlayback();

    void togglePlayback();

    void addTextView(TextStickerItemView textStickerItemView);

    void removeTextView(TextStickerItemView textStickerItemView);

    void addEmoticonView(EmoticonStickerItemView emoticonStickerItemView);

    void removeEmoticonView(EmoticonStickerItemView emoticonStickerItemView);

    /**
     * A Giphy sticker is two views, its item frame and the GIF image view, and they are added and
     * removed as a pair.
     */
    void addGiphyViews(GiphyStickerItemView giphyStickerItemView, GifImageView gifImageView);

    void removeGiphyViews(GiphyStickerItemView giphyStickerItemView, GifImageView gifImageView);
}
