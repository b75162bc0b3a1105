// Stand-in for the media data bean of a native video/audio helper library bundled under a pseudo
// android.* package (no registry serves it): what a probe of a media file found.
package android.media.session.data;

public class MediaData {
    public enum VideoFormat {
        MP4, AVI, MKV, FLV, THREEGP, NONE
    }

    private VideoFormat videoFormat = VideoFormat.NONE;
    private boolean hasVideo;
    private double videoDuration;

    public VideoFormat getVideoFormat() {
        return videoFormat;
    }

    public void setVideoFormat(VideoFormat videoFormat) {
        this.videoFormat = videoFormat;
    }

    public boolean hasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    /** Length of the video in seconds. */
    public double getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(double videoDuration) {
        this.videoDuration = videoDuration;
    }
}
