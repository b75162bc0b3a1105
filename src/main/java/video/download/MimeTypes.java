/*
 * Holds MP4 and HLS playlist MIME type strings in mutable static fields, including several
 * spellings of the playlist type.
 */
package video.download;

public class MimeTypes {
    public static String videoMp4Type = "video/mp4";
    public static String hlsPlaylistType = "application/vnd.apple.mpegurl";
    public static String xMpegUrlType = "application/x-mpegurl";
    public static String vndMpegUrlType = "vnd.apple.mpegurl";
    public static String malformedHlsType = "applicationnd.apple.mpegurl";
}
