/*
 * Holds the HLS playlist file extension, without a leading dot, in a mutable static field.
 */
package video.download;

public class HlsConstants {
    public static String hlsExtension = "m3u8";
}
