/*
 * Data object for one track. The fields from id to duration mirror the API response. Of these,
 * only name, artist, preview and media have setters, and duration is public. The rest (path,
 * filePath, state, playing, downloading) are per-item state that the screens read and write
 * through setters.
 */
package com.evvedor.slideshow.music.bean;

import com.evvedor.slideshow.music.util.Data;

/**
 * A music track as the music API sends it (id, name, artistName, preview image, media or
 * downloadUrl or m3u8 by source), plus the local state the screens keep on it: path/filePath of
 * the downloaded file, state, playing and downloading.
 */
public class Music extends Data {
    private String id;
    private String name;
    private String artistName;
    private String preview;
    private String media;
    private String source;
    private String downloadUrl;
    private String m3u8;
    /**
     * No setter; it is read through isOverSize.
     */
    private boolean overSize;
    /**
     * Public and read or written directly, without accessors.
     */
    public long duration;

    private String path;
    private String filePath;
    /**
     * A plain int with no named values in this class, so its meaning rests on the callers.
     */
    private int state;
    /**
     * An independent flag; nothing here keeps playing and downloading from both being true.
     */
    private boolean playing;
    private boolean downloading;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtistName() {
        return artistName;
    }

    /**
     * Named setArtist, but it writes artistName, the field that getArtistName returns.
     */
    public void setArtist(String artistName) {
        this.artistName = artistName;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getSource() {
        return source;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getM3u8() {
        return m3u8;
    }

    public boolean isOverSize() {
        return overSize;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }
}
