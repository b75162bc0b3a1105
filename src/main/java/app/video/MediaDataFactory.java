/*
 * Builds a MediaData for a path, setting its video format from the path's ending, and forwards
 * merge requests to a_2.
 */
package app.video;

import android.hardware.fingerprint.z.a_2;
import android.media.session.data.MediaData;

public class MediaDataFactory {
	public MediaData createMediaData(String path) {
		MediaData ret = new MediaData();
		// Suffix matching is case-sensitive, so "clip.MP4" falls through to NONE; a null path
		// throws NullPointerException.
		if (path.endsWith("mp4"))
			ret.setVideoFormat(MediaData.VideoFormat.MP4);
		else if (path.endsWith("avi"))
			ret.setVideoFormat(MediaData.VideoFormat.AVI);
		else if (path.endsWith("mkv"))
			ret.setVideoFormat(MediaData.VideoFormat.MKV);
		else if (path.endsWith("flv"))
			ret.setVideoFormat(MediaData.VideoFormat.FLV);
		else if (path.endsWith("3gp"))
			ret.setVideoFormat(MediaData.VideoFormat.THREEGP);
		else ret.setVideoFormat(MediaData.VideoFormat.NONE);
			int i = a_2.o(ret, path);
			// A negative result from a_2.o means failure: null is returned rather than the partly
			// filled MediaData.
			if (i < 0) {
				return null;
			} else {
				return ret;
			}
	}


	public int mergeVideoAndAudio(String videoPath, String musicPath, String destPath) {
		// Returns a_2.ab's result unchanged, with 1 and 0.0 always passed as the last two
		// arguments.
		return a_2.ab(videoPath, musicPath, destPath, 1, 0.0);
	}
}
