/*
 * Describes one slideshow template as the server sends it and as the local table stores it, and
 * exposes it to preview code through the Previewable methods. Its fields cover media URLs with
 * their MD5 values, the photo count range, attribution, size, collection type, a VIP flag, the
 * user photo keys and the preview formats. TemplateApiEntityDao fills it through the full
 * constructor or through the setters and reads it through the getters. getHeight scales the stored
 * height to the item width held by the shared EditorSession, while getWidth and getRawHeight
 * return the stored values.
 */
package com.evvedor.slideshow.ptv.m.bean;

import app.util2.EditorSession;

import java.io.Serializable;
import java.util.List;

import preview.Previewable;

public class TemplateApiEntity implements Previewable, Serializable {
    private static final long serialVersionUID = 7166422991177334151L;
    private String name;
    private String id;
    private String preview;
    private String created_at;
    private String sampleVideoUrl;
    private String sampleVideoMd5;
    /**
     * When the reply leaves this out it stays 0. The table column is NOT NULL, so a stored row
     * always holds a number.
     */
    private long videoDuration;
    private int minPhotoCount;
    private int maxPhotoCount;
    private String materialUrl;
    private String svgaUrl;
    private String svgaMd5;
    private String attribution;
    private String attributionUrl;
    private int width;
    private int height;
    private int collectionType;

    /**
     * Public, and also reached through isVIP(), setIsVIP and isSelected, so a direct write is seen
     * by all three.
     */
    public boolean isVIP;

    /**
     * The DAO stores this list as one TEXT value through StringListConverter and reads it back the
     * same way.
     */
    private List<String> userPhotos;

    private String orientation;

    private String preview_video;

    private String preview_gif;

    /**
     * Argument order follows the table's column order, which TemplateApiEntityDao.readEntity relies on.
     */
    public TemplateApiEntity(String name, String id, String preview, String created_at, String sampleVideoUrl,
                             String sampleVideoMd5, long videoDuration, int minPhotoCount,
                             int maxPhotoCount, String materialUrl, String svgaUrl,
                             String svgaMd5, String attribution, String attributionUrl, int width,
                             int height, int collectionType, boolean isVIP, List<String> userPhotos,
                             String orientation, String preview_video, String preview_gif) {
        this.name = name;
        this.id = id;
        this.preview = preview;
        this.created_at = created_at;
        this.sampleVideoUrl = sampleVideoUrl;
        this.sampleVideoMd5 = sampleVideoMd5;
        this.videoDuration = videoDuration;
        this.minPhotoCount = minPhotoCount;
        this.maxPhotoCount = maxPhotoCount;
        this.materialUrl = materialUrl;
        this.svgaUrl = svgaUrl;
        this.svgaMd5 = svgaMd5;
        this.attribution = attribution;
        this.attributionUrl = attributionUrl;
        this.width = width;
        this.height = height;
        this.collectionType = collectionType;
        this.isVIP = isVIP;
        this.userPhotos = userPhotos;
        this.orientation = orientation;
        this.preview_video = preview_video;
        this.preview_gif = preview_gif;
    }

    public int getWidth() {
        return width;
    }

    /**
     * The value comes from the shared EditorSession and not from this template. Every template
     * therefore reports the same width at a given moment, and that width changes whenever the
     * session's item width changes.
     */
    public int getDisplayWidth() {
        return EditorSession.getInstance().getItemWidth();
    }

    public void setCollectionType(int collectionType) {
        this.collectionType = collectionType;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }


    /**
     * Previewable's title maps to the preview field, so code that shows a title receives whatever
     * preview holds.
     */
    @Override
    public String getTitle() {
        return getPreview();
    }

    @Override
    public String getPath() {
        return getId();
    }

    /**
     * The selection state that Previewable asks for is the VIP flag, so a VIP template reports
     * itself as selected.
     */
    @Override
    public boolean isSelected() {
        return isVIP;
    }

    public String getAttribution() {
        return attribution;
    }

    public String getAttributionUrl() {
        return attributionUrl;
    }

    public int getCollectionType() {
        return collectionType;
    }

    public String getCreatedAt() {
        return created_at;
    }

    @Override
    public int getHeight() {
        // Scales the stored height to the display width and keeps the aspect ratio. For example,
        // width 720, height 1280 and display width 360 give 640. Integer math truncates, and a
        // width of 0 returns the stored height unscaled.
        if (width == 0) {
            return height;
        }
        return (height * getDisplayWidth()) / width;
    }

    public String getId() {
        return id;
    }

    public boolean isVIP() {
        return isVIP;
    }

    public String getMaterialUrl() {
        return materialUrl;
    }

    public int getMaxPhotoCount() {
        return maxPhotoCount;
    }

    public int getMinPhotoCount() {
        return minPhotoCount;
    }

    public String getName() {
        return name;
    }

    public String getOrientation() {
        return orientation;
    }

    public String getPreview() {
        return preview;
    }

    public String getPreviewGif() {
        return preview_gif;
    }

    public String getPreviewVideo() {
        return preview_video;
    }

    public String getSampleVideoMd5() {
        return sampleVideoMd5;
    }

    public String getSampleVideoUrl() {
        return sampleVideoUrl;
    }

    public String getSvgaMd5() {
        return svgaMd5;
    }

    public String getSvgaUrl() {
        return svgaUrl;
    }

    public List<String> getUserPhotos() {
        return userPhotos;
    }

    /**
     * The SVGA image keys that take the user's photos, in photo order.
     */
    public List<String> getImageKeys() {
        // Returns the very list held in userPhotos, so a change made through either getter, or
        // through setUserPhotos, shows up in both.
        return userPhotos;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    /**
     * The height as stored, whereas getHeight scales it by the display width.
     */
    public int getRawHeight() {
        return height;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setSampleVideoUrl(String sampleVideoUrl) {
        this.sampleVideoUrl = sampleVideoUrl;
    }

    public void setSampleVideoMd5(String sampleVideoMd5) {
        this.sampleVideoMd5 = sampleVideoMd5;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setMinPhotoCount(int minPhotoCount) {
        this.minPhotoCount = minPhotoCount;
    }

    public void setMaxPhotoCount(int maxPhotoCount) {
        this.maxPhotoCount = maxPhotoCount;
    }

    public void setMaterialUrl(String materialUrl) {
        this.materialUrl = materialUrl;
    }

    public void setSvgaUrl(String svgaUrl) {
        this.svgaUrl = svgaUrl;
    }

    public void setSvgaMd5(String svgaMd5) {
        this.svgaMd5 = svgaMd5;
    }

    public void setAttribution(String attribution) {
        this.attribution = attribution;
    }

    public void setAttributionUrl(String attributionUrl) {
        this.attributionUrl = attributionUrl;
    }

    /**
     * Named setIsVIP rather than setVIP. The DAO's in-place readEntity calls it by this name.
     */
    public void setIsVIP(boolean isVIP) {
        this.isVIP = isVIP;
    }

    public void setUserPhotos(List<String> userPhotos) {
        this.userPhotos = userPhotos;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setPreview_video(String preview_video) {
        this.preview_video = preview_video;
    }

    public void setPreview_gif(String preview_gif) {
        this.preview_gif = preview_gif;
    }

    /**
     * Leaves every field at null, 0 or false. The DAO's readEntity(Cursor, entity, offset) can
     * then fill such an object through the setters.
     */
    public TemplateApiEntity() {}
}
