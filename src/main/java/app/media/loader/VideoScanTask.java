/*
 * Loads all videos from VideoRepository in compute, groups them by parent folder name, and returns
 * one flat list ordered group by group. "EvveDor" comes first, "Camera" second, then other folders
 * in the order they are first met. Files missing on disk are skipped, and inside "EvveDor"
 * intermediate files ending in .tmp.mp4, .cal.mp4 or .merge.mp4 are deleted and left out. Each
 * kept video gets its group index as header id and its folder's absolute path as header name. A
 * null or empty repository result yields null.
 */
package app.media.loader;

import com.evvedor.slideshow.video.bean.Video;

import app.media.store.VideoRepository;
import app.task.TaskRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoScanTask extends TaskRunner<Void, List<Video>> {

    @Override
    protected List<Video> compute(Void... p) {
        List<Video> videos = new VideoRepository().loadVideos();

        if (videos != null && videos.size() > 0) {
            List<String> headers = new ArrayList<>();
            Map<String, List<Video>> videoBuckets = new HashMap<>();

            // Seeding these two first fixes their header ids at 0 and 1 whatever order the videos
            // arrive in.
            headers.add("EvveDor");
            headers.add("Camera");
            videoBuckets.put("EvveDor", new ArrayList<Video>());
            videoBuckets.put("Camera", new ArrayList<Video>());

            for (Video video : videos) {
                File file = new File(video.getPath());
                if (!file.exists()) continue;

                // Grouping uses the folder name only, so same-named folders on different paths
                // share one bucket and one header id.
                String bucketName = file.getParentFile().getName();

                // delete tmp and merge video
                if ("EvveDor".equals(bucketName)) {
                    String fileName = file.getName();
                    if (fileName.endsWith(".tmp.mp4")
                            || fileName.endsWith(".cal.mp4")
                            || fileName.endsWith(".merge.mp4")) {
                        try {
                            file.delete();
                        } catch (Exception ignored) {
                        }
                        continue;
                    }
                }

                List<Video> bucket = videoBuckets.get(bucketName);
                if (bucket == null) {
                    bucket = new ArrayList<>();
                    headers.add(bucketName);
                    videoBuckets.put(bucketName, bucket);
                }

                // For example, the first video found in a "Download" folder opens a new header at
                // index 2 and gets header id 2.
                video.setHeaderId(headers.indexOf(bucketName));
                video.setHeaderName(file.getParentFile().getAbsolutePath());
                bucket.add(video);
            }

            List<Video> result = new ArrayList<>();
            for (String headerName : headers) {
                List<Video> bucket = videoBuckets.get(headerName);
                // Empty seeded buckets are skipped, so the list can be empty but not null once the
                // repository returned videos.
                if (bucket != null && bucket.size() > 0) {
                    result.addAll(bucket);
                }
            }
            return result;
        }
        return null;
    }
}
