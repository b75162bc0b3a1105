/*
 * Callbacks from the template detail presenter to its screen. They load the preview video and show
 * the template's info or a placeholder image. They report progress and the result of using the
 * template, control playback, and set the favourite state and the video size.
 */
package contract;

import android.app.Activity;

import com.evvedor.slideshow.ptv.m.bean.TemplateApiEntity;
import com.opensource.svgaplayer.SVGAVideoEntity;

/**
 * View side of TemplateDetailPresenter: the template detail screen.
 */
public interface DetailView {

    Activity getActivity();

    void onVideoLoaded(SVGAVideoEntity videoItem);

    void showTemplateInfo(TemplateApiEntity itemData);

    void showCenterImage(String centerImage);

    void hideCenterImage();

    void showProgress(int progress);

    void onUseFinished(String path, boolean success);

    void disableUse();

    void onUseError();

    void exitPage();

    void playVideo();

    void pauseVideo();

    void togglePlay();

    void pauseVideoDelayed();

    void setCollected(boolean collected);

    void setVideoSize(int width, int height);
}
