/*
 * Mutable record for one video download: its source url, progress (sizes, percent, segment count),
 * a state code, and where files and cover images live. Identity rests only on the url, because
 * equals and hashCode both use it, so two items for one url count as the same entry in a set or
 * map whatever their progress. clone builds a fresh item through the url constructor and copies
 * most fields by hand. State codes 3, 5 and 6 read as paused, finished and failed, and media type
 * 1 reads as an image.
 */
package video.download;

public class VideoTaskItem implements Cloneable {
    private boolean hidden;
    private boolean playable;
    private boolean pinned;
    /**
     * isImage treats 1 as an image; no other value is interpreted in this class.
     */
    private int mediaType;
    private long size;
    private int segments;
    private long downloadSize;
    /**
     * A raw code, of which only 3, 5 and 6 have named checks (isPaused, isFinished, isFailed).
     */
    private int state;
    private int priority;
    /**
     * Stored as given; nothing here derives it from downloadSize and size.
     */
    private float percent;
    private int frameCount;
    private float rating;
    private long elapsedTime;
    private long updateTime;
    /**
     * The sole basis of equals and hashCode, and it has no setter, so an item's identity cannot
     * change after construction.
     */
    private String url;
    private String title;
    private String savedName;
    private String coverUrl;
    private String category;
    private String saveDir;
    private String description;
    private String filePath;
    private String coverPath;
    private String localFile;
    private String thumbnail;
    /**
     * The one-argument form sets cover url, title and category to empty strings rather than null.
     */
    public VideoTaskItem(String url){
        this(url, "", "", "");
    }
    public boolean isPinned() {
        return this.pinned;
    }
    public boolean isPaused() {
        return this.state == 3;
    }
    public boolean isFinished() {
        return this.state == 5;
    }
    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
    public void setSegments(int segments) {
        this.segments = segments;
    }
    public void setSize(long size) {
        this.size = size;
    }
    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }
    public void setPriority(int priority) {
        this.priority = priority;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
    public void setCategory(String category) {
        this.category = category;
    }
    public void setPlayable(boolean playable) {
        this.playable = playable;
    }
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
    public void setSavedName(String savedName) {
        this.savedName = savedName;
    }
    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }
    public void setPercent(float percent) {
        this.percent = percent;
    }
    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }
    public void setRating(float rating) {
        this.rating = rating;
    }
    public void setState(int state) {
        this.state = state;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getCoverPath() {
        return this.coverPath;
    }
    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }
    public String getCoverUrl() {
        return this.coverUrl;
    }
    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }
    public int getSegments() {
        return this.segments;
    }
    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }
    public long getSize() {
        return this.size;
    }
    public long getDownloadSize() {
        return this.downloadSize;
    }
    public String getDescription() {
        return this.description;
    }
    public String getFilePath() {
        return this.filePath;
    }
    public String getLocalFile() {
        return this.localFile;
    }
    public String getThumbnail() {
        return this.thumbnail;
    }
    public String getCategory() {
        return this.category;
    }
    public long getUpdateTime() {
        return this.updateTime;
    }
    public String getSavedName() {
        return this.savedName;
    }
    public float getPercent() {
        return this.percent;
    }
    public String getSaveDir() {
        return this.saveDir;
    }
    public float getRating() {
        return this.rating;
    }
    public int getState() {
        return this.state;
    }
    public String getTitle() {
        return this.title;
    }
    public long getElapsedTime() {
        return this.elapsedTime;
    }
    public int getFrameCount() {
        return this.frameCount;
    }
    public String getUrl() {
        return this.url;
    }
    public int getMediaType() {
        return this.mediaType;
    }
    public boolean isPlayable() {
        return this.playable;
    }
    public boolean isFailed() {
        return this.state == 6;
    }
    public boolean isImage() {
        return this.mediaType == 1;
    }
    public boolean isHidden() {
        return this.hidden;
    }
    /**
     * super.clone is not called, so no CloneNotSupportedException can arise, and the method
     * declares none.
     */
    @Override
    public Object clone(){
        // The copy is built through the url constructor, and cover url, title and category are
        // then set again below. Fields not copied here (hidden, playable, pinned, segments,
        // frameCount, updateTime, saveDir, thumbnail) keep their defaults in the copy: false,
        // zero or null.
        VideoTaskItem mInfo = new VideoTaskItem(this.url);
        mInfo.setSize(this.size);
        mInfo.setState(this.state);
        mInfo.setSavedName(this.savedName);
        mInfo.setPriority(this.priority);
        mInfo.setMediaType(this.mediaType);
        mInfo.setPercent(this.percent);
        mInfo.setDownloadSize(this.downloadSize);
        mInfo.setRating(this.rating);
        mInfo.setElapsedTime(this.elapsedTime);
        mInfo.setDescription(this.description);
        mInfo.setLocalFile(this.localFile);
        mInfo.setFilePath(this.filePath);
        mInfo.setCoverUrl(this.coverUrl);
        mInfo.setCoverPath(this.coverPath);
        mInfo.setTitle(this.title);
        mInfo.setCategory(this.category);
        // The copy equals the original and has the same hash, since both hold the same url
        // reference.
        return mInfo;
    }
    @Override
    public boolean equals(Object obj){
        // Any VideoTaskItem with an equal url matches, whatever its other fields. If this item's
        // url is null, the call throws NullPointerException, whereas hashCode maps a null url to
        // 0.
        if(obj!=null && obj instanceof VideoTaskItem){
            String url = ((VideoTaskItem) obj).getUrl();
            if(this.url.equals(url)){
                return true;
            }
        }
        return false;
    }
    @Override
    public int hashCode(){
        // Equal urls give equal hashes, so two items for one url always land in the same hash
        // bucket, as equals requires.
        return this.url == null ? 0 : this.url.hashCode();
    }
    @Override
    public String toString() {
        // Only some fields are printed; size, priority, description, the flags and several paths
        // are left out.
        return "VideoTaskItem[" + "Url=" + url + ", Type=" + mediaType
                + ", Percent=" + percent + ", DownloadSize=" + downloadSize + ", State=" + state
                + ", FilePath=" + filePath + ", LocalFile="
                + localFile + ", CoverUrl=" + coverUrl + ", CoverPath="
                + coverPath + ", Title=" + title + "]";
    }
    /**
     * Each value is stored as given, with no check for null or empty strings.
     */
    public VideoTaskItem(String url, String coverUrl, String title, String category){
        this.url = url;
        this.coverUrl = coverUrl;
        this.title = title;
        this.category = category;
    }
}
